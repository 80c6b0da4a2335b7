/*
 * Starts CheckActivity with an explicit intent built from the setup screen. No extras are added.
 */
package com.elrivia.view.system;

import android.content.Intent;
import android.view.View;

/**
 * The check button opens the error-log screen.
 */
final class CheckButtonListener implements View.OnClickListener
{
	private JQuoteChildSetUp setUp;

	CheckButtonListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		// The setup activity serves as both the context and the starter.
		intent.setClass(setUp, CheckActivity.class);
		setUp.startActivity(intent);
	}
}
