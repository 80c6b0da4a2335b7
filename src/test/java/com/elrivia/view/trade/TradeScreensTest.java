/*
 * Logs in to the quote stub through LoginFlow with the trade stub running, then walks the trade
 * screens as a user would. It covers the risk notice, trade login, settlement, order entry, the
 * position, order and cancel lists, funds, bank transfers, the transfer log and trade settings,
 * plus the offline and second-login paths. Every test enters through enterTrading(). The helpers
 * poll with LoginFlow.until for toasts, status messages, dialogs and new screens, because the
 * stubs answer asynchronously.
 */
package com.elrivia.view.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsSpinner;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.state.MarketSession;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.LoginFlow;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.trade.TradeServer;

/**
 * The trade screens as a user reaches them from the market screen, against the trade stub
 * (account 80001/111111 of stubs/data/trade_accounts.txt).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TradeScreensTest.SpinnerOnChange.class)
public class TradeScreensTest {
	/** Android tells a spinner's listener only of a change; Robolectric on every setSelection (the two
	 * transfer spinners follow each other, which then never ends). */
	@Implements(AbsSpinner.class)
	public static class SpinnerOnChange extends ShadowAbsSpinner {
		/**
		 * The spinner being shadowed, read for its current selection.
		 */
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		protected void setSelection(int position) {
			// Only a real change reaches the platform code and its listener, so two spinners that
			// copy each other's selection stop after one round.
			if (spinner.getSelectedItemPosition() != position) super.setSelection(position);
		}
	}

	private JMarketView market;

	@Before
	public void setUp() throws Exception {
		// The trade stub is started before the quote login, so it is listening before any test
		// enters trading.
		TradeServer.start();
		market = LoginFlow.market(LoginFlow.start());
	}

	@After
	public void tearDown() {
		// The finally block stops the trade stub even when the disconnect or LoginFlow.stop
		// throws, so the stub does not outlive this test.
		try {
			if (market != null) market.dataHelper.connection.disconnect();
			LoginFlow.stop();
		} finally {
			TradeServer.stop();
		}
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		LoginFlow.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), "the notice " + text);
	}

	/**
	 * Waits for the screen's status message to start with the text. On timeout, the error also
	 * carries the actual message and the latest toast.
	 */
	private static void message(ActivityInterface a, String start) {
		try {
			LoginFlow.until(() -> a.statusMessage != null && a.statusMessage.startsWith(start), "the message " + start);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + ", got " + a.statusMessage + " / " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Polls the current market instance for a queued started activity; used after steps whose next
	 * screen follows a stub reply.
	 */
	private static void started() {
		LoginFlow.until(() -> shadowOf(JMarketView.currentInstance).peekNextStartedActivity() != null, "a new screen");
	}

	/**
	 * Fails when the latest dialog has another title, so a test never presses a button of a stale
	 * dialog.
	 */
	private static AlertDialog dialog(String title) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The offline dialog the dropped trade link brings up (a new one: the last is dismissed). */
	private static AlertDialog offline() {
		// The latest dialog must be showing and carry the offline message, so an earlier,
		// dismissed one does not count.
		LoginFlow.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("您目前已断线"), "the offline dialog");
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The detail of rb2605 (上海期货), its menu's 交易 (the sixth entry): risk notice → trade login (an
	 * empty password refused) → settlement → order screen for that contract, priced from its quote. */
	private JTradeOrder enterTrading() {
		((GridView) market.findViewById(R.id.gridText)).performItemClick(null, 0, 0);
		// The grid click above loads a block into the quote session; its rows are polled until
		// more than two have arrived.
		MarketSession session = market.quoteView.marketSession;
		LoginFlow.until(() -> session.listTable.rows != null && session.listTable.rows.length > 2, "the block's rows");
		// focusRow counts from 1, hence the -1. Key 20 moves the focus down one row until the
		// focused code is rb2605.
		while (!"rb2605".equals(AccountKeys.toText(session.listTable.rows[session.listTable.focusRow - 1].key.code)))
			market.quoteView.onKeyCode(20); // down to the contract the account holds
		// Key 23 opens the focused contract's detail. The order screen later prices from its
		// quote, so the test waits for a nonzero last price.
		market.quoteView.onKeyCode(23);
		LoginFlow.until(() -> session.pendingRecord != null && session.pendingRecord.lastPrice != 0, "the contract's quote");
		String code = AccountKeys.toText(session.currentRecord.key.code);
		trade();
		JDialog risk = LoginFlow.next(market, JDialog.class);
		click(risk, R.id.btnDialogOK);
		JTradeLogin login = LoginFlow.next(market, JTradeLogin.class);
		login.username.setText("80001");
		click(login, R.id.btnLogin);
		// With only the user name filled in, the login is refused with this notice.
		toast("帐号或密码不能为空！");
		login.userpwd.setText("111111");
		// 0 makes the settlement statement dialog appear after login, which the steps below
		// confirm.
		TradeConfig.settleNoMoreHint = 0; // settings row 结算单: shown
		click(login, R.id.btnLogin);
		// The login completes only after a stub reply, so the next screen is awaited before it is
		// fetched.
		started();
		JDialog settle = LoginFlow.next(market, JDialog.class);
		click(settle, R.id.btnDialogOK);
		JTradeOrder order = LoginFlow.next(market, JTradeOrder.class);
		// The order screen fills in its contract asynchronously, and the captured code must appear
		// there.
		LoginFlow.until(() -> code.equals(order.codeText.getText().toString()), "the contract on the order screen");
		assertTrue(AccountKeys.isNumeric(order.currentPrice, true)); // the quote's price, not "-"
		return order;
	}

	/** The detail's menu: 交易 is its sixth entry. */
	private void trade() {
		// Opening the options menu shows the detail's menu popup, which is then read as the latest
		// popup window.
		market.onMenuOpened(0, null);
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menuGridChange)).performItemClick(null, 5, 5);
	}

	/** Opens the screen's menu (the 更多 button) and picks an entry. */
	private static GridView menu(Activity a, int item) {
		// btnQuote06 is the 更多 button. The entry is clicked in the grid of the popup it opens,
		// using item as both position and id.
		click(a, R.id.btnQuote06);
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menuGridChange);
		grid.performItemClick(null, item, item);
		return grid;
	}

	private <T extends Activity> T menu(Activity a, int item, Class<T> screen) {
		menu(a, item);
		return LoginFlow.next(market, screen);
	}

	@Test
	public void orderEntry() {
		JTradeOrder order = enterTrading();
		// A non-numeric price must be refused with the notice below.
		order.priceEdit.setText("abc");
		order.numberEdit.setText("1");
		click(order, R.id.orderbtnBuyPrice);
		toast("当前没有价格或输入错误，请重新输入！");
		order.priceEdit.setText("3600");
		// backbtn02 raises the price and backbtn01 lowers it by the same step, back to 3600.
		// backbtn04 and backbtn03 add and remove one lot.
		click(order, R.id.backbtn02);
		assertTrue(Float.parseFloat(order.priceEdit.getText().toString()) > 3600);
		click(order, R.id.backbtn01);
		assertEquals(3600f, Float.parseFloat(order.priceEdit.getText().toString()), 0.001);
		click(order, R.id.backbtn04);
		assertEquals("2", order.numberEdit.getText().toString());
		click(order, R.id.backbtn03);
		assertEquals("1", order.numberEdit.getText().toString());
		order.numberEdit.setText("0");
		click(order, R.id.orderbtnBuyPrice);
		toast("成交量不能为空或为0，请重新输入！");
		click(order, R.id.orderbtnCheckBigOpen);
		LoginFlow.until(() -> order.bigOpenView.getText().length() > 0, "查可开");
		order.numberEdit.setText("2");
		click(order, R.id.orderbtnBuyPrice);
		// A valid buy first asks for confirmation, whose message must name a buy that opens a
		// position.
		assertTrue(shadowOf(dialog("委托确认")).getMessage().toString().contains("方向:买入  开仓"));
		dialog("委托确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		message(order, "委托发送成功");
		// Cleared so the next wait cannot match the first order's success message.
		order.statusMessage = "";
		// Once one-click mode is confirmed, the sell below gets no confirmation click, so it is
		// expected to go out directly.
		click(order, R.id.one_toggle);
		dialog("一键下单提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog runs its listener from the looper
		order.closeStoreRadio.setChecked(true);
		order.priceEdit.setText("3600");
		order.numberEdit.setText("1");
		click(order, R.id.orderbtnSellPrice);
		message(order, "委托发送成功");
	}

	@Test
	public void listsCloseAndCancel() {
		JTradeOrder order = enterTrading();
		click(order, R.id.btnQuote02);
		ListViewTable positions = LoginFlow.next(market, ListViewTable.class);
		// The positions list is ready when its buttons respond and the table rows have arrived;
		// the account's one position is rb2605.
		LoginFlow.until(() -> positions.findViewById(R.id.btnTrade02).isClickable() && market.dataHelper.tableRows != null, "持仓");
		assertEquals("rb2605", market.dataHelper.tableRows[0][0]);
		click(positions, R.id.btnTrade02);
		JTradeOrder close = LoginFlow.next(market, JTradeOrder.class);
		// Closing from the position opens an order with the close option checked and the
		// position's 5 lots, filled in asynchronously.
		LoginFlow.until(() -> close.closeStoreRadio.isChecked() && "5".equals(close.numberEdit.getText().toString()), "the close order");
		close.priceEdit.setText("9999"); // far above the market: stays open
		click(close, R.id.orderbtnSellPrice);
		dialog("委托确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		message(close, "委托发送成功");
		click(close, R.id.btnQuote03);
		ListViewTable entrusts = LoginFlow.next(market, ListViewTable.class);
		LoginFlow.until(() -> entrusts.findViewById(R.id.btnTrade02).isClickable() && market.dataHelper.tableRows != null
				&& market.dataHelper.tableRows.length == 1, "委托");
		ListViewTable deals = menu(close, 4, ListViewTable.class);
		// Entry 4 opens the deals list, which the table screen marks as curType 3.
		assertEquals(3, deals.curType);
		click(close, R.id.btnQuote04);
		ListViewTable cancel = LoginFlow.next(market, ListViewTable.class);
		LoginFlow.until(() -> cancel.findViewById(R.id.btnTrade04).isEnabled() && market.dataHelper.tableRows != null
				&& market.dataHelper.tableRows.length == 1, "撤单 list");
		View table = cancel.findViewById(R.id.mytradetable);
		// Touching 1.5 row heights down, in the middle of the second row band, selects the single
		// pending order before 撤单 is pressed.
		int y = market.dataHelper.rowHeight * 3 / 2;
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
		click(cancel, R.id.btnTrade04);
		LoginFlow.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "撤单结果".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), "撤单结果");
	}

	@Test
	public void fundsTransferLogAndSettings() {
		JTradeOrder order = enterTrading();
		JTradeFunds funds = menu(order, 5, JTradeFunds.class);
		// The funds screen must show balance 1 of the data helper, and that value must not be
		// empty.
		LoginFlow.until(() -> ((TextView) funds.findViewById(R.id.txtfunds1)).getText().toString()
				.equals(market.dataHelper.accountBalances[1]) && market.dataHelper.accountBalances[1].length() > 0, "资金");
		click(funds, R.id.btnQuote);
		order = LoginFlow.next(market, JTradeOrder.class);
		JTradeTransferring tr = menu(order, 2, JTradeTransferring.class);
		LoginFlow.until(() -> tr.bankAccountsLoaded, "the bank list");
		tr.tradeNumberEdit.setText("1000");
		// Bank password 0000 is refused; 2468, used below, is accepted.
		tr.bankPwdEdit.setText("0000");
		tr.depositPwdEdit.setText("111111");
		click(tr, R.id.btn_mbank_fur);
		message(tr, "银行密码错误");
		for (int id : new int[] { R.id.btn_mbank_fur, R.id.btn_mfur_bank }) {
			// Nulling the balances makes their reload the sign that each transfer, bank to futures
			// and back, went through.
			market.dataHelper.accountBalances = null;
			tr.tradeNumberEdit.setText("1000");
			tr.bankPwdEdit.setText("2468");
			tr.depositPwdEdit.setText("111111");
			click(tr, id);
			// only a transfer that went through asks for the funds again (its 操作成功 text is soon replaced)
			LoginFlow.until(() -> market.dataHelper.accountBalances != null, "the transfer");
		}
		((TextView) tr.findViewById(R.id.edcheckprice)).setText("");
		// The 可取资金 field was cleared, so text reappearing shows the query answered.
		click(tr, R.id.btn_checkprice);
		LoginFlow.until(() -> ((TextView) tr.findViewById(R.id.edcheckprice)).getText().length() > 0, "可取资金");
		// Cleared so that 操作成功 comes from the balance query, not from an earlier step.
		tr.statusMessage = "";
		tr.bankPwdEditB.setText("2468");
		tr.depositPwdEditB.setText("111111");
		click(tr, R.id.btnbalance);
		message(tr, "操作成功");
		QueryTranTable log = menu(tr, 3, QueryTranTable.class);
		// The transfer log is expected to hold three entries after these steps.
		LoginFlow.until(() -> log.tranList != null && log.tranList.size() == 3, "转账流水");
		JTradeSetUp up = menu(log, 1, JTradeSetUp.class);
		ListView rows = up.findViewById(R.id.m_dlstview);
		// Row 3 opens the quantity popup. One add followed by OK is expected to save a default of
		// 2 lots into the settings.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		View hands = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		hands.findViewById(R.id.addhands).performClick();
		hands.findViewById(R.id.dbtn_ok).performClick();
		click(up, R.id.btnTradeSetUpSave);
		toast("保存成功");
		assertEquals(2, TradeConfig.tradeClient.settings.entrustNumber);
		// Entry 6 leaves trading: the log screen finishes and the accounts are marked as not
		// loaded.
		menu(log, 6);
		assertTrue(log.isFinishing() && !market.dataHelper.accountsLoaded);
	}

	/** Back to the market and in again (不再提示 ticked: the next entry skips the notice); the link drops: the
	 * offline dialog's 退出交易 leads back to the trade login. */
	@Test
	public void offlineDialog() {
		JTradeOrder order = enterTrading();
		click(order, R.id.btnQuote);
		// btnQuote returns to the market and finishes the order screen, while the trade login
		// stays valid.
		assertTrue(order.isFinishing());
		trade(); // logged in: no login again
		JDialog risk = LoginFlow.next(market, JDialog.class);
		click(risk, R.id.cbnomorehint); // 不再提示
		click(risk, R.id.btnDialogOK);
		click(LoginFlow.next(market, JTradeOrder.class), R.id.btnQuote);
		trade(); // no notice any more
		JTradeOrder again = LoginFlow.next(market, JTradeOrder.class);
		// Stopping the stub drops the trade link. The offline dialog it raises is titled with the
		// app name, and its negative button is 退出交易.
		TradeServer.stop();
		LoginFlow.until(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith("您目前已断线"), "the offline dialog");
		dialog(again.getString(R.string.app_name)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		started();
		LoginFlow.next(market, JTradeLogin.class);
	}

	/** A second login to the account ends this session: the next reply (funds) sends the user to the login. */
	@Test
	public void sessionExpiry() throws Exception {
		JTradeOrder order = enterTrading();
		// Logs in to the same account a second time on the stub; the funds request below is the
		// next reply.
		com.brilaria.bridge.TradeClientTest.loginElsewhere();
		menu(order, 5, JTradeFunds.class);
		started();
		LoginFlow.next(market, JTradeLogin.class);
		assertTrue(!market.dataHelper.accountsLoaded);
	}

	/** An opening order: the header carries the quote's change, sizes and open interest, the quantity is the
	 * 默认手数; a buy above the market fills at the quote's price; 资金 labels its values and a zero reads. */
	@Test
	public void orderFromTheQuote() {
		// Set before entering, so the order screen opens with 3 lots.
		TradeConfig.tradeClient.settings.entrustNumber = 3; // as saved in 交易设置
		JTradeOrder order = enterTrading();
		float last = Float.parseFloat(order.currentPrice), prev = Float.parseFloat(market.dataHelper.currentOrder.prevPrice);
		// The change is last minus previous price, and the percentage is that change over the
		// previous price. With last 3650 and prev 3600, that is 50 and about 1.39.
		assertEquals(last - prev, Float.parseFloat(text(order, R.id.tv_incdec)), 0.01);
		assertEquals((last - prev) / prev * 100, Float.parseFloat(text(order, R.id.tv_inc_dec).replace("%", "")), 0.01);
		for (int id : new int[] { R.id.OrdertxtBuyPrice, R.id.OrdertxtSellPrice, R.id.tv_HoldPrice })
			assertTrue(Long.parseLong(text(order, id)) > 0);
		// Only parsed, since the change of open interest may be zero or negative; it just has to
		// be an integer.
		Long.parseLong(text(order, R.id.tv_OrdertxtHoldPrice)); // the change of open interest
		assertEquals("3", order.numberEdit.getText().toString());
		// 20 above the last price makes the buy marketable, and its deal is expected within 10 of
		// the quote's last price.
		order.priceEdit.setText(String.valueOf(last + 20));
		click(order, R.id.orderbtnBuyPrice);
		dialog("委托确认").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		message(order, "委托发送成功");
		menu(order, 4, ListViewTable.class);
		LoginFlow.until(() -> market.dataHelper.tableRows != null && market.dataHelper.tableRows.length == 1, "查成交");
		assertEquals(market.quoteView.marketSession.pendingRecord.lastPrice, Float.parseFloat(market.dataHelper.tableRows[0][2]), 10);
		JTradeFunds funds = menu(order, 5, JTradeFunds.class);
		LoginFlow.until(() -> text(funds, R.id.txtfunds4).length() > 0, "资金");
		StringBuilder labels = new StringBuilder();
		for (int id : new int[] { R.id.txtfunds, R.id.txtfunds1, R.id.txtfunds2, R.id.txtfunds3, R.id.txtfunds4 })
			labels.append(((TextView) ((ViewGroup) funds.findViewById(id).getParent()).getChildAt(0)).getText()).append(' ');
		assertEquals("动态权益 可用资金 占用保证金 浮动盈亏 平仓盈亏 ", labels.toString());
		// The summed RGB channels of the text and of the table background must differ by more than
		// 300 out of 765, so a zero value stays readable.
		int fg = ((TextView) funds.findViewById(R.id.txtfunds4)).getCurrentTextColor(); // 0.00
		int bg = ((ColorDrawable) funds.findViewById(R.id.tablelayout01).getBackground()).getColor();
		assertTrue(Math.abs((fg & 255) + (fg >> 8 & 255) + (fg >> 16 & 255) - (bg & 255) - (bg >> 8 & 255) - (bg >> 16 & 255)) > 300);
	}

	/** The link drops with the 委托 list open: the offline dialog (not the kick's, whose 确定 ends the app); 重连
	 * logs in again (查持仓 lists the position), 退出交易 leads to the trade login. */
	@Test
	public void listOffline() {
		click(enterTrading(), R.id.btnQuote03);
		ListViewTable list = LoginFlow.next(market, ListViewTable.class);
		LoginFlow.until(() -> list.findViewById(R.id.btnTrade02).isClickable(), "委托");
		TradeServer.stop();
		AlertDialog d = offline();
		TradeServer.start();
		// Cleared before 重连, so the wait sees the reply to the new login.
		market.dataHelper.resultReady = false;
		LoginFlow.press(d, AlertDialog.BUTTON_POSITIVE);
		LoginFlow.until(() -> market.dataHelper.resultReady, "the login again (its settlement statement)");
		// Nulled so the check reads the rows of this query, not older ones.
		market.dataHelper.tableRows = null;
		click(list, R.id.btnTrade02); // 查持仓
		LoginFlow.until(() -> market.dataHelper.tableRows != null && "rb2605".equals(market.dataHelper.tableRows[0][0]), "持仓");
		// A second drop brings a new offline dialog, and this time 退出交易 leads to the trade login.
		TradeServer.stop();
		LoginFlow.press(offline(), AlertDialog.BUTTON_NEGATIVE);
		started();
		LoginFlow.next(market, JTradeLogin.class);
	}

	/** The link drops on 交易设置: the offline dialog's 退出交易 leads to the trade login. */
	@Test
	public void settingsOffline() {
		// Entry 1 of the menu is 交易设置.
		menu(enterTrading(), 1, JTradeSetUp.class);
		TradeServer.stop();
		LoginFlow.press(offline(), AlertDialog.BUTTON_NEGATIVE);
		started();
		LoginFlow.next(market, JTradeLogin.class);
	}
}
