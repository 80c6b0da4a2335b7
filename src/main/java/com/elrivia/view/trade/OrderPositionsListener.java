package com.elrivia.view.trade;

import android.view.View;

final class OrderPositionsListener implements View.OnClickListener {

    private JTradeOrder order;

    OrderPositionsListener(JTradeOrder jTO) {
        super();
        this.order = jTO;
    }

    /**
     * Saves the current price and quantity text before opening ListViewTable type 1.
     */
    @Override
    public final void onClick(View src) {
        order.savedPrice = order.priceEdit.getText().toString();
        order.savedNumber = order.numberEdit.getText().toString();
        order.launchWithType(ListViewTable.class, 1);
        // A non-zero flag is handed on once as updateFlag = 1 and then cleared, so the next click
        // skips this step unless the flag is set again.
        if (JTradeOrder.flag != 0) {
            order.tradeClient.updateFlag = 1;
            JTradeOrder.flag = 0;
        }
        order.tradeClient.queryPositions(0);
    }
}
