package com.elrivia.view.trade;

import android.view.View;

//退单按键监听器//
final class ListViewTableFilterClickListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewTableFilterClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * All the work happens in cancelSelected.
     */
    public final void onClick(View paramView) {
        this.table.cancelSelected();
    }
}
