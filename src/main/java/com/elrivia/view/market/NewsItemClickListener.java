package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

import com.app.state.MarketSession;

/**
 * Opens the tapped entry (a sub-list or an article); the row past the last one is the "more"
 * footer. The list comes back at the same place (selection mode 1).
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {
	private JQuoteNewsTitle title;

	NewsItemClickListener(JQuoteNewsTitle title) {
		this.title = title;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		title.scrollPosition = title.listView.getFirstVisiblePosition();
		JQuoteNewsTitle.selectionMode = 1;
		MarketSession.instance.newsRequest.openItem(position);
	}
}
