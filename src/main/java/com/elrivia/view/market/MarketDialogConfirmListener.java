package com.elrivia.view.market;

import android.content.DialogInterface;

import com.brilaria.util.TradeConfig;

final class MarketDialogConfirmListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	MarketDialogConfirmListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// The mode is set before execute, so execute runs with mode 1.
		TradeConfig.tradeClient.session.mode = 1;
		TradeConfig.tradeClient.session.execute();
	}
}
