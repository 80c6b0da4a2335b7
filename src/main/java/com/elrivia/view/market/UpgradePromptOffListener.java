/*
 * Dialog button that turns the upgrade prompt off by setting the rules' showGoUp flag to 1. It
 * then saves the rules, so the stored rules hold the new value.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

import com.brilaria.util.TradeConfig;

final class UpgradePromptOffListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	UpgradePromptOffListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
		// "不再提示": the upgrade prompt stays off from now on.
		TradeConfig.tradeClient.rules.showGoUp = 1;
		TradeConfig.tradeClient.rules.save();
	}
}
