package com.elrivia.view.trade;

import android.view.View;

/**
 * An empty field steps down from defaultQuantity, not from zero.
 */
final class QuantityStepDownListener implements View.OnClickListener {
    private JTradeOrder order;

    QuantityStepDownListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String quantityText = this.order.quantityEdit.getEditableText().toString();
        this.order.quantityEdit.setText(JTradeOrder.stepDown(quantityText.equals("") ? this.order.defaultQuantity : quantityText));
    }
}
