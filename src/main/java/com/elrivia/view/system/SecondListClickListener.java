package com.elrivia.view.system;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a line of the second list shows that line in the text view.
 */
final class SecondListClickListener implements AdapterView.OnItemClickListener
{
	private CheckActivity check;

	SecondListClickListener(CheckActivity check)
	{
		this.check = check;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		check.infoText.setText(String.valueOf(parent.getItemAtPosition(position)));
	}
}
