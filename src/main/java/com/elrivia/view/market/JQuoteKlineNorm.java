/*
 * Shows an activity with two wheels, one of indicator names loaded from the trade client and one
 * of period labels, each starting at the position of ChartConfig's current indicator or period.
 * onCreate and onConfigurationChanged both choose a portrait or landscape layout and then run
 * bindViews, initWheels and bindListeners in that order, because the wheels and buttons must be
 * looked up in the new layout before adapters and listeners can attach to them. Every button and
 * wheel listener is built with this activity. The static helpers clear pending, set dirty and turn
 * indicator or period codes into wheel positions.
 */
package com.elrivia.view.market;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;

import com.app.state.ChartConfig;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityInterface;
import com.zscfandroid_minfujinye.R;

/**
 * Lets the user pick a chart indicator and a period on two wheels. indicatorWheel lists indicator
 * names and periodWheel lists the R.array.Cycle labels.
 */
public class JQuoteKlineNorm extends ActivityInterface{
	WheelView indicatorWheel;
	WheelView periodWheel;

	private Button saveButton;
	private Button defaultButton;
	private Button changeButton;
	private Button returnButton;
	
	private String indicatorLabels[];
	private String cycleLabels[];
	
	/**
	 * Wheel position of ChartConfig.period, computed once in onCreate and not recomputed after a
	 * rotation.
	 */
	int selectedIndex;
	/**
	 * Cleared by applyPending; dirty is set by markDirty and is never cleared in this class.
	 */
	boolean pending = false;
	boolean dirty = false;

	@Override
	public final void onStep(int step) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than portrait or landscape keeps the current layout, and the views
		// are still rebound from it.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_norm);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_norm);
		}
		
		// setContentView replaced every view, so the fields must point at the new wheels and
		// buttons before initWheels and bindListeners use them.
		bindViews();
		initWheels();
		bindListeners();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_norm);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_norm);
		}
		selectedIndex = indexOfPeriod(ChartConfig.period);
		
		bindViews();
		initWheels();
		bindListeners();

	}
	
	private void initWheels() {
		// The wheel position comes from ChartView.indicatorCodes, so the label at index i is the
		// one shown for code indicatorCodes[i].
		indicatorLabels = TradeConfig.tradeClient.klineNorms.allLoadNames;
		cycleLabels = getResources().getStringArray(R.array.Cycle);
		
		this.indicatorWheel.setAdapter(new QuoteChoiceAdapter(this, indicatorLabels));
		// An indicator code that is not found gives position 0, so the first name is shown.
		this.indicatorWheel.setCurrentItem(indexOfIndicator(ChartConfig.indicator));
		
		this.periodWheel.setAdapter(new QuoteChoiceAdapter(this, cycleLabels));		
		this.periodWheel.setCurrentItem(indexOfPeriod(ChartConfig.period));		
		
	}

	private void bindViews() {
		this.indicatorWheel = (WheelView) this.findViewById(R.id.hour);
		this.periodWheel = (WheelView) this.findViewById(R.id.mins);

		this.saveButton = (Button) this.findViewById(R.id.btnnormsave);
		this.defaultButton = (Button) this.findViewById(R.id.btndefault);
		this.changeButton = (Button) this.findViewById(R.id.btnnormchange);
		this.returnButton = (Button) this.findViewById(R.id.btnreturn);
		
	}

	private void bindListeners() {
		this.defaultButton.setOnClickListener(new KLineNormRefreshClickListener(this));
		this.saveButton.setOnClickListener(new KLineNormConfirmClickListener(this));
		this.changeButton.setOnClickListener(new KLineNormSetupClickListener(this));
		this.returnButton.setOnClickListener(new KLineNormCloseClickListener(this));

		// The same listener instance serves both wheels, and the same is true of the scroll
		// listener below.
		WheelChangeListener wheelListener = new WheelChangeListener(this);

		this.indicatorWheel.addChangingListener(wheelListener);
		this.periodWheel.addChangingListener(wheelListener);

		WheelScrollListener scrolledListener = new WheelScrollListener(this);

		this.indicatorWheel.addScrollingListener(scrolledListener);
		this.periodWheel.addScrollingListener(scrolledListener);
	}

	// Wheel position of the default indicator code 440.
	static int defaultIndicatorIndex() {
		return indexOfIndicator(440);
	}

	static void markDirty(JQuoteKlineNorm norm) {
		norm.dirty = true;
	}

	// A wheel stopped scrolling: the change held back while it scrolled now counts.
	static void applyPending(JQuoteKlineNorm norm) {
		// pending is cleared before the change is counted through markDirty.
		norm.pending = false;
		markDirty(norm);
	}

	/**
	 * Linear search that returns the first matching position, or 0 when the code is absent, so an
	 * absent code and a code stored at index 0 look the same.
	 */
	static int indexOfIndicator(int code) {
		for (int i = 0; i < ChartView.indicatorCodes.length; i++) {
			if (ChartView.indicatorCodes[i] == code) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same search over ChartView.defaultPeriods, also falling back to position 0.
	 */
	private static int indexOfPeriod(int period) {
		for (int i = 0; i < ChartView.defaultPeriods.length; i++) {
			if (ChartView.defaultPeriods[i] == period) {
				return i;
			}
		}
		return 0;
	}


}
