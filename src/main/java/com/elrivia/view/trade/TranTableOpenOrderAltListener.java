/*
 * Passes JTradeOrder.class to QueryTranTable's startActivityAndFinish on each click, the same call
 * TranTableOpenOrderListener makes.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TranTableOpenOrderAltListener implements View.OnClickListener {

    private QueryTranTable table;

    TranTableOpenOrderAltListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(View src) {
        this.table.startActivityAndFinish(JTradeOrder.class);
    }
}
