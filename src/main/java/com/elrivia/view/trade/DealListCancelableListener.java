/*
 * Puts the shared ListViewTable into the cancelable-orders view (type 4): it disables the buttons,
 * resets the table, queries from index 0, redraws, and then updates the buttons for type 4.
 */
package com.elrivia.view.trade;

import android.view.View;

final class DealListCancelableListener implements View.OnClickListener {

	private ListViewTable table;

	DealListCancelableListener(ListViewTable lvt) {
		super();
		this.table = lvt;
	}

	@Override
	public final void onClick(View v) {
		this.table.disableButtons();
		ListViewTable.resetTable(this.table);
		this.table.curType = 4;
		this.table.tradeModel.queryCancelableOrders(0);
		this.table.refreshPage();
		this.table.updateButtons(this.table.curType);
	}
}
