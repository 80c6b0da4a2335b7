package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class EntrustListCancelableListener implements View.OnClickListener {

	private ListViewTable table;

	EntrustListCancelableListener(ListViewTable lvt) {
		super();
		this.table = lvt;
	}

	/**
	 * Same sequence as DealListCancelableListener, with command 86 sent after the reset and before
	 * curType is set.
	 */
	@Override
	public final void onClick(View src) {
		this.table.disableButtons();
		ListViewTable.resetTable(this.table);
		ActivityBridge.sendCommand(86);
		this.table.curType = 4;
		this.table.tradeModel.queryCancelableOrders(0);
		this.table.refreshPage();
		this.table.updateButtons(this.table.curType);
	}
}
