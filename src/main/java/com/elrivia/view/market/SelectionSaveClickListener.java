package com.elrivia.view.market;

import android.view.View;

/**
 * The save button of the watch list setup.
 */
final class SelectionSaveClickListener implements View.OnClickListener {
	private JQuoteSelTaxiSetup setup;

	SelectionSaveClickListener(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	@Override
	public final void onClick(View view) {
		JQuoteSelTaxiSetup.saveSelection(setup);
	}
}
