/*
 * Click handler that switches the sort-title setup to type 1.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class FuturesTitlesListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	FuturesTitlesListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp) {
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	public final void onClick(View v) {
		// iType is stored before applyType runs, so both hold 1 while it applies.
		taxisTitle.iType = 1;
		taxisTitle.applyType(1);
	}
}
