/*
 * Stand-in for the quote provider's servers: starts the auth server and the quote server. Not part of the
 * app (the app's classes never use stubs/).
 *
 * Ports: system properties stub.auth.port (18860) and stub.quote.port (18861); the auth reply points the
 * trade servers at 127.0.0.1:<stub.trade.port> (18862). Data: stubs/data (or -Dstub.data.dir): accounts.txt,
 * auth.properties, markets.txt, blocks.txt, instruments.txt, news.txt. Clock: real time (UTC), or
 * -Dstub.time=2026-12-16T02:30:00 (UTC) to start the clock there. Push period: -Dstub.push.ms (3000).
 *
 * Tests: QuoteStubs.startAll() (idempotent: one running pair per JVM, also across Robolectric sandboxes);
 * handle.stop().
 * Alone: java -cp target/test-classes:target/classes:$(cat target/cp.txt) stubs.quote.QuoteStubs
 */
package stubs.quote;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** Start and stop of the stand-in auth and quote servers. */
public final class QuoteStubs {

    /** Name of the thread that owns a running pair; it stops the pair when interrupted. */
    static final String OWNER = "stub-quote-owner";

    /** A running pair of servers. */
    public static final class Handle implements AutoCloseable {
        private final AuthServer auth;
        private final QuoteServer quote;
        private final Thread owner;
        private volatile boolean stopped;
        private final int[] ports;

        /** A handle for servers that another process already runs on the ports (stop does nothing). */
        private Handle(int authPort, int quotePort) {
            auth = null;
            quote = null;
            owner = null;
            ports = new int[] {authPort, quotePort};
        }

        private Handle(AuthServer auth, QuoteServer quote) {
            this.auth = auth;
            this.quote = quote;
            ports = null;
            // The owner thread lets a copy of these classes in another class loader (another Robolectric
            // sandbox of the same JVM) free the ports: it interrupts the thread, which stops this pair.
            owner = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    if (!stopped) {
                        stopServers();
                    }
                }
            }, OWNER);
            owner.setDaemon(true);
            owner.start();
        }

        public int authPort() {
            return ports != null ? ports[0] : auth.port();
        }

        public int quotePort() {
            return ports != null ? ports[1] : quote.port();
        }

        private void stopServers() {
            synchronized (QuoteStubs.class) {
                if (ports != null) {
                    running = null;
                    return;
                }
                stopped = true;
                auth.stop();
                quote.stop();
                if (running == this) {
                    running = null;
                }
            }
        }

        /** Stops both servers and closes their connections; a later startAll() starts a new pair. */
        public void stop() {
            stopServers();
            if (owner != null) {
                owner.interrupt();
            }
        }

        @Override
        public void close() {
            stop();
        }
    }

    private static Handle running;
    /** The walk of the pair this class loader runs (the trade stand-in fills orders at its prices). */
    private static MarketData walk;

    private QuoteStubs() {
    }

    /** Stops pairs started by other class loaders of this JVM (their owner threads). */
    private static void stopForeignPairs() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(t.getName()) && t.isAlive()) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Starts the auth and quote servers, or returns the pair already running (started through this
     * class). A pair started by another class loader of the JVM is stopped first, so one pair runs.
     */
    public static synchronized Handle startAll() {
        if (running != null) {
            return running;
        }
        stopForeignPairs();
        try {
            Path dir = DataFiles.dir();
            long offset = 0;
            String start = System.getProperty("stub.time");
            if (start != null && !start.isEmpty()) {
                offset = LocalDateTime.parse(start).toEpochSecond(ZoneOffset.UTC) - System.currentTimeMillis() / 1000L;
            }
            final long clockOffset = offset;
            MarketData market = new MarketData(dir, () -> System.currentTimeMillis() / 1000L + clockOffset);
            NewsData news = new NewsData(dir);
            int authPort = Integer.getInteger("stub.auth.port", 18860);
            int quotePort = Integer.getInteger("stub.quote.port", 18861);
            int tradePort = Integer.getInteger("stub.trade.port", 18862);
            long pushMs = Long.getLong("stub.push.ms", 3000L);
            QuoteServer quote = new QuoteServer(market, news, AuthServer.loadAccounts(dir), quotePort, pushMs);
            AuthServer auth;
            try {
                auth = new AuthServer(dir, market, authPort, quote.port(), tradePort);
            } catch (IOException e) {
                quote.stop();
                throw e;
            }
            running = new Handle(auth, quote);
            walk = market;
            return running;
        } catch (BindException e) {
            // Another process (an earlier run of the stand-ins) holds the ports: use the servers it runs.
            int authPort = Integer.getInteger("stub.auth.port", 18860);
            int quotePort = Integer.getInteger("stub.quote.port", 18861);
            if (answers(authPort) && answers(quotePort)) {
                System.err.println("quote stand-in: ports " + authPort + "/" + quotePort
                    + " are in use by another process; using the servers there");
                running = new Handle(authPort, quotePort);
                return running;
            }
            throw new UncheckedIOException("quote stand-in servers could not start: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new UncheckedIOException("quote stand-in servers could not start: " + e.getMessage(), e);
        }
    }

    /** The walk's last price of a code now, as the quote server quotes it; NaN when no pair of this class loader runs. */
    public static synchronized double lastPrice(String code) {
        MarketData.Instrument in = null;
        if (running != null && running.quote != null) {
            for (MarketData.Instrument i : walk.instruments) {
                if (i.code.equalsIgnoreCase(code)) {
                    in = i;
                }
            }
        }
        return in == null ? Double.NaN : walk.quote(in).last;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Handle h = startAll();
        Runtime.getRuntime().addShutdownHook(new Thread(h::stop));
        System.out.println("auth server on 127.0.0.1:" + h.authPort() + ", quote server on 127.0.0.1:"
            + h.quotePort() + " (Ctrl-C stops)");
        Thread.currentThread().join();
    }
}
