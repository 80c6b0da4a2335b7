/*
 * Leaves the order screen: clears the active request id and pending code, finishes the activity,
 * then resets the order and market view state.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.app.state.MarketSession;
import com.brilaria.util.TradeConfig;

final class OrderExitListener implements View.OnClickListener {
    private JTradeOrder order;

    OrderExitListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        TradeConfig.activeRequestId = 0;
        this.order.tradeClient.pendingCode = "";
        // finish only schedules the close, so the resets after it still run within this click.
        this.order.finish();
        JTradeOrder.bigOpenPending = false;
        this.order.tradeClient.resetOrderState();
        MarketSession.instance.resetView();
    }
}
