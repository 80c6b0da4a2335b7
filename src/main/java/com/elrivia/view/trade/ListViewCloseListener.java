/*
 * Behaves like ListViewCancelListener: each click calls cancelSelected on the table given at
 * construction.
 */
package com.elrivia.view.trade;

import android.view.View;

final class ListViewCloseListener implements View.OnClickListener {

	private ListViewTable table;

	ListViewCloseListener(ListViewTable lvt) {
		super();
		this.table = lvt;
	}

	/**
	 * Calls cancelSelected on the table.
	 */
	@Override
	public final void onClick(View src) {
		this.table.cancelSelected();
	}
}
