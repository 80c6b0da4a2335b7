/*
 * Handles a click on the main activity by blanking both the name input and the session's password.
 */
package com.elrivia.view;

import android.view.View;

/**
 * Empties nameInput and the session's stored password.
 */
final class ClearNameClickListener implements View.OnClickListener
{
	private JMain main;
	
	ClearNameClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		main.nameInput.setText("");
		// The password becomes an empty string rather than null.
		main.session.rules.userPw = "";
	}
}
