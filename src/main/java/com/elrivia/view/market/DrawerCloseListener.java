package com.elrivia.view.market;

import android.widget.SlidingDrawer;

/**
 * Quote panel drawer closed. Like DrawerOpenListener, nothing in the code depends on it.
 */
final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private JMarketView marketView;

	DrawerCloseListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onDrawerClosed() {
	}
}
