package com.elrivia.view.market;

import android.widget.SlidingDrawer;

/**
 * Quote panel drawer closed. Like DrawerOpenListener, nothing in the code depends on it.
 */
final class QueryEntrustListener implements SlidingDrawer.OnDrawerCloseListener {
	private JMarketView marketView;

	QueryEntrustListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onDrawerClosed() {
	}
}
