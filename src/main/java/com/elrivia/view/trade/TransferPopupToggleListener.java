/*
 * Shows or hides the transfer menu popup. The menu is rebuilt and its adapter refreshed on every
 * click, even when the popup ends up dismissed. With a null popup only that rebuild happens.
 */
package com.elrivia.view.trade;

import android.view.Gravity;
import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

final class TransferPopupToggleListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferPopupToggleListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.transferring.initMenu();
        this.transferring.menuAdapter.notifyDataSetChanged();
        // initMenu runs before this check, so any popup it creates is seen here on the same click.
        if (this.transferring.menuPopup != null) {
            if (this.transferring.menuPopup.isShowing()) {
                this.transferring.menuPopup.dismiss();
            } else {
                // Anchored bottom-left, offset upward by Constants.bottomButtonHeight.
                this.transferring.menuPopup.showAtLocation((View) this.transferring.findViewById(R.id.ViewFlipper01), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
            }
        }
    }
}
