package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class EntrustListPositionsListener implements View.OnClickListener {

	private ListViewTable table;

	EntrustListPositionsListener(ListViewTable lvt) {
		super();
		this.table = lvt;
	}

	/**
	 * Same sequence as EntrustListCancelableListener for tab 1, except command 86 is sent before
	 * resetTable rather than after.
	 */
	@Override
	public final void onClick(View src) {
		this.table.disableButtons();
		ActivityBridge.sendCommand(86);
		ListViewTable.resetTable(this.table);

		this.table.curType = 1;
		this.table.tradeModel.queryPositions(0);
		this.table.refreshPage();
		this.table.updateButtons(this.table.curType);
	}
}
