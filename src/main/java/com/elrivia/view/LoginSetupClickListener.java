/*
 * Click handler that opens the JHqLoginSetup screen from the main activity.
 */
package com.elrivia.view;

import android.content.Intent;
import android.view.View;

import com.elrivia.view.system.JHqLoginSetup;

final class LoginSetupClickListener implements View.OnClickListener
{
	private JMain main;
	
	LoginSetupClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		// setClass, with the activity as its context, builds an explicit intent for that one
		// class.
		intent.setClass(main, JHqLoginSetup.class);
		main.startActivity(intent);
	}
}
