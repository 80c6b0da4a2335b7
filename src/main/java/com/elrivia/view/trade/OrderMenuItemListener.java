/*
 * Menu popup item handler: the position is printed to standard output, passed to handleMenuItem,
 * and the popup dismissed after the handler returns.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class OrderMenuItemListener implements AdapterView.OnItemClickListener {
    private JTradeOrder order;

    OrderMenuItemListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("jquoteactivity-------------------->" + position);
        this.order.handleMenuItem(position);
        this.order.menuPopup.dismiss();
    }
}
