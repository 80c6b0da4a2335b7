/*
 * OK button of a JDialog: a checked no-more-hint box is recorded first, then the dialog is
 * accepted in either case.
 */
package com.elrivia.view.trade;

import android.view.View;

final class DialogConfirmListener implements View.OnClickListener {
    private JDialog dialog;

    DialogConfirmListener(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.dialog.nomorehintCheckBox.isChecked()) {
            JDialog.setNoMoreHint(this.dialog);
        }
        JDialog.acceptDialog(this.dialog);
    }
}
