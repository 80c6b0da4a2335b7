package com.elrivia.view.trade;

import android.view.View;

final class JTradeOrderResetListener implements View.OnClickListener {

    private JTradeOrder order;

    JTradeOrderResetListener(JTradeOrder o) {
        super();
        this.order = o;
    }

    /**
     * Puts the default price and quantity back on the labels and resets the price field to the
     * counterparty label. OrderQueryClickListener reads that label as "use the default price".
     */
    @Override
    public final void onClick(View src) {
        this.order.priceLabel.setText(this.order.defaultPrice);
        this.order.quantityLabel.setText(this.order.defaultQuantity);
        this.order.priceEdit.setText(JTradeOrder.counterpartyPriceLabel);
    }
}
