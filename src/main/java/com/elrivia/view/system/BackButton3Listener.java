package com.elrivia.view.system;

import android.view.View;

/**
 * The back button closes the traffic screen.
 */
final class BackButton3Listener implements View.OnClickListener
{
	private JQuoteGprs screen;

	BackButton3Listener(JQuoteGprs screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
