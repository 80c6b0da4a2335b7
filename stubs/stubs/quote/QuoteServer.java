/*
 * Stand-in for the quote provider's quote server. Not part of the app.
 * Listens on 127.0.0.1:<stub.quote.port> (18861). Framing: 15-byte header (byte version; int length =
 * 15 + body; short command; short sub; int altLength; short reserved), big-endian, every reply echoing the
 * request's sub (PROTOCOL.md section 3). Answers are computed from MarketData (stubs/data/instruments.txt,
 * markets.txt, blocks.txt), NewsData (news.txt) and the accounts file (accounts.txt).
 */
package stubs.quote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Quote login, lists, quotes of keys, pushes, trade details, minute points, K-lines, news and code search. */
final class QuoteServer {

    static final int LOGIN = 0x01;
    static final int HEARTBEAT = 0x05;
    static final int KICKED = 0x06;
    static final int LIST = 0x34;
    static final int LIST_SORTED = 0x35;
    static final int SEARCH = 0x41;
    static final int KLINE = 150;
    static final int DETAIL = 151;
    static final int MINUTES = 152;
    static final int QUOTES = 153;
    static final int PUSH = 250;
    static final int TICK_PUSH = 251;
    static final int NEWS = 1001;
    /** At most this many trades go into one trade-detail reply (the newest): what the app's 成交明细 keeps. */
    static final int MAX_TICKS = 21;
    /** The server sends a heartbeat (0x05) when it has sent nothing for this long. */
    static final long HEARTBEAT_MS = 30_000;

    private final MarketData market;
    private final NewsData news;
    private final Map<String, AuthServer.Account> accounts;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService pusher;
    private volatile boolean running = true;

    QuoteServer(MarketData market, NewsData news, Map<String, AuthServer.Account> accounts, int port, long pushMs)
        throws IOException {
        this.market = market;
        this.news = news;
        this.accounts = accounts;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "stub-quote-accept");
        t.setDaemon(true);
        t.start();
        pusher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread th = new Thread(r, "stub-quote-push");
            th.setDaemon(true);
            return th;
        });
        pusher.scheduleWithFixedDelay(this::pushAll, pushMs, pushMs, TimeUnit.MILLISECONDS);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        running = false;
        pusher.shutdownNow();
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Client c : clients) {
            c.close();
        }
        clients.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Client c = new Client(s);
                clients.add(c);
                Thread t = new Thread(c::serve, "stub-quote-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void pushAll() {
        for (Client c : clients) {
            try {
                c.push();
            } catch (RuntimeException e) {
                c.close();
            }
        }
    }

    /** One connection and what it is subscribed to. */
    private final class Client {
        final Socket socket;
        OutputStream out;
        volatile boolean loggedIn;
        String account = "";
        volatile long lastSent = System.currentTimeMillis();
        /** Records of the last list page and keys of the last 153 request: the keys pushed with 250. */
        List<MarketData.Instrument> listKeys = new ArrayList<>();
        List<MarketData.Instrument> batchKeys = new ArrayList<>();
        final Map<MarketData.Instrument, long[]> pushed = new java.util.concurrent.ConcurrentHashMap<>();
        MarketData.Instrument detail;
        int detailSub;
        int detailStep = -1;
        long detailDay;

        Client(Socket socket) {
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
            clients.remove(this);
        }

        synchronized void send(int command, int sub, byte[] body) {
            try {
                out.write(Wire.quoteFrame(command, sub, body));
                out.flush();
                lastSent = System.currentTimeMillis();
            } catch (IOException e) {
                close();
            }
        }

        void serve() {
            try (Socket s = socket) {
                out = s.getOutputStream();
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (running) {
                    in.readByte();
                    int length = in.readInt();
                    int command = in.readShort() & 0xFFFF;
                    int sub = in.readShort() & 0xFFFF;
                    in.readInt();
                    in.readShort();
                    if (length < 15 || length > (1 << 20)) {
                        return;
                    }
                    byte[] body = new byte[length - 15];
                    in.readFully(body);
                    handle(command, sub, body);
                }
            } catch (EOFException | SocketException e) {
                // client closed
            } catch (IOException | RuntimeException e) {
                // malformed request: drop the connection
            } finally {
                close();
            }
        }

        private void handle(int command, int sub, byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
            switch (command) {
                case LOGIN:
                    login(sub, TextBody.parse(body));
                    return;
                case HEARTBEAT:
                    send(HEARTBEAT, sub, new Wire.Out().i(Wire.packed(market.now())).bytes());
                    return;
                default:
                    break;
            }
            if (!loggedIn) {
                return;
            }
            switch (command) {
                case LIST:
                case LIST_SORTED:
                    list(command, sub, in.readByte(), in.readShort(), in.readByte(), in.readByte(), in.readInt(),
                        in.readInt());
                    break;
                case QUOTES: {
                    in.readByte();
                    int n = in.readShort();
                    List<MarketData.Instrument> keys = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        keys.add(readKey(in));
                    }
                    quotes(sub, keys);
                    break;
                }
                case DETAIL:
                    detail(sub, readKey(in));
                    break;
                case MINUTES:
                    minutes(sub, readKey(in), in.readShort(), in.readShort());
                    break;
                case KLINE:
                    kline(sub, readKey(in), in.readShort() & 0xFFFF, in.readInt(), in.readShort());
                    break;
                case NEWS: {
                    TextBody t = TextBody.parse(body);
                    Object[] answer = news.answer(t.getInt("InfoIndex", 0), t.getInt("BeginPos", 0),
                        t.getInt("Count", 15));
                    send((Integer) answer[0], sub, ((TextBody) answer[1]).toBytes());
                    break;
                }
                case SEARCH:
                    search(sub, TextBody.parse(body).get("Code"));
                    break;
                default:
                    // unknown requests are ignored
                    break;
            }
        }

        private void login(int sub, TextBody request) {
            String name = request.get("Na");
            String error = AuthServer.check(accounts, name, request.get("Pa"), market.now());
            loggedIn = error == null;
            account = loggedIn ? name : "";
            if (loggedIn && accounts.get(name).single) {
                // a single-session account: the older sessions of the account are ended (0x06, empty)
                for (Client other : clients) {
                    if (other != this && other.loggedIn && name.equals(other.account)) {
                        other.loggedIn = false;
                        other.send(KICKED, 0, new byte[0]);
                    }
                }
            }
            TextBody reply = new TextBody("1").put("Ret", loggedIn ? 0 : 1)
                .put("Msg", loggedIn ? "行情登录成功" : "行情登录失败：" + error).put("Tm", Wire.packed(market.now()));
            send(LOGIN, sub, reply.toBytes());
        }

        /** Key: short market; byte[8] code. Unknown keys give a placeholder with no prices. */
        private MarketData.Instrument readKey(DataInputStream in) throws IOException {
            int id = in.readShort();
            byte[] code = new byte[8];
            in.readFully(code);
            int n = 0;
            while (n < 8 && code[n] != 0) {
                n++;
            }
            String text = new String(code, 0, n, StandardCharsets.US_ASCII);
            MarketData.Instrument found = market.find(id, text);
            if (found != null) {
                return found;
            }
            MarketData.Instrument unknown = new MarketData.Instrument();
            unknown.market = market.market(id);
            if (unknown.market == null) {
                unknown.market = new MarketData.Market();
                unknown.market.id = (short) id;
                unknown.market.category = 1;
            }
            unknown.code = text;
            unknown.name = "";
            unknown.order = -1;
            return unknown;
        }

        private MarketData.Quote quoteOf(MarketData.Instrument in, long now) {
            if (in.order >= 0) {
                return market.quote(in, now);
            }
            MarketData.Quote q = new MarketData.Quote();
            q.inst = in;
            q.bidPrice = new double[0];
            q.askPrice = new double[0];
            q.bidVolume = new int[0];
            q.askVolume = new int[0];
            return q;
        }

        private void list(int command, int sub, int marketId, int codeType, int sortKey, int sortOrder, int start,
            int count) {
            List<MarketData.Quote> rows = market.list(marketId, codeType, sortKey, sortOrder);
            Wire.Out o = new Wire.Out();
            if (command == LIST) {
                o.b(0).b(0).i(rows.size()).s(0).b(0);
            } else {
                o.b(0).b(0).i(rows.size()).s(0).b(sortKey).b(sortOrder);
            }
            List<MarketData.Instrument> page = new ArrayList<>();
            for (int i = Math.max(0, start); i < rows.size() && i < Math.max(0, start) + Math.max(0, count); i++) {
                Wire.quote(o, rows.get(i));
                page.add(rows.get(i).inst);
            }
            synchronized (this) {
                listKeys = page;
                remember(page);
            }
            send(command, sub, o.bytes());
        }

        private void quotes(int sub, List<MarketData.Instrument> keys) {
            long now = market.now();
            Wire.Out o = new Wire.Out();
            o.b(0).b(keys.size());
            List<MarketData.Instrument> known = new ArrayList<>();
            for (MarketData.Instrument in : keys) {
                Wire.quote(o, quoteOf(in, now));
                if (in.order >= 0) {
                    known.add(in);
                }
            }
            synchronized (this) {
                batchKeys = known;
                remember(known);
            }
            send(QUOTES, sub, o.bytes());
        }

        /** Marks the keys as sent now, so the next push carries only what changed after this answer. */
        private void remember(List<MarketData.Instrument> keys) {
            long now = market.now();
            for (MarketData.Instrument in : keys) {
                MarketData.Quote q = market.quote(in, now);
                pushed.put(in, new long[] {q.day, q.steps, q.volume});
            }
        }

        private void detail(int sub, MarketData.Instrument in) {
            Wire.Out o = new Wire.Out();
            Wire.snapshot(o, quoteOf(in, market.now()));
            int last = -1;
            if (in.order >= 0) {
                List<MarketData.Tick> ticks = market.ticks(in, 0);
                for (MarketData.Tick t : ticks.subList(Math.max(0, ticks.size() - MAX_TICKS), ticks.size())) {
                    Wire.tick(o, t);
                    last = t.step;
                }
                if (ticks.isEmpty()) {
                    last = -1;
                }
            }
            synchronized (this) {
                detail = in.order >= 0 ? in : null;
                detailSub = sub;
                detailStep = last;
                detailDay = MarketData.tradingDay(in.market, market.now());
            }
            send(DETAIL, sub, o.bytes());
        }

        private void minutes(int sub, MarketData.Instrument in, int fromMin, int toMin) {
            Wire.Out o = new Wire.Out();
            Wire.snapshot(o, quoteOf(in, market.now()));
            if (in.order >= 0) {
                for (MarketData.Point p : market.minutes(in, fromMin, toMin)) {
                    Wire.point(o, p);
                }
            }
            send(MINUTES, sub, o.bytes());
        }

        private void kline(int sub, MarketData.Instrument in, int type, int anchor, int count) {
            List<MarketData.Bar> bars = in.order >= 0
                ? market.bars(in, type, anchor, count, sub == 1) : new ArrayList<>();
            Wire.Out o = new Wire.Out();
            // the reply names the request type (1..20) even when it was asked as 35073..35092
            Wire.klineReply(o, in, type > 35072 ? type - 35072 : type, bars.size(), sub);
            for (MarketData.Bar b : bars) {
                Wire.candle(o, b);
            }
            send(KLINE, sub, o.bytes());
        }

        private void search(int sub, String prefix) {
            String p = prefix == null ? "" : prefix.trim().toLowerCase(Locale.ROOT);
            List<MarketData.Instrument> found = new ArrayList<>();
            for (MarketData.Instrument in : market.instruments) {
                if (!p.isEmpty() && in.code.toLowerCase(Locale.ROOT).startsWith(p)) {
                    found.add(in);
                }
            }
            Wire.Out o = new Wire.Out();
            o.s(found.size());
            for (MarketData.Instrument in : found) {
                Wire.quoteRecord(o, in);
            }
            send(SEARCH, sub, o.bytes());
        }

        /** 250 for each pushed key whose walk moved on, 251 for new trades of the detail key, else a heartbeat. */
        void push() {
            if (!loggedIn || socket.isClosed()) {
                return;
            }
            long now = market.now();
            Set<MarketData.Instrument> keys;
            MarketData.Instrument tickKey;
            int tickSub;
            int tickStep;
            synchronized (this) {
                keys = new LinkedHashSet<>(listKeys);
                keys.addAll(batchKeys);
                tickKey = detail;
                tickSub = detailSub;
                tickStep = detailStep;
                if (tickKey != null && MarketData.tradingDay(tickKey.market, now) != detailDay) {
                    // a new trading day: its trades start from the first step
                    detailDay = MarketData.tradingDay(tickKey.market, now);
                    detailStep = -1;
                    tickStep = -1;
                }
            }
            for (MarketData.Instrument in : keys) {
                MarketData.Quote q = market.quote(in, now);
                long[] before = pushed.get(in);
                if (before != null && before[0] == q.day && before[1] == q.steps) {
                    continue;
                }
                long delta = before == null || before[0] != q.day ? q.lastVolume : Math.max(0, q.volume - before[2]);
                pushed.put(in, new long[] {q.day, q.steps, q.volume});
                send(PUSH, 0, Wire.update(q, delta));
            }
            if (tickKey != null) {
                List<MarketData.Tick> ticks = market.ticks(tickKey, tickStep + 1);
                if (!ticks.isEmpty()) {
                    Wire.Out o = new Wire.Out();
                    for (MarketData.Tick t : ticks.subList(Math.max(0, ticks.size() - MAX_TICKS), ticks.size())) {
                        Wire.key(o, tickKey);
                        Wire.tick(o, t);
                    }
                    synchronized (this) {
                        if (detail == tickKey) {
                            detailStep = ticks.get(ticks.size() - 1).step;
                        }
                    }
                    send(TICK_PUSH, tickSub, o.bytes());
                }
            }
            if (System.currentTimeMillis() - lastSent >= HEARTBEAT_MS) {
                send(HEARTBEAT, 0, new Wire.Out().i(Wire.packed(now)).bytes());
            }
        }
    }
}
