package com.elrivia.view.system;

import android.view.View;

/**
 * The back button closes the upgrade screen.
 */
final class PriceButtonListener implements View.OnClickListener
{
	private JQuoteGoUp screen;

	PriceButtonListener(JQuoteGoUp screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
