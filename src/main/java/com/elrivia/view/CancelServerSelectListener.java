package com.elrivia.view;

import android.view.View;

/**
 * Stops only feed (the auth link), not fullFeed, then shows the login table in restoring state.
 */
final class CancelServerSelectListener implements View.OnClickListener
{
	private JMain main;
	
	CancelServerSelectListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		main.restoring = true;
		main.loggingIn = false;
		main.refreshState();
		main.quoteClient.feed.cancel();
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
	}
}
