package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class OrderQueryClickListener implements View.OnClickListener {

    private JTradeOrder order;

    OrderQueryClickListener(JTradeOrder jTO) {
        this.order = jTO;
    }

    /**
     * A price of "0", an empty price or the counterparty label is replaced by defaultPrice, or by
     * fallbackPrice when defaultPrice is empty.
     */
    @Override
    public final void onClick(View src) {
        order.resultText.setText("");
        String price = order.priceEdit.getEditableText().toString();
        if (price.equals("0") || price.equals("") || price.equals(JTradeOrder.counterpartyPriceLabel))
        {
            if (!"".equals(order.defaultPrice)) {
                price = order.defaultPrice;
            } else {
                price = order.fallbackPrice;
            }
        }
        // Nothing is sent unless validatePrice accepts the resolved price.
        if (order.validatePrice(price)) {
            ActivityBridge.sendCommand(86);
            // Radio A maps to 0, B to 1 and C to 2. When none is checked, the type stays 0.
            int orderType = 0;
            if (order.radioA.isChecked()) {
                orderType = 0;
            } else if (order.radioB.isChecked()) {
                orderType = 1;
            } else if (order.radioC.isChecked()) {
                orderType = 2;
            }
            order.orderPending = false;
            order.resultText.setVisibility(View.VISIBLE);
            order.resultView.setVisibility(View.VISIBLE);
            // orderType is stored on tradeData as well as passed to placeOrder.
            order.tradeData.orderType = orderType;
            order.tradeData.placeOrder(order.symbol, price, orderType);
        }
    }

}
