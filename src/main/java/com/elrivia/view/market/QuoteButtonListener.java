package com.elrivia.view.market;

import android.view.View;

/**
 * Bottom bar buttons; onKeypadButton maps the button id to the command of the current view.
 */
final class QuoteButtonListener implements View.OnClickListener {
	private JMarketView marketView;

	QuoteButtonListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onClick(View v) {
		marketView.quoteView.onKeypadButton(marketView, v.getId());
	}
}
