/*
 * Lowers the order price by one step and writes the result into the price field and both price
 * buttons.
 */
package com.elrivia.view.trade;

import android.view.View;

final class PriceStepDownListener implements View.OnClickListener {
    private JTradeOrder order;

    PriceStepDownListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String priceText = this.order.priceEdit.getEditableText().toString();
        // A "0", empty or counter-price field starts from sellPrice, else currentPrice, else "0";
        // "-" marks a missing quote. Example: empty field, sellPrice "-", currentPrice "3500"
        // gives start "3500".
        if (priceText.equals("0") || priceText.equals("") || priceText.equals(JTradeOrder.counterPrice)) {
            if (!"-".equals(this.order.sellPrice)) {
                priceText = this.order.sellPrice;
            } else if (!"-".equals(this.order.currentPrice)) {
                priceText = this.order.currentPrice;
            } else {
                priceText = "0";
            }
        }
        if (this.order.checkPrice(priceText)) {
            // The field is read again here, so when it showed counterPrice the fallback price is
            // written unstepped; only a real typed price is decremented.
            if (!this.order.priceEdit.getEditableText().toString().equals(JTradeOrder.counterPrice)) {
                priceText = JTradeOrder.decrementPrice(priceText);
            }
            this.order.priceEdit.setText(priceText);
            this.order.buyPriceButton.setText(priceText);
            this.order.sellPriceButton.setText(priceText);
        }
    }
}
