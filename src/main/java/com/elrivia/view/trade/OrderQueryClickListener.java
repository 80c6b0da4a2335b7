package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class OrderQueryClickListener implements View.OnClickListener {

    private JTradeOrder order;

    OrderQueryClickListener(JTradeOrder jTO) {
        this.order = jTO;
    }

    /**
     * A price of "0", an empty price or the counterparty label is replaced by the counter price of
     * the current direction, or by the current price when that is empty.
     */
    @Override
    public final void onClick(View src) {
        order.bigOpenView.setText("");
        String price = order.priceEdit.getEditableText().toString();
        if (price.equals("0") || price.equals("") || price.equals(JTradeOrder.counterPrice))
        {
            String counter = order.direction == 0 ? order.sellPrice : order.buyPrice;
            if (!"".equals(counter)) {
                price = counter;
            } else {
                price = order.currentPrice;
            }
        }
        // Nothing is sent unless validatePrice accepts the resolved price.
        if (order.checkPrice(price)) {
            ActivityBridge.sendCommand(86);
            // Radio A maps to 0, B to 1 and C to 2. When none is checked, the type stays 0.
            int orderType = 0;
            if (order.openStoreRadio.isChecked()) {
                orderType = 0;
            } else if (order.closeStoreRadio.isChecked()) {
                orderType = 1;
            } else if (order.closeTodayRadio.isChecked()) {
                orderType = 2;
            }
            order.hideBigOpen = false;
            order.bigOpenView.setVisibility(View.VISIBLE);
            order.bigNumView.setVisibility(View.VISIBLE);
            // orderType is stored on tradeClient; queryEnableAmount takes the buy/sell side as its third
            // argument, so the direction goes there.
            order.tradeClient.orderType = orderType;
            order.tradeClient.queryEnableAmount(order.stockCode, price, order.direction);
        }
    }

}
