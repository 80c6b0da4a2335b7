/*
 * Click handler that opens the JProductAbout screen, started from the main activity given at
 * construction.
 */
package com.elrivia.view;

import android.content.Intent;
import android.view.View;

import com.elrivia.view.system.JProductAbout;

final class AboutClickListener implements View.OnClickListener
{
	private JMain main;
	
	AboutClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent();
		// The activity is the context, so the intent is explicit and names only JProductAbout.
		intent.setClass(main, JProductAbout.class);
		main.startActivity(intent);
	}
}
