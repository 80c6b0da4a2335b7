/*
 * Toggles the soft keyboard and clears the counter-price label from the price field so a number
 * can be typed.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SoftInputToggleListener implements View.OnClickListener {
    private JTradeOrder order;

    SoftInputToggleListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ((InputMethodManager) this.order.getSystemService("input_method")).toggleSoftInput(0, 2);
        if (this.order.priceEdit.getText().toString().equals("对手价")) {
            this.order.priceEdit.setText("");
        }
    }
}
