/*
 * Forwards taps on the news list's bottom buttons, with the tapped view, to
 * JQuoteNewsTitle.onBottomButtonClick for the title it holds.
 */
package com.elrivia.view.market;

import android.view.View;

final class NewsBottomButtonListener implements View.OnClickListener {
	private JQuoteNewsTitle title;

	NewsBottomButtonListener(JQuoteNewsTitle title) {
		this.title = title;
	}

	public final void onClick(View view) {
		JQuoteNewsTitle.onBottomButtonClick(this.title, view);
	}
}
