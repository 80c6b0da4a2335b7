package com.app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.state.model.PacketHeader;
import com.app.state.model.StockInfo;
import com.app.state.model.MarketBlock;
import com.app.state.model.StockRegistry;
import com.app.state.protocol.ConfigItem;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session over loopback sockets: a server thread in the test answers with bytes built here
 * by the layouts of PROTOCOL.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarketSessionTest {
    /** Records the UI codes the session sends. */
    public static class Screen extends ActivityInterface {
        final Vector<Integer> steps = new Vector<>();

        @Override
        public void onStep(int step) {
            steps.add(step);
        }
    }

    private Screen screen;
    private MarketSession session;
    private ServerSocket server;

    @Before
    public void setUp() throws IOException {
        TradeConfig.initTradeClient(RuntimeEnvironment.getApplication());
        KLineLoaderTest.screenMetrics();
        screen = Robolectric.buildActivity(Screen.class).get(); // attached, so toasts work
        session = new MarketSession();
        server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws IOException {
        session.fullFeed.disconnect();
        session.authRequest.cancel();
        server.close();
        PollingConnection.timeoutMillis = 120000;
    }

    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the server side on its own thread; failures there show as a missing reply. */
    private void serve(Side side) {
        new Thread(() -> {
            try (Socket s = server.accept()) {
                side.run(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
            } catch (Exception e) {
                // the test sees the missing reply
            }
        }).start();
    }

    interface Side {
        void run(DataInputStream in, DataOutputStream out) throws Exception;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Reads one auth frame and gives its body. */
    private static String readAuth(DataInputStream in) throws IOException {
        int length = in.readInt();
        in.readShort();
        in.readShort();
        byte[] body = new byte[length];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Reads one quote frame; gives {command, sub} and skips the body. */
    private static int[] readQuote(DataInputStream in) throws IOException {
        in.readByte();
        int length = in.readInt();
        int[] head = {in.readShort() & 0xffff, in.readShort() & 0xffff};
        in.readInt();
        in.readShort();
        in.readFully(new byte[length - 15]);
        return head;
    }

    private static void writeQuote(DataOutputStream out, int command, int sub, byte[] body) throws IOException {
        out.write(PacketHeader.frame(command, sub, body));
        out.flush();
    }

    private static void key(DataOutputStream d, int market, String code) throws IOException {
        d.writeShort(market);
        d.write(java.util.Arrays.copyOf(utf8(code), 8));
    }

    /** A basic (type 0) list record with no bid/ask levels: 50 + 34 bytes. */
    private static void record(DataOutputStream d, String code, float last) throws IOException {
        d.writeShort(84);
        d.writeByte(0);
        key(d, 1, code);
        d.write(java.util.Arrays.copyOf(utf8(code), 16));
        d.writeByte(2);
        d.writeInt(0);
        d.writeFloat(last);
        d.writeFloat(last);
        d.writeFloat(last);
        d.writeFloat(last);
        for (int i = 0; i < 8; i++) {
            d.writeInt(i == 2 ? 100 : 0); // preClose, settle, volume = 100, turnover, amount, ratio, inner, outer
        }
        d.writeByte(0);
        d.writeByte(0);
    }

    /** Quote login, then the server side goes on with rest. */
    private void connectQuote(Side rest) {
        serve((in, out) -> {
            assertEquals(0x01, readQuote(in)[0]);
            writeQuote(out, 0x01, 0, utf8("Ty=1\u0001Ret=0\u0001Tm=0"));
            rest.run(in, out);
        });
        session.servers = new ConfigItem[] {new ConfigItem("A", "127.0.0.1:" + server.getLocalPort(), "a")};
        session.connect(null, 0);
        await(() -> session.loggedIn);
    }

    @Test
    public void loginReplyFillsServerListsAndIsReplayedLater() {
        serve((in, out) -> {
            String request = readAuth(in);
            String reply = request.contains("Na=u1\u0001Pa=p1") ? "Ty=0\u0001Ret=0\u0001Ver=2.0\u0001Up=1\u0001Notice=N"
                    + "\u0002It=QT\u0001Name=Q1\u0001Addr=127.0.0.1:1\u0001Srv=s1"
                    + "\u0002It=TD\u0001Name=T1\u0001Type=127.0.0.1\u0001Code=2"
                    + "\u0002It=BK\u0001Name=B1\u0001Type=5"
                    + "\u0002It=MK\u0001Id=7\u0001Cat=0\u0001Unit=10\u0001Dec=1\u0001PT=1\u0001Open=-5\u0001Ses=-5-90;330-420"
                    : "Ty=0\u0001Ret=1\u0001Msg=bad";
            byte[] body = utf8(reply);
            out.writeInt(body.length);
            out.writeShort(1);
            out.writeShort(0);
            out.write(body);
            out.flush();
            in.read(); // the client closes the link
        });
        TradeConfig.itemNames = new String[] {"127.0.0.1"};
        TradeConfig.accountId = String.valueOf(server.getLocalPort());
        TradeConfig.riskAccepted = true;
        session.authRequest.startLogin("u1", "p1");
        await(() -> screen.steps.contains(3));

        assertEquals("127.0.0.1:1", session.qtRecords[0].address);
        assertEquals("T1", session.recordNames[0]);
        assertEquals("2", session.recordCodes[0]);
        assertEquals(5, session.blocks[0].type);
        assertEquals("1", session.statusText);
        assertEquals("2.0", session.versionText);
        StockInfo market = StockRegistry.getInstance().find(7);
        assertEquals(2, market.sessionCount);
        assertEquals(-5, market.periods[0].start);
        assertEquals(420, market.sessions[1].closeTime);

        // "Use the last login": a new session rebuilds the lists from the stored reply.
        MarketSession replay = new MarketSession();
        replay.replayStoredAuth(null, null);
        assertEquals("Q1", replay.servers[0].name);
    }

    @Test
    public void listPageFillsRowsAndPushUpdatesOneRecord() throws Exception {
        StockRegistry.getInstance().add(new StockInfo(1, 1, 100, 2, 0, 60,
                new StockInfo.Period[] {new StockInfo.Period(90, 210)}));
        Side[] pushNow = new Side[1];
        connectQuote((in, out) -> {
            int[] head = readQuote(in);
            assertEquals(0x34, head[0]);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bytes);
            d.writeByte(0);
            d.writeByte(0);
            d.writeInt(42); // total rows
            d.writeShort(1);
            d.writeByte(0);
            record(d, "600001", 10f);
            record(d, "600002", 20f);
            writeQuote(out, 0x34, head[1], bytes.toByteArray());
            synchronized (pushNow) {
                while (pushNow[0] == null) {
                    pushNow.wait();
                }
            }
            pushNow[0].run(in, out);
        });
        session.currentCommand = 0x8800;
        session.blocks = new MarketBlock[] {new MarketBlock("B1", (short) 5)};
        assertTrue(session.selectRecord(0));
        await(() -> session.listTable.hasData);
        assertEquals(2, session.listTable.rows.length);
        assertEquals("600002", new String(session.listTable.rows[1].key.code, StandardCharsets.US_ASCII).trim());
        assertEquals(10f, session.listTable.cells[0].lastPrice, 0f);
        assertEquals(42, session.listTable.totalCount);

        synchronized (pushNow) {
            pushNow[0] = (in, out) -> {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(bytes);
                d.writeShort(91); // the whole update
                key(d, 1, "600002");
                d.writeInt(0);
                d.writeByte(0);
                for (int i = 0; i < 8; i++) {
                    d.writeFloat(i == 0 ? 21.5f : 0f);
                }
                for (int i = 0; i < 4; i++) {
                    d.writeInt(i == 1 ? 300 : 0);
                }
                d.writeLong(0); // open interest
                for (int i = 0; i < 4; i++) {
                    d.writeFloat(0f);
                }
                d.writeByte(0);
                d.writeByte(0);
                writeQuote(out, 250, 0, bytes.toByteArray());
                in.read();
            };
            pushNow.notifyAll();
        }
        await(() -> session.listTable.cells[1].lastPrice == 21.5f);
        assertEquals(10f, session.listTable.cells[0].lastPrice, 0f);
    }

    @Test
    public void silentQuoteServerIsDroppedAfterTheTimeout() {
        PollingConnection.timeoutMillis = 1000;
        connectQuote((in, out) -> in.read());
        await(() -> screen.steps.contains(81));
        assertFalse(session.loggedIn);
    }

    @Test
    public void shortAuthBodyRestartsWithoutUsingIt() {
        serve((in, out) -> {
            readAuth(in);
            out.writeInt(100);
            out.writeShort(1);
            out.writeShort(0);
            out.write(utf8("Ty=0\u0001Ret=0"));
            out.flush();
        });
        TradeConfig.itemNames = new String[] {"127.0.0.1"};
        TradeConfig.accountId = String.valueOf(server.getLocalPort());
        session.authRequest.startLogin("u1", "p1");
        await(() -> screen.steps.contains(64));
        assertFalse(screen.steps.contains(3));
        assertEquals(0, session.servers.length);
    }
}
