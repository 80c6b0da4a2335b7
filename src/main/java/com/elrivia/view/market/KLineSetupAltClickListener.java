package com.elrivia.view.market;

import android.view.View;

final class KLineSetupAltClickListener implements View.OnClickListener {
	private SetupHost owner;

	KLineSetupAltClickListener(SetupHost host) {
		owner = host;
	}

	@Override
	public final void onClick(View view) {
		owner.setup.clickedView = view;
		JQuoteKLineNormSetup.onItemAltClick(owner.setup);
	}
}
