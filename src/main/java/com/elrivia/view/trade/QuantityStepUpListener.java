/*
 * Raises the quantity by one step with incrementPrice, the helper used for prices; an empty field
 * steps up from defaultQuantity.
 */
package com.elrivia.view.trade;

import android.view.View;

final class QuantityStepUpListener implements View.OnClickListener {
    private JTradeOrder order;

    QuantityStepUpListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String quantityText = this.order.numberEdit.getEditableText().toString();
        if (quantityText.equals("")) {
            quantityText = this.order.defaultQuantity;
        }
        // No upper limit is checked before the value is written back.
        this.order.numberEdit.setText(JTradeOrder.incrementPrice(quantityText));
    }
}
