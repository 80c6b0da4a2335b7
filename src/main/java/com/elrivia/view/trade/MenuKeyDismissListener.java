/*
 * Key handler that closes the order menu popup when the menu key arrives while it is showing; it
 * never consumes a key.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyDismissListener implements View.OnKeyListener {
    private JTradeOrder order;

    MenuKeyDismissListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // The key action is not checked, so a down event can close the popup and the following up
        // event finds it closed.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.order.menuPopup.isShowing()) {
            this.order.menuPopup.dismiss();
            return false;
        }
        return false;
    }
}
