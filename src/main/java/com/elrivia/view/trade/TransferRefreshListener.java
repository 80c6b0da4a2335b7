/*
 * Refresh button on the transfer screen: sends command 86, then asks the trade client for the
 * balance.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class TransferRefreshListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferRefreshListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActivityBridge.sendCommand(86);
        this.transferring.tradeClient.queryBalance();
    }
}
