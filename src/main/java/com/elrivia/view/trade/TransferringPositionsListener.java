/*
 * From the transferring screen, starts ListViewTable with type 1 and then asks tradeClient for
 * positions beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferringPositionsListener implements View.OnClickListener {

    private JTradeTransferring transferring;

    TransferringPositionsListener(JTradeTransferring t) {
        this.transferring = t;
    }

    @Override
    public final void onClick(View src) {
        this.transferring.startActivityWithType(ListViewTable.class, 1);
        this.transferring.tradeClient.queryPositions(0);
    }
}
