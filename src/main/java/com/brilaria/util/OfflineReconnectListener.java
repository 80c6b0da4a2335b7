package com.brilaria.util;

import android.content.DialogInterface;

import com.elrivia.view.market.JMarketView;

/**
 * "重连" of the trade offline dialog: connects and logs in again with the last login's arguments.
 */
final class OfflineReconnectListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JMarketView.currentInstance.dataHelper.setLoginArgs(null);
    }
}
