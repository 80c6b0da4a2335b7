/*
 * Raises the order price by one step and writes the result into the price field and both price
 * buttons.
 */
package com.elrivia.view.trade;

import android.view.View;

final class PriceStepUpListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceStepUpListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String priceText = this.order.priceEdit.getEditableText().toString();
        // A "0", empty or counter-price field starts from buyPrice, else currentPrice, else "0";
        // "-" marks a missing quote. Example: field "0", buyPrice "12.5" gives start "12.5".
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.counterPrice)) {
            if (!"-".equals(this.order.buyPrice)) {
                priceText = this.order.buyPrice;
            } else if (!"-".equals(this.order.currentPrice)) {
                priceText = this.order.currentPrice;
            } else {
                priceText = "0";
            }
        }
        if (this.order.checkPrice(priceText)) {
            // The field is read again, so a counterPrice field is replaced by the fallback price
            // without a step; a typed price is incremented.
            if (!this.order.priceEdit.getEditableText().toString().equals(JTradeOrder.counterPrice)) {
                priceText = JTradeOrder.incrementPrice(priceText);
            }
            this.order.priceEdit.setText(priceText);
            this.order.buyPriceButton.setText(priceText);
            this.order.sellPriceButton.setText(priceText);
        }
    }
}
