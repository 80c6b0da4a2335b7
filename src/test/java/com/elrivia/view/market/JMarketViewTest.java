package com.elrivia.view.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.state.ChartConfig;
import com.app.state.MarketSession;
import com.app.state.QuoteTable;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.LoginFlow;
import com.zscfandroid_minfujinye.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The market screen as the app reaches it: JMain logs in against the stub auth and quote
 * servers and starts JMarketView, which binds the session it shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JMarketViewTest {
	private JMarketView market;
	private MarketSession session;

	private static void waitFor(String what, BooleanSupplier done) {
		LoginFlow.until(done, what);
	}

	/** Logs in through JMain (the start's LoginFlow) and opens the market screen it starts. */
	private void open() throws Exception {
		market = LoginFlow.market(LoginFlow.start());
		session = market.quoteSession;
		waitFor("the home page", () -> market.blockAdapter != null);
	}

	@After
	public void stop() {
		LoginFlow.stop();
	}

	/** Draws the quote view as the screen would, which also sets the title. */
	private String draw() {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		market.quoteView.draw(new Canvas(bitmap));
		return market.getTitle().toString();
	}

	/** Opens the block at blocks index i from the home grid and waits for its rows. */
	private QuoteTable openBlock(int i) throws Exception {
		GridView blocks = (GridView) market.findViewById(R.id.gridText);
		blocks.performItemClick(null, i, i);
		final QuoteTable table = session.listTable;
		waitFor("the block's rows", () -> table.cells != null && table.cells.length > 0 && table.grid != null);
		return table;
	}

	@Test
	public void homePageShowsIconsBlocksNoticesAndBlockBar() throws Exception {
		open();
		assertEquals(1, JMarketView.viewMode);
		assertEquals(3, ((GridView) market.findViewById(R.id.gridimage)).getAdapter().getCount());
		assertEquals(session.blocks.length, ((GridView) market.findViewById(R.id.gridText)).getAdapter().getCount());
		assertEquals(session.groupList.length, ((ViewFlipper) market.findViewById(R.id.notice)).getChildCount());
		// the bar holds the four fixed blocks the data has
		assertEquals(4, market.blockList.getAdapter().getCount());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(session.noticeText, shadowOf(notice).getMessage().toString());
	}

	@Test
	public void blockListIsTitledAndSortsByHeaderTap() throws Exception {
		open();
		QuoteTable table = openBlock(0);
		assertEquals(session.blocks[0].name + " [1-" + table.cells.length + "]", draw());

		int column = 1;
		while (QuoteTable.sortCodeOf(table.columnTypes[column]) == -1)
			column++;
		final int x = (int) table.grid.cells[0][column].getBounds().left + 1;
		final int y = 2;
		market.quoteView.pageView.onPress(x, y);
		market.quoteView.pageView.onRelease(x, y);
		assertTrue(table.paged);
		assertTrue(draw().contains("\u2193 \u6392\u884C"));
		// a second tap on the sorted list (a released grid until now) flips the direction
		market.quoteView.pageView.onPress(x, y);
		market.quoteView.pageView.onRelease(x, y);
		assertTrue(draw().contains("\u2191 \u6392\u884C"));
		// the corner cell goes back to the unsorted list
		market.quoteView.pageView.onPress(1, 1);
		market.quoteView.pageView.onRelease(1, 1);
		assertFalse(table.paged);
	}

	/** 涨幅 falling in 国内期货: the rows come in the order of the 涨幅 they show (futures: against the previous settle). */
	@Test
	public void changeSortFollowsTheShownChange() throws Exception {
		open();
		int block = 0;
		while (!"国内期货".equals(session.blocks[block].name))
			block++;
		QuoteTable table = openBlock(block);
		int column = 1;
		while (table.columnTypes[column] != 15)
			column++;
		final int x = (int) table.grid.cells[0][column].getBounds().left + 1;
		final Object unsorted = table.cells;
		market.quoteView.pageView.onPress(x, 2);
		market.quoteView.pageView.onRelease(x, 2);
		waitFor("the sorted rows", () -> table.cells != unsorted && table.cells != null);
		draw();
		float above = Float.MAX_VALUE;
		for (int row = 1; row <= table.cells.length; row++) {
			String text = table.grid.cells[row][column].style.getText(); // sign, then the number
			float shown = text.trim().equals("-") ? 0 : Math.abs(Float.parseFloat(text.substring(1)));
			shown = text.startsWith("-") ? -shown : shown;
			assertTrue(text + " after " + above, shown <= above);
			above = shown;
		}
	}

	/** The block bar (HorizontialListView): a tap on its first block opens that block. */
	@Test
	public void blockBarTapOpensItsBlock() throws Exception {
		open();
		openBlock(0);
		final HorizontialListView bar = market.blockList;
		waitFor("the block bar's items", () -> bar.getChildCount() > 0);
		View first = bar.getChildAt(0);
		float x = (first.getLeft() + first.getRight()) / 2f, y = first.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(market.blockIds[0], market.currentBlockId);
		assertEquals(session.blocks[market.blockIds[0]].type, session.lastCodeType);
	}

	@Test
	public void watchListEmptyThenAddedStock() throws Exception {
		open();
		market.quoteView.handleMenuItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前没有自选！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, JMarketView.viewMode);

		openBlock(0);
		market.quoteView.executeMenuCommand(market, 401);
		assertEquals(1, session.cachedRecords.size());
		market.quoteView.handleMenuItem(0);
		assertEquals(28672, session.currentCommand);
		assertEquals("自选板块 [1-1]", draw());
	}

	/** A block's list takes the columns of its market's category; 抬头设置 edits that set and the list shows it. */
	@Test
	public void blockListsTakeTheirCategorysColumnsAndTitleSetup() throws Exception {
		open();
		assertArrayEquals(ChartConfig.defaultFuturesColumns(), openBlock(0).columnTypes); // 上海期货
		QuoteTable table = openBlock(7); // 沪深A股
		assertArrayEquals(ChartConfig.defaultStockColumns(), table.columnTypes);
		market.quoteView.executeMenuCommand(market, 412);
		JQuoteTaxisTitleSetUp setUp = LoginFlow.next(market, JQuoteTaxisTitleSetUp.class);
		assertEquals("股票抬头设置", setUp.getTitle().toString());
		ListSetupTest.row(setUp.findViewById(R.id.listtaxissetup), 2).getChildAt(0).performClick(); // 涨跌 off
		setUp.findViewById(R.id.btntaxissetupsave).performClick();
		assertEquals(ChartConfig.defaultStockColumns().length - 1, table.columnTypes.length);
	}

	/** The watch list asks for its quotes, subscribes once and asks no more; 抬头设置 there edits the 自选 set. */
	@Test
	public void watchListSubscribesOnceAndHasItsOwnTitleSetup() throws Exception {
		open();
		final QuoteTable table = openBlock(0);
		market.quoteView.executeMenuCommand(market, 401);
		market.quoteView.handleMenuItem(0);
		waitFor("the watch list's quote", () -> table.cells.length == 1);
		Object cells = table.cells;
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertSame(cells, table.cells);
		market.quoteView.executeMenuCommand(market, 412);
		assertEquals("自选抬头设置", LoginFlow.next(market, JQuoteTaxisTitleSetUp.class).getTitle().toString());
	}

	/** 滑动版块设置 moves blocks in its own copy: 返回 keeps the order, and each list keeps its block's title. */
	@Test
	public void blockSetupBackKeepsOrderAndTitles() throws Exception {
		open();
		market.findViewById(R.id.slidingbutton).performClick();
		SlidingBlockSetUp setUp = LoginFlow.next(market, SlidingBlockSetUp.class);
		ListSetupTest.row(setUp.findViewById(R.id.listblockssetup), 9).getChildAt(1).performClick(); // 国内期货 up
		setUp.findViewById(R.id.btnblockssetupback).performClick();
		assertEquals(session.blocks[9].name, TradeConfig.tradeClient.blockPrefs.allLoadNames[9]);
		openBlock(9);
		assertTrue(draw().startsWith(session.blocks[9].name + " ["));
	}

	@Test
	public void rowOpensDetailWithQuotePanel() throws Exception {
		open();
		openBlock(0);
		market.quoteView.onKeyCode(23);
		assertEquals(33792, session.currentCommand & 0xFF00);
		waitFor("the stock's quote", () -> session.pendingRecord != null && session.pendingRecord.lastPrice != 0);
		market.onStep(89);
		TextView last = (TextView) market.findViewById(R.id.tvCurrentPrice);
		assertFalse(last.getText().toString().isEmpty());
		market.findViewById(R.id.quotebutton5).performClick(); // 返回
		assertEquals(34816, session.currentCommand & 0xFF00);
	}

	@Test
	public void tradeDetailsOfSelectedStockAndBack() throws Exception {
		open();
		openBlock(0);
		market.quoteView.executeMenuCommand(market, 36608);
		assertEquals(36608, session.currentCommand);
		waitFor("the ticks", () -> session.tickLoader.getTable() != null);
		assertTrue(draw().startsWith(new String(session.currentRecord.name, "UTF-8").trim()));
		market.quoteView.goBack();
		assertEquals(34816, session.currentCommand & 0xFF00);
	}

	/** A checkable tick cell whose text starts with a digit draws its text after the check box, not over it. */
	@Test
	public void checkableCellTextStandsAfterTheBox() throws Exception {
		open();
		openBlock(0);
		market.quoteView.executeMenuCommand(market, 36608);
		waitFor("the ticks", () -> session.tickLoader.getTable() != null);
		com.grid.GridCell cell = session.tickLoader.getTable().cells[1][1];
		cell.style.enableCheckable();
		cell.style.setText("8888");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		market.quoteView.draw(new Canvas(bitmap));
		int left = (int) cell.getBounds().left, top = (int) cell.getBounds().top, bottom = (int) cell.getBounds().bottom;
		int boxRight = left - 5 + com.grid.CellGrid.checkColumnWidth, textPixels = 0;
		for (int x = left; x < left + 80; x++) {
			for (int y = top; y < bottom; y++) {
				int c = bitmap.getPixel(x, y);
				if (android.graphics.Color.red(c) > 160 && android.graphics.Color.green(c) > 160 && android.graphics.Color.blue(c) < 80) {
					assertTrue("text at x " + x + " inside the box ending at " + boxRight, x > boxRight);
					textPixels++;
				}
			}
		}
		assertTrue(textPixels > 0);
	}

	private AlertDialog codeDialog() {
		market.quoteView.executeMenuCommand(market, 500);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The detail's quote is the stock with this code. */
	private boolean quoted(String code) {
		return session.pendingRecord != null && new String(session.pendingRecord.key.code).trim().equals(code);
	}

	@Test
	public void codeSearchOneHitOpensItSeveralGiveAPickList() throws Exception {
		open();
		openBlock(0);
		AlertDialog dialog = codeDialog();
		dialog.findViewById(R.id.Btn03).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the search hit's quote", () -> quoted("000001"));
		assertEquals(33792, session.currentCommand & 0xFF00);

		AlertDialog again = codeDialog();
		((EditText) again.findViewById(R.id.username_edit)).setText("60");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the pick list", () -> ShadowAlertDialog.getLatestAlertDialog() != again);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		String[] hits = session.buildCodeNames();
		assertEquals("60(共" + hits.length + "条)", shadowOf(pick).getTitle().toString());
		shadowOf(pick).clickOnItem(1);
		waitFor("the chosen stock's quote", () -> quoted(hits[1].substring(0, hits[1].indexOf(' '))));
	}

	@Test
	public void codeSearchRejectsOneCharacterAndSendsNothing() throws Exception {
		open();
		openBlock(0);
		AlertDialog dialog = codeDialog();
		dialog.findViewById(R.id.Btn1).performClick();
		assertEquals("1", ((EditText) dialog.findViewById(R.id.username_edit)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入长度大于1小于7的查询码", ShadowToast.getTextOfLatestToast());
		assertEquals("", session.pendingCode);
	}

	@Test
	public void menuRefreshBackAndExitConfirmation() throws Exception {
		open();
		QuoteTable table = openBlock(0);
		// 刷新行情 asks for the shown page again
		table.cells = null;
		market.quoteView.executeMenuCommand(market, 408);
		waitFor("the page again", () -> table.cells != null);
		market.onMenuOpened(0, null);
		assertTrue(market.menuPopup.isShowing());
		assertEquals(6, ((GridView) market.menuPopup.getContentView().findViewById(R.id.menuGridChange)).getAdapter().getCount());
		market.menuPopup.dismiss();
		// back from a list goes home
		market.quoteView.goBack();
		assertEquals(36864, session.currentCommand);
		assertEquals(1, JMarketView.viewMode);
		assertEquals(View.VISIBLE, market.findViewById(R.id.gridText).getVisibility());
		// back on the home page asks before leaving
		market.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出吗？", shadowOf(exit).getMessage().toString());
		assertNotNull(exit.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void quoteServerLostAsksOnceAndReconnects() throws Exception {
		open();
		market.onStep(81);
		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lost.isShowing());
		market.onStep(81);
		assertEquals(lost, ShadowAlertDialog.getLatestAlertDialog());
		// 重连 lets the next loss ask again
		lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		market.onStep(81);
		assertNotSame(lost, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The quote server goes and comes back: after 重连 the busy notice goes and the shown list is asked for again. */
	@Test
	public void reconnectAsksForTheShownListAgain() throws Exception {
		open();
		QuoteTable table = openBlock(0);
		stubs.quote.QuoteStubs.startAll().stop();
		waitFor("the 断开连接 dialog", () -> !market.allowStart);
		stubs.quote.QuoteStubs.startAll();
		table.cells = null;
		LoginFlow.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // 重连
		waitFor("the list again", () -> table.cells != null && !BusyIndicator.isBusy());
	}

	/** 令牌管理: the first time explains and takes a new token, which the auth server keeps; then it is known. */
	@Test
	public void tokenManagementAppliesATokenOnce() throws Exception {
		open();
		market.quoteView.executeMenuCommand(market, 420);
		AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("交易令牌说明", shadowOf(guide).getTitle().toString());
		LoginFlow.press(guide, DialogInterface.BUTTON_NEGATIVE); // 确定
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) entry.findViewById(R.id.username_edit)).setText("2468");
		LoginFlow.press(entry, DialogInterface.BUTTON_POSITIVE); // 申请令牌
		waitFor("the auth server's answer", () -> "令牌验证成功".equals(ShadowToast.getTextOfLatestToast()));
		market.quoteView.executeMenuCommand(market, 420);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您已申请过交易令牌，不需要再申请", ShadowToast.getTextOfLatestToast());
	}

	/** A token the auth server refuses is not kept: 令牌管理 offers to apply again (an account no test gives a token). */
	@Test
	public void refusedTokenIsNotKept() throws Exception {
		com.elrivia.view.JMain main = LoginFlow.start();
		LoginFlow.login(main, "test", "test");
		View best = main.findViewById(R.id.btn_selectbest);
		waitFor("the server list", best::isShown);
		best.performClick();
		waitFor("login OK", () -> shadowOf(main).peekNextStartedActivity() != null);
		market = LoginFlow.openMarket(main);
		market.quoteView.executeMenuCommand(market, 420);
		LoginFlow.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) entry.findViewById(R.id.username_edit)).setText("12ab");
		LoginFlow.press(entry, DialogInterface.BUTTON_POSITIVE);
		waitFor("the refusal", () -> "交易令牌错误！".equals(ShadowToast.getTextOfLatestToast()));
		market.quoteView.executeMenuCommand(market, 420);
		assertEquals("交易令牌说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/** 交易 leaves for the risk notice; back from it (BACK finishes it), the screen takes the session's codes again. */
	@Test
	public void returningFromTradingTakesTheCodesAgain() throws Exception {
		open();
		openBlock(0);
		market.quoteView.onKeyCode(23);
		market.quoteView.executeMenuCommand(market, 423);
		com.elrivia.view.trade.JDialog risk = LoginFlow.next(market, com.elrivia.view.trade.JDialog.class);
		assertSame(risk, ActivityBridge.activity);
		risk.finish();
		market.onRestart();
		assertSame(market, ActivityBridge.activity);
		assertEquals(33792, session.currentCommand & 0xFF00);
	}

	/** Rotating while a load is out waits until the load ends (on the data thread, which sends its code). */
	@Test
	public void rotationDuringALoadWaitsForItsEnd() throws Exception {
		open();
		BusyIndicator.markBusy(); // what code 86 does when a request goes out
		new Thread(() -> {
			SystemClock.sleep(300);
			ActivityBridge.sendCommand(87);
		}).start();
		new Thread(() -> {
			SystemClock.sleep(10000);
			market.wakeConfigWaiters(); // only so that a failure ends
		}).start();
		long start = System.currentTimeMillis();
		android.content.res.Configuration land = new android.content.res.Configuration(market.getResources().getConfiguration());
		land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		market.onConfigurationChanged(land);
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertFalse(BusyIndicator.isBusy());
	}

	/** The load ends between the rotation's busy check and its wait (its notify finds no waiter): the rotation goes on. */
	@Test
	public void rotationGoesOnWhenTheLoadEndsAsItIsChecked() throws Exception {
		open();
		BusyIndicator.markBusy();
		java.lang.reflect.Field field = JMarketView.class.getDeclaredField("configLock");
		field.setAccessible(true);
		Object lock = field.get(market);
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
		new Thread(() -> {
			synchronized (lock) {
				held.countDown();
				try {
					Thread.sleep(300); // the rotation checks the busy state meanwhile
				} catch (InterruptedException e) {
					return;
				}
				ActivityBridge.sendCommand(87);
			}
		}).start();
		new Thread(() -> {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				return;
			}
			BusyIndicator.reset(); // only so that a failure ends
		}).start();
		held.await();
		long start = System.currentTimeMillis();
		android.content.res.Configuration land = new android.content.res.Configuration(market.getResources().getConfiguration());
		land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		market.onConfigurationChanged(land);
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	/** 设置 from the home icons, then 返回: the home page shows again. */
	@Test
	public void backFromSettingsShowsTheHomePage() throws Exception {
		open();
		((GridView) market.findViewById(R.id.gridimage)).performItemClick(null, 2, 2);
		LoginFlow.next(market, com.elrivia.view.system.JQuoteChildSetUp.class).findViewById(R.id.btnsetupback).performClick();
		market.onRestart();
		assertEquals(View.VISIBLE, market.findViewById(R.id.gridText).getVisibility());
		assertEquals(View.VISIBLE, market.findViewById(R.id.gridimage).getVisibility());
	}

	/** One tap on the detail drawer's +自选 adds the contract once, with one message. */
	@Test
	public void drawerAddTapAddsOnce() throws Exception {
		open();
		openBlock(0);
		market.quoteView.onKeyCode(23);
		View add = market.findViewById(R.id.topSLeft);
		waitFor("the drawer's handle", () -> add.isShown() && add.getWidth() > 0);
		int[] at = new int[2];
		add.getLocationInWindow(at);
		float x = at[0] + add.getWidth() / 2f, y = at[1] + add.getHeight() / 2f;
		int toasts = ShadowToast.shownToastCount();
		long t = SystemClock.uptimeMillis();
		View root = market.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, session.cachedRecords.size());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("添加自选成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Starting in landscape binds the home page without the portrait-only drawer. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeStartShowsHomePage() throws Exception {
		open();
		assertFalse(market.isPortrait);
		assertNull(market.stockDrawer);
		assertEquals(1, JMarketView.viewMode);
		assertEquals(View.VISIBLE, market.findViewById(R.id.gridText).getVisibility());
	}
}
