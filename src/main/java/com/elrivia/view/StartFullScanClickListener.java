package com.elrivia.view;

import android.view.View;

/**
 * Starts both feed and fullFeed. This is the only difference from StartScanClickListener.
 */
final class StartFullScanClickListener implements View.OnClickListener
{
	private JMain main;
	
	StartFullScanClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		main.restoring = true;
		main.loggingIn = false;
		main.refreshState();
		main.quoteClient.feed.start();
		main.quoteClient.fullFeed.start();
		main.loginTable.setVisibility(View.VISIBLE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.GONE);
	}
}
