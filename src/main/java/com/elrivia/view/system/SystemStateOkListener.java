package com.elrivia.view.system;

import android.view.View;

/**
 * The OK button closes the system-state screen.
 */
final class SystemStateOkListener implements View.OnClickListener
{
	private JQuoteSystemState screen;

	SystemStateOkListener(JQuoteSystemState screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
