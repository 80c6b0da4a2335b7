/*
 * Mirrors a SeekBar's value in a TextView label. The label is updated when a drag starts and on
 * every change, and nothing happens when the drag stops.
 */
package com.elrivia.view.market;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 进度条改变事件监听器
 */

final class AverageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private JQuoteKLineAverage average;
	private TextView label;

	public AverageSeekBarListener(JQuoteKLineAverage average, TextView label) {
		this.average = average;
		this.label = label;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 拖动开始响应,显示当前的平均数进度
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Shows the raw progress, so a bar resting at 0 shows 0 here.
		label.setText(new StringBuilder(String.valueOf(seekBar.getProgress()))
				.toString());
	}

	/**
	 * 拖动时响应,显示当前的平均数进度
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A progress of 0 is shown as 1; the bar's own value stays 0.
		if (progress == 0) {
			progress = 1;
		}
		this.label.setText(new StringBuilder(String.valueOf(progress))
				.toString());
	}
}
