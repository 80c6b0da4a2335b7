package com.elrivia.view.market;

import android.view.View;

/**
 * Stores the clicked view on the setup, then hands the setup to onItemClick.
 */
final class KLineSetupClickListener implements View.OnClickListener {
	private SetupHost owner;

	KLineSetupClickListener(SetupHost host) {
		owner = host;
	}

	@Override
	public final void onClick(View view) {
		owner.setup.clickedView = view;
		JQuoteKLineNormSetup.onItemClick(owner.setup);
	}
}
