/*
 * Runs the trading side of the app: it builds numbered request messages with one shared
 * RequestBuilder, sends them through a TradeConnection, and routes each decoded reply by its
 * function id to a handler. The handlers update the account state, fill tableRows, and signal the
 * UI through ActivityBridge command and message codes. Login goes through function 200 and then
 * 202, which loads the exchange accounts, and optionally 204, which fetches settlement text. Query
 * methods must set columnTitles and call initTable before sending, because the reply handlers size
 * tableRows from columnTitles and fillTable writes into gridTable. The session key taken from the
 * head of each reply is sent with later requests.
 */
package com.brilaria.bridge;

import com.brilaria.util.AccountKeys;
import com.brilaria.util.Colors;
import com.brilaria.util.TradeConfig;
import com.grid.CellGrid;
import com.brilaria.data.AccountInfo;
import com.brilaria.data.RecordCache;
import com.brilaria.data.RequestBuilder;
import com.brilaria.data.ResultReader;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;
import com.elrivia.view.market.JMarketView;
import com.elrivia.view.trade.ListViewTable;
import com.elrivia.view.trade.QueryTranTable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds all trading state in one object. Reply handlers and the public query methods share
 * resultReader, functionId, columnTitles and tableRows, so one reply is expected to be handled
 * before the next request reuses them.
 */
public final class TradeClient {
	private RequestBuilder requestBuilder;
	private AccountInfo accountInfo;
	private RecordCache recordCache;
	private RecordCache replyCache;
	private ResultReader resultReader;

	/**
	 * Static, so every instance shares it. login resets it to "0", and onDataReceived replaces it
	 * with the text before the first RequestBuilder.separator of each reply.
	 */
	private static String sessionKey = "0";
	/**
	 * Each request method sets this to the function number it is about to send, before calling
	 * requestBuilder.begin.
	 */
	public String functionId = "";
	/**
	 * sendHeartbeat copies functionId here before overwriting it with "99". The 99 reply branch
	 * uses it to tell whether the previous request was also a heartbeat.
	 */
	private String lastFunctionId = "";

	/**
	 * accountCount and the three arrays below are parallel and indexed by row of the 202 reply.
	 * They stay null with a count of 0 until that reply arrives.
	 */
	private int accountCount = 0;
	private String[] accountCodes = null;
	private String[] exchangeCodes = null;
	/**
	 * Numeric exchange type ids as strings. A missing id is stored as "0" so that
	 * updateSelectedExchange can parse every entry.
	 */
	private String[] exchangeTypeIds = null;
	/**
	 * Exchange type value sent as exchange_type in orders and amount queries. It is set by
	 * updateSelectedExchange or by selectRow from hidden column 7.
	 */
	private String currentAccount = "";
	/**
	 * Set to true only when mode "0" in updateSelectedExchange finds its exchange; selectOrder
	 * reads it to choose orderMode.
	 */
	private boolean matchedExchange = false;

	/**
	 * Collects one result line per cancelled order across a chain of 302 replies and is shown once
	 * the chain ends. Nothing in this class clears it.
	 */
	public StringBuffer messageBuffer = new StringBuffer();
	public OrderItem currentOrder = new OrderItem();
	public String pendingCode = "";
	/**
	 * Quantity text taken from the positions table when a position row is picked; it holds "0"
	 * until then.
	 */
	public String selectedQuantity = "0";
	/**
	 * Five balance strings filled by the 504 reply: interest, enable balance, summed margin,
	 * income and close balance.
	 */
	public String[] accountBalances = null;

	public int[] columnWidths;
	public CellGrid gridTable = null;
	private int gridRowCount = 0;
	private int filledRowCount = 0;
	/**
	 * One-based grid row of the selection. Row 0 of gridTable holds the column titles, so data row
	 * r is shown in grid row r + 1.
	 */
	public int selectedRow = 1;
	/**
	 * Set by initTable to Constants.pageSize + 1, which counts the header row.
	 */
	public int rowsPerPage = 0;
	public int rowHeight = 25;
	private int reservedWidth = 0;
	private int columnWidth = 0;
	private int firstColumnWidth = 0;
	/**
	 * Set to true by fillTable after it writes cells and to false by initTable after it rebuilds
	 * the grid.
	 */
	public boolean tableDirty = false;

	/**
	 * Cleared by resetFlags; while false, onDataReceived drops every reply.
	 */
	public boolean receiving = true;
	public boolean accountsLoaded = false;
	/**
	 * Set to true once the login sequence finishes (settlement shown or skipped) and cleared by
	 * resetFlags.
	 */
	public boolean resultReady = false;

	/**
	 * marketFlag and direction hold columns 6 and 3 of the position row chosen in selectRow: the
	 * today-hold flag ("1" or "0") and the buy/sell label.
	 */
	private String marketFlag = "";
	private String direction = "";

	/**
	 * 0 after reset or a successful 301 reply; selectOrder sets it to 1 or 2 for a pending
	 * position order.
	 */
	public int orderMode = 0;
	public int buySellFlag = 0;
	private String lastRequest = null;

	/**
	 * Raw rows of the cancelable-order reply, 13 fields each in handleCancel's key order.
	 * cancelOrder indexes into it with the ids in pendingCancelIds.
	 */
	public String[][] orderRows = null;
	/**
	 * Row indexes into orderRows, stored as strings. They are cancelled one at a time from the
	 * head, and each 302 reply removes the head.
	 */
	public Vector pendingCancelIds;
	private String statusText = null;
	private String[] columnTitles = null;
	public String[][] tableRows = null;
	private int rowCount = 0;
	private boolean active = true;
	/**
	 * Monitor shared by waitForReady and notifyWaiters.
	 */
	private Object waitLock;
	public TradeConnection connection;
	public String[][] bankAccounts;
	public int transferMode;
	private String[] loginArgs;
	
	/**
	 * Set by selectRow and cleared at the end of selectOrder; while it is true, selectOrder fills
	 * quantity and orderMode from the positions table.
	 */
	private boolean pendingMarketOrder;

	public String defaultHandsText = "";
	public Object pendingOrder = null;
	public Object pendingQuote = null;
	public int orderType = 0;
	public int updateFlag = 0;

	private ArrayList pendingList;
	
	/**
	 * Builds the helpers before the TradeConnection because that constructor receives this object.
	 * resultReader and each reader made in parseResult share recordCache, while replyCache keeps
	 * the raw reply text separately.
	 */
	public TradeClient() {
		pendingCancelIds = new Vector();
		pendingList = null;
		pendingMarketOrder = false;
		currentOrder = new OrderItem();
		pendingCode = "";
		resultReady = false;
		accountsLoaded = false;
		receiving = true;
		selectedQuantity = "0";
		selectedRow = 1;
		marketFlag = "";
		direction = "";
		lastRequest = null;
		statusText = null;
		bankAccounts = null;
		transferMode = 0;
		loginArgs = null;
		waitLock = new Object();
		connection = null;
		recordCache = new RecordCache();
		requestBuilder = new RequestBuilder();
		accountInfo = new AccountInfo();
		resultReader = new ResultReader(recordCache);
		replyCache = new RecordCache();
		connection = null;
		connection = new TradeConnection(this);
	}

	/**
	 * Every request goes out through this single path; a null connection throws here.
	 */
	private void sendRequest(String req) {
		connection.send(req);
	}

	/**
	 * Handles the login replies. Reply 200 stores client id and account and sends 202; reply 100
	 * only reports progress; reply 202 rebuilds the per-account arrays and then either requests
	 * settlement text (204) or signals ready. Any other id rebuilds accountInfo's list from
	 * branch, exchange type and name.
	 */
	private void handleAccounts(String content) {
		// parse returns true when the reply carries an error. The server text is then in
		// resultReader.message and nothing else runs.
		if (resultReader.parse(content)) {
			ActivityBridge.sendMessageWithCode(resultReader.message, 34840);
			return;
		}

		if (resultReader.getFunctionId() == 200) {
			// The login notice is shown once per pending login because the flag is cleared right
			// after.
			if (connection.loginPending) {
				ActivityBridge.sendMessage("登录成功！");
				connection.loginPending = false;
			}
			// Positions the reader on the first row so that clientId and account are read from it.
			resultReader.moveTo(0);
			accountInfo.setClientId(resultReader.clientId);
			accountInfo.setAccount(resultReader.account);

			// The 202 request reuses the account from the 200 reply and the password that login
			// stored before sending 200.
			requestBuilder.setBranchNo("3002");
			String[] attr = { "version", "account", "password", "op_entrust_way" };
			functionId = "202";
			requestBuilder.begin(sessionKey, functionId, attr);
			requestBuilder.add("1.00");
			requestBuilder.add(accountInfo.getAccount());
			requestBuilder.add(accountInfo.getPassword());
			requestBuilder.add("");
			sendRequest(requestBuilder.build());
			ActivityBridge.sendMessageWithCode("帐号密码验证成功...", 34838);
			return;
		}

		if (resultReader.getFunctionId() == 100) {
			ActivityBridge.sendMessageWithCode("正在获取帐号信息...", 34839);
			return;
		}

		if (resultReader.getFunctionId() == 202) {
			ActivityBridge.sendMessageWithCode("正在获取帐号信息...", 34839);
			accountCount = resultReader.getRowCount();
			// The old list is cleared and the arrays reallocated to the new row count, so a second
			// 202 reply replaces the accounts instead of appending to them.
			accountInfo.accounts.removeAllElements();
			accountCodes = null;
			accountCodes = new String[accountCount];
			exchangeCodes = null;
			exchangeCodes = new String[accountCount];
			exchangeTypeIds = null;
			exchangeTypeIds = new String[accountCount];
			for (int i = 0; i < accountCount; i++) {
				resultReader.moveTo(i);
				accountCodes[i] = resultReader.exchangeType;
				exchangeCodes[i] = resultReader.exchangeName;
				// Example: a row without an id gets "0"; later, parseInt gives 0, and
				// updateSelectedExchange falls back to matching that row by exchange name.
				if (resultReader.exchangeTypeId == null) {
					exchangeTypeIds[i] = "0";
				} else {
					exchangeTypeIds[i] = resultReader.exchangeTypeId;
				}
				accountInfo.addAccount(resultReader.exchangeType, resultReader.stockAccount, exchangeCodes[i]);
			}

			accountsLoaded = true;
			orderMode = 0;
			// When settleNoMoreHint is 0 the settlement text is requested next and resultReady
			// waits for that reply; any other value ends login here with command 34821.
			if (TradeConfig.settleNoMoreHint == 0) {
				String[] attr = { "version", "op_entrust_way", "branch_no",
						"account", "password" };
				functionId = "204";
				requestBuilder.begin(sessionKey, functionId, attr);
				requestBuilder.add("1.00");
				requestBuilder.add("");
				requestBuilder.add("3002");
				requestBuilder.add(accountInfo.getAccount());
				requestBuilder.add(accountInfo.getPassword());
				sendRequest(requestBuilder.build());
			} else {
				resultReady = true;
				ActivityBridge.sendCommand(34821);
			}
		} else {
			int count = resultReader.getRowCount();
			accountInfo.accounts.removeAllElements();

			for (int i = 0; i < count; i++) {
				resultReader.moveTo(i);
				accountInfo.addAccount(resultReader.branchNo, resultReader.exchangeType,
						resultReader.exchangeName);
			}
		}
	}

	private void handleSettlement(String content) {
		// Appends a further '\001' terminator to the reply text before parsing.
		content = (new StringBuilder()).append(content).append('\001')
				.toString();
		if (!resultReader.parse(content)) {
			// Joins the settlement_text field of every row with newlines, after clearData drops
			// the previous table. Zero rows gives an empty string, which is still sent.
			rowCount = resultReader.getRowCount();
			clearData();
			String[] keys = { "position_str", "settlement_text" };
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < rowCount; i++) {
				String text = resultReader.getValue(keys[1], i);
				buffer.append(text);
				buffer.append("\n");
			}
			resultReady = true;
			ActivityBridge.sendMessageWithCode(buffer.toString(), 34822);
		} else {
			// Error code -1 means the session is gone: handleSessionExpired closes the connection
			// instead of only showing the message.
			if (resultReader.errorCode == -1) {
				handleSessionExpired();
				return;
			}
			ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
		}
	}

	/**
	 * Cuts a number string to at most two decimals without rounding. Example: "12.3456" has its
	 * dot at 2, so the end is 5 and the result is "12.34"; "12.3" would end at 5 past its length
	 * 4, so it stays whole. A dot at index 0 leaves the value as is, and null becomes "".
	 */
	private static String truncateDecimals(String val) {
		if (val != null) {
			// 最多保留两位小数
			if (val.indexOf(".") > 0)
				val = val.substring(
						0,
						val.indexOf(".") + 3 > val.length() ? val.length()
								: val.indexOf(".") + 3);
		} else {
			val = "";
		}
		return val;
	}

	/**
	 * Fills the entrust table from reply 501. It needs queryEntrusts to have set columnTitles
	 * first, because the row width comes from it. Reply 105 only stores a status text.
	 */
	private void handleEntrusts(String content) {
		boolean hasError = resultReader.parse(content);
		// Blocks the reply thread until a list screen exists, so fillTable has a screen to draw
		// into.
		if (ListViewTable.current == null)
			waitForReady();
		if (hasError) {
			if (resultReader.errorCode == -1) {
				handleSessionExpired();
				return;
			}
			ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
			return;
		}
		if (105 == resultReader.getFunctionId()) {
			statusText = resultReader.exchangeType;
		} else {

			// Six columns per row: stock_code, the direction name built from entrust_bs and
			// eo_flag, price and amount cut to two decimals, the status name, and the time.
			rowCount = resultReader.getRowCount();
			String[] keys = { "report_time", "entrust_no", "stock_account",
					"stock_name", "stock_code", "entrust_bs", "entrust_price",
					"entrust_amount", "entrust_status", "eo_flag", "time",
					"entrust_status_name" };
			if (rowCount != 0) {

				int[] dims = new int[2];
				dims[0] = rowCount;
				dims[1] = columnTitles.length;
				this.tableRows = ((String[][]) Array.newInstance(
						String.class, dims));
			} else {
				this.tableRows = null;
			}
			for (int i = 0; i < rowCount; i++) {
				this.tableRows[i][0] = resultReader.getValue(keys[4], i);
				this.tableRows[i][1] = RequestBuilder.directionName(resultReader.getValue(
						keys[5], i), resultReader.getValue(keys[9], i));
				this.tableRows[i][2] = truncateDecimals(resultReader.getValue(
						keys[6], i));
				this.tableRows[i][3] = truncateDecimals(resultReader.getValue(
						keys[7], i));
				// 显示委托状态名称
				this.tableRows[i][4] = truncateDecimals(resultReader.getValue(
						"entrust_status_name", i));
				this.tableRows[i][5] = truncateDecimals(resultReader.getValue(
						keys[10], i));
			}

			// With no rows, tableRows stays null, so commands 87 and 6 and a "no entrust records"
			// notice are sent instead of filling the grid.
			if (rowCount == 0) {
				ActivityBridge.sendCommand(87);
				ActivityBridge.sendCommand(6);
				ActivityBridge.sendMessage("当前没有委托记录！");
			} else {
				fillTable(2);
			}
			return;
		}
	}

	/**
	 * Fills the deal table from reply 502 in the same way as handleEntrusts. Column 2 is
	 * business_price, column 3 business_amount, and column 4 entrust_no, which is also passed
	 * through truncateDecimals.
	 */
	private void handleDeals(String content) {
		boolean hasError = resultReader.parse(content);
		if (ListViewTable.current == null)
			waitForReady();
		if (hasError) {
			if (resultReader.errorCode == -1) {
				handleSessionExpired();
				return;
			}
			ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
			return;
		}
		if (105 == resultReader.getFunctionId()) {
			statusText = resultReader.exchangeType;
		} else {
			rowCount = resultReader.getRowCount();
			String[] keys = { "report_time", "entrust_no", "stock_account",
					"stock_name", "stock_code", "entrust_bs",
					"business_price", "business_amount", "entrust_status",
					"eo_flag", "time" };
			if (rowCount != 0) {

				int[] dims = new int[2];
				dims[0] = rowCount;
				dims[1] = columnTitles.length;
				this.tableRows = ((String[][]) Array.newInstance(
						String.class, dims));
			} else {
				this.tableRows = null;
			}
			for (int i = 0; i < rowCount; i++) {
				this.tableRows[i][0] = resultReader.getValue(keys[4], i);
				this.tableRows[i][1] = RequestBuilder.directionName(resultReader.getValue(
						keys[5], i), resultReader.getValue(keys[9], i));
				this.tableRows[i][2] = truncateDecimals(resultReader.getValue(
						keys[6], i));
				this.tableRows[i][3] = truncateDecimals(resultReader.getValue(
						keys[7], i));
				this.tableRows[i][4] = truncateDecimals(resultReader.getValue(
						keys[1], i));
				this.tableRows[i][5] = truncateDecimals(resultReader.getValue(
						keys[10], i));
			}

			// No rows gives a "no deal records" notice after command 6; otherwise fillTable draws
			// list type 3.
			if (rowCount == 0) {
				ActivityBridge.sendCommand(6);
				ActivityBridge.sendMessage("当前没有成交记录！");
			} else {
				fillTable(3);
			}

			return;
		}
	}

	/**
	 * Maps an index to the entrust_bs letter: even gives "B", odd gives "S". For example, 0 is
	 * "B", 1 is "S", and -1 is "S" because -1 % 2 is -1.
	 */
	private static String toBsFlag(int bsIndex) {
		return bsIndex % 2 != 0 ? "S" : "B";
	}

	/**
	 * Builds the positions table from reply 503. Every exception, including a parseInt failure on
	 * a non-integer hold value, ends in the catch below, and the table is then not drawn.
	 */
	private void handlePositions(String content) {

		try {
			boolean hasError = resultReader.parse(content);
			if (ListViewTable.current == null)
				waitForReady();
			if (hasError) {
				if (resultReader.errorCode == -1) {
					handleSessionExpired();
					return;
				}
				ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
				return;
			}
			if (105 == resultReader.getFunctionId()) {
				statusText = resultReader.exchangeType;
			} else {

				rowCount = resultReader.getRowCount();
				// Only key indexes 4, 8, 9 and 16 are acted on inside the column loop; indexes 13
				// to 16 are read together at 16.
				String[] keys = { "position_str", "exchange_type",
						"stock_account", "stock_name", "stock_code",
						"entrust_bs", "business_price", "business_amount",
						"entrust_status", "current_amount", "enable_amount",
						"buy_price_avg", "sell_price_avg", "buy_hold",
						"buy_hold_today", "sell_hold", "sell_hold_today",
						"sh_flag" };
				int keyCount = keys.length;
				if (rowCount != 0) {

					// 多出两列：第 6 列为今仓标志，第 7 列为交易类别
					int[] dims = new int[2];
					dims[0] = rowCount;
					// Rows get two hidden columns beyond the six titles: 6 is the today-hold flag
					// and 7 is the exchange type. selectRow reads both.
					dims[1] = columnTitles.length + 2;
					this.tableRows = ((String[][]) Array
							.newInstance(String.class, dims));
				} else {
					this.tableRows = null;
				}

				for (int i = 0; i < rowCount; i++) {

					// Defaults set before the key loop: column 6 starts as "0" and column 1 as
					// "--" until a hold value replaces it.
					this.tableRows[i][6] = "0";
					this.tableRows[i][1] = "--";
					int holdKey = 0;
					for (int currKey = 0; currKey < keyCount; currKey++) {

						// Every step in the key loop is guarded by the stock_code value checks, so
						// a row without a code keeps its defaults.
						if (resultReader.getValue(keys[4], i) != null
								&& resultReader.getValue(keys[4], i) != "") {

							if (4 == currKey) {
								this.tableRows[i][0] = resultReader.getValue(
										keys[currKey], i);
							} else if (8 == currKey) {

								// A direction name is written here, but column 3 is overwritten
								// below from holdKey.
								this.tableRows[i][3] = RequestBuilder.directionName(
										resultReader.getValue(keys[5], i),
										resultReader.getValue("eo_flag", i));
								if (this.tableRows[i][3] == null)
									this.tableRows[i][3] = "";
							} else if (9 == currKey) {

								// current_amount is the first value of column 1, with "0" in place
								// of an empty string; the hold branches at key 16 replace it.
								this.tableRows[i][1] = truncateDecimals(resultReader
										.getValue(keys[currKey], i));
								if (this.tableRows[i][1].equals(""))
									this.tableRows[i][1] = "0";
							} else if (16 == currKey) {

								// preClose and currentCloseToday are the buy-side hold and
								// today-hold; preOpen and currentOpenToday are the sell-side pair.
								// All four are cut to two decimals and trimmed.
								String preClose = truncateDecimals(
										resultReader.getValue(keys[13], i)).trim();
								String currentCloseToday = truncateDecimals(
										resultReader.getValue(keys[14], i)).trim();
								String preOpen = truncateDecimals(
										resultReader.getValue(keys[15], i)).trim();
								String currentOpenToday = truncateDecimals(
										resultReader.getValue(keys[16], i)).trim();

								// A nonzero buy hold wins; holdKey 13 marks the row as buy. Every
								// inner branch ends with column 1 holding the total and column 2
								// the today hold. Example: buy_hold "5" and buy_hold_today "2"
								// give columns 1 and 2 as "5" and "2".
								if (!preClose.equals("")
										&& !preClose.equals("0")) {
									holdKey = 13;
									if (exchangeTypeIds.length > 0) {
										if (exchangeTypeIds[0] == null
												|| exchangeTypeIds[0]
														.equals("")) {
											this.tableRows[i][2] = currentCloseToday;
											this.tableRows[i][1] = preClose;
										} else {
											this.tableRows[i][2] = currentCloseToday;
											if (!currentCloseToday
													.equals("__")) {
												if (currentCloseToday
														.equals("0")
														|| Integer
																.parseInt(preClose)
																- Integer
																		.parseInt(currentCloseToday) == 0) {
												}
												this.tableRows[i][1] = preClose;
											}
											this.tableRows[i][1] = preClose;
											this.tableRows[i][2] = currentCloseToday;
										}
									} else {
										this.tableRows[i][2] = currentCloseToday;
										this.tableRows[i][1] = preClose;
									}
								} else if (!preOpen.equals("")
										&& !preOpen.equals("0")) {
									holdKey = 15;
									if (exchangeTypeIds.length > 0) {
										if (exchangeTypeIds[0] == null
												|| exchangeTypeIds[0]
														.equals("")) {
											this.tableRows[i][2] = currentOpenToday;
											this.tableRows[i][1] = preOpen;
										} else {
											this.tableRows[i][2] = currentOpenToday;
											if (!currentOpenToday.equals("__")) {
												if (currentOpenToday
														.equals("0")
														|| Integer
																.parseInt(preOpen)
																- Integer
																		.parseInt(currentOpenToday) == 0) {
													this.tableRows[i][1] = preOpen;
												} else {
													this.tableRows[i][1] = preOpen;
												}
											} else {
												this.tableRows[i][2] = currentOpenToday;
												this.tableRows[i][1] = preOpen;
											}
										}
									} else {
										this.tableRows[i][2] = currentOpenToday;
										this.tableRows[i][1] = preOpen;
									}
								}
							}
						}
					}

					// A blank code or a missing today hold resets the row to zero holdings, so
					// later equals calls on column 2 do not meet null.
					if (this.tableRows[i][0].equals(" ")
							|| this.tableRows[i][2] == null) {
						this.tableRows[i][1] = "0";
						if (this.tableRows[i][2] == null)
							this.tableRows[i][2] = "0";
					}

					// Column 3 is decided by the side found above: holdKey 15 gives the sell
					// label, while 13 or 0 gives the buy label.
					if (holdKey >= 15)
						this.tableRows[i][3] = RequestBuilder.bsName("S");
					else
						this.tableRows[i][3] = RequestBuilder.bsName("B");

					// The buy label 买入 selects buy_price_avg and any other label selects
					// sell_price_avg. trimPrice then drops a ".00" tail, and a null price throws
					// into the catch.
					if (this.tableRows[i][3].equals("买入")) {
						this.tableRows[i][4] = trimPrice(resultReader.getValue(
								"buy_price_avg", i));
					} else {
						this.tableRows[i][4] = trimPrice(resultReader.getValue(
								"sell_price_avg", i));
					}
					// sh_flag "0" is shown as speculation (投机); every other value as hedge (保值).
					if (resultReader.getValue(keys[17], i).trim().equals("0"))
						this.tableRows[i][5] = "投机";
					else
						this.tableRows[i][5] = "保值";

					// The today flag becomes "1" only when column 2 holds a real quantity, not
					// "0", "-" or empty. selectRow later passes it on as marketFlag.
					if (!this.tableRows[i][2].equals("0")
							&& !this.tableRows[i][2].equals("-")
							&& !this.tableRows[i][2].equals("")) {

						this.tableRows[i][6] = "1";
					}
					this.tableRows[i][7] = resultReader.getValue(keys[1], i);
				}

				if (rowCount == 0) {
					ActivityBridge.sendCommand(87);
					ActivityBridge.sendCommand(6);
					ActivityBridge.sendMessage("当前没有持仓记录！"); // 提示
				} else {
					fillTable(1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void handleBankList(String content) {
		// result keeps its own parse of the reply for the row values, while resultReader is used
		// for the error check.
		ResultReader result = parseResult(content);
		if (resultReader.parse(content)) {
			if (resultReader.errorCode == -1) {
				// Both error paths end in handleSessionExpired; in transfer-log mode the thread
				// first waits for a screen.
				if (transferMode == 0) {
					if (QueryTranTable.instance == null)
						waitForReady();
					handleSessionExpired();
					return;
				}
				handleSessionExpired();
				return;
			}
			ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
			return;
		}
		// bankAccounts gets one row per bank, with the eight keys in order. Index 1 (bank_code), 3
		// (bank_account) and 7 (bank_branch_id) are read by submitTransfer and queryTransferLog.
		int[] dims = new int[2];
		String[] keys = { "fund_account", "bank_code", "bank_name",
				"bank_account", "bank_type", "bank_type_name", "money_code",
				"bank_branch_id" };
		rowCount = resultReader.getRowCount();
		int rows = keys.length;
		dims[0] = rowCount;
		dims[1] = rows;
		bankAccounts = ((String[][]) Array.newInstance(
				String.class, dims));
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < rows; j++)
				this.bankAccounts[i][j] = result.getValue(keys[j], i);

		// With no bank rows, bankAccounts is set back to null and waiters are woken before the
		// notice, so a blocked screen does not wait for data that will not come.
		if (rowCount == 0) {
			ActivityBridge.sendCommand(6);
			bankAccounts = null;
			notifyWaiters();
			ActivityBridge.sendMessageWithCode(
					"提示：没有查询到银行帐号，无法转账，请跟开户期货公司联系！", 34841);
			ActivityBridge.sendCommand(34850);
		} else {
			// transferMode decides the next step: 1 opens the transfer screen (34836), 0 chains
			// straight into queryTransferLog, and any other value only sends command 87.
			if (transferMode == 1) {
				ActivityBridge.sendCommand(34836);
			} else if (transferMode == 0) {
				queryTransferLog();
			} else {
				ActivityBridge.sendCommand(87);
			}
		}
	}

	/**
	 * 查询转账流水返回处理
	 */
	private void handleTransferLog(String response) {
		boolean hasError = resultReader.parse(response);
		int i = 0;
		String[] titles = null;
		if (QueryTranTable.instance == null)
			waitForReady();
		if (hasError) {
			ActivityBridge.sendMessageWithCode(resultReader.message, 34841);
			return;
		}
		// Replaces columnTitles with the nine log titles and passes them to the transfer table
		// screen before filling the rows.
		clearData();
		int[] dims = new int[2];
		titles = new String[] { "流水号", "转帐时间", "银行代码", "银行帐号",
				"银行", "业务", "金额", "处理状态", "结果" };
		QueryTranTable.instance.setResultTitles(titles);
		columnTitles = titles;
		rowCount = resultReader.getRowCount();
		String[] keys = { "serial_no", "opt_time", "bank_code", "bank_account",
				"bank_name", "opt_type", "amount", "opt_status", "opt_result" };
		int columnCount = titles.length;
		dims[0] = rowCount;
		dims[1] = columnCount;
		this.tableRows = ((String[][]) Array.newInstance(
				String.class, dims));
		for (i = 0; i < rowCount; i++) {
			for (int k = 0; k < columnCount; k++) {
				// Bank accounts of five or more characters show only the last four after "**"; for
				// example "6222001234" becomes "**1234". Shorter values are shown unchanged.
				if (keys[k].equals("bank_account")) {

					String tmpStr = resultReader.getValue(keys[k], i);
					if (tmpStr.length() >= 5) {
						tmpStr = "**"
								+ tmpStr.substring(tmpStr.length() - 4, tmpStr
										.length());
					}
					this.tableRows[i][k] = tmpStr;
				} else {
					this.tableRows[i][k] = resultReader.getValue(keys[k], i);
				}
			}
		}
		// Waiters are woken after the rows exist, so a screen released here sees the finished
		// tableRows.
		notifyWaiters();
		if (rowCount == 0) {
			ActivityBridge.sendCommand(87);
			ActivityBridge.sendCommand(6);
			ActivityBridge.sendMessage("当前没有转帐记录！");
		} else {
			QueryTranTable.instance.setRows(tableRows, rowCount);
		}
	}

	/**
	 * Drops a ".00" fraction only when it occurs after index 0, cutting at the first ".0". For
	 * example, "3250.00" becomes "3250" and "3250.50" stays as is. A null price throws.
	 */
	private static String trimPrice(String price) {
		return price.indexOf(".00") > 0 ? price.indexOf(".00") > 0 ? price
				.substring(0, price.indexOf(".0"))
				: price
				: price;
	}

	/**
	 * Returns a separate reader parsed from the same reply text, built on the shared recordCache,
	 * so callers can read its rows while resultReader is parsed again. The parse outcome is not
	 * passed back.
	 */
	private ResultReader parseResult(String resData) {
		ResultReader msgReader = new ResultReader(recordCache);
		if (msgReader.parse(resData)) {
			msgReader.message.length();
		} else {
			if (msgReader.getRowCount() <= 0) {
			}
		}
		return msgReader;
	}

	/**
	 * Serves both the cancel reply 302 and the cancelable-order list 508. A 302 adds one result
	 * line, removes the head of pendingCancelIds, and either sends the next cancel or shows all
	 * results with code 34833, so only one cancel is in flight at a time.
	 */
	private void handleCancel(String content) {
		ResultReader result = parseResult(content);
		if (resultReader.parse(content) || 302 == result.getFunctionId()) {
			if (resultReader.errorCode == -1) {
				handleSessionExpired();
				return;
			}
			if (302 == result.getFunctionId()) {
				// The line names the order by orderRows[row][0], the entrust_no of the row being
				// cancelled, before that row id is removed below.
				messageBuffer
						.append((new StringBuilder())
								.append("委托号")
								.append(
										pendingCancelIds.size() <= 0 ? ""
												: orderRows[Integer
														.parseInt((String) pendingCancelIds
																.elementAt(0))][0])
								.append("，撤单结果：").append(resultReader.message)
								.append("\n").toString());
				if (pendingCancelIds.size() > 0)
					pendingCancelIds.removeElementAt(0);
				if (pendingCancelIds.size() <= 0)
					ActivityBridge.sendMessageWithCode(messageBuffer.toString(), 34833);
				else
					cancelOrder();
				return;
			}
		}
		if (ListViewTable.current == null)
			waitForReady();
		int rowNum = result.getRowCount();
		// orderRows keeps all 13 fields for cancelOrder. tableRows shows six: code, direction,
		// price, amount, entrust no and time.
		String keys[] = { "entrust_no", "stock_account", "stock_name",
				"stock_code", "entrust_bs", "entrust_price", "entrust_amount",
				"entrust_status", "exchange_type", "eo_flag", "sys_no",
				"entrust_amount", "time" };
		int colNum = keys.length;
		rowCount = rowNum;
		if (rowCount != 0) {

			int[] dims = new int[2];
			dims[0] = rowCount;
			dims[1] = columnTitles.length;
			this.tableRows = ((String[][]) Array.newInstance(
					String.class, dims));

			int[] cRowDims = new int[2];
			cRowDims[0] = rowCount;
			cRowDims[1] = keys.length;
			orderRows = ((String[][]) Array.newInstance(
					String.class, cRowDims));
		} else {
			this.tableRows = null;
		}
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				// colNum is the key count, 13, so this test is false and every stored field goes
				// through truncateDecimals.
				if (colNum < 12) {
					orderRows[i][j] = result.getValue(keys[j], i);
				} else {
					orderRows[i][j] = truncateDecimals(result.getValue(keys[j], i));
				}
			}

			this.tableRows[i][0] = result.getValue(keys[3], i);
			this.tableRows[i][1] = RequestBuilder.directionName(result.getValue(keys[4], i),
					result.getValue(keys[9], i));
			this.tableRows[i][2] = truncateDecimals(result.getValue(keys[5], i));
			this.tableRows[i][3] = result.getValue(keys[6], i);
			this.tableRows[i][4] = result.getValue(keys[0], i);
			this.tableRows[i][5] = truncateDecimals(result.getValue(keys[12], i));
		}

		// selectedRow is reset to the first data row because the new list may be shorter than the
		// old one.
		notifyWaiters();
		selectedRow = 1;
		if (rowCount == 0) {
			ActivityBridge.sendCommand(87);
			ActivityBridge.sendCommand(6);
			ActivityBridge.sendMessage("当前没有可撤单！");
		} else {
			fillTable(4);
		}
		return;
	}

	/**
	 * Picks currentAccount for the exchange chosen by currentOrder.exchangeIndex "0" to "3". A row
	 * with id 0 or less is matched by exchange name, and a positive id must equal 10, 11, 12 or
	 * 13. A row with a null or empty id becomes currentAccount without ending the scan. Before
	 * reply 202, accountCount is 0 and nothing changes.
	 */
	private void updateSelectedExchange() {
		matchedExchange = false;
		String mode = currentOrder.exchangeIndex;
		// Example for mode "0": ids {"0","10"} with names {"sfe","x"} match row 0 by name, set
		// matchedExchange and stop. Only this mode sets matchedExchange.
		if (mode.equals("0")) {
			for (int i = 0; i < accountCount; i++) {
				if (exchangeTypeIds[i] == null || exchangeTypeIds[i].equals("")) {
					currentAccount = accountCodes[i];
				} else {
					if (Integer.parseInt(exchangeTypeIds[i]) <= 0) {
						if (exchangeCodes[i].trim().equals("sfe")) {
							matchedExchange = true;
							currentAccount = accountCodes[i];
							break;
						}
					} else if (Integer.parseInt(exchangeTypeIds[i]) == 10) {
						matchedExchange = true;
						currentAccount = accountCodes[i];
						break;
					}
				}
			}

		} else if (mode.equals("1")) {
			for (int i = 0; i < accountCount; i++) {
				if (exchangeTypeIds[i] == null || exchangeTypeIds[i].equals("")) {
					currentAccount = accountCodes[i];
				} else {
					if (Integer.parseInt(exchangeTypeIds[i]) <= 0) {
						if (exchangeCodes[i].trim().equals("dce")) {
							currentAccount = accountCodes[i];
							break;
						}
					} else if (Integer.parseInt(exchangeTypeIds[i]) == 11) {
						currentAccount = accountCodes[i];
						break;
					}
				}
			}
		} else if (mode.equals("2")) {
			for (int i = 0; i < accountCount; i++) {
				if (exchangeTypeIds[i] == null || exchangeTypeIds[i].equals("")) {
					currentAccount = accountCodes[i];
				} else {
					if (Integer.parseInt(exchangeTypeIds[i]) <= 0) {
						if (exchangeCodes[i].trim().equals("czce")) {
							currentAccount = accountCodes[i];
							break;
						}
					} else if (Integer.parseInt(exchangeTypeIds[i]) == 12) {
						currentAccount = accountCodes[i];
						break;
					}
				}
			}
		} else if (mode.equals("3")) {
			for (int i = 0; i < accountCount; i++) {
				if (exchangeTypeIds[i] == null || exchangeTypeIds[i].equals("")) {
					currentAccount = accountCodes[i];
				} else {
					if (Integer.parseInt(exchangeTypeIds[i]) <= 0) {
						if (exchangeCodes[i].trim().equals("cffex")
								|| exchangeCodes[i].trim().equals("cffe")
								|| exchangeCodes[i].trim().equals("204201")
								|| exchangeCodes[i].trim().equals("2369")) {
							currentAccount = accountCodes[i];
							break;
						}
					} else if (Integer.parseInt(exchangeTypeIds[i]) == 13) {
						currentAccount = accountCodes[i];
						break;
					}
				}
			}
		}
	}

	/**
	 * Blocks the reply thread on waitLock until ListViewTable.current is set; an interrupt prints
	 * the trace and returns without waiting further.
	 */
	private void waitForReady() {
		synchronized (waitLock) {
			try {
				// A list screen sets current before it notifies, so one that came up before this
				// wait is seen here and its notify is not waited for.
				while (ListViewTable.current == null)
					waitLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Shows resultReader.message, so it must run after the failing reply was parsed. It marks
	 * accounts as not loaded and an update as required, and closes the connection.
	 */
	private void handleSessionExpired() {
		accountsLoaded = false;
		TradeConfig.updateRequired = true;
		ActivityBridge.sendMessageWithCode(resultReader.message, 34837);
		if (connection != null)
			connection.close();
	}

	/**
	 * Sends function 99 with only the account. lastFunctionId keeps the previous id for the reply
	 * check, and reconnected is cleared before sending.
	 */
	public final void sendHeartbeat() {
		if (connection != null) {
			String[] attr = new String[] { "account" };
			lastFunctionId = functionId;
			functionId = "99";
			requestBuilder.begin(sessionKey, functionId, attr);
			requestBuilder.add(accountInfo.getAccount());
			connection.reconnected = false;
			sendRequest(requestBuilder.build());
		}
	}

	/**
	 * Requests one page of entrusts (function 501). Setting six titles and calling initTable first
	 * sizes both the grid and the reply's rows. Values are added in the same order as attr, with
	 * empty filters and page size Constants.pageSize.
	 */
	public final void queryEntrusts(int startIndex) {
		columnTitles = new String[] { "合约", "方向 ", "委托价", "数量", "状态", "时间" };
		initTable();
		String[] attr = { "account", "exchange_type", "query_direction",
				"request_num", "position_str", "start_date", "end_date",
				"password", "page" };
		functionId = "501";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add((new StringBuilder()).append(Constants.pageSize)
				.toString());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add((new Integer(startIndex)).toString());
		lastRequest = requestBuilder.build();
		sendRequest(lastRequest);
		return;
	}

	/**
	 * Copies a quote into currentOrder when no code is pending, the code matches the pending one,
	 * or xFocus is 0. A pending selection from selectRow also sets orderMode and selectedQuantity
	 * from the positions row selectedRow - 1, then wakes waiters and clears the pending flag.
	 */
	public final void selectOrder(OrderItem inst, int xFocus) {
		if (pendingCode.equals("") || pendingCode.trim().equals(inst.code.trim())
				|| xFocus == 0) {
			currentOrder.name = inst.name;
			currentOrder.code = inst.code;
			currentOrder.market = inst.market;
			currentOrder.exchangeIndex = inst.exchangeIndex;
			currentOrder.unit = inst.unit;
			currentOrder.price = inst.price;
			currentOrder.amount = inst.amount;
			currentOrder.openPrice = inst.openPrice;
			currentOrder.highPrice = inst.highPrice;
			currentOrder.lowPrice = inst.lowPrice;
			currentOrder.closePrice = inst.closePrice;
			currentOrder.volume = inst.volume;
			currentOrder.bidPrice = inst.bidPrice;
			currentOrder.askPrice = inst.askPrice;
			currentOrder.stockCode = inst.code;
			currentOrder.accountName = inst.name;
			currentOrder.currentPrice = inst.price;
			currentOrder.buyPrice = inst.bidPrice;
			currentOrder.sellPrice = inst.askPrice;
			currentOrder.prevPrice = inst.closePrice;
			currentOrder.changeAmount = inst.changeAmount;
			currentOrder.changePercent = inst.changePercent;
			currentOrder.sellPriceValue = inst.sellPriceValue;
			currentOrder.buyPriceValue = inst.buyPriceValue;
			currentOrder.holdPrice = inst.holdPrice;
			currentOrder.holdCost = inst.holdCost;
			updateSelectedExchange();
			if (pendingMarketOrder) {
				int currentRow = selectedRow - 1;

				// Reads the today-hold field of that row from resultReader's last parsed reply,
				// using the buy side when the row is a buy.
				String currentCloseToday = truncateDecimals(resultReader.getValue(
						direction.equals("买入") ? "buy_hold_today" : "sell_hold_today", currentRow)).trim();
				// Without a today flag or a matched exchange, orderMode is 1 and the full hold is
				// used. Example: flag "1", exchange matched, today hold "2" gives orderMode 2, and
				// column 2 "2" becomes the quantity; a column 2 of "0" falls back to column 1.
				if (!"1".equals(marketFlag) || !matchedExchange) {
					orderMode = 1;
					if (tableRows != null)
						selectedQuantity = tableRows[currentRow][1];
				} else {
					boolean isNumber = AccountKeys.hasValue(currentCloseToday);
					if (!isNumber) {
						orderMode = 1;
					} else {
						orderMode = 2;
					}

					isNumber = tableRows != null ? AccountKeys.isNumeric(tableRows[currentRow][2], false) : false;
					if (!isNumber || this.tableRows[currentRow][2].equals("0")) {
						if (tableRows != null)
							selectedQuantity = tableRows[currentRow][1];
					} else {
						selectedQuantity = tableRows[currentRow][2];
					}
				}
			}
			if (direction.equals("买入"))
				buySellFlag = 1;
			else
				buySellFlag = 0;
			refreshView();

			notifyWaiters();
			pendingMarketOrder = false;
		}
	}

	/**
	 * Sends a bank-futures transfer (function 601) for bankAccounts row bankIndex, using its
	 * bank_code, bank_account and bank_branch_id. It needs the 602 reply to have filled
	 * bankAccounts.
	 */
	public final void submitTransfer(String opt, int bankIndex, String bankPassword,
			String password, String amount) {
		String[] attr = { "fund_account", "password", "bank_password", "amount",
				"opt", "bank_code", "bank_account", "fund_password",
				"bank_branch_id" };
		functionId = "601";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(password);
		requestBuilder.add(bankPassword);
		requestBuilder.add(amount);
		requestBuilder.add(opt);
		requestBuilder.add(bankAccounts[bankIndex][1]);
		requestBuilder.add(bankAccounts[bankIndex][3]);
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add(bankAccounts[bankIndex][7]);
		sendRequest(requestBuilder.build());
	}

	/**
	 * Starts login with function 200. The session key goes back to "0" because no session exists
	 * yet. The password is kept in accountInfo for every later request.
	 */
	public final void login(String account, String password) {
		sessionKey = "0";
		requestBuilder.setBranchNo("3002");
		String[] attr = { "input_content", "content_type", "account", "password" };
		functionId = "200";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add("ZJZH");
		requestBuilder.add("");
		requestBuilder.add(account);
		requestBuilder.add(password);
		accountInfo.setPassword(password);
		sendRequest(requestBuilder.build());
		// After sending, a non-null password saves loginArgs to the settings: 0 is the user, 1 the
		// password, 2 and 3 are parsed as integers. setLoginArgs must have stored loginArgs first.
		if (password != null) {
			TradeConfig.tradeClient.settings.userId = loginArgs[0];
			TradeConfig.tradeClient.settings.password = loginArgs[1];
			TradeConfig.tradeClient.settings.tradeSel = Integer.parseInt(loginArgs[3]);
			TradeConfig.tradeClient.settings.saveTrade = Integer.parseInt(loginArgs[2]);
			TradeConfig.tradeClient.settings.save();
		}
	}

	/**
	 * Asks the enable amount (function 310) for a code at a price. Codes with one of the listed
	 * two-letter prefixes are upper-cased, so "sr901" is sent as "SR901"; a code shorter than two
	 * characters throws. The reply's enable_amount is sent with code 34820.
	 */
	public final void queryEnableAmount(String code, String price, int bsIndex) {
		String prefix = code.substring(0, 2);
		if (prefix.equals("cf") || prefix.equals("ro") || prefix.equals("sr")
				|| prefix.equals("ta") || prefix.equals("ws")
				|| prefix.equals("wt") || prefix.equals("if"))
			code = code.toUpperCase();
		String[] attr = { "account", "password", "exchange_type", "stock_code",
				"entrust_bs", "entrust_price", "sh_flag" };
		functionId = "310";
		requestBuilder.begin(sessionKey, functionId, attr);
		if (currentAccount == null)
			currentAccount = "";
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add(currentAccount);
		requestBuilder.add(code);
		requestBuilder.add(toBsFlag(bsIndex));
		requestBuilder.add(price);
		requestBuilder.add("0");
		sendRequest(requestBuilder.build());
	}

	/**
	 * Places an order (function 301). stock_account comes from the first field of
	 * accountInfo.findAccount(currentAccount), with "" for null. buySellIndex goes through
	 * toBsFlag and directionId is sent as eo_flag. The reply is handled in the 500/510/301 branch
	 * of onDataReceived.
	 */
	public final void placeEntrustOrder(String price, String code, String qty,
			String buySellIndex, String directionId) {
		String prefix = code.substring(0, 2);
		if (prefix.equals("cf") || prefix.equals("ro") || prefix.equals("sr")
				|| prefix.equals("ta") || prefix.equals("ws")
				|| prefix.equals("wt") || prefix.equals("if"))
			code = code.toUpperCase();
		String bsLabel = "";
		String[] attributes = { "fund_account", "exchange_type",
				"stock_account", "password", "stock_code", "entrust_bs",
				"entrust_price", "entrust_amount", "entrust_prop", "eo_flag",
				"sh_flag" };
		functionId = "301";
		requestBuilder.begin(sessionKey, functionId, attributes);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(currentAccount);
		String stockAccountValue = null;
		if (currentAccount != null)
			stockAccountValue = accountInfo.findAccount(currentAccount)[0];
		String stockAccount = stockAccountValue != null ? stockAccountValue : "";
		requestBuilder.add(stockAccount);
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add(code);
		bsLabel = toBsFlag(Integer.parseInt(buySellIndex));
		requestBuilder.add(bsLabel);
		requestBuilder.add(price);
		requestBuilder.add(qty);
		requestBuilder.add("0");
		requestBuilder.add(directionId);
		requestBuilder.add("0");
		sendRequest(requestBuilder.build());
		return;
	}

	/**
	 * Entry point for each reply body. It decodes the body, takes the session key, stores the raw
	 * text, appends '\001', reads the function id and sends the reply to one handler. List replies
	 * 302/508, 501, 502 and 503 are handled only while the current list type is 4, 2, 3 and 1;
	 * otherwise they fall through with no effect, and 203 is ignored.
	 */
	protected final void onDataReceived(byte[] body) {
		if (receiving) {
			String text = null;
			try {
				// A decode failure is reported and the reply is dropped, so sessionKey keeps its
				// old value.
				text = AccountKeys.decode(body);
			} catch (Exception e) {
				e.printStackTrace();
				ActivityBridge.sendMessage((new StringBuilder()).append(
						"解析出错，错误信息如下:").append(e.toString()).toString());
				return;
			}
			try {
				// The session key is everything before the first separator; when no separator
				// exists, substring throws and the error is reported, but handling continues with
				// the old key.
				sessionKey = text.substring(0, text.indexOf(RequestBuilder.separator));
			} catch (Exception e1) {
				e1.printStackTrace();
				ActivityBridge.sendMessage((new StringBuilder()).append(
						"解析出错，错误信息如下:").append(e1.toString()).toString());
			}
			try {
				replyCache.store(text);
			} catch (Exception e2) {
			}
			String cc = (new StringBuilder()).append(text).append('\001')
					.toString();
			if (cc.length() > 0) {
				// The list type of the screen on show decides below which list reply may be drawn;
				// -1 when no list screen exists.
				int listType = ListViewTable.current != null ? ListViewTable.current.curType
						: -1;
				int func = RequestBuilder.readFunctionId(cc, 2);
				if (func == 2) {
					// Function 2 replies are parsed by a reader without a cache and only errors
					// are shown.
					ResultReader hr = new ResultReader();
					if (hr.parse(cc)) {
						ActivityBridge.sendMessageWithCode(hr.message, 34841);
					}
				} else if ((func == 200) || (func == 100) || (func == 202)) {
					handleAccounts(cc);
				} else if (func == 204) {
					handleSettlement(cc);
				} else if (func != 203) {
					if (500 != func && 510 != func && 301 != func) {

						if (310 == func) {
							if (resultReader.parse(cc)) {
								if (resultReader.errorCode == -1) {
									handleSessionExpired();
								} else {
									ActivityBridge.sendMessageWithCode(
											resultReader.message, 34841);
								}
							} else {
								ActivityBridge.sendMessageWithCode(
										resultReader.getValue(
												"enable_amount", 0), 34820);
							}
						} else if (((302 == func) || (508 == func))
								&& (4 == listType)) {

							handleCancel(cc);
						} else if ((501 == func) && (2 == listType)) {

							try {
								this.handleEntrusts(cc);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ((502 == func) && (3 == listType)) {

							handleDeals(cc);
						} else if ((503 == func) && (1 == listType)) {

							handlePositions(cc);
						} else if (504 == func) {
							// The balance reply uses result for the values. An error with code -1
							// both ends the session and shows the message.
							ResultReader result = parseResult(cc);
							if (resultReader.parse(cc)) {
								if (resultReader.errorCode == -1) {
									handleSessionExpired();
								}
								ActivityBridge.sendMessageWithCode(
										resultReader.message, 34841);
							} else {
								String accountKeys[] = new String[] {
										"enable_balance", "buy_bail",
										"income_balance", "close_balance",
										"sell_bail", "interest" };
								String buyBail = result.getValue(accountKeys[1], 0);
								String sellBail = result
										.getValue(accountKeys[4], 0);
								String interest = result
										.getValue(accountKeys[5], 0);
								String enableBalance = result.getValue(accountKeys[0], 0);
								String incomeBalance = result.getValue(accountKeys[2], 0);
								String closeBalance = result.getValue(accountKeys[3], 0);

								// Example order: [0] interest, [1] enable_balance, [2] buy_bail
								// plus sell_bail summed by AccountKeys.add, [3] income_balance,
								// [4] close_balance; then code 38 tells the UI to show them.
								accountBalances = new String[5];
								accountBalances[0] = interest;
								accountBalances[1] = enableBalance;

								accountBalances[2] = AccountKeys
										.add(buyBail, sellBail).toString();
								accountBalances[3] = incomeBalance;
								accountBalances[4] = closeBalance;
								ActivityBridge.sendMessageWithCode("", 38);
							}
						} else {
							if (602 == func) {
								handleBankList(cc);
							} else if (601 == func) {
								ResultReader result = parseResult(cc);
								boolean down = resultReader.parse(cc);
								// Waiters are woken first so a transfer screen blocked on the
								// reply is released whatever the outcome.
								notifyWaiters();
								if (down) {
									ActivityBridge.sendMessageWithCode(
											resultReader.message, 34841);

								} else {
									ActivityBridge.sendMessageWithCode(
											"操作成功，请查询转帐流水，流水号:"
													+ result.getValue(
															"serial_no", 0),
											34841);
									// On success the serial number is shown, command 86 is sent,
									// and after a 300 ms pause the balance is queried again so
									// funds reflect the transfer.
									ActivityBridge.sendCommand(86);
									try {
										Thread.sleep(300);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}

									queryBalance();
								}
							} else if (603 == func) {
								handleTransferLog(cc);
							} else {
								// A heartbeat reply after a reconnect warns that the last action
								// may have failed, unless needsReauth is off or the previous
								// request was itself a heartbeat. The flag is then cleared so the
								// warning is shown once.
								if ((99 == func) && (connection.reconnected == true)) {

									if ((TradeConfig.needsReauth)
											&& (lastFunctionId
													.equals("99") == false)) {

										ActivityBridge.sendMessageWithCode(
												"由于当前移动网络信号不稳定，上次操作可能失败，已重连服务器，请查询您的上次操作结果，再重新操作！",
												34841);
									}
									connection.reconnected = false;
								}
							}

						}
					} else {

						// Order and other 500/510 replies: on success only 301 shows the entrust
						// number and sets orderMode back to 0.
						boolean hasError = resultReader.parse(cc);
						resultReader.reset();

						if (hasError) {
							if (resultReader.errorCode == -1) {
								handleSessionExpired();
							}
							ActivityBridge.sendMessageWithCode(
									resultReader.message, 34841);
						} else {
							switch (resultReader.getFunctionId()) {
							case 301:
								ActivityBridge.sendMessageWithCode(
										"委托发送成功\n委托号为:" + resultReader.entrustNo,
										34841);
								orderMode = 0;
								break;
							default:
								break;
							}
						}
					}
				}
			}
			// 重新安排超时检测任务
			if (TradeConfig.autoReconnect) {
				// Every reply that gets past the receiving check restarts the timeout: the old
				// timer is cancelled, and a new HeartbeatTask first runs 120000 ms later and then
				// every 1000 ms.
				if (connection.timer != null) {
					connection.timer.cancel();
					connection.timer = null;
					connection.timeoutTask = null;
				}
				connection.timer = new Timer();
				connection.timeoutTask = new HeartbeatTask(connection);
				connection.timer.schedule(connection.timeoutTask, 120000L, 1000L);
			}
		}
	}

	/**
	 * args null reuses the stored loginArgs, so a first call must pass them. Index 4 and 5 become
	 * the trade account and server; the connection is closed, reconnected and logged in with 0 and
	 * 1.
	 */
	public final void setLoginArgs(String[] args) {
		if (args == null) {
			args = loginArgs;
		} else {
			loginArgs = args;
		}
		TradeConfig.tradeAccount = args[4];
		TradeConfig.tradeServer = args[5];

		connection.close();
		connection.connect(TradeConfig.tradeAccount, TradeConfig.tradeServer);

		connection.login(args[0], args[1]);
	}

	/**
	 * 查询银行帐号，用于查询转帐流水和提交银期转帐
	 */
	public final void queryBankAccounts() {
		String keys[] = { "account", "password" };
		functionId = "602";
		requestBuilder.begin(sessionKey, functionId, keys);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(accountInfo.getPassword());
		sendRequest(requestBuilder.build());
		return;
	}

	/**
	 * 查询成交
	 */
	public final void queryDeals(int startIndex) {
		String[] attr = { "account", "exchange_type", "query_direction",
				"request_num", "position_str", "start_date", "end_date",
				"password", "page" };
		columnTitles = new String[] { "合约", "方向 ", "成交价", "数量", "委托号", "时间" };
		initTable();
		functionId = "502";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add((new StringBuilder()).append(Constants.pageSize)
				.toString());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add((new Integer(startIndex)).toString());
		lastRequest = requestBuilder.build();
		sendRequest(lastRequest);
	}

	/**
	 * 查询转帐流水
	 */
	public final void queryTransferLog() {
		ArrayList array = new ArrayList();
		array.add("account");
		array.add("password");
		array.add("begin_date");
		array.add("end_date");
		for (int j = 0; j < bankAccounts.length; j++) {
			if (j == 0) {
				array.add("fund_account");
				array.add("bank_code");
				array.add("bank_branch_id");
				array.add("record_num");
			} else {
				array.add((new StringBuilder("bank_code_")).append(
						String.valueOf(j)).toString());
				array.add((new StringBuilder("bank_branch_id_")).append(
						String.valueOf(j)).toString());
				array.add((new StringBuilder("record_num_")).append(
						String.valueOf(j)).toString());
			}
		}

		String keys[] = new String[array.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = (String) array.get(i);
		}
		functionId = "603";
		requestBuilder.begin(sessionKey, functionId, keys);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(accountInfo.getPassword());
		// 开始日期
		requestBuilder.add("");
		// 结束日期
		requestBuilder.add("");
		// 第一条银行记录的资金帐号
		requestBuilder.add(bankAccounts[0][0]);
		// Each bank adds its code, branch id and a record count of "100", in the same order as its
		// keys.
		for (int i = 0; i < bankAccounts.length; i++) {
			requestBuilder.add(bankAccounts[i][1]);
			String branId = bankAccounts[i][7];
			requestBuilder.add(branId);
			requestBuilder.add("100");
		}
		requestBuilder.add("");
		sendRequest(requestBuilder.build());

		return;
	}

	/**
	 * 查询持仓，传入起始页码
	 */
	public final void queryPositions(int startIndex) {
		columnTitles = new String[] { "合约", "持仓 ", "今仓 ", "方向", "均价", "投保" };
		String[] attr = { "account", "request_num", "password", "page" };
		functionId = "503";
		initTable();
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add((new StringBuilder()).append(Constants.pageSize)
				.toString());
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add((new Integer(startIndex)).toString());
		lastRequest = requestBuilder.build();
		sendRequest(lastRequest);
		return;
	}

	/**
	 * 查询资金
	 */
	public final void queryBalance() {
		String[] attr = { "money_type", "fund_account", "password" };
		functionId = "504";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add("0");
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add(accountInfo.getPassword());
		sendRequest(requestBuilder.build());
	}

	/**
	 * currentRow is the one-based grid row and must be at least 1, since the guard checks only the
	 * upper bound. It copies the row's today flag, direction, code and exchange type, marks a
	 * pending order, and puts the code into the market view's input.
	 */
	public final void selectRow(int currentRow) {
		try {
			Thread.sleep(200);
		} catch (Exception exception) {
		}
		if (tableRows != null && currentRow - 1 < tableRows.length) {
			marketFlag = tableRows[currentRow - 1][6];
			direction = tableRows[currentRow - 1][3];
			currentOrder.code = tableRows[currentRow - 1][0];
			currentAccount = tableRows[currentRow - 1][7];
			matchedExchange = false;
			currentOrder.price = "0";
			currentOrder.amount = "0";
			if (direction.equals("买入"))
				buySellFlag = 1;
			else
				buySellFlag = 0;
			pendingCode = currentOrder.code;
			pendingMarketOrder = true;
			JMarketView.currentInstance.quoteView.contractInput
					.setCode(currentOrder.code);
		}
	}

	/**
	 * Sends a cancel (function 302) for the orderRows row named by the head of pendingCancelIds.
	 * The head stays in place until handleCancel removes it on the reply. Row fields used: 0
	 * entrust_no, 3 code, 4 bs, 8 exchange_type, 9 eo_flag, 10 sys_no.
	 */
	public final void cancelOrder() {
		if (pendingCancelIds.size() > 0) {
			int index = Integer.parseInt((String) pendingCancelIds
					.elementAt(0));
			String[] selectedRow = orderRows[index];
			String paramKeys[] = { "seat_no", "eo_flag", "sh_flag",
					"stock_code", "stock_account", "entrust_bs",
					"exchange_type", "entrust_no", "password", "account",
					"sys_no" };
			String stockAccountValue = null;
			if (currentAccount != null)
				stockAccountValue = accountInfo.findAccount(selectedRow[8])[0];
			String stockAccount = stockAccountValue != null ? stockAccountValue : "";
			functionId = "302";
			requestBuilder.begin(sessionKey, functionId, paramKeys);
			// seat_no is the second field that findAccount returns for the row's exchange type;
			// stock_account above is the first.
			requestBuilder.add(accountInfo.findAccount(selectedRow[8])[1]);
			requestBuilder.add(selectedRow[9]);
			requestBuilder.add("0");
			requestBuilder.add(selectedRow[3]);
			requestBuilder.add(stockAccount);
			requestBuilder.add(selectedRow[4]);
			requestBuilder.add(selectedRow[8]);
			requestBuilder.add(selectedRow[0]);
			requestBuilder.add(accountInfo.getPassword());
			requestBuilder.add(accountInfo.getAccount());
			requestBuilder.add(selectedRow[10]);
			lastRequest = requestBuilder.build();
			sendRequest(lastRequest);
		}
	}

	/**
	 * Requests one page of cancelable orders (function 508) and marks an update as required;
	 * handleCancel draws the reply when list type 4 is on show.
	 */
	public final void queryCancelableOrders(int startIndex) {
		columnTitles = new String[] { "合约", "方向 ", "委托价", "数量", "委托号", "时间" };
		initTable();
		TradeConfig.updateRequired = true;
		String[] attr = { "account", "exchange_type", "query_direction",
				"request_num", "position_str", "start_date", "end_date",
				"password", "page" };
		functionId = "508";
		requestBuilder.begin(sessionKey, functionId, attr);
		requestBuilder.add(accountInfo.getAccount());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add((new StringBuilder()).append(Constants.pageSize)
				.toString());
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add("");
		requestBuilder.add(accountInfo.getPassword());
		requestBuilder.add((new Integer(startIndex)).toString());
		lastRequest = requestBuilder.build();
		sendRequest(lastRequest);
		return;
	}

	/**
	 * Sends 559108 only while a position selection is pending, then always sends 34818 and
	 * re-resolves currentAccount.
	 */
	public final void refreshView() {
		if (pendingMarketOrder == true)
			ActivityBridge.sendCommand(559108);
		ActivityBridge.sendCommand(34818);
		updateSelectedExchange();
		return;
	}

	/**
	 * Copies tableRows into gridTable for list type 1 (positions), 2 (entrusts), 3 (deals) or 4
	 * (cancelable orders). Data row r goes to grid row r + 1, capped at Constants.pageSize. Each
	 * pass also repaints the selectedRow fill so the selection stays marked.
	 */
	public final void fillTable(int listType) {
		// Type 0 or no rows ends with an empty view: waiters are woken and commands 87 and 6 are
		// sent.
		if ((0 == listType) || (tableRows == null)) {

			notifyWaiters();
			tableDirty = true;
			ActivityBridge.sendCommand(87);
			ActivityBridge.sendCommand(6);
			return;
		}

		if (gridTable == null)
			initTable();
		switch (listType) {
		case 1:
			// 持仓
			int rowNum = tableRows != null ? tableRows.length : 0;
			// Rebuilds the grid when there are fewer rows than grid lines, so stale rows from a
			// longer list are cleared. Example: pageSize 10 gives 11 grid rows, and 4 data rows
			// are fewer than 10, so the grid is rebuilt.
			if (rowNum < gridRowCount - 1)
				initTable();
			filledRowCount = rowNum;
			int j = 0;
			for (j = 1; ((j < (rowNum + 1)) && j <= Constants.pageSize); j++) {
				String row[] = tableRows[j - 1];
				// Only the six visible columns are drawn; hidden columns 6 and 7 stay in tableRows
				// for selectRow.
				for (int k = 0; k < 6; k++) {
					gridTable.cells[j][k].style
							.setFillColor(-16777216);
					gridTable.cells[selectedRow][k].style
							.setFillColor(-12500671);
					gridTable.cells[j][k].style.setTextColor(-7);
					String txt = "";
					switch (k) {
					case 0:
						gridTable.cells[j][k].style
								.setText(row[k]);
						gridTable.cells[j][k].style.setTextColor(Colors.highlight);
						break;

					case 1: // 持仓

						txt = row[k];
						gridTable.cells[j][k].style.setText(txt);
						break;

					case 2: // 今仓

						gridTable.cells[j][k].style.setText(row[k]);
						break;

					case 3: // 方向

						// The buy label gets one text color and any other label the other.
						if (row[k].equals("买入"))
							gridTable.cells[j][k].style.setTextColor(-65536);
						else
							gridTable.cells[j][k].style.setTextColor(-16711936);
						gridTable.cells[j][k].style.setText(row[k]);
						break;

					case 4: // 均价

						gridTable.cells[j][k].style.setText(row[k]);
						break;

					case 5: // 投保

						gridTable.cells[j][k].style.setText(row[k]);
						break;
					}
				}

			}

			break;

		case 2:
			// 委托
			int colCnt = 6;
			rowNum = 0;
			if (tableRows != null) {
				rowNum = tableRows.length;
				// Column count comes from the first row, which exists because tableRows is
				// non-null only with one or more rows.
				colCnt = tableRows[0].length;
			}
			if (rowNum < gridRowCount - 1)
				initTable();
			filledRowCount = rowNum;

			for (j = 1; j < (rowNum + 1); j++) {
				String tableRow[] = tableRows[j - 1];
				for (int k = 0; k < colCnt && j <= Constants.pageSize; k++) {
					gridTable.cells[j][k].style
							.setFillColor(-16777216);
					gridTable.cells[selectedRow][k].style
							.setFillColor(-12500671);
					gridTable.cells[j][k].style.setTextColor(-7);
					switch (k) {
					case 0:
						gridTable.cells[j][k].style.setText(
								tableRow[k]);
						gridTable.cells[j][k].style.setTextColor(Colors.highlight);
						break;

					case 1: // 方向
						String txt = tableRow[k];
						String prefix = "";
						// The color is chosen by the first character, buy (买) or sell (卖), and
						// only for labels longer than one character.
						if (txt.length() > 1)
							prefix = txt.substring(0, 1);
						if (prefix.equals("买"))
							gridTable.cells[j][k].style.setTextColor(-65536);
						else if (prefix.equals("卖"))
							gridTable.cells[j][k].style.setTextColor(-16711936);
						gridTable.cells[j][k].style.setText(tableRow[k]);
						break;

					case 2: // 委托价
						gridTable.cells[j][k].style.setText(tableRow[k]);
						break;

					case 3: // 数量
						gridTable.cells[j][k].style.setText(tableRow[k]);
						break;

					case 4: // 状态
						gridTable.cells[j][k].style.setText(tableRow[k]);
						break;

					case 5: // 时间
						gridTable.cells[j][k].style.setText(tableRow[k]);
						break;
					}
				}
			}
			break;

		case 3: // 成交
			rowNum = 0;
			int columnCount = 6;
			if (tableRows != null)
				rowNum = tableRows.length;
			if (rowNum < gridRowCount - 1)
				initTable();
			filledRowCount = rowNum;

			for (int i = 1; i < (rowNum + 1); i++) {
				if (i > Constants.pageSize)
					break;
				String r[] = tableRows[i - 1];
				for (j = 0; j < columnCount; j++) {
					gridTable.cells[i][j].style
							.setFillColor(-16777216);
					gridTable.cells[selectedRow][j].style
							.setFillColor(-12500671);
					gridTable.cells[i][j].style.setTextColor(-7);
					String txt = "";
					switch (j) {
					case 0:
						gridTable.cells[i][j].style.setText(
								r[j]);
						gridTable.cells[i][j].style.setTextColor(Colors.highlight);
						break;

					case 1: // 方向
						txt = r[j];
						String prefix = "";
						if (txt.length() > 1)
							prefix = txt.substring(0, 1);
						if (prefix.equals("买"))
							gridTable.cells[i][j].style.setTextColor(-65536);
						else if (prefix.equals("卖"))
							gridTable.cells[i][j].style.setTextColor(-16711936);
						gridTable.cells[i][j].style.setText(r[j]);
						break;

					case 2: // 成交价
						gridTable.cells[i][j].style.setText(r[j]);
						break;

					case 3: // 数量
						gridTable.cells[i][j].style.setText(r[j]);
						break;

					case 4: // 委托号

						if (r[j] != null)
							gridTable.cells[i][j].style.setText(r[j].trim());
						break;

					case 5: // 时间
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					}
				}
			}
			break;

		case 4:
			int rowNum1 = 0; // 行
			int colNum = 6; // 列
			if (tableRows != null) {
				rowNum1 = tableRows.length;
				colNum = tableRows[0].length;
			}
			if (rowNum1 < gridRowCount - 1) {
				initTable();
			}

			filledRowCount = rowNum1;

			// The extra bound on cells.length stops at the grid's real row count.
			for (int i = 1; (i < (rowNum1 + 1)) && (i <= Constants.pageSize)
					&& (this.gridTable.cells.length > i); i++) {
				String r[] = tableRows[i - 1];
				for (j = 0; j < colNum; j++) {
					gridTable.cells[i][j].style
							.setFillColor(-16777216);
					gridTable.cells[selectedRow][j].style
							.setFillColor(-12500671);
					gridTable.cells[i][j].style.setTextColor(-7);
					switch (j) {

					case 0:
						gridTable.cells[i][j].style.setText(r[j]);
						gridTable.cells[i][j].style.enableCheckable();
						gridTable.cells[i][j].style.setChecked(false);
						// 复选框状态取自列表保存的勾选状态
						if (ListViewTable.current != null) {
							// An empty or missing checked list leaves boxes unchecked; otherwise
							// grid row i reads entry i, and an index past the list's end gives
							// false.
							if ((ListViewTable.current.getCheckedList() == null)
									|| (ListViewTable.current.getCheckedList()
											.size() == 0)) {
							} else if (i >= (ListViewTable.current
									.getCheckedList().size())) {
								gridTable.cells[i][j].style.setChecked(false);
							} else {
								gridTable.cells[i][j].style.setChecked(((Boolean) ListViewTable.current
												.getCheckedList().get(i))
												.booleanValue());
							}
						}
						gridTable.cells[i][j].style.setTextColor(Colors.highlight);

						break;
					case 1: // 方向
						String txt = r[j];

						String prefix = "";
						if (txt.length() > 1)
							prefix = txt.substring(0, 1);
						if (prefix.equals("买")) {
							gridTable.cells[i][j].style.setTextColor(-65536);
						} else if (prefix.equals("卖")) {
							gridTable.cells[i][j].style.setTextColor(-16711936);
						}
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					case 2: // 委托价
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					case 3: // 数量
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					case 4: // 委托号
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					case 5: // 时间
						gridTable.cells[i][j].style.setText(r[j]);
						break;
					}
				}
			}

			break;
		}
		tableDirty = true;
		ActivityBridge.sendCommand(6);
		return;
	}

	/**
	 * Clears order mode, side and functionId.
	 */
	public final void resetOrderState() {
		orderMode = 0;
		buySellFlag = 0;
		functionId = "";
		return;
	}

	/**
	 * Dropping columnTitles means initTable does nothing until a query method sets new titles.
	 */
	public final void clearData() {
		columnTitles = null;
		tableRows = null;
		orderRows = null;
		return;
	}

	/**
	 * Wakes every thread blocked in waitForReady so it re-checks for a list screen.
	 */
	public final void notifyWaiters() {
		synchronized (waitLock) {
			waitLock.notifyAll();
			return;
		}
	}

	/**
	 * Stops reply handling, since onDataReceived checks receiving first, and marks login as not
	 * done.
	 */
	public final void resetFlags() {
		receiving = false;
		accountsLoaded = false;
		resultReady = false;
		return;
	}

	/**
	 * Rebuilds gridTable from columnTitles, and does nothing while they are null. The visible
	 * column count is the screen width divided by the width of a fixed sample text, capped at the
	 * column count. The first column takes the leftover pixels. Example: width 470, sample 100,
	 * six titles gives 4 visible, columns of 117, and a first column of 117 + 2 = 119.
	 */
	public final void initTable() {
		if (columnTitles != null) {
			this.columnWidths = new int[columnTitles.length];
			int key = Constants.measureText("上海期货");
			int viewPerScreenX = Constants.screenWidth / key;
			int colCnt = columnTitles.length;
			if (viewPerScreenX > colCnt) {
				viewPerScreenX = colCnt;
			}

			columnWidth = (Constants.screenWidth - reservedWidth)
					/ viewPerScreenX;
			firstColumnWidth = columnWidth
					+ (Constants.screenWidth - reservedWidth - columnWidth
							* viewPerScreenX);

			int j = 1;
			for (int colCntTotal = columnTitles.length; j < colCntTotal; j++) {
				this.columnWidths[j] = columnWidth;
			}
			columnWidths[0] = firstColumnWidth;

			rowsPerPage = Constants.pageSize + 1;
			int viewSpandedHeight = Constants.bottomHeight;
			// Row height splits the height below the title bar evenly over pageSize + 1 rows,
			// counting the header.
			int viewHeightPerRow = (Constants.screenHeight - Constants.titleBarHeight)
					/ rowsPerPage;
			rowHeight = viewHeightPerRow;
			gridRowCount = rowsPerPage + 0;
			gridTable = new CellGrid(gridRowCount,
					columnTitles.length, columnWidths, rowHeight,
					columnWidths[0], rowHeight,
					Constants.screenWidth - reservedWidth, Constants.screenHeight
							- Constants.titleBarHeight - viewSpandedHeight,
					Constants.screenWidth, Constants.screenHeight,
					reservedWidth, Constants.fontSize, viewPerScreenX);

			int i = 0;
			for (int colCntTotal = columnTitles.length; i < colCntTotal; i++) {

				gridTable.cells[0][i].style.setTextColor(Colors.defaultText);
				gridTable.cells[0][i].style.setText(columnTitles[i]);
				// 首尾列标题加上左右滑动标记
				if (i == 1) {
					String str = (new StringBuilder()).append("<").append(
							columnTitles[i]).toString();
					gridTable.cells[0][i].style.setText(str);
				}
				if (i == colCntTotal - 1) {
					gridTable.cells[0][i].style
							.setText((new StringBuilder())
									.append(columnTitles[i]).append(">")
									.toString());
				}
			}

			gridTable.cells[0][0].style.setTextColor(Colors.highlight);
			tableDirty = false;
		}
		return;
	}

	public final CellGrid getTable() {
		return gridTable;
	}
}
