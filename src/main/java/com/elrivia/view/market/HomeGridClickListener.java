package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Home icon grid: 0 watch list, 1 news, 2 settings (the fixed items of handleMenuItem).
 */
final class HomeGridClickListener implements AdapterView.OnItemClickListener {
	private JMarketView marketView;

	HomeGridClickListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// handleMenuItem does not show the quote view itself; an empty watch list goes home again.
		// 设置 opens its own screen, and the home page stays for its return.
		if (position != 2) marketView.showQuoteView();
		marketView.quoteView.handleMenuItem(position);
	}
}
