/*
 * Opens the cancelable-orders table with type 4 and queries those orders, first keeping the typed
 * price and quantity in savedPrice and savedNumber.
 */
package com.elrivia.view.trade;

import android.view.View;

final class OrderCancelableListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderCancelableListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.order.savedPrice = this.order.priceEdit.getText().toString();
        this.order.savedNumber = this.order.numberEdit.getText().toString();
        this.order.launchWithType(ListViewTable.class, 4);
        this.order.tradeClient.queryCancelableOrders(0);
        // orderType and flag are only set when flag is not already 2, so repeated clicks leave
        // them unchanged.
        if (JTradeOrder.flag != 2) {
            this.order.tradeClient.orderType = 1;
            JTradeOrder.flag = 2;
        }
    }
}
