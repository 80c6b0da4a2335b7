package com.app.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.state.model.PacketHeader;
import com.app.state.model.PriceSeries;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A minute reply (152: QuoteSnapshot 23 bytes, then 18-byte points) read into the time-share
 * series by ChartDataLoader; a minute the server skipped is filled from the point before it, without
 * volume, in the reply as after a push (250).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataLoaderTest {

    @Test
    public void minuteReplyBecomesTheSeries() throws IOException {
        StockRegistry.getInstance().add(new StockInfo(8, 0, 1, 2, 1, 55,
                new StockInfo.Period[]{new StockInfo.Period(60, 120)}));
        MarketSession session = KLineLoaderTest.session();
        session.autoRefresh = false;
        session.currentRecord = KLineLoaderTest.record(8, "RB01");
        ChartDataLoader loader = session.minuteLoader;
        loader.prepare();
        session.requestRange(session.currentRecord, 60, 65, 0);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(8);
        out.write(java.util.Arrays.copyOf("RB01".getBytes(), 8));
        out.writeInt(0);
        out.writeFloat(100);
        out.writeFloat(99);
        out.writeByte(2);
        int[] minutes = {60, 61, 62, 64, 65};
        for (int i = 0; i < minutes.length; i++) {
            out.writeShort(minutes[i]);
            out.writeFloat(101 + i);
            out.writeInt(10 * (i + 1));
            out.writeFloat(2000 + i);
            out.writeFloat(100.5f);
        }
        PacketHeader header = new PacketHeader();
        DataInputStream in = KLineLoaderTest.body(PacketHeader.frame(152, 0, bytes.toByteArray()), header);
        assertTrue(loader.handlePacket(in, header));

        PriceSeries s = loader.series;
        assertEquals(6, loader.pointCount);
        assertArrayEquals(new float[]{101, 102, 103, 103, 104, 105}, java.util.Arrays.copyOf(s.prices, 6), 0f);
        assertArrayEquals(new long[]{10, 20, 30, 0, 40, 50}, java.util.Arrays.copyOf(s.volumes, 6));
        // a settle-based market (price type 1) centres the chart on the previous settle
        assertEquals(99, s.settlePrice, 0f);
        assertEquals(105, s.maxPrice, 0f);
        assertEquals(101, s.minPrice, 0f);
        assertEquals(2004, s.maxAmount, 1e-9);
        assertTrue(loader.subscribed);

        // a push (250) at 01:08, three minutes after the last point: the two skipped minutes repeat
        // the price without volume, and the price scale takes the pushed price
        bytes.reset();
        out.writeShort(91);
        session.currentRecord.key.write(out);
        out.writeInt(1 << 12 | 8 << 6);
        out.writeByte(0);
        for (int i = 0; i < 17; i++) {
            // last, open, high, low, amount, preClose, preSettle, settle; preOpenInterest, volume,
            // turnover, lastVolume, openInterest; volumeRatio, inner, outer, average
            if (i < 8 || i > 12) {
                out.writeFloat(i == 5 || i == 6 ? 99 : 110);
            } else if (i == 12) {
                out.writeLong(1000);
            } else {
                out.writeInt(i == 11 ? 3 : 1000);
            }
        }
        out.writeShort(0);
        in = KLineLoaderTest.body(PacketHeader.frame(250, 0, bytes.toByteArray()), header);
        assertTrue(loader.handlePacket(in, header));
        assertEquals(9, loader.pointCount);
        assertArrayEquals(new float[]{105, 105, 110}, java.util.Arrays.copyOfRange(s.prices, 6, 9), 0f);
        assertArrayEquals(new long[]{0, 0, 3}, java.util.Arrays.copyOfRange(s.volumes, 6, 9));
        assertEquals(110, s.maxPrice, 0f);
    }
}
