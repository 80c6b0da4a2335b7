package com.elrivia.view.trade;

import android.view.View;

/**
 * Buy counterpart of OrderSubmitSellListener: page 2, record mode, flag 1.
 */
final class OrderSubmitBuyListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderSubmitBuyListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.savedPrice = this.order.priceEdit.getText().toString();
        this.order.savedQuantity = this.order.quantityEdit.getText().toString();
        this.order.startPage(ListViewTable.class, 2);
        this.order.orderModel.setRecordMode(0);
        // Repeated buy clicks keep the current orderType.
        if (JTradeOrder.flag != 1) {
            this.order.orderModel.orderType = 1;
            JTradeOrder.flag = 1;
        }
    }
}
