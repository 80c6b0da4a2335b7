/*
 * Switches the table to type 1. curType is set after the reset and before the query with argument
 * 0, the redraw and updateButtons, which reads it.
 */
package com.elrivia.view.trade;

import android.view.View;

final class CancelListPositionsListener implements View.OnClickListener {
    private ListViewTable table;

    CancelListPositionsListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * Buttons stay disabled until updateButtons runs for curType 1.
     */
    public final void onClick(View paramView) {
        this.table.disableButtons();
        ListViewTable.resetTable(this.table);
        this.table.curType = 1;
        this.table.tradeModel.queryPositions(0);
        this.table.refreshPage();
        this.table.updateButtons(this.table.curType);
    }
}
