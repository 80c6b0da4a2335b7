/*
 * Dialog button handler that sends command 86, queries cancelable orders from 0 and puts the table
 * back on its first page.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.elrivia.view.ActivityBridge;

final class TableResetDialogListener implements DialogInterface.OnClickListener {
    private ListViewTable table;

    TableResetDialogListener(ListViewTable table) {
        this.table = table;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ActivityBridge.sendCommand(86);
        this.table.tradeModel.queryCancelableOrders(0);
        // pageIndex is reset after the query call, matching the query's starting offset of 0.
        this.table.pageIndex = 0;
    }
}
