/*
 * Passes JTradeOrder.class to the funds screen's startActivityAndFinish on each click, the same
 * call FundsOpenOrderListener makes.
 */
package com.elrivia.view.trade;

import android.view.View;

final class FundsOpenOrderAltListener implements
        View.OnClickListener {

    private JTradeFunds funds;

    FundsOpenOrderAltListener(JTradeFunds f) {
        super();
        this.funds = f;
    }

    @Override
    public final void onClick(View v) {
        this.funds.startActivityAndFinish(JTradeOrder.class);
    }

}
