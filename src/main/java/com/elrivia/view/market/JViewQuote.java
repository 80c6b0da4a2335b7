/*
 * Custom Android view that draws and drives the quote screens of a market session: a paged watch
 * list or block list, an intraday detail chart, a K-line chart and a trade-details table. The
 * screen is chosen by the high byte of marketSession.currentCommand while JMarketView.viewMode is
 * 2. Menu entries, keypad buttons, D-pad keys and touches all arrive here; they switch
 * currentCommand and create or refresh the matching sub-view object, then call scheduleRedraw so
 * onDraw paints the sub-view that fits the new command. Static fields such as previousMode,
 * lastMode and currentBlock are shared by every instance, so back navigation and the news page can
 * return to an earlier screen. marketSession must be set, by bindMarket or by the constructor in
 * view mode 2, before any method that dereferences it runs. bindMarket also loads or rebuilds the
 * block and indicator lists kept in TradeConfig.tradeClient's preferences.
 */
package com.elrivia.view.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.app.state.ChartConfig;
import com.app.state.MarketSession;
import com.app.state.ServiceHub;
import com.app.state.StockRequest;
import com.app.state.model.StockQuote;
import com.app.state.model.StockKey;
import com.app.state.model.StockInfo;
import com.app.state.model.MarketBlock;
import com.app.state.model.StockRegistry;
import com.brilaria.bridge.OrderItem;
import com.logging.Tracker;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.Bounds;
import com.brilaria.util.ChartLabels;
import com.brilaria.util.CellText;
import com.brilaria.util.TextStyle;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;
import com.elrivia.view.JMain;
import com.elrivia.view.system.JProductAbout;
import com.elrivia.view.system.JQuoteChildSetUp;
import com.elrivia.view.system.JQuoteGoUp;
import com.elrivia.view.system.JQuoteGprs;
import com.elrivia.view.system.JQuoteSystemState;
import com.elrivia.view.trade.JDialog;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.Arrays;

public class JViewQuote extends View implements DialogInterface.OnClickListener, View.OnTouchListener
{
    /**
     * The three key tables of the code-entry dialog. They are looked up again each time
     * showCodeEntryDialog inflates a new layout, so they always refer to the latest dialog.
     */
    TableLayout TableLayout01;
    TableLayout TableLayout02;
    TableLayout TableLayout03;
    /**
     * Code field of the code-entry dialog. Its input type is set to 0 in showCodeEntryDialog, so
     * only the dialog's own keypad buttons fill it.
     */
    EditText codeEdit;
    private LayoutInflater mLayoutInflater;
    /**
     * Keypad buttons of the code-entry dialog. showCodeEntryDialog finds every one of them in a
     * newly inflated layout and gives each the single shared buttonClickListener, so these fields
     * hold the views of the last dialog opened.
     */
    private Button Btn10;
    private Button Btn20;
    private Button Btn30;
    private Button Btn40;
    private Button Btn50;
    private Button Btn60;
    private Button Btn70;
    private Button Btn80;
    private Button Btn90;
    private Button Btn00;
    private Button Btn040;
    private Button BtnDian;
    private Button Btndel;
    private Button TABtn;
    private Button TBtn;
    private Button UBtn;
    private Button VBtn;
    private Button WBtn;
    private Button XBtn;
    private Button YBtn;
    private Button ZBtn;
    private Button Btn00001;
    private Button cancelBtn;
    private Button deleteBtn;
    /**
     * Root layout of the code-entry dialog. It is replaced on every showCodeEntryDialog call.
     */
    private LinearLayout enterCodeLayout;
    /**
     * Name lists read from string-array resources each time the code-entry dialog opens. The
     * dialog's list adapter starts with the shanghai array.
     */
    String[] shanghai;
    String[] dalian;
    String[] zhengzhou;
    private String[] zhongjin;
    /**
     * Four more string arrays, loaded next to the four above on every opening of the code-entry
     * dialog.
     */
    String[] sh;
    String[] dl;
    String[] zz;
    String[] zj;
    /**
     * Horizontal list inside the code-entry dialog. It is fed by listAdapter, and its item clicks
     * go to QuoteItemClickListener.
     */
    public HorizontialListView listblock;
    QuoteListAdapter listAdapter;
    private Button Btncancel;
    private Button Btnsh;  //上海交易所
    private Button Btndl;    //大连交易所
    private Button Btnzz;   //郑州交易所
    private Button Btnzj;   //中金所
    private Button Btnzimu;

    private Button BtnA;
    private Button BtnB;
    private Button BtnC;
    private Button BtnD;
    private Button BtnE;
    private Button BtnF;
    private Button BtnG;
    private Button BtnH;
    private Button BtnI;
    private Button BtnJ;
    private Button BtnK;
    private Button BtnL;
    private Button BtnM;
    private Button BtnN;
    private Button BtnO;
    private Button BtnP;
    private Button BtnQ;
    private Button BtnR;
    private Button BtnS;
    /**
     * Static, so one value is shared by every JViewQuote instance.
     */
    public static String codeInput = "";
    /**
     * Static, and reset to 1 each time showCodeEntryDialog opens.
     */
    public static int codeType = 1;
    /**
     * Minimum vertical distance in pixels between two touch events before isVerticalSwipe reports
     * a swipe.
     */
    private static int swipeThreshold=80;
    /**
     * High byte of the command that was open when trade details were entered; goBack reads it to
     * return there. It starts at -1, which matches none of goBack's cases, so only the
     * bottom-button update runs.
     */
    private static int previousMode=-1;
    /**
     * High byte of the command saved by openNewsTitle, which restoreLastView puts back into
     * currentCommand.
     */
    private static int lastMode=-1;
    /**
     * Block index last chosen in handleMenuItem. goBack reopens this block, with its page kept,
     * when trade details are left.
     */
    private static int currentBlock=0;
    /**
     * Shared quote state. Its currentCommand, masked with 0xFF00, decides which sub-view draws and
     * which case every key, touch and menu switch takes.
     */
    public MarketSession marketSession = null;
    /**
     * Sub-views for the list, K-line and detail screens. The open methods or onDraw create them
     * lazily, and later switches reuse them through refresh calls. Only openWatchList drops
     * klineView so that a fresh chart is built.
     */
    public PagedQuoteController pageView = null;
    public ChartView klineView = null;
    public MarketChart detailView = null;
    /**
     * Trade-details view, created by the 36608 menu command or by the constructor, and drawn
     * through its socket and buffer in onDraw.
     */
    private QuoteSession tickView = null;
    private TextStyle textMetrics = null;
    public Context context = null;
    private short pendingFlag = 0;
    private int loadCount = 0;
    /**
     * Drawing area computed in the constructor from screen size and bar heights.
     */
    public Bounds layoutBounds = null;
    public Paint paint = null;
    private Canvas canvas = null;
    private GestureDetector gestureDetector = null;
    /**
     * Block index from the last handleMenuItem call. It is an instance copy of the static
     * currentBlock.
     */
    private int blockIndex = 0;
    /**
     * Number of columns that fit across the screen, set by bindMarket from font size and screen
     * width.
     */
    private int columnWidth = 0;
    /**
     * Screen size copied from Constants on the first bindMarket call only, while screenHeight is
     * still 0.
     */
    private int screenHeight,screenWidth;
    /**
     * Block names in blocks order, set by bindMarket.
     */
    public String[] displayNames = null;
    /**
     * Full block name list, either just built from blocks or loaded from the saved block
     * preferences.
     */
    private String[] allNames = null;

    /**
     * Block names that matched bindMarket's four fixed names, or the saved copy of that list.
     * filteredIndexes holds each one's position in blocks at the same index.
     */
    String[] filteredNames = null;
    /**
     * Sort order of all blocks. When rebuilt it is the identity 0..n-1; otherwise it is the saved
     * allLoadSorts.
     */
    private int[] nameIndexes = null;

    int[] filteredIndexes = null;
    /**
     * Period last passed to openKlineView.
     */
    private int selectedKline = 0;
    private String BUFA = null;

    /**
     * Receives an empty message 0, with no delay, at the end of each bindMarket call that has
     * blocks.
     */
    private Handler refreshHandler = new QuoteHandler(this);
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * view, normally the UI thread. scheduleRedraw posts refreshTask here.
     */
    private Handler postHandler = new Handler();
    private Runnable refreshTask = new QuoteInvalidateRunnable(this);

    public JViewQuote(Context context, AttributeSet attrs)
    {
        // setFocusable lets the view receive key events, so onKeyDown and dispatchKeyEvent get
        // called.
        super(context, attrs);
        setFocusable(true);
        ServiceHub hub = TradeConfig.tradeClient;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
        // fontSize values 0, 1, 2 and 3 pick text sizes 18, 12, 14 and 26. Any exception while
        // reading hub.rules, such as a NullPointerException from a null hub, falls back to 26.
        try
        {
            if (hub.rules.fontSize == 0)
                this.textMetrics = new TextStyle(this.paint.getTypeface(), 18);
            else if (hub.rules.fontSize == 1)
                this.textMetrics = new TextStyle(this.paint.getTypeface(), 12);
            else if (hub.rules.fontSize == 2)
                this.textMetrics = new TextStyle(this.paint.getTypeface(), 14);
            else if (hub.rules.fontSize == 3)
                this.textMetrics = new TextStyle(this.paint.getTypeface(), 26);
        }
        catch (Exception e)
        {
            this.textMetrics = new TextStyle(this.paint.getTypeface(), 26);
        }
        TextStyle.apply(this.textMetrics, this.paint);
        // The metrics are published into static Constants so that other drawing code sizes rows
        // from this view's text style. Each new JViewQuote overwrites them.
        Constants.fontHeight = this.textMetrics.getTextHeight();
        Constants.fontSize = this.textMetrics.getTextSize();
        this.context = context;
        // Full screen width, and the screen height less the status, title and toolbar heights. For
        // example, a 1280 screen with bars of 50, 60 and 100 leaves 1070.
        this.layoutBounds = new Bounds(0.0F, 0.0F, Constants.screenWidth, Constants.screenHeight - Constants.statusBarHeight - Constants.titleBarHeight - Constants.toolbarHeight);
        // In view mode 2 a screen is already active in the shared session, so the sub-view for its
        // command is rebuilt and its data reloaded before the first draw.
        if (JMarketView.viewMode == 2)
        {
            if (this.marketSession == null) this.marketSession = JMarketView.currentInstance.quoteSession;
            // Only the high byte of the command selects the screen. For example, 34817 & 0xFF00
            // gives 34816 and takes the list branch.
            switch (this.marketSession.currentCommand & 0xFF00)
            {
                // The watch-list command and the block-list command share one paged list
                // controller.
                case 28672:
                case 34816:
                    this.pageView = new PagedQuoteController(this.marketSession, this);
                    break;
                case 33792:
                    this.detailView = new MarketChart(this.marketSession, this);
                    ActivityBridge.sendCommand(89);
                    break;
                case 35072:
                    this.klineView = new ChartView(this.marketSession, this);
                    this.klineView.resetView();
                    // After the chart resets, the loader window is set to its whole bar count and
                    // the visible range is recomputed, so the first draw has a range to show.
                    this.marketSession.klineLoader.updateWindow(this.marketSession.klineLoader.barCount, true);
                    this.marketSession.klineLoader.recalcVisibleRange();
                    ActivityBridge.sendCommand(89);
                    break;
                case 36608:
                    // Tick records are reloaded and put into the table before QuoteSession wraps
                    // the session.
                    this.marketSession.tickLoader.reload();
                    this.marketSession.tickLoader.fillTable(this.marketSession.tickLoader.getRecords());
                    this.tickView = new QuoteSession(this.marketSession, this);
                    break;
            }
            scheduleRedraw();
        } else {
            // Outside mode 2 no sub-view exists; a menu action or onDraw creates one later.
            this.pageView = null;
            this.klineView = null;
            this.detailView = null;
            this.tickView = null;
        }
    }

    private void openBlockView(int blockPosition, boolean resetPage)
    {
        // runScheduledTask runs first, before the command and selection change; every view switch
        // in this class does the same. blockPosition must be a valid index into blocks.
        this.marketSession.runScheduledTask();
        // Quote mode of the K-line loader is switched off only when a chart has been built.
        if (this.klineView != null) this.marketSession.klineLoader.quoteMode = false;
        JMarketView.viewMode = 2;
        this.marketSession.currentCommand = 34816;
        // The block's code type is kept in lastCodeType, which applyPendingLoad later passes to
        // requestPage.
        this.marketSession.lastCodeType = this.marketSession.blocks[blockPosition].type;
        this.marketSession.currentRecord = null;
        // When resetPage is false the page number survives; goBack uses this to come back to the
        // same page after trade details.
        if (resetPage) this.marketSession.listTable.pageIndex = 0;
        if (this.pageView == null) this.pageView = new PagedQuoteController(this.marketSession, this);
        else this.pageView.refreshMode();
        // Command 86 is sent only when selectRecord accepts the block position.
        if (this.marketSession.selectRecord(blockPosition)) ActivityBridge.sendCommand(86);
    }

    private void openWatchList(boolean resetPage)
    {
        this.marketSession.runScheduledTask();
        // An empty watch list opens nothing. The user sees a message that there are no watch-list
        // items, command 87 is sent, and in home mode (viewMode 1) the home screen is rebuilt.
        if (this.marketSession.cachedRecords.size() == 0)
        {
            ActivityBridge.sendMessage("当前没有自选！");
            ActivityBridge.sendCommand(87);
            scheduleRedraw();
            if (JMarketView.viewMode == 1) resetToHome();
        }
        else
        {
            // Leaving the chart drops klineView, so the next chart request builds a new ChartView.
            if (this.klineView != null)
            {
                this.marketSession.klineLoader.quoteMode = false;
                this.klineView = null;
            }
            JMarketView.viewMode = 2;
            this.marketSession.currentCommand = 28672;
            if (this.pageView == null) this.pageView = new PagedQuoteController(this.marketSession, this);
            else this.pageView.refreshMode();
            // A fresh entry starts at page 0 and releases the table's held data. applyPendingLoad
            // passes false and keeps both.
            if (resetPage)
            {
                this.marketSession.listTable.pageIndex = 0;
                this.marketSession.listTable.release();
            }
            if (this.marketSession.listTable != null)
                this.marketSession.listTable.setTableType(8888);
            // Any earlier row selection is cleared after the table type is set.
            this.marketSession.clearSelection();
        }
    }

    /**
     * Returns true only when the two events differ by more than swipeThreshold in Y, in either
     * direction. For example, Y 300 then 150 gives 150 > 80 and returns true. A move of 200 pixels
     * in X with 10 in Y returns false.
     */
    public static boolean isVerticalSwipe(MotionEvent first, MotionEvent second)
    {
        boolean bool = true;
        if ((first.getY() - second.getY() > swipeThreshold) || (second.getY() - first.getY() > swipeThreshold));
        else {
            if ( !(first.getX() - second.getX() > swipeThreshold) ) {
                second.getX() ;
                first.getX();
            }
            bool = false;
        }
        return bool;
    }

    /**
     * Opens the K-line chart for period. It stores the period, sends command 86 and clears pending
     * work, sets command 35072, reuses or builds the ChartView and resets it, then asks the
     * session for data. When requestCodeTrade returns false, command 87 is sent.
     */
    private void openKlineView(int period)
    {
        ActivityBridge.sendCommand(86);
        this.selectedKline = period;
        this.marketSession.runScheduledTask();
        this.marketSession.currentCommand = 35072;
        if (this.klineView == null) this.klineView = new ChartView(this.marketSession, this);
        this.klineView.resetView();
        if (!this.marketSession.requestCodeTrade(period)) ActivityBridge.sendCommand(87);
    }

    /**
     * Opens the intraday detail screen. The quote is refreshed first, the MarketChart is built or
     * laid out again, and the activity shows its quote view. Commands 86, 6 and 89 are then sent
     * around flushSelection, in that order.
     */
    private void openDetailView()
    {
        this.marketSession.runScheduledTask();
        this.marketSession.refreshQuote();
        if (this.detailView == null) this.detailView = new MarketChart(this.marketSession, this);
        else this.detailView.layout();
        JMarketView.currentInstance.showQuoteView();
        ActivityBridge.sendCommand(86);
        this.marketSession.flushSelection();
        ActivityBridge.sendCommand(6);
        ActivityBridge.sendCommand(89);
    }

    private boolean openNewsTitle()
    {
        this.marketSession.runScheduledTask();
        // The current command's high byte is saved both in the news request and in the static
        // lastMode before the news activity replaces this one. This lets restoreLastView return to
        // the same screen. The method returns true in every case.
        this.marketSession.newsRequest.status = (this.marketSession.currentCommand & 0xFF00);
        lastMode = this.marketSession.currentCommand & 0xFF00;
        JMarketView.currentInstance.startActivityAndFinish(JQuoteNewsTitle.class);
        this.marketSession.requestNews();
        return true;
    }

    /**
     * Center key and refresh action. On the detail chart, a first press that dismisses the
     * crosshair sends 87; otherwise it opens the K-line with period 10. On the K-line, dismissing
     * the crosshair sends 87; otherwise it acts as Back. Every other screen opens the detail view.
     */
    private void refreshCurrentView()
    {
        ActivityBridge.sendCommand(86);
        switch (this.marketSession.currentCommand & 0xFF00)
        {
            case 33792:
                if (this.detailView.dismissCrosshair()) ActivityBridge.sendCommand(87);
                else openKlineView(10);
                return;
            case 35072:
                if (this.klineView.dismissCrosshair()) ActivityBridge.sendCommand(87);
                else onKeyCode(KeyEvent.KEYCODE_BACK);
                return;
        }
        openDetailView();
    }

    /**
     * Shows the block menu. The dialog listener receives the chosen position in blocks, and the
     * second button only returns.
     */
    private void showBlockMenu()
    {
        int n = this.marketSession.blocks.length;
        // The menu items follow blocks order.
        String[] items= new String[n];
        for(int i=0;i<n;i++) items[i]=this.marketSession.blocks[i].name;
        AlertDialog quoteBlockDialog = new AlertDialog.Builder(this.context).setTitle("板块菜单").
                setItems(items, new MarketDialogSelectListener(this)).create();
        quoteBlockDialog.setButton2("返回", new BlockMenuBackListener(this));
        quoteBlockDialog.show();
    }

    public final void handleMenuItem(int item)
    {
        JMarketView.currentInstance.hideBottomButtons();
        // Items 0, 1 and 2 open the watch list from page 0, the news title list, and the quote
        // setup page. The bottom buttons are hidden first in every case.
        if (item < 3)
        {
            switch (item)
            {
                case 0:
                    openWatchList(true);
                    break;
                case 1:
                    openNewsTitle();
                    break;
                case 2:	JMarketView.currentInstance.startActivityAndFinish(JQuoteChildSetUp.class);
                    break;
            }
        }
        else
        {
            // Items 0 to 2 are the fixed entries. Higher items map to block index item - 3, so
            // item 5 opens blocks[2]. The index is also kept in the static currentBlock so
            // goBack can reopen it.
            item -= 3;
            this.blockIndex = item;
            currentBlock = item;
            openBlockView(item, true);
        }
    }

    /**
     * Shows the trade-token entry dialog. The inflated entry view is handed to
     * TradeTokenDialogListener so it can read what was typed, and positiveText labels the confirm
     * button.
     */
    public final void showTokenDialog(Context ctx, String positiveText)
    {
        View entryView = LayoutInflater.from(ctx).inflate(R.layout.layout_text_entry_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(ctx).setIcon(null).setTitle("交易令牌设置").setView(entryView).setPositiveButton(positiveText, new TradeTokenDialogListener(this, entryView)).setNegativeButton("返回", new TokenDialogBackListener(this)).create();
        dialog.show();
    }

    /**
     * What the system state page (系统状态) shows of the login: the trade servers (name and
     * host:port), the user, and the account validity text of the auth reply. Filled by bindMarket.
     */
    public static final class SystemInfo
    {
        /**
         * labels[i] is a server name from recordNames. values[i], at the same index, is that
         * server's recordTypes and recordCodes entries joined by a colon.
         */
        public String[] labels;
        public String[] values;
        public String userName;
        public String expiry;
        /**
         * Starts empty; bindMarket never sets it.
         */
        public String institution = "";
    }

    /**
     * One instance per view, refilled on every bindMarket call.
     */
    public final SystemInfo systemInfo = new SystemInfo();

    /**
     * The contract the trade side picked (a position row it is about to close). Only the trade
     * client writes it; the quote view keeps the code.
     */
    public static final class ContractInput
    {
        /**
         * Empty until the trade side calls setCode.
         */
        public String code = "";

        /**
         * Stores the code and passes that code's OrderItem to the trade helper with 1 as the
         * second argument. openTrade passes 0 for the same call.
         */
        public final void setCode(String code)
        {
            this.code = code;
            JMarketView.currentInstance.dataHelper.selectOrder(JMarketView.currentInstance.quoteView.orderItem(code), 1);
        }
    }

    /**
     * The contract with this code as the trade side takes it (TradeClient.selectOrder): the
     * exchange of its market, and its name, prices, change, first bid/ask sizes and open interest
     * (持仓, and its change from the day before) when it is the stock this view quotes ("-" for a
     * price it does not have).
     */
    final OrderItem orderItem(String code)
    {
        OrderItem item = new OrderItem();
        // The code doubles as the name until a matching quote supplies the real name.
        item.code = item.name = code;
        // Every price field starts as "-", so a code without a matching quote shows placeholders.
        item.price = item.bidPrice = item.askPrice = item.closePrice = item.changeAmount = item.changePercent = "-";
        // The registry key is the code's bytes in the platform default charset, cut or zero-padded
        // to 8 bytes. For example, a 6-byte code gets two zero bytes appended.
        StockInfo info = StockRegistry.getInstance().find(Arrays.copyOf(code.getBytes(), 8));
        // With no registry entry, the exchange is an empty string.
        item.exchangeIndex = info != null ? info.exchange : "";
        StockQuote quote = this.marketSession.pendingRecord;
        // Live values are filled only for the session's pendingRecord, and only when its code text
        // equals the requested code.
        if (quote != null && AccountKeys.toText(quote.key.code).equals(code))
        {
            int decimals = quote.record.decimals;
            item.name = AccountKeys.toText(quote.record.name);
            item.price = AccountKeys.format(quote.lastPrice, decimals);
            item.closePrice = AccountKeys.format(quote.prevClose, decimals);
            // Change is last price minus previous close at the record's decimals; for example,
            // 3520 and 3500 give 20.
            item.changeAmount = AccountKeys.format(quote.lastPrice - quote.prevClose, decimals);
            // The percentage always uses two decimals, whatever decimals the record has.
            item.changePercent = AccountKeys.format((quote.lastPrice - quote.prevClose) / quote.prevClose * 100, 2);
            item.holdPrice = String.valueOf(quote.openInterest);
            // holdCost holds the change in open interest; for example, 1200 now and 1000 the day
            // before give "200".
            item.holdCost = String.valueOf(quote.openInterest - quote.prevOpenInterest);
            // First bid and ask are taken only when the book has at least one level. Otherwise the
            // prices keep "-" and the size fields stay unset.
            if (quote.bidCount > 0)
            {
                item.bidPrice = AccountKeys.format(quote.bids[0].price, decimals);
                item.buyPriceValue = String.valueOf(quote.bids[0].volume);
            }
            if (quote.askCount > 0)
            {
                item.askPrice = AccountKeys.format(quote.asks[0].price, decimals);
                item.sellPriceValue = String.valueOf(quote.asks[0].volume);
            }
        }
        return item;
    }

    /**
     * 交易: hands the stock shown to the trade side, then opens the risk notice, or when it is
     * not to be shown, the screen the notice's accept goes on to.
     */
    private void openTrade()
    {
        JMarketView market = JMarketView.currentInstance;
        // With no current record nothing is handed to the trade side before the notice or trade
        // screen opens.
        if (this.marketSession.currentRecord != null)
            market.dataHelper.selectOrder(orderItem(AccountKeys.toText(this.marketSession.currentRecord.key.code)), 0);
        // Any nonzero riskNoMoreHint skips the risk notice and goes straight to
        // JDialog.openTradeScreen.
        if (TradeConfig.riskNoMoreHint == 0)
            market.openPageWithContent(JDialog.class, "风险提示", TradeConfig.riskDisclosure(), 0);
        else
            JDialog.openTradeScreen();
    }

    /**
     * One instance per view. The trade side writes its code through setCode.
     */
    public final ContractInput contractInput = new ContractInput();

    /**
     * The session's timers (heartbeat, cache and minute-chart refresh) stop while a setup page
     * has the screen, and start again when it is left.
     */
    public final void pauseQuotes()
    {
        this.marketSession.stopPolling();
    }

    public final void resumeQuotes()
    {
        // Restarts the timers by calling marketSession.init.
        this.marketSession.init();
    }

    public final void bindMarket(MarketSession session, boolean resetMode)
    {
        // The session is stored before anything else, since later steps read its blocks.
        this.marketSession = session;
        this.systemInfo.labels = session.recordNames;
        this.systemInfo.values = new String[session.recordNames.length];
        // recordTypes and recordCodes must be at least as long as recordNames, or this loop
        // throws.
        for (int t = 0; t < this.systemInfo.values.length; t++)
            this.systemInfo.values[t] = session.recordTypes[t] + ":" + session.recordCodes[t];
        this.systemInfo.userName = session.userName;
        this.systemInfo.expiry = session.validity;
        MarketBlock[] records = this.marketSession.blocks;
        // With no blocks the whole bind is skipped, including the mode reset and
        // BusyIndicator.refresh.
        if (records != null) {
            // names copies each block name in blocks order, and the list then drives every later
            // step.
            int length = records.length;
            String[] names = new String[length];
            this.nameIndexes = new int[length];
            int i = 0;

            ArrayList filteredList= new ArrayList();
            ArrayList indexList= new ArrayList();
            while (i < length)
            {
                names[i] = records[i].name;
                i++;
            }
            // Saved block lists are loaded before the check below decides whether to reuse them.
            TradeConfig.tradeClient.blockPrefs.load();
            // The saved name lists are reused only if all four conditions hold: names exist,
            // one-click order is on, the count still matches blocks, and labels exist.
            // Otherwise everything is rebuilt from blocks and saved again.
            if ((TradeConfig.tradeClient.blockPrefs.allLoadNames == null) || (!TradeConfig.oneClickOrder) || (TradeConfig.tradeClient.blockPrefs.allLoadNames.length != names.length) || (TradeConfig.tradeClient.blockPrefs.focuNames == null))
            {
                // j counts the blocks whose names match the four fixed names. The matches keep
                // blocks order, so blocks named 贵金属, X and 上海黄金 give filteredNames [贵金属, 上海黄金] and
                // filteredIndexes [0, 2].
                int j = 0;
                int k = 0;
                while (k < names.length)
                {
                    this.nameIndexes[k] = k;
                    if (names[k].equals("海西商品")) {
                        j++;
                        filteredList.add(names[k]);
                        indexList.add(Integer.valueOf(k));
                    } else if (names[k].equals("贵金属")) {
                        j++;
                        filteredList.add(names[k]);
                        indexList.add(Integer.valueOf(k));
                    } else if (names[k].equals("上海黄金")) {
                        j++;
                        filteredList.add(names[k]);
                        indexList.add(Integer.valueOf(k));
                    } else if (names[k].equals("基础汇率")) {
                        j++;
                        filteredList.add(names[k]);
                        indexList.add(Integer.valueOf(k));
                    }
                    k++;
                }
                // The matches are copied out of the untyped lists into exact-size arrays of length
                // j.
                this.filteredNames = new String[j];
                this.filteredIndexes = new int[j];
                for (int m = 0; m < j; m++)
                {
                    this.filteredNames[m] = ((String)filteredList.get(m));
                    this.filteredIndexes[m] = ((Integer)indexList.get(m)).intValue();
                }
                // The rebuilt lists are stored in blockPrefs and saved, so a later bind with the
                // same block count can reuse them.
                this.allNames = names;
                TradeConfig.tradeClient.blockPrefs.focuLength = j;
                TradeConfig.tradeClient.blockPrefs.allLoadNames = this.allNames;
                TradeConfig.tradeClient.blockPrefs.focuNames = this.filteredNames;
                TradeConfig.tradeClient.blockPrefs.allLoadSorts = this.nameIndexes;
                TradeConfig.tradeClient.blockPrefs.focuSorts = this.filteredIndexes;
                TradeConfig.tradeClient.blockPrefs.save();
            }
            else
            {
                // The saved arrays replace the fresh nameIndexes allocated above.
                this.allNames = TradeConfig.tradeClient.blockPrefs.allLoadNames;
                this.filteredNames = TradeConfig.tradeClient.blockPrefs.focuNames;
                this.nameIndexes = TradeConfig.tradeClient.blockPrefs.allLoadSorts;
                this.filteredIndexes = TradeConfig.tradeClient.blockPrefs.focuSorts;
            }
            TradeConfig.tradeClient.klineNorms.load();
            // Saved indicator settings are used only when names and focuSorts exist and
            // allLoadLength is nonzero.
            if (  (TradeConfig.tradeClient.klineNorms.allLoadNames != null) && (TradeConfig.tradeClient.klineNorms.focuSorts != null) && (TradeConfig.tradeClient.klineNorms.allLoadLength != 0))
            {
                ChartView.indicatorCodes = TradeConfig.tradeClient.klineNorms.allLoadSorts;
                ChartLabels.indicatorNames = TradeConfig.tradeClient.klineNorms.allLoadNames;
                ChartView.cycleTypes = TradeConfig.tradeClient.klineNorms.focuSorts;
            }
            else
            {
                // Defaults are 21 indicator codes, 440 through 460, with the first five as cycle
                // types and five short labels. All of it is written back to klineNorms and saved.
                ChartView.indicatorCodes = new int[] { 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456, 457, 458, 459, 460 };
                ChartView.cycleTypes = new int[] { 440, 441, 442, 443, 444 };
                String[] labels = new String[] { "VOL", "MACD", "KDJ", "DMA", "RSI" };
                // The full indicator name list comes from the Norm string-array resource.
                TradeConfig.tradeClient.klineNorms.allLoadNames = getResources().getStringArray(R.array.Norm);
                TradeConfig.tradeClient.klineNorms.focuNames = labels;
                TradeConfig.tradeClient.klineNorms.allLoadSorts = ChartView.indicatorCodes;
                TradeConfig.tradeClient.klineNorms.focuSorts = ChartView.cycleTypes;
                TradeConfig.tradeClient.klineNorms.save();
            }
            this.displayNames = names;
            if(this.screenHeight==0){
                this.screenHeight=Constants.screenHeight;
                this.screenWidth=Constants.screenWidth;
            }
            // Column count is screen width over five times the font size. For example, 720 / (18 *
            // 5) = 8.
            int k = Constants.fontSize * 5;
            this.columnWidth = (this.screenWidth / k);
            this.refreshHandler.sendEmptyMessageDelayed(0, 0L);

            // resetMode sends the view to the home mode and sets the chart indicator to the first
            // cycle type, 440 with the defaults.
            if (resetMode)
            {
                JMarketView.viewMode = 1;
                ChartConfig.indicator = ChartView.cycleTypes[0];
            }
            BusyIndicator.refresh();
        }
    }

    /**
     * Five keypad buttons map to slots 0 to 4; any other id keeps slot 0. The slot picks an entry
     * from a command table for the current screen, which executeMenuCommand then runs. The method
     * always returns false.
     */
    public final boolean onKeypadButton(Context ctx, int buttonId) {//按钮点击事件处理
        int index=0;
        switch (buttonId) {
            case R.id.quotebutton1:
                index=0;
                break;
            case R.id.quotebutton2:
                index=1;
                break;
            case R.id.quotebutton3:
                index=2;
                break;
            case R.id.quotebutton4:
                index=3;
                break;
            case R.id.quotebutton5:
                index=4;
                break;

        }
        // On any screen outside these five commands, such as home, the keypad does nothing.
        switch (this.marketSession.currentCommand & 0xFF00) {
            default:
                break;
            case 28672:
            case 33792:
            case 34816:
            case 35072:
            case 36608:
                int [] commands = null;
                switch (this.marketSession.currentCommand & 0xFF00) {
                    case 28672:
                        // All five tables are the same except on the detail chart, where slot 2
                        // opens the K-line instead of the detail view. Slots 0, 1, 3 and 4 give
                        // the block menu, the watch list, the help page and Back.
                        commands =new int[] { 499, 28672, 33792, 400,414};
                        break;
                    case 33792:
                        commands=new int[] { 499, 28672, 35072, 400,414};
                        break;
                    case 34816:
                        commands =new int[] { 499, 28672, 33792, 400,414};
                        break;
                    case 35072:
                        commands =new int[] { 499, 28672, 33792, 400,414};
                        break;
                    case 36608:
                        commands =new int[] { 499, 28672, 33792,400,414 };
                        break;
                }
                executeMenuCommand(ctx, commands != null ? commands[index] : 0);
                break;
        }
        return false;
    }

    public final int[] getMenuCommands() {//获取菜单
        int[] commands=null;

        // The command, icon and label arrays from getMenuCommands, getMenuIcons and getMenuLabels
        // must stay parallel by position and length. Today the lengths are 8 for the watch list, 6
        // for a block list, 6 for detail, 4 for trade details and 8 for the default menu. Adding
        // an entry to one array without the other two shifts every later slot.
        switch (this.marketSession.currentCommand & 0xFF00) {
            case 28672:
            case 34816:
                // The watch list and the block list share the list commands. The check reads
                // pageView's session, so pageView must exist whenever a list command is current.
                if ((this.pageView.market.currentCommand & 0xFF00) == 28672)
                {
                    commands = new int[] { 408, 500,402,410,36608,415,412,411 };
                }
                else{
                    commands = new int[] { 408, 500,401, 36608,415 ,412};}
                break;
            case 33792:
                commands = new int[] { 408, 500,401, 36608,415,423 };
                break;
            case 35072:
                // The chart screen takes its entries from ChartView rather than from a table here.
                commands = ChartView.getRequestTypes();
                break;
            case 36608:
                commands = new int[] { 408, 500,401,415 };
                break;
        }
        // Any command without its own case, such as the home command 36864, gets the system menu.
        if (commands == null) commands = new int[] { 416,417,418,419,420,421 ,422,407};
        return commands;
    }

    public final void onKeyCode(int keyCode)
    {
        // Back runs goBack first. The key then also enters the switch below, where only the
        // default case matches it.
        if (keyCode == KeyEvent.KEYCODE_BACK) goBack();
        // Without a session, keys other than Back are ignored.
        if (this.marketSession != null) {
            switch (keyCode)
            {
                default:
                    break;
                // Down moves the list selection forward, or moves the chart cursor right.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        default:
                            break;
                        case 28672:
                        case 34816:
                            this.pageView.selectNext();
                            break;
                        case 35072:
                            this.klineView.moveCursorRight();
                            break;
                    }
                    break;
                // Left moves the list selection back, zooms the chart out, or calls nextPeriod on
                // the detail chart.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        default:
                            break;
                        case 28672:
                        case 34816:
                            this.pageView.selectPrevious();
                            break;
                        case 35072:
                            this.klineView.zoomOutButtonAction();
                            break;
                        case 33792:
                            this.detailView.nextPeriod();
                            break;
                    }
                    break;
                // Right pages the list forward, zooms the chart in, or calls previousPeriod on the
                // detail chart.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        default:
                            break;
                        case 28672:
                        case 34816:
                            this.pageView.nextPage();
                            break;
                        case 35072:
                            this.klineView.zoomInButtonAction();
                            break;
                        case 33792:
                            this.detailView.previousPeriod();
                            break;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        default:
                            break;
                        case 28672:
                            this.pageView.previousPage();
                            break;
                        // In a block list, Up pages back and, while the controller is active, asks
                        // for day data for any page index of 0 or more; a negative index sends
                        // command 87.
                        case 34816:
                            this.pageView.previousPage();
                            if (this.pageView.active)
                                if (this.marketSession.listTable.pageIndex >= 0)
                                    this.marketSession.requestDayData();
                                else ActivityBridge.sendCommand(87);
                            break;
                        case 35072:
                            this.klineView.moveCursorLeft();
                            break;
                    }
                    break;
                // Center sends 86, then refreshCurrentView runs for every screen.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    ActivityBridge.sendCommand(86);
                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        default:
                            refreshCurrentView();
                            break;
                        case 28672:
                        case 34816:
                            refreshCurrentView();
                            break;
                    }
                    break;
            }

        }
    }

    /**
     * Runs one menu or keypad command and then requests a redraw. Cases that return early skip
     * that final redraw, and commands without a case only redraw.
     */
    public final void executeMenuCommand(Context ctx, int command)
    {
        boolean resent = false;
        switch (command)
        {
            default:
                break;
            // Commands 400 and 419 both open the help page in an external browser through an
            // ACTION_VIEW intent.
            case 400:
            {
                Uri uri = Uri.parse("http://www.quote-help.example/");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                JMarketView.currentInstance.startActivity(it);
                break;
            }
            // These commands each replace this activity with a setup page.
            case 402:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteSelTaxiSetup.class);
                break;
            case 403:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteKlineNorm.class);
                break;
            case 404:
            {
                // The indicator menu lists every saved indicator name. ChoiceDialogListener
                // receives the chosen position.
                AlertDialog normDialog = new AlertDialog.Builder(this.context).setTitle("技术指标").setItems(TradeConfig.tradeClient.klineNorms.allLoadNames, new ChoiceDialogListener(this)).create();
                normDialog.setButton2("返回", new IndicatorMenuBackListener(this));
                normDialog.show();
                break;
            }
            case 405:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteKLineAverage.class);

                break;
            case 407:
                JMarketView.currentInstance.confirmExit(ctx);
                break;
            // Adds the current record to the watch list.
            case 401:
                this.marketSession.addToWatchList();
                break;
            // Refresh. Each branch below redraws and returns on its own, so the trailing redraw of
            // this method is not reached.
            case 408:
                ActivityBridge.sendCommand(86);
                switch (this.marketSession.currentCommand & 0xFF00)
                {
                    default:
                        scheduleRedraw();
                        return;
                    case 34816:
                    {
                        StockRequest request = this.marketSession.listTable;
                        // A block list resends its last encoded request. Command 87 is sent only
                        // when a request existed and send returned true; with no last request
                        // nothing is sent.
                        if (request.lastRequest != null ? request.connection.send(StockRequest.encode(request.lastRequest), 0) : resent) ActivityBridge.sendCommand(87);
                        scheduleRedraw();
                        return;
                    }
                    // Every other quote screen refreshes its selection through the session.
                    case 28672:
                    case 33792:
                    case 35072:
                    case 36608:
                        this.marketSession.refreshSelection(true);
                        scheduleRedraw();
                        return;
                }
            case 416:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteGoUp.class);
                break;
            case 417:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteGprs.class);
                break;
            case 418:
                JMarketView.currentInstance.startActivityAndFinish(JQuoteSystemState.class);

                break;
            case 419:
            {
                Uri uri = Uri.parse("http://www.quote-help.example/");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                JMarketView.currentInstance.startActivity(it);

                break;
            }
            // Token management. The confirm label is 申请令牌 only when the token is exactly empty and
            // 保存 otherwise, so a token of spaces shows the guide below with 保存.
            case 420:
            {
                String str = "保存";
                if (TradeConfig.tradeToken.equals("")) str = "申请令牌";
                // With tokens disabled, a message is shown and the method returns before the final
                // redraw.
                if (TradeConfig.tokenEnabled == false) {
                    ActivityBridge.sendMessage("您尚未开通此功能，请向您开户的期货公司咨询！");
                    return;
                }
                // A blank token first shows the usage guide. Its confirm listener carries the
                // chosen label on to the next step.
                if (TradeConfig.tradeToken.trim().equals(""))
                {
                    BusyIndicator.refresh();
                    new AlertDialog.Builder(ctx).setIcon(null).
                            setTitle("交易令牌说明").setMessage(TradeConfig.tokenUsageGuide(JMain.appName)).
                            setNegativeButton("确定", new TokenGuideConfirmListener(this, ctx, str)).
                            setPositiveButton("返回", new TokenGuideBackListener(this)).show();
                }
                else if (TradeConfig.tradeClient.settings.tradePassword.equals(""))
                {
                    ActivityBridge.sendMessage("您已申请过交易令牌，请输入您的令牌号");
                    showTokenDialog(ctx, str);
                }
                else if (TradeConfig.tradeClient.settings.tradePassword.equals(TradeConfig.tradeToken) == true){
                    ActivityBridge.sendMessage("您已申请过交易令牌，不需要再申请");
                }
                else
                {
                    // A stored password that differs from the token is cleared and saved before
                    // the entry dialog opens again.
                    TradeConfig.tradeClient.settings.tradePassword = "";
                    TradeConfig.tradeClient.settings.save();
                    ActivityBridge.sendMessage("您已申请过交易令牌，请输入您的令牌号");
                    showTokenDialog(ctx, str);
                }break;
            }
            // The product notice is shown only when the session holds non-empty text.
            case 421:
                if (!this.marketSession.noticeText.equals(""))
                    JMarketView.currentInstance.showNotice(ctx, this.marketSession.noticeText);
                else ActivityBridge.sendMessage("暂时没有产品通告！");
                break;
            case 422:
                JMarketView.currentInstance.startActivityAndFinish(JProductAbout.class);
                break;
            // Move the selected watch-list item up or down.
            case 410:
                this.marketSession.moveSelectionUp();
                break;
            case 411:
                this.marketSession.moveSelectionDown();
                break;
            // Pending work is cleared before the column setup page opens with the session's
            // refresh mode.
            case 412:
                this.marketSession.runScheduledTask();
                JMarketView.currentInstance.openPageWithType(JQuoteTaxisTitleSetUp.class, this.marketSession.getRefreshMode());
                break;
            // The screen commands themselves can also appear as menu entries; each one opens its
            // screen.
            case 28672:
                handleMenuItem(0);
                break;
            case 33792:
                ActivityBridge.sendCommand(86);
                openDetailView();
                break;
            case 35072:
                ActivityBridge.sendCommand(86);
                openKlineView(ChartConfig.period);
                break;
            // Opens the code search dialog.
            case 500:
                showCodeEntryDialog();
                break;
            case 414:
                goBack();
                break;
            case 36608:
            {
                // The view being left is remembered in previousMode before currentCommand is
                // overwritten, so goBack can return to it.
                ActivityBridge.sendCommand(86);
                previousMode=this.marketSession.currentCommand & 0xFF00;
                this.marketSession.runScheduledTask();
                if(((this.marketSession.currentCommand & 0xFF00)==34816)||((this.marketSession.currentCommand & 0xFF00)==28672))this.marketSession.currentRecord=null;
                // The detail request is sent before currentCommand becomes 36608, and command 86
                // is sent again only when the request returned true.
                boolean requested=this.marketSession.requestDetail();
                this.marketSession.currentCommand = 36608 ;
                if (this.tickView == null) {this.tickView = new QuoteSession(this.marketSession, this);}
                else {this.tickView.refresh(); }
                // Tick rows are reloaded when a tick loader exists.
                if (this.marketSession.tickLoader != null) {
                    this.marketSession.tickLoader.reload();
                }
                if (requested){ActivityBridge.sendCommand(86);}
                break;
            }
            // Opens the block menu.
            case 499:
                showBlockMenu();
                break;
            case 423:
                openTrade();
                break;
            // The quote view is shown before the news page opens.
            case 415:
                JMarketView.currentInstance.showQuoteView();
                openNewsTitle();
                break;

        }
        scheduleRedraw();
    }
    /**
     * Icons parallel to getMenuCommands, by the same command and page checks.
     */
    public final int[] getMenuIcons()
    {
        int[] icons = null;
        switch (marketSession.currentCommand & 0xFF00)
        {
            default:
                break;
            case 28672:
            case 34816:
                if ((this.pageView.market.currentCommand & 0xFF00) == 28672)
                {
                    icons = new int[] { R.drawable.icon_menu_refresh,R.drawable.icon_menu_search,R.drawable.icon_menu_delete_sel,R.drawable.icon_menu_up, R.drawable.icon_menu_price, R.drawable.icon_menu_news,R.drawable.icon_menu_rise, R.drawable.icon_menu_down};
                }
                else{
                    icons = new int[] { R.drawable.icon_menu_refresh,R.drawable.icon_menu_search,R.drawable.icon_menu_add_sel, R.drawable.icon_menu_price, R.drawable.icon_menu_news,R.drawable.icon_menu_rise };
                }
                break;
            case 33792:
                icons = new int[] { R.drawable.icon_menu_refresh,R.drawable.icon_menu_search,R.drawable.icon_menu_add_sel, R.drawable.icon_menu_price, R.drawable.icon_menu_news, R.drawable.icon_menu_trade };
                break;
            case 35072:
                icons = ChartView.getMenuIcons();
                break;
            case 36608:
                icons=   new int[] { R.drawable.icon_menu_refresh,R.drawable.icon_menu_search,R.drawable.icon_menu_add_sel, R.drawable.icon_menu_news };
                break;

        }
        // The fallback is eight system icons, matching the eight commands and eight labels of the
        // default menu.
        if (icons == null) icons = new int[] { R.drawable.icon_menu_update,R.drawable.icon_menu_flow, R.drawable.icon_menu_system,R.drawable.icon_menu_help, R.drawable.icon_menu_token, R.drawable.icon_menu_announce, R.drawable.icon_menu_about,R.drawable.icon_menu_exit };
        return icons;
    }

    /**
     * Labels parallel to getMenuCommands and getMenuIcons, chosen by the same checks.
     */
    public final String[] getMenuLabels()
    {
        String[] labels = null;
        switch (this.marketSession.currentCommand & 0xFF00)
        {
            default:
                break;
            case 28672:
            case 34816:
                if ((this.pageView.market.currentCommand & 0xFF00) == 28672)
                {
                    labels = new String[] { "刷新行情","商品搜索", "删除自选", "上移自选","成交明细", "资讯", "抬头设置","下移自选" };
                }
                else{
                    labels = new String[] {"刷新行情","商品搜索", "添加自选", "成交明细", "资讯", "抬头设置" };}
                break;
            case 33792:
                labels = new String[] { "刷新行情","商品搜索", "添加自选", "成交明细", "资讯", "交易"};
                break;
            case 35072:
                labels = ChartView.getMenuTitles();
                break;
            case 36608:
                labels = new String[] { "刷新行情","商品搜索", "添加自选", "资讯"};

                break;
        }
        if (labels == null) labels = new String[] {"软件升级", "流量统计", "系统状态","帮助说明", "令牌管理", "产品通告", "关于", "退出系统" };
        return labels;
    }
    /**
     * Returns from the news page. The activity bridge points at the market view again, view mode 2
     * is set, the command saved by openNewsTitle comes back, the active request id is cleared, and
     * the bottom buttons are rebuilt for that command.
     */
    public final void restoreLastView()
    {
        ActivityBridge.activity = JMarketView.currentInstance;
        JMarketView.viewMode = 2;
        this.marketSession.currentCommand = lastMode;
        TradeConfig.activeRequestId = 0;
        JMarketView.currentInstance.hideBottomButtons();
        JMarketView.currentInstance.updateBottomButtons(this.marketSession.currentCommand);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // The first Back press-down is consumed here and never reaches onKeyDown. Repeated
            // Back presses and the Back release still go through the normal dispatch.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) handled = true;
            else handled = super.dispatchKeyEvent(event);
        }
        else handled = super.dispatchKeyEvent(event);

        return handled;
    }

    /**
     * Home screen. It sets the app name as title, clears the active request id, sets command 36864
     * and view mode 1, rebuilds the menu view and updates the bottom buttons for the new command.
     */
    public final void resetToHome()
    {
        JMarketView.currentInstance.setTitle(getResources().getString(R.string.app_name));
        TradeConfig.activeRequestId = 0;
        this.marketSession.currentCommand = 36864;
        JMarketView.viewMode = 1;
        JMarketView.currentInstance.setupMenuView();
        refreshTitle();
    }

    public final void refreshTitle() {
        JMarketView.currentInstance.updateBottomButtons(this.marketSession.currentCommand);
    }

    /**
     * Posts refreshTask to postHandler instead of drawing at once, so callers on the UI thread
     * return before the repaint.
     */
    public final void scheduleRedraw()
    {
        this.postHandler.post(this.refreshTask);
    }

    /**
     * Back navigation for every screen. It refreshes the busy indicator, leaves the current screen
     * by command, and always requests a redraw and returns true.
     */
    public final boolean goBack()
    {
        boolean bool = true;
        BusyIndicator.refresh();
        switch (this.marketSession.currentCommand & 0xFF00)
        {
            default:
                resetToHome();
                break;
            // Leaving a list goes home and resets the session's stock key, the table's data and
            // its page index and offset, so the next list opens from the start.
            case 28672:
            case 34816:
                this.marketSession.runScheduledTask();
                resetToHome();
                this.marketSession.setStockKey(null);
                this.marketSession.listTable.release();
                this.marketSession.listTable.pageIndex = 0;
                this.marketSession.listTable.pageOffset = 0;
                break;
            // Leaving a chart stops the minute timer when one exists, then returns to the list
            // recorded in listTable.mode through applyPendingLoad.
            case 33792:
            case 35072:
                if (this.marketSession.minuteLoader != null) this.marketSession.minuteLoader.stopTimer();
                applyPendingLoad();
                if (this.klineView != null) this.marketSession.klineLoader.quoteMode = false;
                break;
            case 36608:
                // return to the view that was open before the trade details
                switch (previousMode) {
                    case 28672:
                        handleMenuItem(0);
                        break;
                    case 33792:
                        openDetailView();
                        break;
                    case 34816:
                        this.openBlockView(currentBlock,false);
                        break;
                    case 35072:
                        openKlineView(ChartConfig.period);

                        break;
                }
                // Bottom buttons follow previousMode even when it matches none of the cases above.
                JMarketView.currentInstance.updateBottomButtons(previousMode);

                break;
        }
        scheduleRedraw();
        return bool;
    }

    /**
     * Reopens the list the charts were entered from, chosen by listTable.mode. It returns true
     * only when a paged block request was sent.
     */
    public final boolean applyPendingLoad()
    {
        boolean bool = false;
        // Mode 0 is the watch list, reopened without resetting its page.
        if (this.marketSession.listTable.mode == 0)
        {
            this.marketSession.listTable.mode = 0;
            openWatchList(false);
        }
        else if (this.marketSession.listTable.mode == 1)
        {
            if (this.marketSession.listTable.paged)
            {
                this.marketSession.runScheduledTask();
                this.marketSession.currentCommand = 34816;
                if (this.pageView == null) this.pageView = new PagedQuoteController(this.marketSession, this);
                this.pageView.refreshMode();
                // Paged block list: the request starts at pageIndex * pageSize. For example, page
                // 2 with a page size of 20 starts at row 40, with the saved sort key, order and
                // code type.
                bool = this.marketSession.requestPage(this.marketSession.pendingSelection, this.marketSession.lastCodeType, ( byte ) this.marketSession.listTable.sortKey, this.marketSession.listTable.sortOrder, this.marketSession.listTable.pageIndex * Constants.pageSize, Constants.requestCount);
            }
            else
            {
                // An unpaged block list reopens pendingBlock, keeping its page.
                openBlockView(this.marketSession.pendingBlock, false);
            }
        }
        else
        {

            // Any other mode sets the block-list command before clearing pending work, then
            // resends the list subscription.
            this.marketSession.currentCommand = 34816;
            this.marketSession.runScheduledTask();
            if (this.pageView == null) this.pageView = new PagedQuoteController(this.marketSession, this);
            this.pageView.sendSubscription();
        }
        return bool;
    }

    /**
     * Builds the code search dialog from scratch on each call. It reloads the resource arrays,
     * rebinds every keypad field, and sends the typed code to QueryCodeDialogListener when 查询 is
     * pressed.
     */
    public final void showCodeEntryDialog()
    {
        this.mLayoutInflater = LayoutInflater.from(this.context);
        this.enterCodeLayout = ((LinearLayout)this.mLayoutInflater.inflate(R.layout.layout_enter_code_dialog, null));
        LinearLayout dialogLayout = this.enterCodeLayout;
        // Each new search starts with code type 1.
        codeType= 1;
        this.shanghai = getResources().getStringArray(R.array.shanghai);
        this.dalian = getResources().getStringArray(R.array.dalian);
        this.zhengzhou = getResources().getStringArray(R.array.zhengzhou);
        this.zhongjin = getResources().getStringArray(R.array.zhongjin);
        this.sh= this.getResources().getStringArray(R.array.sh);
        this.dl= this.getResources().getStringArray(R.array.dl);
        this.zz= this.getResources().getStringArray(R.array.zz);
        this.zj= this.getResources().getStringArray(R.array.zj);
        this.listAdapter= new QuoteListAdapter(this,this.context, this.shanghai);

        this.listblock=((HorizontialListView)dialogLayout.findViewById(R.id.listblock));
        this.listblock.setAdapter(this.listAdapter);
        this.listblock.setOnItemClickListener(new QuoteItemClickListener(this));

        this.codeEdit = ((EditText)dialogLayout.findViewById(R.id.username_edit));
        // Input type 0 stops the soft keyboard from opening, so the code is entered only through
        // the dialog's keypad.
        this.codeEdit.setInputType(0);
        this.TableLayout01 = ((TableLayout)dialogLayout.findViewById(R.id.TableLayout01));
        this.TableLayout02 = ((TableLayout)dialogLayout.findViewById(R.id.TableLayout02));
        this.TableLayout03= ((TableLayout)dialogLayout.findViewById(R.id.TableLayout03));
        this.Btn00 = ((Button)dialogLayout.findViewById(R.id.Btn0));
        this.Btn10 = ((Button)dialogLayout.findViewById(R.id.Btn1));
        this.Btn20 = ((Button)dialogLayout.findViewById(R.id.Btn2));
        this.Btn30 = ((Button)dialogLayout.findViewById(R.id.Btn3));
        this.Btn40 = ((Button)dialogLayout.findViewById(R.id.Btn4));
        this.Btn50 = ((Button)dialogLayout.findViewById(R.id.Btn5));
        this.Btn60 = ((Button)dialogLayout.findViewById(R.id.Btn6));
        this.Btn70 = ((Button)dialogLayout.findViewById(R.id.Btn7));
        this.Btn80 = ((Button)dialogLayout.findViewById(R.id.Btn8));
        this.Btn90 = ((Button)dialogLayout.findViewById(R.id.Btn9));
        this.Btn040 = ((Button)dialogLayout.findViewById(R.id.Btn04));
        this.BtnDian = ((Button)dialogLayout.findViewById(R.id.Btndian));
        this.Btncancel = ((Button)dialogLayout.findViewById(R.id.Btncancel));
        this.Btndel = ((Button)dialogLayout.findViewById(R.id.Btndel));
        this.Btnsh = ((Button)dialogLayout.findViewById(R.id.Btnsh));
        this.Btndl = ((Button)dialogLayout.findViewById(R.id.Btndl));
        this.Btnzz = ((Button)dialogLayout.findViewById(R.id.Btnzz));
        this.Btnzj = ((Button)dialogLayout.findViewById(R.id.Btnzj));
        this.Btnzimu = ((Button)dialogLayout.findViewById(R.id.Btnzimu));
        this.Btnzimu.setOnClickListener(this.buttonClickListener);
        this.Btn00001 = ((Button)dialogLayout.findViewById(R.id.Btn03));
        this.Btnsh.setOnClickListener(this.buttonClickListener);
        this.Btndl.setOnClickListener(this.buttonClickListener);
        this.Btnzz.setOnClickListener(this.buttonClickListener);
        this.Btnzj.setOnClickListener(this.buttonClickListener);
        this.Btn00.setOnClickListener(this.buttonClickListener);
        this.Btn10.setOnClickListener(this.buttonClickListener);
        this.Btn20.setOnClickListener(this.buttonClickListener);
        this.Btn30.setOnClickListener(this.buttonClickListener);
        this.Btn40.setOnClickListener(this.buttonClickListener);
        this.Btn50.setOnClickListener(this.buttonClickListener);
        this.Btn60.setOnClickListener(this.buttonClickListener);
        this.Btn70.setOnClickListener(this.buttonClickListener);
        this.Btn80.setOnClickListener(this.buttonClickListener);
        this.Btn90.setOnClickListener(this.buttonClickListener);
        this.Btn040.setOnClickListener(this.buttonClickListener);
        this.Btn00001.setOnClickListener(this.buttonClickListener);
        this.Btncancel.setOnClickListener(this.buttonClickListener);
        this.BtnDian.setOnClickListener(this.buttonClickListener);
        this.Btndel.setOnClickListener(this.buttonClickListener);
        this.BtnA = ((Button)dialogLayout.findViewById(R.id.ABtn));
        this.BtnB = ((Button)dialogLayout.findViewById(R.id.BBtn));
        this.BtnC= ((Button)dialogLayout.findViewById(R.id.CBtn));
        this.BtnD = ((Button)dialogLayout.findViewById(R.id.DBtn));
        this.BtnE = ((Button)dialogLayout.findViewById(R.id.EBtn));
        this.BtnF= ((Button)dialogLayout.findViewById(R.id.FBtn));
        this.BtnG = ((Button)dialogLayout.findViewById(R.id.GBtn));
        this.BtnH = ((Button)dialogLayout.findViewById(R.id.HBtn));
        this.BtnI = ((Button)dialogLayout.findViewById(R.id.IBtn));
        this.BtnJ = ((Button)dialogLayout.findViewById(R.id.JBtn));
        this.BtnK = ((Button)dialogLayout.findViewById(R.id.KBtn));
        this.BtnL = ((Button)dialogLayout.findViewById(R.id.LBtn));
        this.BtnM = ((Button)dialogLayout.findViewById(R.id.MBtn));
        this.BtnN = ((Button)dialogLayout.findViewById(R.id.NBtn));
        this.BtnO = ((Button)dialogLayout.findViewById(R.id.OBtn));
        this.BtnP = ((Button)dialogLayout.findViewById(R.id.PBtn));
        this.BtnQ = ((Button)dialogLayout.findViewById(R.id.QBtn));
        this.BtnR = ((Button)dialogLayout.findViewById(R.id.RBtn));
        this.BtnS = ((Button)dialogLayout.findViewById(R.id.SBtn));
        this.TBtn = ((Button)dialogLayout.findViewById(R.id.TBtn));
        this.UBtn = ((Button)dialogLayout.findViewById(R.id.UBtn));
        this.VBtn = ((Button)dialogLayout.findViewById(R.id.VBtn));
        this.WBtn = ((Button)dialogLayout.findViewById(R.id.WBtn));
        this.XBtn = ((Button)dialogLayout.findViewById(R.id.XBtn));
        this.YBtn = ((Button)dialogLayout.findViewById(R.id.YBtn));
        this.ZBtn = ((Button)dialogLayout.findViewById(R.id.ZBtn));
        this.deleteBtn = ((Button)dialogLayout.findViewById(R.id.deleteBtn));
        this.cancelBtn = ((Button)dialogLayout.findViewById(R.id.cancelBtn));
        this.TABtn = ((Button)dialogLayout.findViewById(R.id.numberBtn));
        this.TABtn.setOnClickListener(this.buttonClickListener);
        this.BtnA.setOnClickListener(this.buttonClickListener);
        this.BtnB.setOnClickListener(this.buttonClickListener);
        this.BtnC.setOnClickListener(this.buttonClickListener);
        this.BtnD.setOnClickListener(this.buttonClickListener);
        this.BtnE.setOnClickListener(this.buttonClickListener);
        this.BtnF.setOnClickListener(this.buttonClickListener);
        this.BtnG.setOnClickListener(this.buttonClickListener);
        this.BtnH.setOnClickListener(this.buttonClickListener);
        this.BtnI.setOnClickListener(this.buttonClickListener);
        this.BtnJ.setOnClickListener(this.buttonClickListener);
        this.BtnK.setOnClickListener(this.buttonClickListener);
        this.BtnL.setOnClickListener(this.buttonClickListener);
        this.BtnM.setOnClickListener(this.buttonClickListener);
        this.BtnN.setOnClickListener(this.buttonClickListener);
        this.BtnO.setOnClickListener(this.buttonClickListener);
        this.BtnP.setOnClickListener(this.buttonClickListener);
        this.BtnQ.setOnClickListener(this.buttonClickListener);
        this.BtnR.setOnClickListener(this.buttonClickListener);
        this.BtnS.setOnClickListener(this.buttonClickListener);
        this.TBtn.setOnClickListener(this.buttonClickListener);
        this.UBtn.setOnClickListener(this.buttonClickListener);
        this.VBtn.setOnClickListener(this.buttonClickListener);
        this.WBtn.setOnClickListener(this.buttonClickListener);
        this.XBtn.setOnClickListener(this.buttonClickListener);
        this.YBtn.setOnClickListener(this.buttonClickListener);
        this.ZBtn.setOnClickListener(this.buttonClickListener);
        this.deleteBtn.setOnClickListener(this.buttonClickListener);
        this.cancelBtn.setOnClickListener(this.buttonClickListener);
        AlertDialog codeDialog = new AlertDialog.Builder(this.context).setTitle("代码查询").setIcon(null).setView(this.enterCodeLayout).setPositiveButton("查询", new QueryCodeDialogListener(this)).setNegativeButton("返回", new CodeDialogBackListener(this)).create();
        codeDialog.show();
    }
    /**
     * Field initializers run before the constructor body, so this shared listener exists before
     * any dialog binds it.
     */
    private QuoteKeypadClickListener buttonClickListener = new QuoteKeypadClickListener(this);

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is kept in a field for the current draw pass.
        this.canvas = canvas;
        try {
            super.onDraw(this.canvas);

            // Only view mode 2 draws a quote screen; other modes draw just the base view.
            switch (JMarketView.viewMode) {
                default:
                    break;
                case 2:
                    Canvas drawCanvas = this.canvas;
                    Paint drawPaint = this.paint;
                    QuoteSession session;

                    switch (this.marketSession.currentCommand & 0xFF00)
                    {
                        case 28672:
                        case 34816:
                            // A missing sub-view is built here, so a redraw after a command change
                            // still has something to paint.
                            if (this.pageView == null) {
                                this.pageView = new PagedQuoteController(this.marketSession, this);
                            }
                            this.pageView.draw(drawCanvas, drawPaint);
                            break;
                        case 33792:
                            if (this.detailView == null) {
                                this.detailView = new MarketChart(this.marketSession, this);
                            }
                            this.detailView.draw(drawCanvas, drawPaint);
                            break;
                        case 35072:
                            if (this.klineView == null) {
                                this.klineView = new ChartView(this.marketSession, this);
                                this.klineView.resetView();
                            }
                            this.klineView.onDraw(drawCanvas, drawPaint);
                            break;
                        case 36608:

                            // Trade-details title and table. Any exception in this block is logged
                            // through Tracker, so the rest of the frame is not lost.
                            session = this.tickView;
                            try {
                                // The title is the record name, followed by two spaces and
                                // first/second from the tick rows. When tickLoader is null
                                // the title is set and drawing stops there.
                                if (session.socket.currentRecord.name != null) {
                                    session.buffer.delete(0, session.buffer.length());
                                    session.buffer.append(AccountKeys.format(session.socket.currentRecord.name));
                                    if (session.socket.tickLoader != null) {
                                        session.buffer.append("  ");
                                        CellText cellText = new CellText();
                                        cellText.setCode(session.socket.tickLoader.lastValue);
                                        session.buffer.append(AccountKeys.format(cellText.first));
                                        session.buffer.append("/");
                                        session.buffer.append(AccountKeys.format(cellText.second));
                                    }
                                    else {
                                        // This break leaves the command switch, so no table is
                                        // drawn when there is no tick loader.
                                        JMarketView.currentInstance.setTitle(session.buffer);
                                        break;
                                    }
                                }
                                JMarketView.currentInstance.setTitle(session.buffer);

                                // The tick table draws only when the loader holds one.
                                if (session.socket.tickLoader.getTable() != null) {
                                    session.socket.tickLoader.getTable().draw(drawCanvas, drawPaint);   //成交明细
                                }
                            }
                            catch (Exception e)
                            {
                                Tracker.error("XXXXXXXXXX :自定义错误处理,异常处理逻辑@@@@@@ ", e);
                            }
                    }
            }

        }
        catch (Exception e) {
            // Any other drawing exception is printed and the frame ends.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (  JMarketView.viewMode )  {
            default:
                break;
            case 2:

                // Keys reach onKeyCode only in view mode 2. The result is then whatever
                // View.onKeyDown returns.
                onKeyCode(keyCode);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false, so the touch is not consumed by this listener.
        event.getAction();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are cut to whole pixels before they are handed to the sub-views.
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Sub-views receive the touches only in mode 2.
        switch (event.getAction()) {
            default:
                break;
            // Press: lists and the K-line get onPress, and the detail chart gets onTouch.
            case MotionEvent.ACTION_DOWN:
                switch (JMarketView.viewMode) {
                    default:
                        break;
                    case 2:
                        switch (this.marketSession.currentCommand & 0xFF00) {
                            default:
                                break;
                            case 28672:
                            case 34816:
                                this.pageView.onPress(x, y);
                                break;
                            case 33792:
                                this.detailView.onTouch(x, y);
                                break;
                            case 35072:
                                this.klineView.onPress(x, y);
                                break;
                        }
                        break;
                } break;
            // Release: lists get onRelease and the K-line gets onClick. The detail chart takes no
            // release.
            case MotionEvent.ACTION_UP:
                switch (JMarketView.viewMode) {
                    default:
                        break;
                    case 2:
                        switch (this.marketSession.currentCommand & 0xFF00) {
                            default:
                                break;
                            case 28672:
                            case 34816:
                                this.pageView.onRelease(x, y);
                                break;
                            case 35072:
                                this.klineView.onClick(x, y);
                                break;
                        }
                        break;
                } break;
            // Move: lists and the K-line track the finger, and the detail chart gets onTouch
            // again.
            case MotionEvent.ACTION_MOVE:
                switch (JMarketView.viewMode) {
                    default:
                        break;
                    case 2:
                        switch (this.marketSession.currentCommand & 0xFF00) {
                            default:
                                break;
                            case 28672:
                            case 34816:
                                this.pageView.onMove(x, y);
                                break;
                            case 33792:
                                this.detailView.onTouch(x, y);
                                break;
                            case 35072:
                                this.klineView.onMove(x, y);
                                break;
                        }
                        break;
                } break;
        }

        // Every touch event, in any mode, requests a redraw before the base view handles it.
        scheduleRedraw();
        return super.onTouchEvent(event);
    }
}
