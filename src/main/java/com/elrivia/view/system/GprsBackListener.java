package com.elrivia.view.system;

import android.view.View;

/**
 * The back button closes the traffic screen.
 */
final class GprsBackListener implements View.OnClickListener
{
	private JQuoteGprs screen;

	GprsBackListener(JQuoteGprs screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
