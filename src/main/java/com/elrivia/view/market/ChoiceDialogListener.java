/*
 * Maps a pick in the indicator choice dialog to an indicator code and applies it to the market
 * session.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	ChoiceDialogListener(JViewQuote quote)
	{
		this.quote = quote;
	}

	public final void onClick(DialogInterface arg0, int arg1)
	{
		// The list index arg1 must lie within ChartView.indicatorCodes.
		this.quote.marketSession.setIndicator(ChartView.indicatorCodes[arg1]);
	}
}
