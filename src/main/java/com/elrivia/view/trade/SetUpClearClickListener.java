/*
 * Empties the hands field of the settings screen; the seek bar and the stored settings are left as
 * they are.
 */
package com.elrivia.view.trade;

import android.view.View;

final class SetUpClearClickListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpClearClickListener(JTradeSetUp paramJTradeSetUp) {
        this.setUp = paramJTradeSetUp;
    }

    public final void onClick(View paramView) {
        this.setUp.handsEdit.setText("");
    }
}
