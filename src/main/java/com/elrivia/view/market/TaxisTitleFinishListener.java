/*
 * Click handler that closes the sort-title setup screen by calling its finish method.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class TaxisTitleFinishListener implements View.OnClickListener
{
	private JQuoteTaxisTitleSetUp taxisTitle;

	TaxisTitleFinishListener(JQuoteTaxisTitleSetUp paramJQuoteTaxisTitleSetUp)
	{
		this.taxisTitle = paramJQuoteTaxisTitleSetUp;
	}

	public final void onClick(View v)
	{
		this.taxisTitle.finish();
	}
}
