/*
 * Switches the table to cancelable orders with curType 4, in the same disable, reset, query,
 * refresh and button order as the positions switch, without sending command 86.
 */
package com.elrivia.view.trade;

import android.view.View;

final class PositionListCancelableListener implements View.OnClickListener {
    private ListViewTable table;

    PositionListCancelableListener(ListViewTable table) {
        this.table = table;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.table.disableButtons();
        ListViewTable.resetTable(this.table);
        this.table.curType = 4;
        this.table.tradeModel.queryCancelableOrders(0);
        this.table.refreshPage();
        this.table.updateButtons(this.table.curType);
    }
}
