/*
 * Shows an order-entry screen for opening, closing or closing-today positions, fed by the market
 * screen's shared TradeClient. Quote fields arrive through onStep and are drawn by refreshView.
 * The user edits the price and quantity, and submitOrder checks them, then either asks for
 * confirmation in a dialog or passes them to placeEntrustOrder. Views are looked up and wired to
 * listener objects by the same bind sequence in onCreate and again in onConfigurationChanged. In
 * onConfigurationChanged the layout is re-inflated for the new orientation and the typed values
 * are saved first and written back after. A popup grid built in initMenu replaces the system
 * options menu, and handleMenuItem maps item indexes, in menuTitles order, to other trade screens
 * or to logging out.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.state.MarketSession;
import com.brilaria.bridge.TradeClient;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

/**
 * Order-entry activity whose fields mirror the current order held by TradeClient; the newest
 * instance is also kept in the static instance.
 */
public class JTradeOrder extends ActivityInterface {

	RadioButton openStoreRadio, closeStoreRadio, closeTodayRadio;
	TextView bigNumView;
	private Button priceDownButton, priceUpButton, quantityDownButton, quantityUpButton;
	private LayoutInflater inflater;
	private View menuView;
	PopupWindow menuPopup;
	private GridView menuGrid;
	private int orderMode;// 0:开仓 1：平仓 2： 平今仓
	/**
	 * Set in onCreate to the newest screen and used as the Context of the risk dialog in
	 * handleMenuItem.
	 */
	private static JTradeOrder instance = null;
	public static byte sessionType;
	String currentPrice, sellPrice, buyPrice;
	private String changeAmount = "", changePercent = "", holdPrice = "", prevPrice = "", holdCost = "";
	private String sellPriceValue, buyPriceValue;
	private String accountName;
	String stockCode;

	public TradeClient tradeClient = null;

	/**
	 * Read once when the activity object is built, so a quantity changed later in settings appears
	 * only on a new screen; updateNumberField shows it whenever the mode is open.
	 */
	String defaultQuantity = String
			.valueOf(TradeConfig.tradeClient.settings.entrustNumber);
	private int buySellFlag = 0;

	/**
	 * Sentinel text left in the price box meaning trade at the opposite quote: submitOrder swaps
	 * it for sellPrice on a buy and buyPrice on a sell, and refreshView mirrors those quotes onto
	 * the buttons while it is shown.
	 */
	static String counterPrice = "对手价";// 对手价
	/**
	 * Side read by submitOrder: 0 is a buy and any other value a sell; it picks the counter-price
	 * quote and the direction sent with the order.
	 */
	int direction = 0;
	/** Last bottom-bar list opened (0 positions, 1 entrusts, 2 cancelable), kept across order screens. */
	static int flag = 0;

	/**
	 * When true, submitOrder sends at once even though the settings ask for a confirmation dialog.
	 */
	boolean skipConfirm = false;
	private String bigOpenValue = "";
	/**
	 * While true, each refreshView moves focus to the buy or sell button chosen by buySellFlag;
	 * refreshView clears it on its second redraw.
	 */
	public static boolean bigOpenPending = false;
	TextView bigOpenView = null;
	TradeOrderMenuAdapter menuAdapter = new TradeOrderMenuAdapter(this, this);

	ToggleButton oneToggle = null;
	private int launchType = 0;
	/**
	 * Counts redraws while bigOpenPending is set and goes back to 0 when the flag is cleared.
	 */
	private int refreshCount = 0;
	private EditText testEdit = null;
	Button buyPriceButton, sellPriceButton;
	EditText priceEdit = null;
	EditText numberEdit = null;
	TextView codeText = null;
	private TextView currentPriceView = null;
	private TextView incDecView = null;
	private TextView incDecPercentView = null;
	private TextView holdPriceView = null;
	private TextView holdCostView = null;
	private TextView sellPriceView = null, sellLabelView = null;
	private TextView buyPriceView = null, buyLabelView = null;

	private int pendingStep = 0;
	String savedPrice;
	String savedNumber;
	/**
	 * Set by onCreate and by step 559108; while true the next refreshView re-checks the mode
	 * radios and refills the quantity, then clears it so later quote updates leave the user's
	 * choice alone.
	 */
	private boolean needsRefresh = false;

	/**
	 * When set, onConfigurationChanged hides both big-open views after re-inflating the layout.
	 */
	boolean hideBigOpen = false;

	/** 校验委托价格，不合法时给出提示 */
	final boolean checkPrice(String Price) {
		boolean b;
		boolean checkprice = false;
		b = AccountKeys.isValidNumber(Price, true);
		// A dash as current price means no live quote, so only a typed valid number passes; with a
		// live quote an empty box or the counter-price sentinel also passes. Each rejection shows
		// the same message and returns false.
		if (currentPrice.equals("-")) {
			// 如果当前价是“-”，用户输入的值必须是正确的数字，不能是“对手价”
			if (Price.equals(counterPrice)) {
				ActivityBridge.sendMessage("当前没有价格或输入错误，请重新输入！");
			} else {
				if (b) {
					checkprice = true;
				} else {
					ActivityBridge.sendMessage("当前没有价格或输入错误，请重新输入！");
				}
			}
			// 如果当前价是正确的数字，则输入正确的数字、空或“对手价”都可以
		} else {
			if (b) {
				checkprice = true;
			} else {
				// Empty passes here and is then refused by submitOrder with its own empty-price
				// message.
				if (Price.equals("") || Price.equals(counterPrice)) {
					checkprice = true;
				} else {
					ActivityBridge.sendMessage("当前没有价格或输入错误，请重新输入！");
				}
			}
		}
		return checkprice;
	}

	/**
	 * 价格字符串的第一位小数加一，为9时进位到整数部分；空字符串返回"0"
	 */
	public static String incrementPrice(String Price) {
		StringBuffer sb = new StringBuffer(Price);
		int m, len, tmp;
		len = sb.length();
		tmp = -1;

		// Only the first digit after the point changes and later digits are kept, so 12.34 becomes
		// 12.44.
		if (len > 0) {
			for (m = 0; m < len; ++m) {
				if (sb.charAt(m) == '.') {
					tmp = m;
					break;
				}
			}

			// A point after at least one digit selects the decimal branch; otherwise the whole
			// string is parsed as an integer and raised by one, so 7 becomes 8.
			if (tmp > 0) {
				char tmpNb = sb.charAt(tmp + 1);
				if (tmpNb < '9') {
					sb.setCharAt(tmp + 1, (char) (tmpNb + 1));
				} else {
					// A 9 carries: the integer part is raised by one and rebuilt with a single .0,
					// dropping every other decimal, so 12.95 becomes 13.0.
					m = Integer.parseInt(sb.toString().substring(0, tmp));
					sb.delete(0, len);
					sb.append(m + 1).append('.').append('0');
				}
			} else {
				// A string that is not an integer makes parseInt throw NumberFormatException,
				// which reaches the caller.
				m = Integer.parseInt(sb.toString());
				sb.delete(0, len);
				sb.append(m + 1);
			}

			Price = sb.toString();
		} else {
			Price = "0";
		}

		return Price;
	}

	/**
	 * 价格字符串的第一位小数减一，为0时向整数部分借位；空字符串返回"0"
	 */
	public static String decrementPrice(String Price) {
		StringBuffer sb = new StringBuffer(Price);
		int m, len, tmp;
		len = sb.length();
		tmp = -1;

		if (len > 0) {
			for (m = 0; m < len; ++m) {
				if (sb.charAt(m) == '.') {
					tmp = m;
					break;
				}
			}

			// Same scan as incrementPrice; a nonzero first decimal is lowered in place, so 12.34
			// becomes 12.24.
			if (tmp > 0) {
				char tmpNb = sb.charAt(tmp + 1);
				if (tmpNb > '0') {
					sb.setCharAt(tmp + 1, (char) (tmpNb - 1));
				} else {
					// A 0 borrows from the integer part and is rebuilt as .9 with later decimals
					// dropped, so 12.05 becomes 11.9.
					m = Integer.parseInt(sb.toString().substring(0, tmp));
					m = m - 1;
					sb.delete(0, len);
					// A borrow below zero stops at 0.0.
					sb.append(m < 0 ? "0.0" : m + ".9");
				}
			} else {
				// Whole numbers step down by one, so 5 gives 4.
				m = Integer.parseInt(sb.toString()) - 1;
				sb.delete(0, len);
				// A whole number stops at 0, as the borrow branch above stops at 0.0.
				sb.append(m < 0 ? 0 : m);
			}

			Price = sb.toString();
		} else {
			Price = "0";
		}

		return Price;
	}

	/** 菜单项的标题 */
	static String[] menuTitles() {
		return new String[] { "风险提示", "交易设置", "银期转账", "转账流水", "查成交", "查资金", "退出交易" };
	}

	/** 菜单项的图标 */
	static int[] menuIcons() {
		return new int[] { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup,
				R.drawable.icon_menu_transfer, R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal,
				R.drawable.icon_menu_chmoney, R.drawable.icon_menu_exit };
	}

	/**
	 * 将价格与昨收价比较，并给控件设置颜色：高于为红，低于为绿，相等为黑
	 */
	private static void applyPriceColor(TextView v, Float pricePrev,
			Float priceCurr) {
		// Both Float arguments are unboxed for the comparison; refreshView passes 0 for any price
		// that failed to parse, so a missing previous close colours every positive price red.
		if (pricePrev < priceCurr)
			v.setTextColor(0xFFFF0000);
		else if (pricePrev > priceCurr)
			v.setTextColor(0xFF389D01);
		else
			v.setTextColor(0xFF000000);
	}

	private void bindViews() {
		openStoreRadio = (RadioButton) findViewById(R.id.openstore);
		closeStoreRadio = (RadioButton) findViewById(R.id.closestore);
		closeTodayRadio = (RadioButton) findViewById(R.id.closetoday);

		buyPriceButton = (Button) findViewById(R.id.orderbtnBuyPrice);
		// Trade buttons take a third of the screen width and a fifth of its height from Constants;
		// onCreate and onConfigurationChanged call initScreenMetrics before this method.
		buyPriceButton.setWidth(Constants.screenWidth / 3);
		buyPriceButton.setHeight(Constants.screenHeight / 5);
		sellPriceButton = (Button) findViewById(R.id.orderbtnSellPrice);
		sellPriceButton.setWidth(Constants.screenWidth / 3);
		sellPriceButton.setHeight(Constants.screenHeight / 5);
		// 下委托单时，委托单价格输入处
		priceEdit = (EditText) findViewById(R.id.OrderPrice);
		// 下委托单时，合约代码
		codeText = (TextView) findViewById(R.id.orderCode);
		// 下委托单时，显示当前价格：
		currentPriceView = (TextView) findViewById(R.id.OrderCurrentPrice);
		// 下委托单时，买入价格
		buyPriceView = (TextView) findViewById(R.id.tv_BuyPrice);
		// 下委托单时，卖出价格
		sellPriceView = (TextView) findViewById(R.id.tv_SellPrice);
		buyLabelView = (TextView) findViewById(R.id.OrdertxtBuyPrice);
		sellLabelView = (TextView) findViewById(R.id.OrdertxtSellPrice);
		// 下委托单时，显示涨跌价
		incDecView = (TextView) findViewById(R.id.tv_incdec);
		// 下委托单时，显示涨跌幅
		incDecPercentView = (TextView) findViewById(R.id.tv_inc_dec);
		holdPriceView = (TextView) findViewById(R.id.tv_HoldPrice);
		holdCostView = (TextView) findViewById(R.id.tv_OrdertxtHoldPrice);
		// 下委托单时，显示数量
		numberEdit = (EditText) findViewById(R.id.OrderNumber);
		bigOpenView = (TextView) findViewById(R.id.OrdertxtBigOpen);
		bigNumView = (TextView) findViewById(R.id.openbignum);
		// The big-open count stays hidden until onConfigurationChanged finds a
		// non-empty bigOpenValue.
		bigNumView.setVisibility(View.GONE);
		testEdit = (EditText) findViewById(R.id.edtexttest);

		oneToggle = (ToggleButton) findViewById(R.id.one_toggle);
		// 按保存的状态设置开关
		if (TradeConfig.tradeClient.settings.tradeOk == 1) {
			oneToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkoff));
			oneToggle.setChecked(true);
		} else {
			oneToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkon));
			oneToggle.setChecked(false);
		}

	}

	/**
	 * 委托价格输入框的监听处理
	 */
	private void bindPriceListeners() {
		// 价格输入框【委托价格】
		priceEdit.setOnClickListener(new SoftInputToggleListener(this));
		// 委托数量输入框【委托数量】
		numberEdit.setOnClickListener(new ClearDefaultQuantityListener(this));
		// 委托价格输入框的按键监听
		priceEdit.setOnKeyListener(new PriceSyncKeyListener(this));
		// An exception while attaching the touch listener is printed and ignored, and the click,
		// key and text listeners stay in place.
		try {
			priceEdit.setOnTouchListener(new ClearPriceOnTouchListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 监听委托价格变化
		priceEdit.addTextChangedListener(new PriceSyncWatcher(this));
	}

	private void bindQuoteListeners() {
		oneToggle.setOnClickListener(new OneKeyOrderListener(this));
		((Button) findViewById(R.id.btnQuote06)).setOnClickListener(new OrderDropdownToggleListener(this));
		((Button) findViewById(R.id.btnQuote01)).setOnClickListener(new EmptyOrderClickListener(this));
		((Button) findViewById(R.id.btnQuote02)).setOnClickListener(new OrderPositionsListener(this));
		((Button) findViewById(R.id.btnQuote03)).setOnClickListener(new OrderEntrustsListener(this));
		((Button) findViewById(R.id.btnQuote04)).setOnClickListener(new OrderCancelableListener(this));
		((Button) findViewById(R.id.btnQuote)).setOnClickListener(new OrderExitListener(this));
		((Button) findViewById(R.id.orderbtnCheckBigOpen)).setOnClickListener(new OrderQueryClickListener(this));
		((Button) findViewById(R.id.orderbtnPrice)).setOnClickListener(new JTradeOrderResetListener(this));
		((Button) findViewById(R.id.orderbtnDefault)).setOnClickListener(new OrderResetClickListener(this));
		buyPriceButton.setOnClickListener(new BuyOrderListener(this));
		sellPriceButton.setOnClickListener(new SellOrderListener(this));
	}

	/**
	 * 绑定价格和数量加减按钮的监听事件
	 */
	private void bindStepListeners() {
		// Looked up in the current layout, so this must run after setContentView, as it does in
		// onCreate and onConfigurationChanged.
		priceDownButton = (Button) findViewById(R.id.backbtn01);
		priceUpButton = (Button) findViewById(R.id.backbtn02);
		quantityDownButton = (Button) findViewById(R.id.backbtn03);
		quantityUpButton = (Button) findViewById(R.id.backbtn04);
		priceDownButton.setOnClickListener(new PriceStepDownListener(this));
		priceUpButton.setOnClickListener(new PriceStepUpListener(this));
		quantityDownButton.setOnClickListener(new QuantityStepDownListener(this));
		quantityUpButton.setOnClickListener(new QuantityStepUpListener(this));
	}

	// 初始化 menu
	final void initMenu() {
		// Each call inflates a new menu view and popup and binds menuAdapter to the new grid.
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_menu_frame));
		// Focusable so the grid's key listener receives key presses while the popup is up.
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnKeyListener(new MenuKeyDismissListener(this));

		menuGrid.setOnItemClickListener(new OrderMenuItemListener(this));

	}

	/**
	 * 刷新委托数量。
	 */
	private void updateNumberField() {
		// Open mode shows the configured default quantity; close and close-today show the quantity
		// TradeClient holds as selected.
		numberEdit.setText(orderMode == 0 ? defaultQuantity : tradeClient.selectedQuantity);
		numberEdit.invalidate();
		BusyIndicator.refreshAccount();
	}

	/**
	 * 刷新当前委托挂单的页面布局。
	 */
	private boolean refreshView() {

		float fbuyPrice = 0;
		StringBuffer se = new StringBuffer();
		se.append("委托下单");
		// The account name is appended in brackets only when it is non-empty, giving 委托下单(name).
		if (null != accountName && !accountName.equals("")) {
			se.append("(").append(accountName).append(")");
		}
		this.setTitle(se.toString());
		boolean a = priceEdit.getEditableText().toString().equals(counterPrice);
		boolean b = priceEdit.isFocused();
		// 如果当前输入框的内容是”对手价“，并且需要刷新，并且非焦点状态
		if (a && needsRefresh && !b) {
			priceEdit.setText(counterPrice);
		}

		// The mode is read from TradeClient at every redraw and written back unchanged near the
		// end.
		orderMode = tradeClient.orderMode;
		if (needsRefresh) {
			if (orderMode == 0) {
				openStoreRadio.setChecked(true);
				closeStoreRadio.setChecked(false);
				closeTodayRadio.setChecked(false);
			} else if (orderMode == 1) {
				openStoreRadio.setChecked(false);
				closeStoreRadio.setChecked(true);
				closeTodayRadio.setChecked(false);
			} else if (orderMode == 2) {
				openStoreRadio.setChecked(false);
				closeStoreRadio.setChecked(false);
				closeTodayRadio.setChecked(true);
			}
			updateNumberField();
			needsRefresh = false;
		}

		float fprevPrice = 0;
		float fcurrentPrice = 0;
		float fsellPrice = 0;

		codeText.setText(stockCode);
		// 上一次价格
		try {
			// A parse failure leaves the value at 0; this happens for the dash placeholder, empty
			// strings and null.
			fprevPrice = Float.parseFloat(prevPrice);
		} catch (Exception e) {
		}
		// 当前价格
		try {
			fcurrentPrice = Float.parseFloat(currentPrice);
		} catch (Exception e) {
		}
		// 卖出价格
		try {
			fsellPrice = Float.parseFloat(sellPrice);
		} catch (Exception e) {
		}

		try {
			fbuyPrice = Float.parseFloat(buyPrice);
		} catch (Exception e) {
		}
		currentPriceView.setText(currentPrice);
		applyPriceColor(currentPriceView, fprevPrice, fcurrentPrice);
		// A dash means no quote, so the colour from the comparison against 0 is replaced with
		// black.
		if (currentPrice.equals("-")) {
			currentPriceView.setTextColor(0xFF000000);
		}
		sellPriceView.setText(sellPrice);
		applyPriceColor(sellPriceView, fprevPrice, fsellPrice);
		if (sellPrice.equals("-")) {
			sellPriceView.setTextColor(0xFF000000);
		}
		sellLabelView.setText(sellPriceValue);
		sellLabelView.setTextColor(0xFFFF9933);
		buyPriceView.setText(buyPrice);
		applyPriceColor(buyPriceView, fprevPrice, fbuyPrice);
		if (buyPrice.equals("-")) {
			buyPriceView.setTextColor(0xFF000000);
		}
		buyLabelView.setText(buyPriceValue);
		buyLabelView.setTextColor(0xFFFF9933);
		applyPriceColor(incDecView, fprevPrice, fcurrentPrice);
		// A dash change is shown as 0.00, and the field keeps that value for later redraws.
		if (changeAmount.equals("-")) {
			changeAmount = "0.00";
		}
		incDecView.setText(changeAmount);
		applyPriceColor(incDecPercentView, fprevPrice, fcurrentPrice);
		// A bare dash and one with a leading space are both normalised, so the box reads 0.00%.
		if (changePercent.equals("-") || changePercent.equals(" -")) {
			changePercent = "0.00";
		}
		incDecPercentView.setText(changePercent + "%");
		holdPriceView.setTextColor(0xFFFF9933);
		holdPriceView.setText(holdPrice);
		holdCostView.setTextColor(0xFFFF9933);
		holdCostView.setText(holdCost);
		// If the current quote isn't available, merely change all colors to
		// BLACK
		if (currentPrice.equals("-")) {
			currentPriceView.setTextColor(0xFF000000);
			incDecView.setTextColor(0xFF000000);
			incDecPercentView.setTextColor(0xFF000000);
		}

		// 如果当前输入框是对手价模式。
		if (a) {
			// 买入按钮上显示当前的卖价
			buyPriceButton.setText(sellPrice);
			// 卖出按钮上显示当前的买价
			sellPriceButton.setText(buyPrice);
		}

		tradeClient.orderMode = orderMode;

		bigOpenView.setText(bigOpenValue);
		// Focus goes to the buy button when buySellFlag is 0 and to the sell button otherwise.
		if (bigOpenPending) {
			if (buySellFlag == 0) {
				buyPriceButton.setFocusable(true);
				buyPriceButton.requestFocus();
				buyPriceButton.setFocusableInTouchMode(true);
			} else {
				sellPriceButton.setFocusable(true);
				sellPriceButton.requestFocus();
				sellPriceButton.setFocusableInTouchMode(true);
			}
			// Each pending flag is cleared after two redraws; the count starts again for the next.
			refreshCount = refreshCount + 1;
			// 刷新两次以后清除标志
			if (refreshCount > 1) {
				bigOpenPending = false;
				refreshCount = 0;
			}
		}

		// Always returns true; the callers in this class ignore the result.
		return true;
	}

	/**
	 * 读取界面上的价格、数量和开平方式并校验，需要确认时弹出确认框，否则直接下单
	 */
	static void submitOrder(JTradeOrder order) {
		order.priceEdit.clearFocus();
		order.numberEdit.clearFocus();
		String price = order.priceEdit.getText().toString();
		String code = order.codeText.getText().toString().trim();
		String quantity = order.numberEdit.getEditableText().toString();
		int mode;
		// The radios, not orderMode, decide the mode sent; with none checked it falls back to
		// open, and the choice is written to TradeClient before any check can reject the order.
		if (order.openStoreRadio.isChecked()) {
			mode = 0;
		} else if (order.closeStoreRadio.isChecked()) {
			mode = 1;
		} else if (order.closeTodayRadio.isChecked()) {
			mode = 2;
		} else {
			mode = 0;
		}
		order.tradeClient.orderMode = mode;
		// 对手价：买入取卖价，卖出取买价
		if (price.equals("对手价")) {
			if (order.direction == 0) {
				price = order.sellPrice;
			} else {
				price = order.buyPrice;
			}
		}
		// Checks run in order: price rules, non-zero price, non-empty and non-zero quantity, then
		// isValidNumber on the quantity; each failure shows one message and sends nothing.
		if (order.checkPrice(price)) {
			if (!price.equals("0") && !"".equals(price)) {
				if (!quantity.equals("") && !quantity.equals("0")) {
					if (!AccountKeys.isValidNumber(quantity, false)) {
						ActivityBridge.sendMessage("输入数量不合法，请重新输入！");
					} else if (TradeConfig.tradeClient.settings.tradeOk == 1 && !order.skipConfirm) {
						StringBuffer buffer = new StringBuffer().append("合约:").append(code).append("\n");
						String side = order.direction == 0 ? "买入" : "卖出";
						String modeText = mode == 0 ? "开仓" : mode == 1 ? "平仓" : "平今";
						String message = buffer.append("方向:").append(side).append("  ").append(modeText).append("\n")
								.append("数量:").append(quantity).append("\n").append("价格:").append(price)
								.append("\n").append("确认吗？").toString();
						new AlertDialog.Builder(order).setTitle("委托确认").setMessage(message)
								.setPositiveButton("确定", new OrderConfirmDialogListener(order))
								.setNegativeButton("取消", new AccountRefreshDialogListener(order)).create().show();
					} else {
						// Without confirmation, command 86 is posted and placeEntrustOrder
						// receives price, code and quantity, with direction and mode as decimal
						// strings such as 0 and 1.
						ActivityBridge.sendCommand(86);
						order.tradeClient.placeEntrustOrder(price, code, quantity, String.valueOf(order.direction),
								String.valueOf(mode));
					}
				} else {
					ActivityBridge.sendMessage("成交量不能为空或为0，请重新输入！");
				}
			} else {
				ActivityBridge.sendMessage("价格不能为空或为0，请重新输入！");
			}
		}
	}

	/**
	 * 处理消息，更新页面
	 */
	@Override
	public final void onStep(int step) {
		String msg = null;
		// Steps arrive as integer codes; a code with no case here does nothing.
		switch (step) {
		// Only marks the screen for a radio and quantity resync at the next redraw; nothing is
		// drawn here.
		case 559108:
			this.needsRefresh = true;
			break;

		case 34818:
			// Copies every quote field from TradeClient's current order into this screen before
			// drawing, so refreshView works only on these copies.
			currentPrice = tradeClient.currentOrder.currentPrice;
			sellPrice = tradeClient.currentOrder.sellPrice;
			buyPrice = tradeClient.currentOrder.buyPrice;
			changeAmount = tradeClient.currentOrder.changeAmount;
			holdPrice = tradeClient.currentOrder.holdPrice;
			changePercent = tradeClient.currentOrder.changePercent;
			holdCost = tradeClient.currentOrder.holdCost;
			prevPrice = tradeClient.currentOrder.prevPrice;
			sellPriceValue = tradeClient.currentOrder.sellPriceValue;
			buyPriceValue = tradeClient.currentOrder.buyPriceValue;
			accountName = tradeClient.currentOrder.accountName.trim();
			stockCode = tradeClient.currentOrder.stockCode.trim();
			orderMode = tradeClient.orderMode;
			buySellFlag = tradeClient.buySellFlag;

			// An empty bid or ask becomes a dash, so refreshView draws it in black.
			if ("".equals(sellPrice)) {
				sellPrice = "-";
			}
			if ("".equals(buyPrice)) {
				buyPrice = "-";
			}
			// A zero current price in any of these three spellings counts as no quote and becomes
			// a dash, which makes checkPrice accept only a typed number.
			if (currentPrice.equals("0") || currentPrice.equals("0.0") || currentPrice.equals("0.00"))
				currentPrice = "-";
			refreshView();
			break;

		case 34819:
			updateNumberField();
			break;
		case 34817:
			refreshView();
			break;
		case 34820:
			// Stores the status message as the big-open text, then posts 34817, the code this
			// method answers with refreshView.
			msg = this.statusMessage;
			this.orderMode = tradeClient.orderMode;
			this.bigOpenValue = msg;
			ActivityBridge.sendCommand(34817);
			break;

		case 34848:
			TradeDialogs.showOfflineDialog(this);
			break;

		case 34837:
		case 34849:
			// Session teardown: the shared TradeClient's bank accounts and result flag are
			// cleared, the connection is dropped and login is marked false. The login screen then
			// opens with iType -100 and the status message, and this screen finishes.
			JMarketView.currentInstance.dataHelper.bankAccounts = null;
			JMarketView.currentInstance.dataHelper.resultReady = false;
			tradeClient.connection.disconnect();
			TradeConfig.loginSuccess = false;
			tradeClient.accountsLoaded = false;
			SuspendService.instance.notifyActivity(JTradeLogin.class);

			msg = this.statusMessage;
			BusyIndicator.refreshAccount();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", "");
			bundle.putString("context", msg);
			bundle.putInt("iType", -100);
			intent.putExtras(bundle);
			intent.setClass(this, JTradeLogin.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 启动指定界面并关闭当前界面
	 * 
	 * @param target
	 *            activity类
	 * @param type
	 *            传给目标界面的 iCurType
	 */
	public final void launchWithType(Class target, int type) {
		// Starts the target with the type under iCurType and finishes this screen, so Back does
		// not return here.
		BusyIndicator.refreshAccount();
		Intent intent = new Intent();
		intent.setClass(this, target);
		Bundle bundle = new Bundle();

		bundle.putInt("iCurType", type);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	protected final void handleMenuItem(int i) {
		switch (i) {
		case 0:// 风险提示
			String tips = TradeConfig.riskDisclosure();
			// Risk text comes from TradeConfig; setButton2 fills the dialog's negative button slot
			// with the only button.
			final AlertDialog dialog2 = new AlertDialog.Builder(instance).setTitle("风险提示").setMessage(tips).create();
			dialog2.setButton2("确定", new OrderNoopDialogListener(this));
			dialog2.show();
			break;
		case 1:// 设置
			launchWithType(JTradeSetUp.class, 8);
			break;
		case 2:// 转账
			launchWithType(JTradeTransferring.class, 6);
			break;
		case 3:// 转账流水
			startActivityAndFinish(QueryTranTable.class);
			break;
		case 4:// 成交查询
			// The query is issued after the list screen is requested; startActivity only queues
			// the launch, so the request goes out before the new screen runs.
			launchWithType(ListViewTable.class, 3);
			tradeClient.queryDeals(0);
			break;
		case 5:// 资金查询
			launchWithType(JTradeFunds.class, 5);
			tradeClient.queryBalance();
			break;
		case 6:// 退出交易
			// Logging out clears the same session state as the forced-logout steps in onStep and
			// resets the market view, but finishes without opening the login screen.
			JMarketView.currentInstance.dataHelper.bankAccounts = null;
			JMarketView.currentInstance.dataHelper.resultReady = false;
			TradeConfig.loginSuccess = false;
			MarketSession.instance.resetView();
			tradeClient.connection.disconnect();
			tradeClient.accountsLoaded = false;
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only portrait and landscape pick a layout; onConfigurationChanged repeats the same
		// choice.
		int mConfiguration = getResources().getConfiguration().orientation; // 获取屏幕方向
		if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			this.setContentView(R.layout.layout_tradeorder);
		} else if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			this.setContentView(R.layout.layout_land_tradeorder);
		}
		initScreenMetrics();
		TradeConfig.needsReauth = true;

		instance = this;
		TradeConfig.loginSuccess = true;
		TradeConfig.updateRequired = true;
		TradeConfig.activeRequestId = 10;
		// Step buttons and views are bound first because priceEdit must exist before the
		// counter-price text is put into it.
		bindStepListeners();
		bindViews();
		priceEdit.setText(counterPrice);
		// The screen shares the market view's TradeClient; updateNumberField needs it, though mode
		// 0 here makes it show the default quantity.
		tradeClient = JMarketView.currentInstance.dataHelper;

		orderMode = 0;
		setTitle("委托下单");
		tradeClient.refreshView();
		updateNumberField();
		bindPriceListeners();
		bindQuoteListeners();

		// A launch without extras fails on the null bundle; the catch keeps launchType at 0 and
		// statusMessage unchanged.
		try {
			Bundle bundle = getIntent().getExtras();
			this.statusMessage = bundle.getString("context");
			launchType = bundle.getInt("iType");
		} catch (Exception ex) {
		}
		// iType -100 is the value the forced-logout path in onStep sends with its message; here
		// the same value shows the carried message on arrival.
		if (launchType == -100) {
			ActivityBridge.sendMessage(statusMessage);
		}
		if (tradeClient != null) {
			// Any pending order or quote left on TradeClient is discarded when this screen opens.
			tradeClient.pendingOrder = null;
			tradeClient.pendingQuote = null;
		}
		needsRefresh = true;

		SuspendService.instance.notifyActivity(JTradeOrder.class);

	}

	/**
	 * 初始化菜单项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.initMenu();
		menuAdapter.notifyDataSetChanged();
		// The placeholder item gives the options menu content so the menu key reaches
		// onMenuOpened, where the popup is shown instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and consumes the key; other keys get the default handling.
		if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击menu按钮时显示或关闭菜单
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		this.initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();

			} else {
				// The popup is anchored bottom-left over LinearLayout05 and raised by
				// bottomButtonHeight so it sits above the bottom button bar.
				menuPopup.showAtLocation((View) this.findViewById(R.id.LinearLayout05), Gravity.BOTTOM | Gravity.LEFT, 0,
						Constants.bottomButtonHeight);
			}
		}
		// Returning false keeps the system menu closed, so only the popup appears.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// 把当前焦点去掉
		priceEdit.clearFocus();
		// The soft keyboard is hidden for both boxes before their contents are saved.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);

		numberEdit.clearFocus();
		InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);

		// Values are saved before setContentView below replaces every view, and are written back
		// after rebinding.
		savedPrice = priceEdit.getText().toString();
		savedNumber = numberEdit.getText().toString();

		boolean openChecked = openStoreRadio.isChecked();
		boolean closeChecked = closeStoreRadio.isChecked();
		boolean closeTodayChecked = this.closeTodayRadio.isChecked();

		boolean buyPressed = buyPriceButton.isFocused() || buyPriceButton.isPressed();
		boolean sellPressed = sellPriceButton.isFocused() || sellPriceButton.isPressed();
		super.onConfigurationChanged(newConfig);

		// 根据屏幕方向重新加载布局
		int mConfiguration = getResources().getConfiguration().orientation;
		if (mConfiguration == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			this.setContentView(R.layout.layout_tradeorder);
		} else if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			this.setContentView(R.layout.layout_land_tradeorder);
		}
		this.initScreenMetrics();
		bindStepListeners();
		bindViews();
		tradeClient = JMarketView.currentInstance.dataHelper;
		orderMode = 0;
		setTitle("委托下单");
		tradeClient.refreshView();
		updateNumberField();
		bindPriceListeners();
		bindQuoteListeners();
		// The saved text goes back after bindPriceListeners, so the price watcher sees it; the
		// saved quantity overwrites what updateNumberField just put in.
		priceEdit.setText(savedPrice);
		numberEdit.setText(savedNumber);

		// The big-open count appears only once step 34820 has stored a non-empty text.
		if (!"".equals(bigOpenValue)) {
			bigNumView.setVisibility(View.VISIBLE);
		}
		// A typed price is shown on both trade buttons; in counter-price mode the buttons are left
		// for refreshView to fill.
		if (!savedPrice.equals("对手价")) {
			buyPriceButton.setText(savedPrice);
			sellPriceButton.setText(savedPrice);
		}

		if (hideBigOpen) {
			bigOpenView.setVisibility(View.GONE);
			bigNumView.setVisibility(View.GONE);
		}

		// Radio and pressed states captured before the reload are restored last, after bindViews
		// and updateNumberField have set their own.
		openStoreRadio.setChecked(openChecked);
		closeStoreRadio.setChecked(closeChecked);
		closeTodayRadio.setChecked(closeTodayChecked);
		buyPriceButton.setPressed(buyPressed);
		sellPriceButton.setPressed(sellPressed);

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Each return to this screen reports it to the suspend service again, as onCreate does.
		SuspendService.instance.notifyActivity(JTradeOrder.class);
	}
}
