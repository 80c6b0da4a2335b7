package com.elrivia.view.trade;

import android.view.View;

/**
 * Selects price mode 1, with the same reset and focus lock as the sell mode, then redraws.
 */
final class PriceModeBuyListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceModeBuyListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.sellPriceView.setFocusable(false);
        this.order.buyPriceView.setFocusable(false);
        this.order.confirmPending = false;
        this.order.priceMode = 1;
        JTradeOrder.refreshOrderPanel(this.order);
    }
}
