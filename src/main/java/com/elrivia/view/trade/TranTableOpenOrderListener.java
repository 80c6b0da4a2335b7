/*
 * Passes JTradeOrder.class to QueryTranTable's startActivityAndFinish on each click, as
 * TranTableOpenOrderAltListener also does.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TranTableOpenOrderListener implements View.OnClickListener {

	private QueryTranTable table;

	TranTableOpenOrderListener(QueryTranTable qT) {
		super();
		this.table = qT;
	}

	@Override
	public final void onClick(View src) {
		this.table.startActivityAndFinish(JTradeOrder.class);
	}
}
