package com.elrivia.view.market;

import android.view.View;

/**
 * Tap on one of the quote panel's rows. The code sets it on the four panels but gives it no work;
 * the click is taken so it does not fall through to the drawer.
 */
final class PanelRowClickListener implements View.OnClickListener {
	private JMarketView marketView;

	PanelRowClickListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onClick(View v) {
	}
}
