package com.elrivia.view.market;

import android.view.View;

/**
 * The down button of a block setup row.
 */
final class BlockDownClickListener implements View.OnClickListener {
	private SlidingBlockAdapter host;

	BlockDownClickListener(SlidingBlockAdapter adapter) {
		host = adapter;
	}

	@Override
	public final void onClick(View view) {
		host.setUp.clickedView = view;
		SlidingBlockSetUp.moveClickedDown(host.setUp);
	}
}
