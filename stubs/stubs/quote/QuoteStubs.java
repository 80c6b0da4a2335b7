/*
 * Stand-in for the quote provider's servers: starts the auth server and the quote server. Not part of the
 * app (the app's classes never use stubs/).
 *
 * Ports: system properties stub.auth.port (18860) and stub.quote.port (18861); the auth reply points the
 * trade servers at 127.0.0.1:<stub.trade.port> (18862). Data: stubs/data (or -Dstub.data.dir): accounts.txt,
 * auth.properties, markets.txt, blocks.txt, instruments.txt, news.txt. Clock: real time (UTC), or
 * -Dstub.time=2026-12-16T02:30:00 (UTC) to start the clock there. Push period: -Dstub.push.ms (3000).
 *
 * Tests: QuoteStubs.startAll() (idempotent, one running pair per JVM); handle.stop().
 * Alone: java -cp target/test-classes:target/classes:$(cat target/cp.txt) stubs.quote.QuoteStubs
 */
package stubs.quote;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** Start and stop of the stand-in auth and quote servers. */
public final class QuoteStubs {

    /** A running pair of servers. */
    public static final class Handle implements AutoCloseable {
        private final AuthServer auth;
        private final QuoteServer quote;

        private Handle(AuthServer auth, QuoteServer quote) {
            this.auth = auth;
            this.quote = quote;
        }

        public int authPort() {
            return auth.port();
        }

        public int quotePort() {
            return quote.port();
        }

        /** Stops both servers and closes their connections; a later startAll() starts a new pair. */
        public void stop() {
            synchronized (QuoteStubs.class) {
                auth.stop();
                quote.stop();
                if (running == this) {
                    running = null;
                }
            }
        }

        @Override
        public void close() {
            stop();
        }
    }

    private static Handle running;

    private QuoteStubs() {
    }

    /** Starts the auth and quote servers, or returns the pair already running in this JVM. */
    public static synchronized Handle startAll() {
        if (running != null) {
            return running;
        }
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
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException("quote stand-in servers could not start: " + e.getMessage(), e);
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
