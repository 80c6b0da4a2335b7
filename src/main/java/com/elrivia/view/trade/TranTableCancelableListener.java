/*
 * From the QueryTranTable screen, starts ListViewTable with type 4 and then asks tradeClient for
 * cancelable orders beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TranTableCancelableListener implements View.OnClickListener {

    private QueryTranTable table;

    TranTableCancelableListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(View src) {
        this.table.startActivityWithType(ListViewTable.class, 4);
        this.table.tradeClient.queryCancelableOrders(0);

    }
}
