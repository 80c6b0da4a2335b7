/*
 * Dialog button handler that shows the login table, marks the return to login, refreshes state,
 * and finally resets the inputs.
 */
package com.elrivia.view;

import android.content.DialogInterface;
import android.view.View;

final class ShowMainDialogListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	ShowMainDialogListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
		main.returnToLogin = true;
		main.loggingIn = false;
		main.refreshState();
		// This is the last step here, after refreshState; the after-dialog variant calls it before
		// the flags are set.
		main.resetInputs();
	}
}
