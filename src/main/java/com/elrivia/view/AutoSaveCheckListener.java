/*
 * Counterpart of the auto-login link: unticking auto-save also unticks auto-login, so auto-login
 * is not left ticked while auto-save is off.
 */
package com.elrivia.view;

import android.widget.CompoundButton;

final class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private JMain main;
	
	AutoSaveCheckListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked)
	{
		if (checked == false)
		{
			main.autoLoginBox.setChecked(false);
		}
	}
}
