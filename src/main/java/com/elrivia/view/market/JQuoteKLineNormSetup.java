package com.elrivia.view.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.state.KlineNormPrefs;
import com.brilaria.util.ChartLabels;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.zscfandroid_minfujinye.R;

/**
 * Chooses which indicators the K-line chart steps through, and in which order. All indicators
 * (names in codes, indicator codes in ids) and the checked ones are kept in the KlineNormPrefs
 * store; saving also hands them to the chart.
 */
public class JQuoteKLineNormSetup extends ActivityInterface {
	IndicatorSetupAdapter adapter;
	String[] codes;
	int[] ids;
	int[] selectedIds;
	String[] selectedNames;
	int changeCount = 0;
	View clickedView;

	// Row of the indicator whose code is viewId; 0 when none matches.
	static int indexOfId(JQuoteKLineNormSetup setup, int viewId) {
		for (int i = 0; i < setup.ids.length; i++) {
			if (setup.ids[i] == viewId) {
				return i;
			}
		}
		return 0;
	}

	// Moves the clicked row up one place.
	static void moveClickedUp(JQuoteKLineNormSetup setup) {
		setup.changeCount++;
		int index = indexOfId(setup, setup.clickedView.getId());
		if (index <= 0) {
			TradeDialogs.showToast(setup.getBaseContext(), "已经是第一项");
		} else {
			setup.swap(index - 1, index);
		}
	}

	// Moves the clicked row down one place.
	static void moveClickedDown(JQuoteKLineNormSetup setup) {
		setup.changeCount++;
		int index = indexOfId(setup, setup.clickedView.getId());
		if (index >= setup.ids.length - 1) {
			TradeDialogs.showToast(setup.getBaseContext(), "已经是最后一项！");
		} else {
			setup.swap(index, index + 1);
		}
	}

	private void swap(int a, int b) {
		String name = codes[a];
		codes[a] = codes[b];
		codes[b] = name;
		int id = ids[a];
		ids[a] = ids[b];
		ids[b] = id;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Saves the order and the checked indicators in display order, gives them to the chart, shows
	 * message and closes.
	 */
	static void saveSelection(JQuoteKLineNormSetup setup, String message) {
		int[] checkedIds = new int[setup.selectedIds.length];
		String[] checkedNames = new String[setup.selectedIds.length];
		int count = 0;
		for (int i = 0; i < setup.ids.length; i++) {
			for (int selectedId : setup.selectedIds) {
				if (setup.ids[i] == selectedId) {
					checkedIds[count] = setup.ids[i];
					checkedNames[count] = setup.codes[i];
					count++;
				}
			}
		}
		KlineNormPrefs store = TradeConfig.tradeClient.klineNorms;
		store.allLoadNames = setup.codes;
		store.allLoadSorts = setup.ids;
		store.focuSorts = checkedIds;
		store.focuNames = checkedNames;
		store.save();
		ChartView.indicatorCodes = setup.ids;
		ChartLabels.indicatorNames = setup.codes;
		ChartView.cycleTypes = checkedIds;
		TradeDialogs.showToast(setup.getBaseContext(), message);
		setup.finish();
	}

	@Override
	public final void onStep(int step) {
		if (step == 80) {
			TradeDialogs.showKickedDialog(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		setTitle("指标设置");
		KlineNormPrefs store = TradeConfig.tradeClient.klineNorms;
		// Copies, so that moves are lost when the screen is left without saving.
		codes = store.allLoadNames.clone();
		ids = store.allLoadSorts.clone();
		selectedIds = store.focuSorts.clone();
		selectedNames = store.focuNames.clone();
		adapter = new IndicatorSetupAdapter(this, this);
		((ListView) findViewById(R.id.listblockssetup)).setAdapter(adapter);
		((Button) findViewById(R.id.btnblockssetupback)).setOnClickListener(new SetupCloseClickListener(this));
		((Button) findViewById(R.id.btnblockssetupsave)).setOnClickListener(new SetupSaveClickListener(this));
	}
}
