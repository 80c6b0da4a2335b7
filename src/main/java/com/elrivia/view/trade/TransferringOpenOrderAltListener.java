/*
 * Passes JTradeOrder.class to the transferring screen's startActivityAndFinish on each click, the
 * same call TransferringOpenOrderListener makes.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferringOpenOrderAltListener implements
        View.OnClickListener {

    private JTradeTransferring transferring;

    TransferringOpenOrderAltListener(JTradeTransferring jTT) {
        super();
        this.transferring = jTT;
    }

    @Override
    public final void onClick(View src) {
        this.transferring.startActivityAndFinish(JTradeOrder.class);
    }
}
