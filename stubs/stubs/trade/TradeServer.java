/*
 * Stand-in for the futures company's trade server (the server TradeClient / TradeConnection talk to).
 * Not part of the app. Listens on 127.0.0.1, port from system property stub.trade.port (default 18862).
 * Every answer is computed from stubs/data/trade_accounts.txt, the quote stub's instruments.txt and the
 * orders and transfers made since start().
 */
package stubs.trade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Framing, both ways: a 4-byte big-endian body length, then the UTF-8 body. Body fields, each followed
 * by \u0001: session key, branch no, function id, error no, error info, row count, column count, the
 * column names, then the values row by row. Error no 0 = data, -1 = session not valid, other = message.
 * One reply per request; the server never pushes.
 */
public final class TradeServer {

    static final String SEP = "\u0001";

    private static TradeServer running;

    private final int port;
    private final TradeBook book;
    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();

    private TradeServer(int port, TradeBook book) throws IOException {
        this.port = port;
        this.book = book;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "trade-stub-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server with fresh state read from the data files; does nothing if it already runs. */
    public static synchronized void start() {
        if (running != null) {
            return;
        }
        try {
            int port = Integer.getInteger("stub.trade.port", 18862);
            running = new TradeServer(port, TradeBook.load());
        } catch (IOException e) {
            throw new IllegalStateException("trade stub: " + e.getMessage(), e);
        }
    }

    /** Stops the server and drops its connections; does nothing if it is not running. */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.close();
        running = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("trade stub listening on 127.0.0.1:" + running.port);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "trade-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > (1 << 20)) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                byte[] reply = handle(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    private void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            clients.clear();
        }
    }

    /** Parses one request and computes its reply. */
    String handle(String text) {
        String[] f = text.split(SEP, -1);
        if (f.length < 7) {
            return Reply.message("0", "", 2, 1, "请求格式错误").text();
        }
        String session = f[0];
        String branch = f[1];
        int function;
        Map<String, String> args = new LinkedHashMap<>();
        try {
            function = Integer.parseInt(f[2].trim());
            int cols = Integer.parseInt(f[6].trim());
            for (int i = 0; i < cols; i++) {
                String value = 7 + cols + i < f.length ? f[7 + cols + i] : "";
                args.put(f[7 + i].trim(), value.trim());
            }
        } catch (RuntimeException e) {
            return Reply.message(session, branch, 2, 1, "请求格式错误").text();
        }
        synchronized (book) {
            Reply r = book.handle(session, function, args);
            r.branch = branch;
            return r.text();
        }
    }

    /** One reply: header fields plus a table. */
    static final class Reply {
        String session;
        String branch = "";
        int function;
        int errorNo;
        String errorInfo = "";
        final List<String> columns = new ArrayList<>();
        final List<String[]> rows = new ArrayList<>();

        static Reply data(String session, int function, String... columns) {
            Reply r = new Reply();
            r.session = session;
            r.function = function;
            for (String c : columns) {
                r.columns.add(c);
            }
            return r;
        }

        static Reply message(String session, String branch, int function, int errorNo, String text) {
            Reply r = new Reply();
            r.session = session;
            r.branch = branch;
            r.function = function;
            r.errorNo = errorNo;
            r.errorInfo = text;
            return r;
        }

        Reply row(Object... values) {
            String[] v = new String[columns.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = i < values.length && values[i] != null ? String.valueOf(values[i]) : "";
            }
            rows.add(v);
            return this;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            add(sb, session);
            add(sb, branch);
            add(sb, String.valueOf(function));
            add(sb, String.valueOf(errorNo));
            add(sb, errorInfo);
            if (errorNo != 0) {
                add(sb, "0");
                add(sb, "0");
                return sb.toString();
            }
            add(sb, String.valueOf(rows.size()));
            add(sb, String.valueOf(columns.size()));
            for (String c : columns) {
                add(sb, c);
            }
            for (String[] r : rows) {
                for (String v : r) {
                    add(sb, v);
                }
            }
            return sb.toString();
        }

        private static void add(StringBuilder sb, String s) {
            sb.append(s == null ? "" : s.replace(SEP, " ")).append(SEP);
        }
    }
}
