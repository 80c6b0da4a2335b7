package com.elrivia.view.system;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the setup screen's MENU popup when MENU is pressed again.
 */
final class MenuKeyCloseListener implements View.OnKeyListener
{
	private JQuoteChildSetUp setUp;

	MenuKeyCloseListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && setUp.menuWindow.isShowing())
		{
			setUp.menuWindow.dismiss();
		}
		return false;
	}
}
