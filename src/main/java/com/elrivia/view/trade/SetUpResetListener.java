package com.elrivia.view.trade;

import android.view.View;

/**
 * Restores settings via resetSettings.
 */
final class SetUpResetListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpResetListener(JTradeSetUp setUp) {
        this.setUp = setUp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        JTradeSetUp.resetSettings(this.setUp);
    }
}
