/*
 * Returns to the order screen: tradeModel.selectedRow is set to 1 before JTradeOrder is started
 * and this table is finished.
 */
package com.elrivia.view.trade;

import android.view.View;

//返回下单界面监听器//
final class ListViewTableOpenOrderClickListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewTableOpenOrderClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    public final void onClick(View paramView) {
        this.table.tradeModel.selectedRow = 1;
        this.table.startActivityAndFinish(JTradeOrder.class);
    }
}
