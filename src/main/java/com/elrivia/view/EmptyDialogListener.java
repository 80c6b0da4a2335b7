/*
 * Dialog button handler whose onClick is empty; the stored activity is never used.
 */
package com.elrivia.view;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener
{
	private JMain main;
	
	EmptyDialogListener(JMain activity)
	{
		this.main = activity;
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
