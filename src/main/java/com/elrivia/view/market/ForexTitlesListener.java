/*
 * Click handler that switches the sort-title setup to type 3.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class ForexTitlesListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	ForexTitlesListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp) {
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	public final void onClick(View v) {
		// iType is stored before applyType runs, so both hold 3 while it applies.
		taxisTitle.iType = 3;
		taxisTitle.applyType(3);
	}
}
