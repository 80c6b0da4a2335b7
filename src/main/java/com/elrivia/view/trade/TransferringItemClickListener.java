/*
 * Handles a tap on a transferring popup-menu cell: it prints the position to standard output,
 * passes it to handleMenuItem, and then dismisses menuPopup so the menu closes after each choice.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class TransferringItemClickListener implements AdapterView.OnItemClickListener {

    private JTradeTransferring transferring;

    TransferringItemClickListener(JTradeTransferring t) {
        this.transferring = t;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        System.out.println("jquoteactivity-------------------->" + position);
        this.transferring.handleMenuItem(position);
        this.transferring.menuPopup.dismiss();

    }
}
