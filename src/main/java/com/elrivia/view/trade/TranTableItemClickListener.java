/*
 * Handles a tap on a QueryTranTable menu cell: it prints the position to standard output, passes
 * it to onMenuItemSelected, and then dismisses menuWindow so the menu closes after each choice.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class TranTableItemClickListener implements AdapterView.OnItemClickListener {

    private QueryTranTable table;

    TranTableItemClickListener(QueryTranTable j) {
        this.table = j;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        System.out.println("jquoteactivity-------------------->" + position);
        this.table.onMenuItemSelected(position);
        this.table.menuWindow.dismiss();
    }
}
