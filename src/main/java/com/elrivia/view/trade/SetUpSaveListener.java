package com.elrivia.view.trade;

import android.view.View;

/**
 * The save button: saveSettings writes the settings when they changed.
 */
final class SetUpSaveListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpSaveListener(JTradeSetUp setUp) {
        this.setUp = setUp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        JTradeSetUp.saveSettings(this.setUp);
    }
}
