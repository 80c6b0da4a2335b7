/*
 * Opens and closes the order screen's popup menu. Each click rebuilds the menu through initMenu
 * and refreshes its adapter, then hides the popup if it is showing and shows it otherwise.
 */
package com.elrivia.view.trade;

import android.view.Gravity;
import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

final class OrderDropdownToggleListener implements View.OnClickListener {

    private JTradeOrder order;

    OrderDropdownToggleListener(JTradeOrder jTO) {
        super();
        this.order = jTO;
    }

    @Override
    public final void onClick(View v) {
        this.order.initMenu();
        this.order.menuAdapter.notifyDataSetChanged();
        // When menuPopup is null, the click ends after the adapter refresh and nothing is shown or
        // hidden.
        if (this.order.menuPopup != null)
        {
            if (this.order.menuPopup.isShowing()) {
                this.order.menuPopup.dismiss();
            } else {
                // Anchored bottom-left with a vertical offset of Constants.bottomButtonHeight.
                this.order.menuPopup.showAtLocation((View) this.order.findViewById(R.id.LinearLayout05), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
            }
        }
    }
}
