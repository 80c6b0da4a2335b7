/*
 * Android activity for a market-quote screen: a home page of image and text grids with a scrolling
 * notice flipper, the JViewQuote chart and list area, a horizontal block bar, a row of bottom
 * buttons and, in portrait, a sliding drawer whose rows show the selected security's figures.
 * onCreate and onConfigurationChanged inflate the portrait or landscape layout, look up views,
 * attach listeners and bind quoteView to a MarketSession taken from JMain.instance or built here.
 * Numeric step codes handled in onStep drive redraws, dialogs, bottom-button layouts and the
 * drawer refresh in updateQuotePanel. That method chooses a futures, stock, forex or index panel
 * by market category and formats each figure through AccountKeys.format and applyPriceColor. The
 * static viewMode and currentInstance, the TradeConfig globals and the configLock monitor are
 * shared state: onConfigurationChanged and waitForBars wait on configLock until wakeConfigWaiters
 * calls notifyAll.
 */
package com.elrivia.view.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brilaria.util.BusyIndicator;
import com.brilaria.util.AccountKeys;
import com.common.PaintHolder;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.app.state.ChartConfig;
import com.app.state.MarketSession;
import com.app.state.model.StockQuote;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.brilaria.bridge.TradeClient;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.JMain;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own gesture and touch listener: findQuoteViews builds gestureDetector with this
 * instance and sets it as quoteView's touch listener, and onFling passes its pair of events to
 * JViewQuote.isVerticalSwipe.
 */
public class JMarketView extends ActivityInterface implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	/**
	 * Either the session JMain.instance already holds or, when that instance is missing, one built
	 * and loaded here with null arguments; onCreate calls init on it in both cases, and onStep 36
	 * and onConfigurationChanged bind quoteView to it.
	 */
	public 	MarketSession	quoteSession;

	/**
	 * The four row groups below are found by findBottomViews, which runs for portrait only; each
	 * updateQuotePanel branch makes one of them visible and hides the other three.
	 */
	private LinearLayout	stockBottomRows;			//股票底部栏
	private LinearLayout	futureBottomRows;			//期货底部栏
	private LinearLayout	forexBottomRows;			//外汇底部栏
	private LinearLayout	indexBottomRows;			//指数底部栏

	//商品期货信息
	private TextView 		futureAppointView;
	/**
	 * The futures fields are filled by updateFuturePanel; futureAppointView receives the
	 * bid-versus-ask volume ratio as a percent and this field the bid-minus-ask difference in
	 * lots.
	 */
	private TextView 		futurePoorComView;
	private TextView 		futureAveragePriceView;
	private TextView 		futureTotalHandView;
	private TextView 		futureOpenView;
	private TextView 		futureReQuantityView;
	private TextView 		futureHarYesView;
	private TextView 		futureNowHandView;
	private TextView 		futureMaxView;
	private TextView 		futureMinView;
	private TextView 		futureOuterTrayView;
	private TextView 		futureInnerTrayView;
	//外汇信息
	private TextView 		forexAveragePriceView;
	/**
	 * Forex and index fields receive open, high and low prices formatted against the previous
	 * close by the matching updateQuotePanel branch.
	 */
	private TextView 		forexOpenView;
	private TextView 		forexMaxView;
	private TextView 		forexMinView;
	//指数信息
	private TextView 		indexOpenView;
	private TextView 		indexMaxView;
	private TextView 		indexMinView;
	private TextView 		currentPriceView; 			//当前价位
	private TextView 		upDownView;					//涨跌
	private TextView 		amplitudeView;				//振幅
	/**
	 * Three rows of a label cell (left) and two value cells (centre, right); each panel relabels
	 * the left column, the stock, forex and index branches hide the centre column and the futures
	 * panel shows it again.
	 */
	private TextView 		leftRight01View;			//六个相关
	private TextView 		centerRight01View;
	private TextView 		rightRight01View;
	private TextView 		leftRight02View;
	private TextView 		centerRight02View;
	private TextView 		rightRight02View;
	private TextView 		leftRight03View;

	private TextView 		centerRight03View;
	private TextView 		rightRight03View;
	private TextView		averagePriceView;			//均价
	private TextView 		harYesterdayView;			//昨收
	private TextView 		totalHandView;				//总手
	private TextView 		nowHandView;				//现手
	/**
	 * Depending on displayType this shows either the formatted amount or the open interest, with
	 * its leading sign or space removed and a fixed colour instead of one picked by
	 * applyPriceColor.
	 */
	private TextView		amountView;					//金额
	private TextView 		openQuotationView;			//开盘
	private TextView 		maxQuotationView;			//最高
	private TextView		minQuotationView;			//最低
	/**
	 * The stock panel shows outer and inner volume divided by 100 and truncated, so 12345 becomes
	 * 123.
	 */
	private TextView		outerTrayView;				//外盘
	private TextView 		innerTrayView;				//内盘
	/**
	 * Bid and ask volume cells show volume divided by lotSize; the tBuy and tSell cells hold the
	 * matching prices formatted against the previous close.
	 */
	private TextView		buy01View; 					//委买一
	private TextView 		buy02View;					//委买二
	private TextView 		buy03View;					//委买三
	private TextView 		buy04View;					//委买四
	private TextView 		buy05View;					//委买五
	private TextView 		tBuy01View;					//委买价格1
	private TextView 		tBuy02View;					//委买价格2
	private TextView 		tBuy03View;					//委买价格3
	private TextView 		tBuy04View;					//委买价格4
	private TextView 		tBuy05View;					//委买价格5
	private TextView 		sell01View;					//委卖一
	private TextView 		sell02View;					//委卖二
	private TextView 		sell03View;					//委卖三
	private TextView 		sell04View;					//委卖四
	private TextView 		sell05View;					//委卖五
	private TextView 		tSell01View;				//委卖价格1
	private TextView 		tSell02View;				//委卖价格2
	private TextView 		tSell03View;				//委卖价格3
	private TextView 		tSell04View;				//委卖价格4
	private TextView 		tSell05View;				//委卖价格5

	/**
	 * Chart and list view taken from layout id myQuote; onStep, onRestart, onKeyDown and
	 * updateData reach the session's currentCommand and other state through its marketSession.
	 */
	public 	JViewQuote 				quoteView       = null;								//显示 K 线 分时

	/*选择菜单项**/
	QuoteMenuAdapter	 		menuAdapter = new QuoteMenuAdapter(this, this);           //显示列表适配器
	/**
	 * Raw list of Boolean flags with one entry per block name; setBlockData and reloadBlocks pad
	 * it with false entries when there are more names than flags, and the code here only adds or
	 * sets entries.
	 */
	ArrayList 					checkedStates;          //用于记录用户选择状态的对象
	private LayoutInflater 		inflater;				//定义 LayoutInflater 对象 用于显示叠加层浮动框
	private View 				menuView;				//菜单界面View
	/**
	 * Built again by setupMenu each time the options menu is created or opened, so it is null
	 * until the first such call and showMenuPopup depends on that call having happened.
	 */
	PopupWindow 				menuPopup;				//菜单弹出窗口
	private GridView 			menuGrid;				//叠加层菜单
	/**
	 * Read by onKeyDown: while true, Back asks whether to exit; when false and the masked command
	 * is not 36864, Back calls quoteView.goBack instead.
	 */
	boolean 					canGoBack = true;		//是否可以返回

	/**
	 * blockIds runs parallel to the block names; reloadBlocks marks the index whose id equals
	 * currentBlockId.
	 */
	public HorizontialListView blockList;
	public int currentBlockId;
	public int[] blockIds;

	public JSlidingDrawer		stockDrawer;
	public Button				menuButton;

	public TradeClient 	dataHelper = null;
	private boolean activityReady = true;
	/**
	 * Cleared by onStep 81 before it shows the disconnect dialog, so repeated 81 steps show that
	 * dialog once while this stays false.
	 */
	public boolean allowStart = true;
	/**
	 * True when onCreate built its own session because JMain.instance was null; updateData then
	 * skips the product notice on the initial load.
	 */
	private boolean sessionCreated = false;
	/****以下是加载首页的变量***/
	private  GridView imageGrid = null;
	private  GridView textGrid = null;
	private  LinearLayout textGridLayout = null;
	private  ViewFlipper noticeFlipper = null;
	public BlockBarAdapter blockAdapter;//板块
	private GestureDetector gestureDetector;
	//板块界面
	private LinearLayout		bottomButtonLayout = null;		//底部按钮的LinearLayout,方便设置显示和隐藏
	/**
	 * Holds blockList; shown by showBottomButtons and by command 28672, hidden by the other
	 * bottom-button layouts.
	 */
	private RelativeLayout	blockLayout;
	private Button 			slidingButton;			//主界面侧边栏
	private Button 			sectorButton = null;			//版块
	private Button 			watchlistButton = null;		//自选
	private Button 			intradayButton = null;			//分时
	private Button 			homeButton = null;				//首页
	private Button 			backButton = null;				//返回
	/**
	 * Shares the QuoteButtonListener with the five bottom buttons, but the bottom-button methods
	 * here neither relabel nor hide it.
	 */
	private Button 			klineButton = null;

	/**
	 * Portrait-only area found by findBottomViews; setDrawerListeners gives it an
	 * AddToWatchListListener.
	 */
	private LinearLayout topLeftLayout;
	private Button addCutButton;

	//数据变量
	private String []  blockNames;
	/**
	 * Per instance, like the block adapter and checkedStates that the first load builds.
	 */
	private boolean firstLoad = true;
	/**
	 * Static, so the choice carries across instances: updateData shows the home grids through
	 * setupMenuView when this is 1 and quoteView through showQuoteView otherwise, and onKeyDown,
	 * onRestart and onConfigurationChanged also branch on it.
	 */
	public static int viewMode =  1;
	/**
	 * Passed to bindMarket and gating the saved-entry, upgrade and notice handling in updateData;
	 * it is cleared at the end of that block, which the upgrade-prompt path returns before
	 * reaching.
	 */
	private boolean initialLoad = true;
	/**
	 * Set to the newest instance in onCreate; updateData builds its upgrade dialog and calls
	 * showNotice through it.
	 */
	public static JMarketView currentInstance = null;

	/**
	 * Set with each setContentView; guards the uses of the portrait-only drawer, menu button,
	 * top-left area and bottom rows, and decides whether onStep 89 refreshes the drawer.
	 */
	public boolean isPortrait = false;
	/**
	 * Monitor shared by onConfigurationChanged and waitForBars (wait) and wakeConfigWaiters
	 * (notifyAll).
	 */
	private Object configLock = new Object();

	/**
	 * Startup order: the trade client and layout constants come first because the layouts and
	 * initScreenMetrics read Constants, views are found before listeners and hideBottomButtons
	 * touch them, and the session is chosen last.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		JMarketView.this.getWindow().setFormat(PixelFormat.RGBA_8888);
		JMarketView.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		// Runs before the block below, which reads TradeConfig.tradeClient.
		TradeConfig.initTradeClient(JMarketView.this);
		// A null JMain.instance means this activity started without the main activity. In
		// that case the layout constants are loaded and copied into Constants here, because
		// initScreenMetrics and the layouts below read them.
		if(JMain.instance == null) {

			TradeConfig.tradeClient.layoutPrefs.load();

			Constants.statusBarHeight = TradeConfig.tradeClient.layoutPrefs.statusBarHeight;
			Constants.bottomButtonHeight = TradeConfig.tradeClient.layoutPrefs.btnHeight;
			Constants.bottomBarHeight = TradeConfig.tradeClient.layoutPrefs.bottomListHeight;
			Constants.rowHeight = TradeConfig.tradeClient.layoutPrefs.rowHeight;
			Constants.titleBarHeight = TradeConfig.tradeClient.layoutPrefs.titleBarHeight;
			Constants.screenHeight = TradeConfig.tradeClient.layoutPrefs.screenHeight;
			Constants.screenWidth = TradeConfig.tradeClient.layoutPrefs.screenWidth;
			Constants.density = TradeConfig.tradeClient.layoutPrefs.density;
			Constants.textSize = TradeConfig.tradeClient.layoutPrefs.textSize;


		}// 某种条件下JMarketView先运行了
		// Orientations other than portrait and landscape match neither branch, so no layout is set
		// and the view fields stay null.
		int configuration = getResources().getConfiguration().orientation;
		if (configuration == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_quote);
			isPortrait = true;
			// Landscape skips findBottomViews and setDrawerListeners, so the drawer, menu button
			// and panel fields are set up for portrait only.
			findQuoteViews();
			findBottomViews();
			setQuoteButtonListeners();		//按钮监听
			setDrawerListeners();			//底部栏点击监听
			hideBottomButtons();
		} else if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_quote);
			isPortrait = false;
			findQuoteViews();
			setQuoteButtonListeners();
			hideBottomButtons();
		}
		// Called after the layout is set in either orientation.
		initScreenMetrics();
		activityReady = true;
		// Static handle that updateData uses for its dialogs; the newest created instance replaces
		// any earlier one.
		JMarketView.currentInstance = this;
		// onRestart checks this id for 25 and resets it to 0 when done.
		TradeConfig.activeRequestId = 0;
		try {
			// Start of the online-time span that exitApp adds to historyOnlineTime; any exception
			// here is ignored so startup goes on.
			TradeConfig.tradeClient.statistics.sessionOnlineTime = System.currentTimeMillis();
		} catch (Exception ignored) {
		}
		this.dataHelper = new TradeClient();
		// 36 is also the step onStep handles by binding quoteView to quoteSession.
		ActivityBridge.sendCommand(36);

		// exitApp stops this service again and cancels its notification.
		this.startService(new Intent(this, SuspendService.class));

		if(JMain.instance == null){
			// The dialog does not hold up the code: the session below is created while the dialog
			// is still on screen.
			new AlertDialog.Builder(this).setTitle("温馨提示").setIcon(null)
					.setMessage("程序可能被系统回收或被进程管理软件清理，可能导致不稳定，请退出重新登陆。")
					.setNegativeButton("继续", new MarketDialogIgnoreListener(this))
					.setPositiveButton("退出", new ExitAppDialogListener(this))
					.show();
			// A locally built session; sessionCreated records this for updateData.
			quoteSession  = new MarketSession();
			quoteSession.loadSession(null,null);
			sessionCreated = true;
		}
		else{
			quoteSession = JMain.instance.quoteClient;
		}
		// Both branches reach init, so a session reused from JMain is initialised again here.
		this.quoteSession.init();

	}

	/**
	 * Builds a fresh popup from layout_menu on every call, after quoteView.getMenuLabels;
	 * focusable is set so the grid can receive key events for GridKeyListener, and its item clicks
	 * go to MenuGridItemClickListener.
	 */
	final void setupMenu() {
		quoteView.getMenuLabels();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView =inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));

		menuPopup.setFocusable(true);

		menuGrid = (GridView)menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener( new 	GridKeyListener(this));
		menuGrid.setOnItemClickListener( new MenuGridItemClickListener(this));

	}

	/**
	 * 按首字符(符号位)给文本着色, 返回去掉首字符的文本
	 */
	private static String applyPriceColor(TextView view, String text)
	{
		// Empty text returns null rather than a string.
		if(text.length() == 0) return null;
		// The first character picks the colour and is then dropped whatever it is, so text must
		// start with a sign or space: "+12.30" turns red and returns "12.30", " -" returns "-",
		// and "12" turns yellow and returns "2".
		switch(text.charAt(0)) {
			default:
				view.setTextColor(Color.YELLOW);
				break;
			case '+':
				view.setTextColor(Color.RED);
				break;
			case ' ':
				view.setTextColor(-7);
				break;
			case '-':
				view.setTextColor(Color.GREEN);
				break;
		}
		return text.substring(1);
	}



	/**
	 * Fills the portrait drawer's futures layout from MarketSession.instance.pendingRecord, using
	 * the previous settle (or previous close) as the base. Prices go through AccountKeys.format
	 * and applyPriceColor; volumes are summed over the book and divided by the market's lotSize.
	 * updateQuotePanel calls it for categories 0, 5, 8, 9, 11 and any category its switch does not
	 * list.
	 */
	private void updateFuturePanel()
	{
		stockBottomRows.setVisibility(View.GONE);
		futureBottomRows.setVisibility(View.VISIBLE);
		forexBottomRows.setVisibility(View.GONE);
		indexBottomRows.setVisibility(View.GONE);

		// Futures, stock and forex use size 30; the index branch sets 25.
		currentPriceView.setTextSize(30);
		centerRight01View.setVisibility(View.VISIBLE);
		centerRight02View.setVisibility(View.VISIBLE);
		centerRight03View.setVisibility(View.VISIBLE);

		// Leaves the panel visibility switched to futures even when this returns early for a
		// missing pending record or an unknown market.
		if (MarketSession.instance.pendingRecord == null)
			return;
		StockQuote localRecord = MarketSession.instance.pendingRecord;

		// Digits after the decimal point, used by each price format below and by the zero fallback
		// for the change.
		byte decimals = localRecord.security.decimals;

		StockInfo localStock = StockRegistry.getInstance().find(
				localRecord.security.key.market);
		if (localStock == null)
			return;
		// A previous settle of zero falls back to the previous close as the base for colouring
		// and change. For example, previous settle 0 and prevClose 3500 gives base 3500.
		float closePrice = localRecord.preSettle;
		if (closePrice == 0)
			closePrice = localRecord.prevClose;
		// lotSize divides the summed volumes below with integer division, so it has to be
		// non-zero.
		short lotSize = localStock.lotSize;
		// The formatted text starts with a sign or space that applyPriceColor turns into a colour;
		// the raw lastPrice string is kept for the " -" checks further down.
		String lastPrice = AccountKeys.format(localRecord.lastPrice,
				closePrice, decimals);
		String lastPriceText = applyPriceColor(this.currentPriceView, lastPrice);
		this.currentPriceView.setText(lastPriceText);

		// A zero change gives " 0.00" whatever decimals is; a zero base or zero last price gives "
		// -", which applyPriceColor turns into "-" and the block below replaces with a zero of the
		// right width, e.g. decimals 1 gives "0.0".
		float upDownFloat = localRecord.lastPrice - closePrice;
		String upDown = AccountKeys.format(upDownFloat, 0.0F, decimals);
		upDown = upDownFloat > 0.0F ? upDown
				: upDownFloat < 0.0F ? upDown : " 0.00";
		if ((closePrice == 0.0F) || (localRecord.lastPrice == 0.0F))
			upDown = " -";
		upDown = applyPriceColor(this.upDownView, upDown);
		if (upDown.equals("-")) {
			if (decimals == 0) {
				upDown = "0";
			} else if (decimals == 1) {
				upDown = "0.0";
			} else {
				upDown = "0.00";
			}
		}
		this.upDownView.setText(upDown);

		upDownFloat = localRecord.lastPrice - closePrice;
		// The percent passed to format is change over base times 100; for last 3535 against base
		// 3500 it is 35 / 3500 * 100 = 1.0, then prefixed with "+".
		String zfw = AccountKeys.format(upDownFloat / closePrice * 100.0F, 2);
		zfw = upDownFloat > 0.0F ? "+" + zfw : upDownFloat < 0.0F ? "-" + zfw
				: " -";
		if ((localRecord.lastPrice == 0.0F) || (closePrice == 0.0F))
			zfw = " -";
		zfw = applyPriceColor(this.amplitudeView, zfw);
		if (zfw.equals("-"))
			zfw = "0.00";

		this.amplitudeView.setText(new StringBuilder().append(zfw).append("%")
				.toString());

		// Defaults stand for an empty book: a price of " -" and a volume of " ", which the checks
		// below turn into " -".
		String buyPrice1 = " -";
		String buyHand1 = " ";
		String sellPrice2 = " -";
		String sellHand2 = " ";
		String holdAll = " ";

		// sellLevels[0] is read only when sellCount is non-zero; the futures panel shows just the
		// first level on each side.
		if (localRecord.sellCount != 0) {
			sellPrice2 = AccountKeys.format(localRecord.sellLevels[0].price,
					closePrice, decimals);
			sellHand2 = new StringBuilder().append(" ")
					.append(localRecord.sellLevels[0].volume).toString();
		}
		if (sellHand2.equals(" ")) {
			sellHand2 = " -";
		}
		this.leftRight01View.setText("卖出");
		sellPrice2 = applyPriceColor(this.centerRight01View, sellPrice2);
		this.centerRight01View.setText(sellPrice2);
		sellHand2 = applyPriceColor(this.rightRight01View, sellHand2);
		// The colour set after applyPriceColor replaces the one it chose, so for this cell only
		// its removal of the first character counts.
		this.rightRight01View.setTextColor(-256);
		this.rightRight01View.setText(sellHand2);

		this.leftRight02View.setText("买入");
		if (localRecord.buyCount != 0) {
			buyPrice1 = AccountKeys.format(localRecord.buyLevels[0].price,
					closePrice, decimals);
			buyHand1 = new StringBuilder().append(" ")
					.append(localRecord.buyLevels[0].volume).toString();
		}

		if (buyHand1.equals(" ")) {
			buyHand1 = " -";
		}
		buyPrice1 = applyPriceColor(this.centerRight02View, buyPrice1);
		this.centerRight02View.setText(buyPrice1);
		buyHand1 = applyPriceColor(this.rightRight02View, buyHand1);
		this.rightRight02View.setTextColor(-256);
		this.rightRight02View.setText(buyHand1);

		this.leftRight03View.setText("持仓");
		
		// Zero open interest shows " -".
		holdAll = " " + String.valueOf(localRecord.openInterest);
		holdAll = holdAll.equals(" 0") ? " -" : holdAll;
		
		// The colour chosen here is replaced first by applyPriceColor and then by Color.YELLOW
		// below.
		switch (holdAll.charAt(0)) {
		case '+':
			this.centerRight03View.setTextColor(-256);
			break;
		case '-':
			this.centerRight03View.setTextColor(-16711936);
			break;
		case ' ':
			this.centerRight03View.setTextColor(-256);
			break;
		}
		holdAll = applyPriceColor(this.centerRight03View, holdAll);
		this.centerRight03View.setTextColor(Color.YELLOW);
		// When the text left after the first character is longer than six characters, e.g.
		// "1234567", all six value cells drop to size 12.
		if (holdAll.length() > 6) { 
			centerRight03View.setTextSize(12);
			centerRight02View.setTextSize(12);
			centerRight01View.setTextSize(12);
			rightRight03View.setTextSize(12);
			rightRight02View.setTextSize(12);
			rightRight01View.setTextSize(12);

		}
		this.centerRight03View.setText(holdAll);
		// Change in open interest against the previous value; e.g. 5000 now and 5120 before gives
		// " -120". applyPriceColor's result is discarded, so the text keeps its leading space, and
		// the colour is then forced yellow.
		long holdChange = localRecord.openInterest - localRecord.prevOpenInterest;
		String buyli = " " + String.valueOf(holdChange);
		
		applyPriceColor(this.rightRight03View, buyli);
		this.rightRight03View.setTextColor(Color.YELLOW);

		this.rightRight03View.setText(buyli);

		String avg = AccountKeys.format(localRecord.averagePrice, closePrice,
				decimals);
		avg = applyPriceColor(this.futureAveragePriceView, avg);
		this.futureAveragePriceView.setText(avg);

		String closePriceString = AccountKeys.format(closePrice, closePrice,
				decimals);
		closePriceString = applyPriceColor(this.futureHarYesView, closePriceString);
		this.futureHarYesView.setText(closePriceString);

		// Total volume is shown without applyPriceColor, so a zero becomes " -" with its space and
		// any other value appears as plain digits.
		String totalSf = String.valueOf(localRecord.totalHand);
		totalSf = totalSf.equals("0") ? " -" : totalSf;
		futureTotalHandView.setTextColor(Color.YELLOW);
		this.futureTotalHandView.setText(totalSf);

		// applyPriceColor only colours this cell; its stripped result is thrown away, so the full
		// formatted text is shown.
		String nowSf = AccountKeys.format(localRecord.nowHand, 0, true,lotSize);

		nowSf = nowSf.equals("0") ? " -" : nowSf;
		applyPriceColor(this.futureNowHandView, nowSf);
		this.futureNowHandView.setText(nowSf);

		String currentOpeningPrice = AccountKeys.format(localRecord.openPrice,
				closePrice, decimals);
		currentOpeningPrice = applyPriceColor(this.futureOpenView, currentOpeningPrice);
		this.futureOpenView.setText(currentOpeningPrice);

		String highPrice = AccountKeys.format(localRecord.highPrice,
				closePrice, decimals);
		highPrice = applyPriceColor(this.futureMaxView, highPrice);
		this.futureMaxView.setText(highPrice);
		String lowPrice = AccountKeys.format(localRecord.lowPrice, closePrice,
				decimals);
		lowPrice = applyPriceColor(this.futureMinView, lowPrice);
		this.futureMinView.setText(lowPrice);

		// This string carries innerTray, truncated to a long, and goes to futureInnerTrayView; the
		// "-" prefix colours it green and is stripped, e.g. 1500.7 shows "1500", and zero shows
		// "-".
		String outerBucket = new StringBuilder().append("-")
				.append((long) localRecord.innerTray).toString();
		outerBucket = outerBucket.equals("-0") ? " -" : outerBucket;
		outerBucket = applyPriceColor(this.futureInnerTrayView, outerBucket);
		this.futureInnerTrayView.setText(outerBucket);

		// Likewise this one carries outerTray to futureOuterTrayView with a red "+" prefix.
		String inner = new StringBuilder().append("+")
				.append((long) localRecord.outerTray).toString();
		inner = inner.equals("+0") ? " -" : inner;
		inner = applyPriceColor(this.futureOuterTrayView, inner);
		this.futureOuterTrayView.setText(inner);

		// The sign reflects entrustRatio against 1: above 1 gives "+", exactly 1 a space, below 1
		// "-"; a result of "-0.00" becomes " -".
		String weight = AccountKeys.format(localRecord.entrustRatio, 2);
		weight = localRecord.entrustRatio > 1.0D ? "+" + weight
				: localRecord.entrustRatio == 1.0D ? " " + weight : "-"
						+ weight;
		weight = weight.equals("-0.00") ? " -" : weight;
		weight = applyPriceColor(this.futureReQuantityView, weight);
		this.futureReQuantityView.setText(weight);

		// Both sides sum the volume of each filled level and divide by lotSize with integer
		// division; e.g. bids of 300 and 200 with lotSize 100 give 5 lots.
		long buyPercentHand = 0L;
		long sellPercentHand = 0L;
		if (localRecord.buyCount != 0) {
			for (int k = 0; k < localRecord.buyCount; k++) {
				buyPercentHand += localRecord.buyLevels[k].volume;
			}
			buyPercentHand /= lotSize;
		}
		if (localRecord.sellCount != 0) {
			for (int l = 0; l < localRecord.sellCount; l++) {
				sellPercentHand += localRecord.sellLevels[l].volume;
			}
			sellPercentHand /= lotSize;
		}
		String percent = "";
		if ((lastPrice.equals(" -")) && (buyPercentHand == 0L)
				&& (sellPercentHand == 0L)) {
			percent = " -";
		} else {
			// Percent of the imbalance: bids 5 and asks 3 give (5 - 3) / (5 + 3) * 100 = 25.0;
			// with both sides zero the sum is zero and the text is " -".
			double diff = buyPercentHand - sellPercentHand;
			double sum = buyPercentHand + sellPercentHand;
			if (sum != 0.0D) {
				percent = AccountKeys.format((float) (diff / sum) * 100.0F, 2);
			} else {
				percent = " -";
			}
		}
		// The sign comes from the lot difference; when both sides are zero but a last price
		// exists, the " -" from above is replaced by " 0.00".
		if ((lastPrice.equals(" -")) && (buyPercentHand == 0L)
				&& (sellPercentHand == 0L)) {
			percent = " -";
		} else {
			int ds = (int) (buyPercentHand - sellPercentHand);
			percent = ds > 0 ? "+" + percent : ds < 0 ? "-" + percent
					: " 0.00";
		}
		percent = applyPriceColor(this.futureAppointView, percent);
		// A lone "-" is shown without the percent sign.
		if (percent.equals("-"))
			this.futureAppointView.setText(percent);
		else {
			this.futureAppointView.setText(new StringBuilder().append(percent).append("%").toString());
		}

		// The same lot totals as above, computed again for the difference cell.
		long bi = 0L;
		long di = 0L;
		if (localRecord.buyCount != 0) {
			for (int k = 0; k < localRecord.buyCount; k++) {
				bi += localRecord.buyLevels[k].volume;
			}
			bi /= lotSize;
		}
		if (localRecord.sellCount != 0) {
			for (int l = 0; l < localRecord.sellCount; l++) {
				di += localRecord.sellLevels[l].volume;
			}
			di /= lotSize;
		}
		String hsb = "";
		if ((lastPrice.equals(" -")) && (bi == 0L) && (di == 0L)) {
			hsb = " -";
		} else {
			// The difference is turned into text before the sign is added, so 5 and 3 give "2"
			// then "+2", while 3 and 5 give "-2" then "--2", which applyPriceColor colours green
			// and shows as "-2".
			hsb = Integer.toString((int) (bi - di));
		}
		if ((lastPrice.equals(" -")) && (bi == 0L) && (di == 0L)) {
			hsb = " -";
		} else {
			int ds = (int) (bi - di);
			hsb = ds > 0 ? "+" + hsb : ds < 0 ? "-" + hsb : " 0";
		}
		hsb = applyPriceColor(this.futurePoorComView, hsb);
		futurePoorComView.setText(hsb);
}

	/**
	 * Shows the Main Quotation View
	 */
	public final void showQuoteView()
	{
		// Inverse of setupMenuView, which in portrait also hides the drawer and menu button;
		// updateData picks one of the two by viewMode.
		this.imageGrid.setVisibility(View.GONE);
		this.textGrid.setVisibility(View.GONE);
		this.textGridLayout.setVisibility(View.GONE);
		this.noticeFlipper.setVisibility(View.GONE);
		quoteView.setVisibility(View.VISIBLE);
	}
	/**
	 * Refreshes the portrait drawer for the selected security by its market category; onStep 89
	 * calls it only in portrait, because the views it fills come from findBottomViews. Nothing is
	 * updated when currentRecord is null or its market is unknown.
	 */
	public final void updateQuotePanel()
	{
		// The market category is looked up from currentRecord's market, while each panel then reads
		// pendingRecord and looks up its own market again.
		if (MarketSession.instance.currentRecord != null) {
			StockInfo localStock = StockRegistry.getInstance().find(
					MarketSession.instance.currentRecord.key.market);
			if (localStock == null)
				return;
			// Categories 1, 4, 6 and 7 get the stock layout, 2 forex, 3 and 10 index; 0, 5, 8, 9,
			// 11 and any unlisted value go to updateFuturePanel.
			switch (localStock.category) {
			case 0:
			case 5:
			case 8:
			case 9:
			case 11:
				updateFuturePanel();
				break;
			case 1:
			case 4:
			case 6:
			case 7: {//股票
				this.stockBottomRows.setVisibility(View.VISIBLE);
				this.futureBottomRows.setVisibility(View.GONE);
				this.forexBottomRows.setVisibility(View.GONE);
				this.indexBottomRows.setVisibility(View.GONE);
				this.currentPriceView.setTextSize(30.0F);
				// The stock layout relabels the left column and shows values in the right column
				// only.
				this.leftRight01View.setText("委比");
				this.leftRight02View.setText("委差");
				this.leftRight03View.setText("量比");

				this.centerRight01View.setVisibility(View.GONE);
				this.centerRight02View.setVisibility(View.GONE);
				this.centerRight03View.setVisibility(View.GONE);

				StockQuote localRecord = MarketSession.instance.pendingRecord;
				byte decimals = localRecord.security.decimals;
				int displayType = localRecord.displayType;
				StockInfo localStock2 = StockRegistry.getInstance().find(
						localRecord.security.key.market);
				if (localStock2 == null)
					return;
				// Unlike the futures panel there is no settle fallback: each price here is
				// formatted against prevClose.
				float prevClose = localRecord.prevClose;
				short lotSize = localStock2.lotSize;

				String lastPrice = AccountKeys.format(localRecord.lastPrice,
						prevClose, decimals);
				String lastPriceText = applyPriceColor(this.currentPriceView, lastPrice);
				this.currentPriceView.setText(lastPriceText);

				// Its applyPriceColor result is discarded, so the previous close is shown with its
				// leading character.
				String harYesterday = AccountKeys.format(localRecord.prevClose,
						prevClose, decimals);
				applyPriceColor(this.harYesterdayView, harYesterday);
				this.harYesterdayView.setText(harYesterday);

				String avg = AccountKeys.format(localRecord.averagePrice, prevClose, decimals);
				avg = applyPriceColor(this.averagePriceView, avg);
				this.averagePriceView.setText(avg);

				// Volume is cast to int and divided by lotSize before formatting with lot 1, so
				// 1250 with lotSize 100 passes 12.
				String nowHand = AccountKeys.format((int) localRecord.nowHand / lotSize, 0, true, 1);
				nowHand = nowHand.equals("0") ? " -" : nowHand;
				applyPriceColor(this.nowHandView, nowHand);
				this.nowHandView.setText(nowHand);

				String amount;
				// displayType 0 shows the formatted amount; any other value shows open interest
				// instead. A value that trims to "0" becomes " -".
				if (displayType == 0)
					amount = AccountKeys.format(localRecord.amount, decimals, false, lotSize);
				else
					amount = " " + String.valueOf(localRecord.openInterest);
				amount = amount.trim().equals("0") ? " -" : amount;
				// 金额去掉符号位, 使用固定颜色
				switch (amount.charAt(0)) {
				case ' ':
				case '+':
				case '-':
					amount = amount.substring(1);
					break;
				}
				this.amountView.setTextColor(-16588044);
				this.amountView.setText(amount);

				// Float totals keep fractional lots for the ratio: bids 250 and asks 200 with
				// lotSize 100 give 2.5 and 2.0, so the ratio passed is 0.5 / 4.5 * 100, about
				// 11.1.
				float sellTotal = 0.0F;
				float buyTotal = 0.0F;
				if (localRecord.buyCount != 0) {
					for (int k = 0; k < localRecord.buyCount; k++) {
						buyTotal += (float) localRecord.buyLevels[k].volume;
					}
					buyTotal /= (float) lotSize;
				}
				if (localRecord.sellCount != 0) {
					for (int l = 0; l < localRecord.sellCount; l++) {
						sellTotal += (float) localRecord.sellLevels[l].volume;
					}
					sellTotal /= (float) lotSize;
				}
				String ratio;
				if (!lastPrice.equals(" -") || buyTotal != 0.0F || sellTotal != 0.0F) {
					float diff = buyTotal - sellTotal;
					float sum = buyTotal + sellTotal;
					if (sum != 0.0F) {
						ratio = AccountKeys.format(diff / sum * 100.0F, 2);
					} else {
						ratio = " -";
					}
				} else {
					ratio = " -";
				}
				if (lastPrice.equals(" -") && buyTotal == 0.0F && sellTotal == 0.0F) {
					ratio = " -";
				} else {
					// The sign comes from the float difference, so buy 2.5 and sell 2.0 give "+".
					float ds = buyTotal - sellTotal;
					ratio = ds > 0 ? "+" + ratio : ds < 0 ? "-" + ratio : " 0.00";
				}
				ratio = applyPriceColor(this.rightRight01View, ratio);
				if (ratio.equals("-"))
					this.rightRight01View.setText(ratio);
				else {
					this.rightRight01View.setText(new StringBuilder().append(ratio).append("%").toString());
				}

				// The difference cell uses long totals with integer division, so the same 250 and
				// 200 give 2 and 2, hence " 0", shown as 0, while the ratio above is positive.
				long sellHands = 0L;
				long buyHands = 0L;
				if (localRecord.buyCount != 0) {
					for (int k = 0; k < localRecord.buyCount; k++) {
						buyHands += localRecord.buyLevels[k].volume;
					}
					buyHands /= lotSize;
				}
				if (localRecord.sellCount != 0) {
					for (int l = 0; l < localRecord.sellCount; l++) {
						sellHands += localRecord.sellLevels[l].volume;
					}
					sellHands /= lotSize;
				}
				String diffHands;
				if (lastPrice.equals(" -") && buyHands == 0L && sellHands == 0L) {
					diffHands = " -";
				} else {
					diffHands = Integer.toString((int) (buyHands - sellHands));
				}
				if (lastPrice.equals(" -") && buyHands == 0L && sellHands == 0L) {
					diffHands = " -";
				} else {
					int ds = (int) (buyHands - sellHands);
					diffHands = ds > 0 ? "+" + diffHands : ds < 0 ? "-" + diffHands : " 0";
				}
				diffHands = applyPriceColor(this.rightRight02View, diffHands);
				this.rightRight02View.setText(diffHands);

				// Outer volume is divided by 100 here, not by lotSize, and truncated; zero shows "
				// -".
				String outer = new StringBuilder().append("+")
						.append((int) (localRecord.outerTray / 100.0F)).toString();
				outer = outer.equals("+0") ? " -" : outer;
				outer = applyPriceColor(this.outerTrayView, outer);
				this.outerTrayView.setText(outer);

				String inner = new StringBuilder().append("-")
						.append((int) (localRecord.innerTray / 100.0F)).toString();
				inner = inner.equals("-0") ? " -" : inner;
				inner = applyPriceColor(this.innerTrayView, inner);
				this.innerTrayView.setText(inner);

				String highPrice = AccountKeys.format(localRecord.highPrice,
						prevClose, decimals);
				highPrice = applyPriceColor(this.maxQuotationView, highPrice);
				this.maxQuotationView.setText(highPrice);
				String lowPrice = AccountKeys.format(localRecord.lowPrice, prevClose,
						decimals);
				lowPrice = applyPriceColor(this.minQuotationView, lowPrice);
				this.minQuotationView.setText(lowPrice);

				// Same change and zero handling as in updateFuturePanel, with prevClose as the
				// base.
				float upDownFloat = localRecord.lastPrice - prevClose;
				String upDown = AccountKeys.format(upDownFloat, 0.0F, decimals);
				upDown = upDownFloat > 0.0F ? upDown
						: upDownFloat < 0.0F ? upDown : " 0.00";
				if ((prevClose == 0.0F) || (localRecord.lastPrice == 0.0F))
					upDown = " -";
				upDown = applyPriceColor(this.upDownView, upDown);
				if (upDown.equals("-")) {
					if (decimals == 0) {
						upDown = "0";
					} else if (decimals == 1) {
						upDown = "0.0";
					} else {
						upDown = "0.00";
					}
				}
				this.upDownView.setText(upDown);

				upDownFloat = localRecord.lastPrice - prevClose;
				// Unlike the other panels the percent change is formatted with the security's
				// decimals rather than 2.
				String zfw = AccountKeys.format(upDownFloat / prevClose * 100.0F, decimals);
				zfw = upDownFloat > 0.0F ? "+" + zfw
						: upDownFloat < 0.0F ? "-" + zfw : " -";
				if ((localRecord.lastPrice == 0.0F) || (prevClose == 0.0F))
					zfw = " -";
				zfw = applyPriceColor(this.amplitudeView, zfw);
				if (zfw.equals("-"))
					zfw = "0.00";

				this.amplitudeView.setText(new StringBuilder().append(zfw).append("%")
						.toString());

				String totalHand;
				// displayType 0 formats total volume with lotSize; otherwise the raw total is
				// shown after a space.
				if (displayType == 0)
					totalHand = AccountKeys.format(localRecord.totalHand, 0, true, lotSize);
				else
					totalHand = " " + String.valueOf(localRecord.totalHand);
				totalHand = totalHand.trim().equals("0") ? " -" : totalHand;
				applyPriceColor(this.totalHandView, totalHand);
				this.totalHandView.setText(totalHand);

				// The sign is chosen first and the formatted ratio appended, giving the same shape
				// as in the futures panel.
				String weight = localRecord.entrustRatio > 1.0F ? "+"
						: localRecord.entrustRatio == 1.0F ? " " : "-";
				weight = new StringBuilder().append(weight)
						.append(AccountKeys.format(localRecord.entrustRatio, 2)).toString();
				weight = weight.equals("-0.00") ? " -" : weight;
				weight = applyPriceColor(this.rightRight03View, weight);
				this.rightRight03View.setText(weight);

				String openPrice = AccountKeys.format(localRecord.openPrice,
						prevClose, decimals);
				openPrice = applyPriceColor(this.openQuotationView, openPrice);
				this.openQuotationView.setText(openPrice);

				// 五档买卖盘, 第二档起要求档位数大于4
				String tBuy1 = localRecord.buyCount != 0 ? AccountKeys.format(
						localRecord.buyLevels[0].price, prevClose, decimals) : " -";
				tBuy1 = applyPriceColor(this.tBuy01View, tBuy1);
				this.tBuy01View.setText(tBuy1);
				String buy1 = " -";
				if (localRecord.buyCount != 0)
					buy1 = AccountKeys.format((int) localRecord.buyLevels[0].volume / lotSize, 0, true, 1);
				applyPriceColor(this.buy01View, buy1);
				this.buy01View.setText(buy1);
				// Color.YELLOW replaces applyPriceColor's colour, and its stripped result is
				// discarded, so the volume text keeps its first character.
				this.buy01View.setTextColor(Color.YELLOW);

				String tSell1 = localRecord.sellCount != 0 ? AccountKeys.format(
						localRecord.sellLevels[0].price, prevClose, decimals) : " -";
				tSell1 = applyPriceColor(this.tSell01View, tSell1);
				this.tSell01View.setText(tSell1);
				String sell1 = " -";
				if (localRecord.sellCount != 0)
					sell1 = AccountKeys.format((int) localRecord.sellLevels[0].volume / lotSize, 0, true, 1);
				applyPriceColor(this.sell01View, sell1);
				this.sell01View.setText(sell1);
				this.sell01View.setTextColor(Color.YELLOW);

				String tBuy2 = localRecord.buyCount > 4 ? AccountKeys.format(
						localRecord.buyLevels[1].price, prevClose, decimals) : " -";
				tBuy2 = applyPriceColor(this.tBuy02View, tBuy2);
				this.tBuy02View.setText(tBuy2);
				String buy2 = " -";
				if (localRecord.buyCount > 4)
					buy2 = AccountKeys.format((int) localRecord.buyLevels[1].volume / lotSize, 0, true, 1);
				applyPriceColor(this.buy02View, buy2);
				this.buy02View.setText(buy2);
				this.buy02View.setTextColor(Color.YELLOW);

				String tSell2 = localRecord.sellCount > 4 ? AccountKeys.format(
						localRecord.sellLevels[1].price, prevClose, decimals) : " -";
				tSell2 = applyPriceColor(this.tSell02View, tSell2);
				this.tSell02View.setText(tSell2);
				String sell2 = " -";
				if (localRecord.sellCount > 4)
					sell2 = AccountKeys.format((int) localRecord.sellLevels[1].volume / lotSize, 0, true, 1);
				applyPriceColor(this.sell02View, sell2);
				this.sell02View.setText(sell2);
				this.sell02View.setTextColor(Color.YELLOW);

				String tBuy3 = localRecord.buyCount > 4 ? AccountKeys.format(
						localRecord.buyLevels[2].price, prevClose, decimals) : " -";
				tBuy3 = applyPriceColor(this.tBuy03View, tBuy3);
				this.tBuy03View.setText(tBuy3);
				String buy3 = " -";
				if (localRecord.buyCount > 4)
					buy3 = AccountKeys.format((int) localRecord.buyLevels[2].volume / lotSize, 0, true, 1);
				applyPriceColor(this.buy03View, buy3);
				this.buy03View.setText(buy3);
				this.buy03View.setTextColor(Color.YELLOW);

				String tSell3 = localRecord.sellCount > 4 ? AccountKeys.format(
						localRecord.sellLevels[2].price, prevClose, decimals) : " -";
				tSell3 = applyPriceColor(this.tSell03View, tSell3);
				this.tSell03View.setText(tSell3);
				String sell3 = " -";
				if (localRecord.sellCount > 4)
					sell3 = AccountKeys.format((int) localRecord.sellLevels[2].volume / lotSize, 0, true, 1);
				applyPriceColor(this.sell03View, sell3);
				this.sell03View.setText(sell3);
				this.sell03View.setTextColor(Color.YELLOW);

				String tBuy4 = localRecord.buyCount > 4 ? AccountKeys.format(
						localRecord.buyLevels[3].price, prevClose, decimals) : " -";
				tBuy4 = applyPriceColor(this.tBuy04View, tBuy4);
				this.tBuy04View.setText(tBuy4);
				String buy4 = " -";
				if (localRecord.buyCount > 4)
					buy4 = AccountKeys.format((int) localRecord.buyLevels[3].volume / lotSize, 0, true, 1);
				applyPriceColor(this.buy04View, buy4);
				this.buy04View.setText(buy4);
				this.buy04View.setTextColor(Color.YELLOW);

				String tSell4 = localRecord.sellCount > 4 ? AccountKeys.format(
						localRecord.sellLevels[3].price, prevClose, decimals) : " -";
				tSell4 = applyPriceColor(this.tSell04View, tSell4);
				this.tSell04View.setText(tSell4);
				String sell4 = " -";
				if (localRecord.sellCount > 4)
					sell4 = AccountKeys.format((int) localRecord.sellLevels[3].volume / lotSize, 0, true, 1);
				applyPriceColor(this.sell04View, sell4);
				this.sell04View.setText(sell4);
				this.sell04View.setTextColor(Color.YELLOW);

				String tBuy5 = localRecord.buyCount > 4 ? AccountKeys.format(
						localRecord.buyLevels[4].price, prevClose, decimals) : " -";
				tBuy5 = applyPriceColor(this.tBuy05View, tBuy5);
				this.tBuy05View.setText(tBuy5);
				String buy5 = " -";
				if (localRecord.buyCount > 4)
					buy5 = AccountKeys.format((int) localRecord.buyLevels[4].volume / lotSize, 0, true, 1);
				applyPriceColor(this.buy05View, buy5);
				this.buy05View.setText(buy5);
				this.buy05View.setTextColor(Color.YELLOW);

				String tSell5 = localRecord.sellCount > 4 ? AccountKeys.format(
						localRecord.sellLevels[4].price, prevClose, decimals) : " -";
				tSell5 = applyPriceColor(this.tSell05View, tSell5);
				this.tSell05View.setText(tSell5);
				String sell5 = " -";
				if (localRecord.sellCount > 4)
					sell5 = AccountKeys.format((int) localRecord.sellLevels[4].volume / lotSize, 0, true, 1);
				applyPriceColor(this.sell05View, sell5);
				this.sell05View.setText(sell5);
				this.sell05View.setTextColor(Color.YELLOW);
				break;
			}
			case 2: {//外汇
				this.stockBottomRows.setVisibility(View.GONE);
				this.futureBottomRows.setVisibility(View.GONE);
				this.forexBottomRows.setVisibility(View.VISIBLE);
				this.indexBottomRows.setVisibility(View.GONE);
				this.currentPriceView.setTextSize(30.0F);
				// The forex layout shows the first ask and bid prices and the previous close in
				// the right column; no lot size is used.
				this.leftRight01View.setText("卖出");
				this.leftRight02View.setText("买入");
				this.leftRight03View.setText("昨收");

				this.centerRight01View.setVisibility(View.GONE);
				this.centerRight02View.setVisibility(View.GONE);
				this.centerRight03View.setVisibility(View.GONE);

				StockQuote localRecord = MarketSession.instance.pendingRecord;
				byte decimals = localRecord.security.decimals;
				StockInfo localStock2 = StockRegistry.getInstance().find(
						localRecord.security.key.market);
				if (localStock2 == null)
					return;
				float prevClose = localRecord.prevClose;

				// An empty book side shows " -".
				String sellPrice1 = localRecord.sellCount != 0 ? AccountKeys.format(
						localRecord.sellLevels[0].price, prevClose,
						decimals) : " -";
				sellPrice1 = applyPriceColor(this.rightRight01View, sellPrice1);
				this.rightRight01View.setText(sellPrice1);
				String buyPrice1 = localRecord.buyCount != 0 ? AccountKeys.format(
						localRecord.buyLevels[0].price, prevClose,
						decimals) : " -";
				buyPrice1 = applyPriceColor(this.rightRight02View, buyPrice1);
				this.rightRight02View.setText(buyPrice1);

				String lastPrice = AccountKeys.format(localRecord.lastPrice,
						prevClose, decimals);
				lastPrice = applyPriceColor(this.currentPriceView, lastPrice);
				this.currentPriceView.setText(lastPrice);

				String avg = AccountKeys.format(localRecord.averagePrice, prevClose, decimals);
				avg = applyPriceColor(this.forexAveragePriceView, avg);
				this.forexAveragePriceView.setText(avg);

				float upDownFloat = localRecord.lastPrice - prevClose;
				String upDown = AccountKeys.format(upDownFloat, 0.0F, decimals);
				upDown = upDownFloat > 0.0F ? upDown
						: upDownFloat < 0.0F ? upDown : " 0.00";
				if ((prevClose == 0.0F) || (localRecord.lastPrice == 0.0F))
					upDown = " -";
				upDown = applyPriceColor(this.upDownView, upDown);
				if (upDown.equals("-")) {
					if (decimals == 0) {
						upDown = "0";
					} else if (decimals == 1) {
						upDown = "0.0";
					} else {
						upDown = "0.00";
					}
				}
				this.upDownView.setText(upDown);

				upDownFloat = localRecord.lastPrice - prevClose;
				// Percent change with 2 decimals, as in the futures and index panels.
				String zfw = AccountKeys.format(upDownFloat / prevClose * 100.0F, 2);
				zfw = upDownFloat > 0.0F ? "+" + zfw
						: upDownFloat < 0.0F ? "-" + zfw : " -";
				if ((localRecord.lastPrice == 0.0F) || (prevClose == 0.0F))
					zfw = " -";
				zfw = applyPriceColor(this.amplitudeView, zfw);
				if (zfw.equals("-"))
					zfw = "0.00";

				this.amplitudeView.setText(new StringBuilder().append(zfw).append("%")
						.toString());

				String zs = AccountKeys.format(prevClose, prevClose, decimals);
				zs = applyPriceColor(this.rightRight03View, zs);
				this.rightRight03View.setText(zs);

				String currentOpeningPrice = AccountKeys.format(localRecord.openPrice,
						prevClose, decimals);
				currentOpeningPrice = applyPriceColor(this.forexOpenView, currentOpeningPrice);
				this.forexOpenView.setText(currentOpeningPrice);

				String highPrice = AccountKeys.format(localRecord.highPrice,
						prevClose, decimals);
				highPrice = applyPriceColor(this.forexMaxView, highPrice);
				this.forexMaxView.setText(highPrice);
				String lowPrice = AccountKeys.format(localRecord.lowPrice, prevClose,
						decimals);
				lowPrice = applyPriceColor(this.forexMinView, lowPrice);
				this.forexMinView.setText(lowPrice);
				break;
			}
			case 3:
			case 10: {//指数
				this.stockBottomRows.setVisibility(View.GONE);
				this.futureBottomRows.setVisibility(View.GONE);
				this.forexBottomRows.setVisibility(View.GONE);
				this.indexBottomRows.setVisibility(View.VISIBLE);
				// The index layout shows previous close, total volume and amount in the right
				// column, with a smaller price font.
				this.leftRight01View.setText("昨收");
				this.leftRight02View.setText("总量");
				this.leftRight03View.setText("金额");

				this.centerRight01View.setVisibility(View.GONE);
				this.centerRight02View.setVisibility(View.GONE);
				this.centerRight03View.setVisibility(View.GONE);
				this.currentPriceView.setTextSize(25.0F);

				StockQuote localRecord2 = MarketSession.instance.pendingRecord;
				byte decimals3 = localRecord2.security.decimals;
				int displayType2 = localRecord2.displayType;
				StockInfo localStock4 = StockRegistry.getInstance().find(
						localRecord2.security.key.market);
				if (localStock4 == null)
					return;
				float closePrice2 = localRecord2.prevClose;
				short lotSize2 = localStock4.lotSize;

				String lastPrice12 = AccountKeys.format(localRecord2.lastPrice,
						closePrice2, decimals3);
				lastPrice12 = applyPriceColor(this.currentPriceView, lastPrice12);
				this.currentPriceView.setText(lastPrice12);

				float upDownFloat2 = localRecord2.lastPrice - closePrice2;
				String upDown2 = AccountKeys.format(upDownFloat2, 0.0F, decimals3);
				upDown2 = upDownFloat2 > 0.0F ? upDown2
						: upDownFloat2 < 0.0F ? upDown2 : " 0.00";
				if ((closePrice2 == 0.0F) || (localRecord2.lastPrice == 0.0F))
					upDown2 = " -";
				upDown2 = applyPriceColor(this.upDownView, upDown2);
				if (upDown2.equals("-")) {
					if (decimals3 == 0) {
						upDown2 = "0";
					} else if (decimals3 == 1) {
						upDown2 = "0.0";
					} else {
						upDown2 = "0.00";
					}
				}
				this.upDownView.setText(upDown2);

				upDownFloat2 = localRecord2.lastPrice - closePrice2;
				String zfw2 = AccountKeys.format(upDownFloat2 / closePrice2 * 100.0F, 2);
				zfw2 = upDownFloat2 > 0.0F ? "+" + zfw2 : upDownFloat2 < 0.0F ? "-" + zfw2 : " -";
				if ((localRecord2.lastPrice == 0.0F) || (closePrice2 == 0.0F))
					zfw2 = " -";
				zfw2 = applyPriceColor(this.amplitudeView, zfw2);
				if (zfw2.equals("-"))
					zfw2 = "0.00";

				this.amplitudeView.setText(new StringBuilder().append(zfw2).append("%").toString());

				String zs2 = AccountKeys.format(closePrice2, closePrice2, decimals3);
				zs2 = applyPriceColor(this.rightRight01View, zs2);
				this.rightRight01View.setText(zs2);

	        	// Same displayType rule as the stock panel's total volume; applyPriceColor only
	        	// colours it, so the text keeps its first character.
	        	String totalArea = " ";
	        	if(displayType2 == 0)
	        		totalArea = AccountKeys.format(localRecord2.totalHand, 0, true, lotSize2);
	        	else
	        		totalArea = " "+String.valueOf(localRecord2.totalHand);
	    		totalArea = totalArea.trim().equals("0") ? " -" : totalArea;
				applyPriceColor(this.rightRight02View, totalArea);
				this.rightRight02View.setText(totalArea);

				// The amount is neither zero-checked nor passed to applyPriceColor; it is shown as
				// formatted, in a fixed colour.
				String drawings = " ";
				if (displayType2 == 0)
					drawings = AccountKeys.format(localRecord2.amount, decimals3, false, lotSize2);
				else {
					drawings = " " + String.valueOf(localRecord2.openInterest);
				}
				this.rightRight03View.setTextColor(-16588044);
				this.rightRight03View.setText(drawings);

				String openMarket = AccountKeys.format(localRecord2.openPrice,
						closePrice2, decimals3);
				openMarket = applyPriceColor(this.indexOpenView, openMarket);
				this.indexOpenView.setText(openMarket);

				String closing = AccountKeys.format(localRecord2.highPrice,
						closePrice2, decimals3);
				closing = applyPriceColor(this.indexMaxView, closing);
				this.indexMaxView.setText(closing);
				String il = AccountKeys.format(localRecord2.lowPrice, closePrice2,
						decimals3);
				il = applyPriceColor(this.indexMinView, il);
				this.indexMinView.setText(il);
				break;
			}
			default:
				updateFuturePanel();
				break;
			}
		}
	}

	/**
	 * Releases every thread parked in configLock.wait inside onConfigurationChanged or waitForBars.
	 * The lock must be held to call notifyAll, which is why the call sits inside the synchronized
	 * block.
	 */
	public final void wakeConfigWaiters()
	{
		// Waiters wake only after this block releases the lock, and each checks its own condition
		// (busy state or bar count) again before going on.
		synchronized (this.configLock) {
			try {
				this.configLock.notifyAll();
			} catch (Exception localException1) {
				localException1.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Turns numeric step codes into UI actions; codes not listed do nothing. statusMessage, used
	 * by step 0, comes from the base class.
	 */
	@Override
	public final void onStep(int i) {
		switch(i) {
			case 0:
				TradeDialogs.showToast(JMarketView.this, statusMessage);
				break;

			// Redraw request, skipped until quoteView exists.
			case 6:
				if (this.quoteView != null) {
					this.quoteView.scheduleRedraw();
					break;
				}
				break;
			case 21:
				TradeDialogs.showConnectionError(JMarketView.this);
				break;
			// Binds quoteView to quoteSession with the current initialLoad flag.
			case 36:
				this.quoteView.bindMarket(this.quoteSession, initialLoad);

				break;
			case 80:
				TradeDialogs.showKickedDialog(JMarketView.this);
				break;
			case 81:
				if (this.allowStart) {
					this.allowStart = false;
					TradeDialogs.showDisconnectDialog(JMarketView.this);
				}
				break;

			// Lays out the bottom buttons again for the session's current command.
			case 82:
				this.updateBottomButtons(quoteView.marketSession.currentCommand);
				break;
			// Drops the detail and K-line views, selects record 0 and lays out the bottom buttons
			// for the resulting command.
			case 83:
				this.quoteView.detailView = null;
				this.quoteView.klineView = null;
				this.quoteView.marketSession.chooseRecord(0);
				this.updateBottomButtons(this.quoteView.marketSession.currentCommand);
				break;
			// Lists each code name from buildCodeNames; the title is the pending code followed by
			// (共N条) with N the number of names, and a pick goes to MarketDialogPickListener.
			case 84:
				String[] stockIdentifiers = this.quoteView.marketSession.buildCodeNames();
				String selectedCodeName = this.quoteView.marketSession.pendingCode;
				int count = stockIdentifiers.length;
				BusyIndicator.prepareDialog();
				String title = new StringBuilder().append(selectedCodeName).append("(共").append(count).append("条)").toString();
				new AlertDialog.Builder(this).setTitle(title).setItems(stockIdentifiers, new MarketDialogPickListener(this)).create().show();
				break;
			// Sets command 34816 and creates the paged controller on first use; later steps ask
			// the existing one to refresh its mode.
			case 88:
				this.quoteView.marketSession.currentCommand = 34816;
				if (this.quoteView.pageView == null)
					this.quoteView.pageView = new PagedQuoteController(this.quoteView.marketSession, this.quoteView);
				else {
					this.quoteView.pageView.refreshMode();
				}

				break;
			// Drawer refresh; skipped in landscape, where the panel views are not found.
			case 89:
				if(isPortrait) {
					updateQuotePanel();
				}
				break;

				case 96:
					if(this.quoteView.klineView != null) {
						this.quoteView.klineView.resetView();
					}
					break;
				// startActivityAndFinish here starts JQuoteKlineNorm without calling finish.
				case 97:
					JMarketView.this.startActivityAndFinish(JQuoteKlineNorm.class);
					break;
				case 548:
					this.quoteView.restoreLastView();
					break;
				case 560:
					this.quoteView.resetToHome();
					break;
		}

	}

	/**
	 * Builds a new block bar adapter from the names and attaches it with a BlockBarClickListener.
	 * checkedStates is created with one false per name, or padded: 3 flags and 5 names add false
	 * at indexes 3 and 4, and existing flags keep their values.
	 */
	private void setBlockData(String[] stockSortStrings) {
		blockAdapter = new BlockBarAdapter(JMarketView.this, this, stockSortStrings);
		if(checkedStates == null) {
			checkedStates = new ArrayList();
			for(int i = 0; i < stockSortStrings.length; i++) {
				checkedStates.add(i, false);
			}
		}
		else {
			if(stockSortStrings.length > checkedStates.size()) {
				for(int i = checkedStates.size(); i < stockSortStrings.length; i++) {
					checkedStates.add(i, false);
				}
			}
		}
		blockList.setAdapter(blockAdapter);

		blockList.setOnItemClickListener(new BlockBarClickListener(this));
	}


	/**
	 * Fills the home page: stores block names and ids, shows the home grids or quoteView by
	 * viewMode, fills the image grid from menuIcons and the text grid from stockSortStrings,
	 * rebuilds the notice flipper from the session's groupList, and on the initial load opens a
	 * saved entry or shows the upgrade prompt or product notice.
	 */
	public final void updateData(String[] stockSortStrings,String[] blockStrings, int[] blockIds) {
		blockNames = blockStrings;
		this.blockIds = blockIds;
		if (viewMode == 1) //默认是1
			setupMenuView();
		else
			showQuoteView();
		// Portrait lays the icons in three centred columns with vertical spacing; landscape uses
		// one left-aligned column with horizontal spacing.
		if (isPortrait) {
			imageGrid.setNumColumns(3);
			imageGrid.setGravity(Gravity.CENTER);

	        //限制GridView的每列每行间的距离
	        imageGrid.setVerticalSpacing(10);
		} else {
			imageGrid.setNumColumns(1);
			imageGrid.setGravity(Gravity.LEFT);
			imageGrid.setHorizontalSpacing(10);
		}

        // One map per icon under key itemImage, bound to R.id.item_image; the three icons give
        // three cells.
        ArrayList<HashMap<String, Object>> imageItems = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuIcons.length; i++) {
        	HashMap<String, Object> imageItem = new HashMap<String, Object>();
        	imageItem.put("itemImage", menuIcons[i]);
        	imageItems.add(imageItem);
        }
        // Only the item layout differs between the two orientations.
        imageGrid.setAdapter(isPortrait
        		? new SimpleAdapter(JMarketView.this, imageItems, R.layout.item_menu,
        				new String[]{"itemImage"}, new int[]{R.id.item_image})
        		: new SimpleAdapter(JMarketView.this, imageItems, R.layout.land_item_menu,
        				new String[]{"itemImage"}, new int[]{R.id.item_image}));
        imageGrid.setOnItemClickListener(new HomeGridClickListener(this));
        // Only the first load of this instance builds the block adapter. Later calls set the block
        // list's click listener again.
        if(firstLoad == true) {
        	setBlockData(blockNames);
        	firstLoad = false;
        }
        else {
			blockList.setOnItemClickListener(new BlockBarClickListener(this));
		}
        // The text grid uses three columns in both orientations.
        ItemTextAdapter adapter=new ItemTextAdapter(JMarketView.this, this, stockSortStrings);
        textGrid.setAdapter(adapter);
        textGrid.setNumColumns(3);
        textGrid.setOnItemClickListener(new BlockGridClickListener(this));


        /*------------------- setNotice -------------------*/
        // 添加滚动信息
        String[] groupList = quoteView.marketSession.groupList;
        // A null group list adds no notices. Each call replaces the flipper's notices with the
        // current ones.
        int num = groupList != null ? groupList.length : 0;
        noticeFlipper.removeAllViews();

        for (int i = 0; i < num; i++) {
        	ViewFlipper viewFlipper = this.noticeFlipper;
        	String notice = groupList[i];
            TextView noticeView = new TextView(JMarketView.this);
            noticeView.setText(notice);
            noticeView.setTextSize(20);
            noticeView.setGravity(Gravity.CENTER);
            viewFlipper.addView(noticeView);
        }
        // Flipping starts even when no notices were added.
        noticeFlipper.startFlipping();

		// saveEnterType 1 opens menu item 0 of quoteView straight away and shows neither prompt
		// nor notice.
		if(initialLoad == true) {
			if (TradeConfig.tradeClient.rules.saveEnterType == 1) {

				quoteView.handleMenuItem(0);
			} else {
					// The upgrade prompt needs statusText "1", showGoUp 0 and an update time that
					// differs from the session's versionText; it returns before the notice and
					// before initialLoad is cleared.
					if(quoteView.marketSession.statusText.equals("1") && TradeConfig.tradeClient.rules.showGoUp == 0
							&& !JMain.updateTime.equals(quoteView.marketSession.versionText)) {
						String message = "您的当前版本:"+JMain.updateTime+"\n最新版本:"+quoteView.marketSession.versionText+"\n注：点升级后会退出"+TradeConfig.errorText+"，\n设置帮助中也可进行升级！";
						new AlertDialog.Builder(
		                JMarketView.currentInstance).setIcon(null).setTitle("升级提示")
						.setMessage(message)
						.setNegativeButton("确定",
								new MarketDialogIgnoreListener(JMarketView.currentInstance))
						.setPositiveButton("不再提示",
								new UpgradePromptOffListener(JMarketView.currentInstance)).show();
						return;
					}
					// The product notice needs noticeFlag 0, non-empty noticeText and a session
					// taken from JMain rather than built in onCreate.
					if(TradeConfig.tradeClient.rules.noticeFlag == 0 && !quoteView.marketSession.noticeText.equals("") && !sessionCreated) {
						JMarketView.currentInstance.showNotice(this, this.quoteView.marketSession.noticeText);
					}
			}

			initialLoad = false;
		}

	}

	//按命令类型切换底部按钮
	public final void updateBottomButtons( int type) {

		// Matches the full command value: onKeyDown and onRestart mask with 0xFF00, but here a
		// value such as 33793 matches no case and falls to showBottomButtons.
		switch(type) {
			default:
				showBottomButtons();
				break;
			// Same layout as showBottomButtons, with the block selection cleared first.
			case 28672:
				blockAdapter.clearSelection();
				blockAdapter.notifyDataSetChanged();

				intradayButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.icon_bottom_trend), null, null);
				sectorButton.setText("板块");
				watchlistButton.setText("自选");
				intradayButton.setText("分时");
				homeButton.setText("首页");
				backButton.setText("返回");

			blockLayout.setVisibility(View.VISIBLE);
				if(isPortrait) {
					stockDrawer.setVisibility(View.GONE);
					menuButton.setVisibility(View.GONE);
				}
				bottomButtonLayout.setVisibility(View.VISIBLE);
				Log.w("listblock",blockList.getTop()+"*****"+blockList.getBottom());
				sectorButton.setVisibility(View.VISIBLE);
				watchlistButton.setVisibility(View.VISIBLE);
				intradayButton.setVisibility(View.VISIBLE);
				homeButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				break;

			// The intraday button gets the K-line icon and label; the block bar is hidden and in
			// portrait the drawer is closed and shown with the menu button.
			case 33792:
				this.intradayButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.icon_bottom_kline), null, null);
				this.sectorButton.setText("板块");
				this.watchlistButton.setText("自选");
				this.intradayButton.setText("k 线");
				this.homeButton.setText("首页");
				this.backButton.setText("返回");
				if(isPortrait) {
					stockDrawer.close();
					stockDrawer.setVisibility(View.VISIBLE);
					menuButton.setVisibility(View.VISIBLE);
				}
				blockLayout.setVisibility(View.GONE);
				this.bottomButtonLayout.setVisibility(View.VISIBLE);
				this.sectorButton.setVisibility(View.VISIBLE);
				this.watchlistButton.setVisibility(View.VISIBLE);
				this.intradayButton.setVisibility(View.VISIBLE);
				this.homeButton.setVisibility(View.VISIBLE);
				this.backButton.setVisibility(View.VISIBLE);
			break;

		case 34816:
			showBottomButtons();
			break;

		// Same as 33792 except the intraday button keeps its trend icon and label.
		case 35072:
			intradayButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_bottom_trend), null, null);
			sectorButton.setText("板块");
			watchlistButton.setText("自选");
			intradayButton.setText("分时");
			homeButton.setText("首页");
			backButton.setText("返回");
			if(isPortrait) {
				stockDrawer.close();
				stockDrawer.setVisibility(View.VISIBLE);
				menuButton.setVisibility(View.VISIBLE);
			}
			blockLayout.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
			sectorButton.setVisibility(View.VISIBLE);
			watchlistButton.setVisibility(View.VISIBLE);
			intradayButton.setVisibility(View.VISIBLE);
			homeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);

			break;
		// The block bar and, in portrait, the drawer and menu button are hidden while the buttons
		// stay visible.
		case 36608:
			intradayButton.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.icon_bottom_trend), null, null);
			sectorButton.setText("板块");
			watchlistButton.setText("自选");
			intradayButton.setText("分时");
			homeButton.setText("首页");
			backButton.setText("返回");
			if(isPortrait) {
				stockDrawer.setVisibility(View.GONE);
				menuButton.setVisibility(View.GONE);
			}
			blockLayout.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
			sectorButton.setVisibility(View.VISIBLE);
			watchlistButton.setVisibility(View.VISIBLE);
			intradayButton.setVisibility(View.VISIBLE);
			homeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			break;
			// Hides all five buttons and the block bar.
			case 36864:
				hideBottomButtons();
				break;
		}
	}

	/**
	 * One QuoteButtonListener instance serves all six buttons and slidingButton gets its own
	 * SlidingButtonListener; findQuoteViews must have run first.
	 */
	private void setQuoteButtonListeners()
	{
		QuoteButtonListener listener = new QuoteButtonListener(this);
		
		klineButton.setOnClickListener(listener);
		sectorButton.setOnClickListener(listener);
		watchlistButton.setOnClickListener(listener);
		intradayButton.setOnClickListener(listener);
		homeButton.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		slidingButton.setOnClickListener(new SlidingButtonListener(this));

	}
//	侧边栏按钮点击处理
	private void setDrawerListeners() {
		// Portrait only, after findBottomViews: one PanelRowClickListener instance serves all four
		// row groups.
		stockDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this));//打开底部栏

		stockDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		
		PanelRowClickListener rowListener = new PanelRowClickListener(this);
		stockBottomRows.setOnClickListener(rowListener);
		futureBottomRows.setOnClickListener(rowListener);
		forexBottomRows.setOnClickListener(rowListener);
		indexBottomRows.setOnClickListener(rowListener);
		topLeftLayout.setOnClickListener(new AddToWatchListListener(this));
	}

	/**
	 * Shows the quotation (stock/futures) specific bottom buttons
	 */
	private void showBottomButtons()
	{
		// Labels and icon are set again before showing, since hideBottomButtons blanks the labels;
		// the block bar is shown and the portrait drawer hidden.
		intradayButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.icon_bottom_trend), null, null);
		sectorButton.setText("板块");
		watchlistButton.setText("自选");
		intradayButton.setText("分时");
		homeButton.setText("首页");
		backButton.setText("返回");
		if(isPortrait) {
			stockDrawer.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
		}
		blockLayout.setVisibility(View.VISIBLE);
		Log.w("listblock",blockList.getTop()+"*****"+blockList.getBottom());
		
		bottomButtonLayout.setVisibility(View.VISIBLE);
		sectorButton.setVisibility(View.VISIBLE);
		watchlistButton.setVisibility(View.VISIBLE);
		intradayButton.setVisibility(View.VISIBLE);
		homeButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Hides the bottom buttons
	 */
	void hideBottomButtons()
	{

		// Labels are blanked as well as hidden; the show paths set them again.
		watchlistButton.setText("");
		sectorButton.setText("");
		intradayButton.setText("");
		homeButton.setText("");
		backButton.setText("");
		blockLayout.setVisibility(View.GONE);
		bottomButtonLayout.setVisibility(View.GONE);
		watchlistButton.setVisibility(View.GONE);
		sectorButton.setVisibility(View.GONE);
		intradayButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
	}



	/**
	 * Must run after each setContentView, because the fields would otherwise point into the
	 * discarded view tree; it covers the views found in both layouts.
	 */
	private void findQuoteViews() {

		imageGrid = (GridView) findViewById(R.id.gridimage);
		textGridLayout = (LinearLayout) findViewById(R.id.gridTextLL);
		textGrid = (GridView) findViewById(R.id.gridText);
		noticeFlipper = (ViewFlipper) findViewById(R.id.notice);
		gestureDetector = new GestureDetector(this);

		quoteView = (JViewQuote)findViewById(R.id.myQuote);
		// onTouch returns false, so quoteView still handles its own touches.
		quoteView.setOnTouchListener(this);
		quoteView.setLongClickable(true);
		bottomButtonLayout = (LinearLayout)findViewById(R.id.layout_btn_bottom);
		blockLayout = (RelativeLayout) findViewById(R.id.layout_listblock);
		blockList = (HorizontialListView) findViewById(R.id.listblock);
		slidingButton = (Button)findViewById(R.id.slidingbutton);
		sectorButton = (Button) findViewById(R.id.quotebutton1);
		watchlistButton = (Button) findViewById(R.id.quotebutton2);
		intradayButton = (Button) findViewById(R.id.quotebutton3);
		homeButton = (Button) findViewById(R.id.quotebutton4);
		backButton = (Button) findViewById(R.id.quotebutton5);

		klineButton = (Button) findViewById(R.id.quotebutton6);


		sectorButton.setFocusable(false);
		watchlistButton.setFocusable(false);
		intradayButton.setFocusable(false);
		homeButton.setFocusable(false);
		backButton.setFocusable(false);
		klineButton.setFocusable(false);

	}


	/**
	 * Portrait-only lookups for the drawer, menu button, top-left area and all panel text fields,
	 * which setDrawerListeners and updateQuotePanel need.
	 */
	private void findBottomViews() {

		stockDrawer = (JSlidingDrawer)findViewById(R.id.stockDrawer);
		menuButton = (Button)findViewById(R.id.mbutton);
		topLeftLayout = (LinearLayout)findViewById(R.id.topSLeft);


		stockDrawer.setOtherHandlerId();
		stockDrawer.setTopLeftId();

		addCutButton = (Button)findViewById(R.id.btn_add_cut);

		stockBottomRows = (LinearLayout)findViewById(R.id.StockBottomRows);
		futureBottomRows = (LinearLayout)findViewById(R.id.futureBottomRows);
		forexBottomRows = (LinearLayout)findViewById(R.id.forexBottomRows);
		indexBottomRows = (LinearLayout)findViewById(R.id.indexBottomRows);



		this.currentPriceView = (TextView)findViewById(R.id.tvCurrentPrice);
		this.upDownView = (TextView)findViewById(R.id.tvUpDown);
		this.amplitudeView = (TextView)findViewById(R.id.tvAmplitude);

		leftRight01View = (TextView)findViewById(R.id.tvLright01);
		centerRight01View = (TextView)findViewById(R.id.tvCright01);
		rightRight01View = (TextView)findViewById(R.id.tvRright01);

		leftRight02View = (TextView)findViewById(R.id.tvLright02);
		centerRight02View = (TextView)findViewById(R.id.tvCright02);
		rightRight02View = (TextView)findViewById(R.id.tvRright02);

		leftRight03View = (TextView)findViewById(R.id.tvLright03);
		centerRight03View = (TextView)findViewById(R.id.tvCright03);
		rightRight03View = (TextView)findViewById(R.id.tvRright03);


		this.averagePriceView = (TextView)findViewById(R.id.tvAveragerPrice);
		this.harYesterdayView = (TextView)findViewById(R.id.tvHarYesterday);
		this.totalHandView = (TextView)findViewById(R.id.tvTotalHand);
		this.nowHandView = (TextView)findViewById(R.id.tvNowHand);
		amountView = (TextView)findViewById(R.id.tvAmount);
		openQuotationView = (TextView)findViewById(R.id.tvOpenQuotation);
		maxQuotationView = (TextView)findViewById(R.id.tvMaxQuotation);
		minQuotationView = (TextView)findViewById(R.id.tvMinQuotation);
		outerTrayView = (TextView)findViewById(R.id.tvOuterTray);
		innerTrayView = (TextView)findViewById(R.id.tvInnerTray);


		buy01View = (TextView)findViewById(R.id.tvBuy01);
		buy02View = (TextView)findViewById(R.id.tvBuy02);
		buy03View = (TextView)findViewById(R.id.tvBuy03);
		buy04View = (TextView)findViewById(R.id.tvBuy04);
		buy05View = (TextView)findViewById(R.id.tvBuy05);
		sell01View = (TextView)findViewById(R.id.tvSell01);
		sell02View = (TextView)findViewById(R.id.tvSell02);
		sell03View = (TextView)findViewById(R.id.tvSell03);
		sell04View = (TextView)findViewById(R.id.tvSell04);
		sell05View = (TextView)findViewById(R.id.tvSell05);
		tBuy01View = (TextView)findViewById(R.id.tvtBuy01);
		tBuy02View = (TextView)findViewById(R.id.tvtBuy02);
		tBuy03View = (TextView)findViewById(R.id.tvtBuy03);
		tBuy04View = (TextView)findViewById(R.id.tvtBuy04);
		tBuy05View = (TextView)findViewById(R.id.tvtBuy05);
		tSell01View = (TextView)findViewById(R.id.tvtSell01);
		tSell02View = (TextView)findViewById(R.id.tvtSell02);
		tSell03View = (TextView)findViewById(R.id.tvtSell03);
		tSell04View = (TextView)findViewById(R.id.tvtSell04);
		tSell05View = (TextView)findViewById(R.id.tvtSell05);

		futureAppointView = (TextView)findViewById(R.id.tvfutureAppoint);
		futurePoorComView = (TextView)findViewById(R.id.tvfuturePoorCom);
		futureAveragePriceView = (TextView)findViewById(R.id.tvfutureAveragerPrice);
		futureTotalHandView = (TextView)findViewById(R.id.tvfutureTotalHand);
		futureOpenView = (TextView)findViewById(R.id.tvfutureOpenQuotation);
		futureReQuantityView = (TextView)findViewById(R.id.tvfutureReQuantity);
		futureHarYesView = (TextView)findViewById(R.id.tvfutureHarYes);
		futureNowHandView = (TextView)findViewById(R.id.tvfutureNowHand);
		futureMaxView = (TextView)findViewById(R.id.tvfutureMax);
		futureMinView = (TextView)findViewById(R.id.tvfutureMin);
		futureOuterTrayView = (TextView)findViewById(R.id.tvfutureOuterTray);
		futureInnerTrayView = (TextView)findViewById(R.id.tvfutureInnerTray);

		forexAveragePriceView = (TextView)findViewById(R.id.tvforexAveragerPrice);
		forexOpenView = (TextView)findViewById(R.id.tvforexOpen);
		forexMaxView = (TextView)findViewById(R.id.tvforexMax);
		forexMinView = (TextView)findViewById(R.id.tvforexMin);


		indexOpenView = (TextView)findViewById(R.id.tvindexOpen);
		indexMaxView = (TextView)findViewById(R.id.tvindexMax);
		indexMinView = (TextView)findViewById(R.id.tvindexMin);

	}

	/**
	 * Three home page icons, one image-grid cell each in updateData.
	 */
	private int[] menuIcons = new int[] { R.drawable.main1,
		R.drawable.main2,
		R.drawable.main3};


	/**
	 * Shows the home page grids
	 */
	public final void setupMenuView()
	{
		// Also registers this activity with ActivityBridge, as onRestart does.
		ActivityBridge.activity = JMarketView.this;
		this.imageGrid.setVisibility(View.VISIBLE);
		this.textGrid.setVisibility(View.VISIBLE);
		this.textGridLayout.setVisibility(View.VISIBLE);
		this.noticeFlipper.setVisibility(View.VISIBLE);
		quoteView.setVisibility(View.GONE);
		if(isPortrait) {
			stockDrawer.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
		}


	}
	/**
	 * Adds nothing to the base class; exitApp calls it directly before finish.
	 */
	@Override
	protected void onDestroy()
	{

		super.onDestroy();
	}

	/**
	 * Restores shared state when the activity comes back: re-registers with ActivityBridge, clears
	 * the connected and reauth flags, reloads the block bar, applies a pending load for command
	 * 34816, shares quoteView's paint through PaintHolder, waits for K-line bars after request 25,
	 * then clears the request id and tells SuspendService.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		ActivityBridge.activity = this;
		activityReady = true;
		TradeConfig.connected = false;
		TradeConfig.needsReauth = false;
		// 得到请求的command
		int command = quoteView.marketSession.currentCommand & 0xFF00;
		// reloadBlocks needs checkedStates, which setBlockData creates on the first updateData.
		reloadBlocks();
		if(isPortrait) {
			// On the home page the portrait drawer and menu button stay hidden.
			if(viewMode == 1) {
				stockDrawer.setVisibility(View.GONE);
				menuButton.setVisibility(View.GONE);
			}
		}

		if(command == 34816)
		{
			this.quoteView.applyPendingLoad();
		}

		if(quoteView != null) {
			PaintHolder.paint = this.quoteView.paint;
		}
		// A request id of 25 (back from the K-line picker) triggers a panel refresh and then waits
		// for the K-line's bars (waitForBars). Models 445 and 454 wait up to 1500 ms first. When
		// the K-line command exceeds 5000 they wait up to 2000 ms more, and every model then waits
		// up to 1800 ms. Bars already there, or their arrival, end each wait at once.
		if(TradeConfig.activeRequestId == 25) {
			ActivityBridge.sendCommand(89);
			
			if(ChartConfig.indicator == 445 || ChartConfig.indicator == 454)
				try {
					waitForBars(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
			// The K-line view shares the quote view's session, so its command is read there.
			int klineCommand = this.quoteView.marketSession.currentCommand;
			if(klineCommand > 5000) {
				Log.e("> 5000", "> 5000"+ klineCommand);
				if(ChartConfig.indicator == 445 || ChartConfig.indicator == 454) {
				try {
					waitForBars(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
				try {
					waitForBars(1800L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		// Cleared so a later restart does not repeat the wait.
		TradeConfig.activeRequestId = 0;
		SuspendService.instance.notifyActivity(JMarketView.class);

	}

	/**
	 * Waits on configLock, at most ms, while the K-line has no bars; the codes their load sends
	 * (sendCode resets BusyIndicator, which calls wakeConfigWaiters) wake it.
	 */
	private void waitForBars(long ms) throws InterruptedException {
		// The deadline is fixed before waiting, so a wakeup that leaves barCount at zero waits
		// only the time left: with ms 1500 and a wake after 400 ms the next wait is 1100 ms.
		long end = System.currentTimeMillis() + ms;
		synchronized(configLock) {
			// The left > 0 test keeps wait from being called with 0, which would wait with no time
			// limit.
			for(long left = ms; quoteView.marketSession.klineLoader.barCount == 0 && left > 0; left = end - System.currentTimeMillis()) {
				configLock.wait(left);
			}
		}
	}

	/**
	 * Needs setupMenu to have run, since it shows the popup that setupMenu builds. The popup is
	 * anchored bottom-left and raised by Constants.bottomButtonHeight.
	 */
	public final void showMenuPopup() {
		// The myQuote view only supplies the window for the popup; the offsets are x 0 and y
		// bottomButtonHeight from the bottom-left corner.
		menuPopup.showAtLocation((View) findViewById(R.id.myQuote),
				Gravity.LEFT | Gravity.BOTTOM, 0, Constants.bottomButtonHeight);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The popup is built here as well as in onMenuOpened.
		setupMenu();
		menuAdapter.notifyDataSetChanged();
		String menu1 = "menu";
		// One item keeps the options menu from being empty; when it opens, onMenuOpened shows the
		// popup in its place.
		menu.add(menu1);

		return super.onCreateOptionsMenu(menu);
	}


	public final void confirmExit(Context context) {
		// BusyIndicator.prepareDialog runs first, as before the other dialogs and page switches
		// below.
		BusyIndicator.prepareDialog();
		new AlertDialog.Builder(context).setIcon(null)
				.setTitle(R.string.app_name).setMessage("您确定退出吗？")
				.setNegativeButton("取消", new ExitCancelListener(this))
				.setPositiveButton("确定", new ExitAppDialogListener(this))
				.show();

	}
	/**
	 * The close button goes to NoticeCloseListener; updateData shows this on the initial load.
	 */
	public final void showNotice(Context context, String message) {
		BusyIndicator.prepareDialog();
		new AlertDialog.Builder(context).setIcon(null)
		.setTitle("产品通告").setMessage(message)
		.setNegativeButton("确定", new NoticeCloseListener(this))
		.show();

	}

	/**
	 * 跳转到另一个Activity
	 * @param target 目标Activity
	 */
	@Override
	public final void startActivityAndFinish(Class target) {
		// This activity is not finished, so it stays below the new one on the back stack.
		BusyIndicator.prepareDialog();
		Intent intent = new Intent();
		intent.setClass(this, target);
		startActivity(intent);
	}
	
	/**
	 * 跳转到另一个Activity
	 * @param target 目标Activity
	 */
	public final void openPageWithType(Class target, int itype) {
		// The target reads the int under key iType.
		BusyIndicator.prepareDialog();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("iType", itype);
		
		intent.putExtras(bundle);

		intent.setClass(this, target);
		startActivity(intent);
	}
	


	/**
	 * 跳转到另一个Activity
	 * @param target 目标Activity
	 */
	public final void openPageWithContent(Class target, String title, String context, int itype) {
		// Extras go under keys title, context and iType.
		BusyIndicator.prepareDialog();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("context", context);
		bundle.putInt("iType", itype);
		intent.putExtras(bundle);

		intent.setClass(this, target);
		startActivity(intent);
	}


	/**
	 * Back asks to exit when the masked command is 36864 or canGoBack is set, and otherwise steps
	 * back in quoteView; Search opens the code entry dialog except on the home page. Both are
	 * consumed; other keys, and Search on the home page, go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			if((quoteView.marketSession.currentCommand & 0xFF00) == 36864 || canGoBack) {
				confirmExit(this);
			}else {
				quoteView.goBack();
			}
		}else if (KeyEvent.KEYCODE_SEARCH == keyCode && viewMode != 1) {
			this.quoteView.showCodeEntryDialog();
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}



	public final void exitApp()
	{
		// Adds this session's traffic and disconnection counters to their history totals and the
		// time since onCreate's start stamp to historyOnlineTime, then calls accumulate with zeros
		// and true; skipped when statistics is null.
		if (TradeConfig.tradeClient.statistics != null)
		{
			TradeConfig.tradeClient.statistics.sendGprsHistory = (TradeConfig.tradeClient.statistics.sendGprsHistory + TradeConfig.tradeClient.statistics.sendGprsCount);

			TradeConfig.tradeClient.statistics.receiveGprsHistory = (TradeConfig.tradeClient.statistics.receiveGprsCount + TradeConfig.tradeClient.statistics.receiveGprsHistory);

			TradeConfig.tradeClient.statistics.sendDataCountHistory = (TradeConfig.tradeClient.statistics.sendDataCount + TradeConfig.tradeClient.statistics.sendDataCountHistory);

			TradeConfig.tradeClient.statistics.receiveDataCountHistory = (TradeConfig.tradeClient.statistics.receiveDataCount + TradeConfig.tradeClient.statistics.receiveDataCountHistory);

			TradeConfig.tradeClient.statistics.disconnectionCountHistory = (TradeConfig.tradeClient.statistics.disconnectionCount + TradeConfig.tradeClient.statistics.disconnectionCountHistory);

			TradeConfig.tradeClient.statistics.historyOnlineTime += System.currentTimeMillis() - TradeConfig.tradeClient.statistics.sessionOnlineTime;

			TradeConfig.tradeClient.statistics.accumulate(0, 0, 0, 0, 0, true);
		}

		// Teardown order: stop the service, cancel its notification, run onDestroy and finish,
		// then end the process.
		JMarketView.this.stopService(new Intent(this, SuspendService.class));
		SuspendService.notificationManager.cancel(R.string.local_service_started);
		this.onDestroy();
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}



	/**
	 * Reloads the block bar from the saved block preferences and marks the block whose id equals
	 * currentBlockId.
	 */
	void reloadBlocks() {
		this.blockIds = TradeConfig.tradeClient.blockPrefs.focuSorts;
		this.blockNames = TradeConfig.tradeClient.blockPrefs.focuNames;
		// Flags are padded to the name count and the first one per name reset to false.
		if(blockNames.length > checkedStates.size()) {
			for(int i = checkedStates.size(); i < blockNames.length; i++) {
				checkedStates.add(i, false);
			}
		}

		for(int i = 0; i < blockNames.length; i++) {
			checkedStates.set(i, false);
		}

		// A fresh adapter replaces the old one, so earlier selection state is gone before select
		// runs.
		blockAdapter = new BlockBarAdapter(this, this, blockNames);
		blockList.setAdapter(blockAdapter);
		blockAdapter.clearSelection();
		int pos = -1;
		try{
			// The loop does not stop at a match, so with duplicate ids the last index wins; e.g.
			// ids {3, 7, 9} and currentBlockId 7 give position 1.
			for (int i = 0; i < this.blockIds.length; i++) {
				if(this.currentBlockId == this.blockIds[i]) {
					blockList.setSelection(i);
					pos = i;
				}
			}
			// Under command 28672 no block is marked, matching updateBottomButtons clearing the
			// selection for that command.
			if(quoteView.marketSession.currentCommand == 28672) {
				pos = -1;
			}
			// -1 marks no block; exceptions from the lookup or selection are ignored.
			blockAdapter.select(pos);
		}catch(Exception e) {
			
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent from, MotionEvent to, float velocityX,
			float velocityY) {
		// A fling is consumed when JViewQuote.isVerticalSwipe judges the two events a vertical
		// swipe.
		return JViewQuote.isVerticalSwipe(from, to);
	}

	@Override
	public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX,
			float distanceY) {
		// The remaining gesture callbacks consume nothing.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Rebuilds the whole screen for the new orientation once no load is busy: waits on configLock,
	 * inflates the matching layout, finds views, sets listeners, restores the bottom buttons,
	 * binds quoteView again and reloads the block bar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While BusyIndicator reports busy, the UI thread blocks on configLock until
		// wakeConfigWaiters calls notifyAll. The busy state is read under the lock and again after
		// each wakeup, so a load that ends just before the wait still lets the rebuild go on.
		synchronized(configLock) {
			while(BusyIndicator.isBusy()) {
				try {
					configLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// A 300 ms pause on this thread after the busy wait and before the rebuild.
			Thread.sleep(300L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// changingConfig stays true from here until the rebuild ends below.
		changingConfig = true;
		activityReady = false;
		// Orientation is read from the resources after the change, and screen metrics are
		// recomputed before the new layout is set.
		int configuration = getResources().getConfiguration().orientation;
		initScreenMetrics();
		if(configuration == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_quote);
			isPortrait = true;
			findQuoteViews();
			findBottomViews();
			setQuoteButtonListeners();
			setDrawerListeners();
		}
		else if(configuration == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.layout_land_quote);
			isPortrait = false;
			findQuoteViews();
			setQuoteButtonListeners();
		}
		
		// On the home page the bottom buttons are hidden; otherwise they are laid out for the
		// session's current command.
		if(viewMode == 1) {
			hideBottomButtons();
		}
		else {
			updateBottomButtons(quoteView.marketSession.currentCommand);
		}
		// pendingFlag 1 sends quoteView home before it is bound.
		if(quoteSession.pendingFlag == 1) {
			quoteView.resetToHome();
		}
		
		// The new quoteView from the fresh layout is bound to the same session.
		quoteView.bindMarket(quoteSession, initialLoad);
		reloadBlocks();
		
		changingConfig = false;
		// Step 89 refreshes the drawer when the new layout is portrait.
		ActivityBridge.sendCommand(89);
		
		
	}

	/**
	 * True while onConfigurationChanged rebuilds the views.
	 */
	public boolean changingConfig = false;

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// setupMenu builds a new popup on each open, so menuPopup here is the fresh one.
		JMarketView.this.setupMenu();
		menuAdapter.notifyDataSetChanged();
		if(menuPopup != null) {
			if(menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			else {
				showMenuPopup();
			}
		}
		// Returning false keeps the system options menu from showing, leaving the popup in its
		// place.
		return false;
	}


}
