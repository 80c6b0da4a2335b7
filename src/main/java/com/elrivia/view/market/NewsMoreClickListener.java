/*
 * Handles the news list's load-more click, with an 800 ms guard against repeated taps.
 */
package com.elrivia.view.market;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class NewsMoreClickListener implements View.OnClickListener {
	private JQuoteNewsTitle title;

	NewsMoreClickListener(JQuoteNewsTitle title) {
		this.title = title;

	}

	public final void onClick(View view) {
		// The absolute difference means a clock set backwards also counts as a quick repeat. Each
		// ignored tap refreshes lastClickTime, so steady rapid tapping stays ignored. For example,
		// with the last tap at 1000 ms, a tap at 1500 is ignored and stored; a tap at 2400 is 900
		// ms later and goes through.
		long lastClick = this.title.lastClickTime;
		long now = System.currentTimeMillis();
		// 800 毫秒内的重复点击只记录时间
		if (Math.abs(lastClick - now) < 800L) {
			this.title.lastClickTime = System.currentTimeMillis();
			return;
		}
		
		ActivityBridge.sendCommand(86);

		// Requests more news, switches the static selectionMode to 2, and redraws the list with
		// it.
		JMarketView.currentInstance.quoteView.marketSession.newsRequest.loadMore();
		JQuoteNewsTitle.selectionMode = 2;
		this.title.adapter.notifyDataSetChanged();
		this.title.lastClickTime = System.currentTimeMillis();
	}
}
