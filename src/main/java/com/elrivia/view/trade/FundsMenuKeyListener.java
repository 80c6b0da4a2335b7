/*
 * Closes the funds popup menu when the menu key arrives while the popup is showing.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

final class FundsMenuKeyListener implements View.OnKeyListener {

    private JTradeFunds funds;

    FundsMenuKeyListener(JTradeFunds j) {
        super();
        this.funds = j;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean processed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU
                && this.funds.menuPopup.isShowing()) {
            this.funds.menuPopup.dismiss();
            // The method returns false even after dismissing, so the key event is never reported
            // as consumed.
            processed = false;
        }
        return processed;
    }
}
