package com.elrivia.view;

import android.view.View;

/**
 * Empties nameInput and the session's stored password.
 */
final class ClearPasswordClickListener implements View.OnClickListener
{
	private JMain main;
	
	ClearPasswordClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		main.nameInput.setText("");
		main.session.rules.userPw = "";
	}
}
