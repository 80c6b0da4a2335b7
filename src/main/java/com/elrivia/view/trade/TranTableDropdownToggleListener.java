/*
 * Opens and closes the QueryTranTable popup menu held in menuWindow. Each click rebuilds the menu
 * through initMenu and refreshes its adapter, then hides the window if it is showing and shows it
 * otherwise.
 */
package com.elrivia.view.trade;

import android.view.Gravity;
import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

final class TranTableDropdownToggleListener implements View.OnClickListener {

    private QueryTranTable table;

    TranTableDropdownToggleListener(QueryTranTable qT) {
        super();
        this.table = qT;
    }

    @Override
    public final void onClick(View v) {
        this.table.initMenu();
        this.table.menuAdapter.notifyDataSetChanged();

        // When menuWindow is null, the click ends after the adapter refresh and nothing is shown
        // or hidden.
        if (this.table.menuWindow != null) {
            if (this.table.menuWindow.isShowing()) {
                this.table.menuWindow.dismiss();
            } else {
                // Anchored bottom-left of the scroll view's window with a vertical offset of
                // Constants.bottomButtonHeight.
                this.table.menuWindow.showAtLocation((View) this.table.findViewById(R.id.HorizontalScrollView01), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
            }
        }
    }
}
