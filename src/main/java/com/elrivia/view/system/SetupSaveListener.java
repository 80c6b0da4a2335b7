/*
 * Copies the first five entries of selectedValues into the account rules and saves them on every
 * tap. It then compares the whole selectedValues array with savedValues to choose which of two
 * messages to send. When they differ, savedValues is brought up to date, so an immediate second
 * tap sends the unchanged message.
 */
package com.elrivia.view.system;

import android.view.View;

import com.app.state.AccountPrefs;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;

/**
 * The save button stores the five chosen values and tells whether anything changed.
 */
final class SetupSaveListener implements View.OnClickListener
{
	private JQuoteChildSetUp setUp;

	SetupSaveListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View view)
	{
		AccountPrefs rules = TradeConfig.tradeClient.rules;
		rules.saveSelClient = setUp.selectedValues[0];
		rules.saveEnterType = setUp.selectedValues[1];
		rules.noticeFlag = setUp.selectedValues[2];
		rules.fontSize = setUp.selectedValues[3];
		rules.saveAuto = setUp.selectedValues[4];
		rules.save();
		if (java.util.Arrays.equals(setUp.selectedValues, setUp.savedValues))
		{
			ActivityBridge.sendMessage("未更改设置");
		}
		else
		{
			ActivityBridge.sendMessage("已保存");
			System.arraycopy(setUp.selectedValues, 0, setUp.savedValues, 0, setUp.savedValues.length);
		}
	}
}
