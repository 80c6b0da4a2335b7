package com.elrivia.view.system;

import android.view.View;

/**
 * The exit button closes the log screen.
 */
final class CheckExitListener implements View.OnClickListener
{
	private CheckActivity screen;

	CheckExitListener(CheckActivity screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		screen.finish();
	}
}
