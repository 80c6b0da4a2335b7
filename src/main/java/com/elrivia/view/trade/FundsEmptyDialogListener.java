/*
 * Dialog button handler for the funds screen; its onClick takes no action of its own, whichever
 * button is pressed.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

final class FundsEmptyDialogListener implements
        DialogInterface.OnClickListener {

    private JTradeFunds funds;

    FundsEmptyDialogListener(JTradeFunds jTF) {
        super();
        this.funds = jTF;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
