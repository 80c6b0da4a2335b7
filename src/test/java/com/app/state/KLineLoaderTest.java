package com.app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.state.model.ChartPane;
import com.app.state.model.PacketHeader;
import com.app.state.model.QuoteData;
import com.app.state.model.QuoteRecord;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.brilaria.util.TextStyle;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;
import com.elrivia.view.market.JMarketView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A K-line reply (150) as the quote server sends it (engine.md 2.6: KlineReply 17 bytes, then
 * 28-byte bars) turned into candles, moving averages and the chosen indicator by KLineLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineLoaderTest {
    private static final int BARS = 30;

    static QuoteRecord record(int market, String code) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(market);
        out.write(java.util.Arrays.copyOf(code.getBytes(), 8));
        out.write(new byte[16]);
        out.writeByte(2);
        QuoteRecord record = new QuoteRecord();
        record.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return record;
    }

    /** The session the market screen owns, with the screen as the message target. */
    static MarketSession session() {
        screenMetrics();
        JMarketView market = Robolectric.buildActivity(JMarketView.class).get();
        JMarketView.currentInstance = market;
        ActivityBridge.activity = market;
        return new MarketSession();
    }

    /** A 480x800 screen whose text is 18 px a character (Robolectric measures no text), for the quote table's layout. */
    static void screenMetrics() {
        Constants.screenWidth = 480;
        Constants.screenHeight = 800;
        TextStyle.paint = new Paint() {
            @Override
            public int getTextWidths(String text, int start, int end, float[] widths) {
                java.util.Arrays.fill(widths, 18f);
                return end - start;
            }
        };
    }

    static DataInputStream body(byte[] frame, PacketHeader header) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        header.read(in);
        return in;
    }

    /** A day K-line reply (150) of BARS falling bars: close 100 - i, high close + 1, low close - 2. */
    static boolean history(KLineLoader loader, int market, String code) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(market);
        out.write(java.util.Arrays.copyOf(code.getBytes(), 8));
        out.writeShort(10);
        out.writeInt(BARS);
        out.writeByte(0);
        for (int i = 0; i < BARS; i++) {
            out.writeInt(((26 << 9 | 11 << 5 | 1) + i) << 17);
            out.writeFloat(100.5f - i);
            out.writeFloat(101 - i);
            out.writeFloat(98 - i);
            out.writeFloat(100 - i);
            out.writeFloat(1000 + i);
            out.writeFloat(5000);
        }
        PacketHeader header = new PacketHeader();
        return loader.onPacket(body(PacketHeader.frame(150, 0, bytes.toByteArray()), header), header);
    }

    @Test
    public void historyReplyBecomesCandlesAndIndicator() throws IOException {
        ServiceHub.sizeTable = new int[]{5, 10, 20};
        ServiceHub.priceTable = new int[]{0, 0, 0};
        StockRegistry.getInstance().add(new StockInfo(7, 0, 1, 2, 1, 55,
                new StockInfo.Period[]{new StockInfo.Period(60, 420)}));
        MarketSession session = session();
        session.currentRecord = record(7, "CU01");
        KLineLoader loader = session.klineLoader;
        loader.clear();
        loader.displayCount = 20;
        ChartConfig.indicator = 441;

        assertTrue(history(loader, 7, "CU01"));

        QuoteData d = loader.getKlineData();
        assertEquals(BARS, d.count);
        assertEquals(35082, d.dataType);
        assertEquals(100 - (BARS - 1), d.candles[BARS - 1].close, 1e-6);
        assertEquals(98, d.candles[0].low, 1e-6);
        // MA5 of the last five closes 75..71
        assertEquals(73, d.lines[0][BARS - 1], 1e-6);
        // the window is the newest 20 bars; the MACD pane spans its three series there
        assertEquals(BARS - 20, loader.startIndex);
        double max = -Double.MAX_VALUE;
        for (int k = 0; k < 3; k++) {
            for (int i = loader.startIndex; i <= loader.endIndex; i++) {
                max = Math.max(max, d.macd[k][i]);
            }
        }
        assertEquals(max, d.rangeMax, 1e-9);
        // the price scale also holds the MA lines: MA10 at bar 10 (closes 99..90) tops it
        assertEquals(94.5, d.priceMax, 1e-6);

        // SAR shares the price scale: over a fall its points sit above the bars, so the pane's
        // low must reach down to the lowest price
        loader.setCycle(457);
        loader.recalcVisibleRange();
        assertEquals(98 - (BARS - 1), d.priceMin, 1e-6);
        assertEquals(d.priceMin, d.rangeMin, 1e-9);
    }

    /** A series drawn with an offset past the window's start (a shifted MA) is joined from its first value on. */
    @Test
    public void shiftedSeriesIsJoinedFromItsFirstValue() {
        ChartPane pane = new ChartPane();
        pane.plotBounds.bottom = 100;
        pane.barX = new float[]{0, 10, 20, 30, 40};
        int[] lines = {0};
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines[0]++;
            }
        };
        ChartRenderer.drawSeriesLines(canvas, new Paint(), pane, -1, new double[]{1, 2, 3}, 3, 1, 0, 5, 2, 1);
        assertEquals(2, lines[0]);
    }

    /** A K-line kept from a stock whose market the table does not hold opens again: asked anew, not from the cache. */
    @Test
    public void cachedKLineOfAnUnknownMarketOpensAgain() throws IOException {
        ServiceHub.sizeTable = new int[]{5, 10, 20};
        ServiceHub.priceTable = new int[]{0, 0, 0};
        MarketSession session = session();
        session.currentRecord = record(77, "XX01");
        KLineLoader loader = session.klineLoader;
        ChartConfig.indicator = 440;
        loader.clear();
        loader.displayCount = 20;
        assertTrue(history(loader, 77, "XX01"));
        // the quote (153) names the stock; leaving the K-line keeps it
        session.pendingRecord.record.copyFrom(session.currentRecord);
        loader.sendRequest();

        session.requestCodeTrade(10);
        assertEquals(0, loader.getKlineData().count);
    }
}
