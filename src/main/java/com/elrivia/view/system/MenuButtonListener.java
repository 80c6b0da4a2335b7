package com.elrivia.view.system;

import android.view.View;
import android.view.Window;

/**
 * The menu button opens the same command popup as the MENU key.
 */
final class MenuButtonListener implements View.OnClickListener
{
	private JQuoteChildSetUp setUp;

	MenuButtonListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View view)
	{
		setUp.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
	}
}
