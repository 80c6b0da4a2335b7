/*
 * Each of the three rows links a seek bar, a value label and plus / minus buttons. A tap goes to
 * SeekBarStepListener, a drag to AverageSeekBarListener, and a long press to a ClickRepeater that
 * schedules AutoRepeatTask on repeatTimer. That single timer is shared by all rows: a new long
 * press cancels the previous one, and onDestroy cancels whatever remains. Values are read from the
 * store in onCreate and written back only by save.
 */
package com.elrivia.view.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.state.KlineSettingsStore;
import com.app.state.ServiceHub;
import com.app.state.calc.IndicatorCalculator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.zscfandroid_minfujinye.R;

import java.util.Timer;

/**
 * The periods of the three price MA lines (1..100), each on a seek bar with - and + buttons that
 * repeat while held. Saved to KlineSettingsStore (kline1..3), which the chart reads; saving recomputes the
 * loaded K-line's MA lines.
 */
public class JQuoteKLineAverage extends ActivityInterface {
	/**
	 * Step directions passed to SeekBarStepListener for the plus and minus buttons.
	 */
	int modeIncrease = 1;
	int modeDecrease = 2;
	/**
	 * The plus and minus buttons of the row that was long-pressed most recently, set by
	 * ClickRepeater.
	 */
	View increaseButton;
	View decreaseButton;
	/**
	 * One timer for the whole screen, replaced on each long press.
	 */
	Timer repeatTimer;
	private SeekBar[] seekBars = new SeekBar[3];
	private TextView[] labels = new TextView[3];

	// Repeated steps arrive here: what is the row, arg1 the new value.
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.what indexes both arrays, so it must be a row index from 0 to 2, as given to
			// ClickRepeater.
			seekBars[msg.what].setProgress(msg.arg1);
			labels[msg.what].setText(String.valueOf(msg.arg1));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_klineaverage);
		setTitle("K线参数");
		KlineSettingsStore store = TradeConfig.tradeClient.klineSettings;
		// The order matches the rows of rowIds.
		int[] values = { store.kline1, store.kline2, store.kline3 };
		// Columns are seek bar, label, plus and minus, and the loop below reads them by that
		// index.
		int[][] rowIds = { { R.id.seekma1, R.id.tvma1, R.id.btnma1plus, R.id.btnma1minus },
				{ R.id.seekma2, R.id.tvma2, R.id.btnma2plus, R.id.btnma2minus },
				{ R.id.seekma3, R.id.tvma3, R.id.btnma3plus, R.id.btnma3minus } };
		for (int i = 0; i < 3; i++) {
			seekBars[i] = (SeekBar) findViewById(rowIds[i][0]);
			labels[i] = (TextView) findViewById(rowIds[i][1]);
			View plus = findViewById(rowIds[i][2]);
			View minus = findViewById(rowIds[i][3]);
			seekBars[i].setMax(100);
			// The progress is set before the listener is attached, so the stored value does not
			// reach AverageSeekBarListener; the label is set directly instead.
			seekBars[i].setProgress(values[i]);
			labels[i].setText(String.valueOf(values[i]));
			seekBars[i].setOnSeekBarChangeListener(new AverageSeekBarListener(this, labels[i]));
			plus.setOnClickListener(new SeekBarStepListener(this, seekBars[i], labels[i], modeIncrease));
			minus.setOnClickListener(new SeekBarStepListener(this, seekBars[i], labels[i], modeDecrease));
			// Plus and minus of a row share one repeater, which keeps the pressed view to tell
			// which button is held.
			ClickRepeater repeater = new ClickRepeater(this, i, seekBars[i], plus, minus);
			plus.setOnLongClickListener(repeater);
			minus.setOnLongClickListener(repeater);
		}
		((Button) findViewById(R.id.btnklineaveragesave)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		((Button) findViewById(R.id.btnklineaverageback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// A seek bar at 0 counts as 1, as its label shows.
	final void save() {
		KlineSettingsStore store = TradeConfig.tradeClient.klineSettings;
		store.kline1 = Math.max(1, seekBars[0].getProgress());
		store.kline2 = Math.max(1, seekBars[1].getProgress());
		store.kline3 = Math.max(1, seekBars[2].getProgress());
		// Must come before the recompute, which reads the ServiceHub.sizeTable that this call
		// sets.
		store.save();
		// the loaded K-line's MA lines take the new periods (store.save sets ServiceHub.sizeTable)
		IndicatorCalculator calc = new IndicatorCalculator(
				JMarketView.currentInstance.quoteView.marketSession.klineLoader.getKlineData());
		calc.computeFrom(0, ServiceHub.sizeTable);
		calc.computeTo(0, ServiceHub.sizeTable);
		TradeDialogs.showToast(getBaseContext(), "保存成功，已生效！");
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops any repeat still running, so no more steps are sent after the screen is gone.
		if (repeatTimer != null) {
			repeatTimer.cancel();
		}
		super.onDestroy();
	}
}
