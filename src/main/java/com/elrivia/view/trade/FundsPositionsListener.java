/*
 * Launches ListViewTable with type 1 from the funds screen, then requests positions from the
 * session starting at index 0.
 */
package com.elrivia.view.trade;

import android.view.View;

final class FundsPositionsListener implements View.OnClickListener {

    private JTradeFunds funds;

    FundsPositionsListener(JTradeFunds j) {
        this.funds = j;
    }

    @Override
    public final void onClick(View src) {
        this.funds.launchWithType(ListViewTable.class, 1);
        this.funds.session.queryPositions(0);
    }
}
