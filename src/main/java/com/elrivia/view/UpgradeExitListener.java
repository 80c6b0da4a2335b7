/*
 * Dialog button handler that calls shutdown on the main activity, the same action as
 * ExitConfirmListener.
 */
package com.elrivia.view;

import android.content.DialogInterface;

final class UpgradeExitListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	UpgradeExitListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		main.shutdown();
	}
}
