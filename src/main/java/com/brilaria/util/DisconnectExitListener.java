package com.brilaria.util;

import android.content.DialogInterface;

import com.elrivia.view.market.JMarketView;

/**
 * The button that leaves the app on the quote-side dialogs: "退出" on disconnect and connection
 * errors, "确定" when kicked off (the user logs in again on the next start).
 */
final class DisconnectExitListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JMarketView.currentInstance.exitApp();
    }
}
