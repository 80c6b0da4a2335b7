package com.elrivia.view.trade;

import android.view.View;

/**
 * Sell button: direction 1 (sell), with the same reset and focus lock as the buy side, then submits.
 */
final class SellOrderListener implements View.OnClickListener {
    private JTradeOrder order;

    SellOrderListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.sellPriceButton.setFocusable(false);
        this.order.buyPriceButton.setFocusable(false);
        this.order.skipConfirm = false;
        this.order.direction = 1;
        JTradeOrder.submitOrder(this.order);
    }
}
