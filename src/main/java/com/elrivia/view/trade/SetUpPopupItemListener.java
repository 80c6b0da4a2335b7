/*
 * Choice popup for one settings row: the chosen option is stored at that row's slot, the row
 * updated, the list redrawn and the popup closed.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class SetUpPopupItemListener implements AdapterView.OnItemClickListener {
    private final PopupWindow window;
    /**
     * Row index into settings, fixed when the popup is built; pos in onItemClick is the chosen
     * option, so row 2 with option 1 sets settings[2] to 1.
     */
    private final int position;
    private JTradeSetUp setUp;

    SetUpPopupItemListener(JTradeSetUp setUp, int position, PopupWindow window) {
        this.setUp = setUp;
        this.position = position;
        this.window = window;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Written before updateItem, which receives the updated array.
        this.setUp.settings[this.position] = pos;
        JTradeSetUp.updateItem(this.setUp, this.position, this.setUp.settings);
        this.setUp.listAdapter.notifyDataSetChanged();
        this.window.dismiss();
    }
}
