/*
 * Toggles the table's popup menu from a menu button. The menu is rebuilt and its adapter refreshed
 * first, then a showing popup is dismissed or a hidden one is shown over the mytradetable view.
 */
package com.elrivia.view.trade;

import android.view.Gravity;
import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

//菜单按钮监听器//
final class ListViewTableMenuClickListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewTableMenuClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    public final void onClick(View paramView) {
        this.table.initMenu();
        this.table.menuAdapter.notifyDataSetChanged();

        // The else below pairs with the isShowing test, so when menuPopup is null the click only
        // rebuilds the menu and shows nothing.
        if (this.table.menuPopup != null)
            if (this.table.menuPopup.isShowing()) {
                this.table.menuPopup.dismiss();
            }
            else {
                View localView = this.table
                        .findViewById(R.id.mytradetable);
                // Bottom-left, the same placement QueryTranTable uses,
                // raised by Constants.bottomButtonHeight.
                this.table.menuPopup.showAtLocation(localView, Gravity.BOTTOM | Gravity.LEFT, 0,
                        Constants.bottomButtonHeight);
            }
        return;
    }

}
