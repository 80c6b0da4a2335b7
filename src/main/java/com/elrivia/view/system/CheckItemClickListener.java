package com.elrivia.view.system;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A tap on a log line shows it in full in place of the list; the log file becomes the one the
 * delete button removes.
 */
final class CheckItemClickListener implements AdapterView.OnItemClickListener
{
	private CheckActivity check;

	CheckItemClickListener(CheckActivity check)
	{
		this.check = check;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		CheckActivity.selectedIndex = position;
		check.checkFile = new File(check.getFilesDir(), "tracker.log");
		check.infoText.setText(String.valueOf(parent.getItemAtPosition(position)));
		check.listView.setVisibility(View.GONE);
		check.scrollView.setVisibility(View.VISIBLE);
	}
}
