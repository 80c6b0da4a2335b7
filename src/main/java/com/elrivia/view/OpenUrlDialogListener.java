/*
 * Dialog button handler that opens the client's url in another app, then finishes the main
 * activity.
 */
package com.elrivia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	OpenUrlDialogListener(JMain activity)
	{
		this.main = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Uri uri = Uri.parse(main.quoteClient.url);
		// ACTION_VIEW lets the system pick an app able to show this URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		main.startActivity(intent);
		// finish is called right after the start request, so the main screen closes while the
		// viewer opens.
		main.finish();
	}
}
