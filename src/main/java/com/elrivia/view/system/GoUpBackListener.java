package com.elrivia.view.system;

import android.view.View;

/**
 * The back button closes the upgrade screen.
 */
final class GoUpBackListener implements View.OnClickListener
{
	private JQuoteGoUp screen;

	GoUpBackListener(JQuoteGoUp screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
