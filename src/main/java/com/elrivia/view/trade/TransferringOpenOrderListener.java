/*
 * Passes JTradeOrder.class to the transferring screen's startActivityAndFinish on each click, as
 * TransferringOpenOrderAltListener also does.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferringOpenOrderListener implements View.OnClickListener {

    private JTradeTransferring transferring;

    TransferringOpenOrderListener(JTradeTransferring jTT) {
        super();
        this.transferring = jTT;
    }

    @Override
    public final void onClick(View src) {
        this.transferring.startActivityAndFinish(JTradeOrder.class);
    }
}
