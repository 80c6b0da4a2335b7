/*
 * From the transferring screen, starts ListViewTable with type 2 and then asks tradeClient for
 * entrusts beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferringEntrustsListener implements View.OnClickListener {

    private JTradeTransferring transferring;

    TransferringEntrustsListener(JTradeTransferring m) {
        this.transferring = m;
    }

    @Override
    public final void onClick(View src) {
        this.transferring.startActivityWithType(ListViewTable.class, 2);
        this.transferring.tradeClient.queryEntrusts(0);
    }
}
