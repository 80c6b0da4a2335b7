/*
 * Closes the QueryTranTable menu window when the menu key arrives while the window is showing.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

final class TranTableMenuKeyListener implements View.OnKeyListener {

    private QueryTranTable table;

    TranTableMenuKeyListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && this.table.menuWindow.isShowing()) {
            this.table.menuWindow.dismiss();
            // The method returns false even after dismissing, so the key event is never reported
            // as consumed by this listener.
            processed = false;
        }
        return processed;
    }
}
