/*
 * Validates the hands typed in the settings popup, caps it at 10, stores it at the chosen settings
 * position and closes the popup.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.PopupWindow;

import com.brilaria.util.AccountKeys;
import com.elrivia.view.ActivityBridge;

//确认监听器//
final class SetUpConfirmClickListener implements View.OnClickListener {
    private JTradeSetUp setUp;
    private final int position;
    private final PopupWindow window;

    SetUpConfirmClickListener(JTradeSetUp paramJTradeSetUp, int paramInt,
            PopupWindow paramPopupWindow) {
        this.setUp = paramJTradeSetUp;
        this.position = paramInt;
        this.window = paramPopupWindow;
    }

    public final void onClick(View paramView) {
        String str = this.setUp.handsEdit.getText().toString();
        // Empty text, "0" or any text AccountKeys.isValid rejects shows an error and leaves the
        // popup open for another try.
        if ((!AccountKeys.isValid(str,false))
                || (str.equals("")) || (str.equals("0"))) {
            ActivityBridge.sendMessage("输入错误，请重输！");
            return;
        }
        int i = Integer.parseInt(this.setUp.handsEdit.getText()
                .toString());
        // Values above 10 are capped with a notice: typing 15 stores 10.
        if (i > 10) {
            i = 10;
            ActivityBridge.sendMessage("默认最大手数为10");
        }
        this.setUp.settings[this.position] = i;
        // updateItem receives the whole settings array, then the list adapter is refreshed so the
        // list redraws.
        JTradeSetUp.updateItem(this.setUp, 3,
                this.setUp.settings);
        this.setUp.listAdapter.notifyDataSetChanged();
        this.window.dismiss();
    }
}
