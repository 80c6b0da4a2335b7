/*
 * Lowers the hands by one, keeping the text field and seek bar in step.
 */
package com.elrivia.view.trade;

import android.view.View;

//减号监听器//
final class SetUpDecreaseClickListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpDecreaseClickListener(JTradeSetUp paramJTradeSetUp) {
        this.setUp = paramJTradeSetUp;
    }

    public final void onClick(View paramView) {
        int i;
        // An empty field starts from settings[3]; the result stops at 1, so 1 stays 1 rather than
        // becoming 0.
        if (this.setUp.handsEdit.getText().toString().equals(""))
            i = this.setUp.settings[3];
        else
            i = Integer.parseInt(this.setUp.handsEdit.getText().toString());
        int j = i - 1;
        if (j <= 0)
            j = 1;
        this.setUp.handsEdit.setText("" + j);
        this.setUp.handsSeekBar.setProgress(j);
    }
}
