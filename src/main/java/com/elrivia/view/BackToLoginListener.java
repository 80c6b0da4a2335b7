/*
 * Dialog button handler that returns the main screen to the login table, hiding the server list
 * and the progress table.
 */
package com.elrivia.view;

import android.content.DialogInterface;
import android.view.View;

final class BackToLoginListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	BackToLoginListener(JMain activity)
	{
		this.main = activity;
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
		// Both flags are set before refreshState so that it sees the returned-to-login,
		// not-logging-in state.
		main.returnToLogin = true;
		main.loggingIn = false;
		main.refreshState();
	}
}
