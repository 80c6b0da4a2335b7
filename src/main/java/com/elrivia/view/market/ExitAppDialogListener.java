/*
 * Dialog click handler that exits the app through the market view.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class ExitAppDialogListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	ExitAppDialogListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// whichButton is not checked, so any button wired to this listener exits.
		this.marketView.exitApp();
	}
}
