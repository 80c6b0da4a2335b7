/*
 * Click handler that opens the order screen through startActivityAndFinish, passing JTradeOrder as
 * the target.
 */
package com.elrivia.view.trade;

import android.view.View;

final class SetUpOrderOpenListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpOrderOpenListener(JTradeSetUp setUp) {
        this.setUp = setUp;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.setUp.startActivityAndFinish(JTradeOrder.class);
    }
}
