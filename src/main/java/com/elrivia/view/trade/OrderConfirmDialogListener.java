package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.elrivia.view.ActivityBridge;

/**
 * Confirming sets skipConfirm before the order is submitted again, so the submit skips the dialog.
 */
final class OrderConfirmDialogListener implements DialogInterface.OnClickListener {
    private JTradeOrder order;

    OrderConfirmDialogListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.order.skipConfirm = true;
        ActivityBridge.sendCommand(86);
        JTradeOrder.submitOrder(this.order);
    }
}
