/*
 * Starts a login against the first server: it sets the login flags, connects, then swaps to the
 * progress table showing that server's name.
 */
package com.elrivia.view;

import android.view.View;

final class BestServerClickListener implements View.OnClickListener
{
	private JMain main;
	
	BestServerClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		main.returnToLogin = false;
		main.loggingIn = true;
		// Unlike a pick from the server list, this also clears restoring.
		main.restoring = false;
		main.refreshState();
		// Index 0 selects servers[0], the same entry whose name is shown below, so servers must
		// not be empty.
		main.quoteClient.connect(null, 0);
		main.loginTable.setVisibility(View.GONE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.VISIBLE);
		main.loggingText.setText(main.quoteClient.servers[0].name);
	}
}
