package com.elrivia.view.system;

import android.view.View;
import android.widget.AdapterView;

import com.elrivia.view.market.JMarketView;

/**
 * Runs the MENU command at the tapped position (menuIds) through the quote view, then closes the popup.
 */
final class MenuCommandClickListener implements AdapterView.OnItemClickListener
{
	private JQuoteChildSetUp setUp;

	MenuCommandClickListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		JMarketView.currentInstance.quoteView.executeMenuCommand(setUp, setUp.menuIds[position]);
		setUp.menuWindow.dismiss();
	}
}
