package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class TaxisTitle1ClickListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp taxisTitle;

	TaxisTitle1ClickListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp) {
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	/**
	 * Stores sort type 1 in iType first, then applies it.
	 */
	public final void onClick(View v) {
		taxisTitle.iType = 1;
		taxisTitle.applyType(1);
	}
}
