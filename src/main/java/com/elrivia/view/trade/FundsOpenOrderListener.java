/*
 * Passes JTradeOrder.class to the funds screen's startActivityAndFinish on each click, as
 * FundsOpenOrderAltListener also does.
 */
package com.elrivia.view.trade;

import android.view.View;

final class FundsOpenOrderListener implements View.OnClickListener {

    private JTradeFunds funds;

    FundsOpenOrderListener(JTradeFunds f) {
        super();
        this.funds = f;
    }

    @Override
    public final void onClick(View src) {
        this.funds.startActivityAndFinish(JTradeOrder.class);
    }
}
