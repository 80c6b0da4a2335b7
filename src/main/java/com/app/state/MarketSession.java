package com.app.state;

import android.content.SharedPreferences;

import com.app.state.model.StockQuote;
import com.app.state.model.MessageHeader;
import com.app.state.model.PacketHeader;
import com.app.state.model.QueryRange;
import com.app.state.model.QuoteRecord;
import com.app.state.model.RequestBuilder;
import com.app.state.model.StockKey;
import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.app.state.model.MarketBlock;
import com.app.state.model.StockRegistry;
import com.app.state.protocol.ConfigItem;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;
import com.net.OutgoingRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * The quote session: owns the auth connection and the quote connection, the list table, the tick
 * table, the minute chart, the K-line and the news loaders, keeps what the auth reply brought
 * (servers, blocks, notices, version), encodes the quote requests (see PROTOCOL.md) and hands
 * each incoming packet to the loader that reads it.
 */
public final class MarketSession {
    /** The newest session. */
    public static MarketSession instance;

    /** Milliseconds between heartbeats and between cache cleanings. */
    static long heartbeatPeriod = 30000L;
    static long cleanPeriod = 600000L;

    public String userName = "";
    /** The account's validity text of the auth reply (系统状态's 有效期). */
    public String validity = "";
    public String password = "";

    /** View group (high byte) of the screen shown; see engine.md 2.4. */
    public int currentCommand = 0x9000;
    /** The reply command the list table waits for. */
    public int pendingCommand;

    public QuoteRecord currentRecord;
    public StockQuote pendingRecord;
    /** The watch list (QuoteRecord). */
    public Vector cachedRecords = new Vector();
    public boolean recordsChanged;
    public QuoteRecord selectedItem;
    public boolean cellsPrepared;
    public boolean cacheDisabled;
    public byte lastMarket;
    public short lastCodeType;
    public short lastCode;
    public int pageStart;
    public int nameIndex;
    public String selectionName = "";
    public byte pendingSelection;
    public int pendingBlock;
    public boolean autoRefresh = true;
    public int pollCount;
    public boolean loggedIn;
    public int dataType;
    public int pendingFlag;

    public MarketBlock[] blocks = new MarketBlock[0];
    public ConfigItem[] servers = new ConfigItem[0];
    public ConfigItem[] qtRecords = servers;
    public String[] recordNames = new String[0];
    public String[] recordTypes = new String[0];
    public String[] recordCodes = new String[0];
    public String url = "";
    public String noticeText = "";
    public String[] groupList = new String[0];
    public String statusText = "0";
    public String versionText = "";
    public String pendingCode = "";

    public final QuoteTable listTable;
    public final QuoteTable quoteView;
    public final QuoteTableLoader tickLoader;
    public final ChartDataLoader minuteLoader;
    public final KLineLoader klineLoader;
    public final NewsManager newsRequest;
    public final NetworkThread authRequest;
    public final NetworkThread feed;
    public final NetworkThread tokenClient;
    public final NetworkThread loginRequest;
    public final PollingConnection fullFeed;

    private Timer timer;
    private QuoteRecord[] searchHits = new QuoteRecord[0];
    private int serverIndex;
    private int lastKLineType = 10;
    private boolean quoteLoginSent;

    public MarketSession() {
        instance = this;
        listTable = new QuoteTable(this);
        quoteView = listTable;
        tickLoader = new QuoteTableLoader(this);
        minuteLoader = new ChartDataLoader(this);
        klineLoader = new KLineLoader(this);
        newsRequest = new NewsManager(this);
        authRequest = new NetworkThread(this);
        feed = authRequest;
        tokenClient = authRequest;
        loginRequest = authRequest;
        fullFeed = new PollingConnection(this);
        listTable.connection = fullFeed;
        loadRecords();
    }

    // ------------------------------------------------------------------ statics

    /** 1 for settle-based (futures) market categories. */
    public static int isMarketCode(int category) {
        switch (category) {
        case 0:
        case 5:
        case 8:
        case 9:
        case 11:
            return 1;
        default:
            return 0;
        }
    }

    public static int priceMode(int priceType) {
        return priceType == 1 ? 1 : 0;
    }

    public static int marketClassOf(int category) {
        return isMarketCode(category);
    }

    // ------------------------------------------------------------------ auth

    private static String text(byte[] bytes, int offset, int length) {
        try {
            return new String(bytes, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, offset, length);
        }
    }

    /** Splits a text body into groups of key=value pairs (PROTOCOL.md §0). */
    static Hashtable[] parseText(String body) {
        String[] groups = split(body, '\u0002');
        Hashtable[] out = new Hashtable[groups.length];
        for (int g = 0; g < groups.length; g++) {
            out[g] = new Hashtable();
            String[] pairs = split(groups[g], '\u0001');
            for (int p = 0; p < pairs.length; p++) {
                int eq = pairs[p].indexOf('=');
                if (eq > 0) {
                    out[g].put(pairs[p].substring(0, eq), pairs[p].substring(eq + 1));
                }
            }
        }
        return out;
    }

    private static String[] split(String s, char sep) {
        Vector parts = new Vector();
        int from = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == sep) {
                parts.addElement(s.substring(from, i));
                from = i + 1;
            }
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    private static String value(Hashtable group, String key) {
        String v = (String) group.get(key);
        return v == null ? "" : v;
    }

    private static int number(Hashtable group, String key) {
        String v = value(group, key).trim();
        return v.length() == 0 ? 0 : Integer.parseInt(v);
    }

    /** Parses the auth server's reply (login or token), stores it, and tells the login screen. */
    public final void handleUpdateResponse(byte[] body, MessageHeader header) {
        Hashtable[] groups = parseText(text(body, 0, body.length));
        Hashtable page = groups[0];
        int ret = number(page, "Ret");
        String msg = value(page, "Msg");
        if (number(page, "Ty") == 4) {
            if (ret != 0) { // a refused token is not kept, so 令牌管理 offers to apply again
                TradeConfig.tradeToken = TradeConfig.tradeClient.settings.tradePassword = "";
                TradeConfig.tradeClient.settings.save();
            }
            ActivityBridge.sendMessage(msg.length() > 0 ? msg : ret == 0 ? "令牌设置成功" : "令牌设置失败");
            return;
        }
        if (page.get("Tm") != null) {
            ServerTime.current = number(page, "Tm");
        }
        versionText = TradeConfig.latestVersion = value(page, "Ver");
        statusText = page.get("Up") == null ? "0" : value(page, "Up");
        url = TradeConfig.upgradeUrl = value(page, "Url");
        noticeText = value(page, "Notice");
        if (ret == 2) {
            authRequest.cancel();
            ActivityBridge.sendMessageWithCode(msg, 2);
            return;
        }
        if (ret != 0) {
            authRequest.cancel();
            ActivityBridge.sendMessageWithCode(msg, 37);
            return;
        }
        validity = page.get("Valid") != null ? value(page, "Valid") : userName;
        TradeConfig.tokenEnabled = number(page, "TkOn") == 1; // 令牌管理: offered, and the token on file
        TradeConfig.tradeToken = value(page, "Tk");
        Vector qt = new Vector(), td = new Vector(), bk = new Vector(), gn = new Vector();
        StockRegistry.getInstance().clear();
        for (int g = 1; g < groups.length; g++) {
            Hashtable item = groups[g];
            String kind = value(item, "It");
            if (kind.equals("QT")) {
                qt.addElement(new ConfigItem(value(item, "Name"), value(item, "Addr"), value(item, "Srv")));
            } else if (kind.equals("TD")) {
                td.addElement(item);
            } else if (kind.equals("BK")) {
                MarketBlock block = new MarketBlock(value(item, "Name"), (short) number(item, "Type"));
                block.market = (short) number(item, "Mk");
                bk.addElement(block);
            } else if (kind.equals("GN")) {
                gn.addElement(value(item, "Text"));
            } else if (kind.equals("MK")) {
                String[] ses = split(value(item, "Ses"), ';');
                StockInfo.Period[] periods = new StockInfo.Period[ses.length];
                for (int i = 0; i < ses.length; i++) {
                    int dash = ses[i].indexOf('-', 1);
                    periods[i] = new StockInfo.Period(Integer.parseInt(ses[i].substring(0, dash).trim()),
                            Integer.parseInt(ses[i].substring(dash + 1).trim()));
                }
                StockInfo info = new StockInfo(number(item, "Id"), number(item, "Cat"), number(item, "Unit"),
                        number(item, "Dec"), number(item, "PT"), number(item, "Open"), periods);
                info.exchange = value(item, "Ex");
                StockRegistry.getInstance().add(info);
            }
        }
        servers = new ConfigItem[qt.size()];
        qt.copyInto(servers);
        qtRecords = servers;
        blocks = new MarketBlock[bk.size()];
        bk.copyInto(blocks);
        groupList = new String[gn.size()];
        gn.copyInto(groupList);
        recordNames = new String[td.size()];
        recordTypes = new String[td.size()];
        recordCodes = new String[td.size()];
        for (int i = 0; i < td.size(); i++) {
            Hashtable item = (Hashtable) td.elementAt(i);
            recordNames[i] = value(item, "Name");
            recordTypes[i] = value(item, "Type");
            recordCodes[i] = value(item, "Code");
        }
        if (body.length > 0 && TradeConfig.tradeClient != null) {
            SharedPreferences.Editor editor = TradeConfig.tradeClient.context
                    .getSharedPreferences(TradeConfig.tradeClient.authInfoStore.prefsName, 0).edit();
            editor.putString("aryAuthInfo", ServiceHub.bytesToString(body));
            editor.putInt("iCompress", 0);
            editor.putInt("iOrgLen", body.length);
            editor.commit();
        }
        // The reply is complete: the auth link is closed without a failure report.
        authRequest.cancel();
        ActivityBridge.sendMessageWithCode(msg, 3);
        if (!TradeConfig.riskAccepted && servers.length > 0) {
            connect(null, 0);
        }
    }

    /** Replays the last stored auth reply (login without the auth server). */
    public final void replayStoredAuth(Object a, Object b) {
        if (TradeConfig.tradeClient == null) {
            return;
        }
        AuthInfoStore store = TradeConfig.tradeClient.authInfoStore;
        store.loadAuthInfo();
        if (store.authInfo != null) {
            handleUpdateResponse(store.authInfo, null);
        }
    }

    /** The market screen's start without the login screen: replay, then the first server. */
    public final void loadSession(Object a, Object b) {
        replayStoredAuth(a, b);
        if (TradeConfig.riskAccepted && servers.length > 0) {
            connect(null, 0);
        }
    }

    // ------------------------------------------------------------------ quote connection

    /** Connects to quote server serverIndex and logs in there. */
    public final void connect(Object unused, int serverIndex) {
        if (servers.length == 0) {
            return;
        }
        this.serverIndex = serverIndex % servers.length;
        TradeConfig.quoteAddress = servers[this.serverIndex].address; // 系统状态's 行情地址
        RequestBuilder login = new RequestBuilder(1);
        login.put("Na", userName);
        login.put("Pa", password);
        quoteLoginSent = false;
        fullFeed.start(new ConfigItem[] {servers[this.serverIndex]}, frame(0x01, 0, login.toBytes()), 0);
    }

    /** Starts the heartbeat and cache timers once the market screen is up. */
    public final void init() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new HeartbeatTask(this), heartbeatPeriod, heartbeatPeriod);
        timer.schedule(new DataCleanTask(this), cleanPeriod, cleanPeriod);
        if (minuteLoader.timer == null) {
            minuteLoader.timer = new Timer();
            minuteLoader.refreshTask = new RefreshTask(minuteLoader);
            minuteLoader.timer.schedule(minuteLoader.refreshTask, 120000L, 1000L);
        }
    }

    /** Stops the timers while the quote link is down. */
    public final void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        minuteLoader.stopTimer();
    }

    /** Drops the cached minute charts that a new session made stale. */
    public final void pauseTasks() {
        minuteLoader.flushPending();
        listTable.refreshOnTick();
    }

    public final void refreshView() {
        ActivityBridge.sendCommand(6);
    }

    /** Sends the heartbeat; counts the ticks for HeartbeatTask. */
    public final void runScheduledTask() {
        pollCount++;
        send(0x05, 0, new byte[0]);
    }

    /** A request frame: the 15-byte header and the body. */
    static OutgoingRequest frame(int command, int sub, byte[] body) {
        final byte[] bytes = PacketHeader.frame(command, sub, body);
        return new OutgoingRequest() {
            @Override
            public byte[] toBytes() {
                return bytes;
            }
        };
    }

    private boolean send(int command, int sub, byte[] body) {
        OutgoingRequest request = frame(command, sub, body);
        if (command == 0x34 || command == 0x35) {
            listTable.lastRequest = request;
        }
        return fullFeed.send(request.toBytes(), 0);
    }

    private static byte[] keyBody(int mode, StockKey[] keys) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            if (mode >= 0) {
                out.writeByte(mode);
                out.writeShort(keys.length);
            }
            for (int i = 0; i < keys.length; i++) {
                keys[i].write(out);
            }
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }

    private static DataInputStream stream(byte[] body) {
        return new DataInputStream(new ByteArrayInputStream(body));
    }

    /** Hands one quote packet to the loader that reads it (engine.md 2.9). */
    public final void handlePacket(byte[] body, PacketHeader header) {
        int command = header.head.command;
        int group = currentCommand & 0xff00;
        switch (command) {
        case 0x01: {
            Hashtable page = parseText(text(body, 0, body.length))[0];
            if (page.get("Tm") != null) {
                ServerTime.current = number(page, "Tm");
            }
            if (number(page, "Ret") != 0) {
                ActivityBridge.sendMessageWithCode(value(page, "Msg"), 85);
                return;
            }
            loggedIn = true;
            if (!quoteLoginSent) {
                quoteLoginSent = true;
                ActivityBridge.sendCommand(36);
            } else { // 重连: the timers run again, the shown view is asked for again and the busy notice goes
                init();
                refreshSelection(true);
                ActivityBridge.sendCommand(87);
            }
            return;
        }
        case 0x06:
            // Another login took this account: the server ends the session.
            loggedIn = false;
            ActivityBridge.sendCommand(80);
            return;
        case 0x05:
            if (body.length >= 4) {
                ServerTime.current = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | (body[3] & 0xff);
            }
            pollCount = 0;
            return;
        case 0x34:
        case 0x35:
            listTable.onPacket(stream(body), header);
            return;
        case 153:
            switch (header.head.subCommand & 0xff00) {
            case 0x8400:
                minuteLoader.handlePacket(stream(body), header);
                break;
            case 0x8900:
                klineLoader.onPacket(stream(body), header);
                break;
            default:
                listTable.onPacket(stream(body), header);
            }
            return;
        case 250:
            if (body.length >= 16) {
                ServerTime.current = (body[12] & 0xff) << 24 | (body[13] & 0xff) << 16 | (body[14] & 0xff) << 8 | (body[15] & 0xff);
            }
            if (group == 0x8400) {
                minuteLoader.handlePacket(stream(body), header);
            } else if (group == 0x8900) {
                klineLoader.onPacket(stream(body), header);
            } else if (group == 0x7000 || group == 0x8800) {
                listTable.onPacket(stream(body), header);
            }
            return;
        case 151:
        case 251:
            tickLoader.parseResponse(stream(body), header);
            return;
        case 152:
            minuteLoader.handlePacket(stream(body), header);
            return;
        case 150:
            klineLoader.onPacket(stream(body), header);
            return;
        case 1000:
        case 1001:
        case 1150:
            newsRequest.onPacket(stream(body), header);
            return;
        case 0x41:
            readSearch(body);
            return;
        default:
            return;
        }
    }

    // ------------------------------------------------------------------ lists

    private byte[] listBody(int market, int codeType, int sortKey, int sortOrder, int start, int count) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(market);
            out.writeShort(codeType);
            out.writeByte(sortKey);
            out.writeByte(sortOrder);
            out.writeInt(start);
            out.writeInt(count);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }

    private boolean requestList(int command, int market, int codeType, int sortKey, int sortOrder, int start, int count) {
        pendingCommand = command;
        pageStart = start;
        return send(command, currentCommand & 0xff00, listBody(market, codeType, sortKey, sortOrder, start, count));
    }

    /** An unsorted page of a block (0x34). */
    public final boolean requestMarketPage(short codeType, byte market, int start, int count) {
        lastCodeType = codeType;
        lastMarket = market;
        return requestList(0x34, market, codeType, 0, 0, start, count);
    }

    /** The current block's unsorted page at the table's page index. */
    public final boolean requestDayData() {
        return requestList(0x34, lastMarket, lastCodeType, 0, 0, listTable.pageIndex * Constants.pageSize, Constants.requestCount);
    }

    /** A sorted page of a block (0x35). */
    public final boolean requestMarketRankPage(byte market, short codeType, byte sortKey, byte sortOrder, int start, int count) {
        lastCodeType = codeType;
        lastMarket = market;
        return requestList(0x35, market, codeType, sortKey, sortOrder, start, count);
    }

    /** A sorted page of the current block (0x35). */
    public final boolean requestRankPage(byte sortKey, byte sortOrder, int start, int count) {
        return requestList(0x35, lastMarket, lastCodeType, sortKey, sortOrder, start, count);
    }

    /** A sorted page, restoring a list after a detail view (0x35). */
    public final boolean requestPage(byte market, short codeType, byte sortKey, byte sortOrder, int start, int count) {
        return requestMarketRankPage(market, codeType, sortKey, sortOrder, start, count);
    }

    /** Opens block blockIndex at the table's page. */
    public final boolean selectRecord(int blockIndex) {
        if (blockIndex < 0 || blockIndex >= blocks.length) {
            return false;
        }
        pendingBlock = blockIndex;
        selectionName = blocks[blockIndex].name;
        nameIndex = blockIndex;
        listTable.mode = 1;
        listTable.paged = false;
        StockInfo market = StockRegistry.getInstance().find(blocks[blockIndex].market);
        listTable.setTableType(market == null ? -1 : market.category); // the columns of its market's category
        return requestMarketPage(blocks[blockIndex].type, (byte) 0, listTable.pageIndex * Constants.pageSize, Constants.requestCount);
    }

    /** Quotes of keys: mode 0 once, mode 1 with pushes afterwards (153). */
    public final boolean sendRequests(StockKey[] keys, int mode) {
        if (keys == null || keys.length == 0) {
            return false;
        }
        int group = currentCommand & 0xff00;
        if (group == 0x7000 || group == 0x8800) {
            pendingCommand = mode == 0 ? 153 : 0; // a subscription's 153 is no list answer, as on a block list
        }
        return send(153, group, keyBody(mode, keys));
    }

    public final boolean registerListeners(StockKey[] keys, int mode) {
        return sendRequests(keys, mode);
    }

    public final boolean requestSnapshot(StockKey[] keys) {
        return sendRequests(keys, 1);
    }

    /** Selects a stock for the next detail view; null clears it. */
    public final void setStockKey(StockKey key) {
        if (key == null) {
            currentRecord = null;
        }
    }

    /** Shows the watch list from its first page. */
    public final void clearSelection() {
        currentCommand = 0x7000;
        if (listTable.setRecords(cachedRecords)) {
            ActivityBridge.sendCommand(86);
        }
    }

    /** Caches the current list page before leaving it. */
    public final void flushSelection() {
        listTable.saveState();
        listTable.requestData();
    }

    /** Asks again for the watch list (or the current list page). */
    public final void refreshSelection(boolean force) {
        if ((currentCommand & 0xff00) == 0x7000) {
            listTable.setRecords(cachedRecords);
        } else if (listTable.lastRequest != null) {
            fullFeed.send(listTable.lastRequest.toBytes(), 0);
        }
    }

    public final void refresh(boolean force) {
        refreshSelection(force);
    }

    /** The record of the focused row, or the current record. */
    private QuoteRecord focusedRecord() {
        if ((currentCommand & 0xff00) == 0x7000 || (currentCommand & 0xff00) == 0x8800) {
            QuoteRecord[] rows = listTable.rows;
            int row = listTable.focusRow - 1;
            if (rows != null && row >= 0 && row < rows.length) {
                QuoteRecord r = new QuoteRecord();
                r.copyFrom(rows[row]);
                return r;
            }
        }
        return currentRecord;
    }

    /** Adds the focused stock to the watch list. */
    public final void addToWatchList() {
        QuoteRecord record = focusedRecord();
        if (record == null) {
            return;
        }
        for (int i = 0; i < cachedRecords.size(); i++) {
            if (((QuoteRecord) cachedRecords.elementAt(i)).sameAs(record)) {
                ActivityBridge.sendMessage("该合约已在自选中！");
                return;
            }
        }
        cachedRecords.addElement(record);
        recordsChanged = true;
        saveRecords();
        ActivityBridge.sendMessage("添加自选成功！");
    }

    public final void addToSelection() {
        addToWatchList();
    }

    private void moveSelection(int step) {
        QuoteRecord record = focusedRecord();
        for (int i = 0; record != null && i < cachedRecords.size(); i++) {
            if (((QuoteRecord) cachedRecords.elementAt(i)).sameAs(record)) {
                int j = i + step;
                if (j >= 0 && j < cachedRecords.size()) {
                    Object other = cachedRecords.elementAt(j);
                    cachedRecords.setElementAt(cachedRecords.elementAt(i), j);
                    cachedRecords.setElementAt(other, i);
                    recordsChanged = true;
                    saveRecords();
                    listTable.reorderRecords(cachedRecords);
                }
                return;
            }
        }
    }

    public final void moveSelectionUp() {
        moveSelection(-1);
    }

    public final void moveSelectionDown() {
        moveSelection(1);
    }

    /** The column-settings kind of the current list (抬头设置's iType), as setTableType groups the table type. */
    public final int getRefreshMode() {
        switch (listTable.tableType) {
        case 8888:
            return 0;
        case 1:
        case 4:
        case 6:
        case 7:
            return 2;
        case 2:
            return 3;
        case 3:
        case 10:
            return 4;
        default:
            return 1;
        }
    }

    /** Keeps the watch list in the preferences. */
    public final void saveRecords() {
        if (TradeConfig.tradeClient == null) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < cachedRecords.size(); i++) {
                QuoteRecord r = (QuoteRecord) cachedRecords.elementAt(i);
                r.key.write(out);
                out.write(r.name);
                out.writeByte(r.decimals);
            }
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        TradeConfig.tradeClient.context.getSharedPreferences("SELFSTOCK129", 0).edit()
                .putString("records", ServiceHub.bytesToString(bytes.toByteArray())).commit();
        recordsChanged = false;
    }

    private void loadRecords() {
        if (TradeConfig.tradeClient == null || TradeConfig.tradeClient.context == null) {
            return;
        }
        String saved = TradeConfig.tradeClient.context.getSharedPreferences("SELFSTOCK129", 0).getString("records", "");
        if (saved.length() == 0) {
            return;
        }
        DataInputStream in = stream(ServiceHub.stringToBytes(saved));
        try {
            while (in.available() >= 27) {
                QuoteRecord r = new QuoteRecord();
                r.read(in);
                cachedRecords.addElement(r);
            }
        } catch (IOException e) {
            // a stored list that ends early keeps what was read
        }
    }

    // ------------------------------------------------------------------ code search

    /** Asks the server for the stocks whose code starts with code. */
    public final void searchCode(String code) {
        pendingCode = code;
        RequestBuilder body = new RequestBuilder(0x41);
        body.put("Code", code);
        send(0x41, 0, body.toBytes());
    }

    private void readSearch(byte[] body) {
        DataInputStream in = stream(body);
        try {
            int n = in.readShort();
            QuoteRecord[] hits = new QuoteRecord[n];
            for (int i = 0; i < n; i++) {
                hits[i] = new QuoteRecord();
                hits[i].read(in);
            }
            searchHits = hits;
        } catch (IOException e) {
            searchHits = new QuoteRecord[0];
        }
        if (searchHits.length == 0) {
            ActivityBridge.sendMessage("没有找到该代码！");
            ActivityBridge.sendCommand(87);
        } else if (searchHits.length == 1) {
            ActivityBridge.sendCommand(83);
        } else {
            ActivityBridge.sendCommand(84);
        }
    }

    public final String[] buildCodeNames() {
        String[] names = new String[searchHits.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = new String(searchHits[i].key.code).trim() + " " + text(searchHits[i].name, 0, searchHits[i].name.length).trim();
        }
        return names;
    }

    /** Makes search hit i the current stock and opens its minute chart. */
    public final void chooseRecord(int index) {
        if (index >= 0 && index < searchHits.length) {
            currentRecord = new QuoteRecord();
            currentRecord.copyFrom(searchHits[index]);
            currentCommand = 0x8400;
            refreshQuote();
        }
    }

    // ------------------------------------------------------------------ charts

    private boolean ensureRecord() {
        QuoteRecord record = focusedRecord();
        if (record == null) {
            return false;
        }
        currentRecord = record;
        return true;
    }

    /** Opens the minute chart of the focused stock: from the cache, else the whole day. */
    public final void refreshQuote() {
        if (!ensureRecord()) {
            return;
        }
        minuteLoader.prepare();
        if (minuteLoader.session != null && !minuteLoader.switchStock(currentRecord)) {
            requestQuote();
        }
    }

    /** Asks for the whole day of the current minute chart. */
    public final void requestQuote() {
        if (minuteLoader.session == null) {
            return;
        }
        requestRange(currentRecord, minuteLoader.startTime, minuteLoader.endTime, 0);
    }

    /** Minute points fromMinute..toMinute (152); flag 1 appends to the series. */
    public final boolean requestRange(QuoteRecord stock, int fromMinute, int toMinute, int flag) {
        if (stock == null) {
            return false;
        }
        QueryRange range = new QueryRange();
        range.type = 0;
        range.anchor = fromMinute;
        range.span = toMinute;
        range.date = ServerTime.current;
        minuteLoader.setRange(range);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            stock.key.write(out);
            out.writeShort(fromMinute);
            out.writeShort(toMinute);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return send(152, flag, bytes.toByteArray());
    }

    /** The trade details of the focused stock (151). */
    public final boolean requestDetail() {
        if (!ensureRecord()) {
            return false;
        }
        tickLoader.addRequest(currentRecord);
        return send(151, 0x8F00, keyBody(-1, new StockKey[] {currentRecord.key}));
    }

    private boolean sendKLine(int type, int anchorTime, int count, int newer) {
        if (klineLoader.request == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            klineLoader.request.key.write(out);
            out.writeShort(type);
            out.writeInt(anchorTime);
            out.writeShort(count);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return send(150, newer, bytes.toByteArray());
    }

    /** Opens the K-line of the focused stock in period: from the cache, else the newest bars. */
    public final boolean requestCodeTrade(int period) {
        if (!ensureRecord()) {
            return false;
        }
        lastKLineType = period;
        currentCommand = 0x8900;
        klineLoader.clear();
        if (klineLoader.loadStock(currentRecord, period)) {
            return true;
        }
        return sendKLine(period, 0, Constants.requestCount * 10, 0);
    }

    /** More bars: older (newer 0) or newer (1) than anchorTime. */
    public final boolean requestKLine(int type, int mode, int anchorTime, int count, int newer) {
        return sendKLine(type, anchorTime, count, newer);
    }

    /** Newer bars of period since fromTime (the K-line cache refresh). */
    public final boolean requestPage(int period, int mode, int fromTime, int toTime, int newer) {
        return sendKLine(period, fromTime, Constants.requestCount * 10, newer);
    }

    public final void setIndicator(int indicator) {
        ChartConfig.indicator = indicator;
        klineLoader.setCycle(indicator);
        ActivityBridge.sendCommand(6);
    }

    public final void setPeriod(int period) {
        ChartConfig.period = period;
        if ((currentCommand & 0xff00) == 0x8900 && period != lastKLineType) {
            requestCodeTrade(period);
        }
    }

    // ------------------------------------------------------------------ news

    public final void requestNews() {
        requestNewsPage(true, 0, 0, 15);
    }

    /** A news page: items beginPos.. of list infoIndex (1001). */
    public final boolean requestNewsPage(boolean fresh, int infoIndex, int beginPos, int count) {
        RequestBuilder body = new RequestBuilder(1001);
        body.put("InfoIndex", String.valueOf(infoIndex));
        body.put("BeginPos", String.valueOf(beginPos));
        body.put("Count", String.valueOf(count));
        return send(1001, 0, body.toBytes());
    }

    // ------------------------------------------------------------------ trade return

    /** Back from a trade screen: the market screen redraws its quote view. */
    public final void initQuoteFlags() {
        ActivityBridge.sendCommand(6);
    }

    public final void resetView() {
        initQuoteFlags();
    }
}
