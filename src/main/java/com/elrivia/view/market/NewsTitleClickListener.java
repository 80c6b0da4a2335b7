package com.elrivia.view.market;

import android.view.View;

final class NewsTitleClickListener implements View.OnClickListener {
	private JQuoteNewsTitle title;

	NewsTitleClickListener(JQuoteNewsTitle paramJQuoteNewsTitle) {
		this.title = paramJQuoteNewsTitle;
	}

	/**
	 * Passes the clicked view on so the title can tell which view was tapped.
	 */
	public final void onClick(View paramView) {
		JQuoteNewsTitle.onBottomButtonClick(this.title, paramView);
	}
}
