/*
 * Dialog button handler with an empty body; clicking it changes nothing and the stored order is
 * never read.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

final class OrderNoopDialogListener implements DialogInterface.OnClickListener {
    private JTradeOrder order;

    OrderNoopDialogListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
