package com.elrivia.view.system;

import android.view.View;

/**
 * The OK button closes the system-state screen.
 */
final class Quote04Listener implements View.OnClickListener
{
	private JQuoteSystemState screen;

	Quote04Listener(JQuoteSystemState screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
