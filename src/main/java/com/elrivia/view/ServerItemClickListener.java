/*
 * Starts a login against the server tapped in the list: it sets the flags first, then connects at
 * that position, then shows the progress table with the server's name.
 */
package com.elrivia.view;

import android.view.View;
import android.widget.AdapterView;

final class ServerItemClickListener implements AdapterView.OnItemClickListener
{
	private JMain main;
	
	ServerItemClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		
		// restoring is left unchanged here, unlike the best-server button.
		main.returnToLogin = false;
		main.loggingIn = true;
		main.refreshState();
		// position is used directly as the servers index, so the list rows must follow servers
		// order; for example, row 2 connects to servers[2] and shows its name.
		main.quoteClient.connect(null, position);
		main.loginTable.setVisibility(View.GONE);
		main.serverTable.setVisibility(View.GONE);
		main.loggingTable.setVisibility(View.VISIBLE);
		main.loggingText.setText(main.quoteClient.servers[position].name);
	}
}
