package com.elrivia.view;

import android.view.View;

/**
 * Same steps as CancelQuoteLoginListener: it stops both feeds and shows the login table.
 */
final class CancelLoginClickListener implements View.OnClickListener
{
	private JMain main;
	
	CancelLoginClickListener(JMain activity)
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
		main.quoteClient.fullFeed.disconnect();
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
	}
}
