/*
 * Dialog button handler that ignores which button was pressed and only asks BusyIndicator to
 * refresh the account; the stored order is never read.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.brilaria.util.BusyIndicator;

final class AccountRefreshDialogListener implements DialogInterface.OnClickListener {
    private JTradeOrder order;

    AccountRefreshDialogListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        BusyIndicator.refreshAccount();
    }
}
