package com.elrivia.view.trade;

import android.view.View;

/**
 * Selects price mode 0. It clears confirmPending and locks both price views before the panel
 * redraws.
 */
final class PriceModeSellListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceModeSellListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.buyPriceView.setFocusable(false);
        this.order.sellPriceView.setFocusable(false);
        this.order.confirmPending = false;
        this.order.priceMode = 0;
        JTradeOrder.refreshOrderPanel(this.order);
    }
}
