/*
 * Dialog button handler that returns to the login table, resets the inputs, then sets the flags
 * and refreshes state.
 */
package com.elrivia.view;

import android.content.DialogInterface;
import android.view.View;

final class ShowMainAfterDialogListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	ShowMainAfterDialogListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
		// Here resetInputs runs before refreshState; ShowMainDialogListener does the same steps
		// with resetInputs last.
		main.resetInputs();
		main.returnToLogin = true;
		main.loggingIn = false;
		main.refreshState();
	}
}
