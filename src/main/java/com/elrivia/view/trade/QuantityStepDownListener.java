package com.elrivia.view.trade;

import android.view.View;

/**
 * An empty field steps down from defaultQuantity, not from zero, and 1 is not stepped below.
 */
final class QuantityStepDownListener implements View.OnClickListener {
    private JTradeOrder order;

    QuantityStepDownListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String quantityText = this.order.numberEdit.getEditableText().toString();
        if (quantityText.equals("")) {
            quantityText = this.order.defaultQuantity;
        }
        // A quantity of 1 is the floor.
        if (!quantityText.equals("1")) {
            this.order.numberEdit.setText(JTradeOrder.decrementPrice(quantityText));
        }
    }
}
