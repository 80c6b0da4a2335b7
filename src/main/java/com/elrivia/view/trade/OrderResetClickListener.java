/*
 * Returns the order form to its starting state: open position selected, price buttons unpressed
 * and unfocused, quantity panels hidden, price set back to JTradeOrder.counterPrice and quantity
 * set back to the configured default.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.brilaria.util.TradeConfig;

//下单界面重置监听器//
final class OrderResetClickListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderResetClickListener(JTradeOrder paramJTradeOrder) {
        this.order = paramJTradeOrder;
    }

    public final void onClick(View paramView) {
        this.order.buyPriceButton.setFocusable(false);
        this.order.sellPriceButton.setFocusable(false);
        this.order.hideBigOpen = true;
        // Open is checked and both close options are cleared, leaving one of the three radios on.
        this.order.openStoreRadio.setChecked(true);
        this.order.closeStoreRadio.setChecked(false);
        this.order.closeTodayRadio.setChecked(false);
        this.order.buyPriceButton.setPressed(false);
        this.order.sellPriceButton.setPressed(false);
        // The labels are crossed: the buy button shows sellPrice and the sell button shows
        // buyPrice.
        this.order.buyPriceButton.setText(this.order.sellPrice);
        this.order.sellPriceButton.setText(this.order.buyPrice);
        // Both panels are hidden.
        this.order.bigOpenView.setVisibility(View.GONE);
        this.order.bigNumView.setVisibility(View.GONE);
        this.order.priceEdit.setText(JTradeOrder.counterPrice);
        // The quantity resets to the default hands (entrustNumber).
        this.order.numberEdit.setText(String.valueOf(TradeConfig.tradeClient.settings.entrustNumber));
    }
}
