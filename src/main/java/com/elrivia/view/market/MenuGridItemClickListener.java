package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Runs the command at the tapped cell; commands, icons and labels are parallel by position.
 */
final class MenuGridItemClickListener implements AdapterView.OnItemClickListener {
	private JMarketView marketView;

	MenuGridItemClickListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		marketView.menuPopup.dismiss();
		marketView.quoteView.executeMenuCommand(marketView, marketView.quoteView.getMenuCommands()[position]);
	}
}
