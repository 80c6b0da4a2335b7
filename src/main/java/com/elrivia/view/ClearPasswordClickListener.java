/*
 * Clears the password in both the visible field and the stored session rules.
 */
package com.elrivia.view;

import android.view.View;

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
		main.pwdInput.setText("");
		main.session.rules.userPw = "";
	}
}
