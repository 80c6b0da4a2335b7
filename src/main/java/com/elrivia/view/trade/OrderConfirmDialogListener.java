package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.elrivia.view.ActivityBridge;

/**
 * Confirming sets confirmPending before the panel redraws, so the redraw sees the confirmation.
 */
final class OrderConfirmDialogListener implements DialogInterface.OnClickListener {
    private JTradeOrder order;

    OrderConfirmDialogListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.order.confirmPending = true;
        ActivityBridge.sendCommand(86);
        JTradeOrder.refreshOrderPanel(this.order);
    }
}
