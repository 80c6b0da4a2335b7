package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * Home grid of all blocks: the position is the blocks index, so the tap does what the block
 * menu (板块菜单) does for that index.
 */
final class BlockGridClickListener implements AdapterView.OnItemClickListener {
	private JMarketView marketView;

	BlockGridClickListener(JMarketView marketView) {
		this.marketView = marketView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		marketView.showQuoteView();
		new MarketDialogSelectListener(marketView.quoteView).onClick(null, position);
	}
}
