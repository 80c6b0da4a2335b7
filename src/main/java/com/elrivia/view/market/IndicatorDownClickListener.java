/*
 * Down button of an indicator setup row: stores the tapped view, whose id is the indicator code,
 * then moves that row down.
 */
package com.elrivia.view.market;

import android.view.View;

final class IndicatorDownClickListener implements View.OnClickListener {
	private IndicatorSetupAdapter owner;

	IndicatorDownClickListener(IndicatorSetupAdapter host) {
		owner = host;
	}

	@Override
	public final void onClick(View view) {
		owner.setup.clickedView = view;
		JQuoteKLineNormSetup.moveClickedDown(owner.setup);
	}
}
