/*
 * Passes a tap on a popup menu cell to ListViewTable.handleMenuItem with the cell position, then
 * closes the popup.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

//菜单表监听器//
final class ListViewTableMenuItemClickListener implements
        AdapterView.OnItemClickListener {
    private ListViewTable table;

    ListViewTableMenuItemClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView,
            int paramInt, long paramLong) {
        System.out.println("jquoteactivity-------------------->" + paramInt);
        this.table.handleMenuItem(paramInt);
        // Dismissed after handling, so the item's action runs while the popup is still open;
        // menuPopup must be non-null here.
        this.table.menuPopup.dismiss();
    }
}
