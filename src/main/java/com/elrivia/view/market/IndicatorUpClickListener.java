/*
 * Stores the clicked view on the setup, then calls JQuoteKLineNormSetup.moveClickedUp, which reads
 * that field, so it must be set first.
 */
package com.elrivia.view.market;

import android.view.View;

final class IndicatorUpClickListener implements View.OnClickListener {
	private IndicatorSetupAdapter owner;

	IndicatorUpClickListener(IndicatorSetupAdapter host) {
		owner = host;
	}

	@Override
	public final void onClick(View view) {
		owner.setup.clickedView = view;
		JQuoteKLineNormSetup.moveClickedUp(owner.setup);
	}
}
