package com.elrivia.view.market;

import android.widget.SlidingDrawer;

/**
 * Quote panel drawer opened. The code gives this listener no work to do (nothing is read or set
 * when the drawer opens), so it only fills the slot.
 */
final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private JMarketView marketView;

	DrawerOpenListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onDrawerOpened() {
	}
}
