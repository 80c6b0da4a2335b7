/*
 * Stand-in for the quote provider's authentication server. Not part of the app.
 * Listens on 127.0.0.1:<stub.auth.port> (18860). Framing: 8-byte MessageHeader (int body length; short
 * command; short flags) + text body (PROTOCOL.md sections 0 and 2). Reads stubs/data/accounts.txt,
 * auth.properties, markets.txt and blocks.txt (through MarketData).
 */
package stubs.quote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/** Checks a login against its accounts file and answers with the server lists, blocks and market table. */
final class AuthServer {

    static final class Account {
        String name;
        String password;
        LocalDate validUntil;
        /** One session at a time: a new quote login sends the older session 0x06 (kicked). */
        boolean single;
        /** The trade token (令牌) set by a token request; kept while the server runs. */
        volatile String token = "";
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Properties settings;
    private final MarketData market;
    private final int quotePort;
    private final int tradePort;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    AuthServer(Path dir, MarketData market, int port, int quotePort, int tradePort) throws IOException {
        this.market = market;
        this.quotePort = quotePort;
        this.tradePort = tradePort;
        this.accounts.putAll(loadAccounts(dir));
        this.settings = DataFiles.properties(dir.resolve("auth.properties"));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::acceptLoop, "stub-auth-accept");
        t.setDaemon(true);
        t.start();
    }

    static Map<String, Account> loadAccounts(Path dir) throws IOException {
        Map<String, Account> out = new HashMap<>();
        for (String[] f : DataFiles.rows(dir.resolve("accounts.txt"), 3)) {
            Account a = new Account();
            a.name = f[0];
            a.password = f[1];
            a.validUntil = LocalDate.parse(f[2]);
            a.single = f.length > 3 && "1".equals(f[3]);
            out.put(a.name, a);
        }
        return out;
    }

    /** null when name and password match a valid account, else the error text. */
    static String check(Map<String, Account> accounts, String name, String password, long now) {
        Account a = accounts.get(name);
        if (a == null || !a.password.equals(password)) {
            return "用户名或密码错误！";
        }
        if (LocalDate.ofEpochDay(Math.floorDiv(now, 86400L)).isAfter(a.validUntil)) {
            return "账号已过期（有效期至" + a.validUntil + "）！";
        }
        return null;
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        clients.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "stub-auth-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Answers every request on the socket and keeps it open until the client closes it. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (running) {
                int length = in.readInt();
                int command = in.readShort();
                in.readShort();
                if (length < 0 || length > (1 << 20)) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                TextBody request = TextBody.parse(body);
                TextBody reply = command == 2 ? token(request) : login(request);
                out.write(Wire.authFrame(command, 0, reply.toBytes()));
                out.flush();
            }
        } catch (EOFException | SocketException e) {
            // client closed
        } catch (IOException e) {
            // drop the connection
        } finally {
            clients.remove(s);
        }
    }

    private TextBody token(TextBody request) {
        TextBody reply = new TextBody("4");
        String error = check(accounts, request.get("Na"), request.get("Pa"), market.now());
        String token = request.get("Tk").trim();
        if (error == null && !token.matches("[0-9]{4,8}")) {
            error = "交易令牌错误！";
        }
        if (error == null) {
            accounts.get(request.get("Na")).token = token;
        }
        return reply.put("Ret", error == null ? 0 : 1).put("Msg", error == null ? "令牌验证成功" : error);
    }

    private TextBody login(TextBody request) {
        TextBody reply = new TextBody("0");
        long now = market.now();
        String name = request.get("Na");
        String error = check(accounts, name, request.get("Pa"), now);
        if (error != null) {
            return reply.put("Ret", 1).put("Msg", error).put("Tm", Wire.packed(now));
        }
        Account a = accounts.get(name);
        reply.put("Ret", 0).put("Msg", "登录成功").put("Tm", Wire.packed(now))
            .put("Ver", settings.getProperty("version", "1.0.0"))
            .put("Up", settings.getProperty("upgrade", "0"))
            .put("Url", settings.getProperty("url", ""))
            .put("Notice", settings.getProperty("notice", ""))
            .put("Valid", "有效期至" + a.validUntil)
            .put("TkOn", settings.getProperty("token", "0")).put("Tk", a.token);
        for (String[] q : list(settings.getProperty("quote.servers", "行情主站,QT1"))) {
            reply.item("It", "QT", "Name", q[0], "Addr", "127.0.0.1:" + quotePort, "Srv", q.length > 1 ? q[1] : q[0]);
        }
        // The trade login connects to Type as the host and Code as the port.
        for (String[] t : list(settings.getProperty("trade.servers", "交易主站"))) {
            reply.item("It", "TD", "Name", t[0], "Type", "127.0.0.1", "Code", String.valueOf(tradePort),
                "Addr", "127.0.0.1:" + tradePort);
        }
        for (MarketData.Block b : market.blocks) {
            // Mk: the block's (first) market, whose category gives the list its column set
            reply.item("It", "BK", "Name", b.name, "Type", b.type, "Mk", b.markets[0]);
        }
        for (MarketData.Market m : market.markets) {
            reply.item("It", "MK", "Id", m.id, "Name", m.name, "Cat", m.category, "Unit", m.unit, "Dec", m.decimals,
                "PT", m.priceType, "Open", m.openMinute, "Ses", m.sessionText(), "Ex", m.exchange);
        }
        for (String text : settings.getProperty("notices", "").split("\\|")) {
            if (!text.trim().isEmpty()) {
                reply.item("It", "GN", "Text", text.trim());
            }
        }
        return reply;
    }

    private static String[][] list(String text) {
        String[] entries = text.split(";");
        String[][] out = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            out[i] = entries[i].trim().split(",");
        }
        return out;
    }
}
