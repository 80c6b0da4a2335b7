/*
 * Raises the hands by one, keeping the text field and seek bar in step.
 */
package com.elrivia.view.trade;

import android.view.View;

//加号监听器//
final class SetUpIncreaseClickListener implements View.OnClickListener {
    private JTradeSetUp setUp;

    SetUpIncreaseClickListener(JTradeSetUp jTradeSetUp) {
        this.setUp = jTradeSetUp;
    }

    public final void onClick(View paramView) {
        int i;
        if (this.setUp.handsEdit.getText().toString().equals(""))
            i = this.setUp.settings[3];
        else
            i = Integer.parseInt(this.setUp.handsEdit.getText().toString());
        // Starts from settings[3] when the field is empty and caps at 10: 10 plus one stays 10,
        // matching the confirm limit.
        int j = i + 1;
        if (j > 10)
            j = 10;
        this.setUp.handsEdit.setText("" + j);
        this.setUp.handsSeekBar.setProgress(j);
    }
}
