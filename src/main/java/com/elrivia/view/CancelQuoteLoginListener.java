package com.elrivia.view;

import android.view.View;

/**
 * Stops both feed and fullFeed (auth and quote links). This is the only difference from CancelServerSelectListener.
 */
final class CancelQuoteLoginListener implements View.OnClickListener
{
	private JMain main;
	
	CancelQuoteLoginListener(JMain activity)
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
