package com.elrivia.view.system;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a setting opens the popup of its values under the row.
 */
final class SetupItemClickListener implements AdapterView.OnItemClickListener
{
	private JQuoteChildSetUp setUp;

	SetupItemClickListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		JQuoteChildSetUp.showValuePopup(setUp, view, position);
	}
}
