/*
 * Copies the price and quantity text onto the order, opens ListViewTable as type 2 and starts the
 * entrusts query. The static flag then records that this side was chosen.
 */
package com.elrivia.view.trade;

import android.view.View;

/**
 * Counterpart of OrderCancelableListener: page 2, record mode, flag 1.
 */
final class OrderEntrustsListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderEntrustsListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Read before launchWithType, while both edit fields still hold what was typed.
        this.order.savedPrice = this.order.priceEdit.getText().toString();
        this.order.savedNumber = this.order.numberEdit.getText().toString();
        this.order.launchWithType(ListViewTable.class, 2);
        this.order.tradeClient.queryEntrusts(0);
        // Repeated clicks keep the current orderType.
        if (JTradeOrder.flag != 1) {
            this.order.tradeClient.orderType = 1;
            JTradeOrder.flag = 1;
        }
    }
}
