/*
 * Dialog button handler for the QueryTranTable screen; its onClick takes no action of its own,
 * whichever button is pressed.
 */
package com.elrivia.view.trade;

import android.content.DialogInterface;

final class TranTableEmptyDialogListener implements DialogInterface.OnClickListener
{

    private QueryTranTable table;

    TranTableEmptyDialogListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
