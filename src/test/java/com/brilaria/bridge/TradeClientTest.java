package com.brilaria.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Paint;

import com.brilaria.util.TextStyle;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.trade.ListViewTable;
import com.elrivia.view.trade.QueryTranTable;

import stubs.trade.TradeServer;

/**
 * TradeClient and TradeConnection against the trade stub (stubs/stubs/trade), account 80001 of
 * stubs/data/trade_accounts.txt. Replies arrive on the connection's reader thread; the tests wait for
 * the client's state and for the last message handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the trade table sizes its columns by them
public class TradeClientTest {
	/** Stands in for the trade screen that receives ActivityBridge messages. */
	public static class Screen extends ActivityInterface {
	}

	private Screen screen;
	private TradeClient client;

	@Before
	public void setUp() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) { // other runs on this machine may hold 18862
			System.setProperty("stub.trade.port", String.valueOf(free.getLocalPort()));
		}
		TradeServer.stop();
		TradeServer.start();
		TradeConfig.initTradeClient(RuntimeEnvironment.getApplication());
		TradeConfig.settleNoMoreHint = 1; // no settlement statement after login
		TradeConfig.autoReconnect = false; // no heartbeat timer
		Constants.screenWidth = 480;
		Constants.screenHeight = 800;
		TextStyle.paint = new Paint();
		TextStyle.paint.setTextSize(18);
		screen = new Screen();
		client = new TradeClient();
		client.resetFlags(); // as the trade login screen does when it opens
	}

	@After
	public void tearDown() {
		if (client != null)
			client.connection.disconnect();
		TradeServer.stop();
		System.clearProperty("stub.trade.port");
		ListViewTable.current = null;
		QueryTranTable.instance = null;
	}

	private static int port() {
		return Integer.getInteger("stub.trade.port", 18862);
	}

	private void login(String password, String autoSave, String serverIndex) {
		client.connection.loginPending = true;
		client.setLoginArgs(new String[] { "80001", password, autoSave, serverIndex, "127.0.0.1",
				String.valueOf(port()) });
	}

	private void loggedIn() {
		login("111111", "0", "0");
		await(() -> client.accountsLoaded && client.resultReady);
	}

	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("no reply in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void awaitMessage(String start) {
		await(() -> screen.statusMessage.startsWith(start));
	}

	/** The list screens own the table replies; the test makes one and keeps its own screen current. */
	private void showList(int type) {
		ListViewTable.current = new ListViewTable();
		ListViewTable.current.curType = type;
		ActivityBridge.activity = screen;
	}

	/** A data reply (no error) with one row, as the trade server frames it, handed to the client. */
	private void receive(int function, String info, String[] columns, String... row) {
		StringBuilder reply = new StringBuilder("0\u0001\u0001" + function + "\u00010\u0001" + info + "\u00011\u0001"
				+ columns.length + "\u0001");
		for (String field : columns)
			reply.append(field).append('\u0001');
		for (String field : row)
			reply.append(field).append('\u0001');
		client.onDataReceived(reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void chooseContract(String code) {
		OrderItem item = new OrderItem();
		item.code = code;
		item.name = code;
		item.exchangeIndex = "0"; // SHFE
		client.selectOrder(item, 0);
	}

	@Test
	public void loginChecksThePasswordAndKeepsTheChoices() {
		login("bad", "0", "0");
		awaitMessage("客户号或密码错误");
		assertFalse(client.accountsLoaded);
		assertTrue("a refused login is still pending", client.connection.loginPending);

		login("111111", "1", "2");
		await(() -> client.accountsLoaded && client.resultReady);
		assertFalse(client.connection.loginPending);
		assertEquals(1, TradeConfig.tradeClient.settings.saveTrade);
		assertEquals(2, TradeConfig.tradeClient.settings.tradeSel);
	}

	@Test
	public void aFilledOrderShowsInPositionsAndFunds() {
		loggedIn();
		chooseContract("cu2602");
		client.placeEntrustOrder("80000", "cu2602", "2", "0", "0");
		awaitMessage("委托发送成功");

		showList(1);
		client.queryPositions(0);
		await(() -> client.tableDirty); // set once the table is filled
		String[] row = null;
		for (String[] r : client.tableRows)
			if (r[0].equals("cu2602"))
				row = r;
		assertEquals("2", row[1]);
		assertEquals("2", row[2]);
		assertEquals("买入", row[3]);

		client.queryBalance();
		await(() -> client.accountBalances != null && client.accountBalances[4] != null);
		assertTrue(Double.parseDouble(client.accountBalances[2]) > 60000);
		assertTrue(Double.parseDouble(client.accountBalances[1]) < 450000);
	}

	@Test
	public void cancelRemovesAnUnfilledOrder() {
		loggedIn();
		chooseContract("cu2602");
		client.placeEntrustOrder("50000", "cu2602", "1", "0", "0");
		awaitMessage("委托发送成功");

		showList(4);
		client.queryCancelableOrders(0);
		await(() -> client.tableDirty);
		assertEquals(1, client.orderRows.length);
		client.pendingCancelIds.add("0");
		client.cancelOrder();
		awaitMessage("委托号" + client.orderRows[0][0] + "，撤单结果：撤单成功");

		client.queryCancelableOrders(0);
		awaitMessage("当前没有可撤单！");
	}

	/** A cancel the server answers with data (no error) is reported like one answered with a message. */
	@Test
	public void aCancelAnsweredWithDataIsReported() {
		loggedIn();
		showList(4);
		client.orderRows = new String[][] { { "17" } };
		client.pendingCancelIds.add("0");
		receive(302, "撤单成功", new String[] { "entrust_no" }, "17");
		awaitMessage("委托号17，撤单结果：撤单成功");
	}

	/** A position row with nothing held on either side is listed, 持仓 and 今仓 at 0. */
	@Test
	public void aPositionWithNothingHeldIsListed() {
		loggedIn();
		showList(1);
		client.queryPositions(0);
		await(() -> client.tableDirty);
		receive(503, "", new String[] { "stock_code", "exchange_type", "entrust_bs", "buy_hold", "buy_hold_today",
				"sell_hold", "sell_hold_today", "buy_price_avg", "sell_price_avg", "sh_flag" },
				"cu2602", "F1", "B", "0", "0", "0", "0", "0", "0", "0");
		assertEquals("0", client.tableRows[0][1]);
		assertEquals("0", client.tableRows[0][2]);
		assertEquals("cu2602", client.gridTable.cells[1][0].style.getText());
	}

	@Test
	public void aTransferIsLogged() {
		loggedIn();
		client.transferMode = 1;
		client.queryBankAccounts();
		await(() -> client.bankAccounts != null);
		client.submitTransfer("01", 0, "2468", "111111", "10000 ");
		awaitMessage("操作成功");

		QueryTranTable.instance = new QueryTranTable();
		ActivityBridge.activity = screen;
		client.transferMode = 0;
		client.queryBankAccounts();
		await(() -> client.tableRows != null && client.tableRows.length == 1 && client.tableRows[0][8] != null);
		String[] row = client.tableRows[0];
		assertEquals("**1234", row[3]);
		assertEquals("银行转期货", row[5]);
		assertEquals("10000.00", row[6]);
	}

	@Test
	public void aStaleSessionEndsTrading() throws Exception {
		loggedIn();
		client.transferMode = 2;
		client.queryBankAccounts();
		await(() -> client.bankAccounts != null);
		QueryTranTable.instance = new QueryTranTable();
		ActivityBridge.activity = screen;
		loginElsewhere();

		client.queryTransferLog();
		awaitMessage("会话已失效");
		Thread.sleep(300);
		assertTrue("the error stays on screen", screen.statusMessage.startsWith("会话已失效"));

		client.transferMode = 0;
		client.queryBankAccounts();
		await(() -> !client.accountsLoaded);
	}

	/** The user left 转账流水 for a list (which came up and notified) before its bank list reply came. */
	@Test
	public void aReplyForALeftScreenGoesToTheListUp() throws Exception {
		loggedIn();
		showList(2);
		client.notifyWaiters(); // as the list's onCreate does
		loginElsewhere();
		client.transferMode = 0;
		client.queryBankAccounts();
		await(() -> !client.accountsLoaded);
		assertTrue(screen.statusMessage.startsWith("会话已失效"));
	}

	/** A second login to the same account, which ends the client's session on the server. */
	public static void loginElsewhere() throws Exception {
		String sep = "\u0001";
		String request = "0" + sep + "3002" + sep + "200" + sep + "0" + sep + sep + "1" + sep + "2" + sep
				+ "account" + sep + "password" + sep + "80001" + sep + "111111" + sep;
		try (Socket s = new Socket("127.0.0.1", port())) {
			byte[] body = request.getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(body.length);
			out.write(body);
			out.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			in.readFully(new byte[in.readInt()]);
		}
	}
}
