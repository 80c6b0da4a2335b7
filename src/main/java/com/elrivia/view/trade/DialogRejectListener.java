package com.elrivia.view.trade;

import android.view.View;

/**
 * Rejects the dialog (rejectDialog: back to the market screen).
 */
final class DialogRejectListener implements View.OnClickListener {
    private JDialog dialog;

    DialogRejectListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        JDialog.rejectDialog(this.dialog);
    }
}
