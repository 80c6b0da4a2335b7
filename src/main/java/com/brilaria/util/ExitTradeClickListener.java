package com.brilaria.util;

import android.content.DialogInterface;

import com.elrivia.view.ActivityBridge;

/**
 * Listener for the "退出交易" button on the offline dialog.
 */
final class ExitTradeClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Sends a fixed command code; nothing else runs on this button.
        ActivityBridge.sendCommand(34849);
    }
}
