package com.brilaria.util;

import android.content.DialogInterface;

/**
 * "确定" of the server message dialog: closes it.
 */
final class ServerMessageListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
