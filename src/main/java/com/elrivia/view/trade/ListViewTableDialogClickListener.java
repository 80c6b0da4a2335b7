/*
 * Dialog button callback tied to a ListViewTable; its onClick body is empty, so a press runs no
 * code of its own here.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

final class ListViewTableDialogClickListener implements
        DialogInterface.OnClickListener {
    private ListViewTable table;

    ListViewTableDialogClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
