/*
 * On every key event, copies the price field into both price buttons unless it shows the "对手价"
 * label; no key is ever consumed.
 */
package com.elrivia.view.trade;

import android.view.KeyEvent;
import android.view.View;

final class PriceSyncKeyListener implements View.OnKeyListener {
    private JTradeOrder order;

    PriceSyncKeyListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // A key listener runs before the view applies the key, so on key down this reads the text
        // from before the keystroke.
        String priceText = this.order.priceEdit.getText().toString();
        if (!priceText.equals("对手价")) {
            this.order.buyPriceButton.setText(priceText);
            this.order.sellPriceButton.setText(priceText);
            return false;
        }
        return false;
    }
}
