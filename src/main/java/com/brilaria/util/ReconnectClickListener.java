/*
 * Handles the reconnect button of the market-server disconnect dialog by allowing the current
 * market view to start again and restarting its full feed.
 */
package com.brilaria.util;

import android.content.DialogInterface;

import com.elrivia.view.market.JMarketView;

final class ReconnectClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JMarketView.currentInstance.allowStart = true;
        JMarketView.currentInstance.quoteView.marketSession.fullFeed.restart();
    }
}
