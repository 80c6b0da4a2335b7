package com.elrivia.view.trade;

import android.view.View;

/**
 * Raises the price by one step.
 */
final class PriceStepUpListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceStepUpListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String priceText = this.order.priceEdit.getEditableText().toString();
        // "0", empty or the counterparty label fall back to the buy cache, then the last price,
        // then "0".
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.counterpartyPriceLabel)) {
            if (this.order.buyPriceCache != "-") {
                priceText = this.order.buyPriceCache;
            } else if (this.order.lastPriceCache != "-") {
                priceText = this.order.lastPriceCache;
            } else {
                priceText = "0";
            }
        }
        // A price that fails validation changes nothing.
        if (this.order.validatePrice(priceText)) {
            // When the field shows the counterparty label, the fallback price is written
            // unstepped.
            if (!this.order.priceEdit.getEditableText().toString().equals(JTradeOrder.counterpartyPriceLabel)) {
                priceText = JTradeOrder.stepUp(priceText);
            }
            this.order.priceEdit.setText(priceText);
            this.order.buyPriceView.setText(priceText);
            this.order.sellPriceView.setText(priceText);
        }
    }
}
