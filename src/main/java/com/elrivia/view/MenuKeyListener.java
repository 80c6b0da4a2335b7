/*
 * Key listener that closes the menu popup if it is showing when the menu key arrives.
 */
package com.elrivia.view;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener
{
	private JMain main;
	
	MenuKeyListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (main.menuPopup.isShowing())
			{
				main.menuPopup.dismiss();
			}
		}
		// Returns false even after dismissing, so the key event is not consumed and default
		// handling still runs.
		return false;
	}
}
