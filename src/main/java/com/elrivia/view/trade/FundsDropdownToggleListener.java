/*
 * Opens and closes the funds screen's popup menu. Each click rebuilds the menu through initMenu
 * and refreshes its adapter, then hides the popup if it is showing and shows it otherwise.
 */
package com.elrivia.view.trade;

import android.view.Gravity;
import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

final class FundsDropdownToggleListener implements View.OnClickListener {

    private JTradeFunds funds;

    FundsDropdownToggleListener(JTradeFunds j) {
        super();
        this.funds = j;
    }

    @Override
    public final void onClick(View v) {
        this.funds.initMenu();
        this.funds.menuAdapter.notifyDataSetChanged();
        // When menuPopup is null, the click ends after the adapter refresh and nothing is shown or
        // hidden.
        if (this.funds.menuPopup != null)
        {
            if (this.funds.menuPopup.isShowing()) {
                this.funds.menuPopup.dismiss();
            } else {
                // Anchored bottom-left with a vertical offset of Constants.bottomButtonHeight.
                this.funds.menuPopup.showAtLocation((View) this.funds.findViewById(R.id.tablelayout01), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
            }
        }
    }
}
