/*
 * Closes the table's popup menu when the menu key reaches the grid while the popup is up.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

//菜单弹窗监听器//
final class ListViewTableMenuKeyListener implements View.OnKeyListener {
    private ListViewTable table;

    ListViewTableMenuKeyListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * Other keys, and the menu key with the popup hidden, pass through untouched; menuPopup must
     * exist, since isShowing is called on each menu-key event.
     */
    public final boolean onKey(View paramView, int paramInt,
            KeyEvent paramKeyEvent) {
        // Returning false lets the key continue to other handlers.
        if ((paramInt == KeyEvent.KEYCODE_MENU) && (this.table.menuPopup.isShowing())) {
            this.table.menuPopup.dismiss();
        }
        return false;
    }
}
