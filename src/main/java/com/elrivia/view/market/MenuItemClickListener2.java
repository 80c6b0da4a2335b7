package com.elrivia.view.market;

import android.view.View;

/**
 * The back button of the watch list setup: closes it without saving.
 */
final class MenuItemClickListener2 implements View.OnClickListener {
	private JQuoteSelTaxiSetup setup;

	MenuItemClickListener2(JQuoteSelTaxiSetup setup) {
		this.setup = setup;
	}

	@Override
	public final void onClick(View view) {
		JQuoteSelTaxiSetup.closeSetup(setup);
	}
}
