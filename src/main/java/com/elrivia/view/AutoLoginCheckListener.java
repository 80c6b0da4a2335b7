/*
 * Links the two login checkboxes so that ticking auto-login also ticks auto-save.
 */
package com.elrivia.view;

import android.widget.CompoundButton;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private JMain main;
	
	AutoLoginCheckListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked)
	{
		// Unticking does nothing here; AutoSaveCheckListener handles the reverse link.
		if (checked)
		{
			main.autoSaveBox.setChecked(true);
		}
	}
}
