package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

//菜单按钮监听器//
final class ListViewTableMenuClickListener implements View.OnClickListener {
    private ListViewTable table;

    ListViewTableMenuClickListener(ListViewTable paramListViewTable) {
        this.table = paramListViewTable;
    }

    /**
     * The popup is rebuilt and refreshed before its shown state is checked.
     */
    public final void onClick(View paramView) {
        this.table.initMenu();
        this.table.menuAdapter.notifyDataSetChanged();

        if (this.table.menuPopup != null)
            if (this.table.menuPopup.isShowing()) {
                this.table.menuPopup.dismiss();
            }
            else {
                View localView = this.table
                        .findViewById(R.id.mytradetable);
                // 83 is Gravity.BOTTOM | Gravity.LEFT, the same placement QueryTranTable uses,
                // raised by Constants.bottomButtonHeight.
                this.table.menuPopup.showAtLocation(localView, 83, 0,
                        Constants.bottomButtonHeight);
            }
        return;
    }

}
