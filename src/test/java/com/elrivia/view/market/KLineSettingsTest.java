/*
 * Drives the K-line indicator/period picker, the indicator list setup and the moving-average
 * screen in Robolectric. It checks what each screen leaves in ChartConfig, ChartView and the
 * stored prefs. open() rebuilds the fixture and resets the shared statics before every test. Setup
 * rows come from row(): child 0 toggles a row and child 1 moves it up.
 */
package com.elrivia.view.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.state.ChartConfig;
import com.app.state.KlineNormPrefs;
import com.app.state.ServiceHub;
import com.brilaria.util.TradeConfig;
import com.zscfandroid_minfujinye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The indicator / period picker, the indicator list setup and the MA periods. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KLineSettingsTest {
	/**
	 * Paired by position with the codes open() builds: NAMES[i] gets code 440 + i, so VOL is 440,
	 * MACD 441, RSI 444 and ASI 445.
	 */
	private static final String[] NAMES = { "VOL", "MACD", "KDJ", "DMA", "RSI", "ASI", "BIAS", "BOLL", "BRAR", "CCI",
			"CR", "DMI", "EMV", "MTM", "OBV", "PSY", "ROC", "SAR", "TRIX", "VR", "WR" };

	@Before
	public void open() {
		SettingsFixture.setUp();
		int[] codes = new int[21];
		for (int i = 0; i < 21; i++) {
			codes[i] = 440 + i;
		}
		KlineNormPrefs alerts = TradeConfig.tradeClient.klineNorms;
		alerts.allLoadNames = NAMES.clone();
		alerts.allLoadSorts = codes;
		alerts.focuSorts = new int[] { 440, 441, 442 };
		alerts.focuNames = new String[] { "VOL", "MACD", "KDJ" };
		ChartView.indicatorCodes = codes.clone();
		// 445 is ASI, index 5 of the list, which is where the indicator wheel must start; period 1
		// is expected at period wheel index 3.
		ChartConfig.indicator = 445;
		ChartConfig.period = 1;
	}

	/** The wheels start at the current choice; save applies both; default goes back to VOL / 日线. */
	@Test
	public void pickerSavesIndicatorAndPeriod() {
		JQuoteKlineNorm norm = Robolectric.buildActivity(JQuoteKlineNorm.class).setup().get();
		assertEquals(5, norm.indicatorWheel.currentIndex());
		assertEquals(3, norm.periodWheel.currentIndex());

		norm.findViewById(R.id.btndefault).performClick();
		// Default animates both wheels. Each pass moves the fake clock 20 ms and runs one task, at
		// most 200 passes, until the main looper is idle, so the indexes are read only after the
		// wheels settle.
		for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) { // the wheels animate
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(0, norm.indicatorWheel.currentIndex());
		assertEquals(2, norm.periodWheel.currentIndex());

		norm.indicatorWheel.setCurrentItem(1);
		norm.periodWheel.setCurrentItem(4);
		norm.findViewById(R.id.btnnormsave).performClick();
		assertEquals(441, ChartConfig.indicator);
		assertEquals(4, ChartConfig.period);
		assertTrue(norm.isFinishing());
	}

	/** Reorder and check indicators; the checked ones, in list order, feed the chart's cycle. */
	@Test
	public void indicatorSetupSavesOrderAndChoice() {
		JQuoteKLineNormSetup setup = Robolectric.buildActivity(JQuoteKLineNormSetup.class).setup().get();
		// After this move the order is MACD, VOL, KDJ, DMA, RSI, so rows 2 and 4 below are KDJ and
		// RSI. The rows left checked, in list order, are then 441, 440, 444.
		row(setup, 1).getChildAt(1).performClick(); // MACD up
		row(setup, 2).getChildAt(0).performClick(); // KDJ off
		row(setup, 4).getChildAt(0).performClick(); // RSI on
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		SettingsFixture.idle();

		assertEquals("保存成功，已生效！", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new int[] { 441, 440, 444 }, ChartView.cycleTypes);
		// A new ServiceHub reloaded from storage shows the save was written out, not only held in
		// the live prefs; MACD leads allLoadNames because of the move.
		KlineNormPrefs saved = new ServiceHub(RuntimeEnvironment.getApplication()).klineNorms;
		saved.load();
		assertArrayEquals(new int[] { 441, 440, 444 }, saved.focuSorts);
		assertEquals("MACD", saved.allLoadNames[0]);
	}

	@Test
	public void indicatorSetupRefusesAnEmptyChoice() {
		JQuoteKLineNormSetup setup = Robolectric.buildActivity(JQuoteKLineNormSetup.class).setup().get();
		// Rows 0 to 2 are the three checked at start, so after these clicks no indicator stays
		// checked.
		for (int i = 0; i < 3; i++) {
			row(setup, i).getChildAt(0).performClick();
		}
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		SettingsFixture.idle();
		assertEquals("请至少选择一个指标", ShadowToast.getTextOfLatestToast());
		assertFalse(setup.isFinishing());
	}

	/** ± steps within 1..100, holding + repeats, save writes the store the chart reads. */
	@Test
	public void averagePeriodsStepRepeatAndSave() throws Exception {
		JQuoteKLineAverage average = Robolectric.buildActivity(JQuoteKLineAverage.class).setup().get();
		average.findViewById(R.id.btnma1plus).performClick();
		// One plus from the stored period gives 6. The minus below, at progress 1, must leave it
		// at 1, the lower bound.
		assertEquals("6", ((TextView) average.findViewById(R.id.tvma1)).getText().toString());
		((SeekBar) average.findViewById(R.id.seekma2)).setProgress(1);
		average.findViewById(R.id.btnma2minus).performClick();
		assertEquals(1, ((SeekBar) average.findViewById(R.id.seekma2)).getProgress());

		View plus = average.findViewById(R.id.btnma3plus);
		// Pressed state plus a long click starts the repeat, which the test lets run in real time:
		// 450 ms held and 200 ms after release, then the looper is drained. The progress must have
		// climbed to at least 22.
		plus.setPressed(true);
		plus.performLongClick();
		Thread.sleep(450);
		plus.setPressed(false);
		Thread.sleep(200);
		SettingsFixture.idle();
		int held = ((SeekBar) average.findViewById(R.id.seekma3)).getProgress();
		assertTrue("held " + held, held >= 22);
		assertEquals(String.valueOf(held), ((TextView) average.findViewById(R.id.tvma3)).getText().toString());

		average.findViewById(R.id.btnklineaveragesave).performClick();
		assertArrayEquals(new int[] { 6, 1, held }, ServiceHub.sizeTable);
		assertEquals(6, new ServiceHub(RuntimeEnvironment.getApplication()).klineSettings.kline1);
	}

	/**
	 * Builds a fresh row view from the adapter, with no recycled view, so clicks on its children
	 * go through the adapter's own listeners.
	 */
	static ViewGroup row(JQuoteKLineNormSetup setup, int position) {
		ListView list = (ListView) setup.findViewById(R.id.listblockssetup);
		return (ViewGroup) list.getAdapter().getView(position, null, list);
	}
}
