/*
 * Launches ListViewTable with type 2 from the funds screen, then asks the session for entrusts
 * starting at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class FundsEntrustsListener implements View.OnClickListener {

    private JTradeFunds funds;

    FundsEntrustsListener(JTradeFunds jTF) {
        this.funds = jTF;
    }

    @Override
    public final void onClick(View v) {
        this.funds.launchWithType(ListViewTable.class, 2);
        this.funds.session.queryEntrusts(0);
    }
}
