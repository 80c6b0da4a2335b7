/*
 * Login button handler: it hides the keyboard, copies the name and password into saved fields,
 * shows the name on the progress screen, and starts the login only when validateAndSaveLogin
 * returns false.
 */
package com.elrivia.view;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener
{
	private JMain main;
	
	SubmitClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		main.hideKeyboard();
		main.savedName = main.nameInput.getText().toString();
		main.savedPwd = main.pwdInput.getText().toString();				
		main.loggingNameText.setText(main.savedName);
		// On a true result the login table stays visible and no login is started.
		if (main.validateAndSaveLogin() == false)
		{
			main.loggingIn = true;
			main.loginTable.setVisibility(View.GONE);
			main.loggingTable.setVisibility(View.VISIBLE);
			main.quoteClient.feed.startLogin(main.savedName, main.savedPwd);
		}
	}
}
