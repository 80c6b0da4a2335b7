package com.elrivia.view.market;

import android.view.View;

/**
 * The back button of the watch list setup: closes it without saving.
 */
final class SelectionBackClickListener implements View.OnClickListener {
	private JQuoteSelTaxiSetup setup;

	SelectionBackClickListener(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	@Override
	public final void onClick(View view) {
		JQuoteSelTaxiSetup.closeSetup(setup);
	}
}
