package com.elrivia.view.trade;

import android.view.View;

/**
 * Lowers the price by one step.
 */
final class PriceStepDownListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceStepDownListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String priceText = this.order.priceEdit.getEditableText().toString();
        // Same fallback as step-up, but it reads the sell cache first. It then tries the last
        // price, then "0".
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.counterpartyPriceLabel)) {
            if (this.order.sellPriceCache != "-") {
                priceText = this.order.sellPriceCache;
            } else if (this.order.lastPriceCache != "-") {
                priceText = this.order.lastPriceCache;
            } else {
                priceText = "0";
            }
        }
        if (this.order.validatePrice(priceText)) {
            // On the counterparty label, the fallback price is written unstepped.
            if (!this.order.priceEdit.getEditableText().toString().equals(JTradeOrder.counterpartyPriceLabel)) {
                priceText = JTradeOrder.stepDown(priceText);
            }
            this.order.priceEdit.setText(priceText);
            this.order.buyPriceView.setText(priceText);
            this.order.sellPriceView.setText(priceText);
        }
    }
}
