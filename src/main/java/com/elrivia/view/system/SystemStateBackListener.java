package com.elrivia.view.system;

import android.view.View;

/**
 * The back button closes the system-state screen.
 */
final class SystemStateBackListener implements View.OnClickListener
{
	private JQuoteSystemState screen;

	SystemStateBackListener(JQuoteSystemState screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
