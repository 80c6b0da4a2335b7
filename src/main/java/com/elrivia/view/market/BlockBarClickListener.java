package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Block bar: the item at position stands for blocks[blockIds[position]], which opens like
 * the block menu (板块菜单) entry of that index and is highlighted on the bar.
 */
final class BlockBarClickListener implements AdapterView.OnItemClickListener {
	private JMarketView marketView;

	BlockBarClickListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		marketView.showQuoteView();
		new MarketDialogSelectListener(marketView.quoteView).onClick(null, marketView.blockIds[position]);
	}
}
