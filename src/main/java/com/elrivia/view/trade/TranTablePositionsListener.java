/*
 * From the QueryTranTable screen, starts ListViewTable with type 1, then asks tradeClient for
 * positions beginning at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TranTablePositionsListener implements View.OnClickListener {

    private QueryTranTable table;

    TranTablePositionsListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(View src) {
        this.table.startActivityWithType(ListViewTable.class, 1);
        this.table.tradeClient.queryPositions(0);
    }
}
