/*
 * Click handler that switches the sort-title setup to type 0.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class WatchListTitlesListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	WatchListTitlesListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp) {
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	public final void onClick(View v) {
		// iType is stored before applyType runs, so both hold 0 while it applies.
		taxisTitle.iType = 0;
		taxisTitle.applyType(0);
	}
}
