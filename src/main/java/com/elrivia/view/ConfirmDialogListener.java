/*
 * When the dialog button is pressed, replays the stored authentication with null arguments, then
 * resets the login inputs.
 */
package com.elrivia.view;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	ConfirmDialogListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// This runs before resetInputs, so the replay comes before the fields are cleared.
		main.quoteClient.replayStoredAuth(null, null);
		main.resetInputs();
	}
}
