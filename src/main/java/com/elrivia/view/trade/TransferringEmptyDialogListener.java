/*
 * Dialog button handler for the transferring screen; its onClick takes no action of its own,
 * whichever dialog button is pressed.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

final class TransferringEmptyDialogListener implements
        DialogInterface.OnClickListener {

    private JTradeTransferring transferring;

    TransferringEmptyDialogListener(JTradeTransferring jTT) {
        super();
        this.transferring = jTT;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
