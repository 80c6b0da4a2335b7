package com.elrivia.view.market;

import android.content.DialogInterface;

final class MarketDialogCancelListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	MarketDialogCancelListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	/**
	 * Clicking only closes the dialog; nothing else changes.
	 */
	public final void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
