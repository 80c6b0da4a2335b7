package com.elrivia.view.trade;

import android.view.View;

/**
 * Buy button: direction 0 (buy). It clears skipConfirm and locks both price buttons before the
 * order is submitted.
 */
final class BuyOrderListener implements View.OnClickListener {
    private JTradeOrder order;

    BuyOrderListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.buyPriceButton.setFocusable(false);
        this.order.sellPriceButton.setFocusable(false);
        this.order.skipConfirm = false;
        this.order.direction = 0;
        JTradeOrder.submitOrder(this.order);
    }
}
