package com.elrivia.view.trade;

import android.view.View;

/**
 * Keeps the entered price and quantity before leaving the page.
 */
final class OrderSubmitSellListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderSubmitSellListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.savedPrice = this.order.priceEdit.getText().toString();
        this.order.savedQuantity = this.order.quantityEdit.getText().toString();
        this.order.startPage(ListViewTable.class, 4);
        this.order.orderModel.setEditMode(0);
        // orderType resets to 1 only when the side actually changes to 2.
        if (JTradeOrder.flag != 2) {
            this.order.orderModel.orderType = 1;
            JTradeOrder.flag = 2;
        }
    }
}
