/*
 * Handles a pick in the market record dialog. It switches the session to the chosen record and
 * refreshes the bottom buttons to match.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class MarketDialogPickListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	MarketDialogPickListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// Stops k-line refreshing and drops the cached detail and k-line views before switching,
		// so neither is reused for the new record.
		this.marketView.quoteView.marketSession.klineLoader.refreshing = false;
		this.marketView.quoteView.detailView = null;
		this.marketView.quoteView.klineView = null;

		// whichButton is used directly as the record index.
		this.marketView.quoteView.marketSession.chooseRecord(whichButton);

		// Runs after chooseRecord, so the buttons reflect the command set by the new choice.
		this.marketView.updateBottomButtons(this.marketView.quoteView.marketSession.currentCommand);
	}
}
