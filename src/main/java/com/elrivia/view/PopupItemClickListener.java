/*
 * Passes the position of a tapped menu popup row to onMenuItem, then closes the popup.
 */
package com.elrivia.view;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener
{
	private JMain main;
	
	PopupItemClickListener(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long row)
	{
	// Prints the chosen position to standard output.
	System.out.println("jquoteactivity-------------------->"+position);
		main.onMenuItem(position);
		// Dismissal comes after onMenuItem, so the popup is still open while the item's action
		// runs.
		main.menuPopup.dismiss();
	}
}
