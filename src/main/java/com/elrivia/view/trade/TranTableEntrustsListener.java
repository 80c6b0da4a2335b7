/*
 * From the QueryTranTable screen, starts ListViewTable with type 2, then asks tradeClient for
 * entrusts beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TranTableEntrustsListener implements View.OnClickListener {

    private QueryTranTable table;

    TranTableEntrustsListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(View src) {
        this.table.startActivityWithType(ListViewTable.class, 2);
        this.table.tradeClient.queryEntrusts(0);
    }
}
