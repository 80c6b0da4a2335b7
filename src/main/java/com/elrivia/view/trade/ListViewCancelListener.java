/*
 * Keeps only the table given at construction, and on each click hands control to its
 * cancelSelected.
 */
package com.elrivia.view.trade;

import android.view.View;

//退单按键监听器//
final class ListViewCancelListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewCancelListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * All the work happens in cancelSelected.
     */
    public final void onClick(View paramView) {
        this.table.cancelSelected();
    }
}
