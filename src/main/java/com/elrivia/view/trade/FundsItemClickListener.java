/*
 * Handles a tap on a funds popup-menu cell: it prints the position to standard output, passes it
 * to handleMenuItem, and then dismisses the popup so the menu closes after each choice.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class FundsItemClickListener implements AdapterView.OnItemClickListener {

    private JTradeFunds funds;

    FundsItemClickListener(JTradeFunds j) {
        this.funds = j;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        System.out.println("jquoteactivity-------------------->" + position);
        this.funds.handleMenuItem(position);
        this.funds.menuPopup.dismiss();
    }
}
