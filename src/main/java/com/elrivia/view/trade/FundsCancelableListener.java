/*
 * Launches ListViewTable with type 4 from the funds screen, then asks the funds session for
 * cancelable orders starting at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class FundsCancelableListener implements View.OnClickListener {

    private JTradeFunds funds;

    FundsCancelableListener(JTradeFunds jTF) {
        this.funds = jTF;
    }

    @Override
    public final void onClick(View v) {
        this.funds.launchWithType(ListViewTable.class, 4);
        this.funds.session.queryCancelableOrders(0);
    }
}
