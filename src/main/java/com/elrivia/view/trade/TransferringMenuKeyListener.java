/*
 * Closes the transferring screen's popup menu when the menu key arrives while the popup is
 * showing.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

final class TransferringMenuKeyListener implements View.OnKeyListener {

    private JTradeTransferring transferring;

    TransferringMenuKeyListener(JTradeTransferring t) {
        super();
        this.transferring = t;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && this.transferring.menuPopup.isShowing()) {
            this.transferring.menuPopup.dismiss();
            // The method returns false even after dismissing, so the key event is never reported
            // as consumed by this listener.
            processed = false;
        }
        return processed;
    }
}
