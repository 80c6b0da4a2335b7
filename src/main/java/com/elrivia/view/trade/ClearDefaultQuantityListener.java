/*
 * Click handler that empties the quantity field only while it still shows defaultQuantity, so a
 * value the user typed survives the click.
 */
package com.elrivia.view.trade;

import android.view.View;

final class ClearDefaultQuantityListener implements View.OnClickListener {
    private JTradeOrder order;

    ClearDefaultQuantityListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String quantityText = this.order.numberEdit.getText().toString();
        // This is an exact string match: with default "1", a field of "1" is cleared but "10" or "
        // 1" stays.
        if (quantityText.equals(this.order.defaultQuantity)) {
            this.order.numberEdit.setText("");
        }
    }
}
