package com.elrivia.view.market;

import android.content.DialogInterface;

final class MarketRefreshDialogListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	MarketRefreshDialogListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Confirming this dialog exits the app through the market view.
		this.marketView.exitApp();
	}
}
