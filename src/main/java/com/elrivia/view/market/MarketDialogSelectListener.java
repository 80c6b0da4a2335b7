/*
 * Handles a pick in the block choice dialog. It releases the old list and runs menu item arg1 + 3
 * (for example, pick 0 runs item 3). It then records arg1 as the current block id and moves the
 * block bar highlight to the position whose id equals arg1.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class MarketDialogSelectListener implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	MarketDialogSelectListener(JViewQuote quote)
	{
		this.quote = quote;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1)
	{
		// Releases the previous list (rows and grid), then runs the menu item at the chosen index plus 3.
		quote.marketSession.listTable.release();
		quote.handleMenuItem(arg1 + 3);
		
		// The picked dialog index is stored as a block id, so dialog order must match the ids in
		// blockIds.
		JMarketView.currentInstance.currentBlockId = arg1;
		JMarketView.currentInstance.blockAdapter.clearSelection();
		
		try {
			int offset = -1;
			int count = JMarketView.currentInstance.blockIds.length;
			// Keeps the last matching position. For example, blockIds {5, 2, 9} with arg1 = 2
			// gives offset 1.
			for (int i = 0; i < count; i++)
			{
				if (arg1 == JMarketView.currentInstance.blockIds[i]) {
					offset = i;
				}
			}
			// With no match, nothing stays highlighted.
			if (offset == -1) {
				JMarketView.currentInstance.blockAdapter.clearSelection();
			} else {
				JMarketView.currentInstance.blockAdapter.select(offset);
			}
			
			// Setting the adapter again makes the bar redraw with the new checked states. Any
			// exception in this block is printed and swallowed, while the menu command and
			// currentBlockId above are already applied.
			JMarketView.currentInstance.blockList.setAdapter(JMarketView.currentInstance.blockAdapter);
			JMarketView.currentInstance.blockList.setSelection(offset);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
