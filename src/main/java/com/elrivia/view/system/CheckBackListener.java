package com.elrivia.view.system;

import android.view.View;

/**
 * Back goes from a shown log line to the list, and from the list out of the screen.
 */
final class CheckBackListener implements View.OnClickListener
{
	private CheckActivity check;

	CheckBackListener(CheckActivity check)
	{
		this.check = check;
	}

	@Override
	public final void onClick(View view)
	{
		if (check.scrollView.getVisibility() == View.VISIBLE)
		{
			check.scrollView.setVisibility(View.GONE);
			check.listView.setVisibility(View.VISIBLE);
		}
		else
		{
			check.finish();
		}
	}
}
