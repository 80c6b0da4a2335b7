package com.elrivia.view.trade;

import android.view.View;

/**
 * Rejects the dialog (rejectDialog: back to the market screen).
 */
final class DialogAction1Listener implements View.OnClickListener {
    private JDialog dialog;

    DialogAction1Listener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        JDialog.rejectDialog(this.dialog);
    }
}
