package com.elrivia.view.market;

import android.view.KeyEvent;
import android.view.View;

/**
 * The menu key closes the menu popup again; every key goes on to the grid.
 */
final class GridKeyListener implements View.OnKeyListener {
	private JMarketView marketView;

	GridKeyListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && marketView.menuPopup != null && marketView.menuPopup.isShowing())
			marketView.menuPopup.dismiss();
		return false;
	}
}
