package com.elrivia.view.market;

import android.view.View;
import android.widget.SeekBar;

import java.util.Timer;

/**
 * Long press on a row's + or - button of JQuoteKLineAverage: steps the row's value every 100 ms
 * (AutoRepeatTask) until the button is released. messageWhat is the row.
 */
final class ClickRepeater implements View.OnLongClickListener {
	JQuoteKLineAverage host;
	View pressedView;
	int value;
	int messageWhat;
	private SeekBar seekBar;
	private View plus;
	private View minus;

	ClickRepeater(JQuoteKLineAverage host, int row, SeekBar seekBar, View plus, View minus) {
		this.host = host;
		this.messageWhat = row;
		this.seekBar = seekBar;
		this.plus = plus;
		this.minus = minus;
	}

	@Override
	public final boolean onLongClick(View view) {
		host.increaseButton = plus;
		host.decreaseButton = minus;
		pressedView = view;
		value = seekBar.getProgress();
		if (host.repeatTimer != null) {
			host.repeatTimer.cancel();
		}
		host.repeatTimer = new Timer();
		host.repeatTimer.schedule(new AutoRepeatTask(this, view), 0, 100);
		return true;
	}
}
