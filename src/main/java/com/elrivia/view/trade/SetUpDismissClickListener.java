/*
 * Closes the popup it was built with, without saving: unlike the confirm listener it writes
 * nothing to settings.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.PopupWindow;

//弹窗取消监听器//
final class SetUpDismissClickListener implements View.OnClickListener {
    private JTradeSetUp setUp;
    private final PopupWindow window;

    SetUpDismissClickListener(JTradeSetUp paramJTradeSetUp,
            PopupWindow paramPopupWindow) {
        this.setUp = paramJTradeSetUp;
        this.window = paramPopupWindow;
    }

    public final void onClick(View paramView) {
        this.window.dismiss();
    }
}
