/*
 * Click handler tied to a JTradeOrder whose onClick takes no action when its view is clicked.
 */
package com.elrivia.view.trade;

import android.view.View;

final class EmptyOrderClickListener implements View.OnClickListener {

    private JTradeOrder order;

    EmptyOrderClickListener(JTradeOrder jTO) {
        super();
        this.order = jTO;
    }

    @Override
    public final void onClick(View src) {
    }
}
