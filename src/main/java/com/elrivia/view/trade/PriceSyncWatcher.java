package com.elrivia.view.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mirrors the typed price into the buy and sell price buttons on every edit, including when the
 * field is cleared to "".
 */
final class PriceSyncWatcher implements TextWatcher {
    private JTradeOrder order;

    PriceSyncWatcher(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String priceText = this.order.priceEdit.getText().toString();
        // The "对手价" label is not a number, so the two buttons keep their own prices.
        if (!priceText.equals("对手价")) {
            this.order.buyPriceButton.setText(priceText);
            this.order.sellPriceButton.setText(priceText);
        }
    }
}
