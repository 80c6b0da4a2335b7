/*
 * Touch handler that empties the price field on every touch event, whatever its action.
 */
package com.elrivia.view.trade;

import android.view.MotionEvent;
import android.view.View;

final class ClearPriceOnTouchListener implements View.OnTouchListener {
    private JTradeOrder order;

    ClearPriceOnTouchListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        this.order.priceEdit.setText("");
        // Returning false leaves the event unconsumed, so the field's own touch handling still
        // runs.
        return false;
    }
}
