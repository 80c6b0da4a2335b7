package com.app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.state.model.PacketHeader;
import com.app.state.model.QuoteRecord;
import com.app.state.model.StockQuote;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.app.state.model.TickRecord;
import com.brilaria.util.TradeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The quote table (QuoteTable: a list page's rows and cells) and the trade details of one stock
 * (QuoteTableLoader: a 151 snapshot, then 251 pushes).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTableTest {

    private static MarketSession session() {
        StockRegistry.getInstance().add(new StockInfo(7, 0, 1, 2, 1, 55,
                new StockInfo.Period[]{new StockInfo.Period(60, 420)}));
        return KLineLoaderTest.session();
    }

    /** A watch list exactly one page long, shown from an offset (as a rotation leaves it), then reordered. */
    @Test
    public void watchListOfOnePageShowsFromItsOffsetToItsEnd() throws IOException {
        MarketSession session = session();
        QuoteTable table = session.listTable;
        // the watch list's columns, as opening it sets them
        TradeConfig.initTradeClient(RuntimeEnvironment.getApplication());
        table.setTableType(8888);
        Vector<QuoteRecord> list = new Vector<>();
        for (int i = 0; i < com.elrivia.view.Constants.pageSize; i++) {
            list.addElement(KLineLoaderTest.record(7, "C" + i));
        }
        table.pageIndex = 0;
        table.pageOffset = 3;
        table.setRecords(list);
        assertEquals(list.size() - 3, table.rows.length);
        assertEquals(list.size() - 3, table.cells.length);
        assertEquals("C3", new String(table.rows[0].key.code).trim());
        assertEquals("C19", new String(table.rows[table.rows.length - 1].key.code).trim());

        // moving the last stock up a place keeps the same window
        QuoteRecord last = list.remove(list.size() - 1);
        list.insertElementAt(last, list.size() - 1);
        table.reorderRecords(list);
        assertEquals(list.size() - 3, table.rows.length);
        assertEquals("C19", new String(table.rows[table.rows.length - 2].key.code).trim());
    }

    /** 委差 chosen without a price column before it: the row still draws, an even queue as " 0". */
    @Test
    public void orderDifferenceWithoutAPriceColumnDraws() throws IOException {
        MarketSession session = session();
        QuoteTable table = session.listTable;
        table.columnTypes = new byte[]{0, 30};
        table.visibleRows = 2;
        table.refreshGrid(true);
        StockQuote cell = new StockQuote();
        cell.record.copyFrom(KLineLoaderTest.record(7, "CU01"));
        table.cells = new StockQuote[]{cell};
        table.hasData = true;
        table.refreshCells();
        assertEquals(" 0", table.grid.cells[1][1].style.getText());
    }

    private static void send(QuoteTableLoader loader, int command, byte[] body) throws IOException {
        PacketHeader header = new PacketHeader();
        loader.parseResponse(KLineLoaderTest.body(PacketHeader.frame(command, 0, body), header), header);
    }

    /** A 151 reply: the snapshot head (23 bytes), then one 19-byte tick per price. */
    private static byte[] snapshot(String code, float... prices) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(7);
        out.write(java.util.Arrays.copyOf(code.getBytes(), 8));
        out.writeInt(0);
        out.writeFloat(100);
        out.writeFloat(100);
        out.writeByte(0);
        for (float price : prices) {
            tick(out, price);
        }
        return bytes.toByteArray();
    }

    private static void tick(DataOutputStream out, float price) throws IOException {
        out.writeInt(1 << 12);
        out.writeFloat(price);
        out.writeInt(2);
        out.writeInt(50);
        out.writeByte(2);
        out.writeShort(0);
    }

    /** A 251 push of one tick of code. */
    private static byte[] push(String code, float price) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(7);
        out.write(java.util.Arrays.copyOf(code.getBytes(), 8));
        tick(out, price);
        return bytes.toByteArray();
    }

    /** A new stock's empty snapshot keeps nothing of the last stock; a push then adds its one tick, another stock's none. */
    @Test
    public void emptySnapshotOfANewStockThenPushesHoldOnlyItsTicks() throws IOException {
        MarketSession session = session();
        QuoteTableLoader loader = session.tickLoader;
        session.currentRecord = KLineLoaderTest.record(7, "CU01");
        send(loader, 151, snapshot("CU01", 101, 102));
        assertEquals(2, loader.getRecords().length);

        session.currentRecord = KLineLoaderTest.record(7, "AL01");
        send(loader, 151, snapshot("AL01"));
        assertNull(loader.getRecords());

        send(loader, 251, push("CU01", 103));
        assertNull(loader.getRecords());
        send(loader, 251, push("AL01", 55));
        TickRecord[] records = loader.getRecords();
        assertEquals(1, records.length);
        assertEquals(55, records[0].price, 0f);
    }
}
