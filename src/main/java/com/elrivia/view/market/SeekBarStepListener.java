/*
 * Step button for a seek bar: each click moves progress one step in the listener's mode and
 * mirrors the value into a text view.
 */
package com.elrivia.view.market;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

final class SeekBarStepListener implements View.OnClickListener {

	private SeekBar seekBar;
	private TextView valueText;
	private int mode;

	private JQuoteKLineAverage average;

	public SeekBarStepListener(JQuoteKLineAverage average, SeekBar seekBar, TextView valueText, int mode) {
		super();
		this.average = average;
		this.seekBar = seekBar;
		this.valueText = valueText;
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {

		int progress = seekBar.getProgress();
		// Increase caps at 100 and decrease floors at 1, so progress 1 stays 1; any other mode
		// rewrites the same value.
		if (mode == average.modeIncrease) {
			progress++;

			if (progress > 100) {
				progress = 100;
			}
		} else if (mode == average.modeDecrease) {
			progress--;
			if (progress <= 0) {
				progress = 1;
			}
		}
		seekBar.setProgress(progress);
		valueText.setText(progress + "");
	}
}
