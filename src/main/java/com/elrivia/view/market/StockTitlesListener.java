/*
 * Click handler that switches the sort-title setup to type 2.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class StockTitlesListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	StockTitlesListener(JQuoteTaxisTitleSetUp taxisTitle) {
		this.taxisTitle = taxisTitle;
	}

	public final void onClick(View v) {
		// iType is stored before applyType runs, so both hold 2 while it applies.
		taxisTitle.iType = 2;
		taxisTitle.applyType(2);
	}
}
