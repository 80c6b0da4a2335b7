/*
 * Deletes the tracked log file if one was chosen, empties the tracker's entries and refreshes the
 * list. It then clears the detail text and shows the list again.
 */
package com.elrivia.view.system;

import android.view.View;
import android.widget.ArrayAdapter;

import com.logging.Tracker;

/**
 * Delete removes the log file and empties the list.
 */
final class CheckDeleteListener implements View.OnClickListener
{
	private CheckActivity check;

	CheckDeleteListener(CheckActivity check)
	{
		this.check = check;
	}

	@Override
	public final void onClick(View view)
	{
		// checkFile is null until a log line has been tapped. In that case no file is deleted, but
		// the entries are still cleared.
		if (check.checkFile != null)
		{
			check.checkFile.delete();
		}
		Tracker.listEntries().clear();
		((ArrayAdapter) check.listView.getAdapter()).notifyDataSetChanged();
		check.infoText.setText("");
		check.scrollView.setVisibility(View.GONE);
		check.listView.setVisibility(View.VISIBLE);
	}
}
