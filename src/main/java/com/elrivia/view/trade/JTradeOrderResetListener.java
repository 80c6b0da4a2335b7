package com.elrivia.view.trade;

import android.view.View;

final class JTradeOrderResetListener implements View.OnClickListener {

    private JTradeOrder order;

    JTradeOrderResetListener(JTradeOrder o) {
        super();
        this.order = o;
    }

    /**
     * Puts the default quantity back and resets the price field to the counterparty label.
     * OrderQueryClickListener reads that label as "use the counter price".
     */
    @Override
    public final void onClick(View src) {
        this.order.numberEdit.setText(this.order.defaultQuantity);
        this.order.priceEdit.setText(JTradeOrder.counterPrice);
    }
}
