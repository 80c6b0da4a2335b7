/*
 * Switches the table screen to type 2. It sends command 86 before the reset and fixes selectedRow
 * before the entrusts query.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class ListViewEntrustsListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewEntrustsListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * Buttons stay disabled until updateButtons runs for the new curType 2.
     */
    public final void onClick(View paramView) {
        this.table.disableButtons();
        ActivityBridge.sendCommand(86);
        ListViewTable.resetTable(this.table);
        // Written after resetTable, so the reset cannot override it before queryEntrusts runs.
        this.table.tradeModel.selectedRow = 1;
        this.table.curType = 2;
        this.table.tradeModel.queryEntrusts(0);
        this.table.refreshPage();
        this.table.updateButtons(this.table.curType);
    }
}
