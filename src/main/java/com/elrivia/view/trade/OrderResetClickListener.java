package com.elrivia.view.trade;

import android.view.View;

import com.brilaria.util.TradeConfig;

//下单界面重置监听器//
final class OrderResetClickListener implements View.OnClickListener {
    private JTradeOrder order;

    /**
     * Puts the order form back to its defaults.
     */
    OrderResetClickListener(JTradeOrder paramJTradeOrder) {
        this.order = paramJTradeOrder;
    }

    public final void onClick(View paramView) {
        this.order.buyButton.setFocusable(false);
        this.order.sellButton.setFocusable(false);
        this.order.resetFlag = true;
        this.order.radioBuy.setChecked(true);
        this.order.radioSell.setChecked(false);
        this.order.radioMarket.setChecked(false);
        this.order.buyButton.setPressed(false);
        this.order.sellButton.setPressed(false);
        this.order.buyButton.setText(this.order.buyLabel);
        this.order.sellButton.setText(this.order.sellLabel);
        // 8 is View.GONE, so both panels are hidden.
        this.order.upperPanel.setVisibility(8);
        this.order.lowerPanel.setVisibility(8);
        this.order.priceLabelView.setText(JTradeOrder.counterpartyPriceLabel);
        // The quantity resets to the grid table's totalLength.
        this.order.quantityView.setText(String.valueOf(TradeConfig.tradeClient.gridTable.totalLength));
    }
}
