/*
 * Switches the table to the positions list: buttons are disabled and the table reset, then command
 * 86 is sent and positions are queried from 0.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class DealListPositionsListener implements View.OnClickListener {
    private ListViewTable table;

    DealListPositionsListener(ListViewTable table) {
        this.table = table;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.table.disableButtons();
        ListViewTable.resetTable(this.table);
        ActivityBridge.sendCommand(86);
        // curType 1 is set before the query and page refresh, and is the value later given to
        // updateButtons.
        this.table.curType = 1;
        this.table.tradeModel.queryPositions(0);
        this.table.refreshPage();
        this.table.updateButtons(this.table.curType);
    }
}
