/*
 * Click handler that switches the sort-title setup to type 4.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class IndexTitlesListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	IndexTitlesListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp) {
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	public final void onClick(View v) {
		// iType is stored before applyType runs, so both hold 4 while it applies.
		taxisTitle.iType = 4;
		taxisTitle.applyType(4);
	}
}
