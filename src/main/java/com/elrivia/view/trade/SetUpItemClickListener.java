/*
 * Settings list click handler that passes the setup screen, the clicked row view and its position
 * to showItemPopup.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class SetUpItemClickListener implements AdapterView.OnItemClickListener {
    private JTradeSetUp setUp;

    SetUpItemClickListener(JTradeSetUp setUp) {
        this.setUp = setUp;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JTradeSetUp.showItemPopup(this.setUp, view, position);
    }
}
