package com.elrivia.view;

import android.view.View;

/**
 * Clears the password field and the session's stored password together.
 */
final class ClearInputClickListener implements View.OnClickListener
{
	private JMain main;
	
	ClearInputClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		main.pwdInput.setText("");
		main.session.rules.userPw = "";
	}
}
