package com.elrivia.view.market;

import android.view.View;

/**
 * The side button opens the block bar setup (滑动版块设置).
 */
final class SlidingButtonListener implements View.OnClickListener {
	private JMarketView marketView;

	SlidingButtonListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onClick(View v) {
		marketView.startActivityAndFinish(SlidingBlockSetUp.class);
	}
}
