/*
 * From the transferring screen, starts ListViewTable with type 4 and then asks tradeClient for
 * cancelable orders beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferringCancelableListener implements View.OnClickListener {

    private JTradeTransferring transferring;

    TransferringCancelableListener(JTradeTransferring jTT) {
        super();
        this.transferring = jTT;
    }

    @Override
    public final void onClick(View v) {
        this.transferring.startActivityWithType(ListViewTable.class, 4);
        this.transferring.tradeClient.queryCancelableOrders(0);
    }
}
