/*
 * Mirrors the hands seek bar into the text field during and after a drag.
 */
package com.elrivia.view.trade;

import android.widget.SeekBar;

//seekbar监听器//
final class SetUpSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    private JTradeSetUp setUp;

    SetUpSeekBarChangeListener(JTradeSetUp paramJTradeSetUp) {
        this.setUp = paramJTradeSetUp;
    }

    /**
     * A progress of 0 is pushed back to 1, so this handler never leaves the bar or the field at 0.
     */
    public final void onProgressChanged(SeekBar paramSeekBar,
            int paramInt, boolean paramBoolean) {
        int i = 1;
        if (paramInt > 0)
            i = paramInt;
        this.setUp.handsSeekBar.setProgress(i);
        this.setUp.handsEdit.setText("" + i);
    }

    public final void onStartTrackingTouch(
            SeekBar paramSeekBar) {
        int i = this.setUp.handsSeekBar.getProgress();
        this.setUp.handsEdit.setText("" + i);
    }

    /**
     * On release the bar's current value is set again and copied into the field, so both hold the
     * final position.
     */
    public final void onStopTrackingTouch(
            SeekBar paramSeekBar) {
        this.setUp.handsSeekBar
                .setProgress(this.setUp.handsSeekBar.getProgress());
        this.setUp.handsEdit.setText(""
                + this.setUp.handsSeekBar.getProgress());
    }
}
