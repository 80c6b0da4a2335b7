package com.elrivia.view.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.state.ChartConfig;
import com.app.state.ChartDataLoader;
import com.app.state.KLineLoader;
import com.app.state.MarketSession;
import com.app.state.QuoteTableLoader;
import com.app.state.model.PacketHeader;
import com.app.state.model.Candle;
import com.app.state.model.PriceSeries;
import com.app.state.model.StockKey;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.CellText;
import com.elrivia.view.Constants;
import com.elrivia.view.LoginFlow;
import com.grid.GridCell;
import com.zscfandroid_minfujinye.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The minute chart (MarketChart) and the K-line (ChartView) of the first 上海期货 row, reached as the
 * user does after a login against the stub servers; a recording canvas shows what each one draws.
 * Pushes (250) are handed to the session as the network thread does, so they do not wait for trading hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartScreensTest {
	private JMarketView market;
	private MarketSession session;

	/** Draws into a bitmap and keeps the texts drawn and the colours of the lines and rectangles. */
	static final class Rec extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<Integer> lines = new ArrayList<>(), rects = new ArrayList<>();

		Rec() {
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
			lines.add(paint.getColor());
			super.drawLine(x0, y0, x1, y1, paint);
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint paint) {
			rects.add(paint.getColor());
			super.drawRect(l, t, r, b, paint);
		}

		static int count(List<Integer> drawn, Integer... colors) {
			int n = 0;
			for (Integer color : colors) {
				n += java.util.Collections.frequency(drawn, color);
			}
			return n;
		}
	}

	private Rec draw() {
		Rec canvas = new Rec();
		market.quoteView.draw(canvas);
		return canvas;
	}

	/** A press (and release) through JViewQuote.onTouchEvent, as the finger gives it. */
	private void touch(int action, float x, float y) {
		market.quoteView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A key, then what it posted to the main looper (each key is its own main-loop event). */
	private void key(int code) {
		market.quoteView.onKeyCode(code);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A drag 100px to the right across the chart, after a press long enough to count as one. */
	private void dragRight() throws InterruptedException {
		float y = market.quoteView.layoutBounds.top + 5 * Constants.lineHeight;
		touch(MotionEvent.ACTION_DOWN, 100, y);
		Thread.sleep(150);
		touch(MotionEvent.ACTION_MOVE, 200, y);
		touch(MotionEvent.ACTION_UP, 200, y);
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A push (250) of one quote at price: day volume 1000, 3 traded since the last push. */
	private void push(StockKey key, int time, float price) throws Exception {
		push(key, time, price, price);
	}

	/** The same with base as the previous close and the previous settle. */
	private void push(StockKey key, int time, float price, float base) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(91);
		key.write(out);
		out.writeInt(time);
		out.writeByte(0);
		for (int i = 0; i < 17; i++) {
			// last, open, high, low, amount, preClose, preSettle, settle; preOpenInterest, volume,
			// turnover, lastVolume, openInterest; volumeRatio, inner, outer, average
			if (i < 8 || i > 12) {
				out.writeFloat(i == 5 || i == 6 ? base : price);
			} else {
				if (i == 12) out.writeLong(1000); else out.writeInt(i == 11 ? 3 : 1000);
			}
		}
		out.writeShort(0);
		PacketHeader header = new PacketHeader();
		header.read(new DataInputStream(new ByteArrayInputStream(PacketHeader.frame(250, 0, bytes.toByteArray()))));
		session.handlePacket(bytes.toByteArray(), header);
	}

	/** Logs in, opens the first block and (centre key) the minute chart of its focused row. */
	private ChartDataLoader openDetail() {
		return openDetail(0);
	}

	/** The same with another block of the home page. */
	private ChartDataLoader openDetail(int block) {
		market = LoginFlow.market(LoginFlow.start());
		session = market.quoteSession;
		LoginFlow.until(() -> market.blockAdapter != null, "the home page");
		((GridView) market.findViewById(R.id.gridText)).performItemClick(null, block, block);
		LoginFlow.until(() -> session.listTable.cells != null && session.listTable.cells.length > 0, "rows");
		market.quoteView.onKeyCode(23);
		ChartDataLoader loader = session.minuteLoader;
		LoginFlow.until(() -> loader.series != null && loader.pointCount > 0
				&& loader.series.command == session.currentCommand, "the minute points (152)");
		return loader;
	}

	/** The detail's K-line button (35072) with VOL and the period as the saved choice. */
	private KLineLoader kline(int period) {
		ChartConfig.period = period;
		ChartConfig.indicator = 440;
		market.quoteView.executeMenuCommand(market, 35072);
		KLineLoader k = session.klineLoader;
		LoginFlow.until(() -> k.barCount > 0, "the bars (150)");
		// the screen draws the arrived bars before any key (ChartView keeps them from onDraw)
		draw();
		return k;
	}

	@After
	public void stop() {
		LoginFlow.stop();
	}

	@Test
	public void minuteChartDrawsAroundPrevCloseShowsCrosshairAndTakesPushes() throws Exception {
		ChartDataLoader loader = openDetail();
		PriceSeries s = loader.series;
		int n = loader.pointCount;
		Rec canvas = draw();
		// five price labels centred on the previous settle, the session's Beijing start and end
		assertEquals(AccountKeys.format(s.settlePrice, loader.stock.decimals), canvas.texts.get(2));
		assertTrue(canvas.texts.containsAll(Arrays.asList("09:00", "15:00", "分时")));
		int traded = 0;
		for (int i = 0; i < n; i++) {
			traded += s.volumes[i] != 0 ? 1 : 0;
		}
		// white: price line and open-interest line; yellow: average line and one bar per traded minute
		assertEquals(2 * (n - 1), Rec.count(canvas.lines, -7));
		assertEquals(n - 1 + traded, Rec.count(canvas.lines, -256));

		float top = market.quoteView.layoutBounds.top;
		touch(MotionEvent.ACTION_DOWN, market.quoteView.layoutBounds.getWidth() * 0.6f, top + 4 * Constants.lineHeight);
		assertTrue(draw().texts.containsAll(Arrays.asList("价格", "均价", "涨幅")));
		// a tap inside the info box hides it
		touch(MotionEvent.ACTION_DOWN, 5, top + 3 * Constants.lineHeight);
		assertFalse(draw().texts.contains("均价"));

		// a push (250) in the last point's minute moves that point's price and adds its volume
		n = loader.pointCount;
		float price = s.prices[n - 1] + 7;
		long volume = s.volumes[n - 1];
		push(loader.stock.key, Math.max(loader.lastOffset, session.pendingRecord.time), price);
		assertEquals(n, loader.pointCount);
		assertEquals(price, s.prices[n - 1], 0f);
		assertEquals(volume + 3, s.volumes[n - 1]);
		assertEquals(price, session.pendingRecord.lastPrice, 0f);
	}

	/** A touch below the minute chart leaves the info box on the point it shows. */
	@Test
	public void minuteChartTouchBelowKeepsTheInfoBox() throws Exception {
		openDetail();
		float top = market.quoteView.layoutBounds.top;
		touch(MotionEvent.ACTION_DOWN, market.quoteView.layoutBounds.getWidth() * 0.6f, top + 4 * Constants.lineHeight);
		List<String> shown = draw().texts;
		touch(MotionEvent.ACTION_DOWN, market.quoteView.layoutBounds.getWidth() * 0.2f, market.quoteView.layoutBounds.bottom + 10);
		List<String> after = draw().texts;
		assertEquals(shown.get(shown.indexOf("价格") - 1), after.get(after.indexOf("价格") - 1));
	}

	private String text(int id) {
		return ((TextView) market.findViewById(id)).getText().toString();
	}

	/** The futures panel: 均价 from the quote (153); 昨结 and 涨跌 against the previous settle, a fall with its minus. */
	@Test
	public void futuresPanelTakesThePreviousSettleAndSignsAFall() throws Exception {
		ChartDataLoader loader = openDetail();
		LoginFlow.until(() -> session.pendingRecord.settlePrice != 0, "the quote (153)");
		market.onStep(89);
		assertEquals(AccountKeys.format(session.pendingRecord.settlePrice, 0), text(R.id.tvfutureAveragerPrice));
		push(loader.stock.key, session.pendingRecord.time, 900, 1000);
		market.onStep(89);
		assertEquals("1000", text(R.id.tvfutureHarYes));
		assertEquals("-100", text(R.id.tvUpDown));
		assertEquals("-10.00%", text(R.id.tvAmplitude));
	}

	/**
	 * A stock (沪深A股: 2 decimals, lots of 100): the volume labels are not divided by the decimals, the
	 * points carry the amount (金额) in the open-interest slot, the panel counts 总手 in lots; in 成交明细
	 * the snapshot holds what the list keeps, so a new trade (251) shows first, its volume undivided,
	 * under the trades' month/day; its K-line bars carry their amount.
	 */
	@Test
	public void stockChartPanelAndTradeDetailsShowVolumesAmountAndNewTrades() throws Exception {
		ChartDataLoader loader = openDetail(7);
		PriceSeries s = loader.series;
		assertTrue(draw().texts.contains(AccountKeys.format(s.maxVolume / 2 * 2, 0, true, 1)));
		LoginFlow.until(() -> session.pendingRecord.volume > 0, "the quote (153)");
		// the last point's amount: the quote's (153), or less when trades followed it
		double amount = s.openInterest[loader.pointCount - 1];
		assertTrue(amount > 0 && amount <= session.pendingRecord.amount);
		market.onStep(89);
		assertEquals(AccountKeys.format(session.pendingRecord.totalHand / 100d, 0, true, 1), text(R.id.tvTotalHand));

		market.quoteView.executeMenuCommand(market, 36608);
		QuoteTableLoader ticks = session.tickLoader;
		LoginFlow.until(() -> ticks.getTable() != null, "the trades (151)");
		CellText time = new CellText();
		time.setTime(ticks.lastValue);
		String name = AccountKeys.toText(session.currentRecord.name);
		draw();
		assertEquals(String.format("%s  %02d/%02d", name, time.month, time.day), market.getTitle().toString());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		loader.stock.key.write(out);
		out.writeInt(ticks.lastValue);
		out.writeFloat(10);
		out.writeInt(3850);
		out.writeInt(0);
		out.writeByte(2);
		out.writeShort(0);
		PacketHeader header = new PacketHeader();
		header.read(new DataInputStream(new ByteArrayInputStream(PacketHeader.frame(251, 0, bytes.toByteArray()))));
		session.handlePacket(bytes.toByteArray(), header);
		String shown = ""; // the stand-in's own trades may come in around it
		for (GridCell[] row : ticks.getTable().cells)
			shown += row[2] == null ? "" : row[2].style.getText() + " ";
		assertTrue(shown, shown.contains("+3850 "));

		// 日线: a bar's 金额 (its open-interest slot) is what traded in it, between its low and high times its volume
		Candle bar = kline(10).getKlineData().candles[0];
		assertTrue(bar.openInterest >= bar.low * bar.volume * 0.999 && bar.openInterest <= bar.high * bar.volume * 1.001);
	}

	@Test
	public void klineDrawsCandlesMasIndicatorTapsCrosshairAndPushes() throws Exception {
		openDetail();
		KLineLoader k = kline(10);
		assertEquals(35082, k.getKlineData().dataType);
		Rec canvas = draw();
		assertEquals("日线", canvas.texts.get(0));
		assertTrue(canvas.texts.contains("VOL"));
		// MA20 (its own colour) joins every shown bar
		assertEquals(k.endIndex - k.startIndex, Rec.count(canvas.lines, -6737203));

		// a tap on the indicator plot steps VOL -> MACD
		float bottom = market.quoteView.layoutBounds.bottom - Constants.bottomInset - Constants.lineHeight - 10;
		tap(240, bottom);
		assertEquals(441, ChartConfig.indicator);
		canvas = draw();
		assertEquals("日线", canvas.texts.get(0));
		assertTrue(canvas.texts.contains("MACD"));
		// without the volume bars every rectangle in a candle colour is one candle body
		assertEquals(k.endIndex - k.startIndex + 1, Rec.count(canvas.rects, -65536, -16711681, -7));

		// a tap on the candles shows the crosshair box; the centre key's dismiss hides it
		tap(240, market.quoteView.layoutBounds.top + 5 * Constants.lineHeight);
		assertTrue(draw().texts.containsAll(Arrays.asList("收盘", "开盘", "最高", "最低")));
		assertTrue(market.quoteView.klineView.dismissCrosshair());
		assertFalse(draw().texts.contains("收盘"));

		// a push on the last bar's day lifts its close and high and adds what traded since the last push
		Candle last = k.getKlineData().candles[k.barCount - 1];
		double volume = last.volume;
		float price = (float) last.high + 10;
		push(k.request.stock, last.time, price);
		assertEquals(price, last.close, 0);
		assertEquals(price, last.high, 0);
		assertEquals(volume + 3, last.volume, 0);
	}

	/** 1-minute bars show Beijing time, as the minute chart does (sessions are UTC minutes), and take pushes (UTC). */
	@Test
	public void minuteBarsShowBeijingTimeAndTakePushes() throws Exception {
		ChartDataLoader loader = openDetail();
		KLineLoader k = kline(1);
		tap(240, market.quoteView.layoutBounds.top + 5 * Constants.lineHeight);
		String shown = "";
		for (String text : draw().texts) {
			shown = text.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d") ? text : shown;
		}
		market.quoteView.klineView.dismissCrosshair(); // it is shared by the charts of later tests
		int utc = Integer.parseInt(shown.substring(6, 8)) * 60 + Integer.parseInt(shown.substring(9)) - 480;
		assertTrue(shown, utc >= loader.session.periods[0].start
				&& utc < loader.session.periods[loader.session.sessionCount - 1].end);

		Candle last = k.getKlineData().candles[k.barCount - 1];
		int n = k.barCount;
		float price = (float) last.high + 10;
		push(k.request.stock, last.time - (8 << 12), price);
		assertEquals(n, k.barCount);
		assertEquals(price, last.close, 0);
	}

	/** Back on the K-line after the indicator order and MA periods are saved: the name is the indicator drawn, MA1 is MA7. */
	@Test
	public void klineTakesSavedIndicatorOrderAndMaPeriods() throws Exception {
		openDetail();
		KLineLoader k = kline(10);
		JQuoteKLineNormSetup setup = Robolectric.buildActivity(JQuoteKLineNormSetup.class).setup().get();
		KLineSettingsTest.row(setup, 1).getChildAt(1).performClick(); // MACD up, VOL second
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		JQuoteKLineAverage average = Robolectric.buildActivity(JQuoteKLineAverage.class).setup().get();
		((SeekBar) average.findViewById(R.id.seekma1)).setProgress(7);
		average.findViewById(R.id.btnklineaveragesave).performClick();

		market.quoteView.klineView.dismissCrosshair();
		double sum = 0;
		for (int i = k.barCount - 7; i < k.barCount; i++) {
			sum += k.getKlineData().candles[i].close;
		}
		List<String> texts = draw().texts;
		assertTrue(texts.contains("VOL"));
		assertTrue(texts.contains("MA7:" + AccountKeys.format((float) (sum / 7), k.request.precision)));
	}

	/** Back from the picker with another period: the screen waits no longer than the new period's bars take. */
	@Test
	public void klineBackFromThePickerWaitsOnlyForTheNewBars() throws Exception {
		openDetail();
		KLineLoader k = kline(10);
		JQuoteKlineNorm norm = Robolectric.buildActivity(JQuoteKlineNorm.class).setup().get();
		norm.periodWheel.setCurrentItem(4); // another period than the shown 日线
		norm.findViewById(R.id.btnnormsave).performClick();
		long start = System.currentTimeMillis();
		market.onRestart();
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertEquals(35072 + ChartView.defaultPeriods[4], k.getKlineData().dataType);
		assertTrue(k.barCount > 0);
	}

	@Test
	public void klineZoomOutLoadsOlderBarsThenZoomsScrollsAndSwitchesPeriod() throws Exception {
		openDetail();
		KLineLoader k = kline(10);
		final int loaded = k.barCount;
		final int first = k.getKlineData().candles[0].time;
		// left key zooms out; once the window wants more than is loaded, older bars are asked for
		for (int i = 0; i < 10 && k.displayCount <= loaded; i++) {
			key(21);
		}
		assertTrue(k.displayCount > loaded);
		LoginFlow.until(() -> k.barCount > loaded, "the older bars");
		assertTrue(k.getKlineData().candles[0].time < first);
		assertEquals(first, k.getKlineData().candles[k.barCount - loaded].time);

		int shown = k.displayCount;
		key(22);
		assertEquals(shown * 618 / 1000, k.displayCount);
		assertEquals(k.barCount - 1, k.endIndex);

		// a drag to the right shows older bars, keeping the window's size
		int start = k.startIndex, size = k.endIndex - k.startIndex;
		dragRight();
		assertTrue(k.startIndex < start);
		assertEquals(size, k.endIndex - k.startIndex);

		// the picker's period choice reloads the K-line and the header names it
		session.setPeriod(2);
		LoginFlow.until(() -> k.getKlineData().dataType == 35074 && k.barCount > 0, "the 5-minute bars");
		assertEquals("5分钟", draw().texts.get(0));
	}

	/** A press on the strip below the K-line's date row, then a drag: the drag still scrolls. */
	@Test
	public void klineDragScrollsAfterAPressBelowTheDateRow() throws Exception {
		openDetail();
		KLineLoader k = kline(10);
		key(22); // a narrower window, with older bars to its left
		tap(100, market.quoteView.layoutBounds.bottom + 10);
		int start = k.startIndex;
		dragRight();
		assertTrue(k.startIndex < start);
	}

	/** In landscape the info boxes sit beside the chart: a minute's date and time, a 5-minute bar's time. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeInfoBoxesNameTheirPoint() {
		openDetail();
		float top = market.quoteView.layoutBounds.top;
		touch(MotionEvent.ACTION_DOWN, market.quoteView.layoutBounds.getWidth() * 0.3f, top + 4 * Constants.lineHeight);
		List<String> texts = draw().texts;
		assertTrue(texts.get(texts.indexOf("价格") - 1).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		kline(2);
		tap(100, top + 5 * Constants.lineHeight);
		texts = draw().texts;
		assertTrue(texts.get(texts.indexOf("收盘") - 1).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
