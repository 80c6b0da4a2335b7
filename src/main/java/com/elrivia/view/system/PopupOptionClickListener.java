package com.elrivia.view.system;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Takes the tapped value for setting index, shows it in the list and closes the value popup.
 */
final class PopupOptionClickListener implements AdapterView.OnItemClickListener
{
	private JQuoteChildSetUp setUp;
	private int index;
	private PopupWindow popup;

	PopupOptionClickListener(JQuoteChildSetUp setUp, int index, PopupWindow popup)
	{
		this.setUp = setUp;
		this.index = index;
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		setUp.selectedValues[index] = position;
		JQuoteChildSetUp.refreshItem(setUp, index, setUp.selectedValues);
		setUp.itemAdapter.notifyDataSetChanged();
		popup.dismiss();
	}
}
