/*
 * Maintains the candlestick series for one stock and keeps its visible window and value ranges in
 * step with incoming data. onPacket is the entry point for packets: history replies go through
 * handleHistory, live pushes through handleUpdate, but only once dataReady is set, and tick
 * batches are applied to the owner's pending quote. loadStock can instead restore a cached
 * snapshot, and sendRequest writes the current series and window back to the local store. After
 * each data change the window startIndex..endIndex is recomputed, setCycle reruns the selected
 * indicator, and recalcVisibleRange with updateRange derives price, volume and indicator extremes
 * over that window. The loader shares the owning session's pendingRecord, currentRecord and
 * currentCommand, and reads and writes the global ChartConfig.indicator.
 */
package com.app.state;

import com.app.cache.ChartSnapshot;
import com.app.cache.store.LocalStore;
import com.app.state.util.DateUtil;
import com.app.state.calc.IndicatorCalculator;
import com.app.state.model.BatchHeader;
import com.app.state.model.Candle;
import com.app.state.model.StockQuote;
import com.app.state.model.IncrementalUpdate;
import com.app.state.model.KlineReply;
import com.app.state.model.PacketHeader;
import com.app.state.model.QuoteData;
import com.app.state.model.QuoteRecord;
import com.app.state.model.RawCandle;
import com.app.state.model.StockKey;
import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.app.state.model.TickRecord;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.CellText;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.market.JMarketView;

import java.io.DataInputStream;
import java.util.Vector;

public final class KLineLoader {
    /**
     * The stock and request that incoming history and push packets must match; packets for any
     * other stock are rejected with false.
     */
    public QuoteRecord request;
    /**
     * Number of bars held in klineData.candles; handleHistory grows it and loadStock restores it
     * from a snapshot.
     */
    public int barCount;
    /**
     * Width of the visible window in bars; loadStock sets it to endIndex - startIndex + 1, and
     * updateWindow uses it to place startIndex.
     */
    public int displayCount;
    /**
     * Bar count of the window last measured by recalcVisibleRange, endIndex + 1 - startIndex.
     */
    public int rangeSize;
    /**
     * Saved copy of the window that recalcVisibleRange restores while the market view is changing
     * its configuration; endIdx2 equal to 0 counts as nothing saved.
     */
    private int startIdx2;
    private int endIdx2;
    /**
     * Gates live pushes in onPacket; set by a successful history reply or by a tick batch, and
     * cleared by loadStock when it asks for fresh history.
     */
    private boolean dataReady = false;
    /**
     * Bar total recorded after the last history reply; updateWindow compares barCount against it
     * to decide how to place the window.
     */
    public int maxCount = 0;
    public int offset = 0;
    /**
     * Largest entry of ServiceHub.priceTable, computed in clear; updateWindow offsets the window
     * by it.
     */
    public int baseIndex = 0;
    /**
     * Inclusive bounds of the visible window over the candle array; endIndex of -1 with startIndex
     * 0 means an empty window.
     */
    public int startIndex = 0;
    public int endIndex = -1;
    /**
     * Current maximum and minimum for the lower chart, kept beside klineData.rangeMax and rangeMin
     * and saved into snapshots by sendRequest.
     */
    private double curMax = 0.0;
    private double curMin = 0.0;
    /**
     * When set, updateWindow leaves the window unchanged; sendRequest sets it from the high byte
     * of the owner's current command.
     */
    public boolean isTimeSharing = false;
    /**
     * Makes the next loadStock skip the cache and clear this flag.
     */
    public boolean isPaused = false;
    public boolean quoteMode = false;
    public boolean refreshing = false;
    private MarketSession owner;
    /**
     * Capacity limit for live bars; handleUpdate drops the oldest bars once barCount reaches it,
     * and handleHistory resets it to the new bar total.
     */
    private int maxBars;
    /**
     * When false, handleUpdate resets highIndex and volumeIndex to 0 after updating the last
     * visible bar.
     */
    private boolean keepRange;
    private QuoteData klineData;

    /**
     * Starts with an empty series and window and replaces the owner's pendingRecord with a fresh
     * quote, so creating a loader discards whatever quote the session held.
     */
    public KLineLoader(MarketSession owner) {
        this.owner = owner;
        this.maxBars = 10;
        this.keepRange = false;
        this.startIndex = 0;
        this.endIndex = -1;
        this.owner.pendingRecord = new StockQuote();
        this.klineData = null;
        this.klineData = new QuoteData();
        this.offset = 0;
    }

    /**
     * Expects range as findExtremes returns it, index 0 the maximum and index 1 the minimum, and
     * copies it to both the data's range and curMax/curMin so the two stay equal.
     */
    private void applyRange(double[] range) {
        this.klineData.rangeMax = range[0];
        this.klineData.rangeMin = range[1];
        this.curMax = this.klineData.rangeMax;
        this.curMin = this.klineData.rangeMin;
    }

    /**
     * Returns {max, min} over rows 0..activeLines-1 of data, restricted to columns
     * startIndex..endIndex inclusive; e.g. startIndex 2, endIndex 4 and row values 3, 5 and
     * 2.147483647E9 give max 5 and min 3. Cells equal to 2.147483647E9 (the value of
     * Integer.MAX_VALUE) are skipped, and if data or its first row is null, or the window is empty
     * or runs past the first row, the two starting values in result come back unchanged.
     */
    private double[] findExtremes(double[][] data, int activeLines) {
        double[] result = new double[]{-1.879048193E9, 2.147483647E9};
        if (data == null || data[0] == null) {
            return result;
        }
        int i = 0;
        int j = 0;
        int totalLines = data.length;
        int start = this.startIndex;

        int end = this.endIndex + 1;
        if (start >= end || start < 0 || end > data[0].length) {

            return result;
        }// if
        for (j = 0; j < activeLines && j <= totalLines; ++j) {
            for (i = start; i < end; ++i) {
                if (data[j][i] == 2.147483647E9) continue;
                if (result[0] < data[j][i]) {
                    result[0] = data[j][i];
                }// if

                if (result[1] > data[j][i]) {
                    result[1] = data[j][i];
                }// if

            }// for
        }// for
        return result;
    }

    /**
     * Maps a request type to the response type used as klineData.dataType: 1-6, 10, 11 and 20
     * become 35072 plus the type (5 gives 35077, 20 gives 35092). A value of 100 or more that is
     * already one of those response codes passes through; any other value of 100 or more is
     * treated as type 10 and gives 35082, and any other small value, such as 7, gives -1.
     */
    static int toKLineType(int iRequestType) {
        if (iRequestType >= 100) {
            switch (iRequestType) {
                case 35073:
                case 35074:
                case 35075:
                case 35076:
                case 35077:
                case 35078:
                case 35082:
                case 35083:
                case 35092: {
                    return iRequestType;
                }
                default: {
                    // unknown response types fall back to request type 10
                    iRequestType = 10;
                    break;
                }
            }// switch
        }// if
        int IResponseType = -1;
        switch (iRequestType) {
            case 1: {
                IResponseType = 35073;
                break;
            }
            case 2: {
                IResponseType = 35074;
                break;
            }
            case 3: {
                IResponseType = 35075;
                break;
            }
            case 4: {
                IResponseType = 35076;
                break;
            }
            case 5: {
                IResponseType = 35077;
                break;
            }
            case 6: {
                IResponseType = 35078;
                break;
            }
            case 10: {
                IResponseType = 35082;
                break;
            }
            case 11: {
                IResponseType = 35083;
                break;
            }
            case 20: {
                IResponseType = 35092;
                break;
            }
            default: {
                break;
            }
        }// switch
        return IResponseType;
    }

    /**
     * Merges a live push into the last bar or opens a new bar, reruns the indicators from the
     * changed bar, then refreshes ranges and notifies the view. The payload length is the header
     * length less 15 bytes; if that is zero nothing is read and true is returned, and false means
     * the push was for a different stock.
     */
    private boolean handleUpdate(DataInputStream inDIS, PacketHeader headerPacket) {
        IncrementalUpdate kRealTime = new IncrementalUpdate();
        int length = headerPacket.length - 15;
        if (length != 0) {
            boolean isReceived = false;
            QuoteRecord[] reqArray = {new QuoteRecord()};
            reqArray[0].copyFrom(this.request);
            // Reads update records until the byte budget is spent or a record reports a
            // non-positive length, so a bad length ends the loop instead of reading on.
            while (!isReceived) {
                kRealTime.read(inDIS);
                length -= kRealTime.length;
                if (length <= 0 || kRealTime.length <= 0) {
                    isReceived = true;
                }
            }// while

            if (kRealTime.target.matches(this.request.stock)) {
                StockQuote quote = this.owner.pendingRecord;
                int nPos = 0;
                quote.apply(kRealTime);
                // isMarketCode's result decides below which source fills openInterest on a
                // same-bar update.
                int nMarketID = StockRegistry.instance().findStock(this.request.stock.code).type;
                int isMarket = MarketSession.isMarketCode(nMarketID);
                IndicatorCalculator kCal = new IndicatorCalculator(this.klineData);
                // Works on local copies of barCount, endIndex, maxBars and keepRange; barCount
                // itself is not changed here, only the calculator's data count.
                int kSize = this.barCount;
                QuoteRecord stock = this.request;
                int idx2 = this.endIndex;
                int maxBars1 = this.maxBars;
                boolean offsetEnable = this.keepRange;
                int[] sizeTable = ServiceHub.sizeTable;

                if (kSize > 0) {
                    quote.apply(kRealTime);
                    int msgTime = 0;
                    int loc = 0;
                    // pushes carry UTC, the bars Beijing time
                    int par0Time = DateUtil.beijing(quote.type);
                    double price = quote.price;
                    long volume = quote.volumeDelta;
                    double gongPan = quote.amount;
                    long openInterest = quote.openInterest;
                    // A non-positive price leaves the series untouched, but the ranges are still
                    // refreshed and the view notified below.
                    if (!(price <= 0.0)) {
                        CellText clock = new CellText();
                        clock.set(ServerTime.current);
                        // DateUtil.locate compares the push time with the last bar's time; per the
                        // cases below, 1 opens a new bar, 2 updates the last one, and any other
                        // result only refreshes the view.
                        loc = DateUtil.locate(clock, kCal.data.candles[kSize - 1].time, par0Time, stock, kCal.data);
                        switch (loc) {
                            case 1:
                                // new bar: drop the oldest bars when the buffer is full
                                if (kSize >= maxBars1) {
                                    // Example: kSize 120 and maxBars1 120 give nPos 1, so bars
                                    // 1..119 move to 0..118, kSize becomes 119 and the new bar
                                    // goes into slot 119.
                                    nPos = kSize - maxBars1 + 1;
                                    for (int i = nPos; i < kSize; i++) {
                                        kCal.data.candles[i - nPos].copyFrom(kCal.data.candles[i]);
                                    }// for
                                    kSize -= nPos;
                                }
                                // Without a preallocated candle in the next slot there is nowhere
                                // to put the new bar, so the push is dropped after refreshing the
                                // view.
                                if (kCal.data.candles[kSize] == null) {
                                    updateRange();
                                    ActivityBridge.sendCommand(6);
                                    ActivityBridge.sendCommand(89);
                                    return true;
                                }// if
                                kCal.data.candles[kSize].close = price;
                                kCal.data.candles[kSize].open = price;
                                kCal.data.candles[kSize].high = price;
                                kCal.data.candles[kSize].low = price;
                                kCal.data.candles[kSize].volume = volume;
                                kCal.data.candles[kSize].openInterest = openInterest;
                                kCal.data.candles[kSize].time = par0Time;
                                ++kSize;
                                kCal.data.count = kSize;
                                // The indicator recomputation starts at the new bar's index, since
                                // earlier bars are unchanged.
                                msgTime = kCal.data.count - 1;
                                break;
                            case 2:
                                // same bar: update the last candle
                                kCal.data.candles[kSize - 1].close = price;
                                if (kCal.data.candles[kSize - 1].high < price) {
                                    kCal.data.candles[kSize - 1].high = price;
                                }// if
                                if (kCal.data.candles[kSize - 1].low > price) {
                                    kCal.data.candles[kSize - 1].low = price;
                                }// if
                                int n = kSize - 1;
                                kCal.data.candles[n].volume += volume;
                                if (isMarket == 1) {
                                    kCal.data.candles[kSize - 1].openInterest = openInterest;
                                } else {
                                    kCal.data.candles[kSize - 1].openInterest = (long) gongPan;
                                }// if
                                // Index 0 makes the indicators recompute from the first bar.
                                msgTime = 0;
                                break;
                            default:
                                updateRange();
                                ActivityBridge.sendCommand(6);
                                ActivityBridge.sendCommand(89);
                                return true;
                        }// switch
                        // computeFrom and computeTo both take the start index chosen above, so
                        // only bars from msgTime on are recalculated on a new bar.
                        kCal.computeFrom(msgTime, sizeTable);
                        kCal.computeTo(msgTime, sizeTable);
                        // kSize now holds the last bar's index, so the block below runs only when
                        // that bar is the window's last bar, endIndex.
                        --kSize;
                        if (kSize == idx2) {
                            // Raising priceMax or rangeMax from the last bar's high or volume also
                            // resets highIndex or volumeIndex to 0; otherwise both hold msgTime
                            // unless keepRange is off.
                            kCal.data.lastClose = kCal.data.candles[kCal.data.count - 1].close;
                            kCal.data.highIndex = msgTime;
                            if (kCal.data.priceMax < kCal.data.candles[kCal.data.count - 1].high) {
                                kCal.data.priceMax = kCal.data.candles[kCal.data.count - 1].high;
                                kCal.data.highIndex = 0.0;
                            }// if
                            kCal.data.volumeIndex = msgTime;
                            if (kCal.data.rangeMax < kCal.data.candles[kCal.data.count - 1].volume) {
                                kCal.data.rangeMax = kCal.data.candles[kCal.data.count - 1].volume;
                                kCal.data.volumeIndex = 0;
                            }// if
                            if (!offsetEnable) {
                                kCal.data.highIndex = 0.0;
                                kCal.data.volumeIndex = 0;
                            }// if
                        }// if
                    }
                }
                updateRange();
                ActivityBridge.sendCommand(6);
                ActivityBridge.sendCommand(89);
                return true;
            }// if
            return false;
        }
        return true;
    }

    /**
     * Installs a history reply: reads its raw bars, merges them before or after the existing
     * series depending on the packet sub-type, rebuilds the candle and line arrays, fills gaps,
     * recomputes extremes and indicators, then places the window. Returns true for an empty reply
     * and after a merge, and false when the reply names another stock.
     */
    private boolean handleHistory(DataInputStream inDIS, PacketHeader headerPacket) {
        KlineReply kRequest1048 = new KlineReply();
        kRequest1048.read(inDIS);
        // Treats the payload as the header length minus 15 and 17 bytes, split into 28-byte
        // records; e.g. a length of 312 gives (312 - 32) / 28 = 10 records.
        int recordCount = (headerPacket.length - 15 - 17) / 28;
        if (recordCount <= 0) {
            return true;
        }
        if (!kRequest1048.target.matches(this.request.stock)) {
            return false;
        }
        int currType = headerPacket.info.subType;
        int oldCount = this.barCount;
        int cursor;

        Vector<RawCandle> rawList = new Vector<>();
        for (int i = 0; i < recordCount; i++) {
            RawCandle raw = new RawCandle();
            raw.read(inDIS);
            rawList.addElement(raw);
        }
        RawCandle[] vRaw = new RawCandle[rawList.size()];
        rawList.copyInto(vRaw);
        this.klineData.dataType = toKLineType(kRequest1048.type);
        this.owner.currentCommand = this.klineData.dataType;
        // An existing series shares one bar with the new records, so 100 old bars and 20 new ones
        // give 119, not 120.
        if (this.barCount > 0) {
            this.barCount = this.barCount + recordCount - 1;
        } else {
            this.barCount += recordCount;
        }
        this.maxCount = this.barCount;
        Candle[] vNeeded = new Candle[this.barCount];
        for (int i = 0; i < this.barCount; i++) {
            vNeeded[i] = new Candle();
        }
        // The capacity follows the new total, so maxBars equals barCount from here on until the
        // next reply or live bar.
        this.maxBars = this.barCount;
        // First reply: the three line arrays and two band arrays are created at full size and the
        // new bars fill the series from index 0.
        if (this.klineData.lines[0] == null) {
            this.klineData.lines[0] = new double[this.maxBars];
            this.klineData.lines[1] = new double[this.maxBars];
            this.klineData.lines[2] = new double[this.maxBars];
            this.klineData.bands[0] = new double[this.maxBars];
            this.klineData.bands[1] = new double[this.maxBars];
            cursor = 0;
        } else if (oldCount > 0) {
            // Any sub-type other than 1 is merged in front of the existing bars; sub-type 1 is
            // appended at the end.
            if (currType != 1) {
                // older history: existing data moves behind the new records
                int oldLength = this.klineData.candles.length;
                double[] vTmpAry0 = this.klineData.lines[0];
                double[] vTmpAry1 = this.klineData.lines[1];
                double[] vTmpAry2 = this.klineData.lines[2];
                double[] vTmpAry3 = this.klineData.bands[0];
                double[] vTmpAry4 = this.klineData.bands[1];
                // Old data is copied starting at recordCount - 1, so the last new record
                // overwrites the first old bar; e.g. 100 old and 20 new bars give a 119-slot array
                // with old bars at 18..117 after shifting, wait—old bars land at 19..118 and new
                // records fill 0..19, index 19 taking the newest incoming record.
                int el = recordCount - 1;
                vNeeded = new Candle[this.maxBars];
                System.arraycopy(this.klineData.candles, 0, vNeeded, el, oldLength);
                this.klineData.lines[0] = null;
                this.klineData.lines[0] = new double[this.maxBars];
                System.arraycopy(vTmpAry0, 0, this.klineData.lines[0], el, oldLength);
                this.klineData.lines[1] = null;
                this.klineData.lines[1] = new double[this.maxBars];
                System.arraycopy(vTmpAry1, 0, this.klineData.lines[1], el, oldLength);
                this.klineData.lines[2] = null;
                this.klineData.lines[2] = new double[this.maxBars];
                System.arraycopy(vTmpAry2, 0, this.klineData.lines[2], el, oldLength);
                this.klineData.bands[0] = null;
                this.klineData.bands[0] = new double[this.maxBars];
                System.arraycopy(vTmpAry3, 0, this.klineData.bands[0], el, oldLength);
                this.klineData.bands[1] = null;
                this.klineData.bands[1] = new double[this.maxBars];
                System.arraycopy(vTmpAry4, 0, this.klineData.bands[1], el, oldLength);
                cursor = 0;
            } else {
                // newer data: the new records replace the last bar
                int oldLength = this.klineData.candles.length;
                double[] vTmpAry0 = this.klineData.lines[0];
                double[] vTmpAry1 = this.klineData.lines[1];
                double[] vTmpAry2 = this.klineData.lines[2];
                double[] vTmpAry3 = this.klineData.bands[0];
                double[] vTmpAry4 = this.klineData.bands[1];
                vNeeded = new Candle[this.maxBars];
                // All old bars but the last are kept at their places and the new records start at
                // the old last index; e.g. 100 old and 20 new give old bars 0..98 and new bars
                // 99..118.
                System.arraycopy(this.klineData.candles, 0, vNeeded, 0, oldLength - 1);
                this.klineData.lines[0] = null;
                this.klineData.lines[0] = new double[this.maxBars];
                System.arraycopy(vTmpAry0, 0, this.klineData.lines[0], 0, oldLength - 1);
                this.klineData.lines[1] = null;
                this.klineData.lines[1] = new double[this.maxBars];
                System.arraycopy(vTmpAry1, 0, this.klineData.lines[1], 0, oldLength - 1);
                this.klineData.lines[2] = null;
                this.klineData.lines[2] = new double[this.maxBars];
                System.arraycopy(vTmpAry2, 0, this.klineData.lines[2], 0, oldLength - 1);
                this.klineData.bands[0] = null;
                this.klineData.bands[0] = new double[this.maxBars];
                System.arraycopy(vTmpAry3, 0, this.klineData.bands[0], 0, oldLength - 1);
                this.klineData.bands[1] = null;
                this.klineData.bands[1] = new double[this.maxBars];
                System.arraycopy(vTmpAry4, 0, this.klineData.bands[1], 0, oldLength - 1);
                cursor = oldLength - 1;
            }
        } else {
            cursor = 0;
        }

        for (int i = 0; i < recordCount; i++) {
            // Slots left null by the array copies above are given fresh candles before the raw
            // fields are written.
            if (vNeeded[cursor + i] == null) {
                vNeeded[cursor + i] = new Candle();
            }
            int nn = cursor + i;
            vNeeded[nn].time = vRaw[i].time;
            vNeeded[nn].open = vRaw[i].open;
            vNeeded[nn].high = vRaw[i].high;
            vNeeded[nn].low = vRaw[i].low;
            // The raw record's lastPrice serves as both close and lastPrice.
            vNeeded[nn].close = vRaw[i].lastPrice;
            vNeeded[nn].lastPrice = vRaw[i].lastPrice;
            vNeeded[nn].volume = vRaw[i].volume;
            vNeeded[nn].openInterest = vRaw[i].openInterest;
        }// for
        // lastClose and lastVolume come from the final slot of the merged array, and lastAmount is
        // reset.
        if (this.barCount > 0) {
            this.klineData.lastClose = vNeeded[vNeeded.length - 1].close;
            this.klineData.lastVolume = vNeeded[vNeeded.length - 1].volume;
            this.klineData.lastAmount = 0.0;
        }
        // Because maxBars was set to barCount above, moveDataCnt stays at barCount and dataOffset
        // at 0 here.
        int moveDataCnt = this.barCount;
        int dataOffset = 0;
        if (moveDataCnt > this.maxBars) {
            dataOffset = moveDataCnt - this.maxBars;
            moveDataCnt = this.maxBars;
        }
        int needDataCntAll = this.barCount;
        // Rebuilds the candle array with copies of the merged bars, so later edits to vNeeded do
        // not reach klineData.candles.
        this.klineData.candles = null;
        this.klineData.candles = new Candle[vNeeded.length];
        for (int i = 0; i < needDataCntAll; i++) {
            this.klineData.candles[i] = null;
            this.klineData.candles[i] = new Candle();
            this.klineData.candles[i].copyFrom(vNeeded[i + dataOffset]);
        }// for init

        // Price extremes start at 0 and 2.147483647E9 and the volume range reuses rangeMax and
        // rangeMin, so the loop below can only tighten them.
        this.klineData.priceMax = 0.0;
        this.klineData.priceMin = 2.147483647E9;
        this.klineData.rangeMax = 0.0;
        this.klineData.rangeMin = 2.147483647E9;
        this.klineData.count = needDataCntAll;
        this.curMax = this.klineData.rangeMax;
        this.curMin = this.klineData.rangeMin;
        for (int i = 0; i < needDataCntAll; i++) {
            // Fills missing fields in a chain: open from the previous close (0 for the first bar),
            // high from open, low from high, close from open, and negative volume becomes 0; e.g.
            // open, high, low and close all 0 after a 10.5 close give 10.5 for each.
            if (vNeeded[i].open <= 0.0) {
                if (i == 0) {
                    vNeeded[i].open = 0.0;
                } else {
                    vNeeded[i].open = vNeeded[i - 1].close;
                }
            }
            if (vNeeded[i].high <= 0.0) {
                vNeeded[i].high = vNeeded[i].open;
            }
            if (vNeeded[i].low <= 0.0) {
                vNeeded[i].low = vNeeded[i].high;
            }
            if (vNeeded[i].close <= 0.0) {
                vNeeded[i].close = vNeeded[i].open;
            }
            if (vNeeded[i].volume < 0.0) {
                vNeeded[i].volume = 0.0;
            }
            this.klineData.priceMax = Math.max(vNeeded[i].high, this.klineData.priceMax);
            this.klineData.priceMin = Math.min(vNeeded[i].low, this.klineData.priceMin);
            this.klineData.rangeMax = Math.max(vNeeded[i].volume, this.klineData.rangeMax);
            this.klineData.rangeMin = Math.min(vNeeded[i].volume, this.klineData.rangeMin);
            this.curMax = this.klineData.rangeMax;
            this.curMin = this.klineData.rangeMin;
        }// for
        // Indicators are recomputed from bar 0 because the whole array was rebuilt.
        IndicatorCalculator vCI = new IndicatorCalculator(this.klineData);
        vCI.computeFrom(0, ServiceHub.sizeTable);
        vCI.computeTo(0, ServiceHub.sizeTable);

        this.klineData.volumeIndex = 0;
        this.klineData.highIndex = 0.0;
        this.curMax = this.klineData.rangeMax;
        // Prepended history places the window over the moved bars without forcing; appended data
        // forces the window to the full bar count only when more than the one overlapping bar
        // arrived.
        if (currType != 1) {
            updateWindow(moveDataCnt, false);
        } else if (recordCount > 1) {
            updateWindow(this.barCount, true);
        }
        // setCycle reruns the selected indicator on the new bars; for any indicator other than 440
        // the visible range is then recomputed, as setCycle(440) already does that itself.
        setCycle(ChartConfig.indicator);
        if (ChartConfig.indicator != 440) {
            recalcVisibleRange();
        }
        ActivityBridge.sendCommand(87);
        return true;
    }

    /**
     * Sets the lower chart's range for the selected indicator over the current window. For 440 the
     * band extremes widen the existing volume range and fall into the default, which copies the
     * data range into curMax/curMin; cases 441-460 replace both with that indicator's extremes
     * only when its array exists, leaving everything unchanged otherwise.
     */
    private void updateRange() {
        double[] mapresult;
        double max;
        double min;
        switch (ChartConfig.indicator) {
            case 440:
                mapresult = findExtremes(this.klineData.bands, 2);
                max = mapresult[0];
                min = mapresult[1];
                this.klineData.rangeMax = Math.max(max, this.klineData.rangeMax);
                this.klineData.rangeMin = Math.min(min, this.klineData.rangeMin);
                // falls through
            default:
                this.curMax = this.klineData.rangeMax;
                this.curMin = this.klineData.rangeMin;
                break;
            case 441:
                if (this.klineData.macd != null) {
                    mapresult = findExtremes(this.klineData.macd, 3);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 442:
                if (this.klineData.kdj != null) {
                    mapresult = findExtremes(this.klineData.kdj, 3);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 443:
                if (this.klineData.dma != null) {
                    mapresult = findExtremes(this.klineData.dma, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 444:
                if (this.klineData.rsi != null) {
                    mapresult = findExtremes(this.klineData.rsi, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 445:
                if (this.klineData.asi != null) {
                    mapresult = findExtremes(this.klineData.asi, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 446:
                if (this.klineData.bias != null) {
                    mapresult = findExtremes(this.klineData.bias, 3);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 447:
                if (this.klineData.boll != null) {
                    mapresult = findExtremes(this.klineData.boll, 3);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 448:
                if (this.klineData.brar != null) {
                    mapresult = findExtremes(this.klineData.brar, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 449:
                if (this.klineData.cci != null) {
                    mapresult = findExtremes(this.klineData.cci, 1);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 450:
                if (this.klineData.cr != null) {
                    mapresult = findExtremes(this.klineData.cr, 5);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 451:
                if (this.klineData.dmi != null) {
                    mapresult = findExtremes(this.klineData.dmi, 4);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 452:
                if (this.klineData.emv != null) {
                    mapresult = findExtremes(this.klineData.emv, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 453:
                if (this.klineData.mtm != null) {
                    mapresult = findExtremes(this.klineData.mtm, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 454:
                if (this.klineData.obv != null) {
                    mapresult = findExtremes(this.klineData.obv, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 455:
                if (this.klineData.psy != null) {
                    mapresult = findExtremes(this.klineData.psy, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 456:
                if (this.klineData.roc != null) {
                    mapresult = findExtremes(this.klineData.roc, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 457:
                if (this.klineData.sar != null) {
                    mapresult = findExtremes(this.klineData.sar, 3);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                    this.klineData.rangeMax = Math.max(this.klineData.rangeMax, this.klineData.priceMax);
                    // SAR shares the price scale: widen the range to the price low as well
                    this.klineData.rangeMin = Math.min(this.klineData.rangeMin, this.klineData.priceMin);
                }
                break;
            case 458:
                if (this.klineData.trix != null) {
                    mapresult = findExtremes(this.klineData.trix, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 459:
                if (this.klineData.vr != null) {
                    mapresult = findExtremes(this.klineData.vr, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
            case 460:
                if (this.klineData.wr != null) {
                    mapresult = findExtremes(this.klineData.wr, 2);
                    this.curMax = mapresult[0];
                    this.curMin = mapresult[1];
                    this.klineData.rangeMax = this.curMax;
                    this.klineData.rangeMin = this.curMin;
                }
                break;
        }// switch
    }

    /**
     * Resets the loader for the owner's current stock: marks the owner's command as 35072, empties
     * the window and series, creates a fresh pending quote, and copies currentRecord into a new
     * request. A stock missing from the registry only triggers a user message; the reset still
     * completes.
     */
    public final void clear() {
        int i = 0;
        this.owner.currentCommand = 35072;
        this.keepRange = false;
        this.startIndex = 0;
        this.endIndex = -1;
        this.owner.pendingRecord = new StockQuote();
        this.klineData = null;
        this.klineData = new QuoteData();
        this.request = null;
        this.request = new QuoteRecord();
        this.request.copyFrom(this.owner.currentRecord);
        if (StockRegistry.instance().findStock(this.request.stock.code) == null) {
            ActivityBridge.sendMessage("您无此市场权限，请联系相关客服人员开通！");
        }// if

        this.barCount = 0;
        this.startIndex = 0;
        this.endIndex = -1;
        this.klineData = null;
        this.klineData = new QuoteData();
        if (this.klineData != null) {
            this.klineData.count = 0;
            this.klineData.lastClose = 0.0;
        }// if

        // baseIndex becomes the largest entry of priceTable, or stays 0 if the table is empty or
        // has no positive entry; e.g. {3, 7, 5} gives 7.
        this.baseIndex = 0;
        while (i < ServiceHub.priceTable.length) {
            if (ServiceHub.priceTable[i] > this.baseIndex) {
                this.baseIndex = ServiceHub.priceTable[i];
            }// if

            ++i;
        }// while

    }

    /**
     * Stores the cycle globally, then runs the matching indicator calculation over the whole
     * series and takes its extremes over the current window as the lower-chart range. 440 only
     * recomputes the visible range; any code outside 440-460 is stored and nothing else changes.
     */
    public final void setCycle(int cycle) {
        ChartConfig.indicator = cycle;
        IndicatorCalculator calc = new IndicatorCalculator(this.klineData);
        switch (cycle) {
            case 440: {
                recalcVisibleRange();
                break;
            }
            case 441: {
                calc.computeMacd();
                double[] result = this.findExtremes(this.klineData.macd, 3);
                this.applyRange(result);
                break;
            }
            case 442: {
                calc.computeKdj();
                double[] result = this.findExtremes(this.klineData.kdj, 3);
                this.applyRange(result);
                break;
            }
            case 443: {
                calc.computeDma();
                double[] result = this.findExtremes(this.klineData.dma, 2);
                this.applyRange(result);
                break;
            }
            case 444: {
                calc.computeRsi();
                double[] result = this.findExtremes(this.klineData.rsi, 2);
                this.applyRange(result);
                break;
            }
            case 445: {
                calc.computeAsi();
                double[] result = this.findExtremes(this.klineData.asi, 2);
                this.applyRange(result);
                break;
            }
            case 446: {
                calc.computeBias();
                double[] result = this.findExtremes(this.klineData.bias, 3);
                this.applyRange(result);
                break;
            }
            case 447: {
                calc.computeBoll();
                double[] result = this.findExtremes(this.klineData.boll, 3);
                this.applyRange(result);
                break;
            }
            case 448: {
                calc.computeBrar();
                double[] result = this.findExtremes(this.klineData.brar, 2);
                this.applyRange(result);
                break;
            }
            case 449: {
                calc.computeCci();
                double[] result = this.findExtremes(this.klineData.cci, 1);
                this.applyRange(result);
                break;
            }
            case 450: {
                calc.computeCr();
                double[] result = this.findExtremes(this.klineData.cr, 5);
                this.applyRange(result);
                break;
            }
            case 451: {
                calc.computeDmi();
                double[] result = this.findExtremes(this.klineData.dmi, 4);
                this.applyRange(result);
                break;
            }
            case 452: {
                calc.computeEmv();
                double[] result = this.findExtremes(this.klineData.emv, 2);
                this.applyRange(result);
                break;
            }
            case 453: {
                calc.computeMtm();
                double[] result = this.findExtremes(this.klineData.mtm, 2);
                this.applyRange(result);
                break;
            }
            case 454: {
                calc.computeObv();
                double[] result = this.findExtremes(this.klineData.obv, 2);
                this.applyRange(result);
                break;
            }
            case 455: {
                calc.computePsy();
                double[] result = this.findExtremes(this.klineData.psy, 2);
                this.applyRange(result);
                break;
            }
            case 456: {
                calc.computeRoc();
                double[] result = this.findExtremes(this.klineData.roc, 2);
                this.applyRange(result);
                break;
            }
            case 457: {
                calc.computeSar();
                double[] result = this.findExtremes(this.klineData.sar, 3);
                this.applyRange(result);
                break;
            }
            case 458: {
                calc.computeTrix();
                double[] result = this.findExtremes(this.klineData.trix, 2);
                this.applyRange(result);
                break;
            }
            case 459: {
                calc.computeVr();
                double[] result = this.findExtremes(this.klineData.vr, 2);
                this.applyRange(result);
                break;
            }
            case 460: {
                calc.computeWr();
                double[] result = this.findExtremes(this.klineData.wr, 2);
                this.applyRange(result);
                break;
            }
            default: {
                break;
            }
        }// switch
    }

    /**
     * Places the window for a page of iPageSize bars, unless time-sharing is on. When the series
     * has outgrown maxCount and force is false, the window ends on the last bar; otherwise it is
     * measured from baseIndex, e.g. baseIndex 0, page 119 and displayCount 60 give endIndex 118
     * and startIndex 59.
     */
    public final void updateWindow(int iPageSize, boolean force) {
        if (!this.isTimeSharing) {
            if (this.barCount > this.maxCount && !force) {
                this.endIndex = this.barCount - 1;
                this.startIndex = this.barCount - iPageSize;
            } else {
                this.endIndex = this.baseIndex + iPageSize - 1;
                this.startIndex = this.baseIndex + iPageSize - this.displayCount;
            }// if
            // A page wider than the data would give a negative start; it is clamped to the first
            // bar.
            if (this.startIndex < 0) {
                this.startIndex = 0;
            }// if
            if (TradeConfig.debugMode) {
                if (this.endIndex < 0) {
                    this.endIndex = -1;
                }// if
                // In debug mode an end past maxCount + baseIndex is pulled back to the last bar
                // and the start moved to show at most maxCount bars, again clamped at 0.
                if (this.endIndex >= this.maxCount + this.baseIndex) {
                    this.endIndex = this.barCount + this.baseIndex - 1;
                    this.startIndex = this.endIndex - (this.maxCount - 1);
                    if (this.startIndex < 0) {
                        this.startIndex = 0;
                    }// if
                }// if
            }// if
        }// if
    }

    /**
     * Tries to show cached data for input's stock and period before any network reply. Returns
     * true only when a snapshot with bars was installed; returns false, after clearing isPaused
     * and isTimeSharing, when the quote or snapshot is missing, a pause was requested, or the
     * registry lacks the stock.
     */
    public final boolean loadStock(QuoteRecord input, int period) {
        boolean needRequest = true;
        StockQuote quote = LocalStore.loadState(input.stock);
        // The key 0x8900 | period equals toKLineType's result for the same request type, e.g.
        // period 1 gives 35073 and period 20 gives 35092.
        ChartSnapshot snapshot = LocalStore.loadSnapshot(input.stock, 0x8900 | period);
        // a market the table does not hold gives no sessions to judge the cache by: ask anew
        if (quote == null || snapshot == null || this.isPaused || StockRegistry.instance().findStock(input.stock.code) == null) {
            this.isPaused = false;
            this.isTimeSharing = false;
            return false;
        }
        // clear() runs before the cached objects are installed, so the restored request, quote and
        // series replace the fresh ones it creates.
        this.clear();
        ActivityBridge.sendCommand(66);
        boolean loadedOk = false;
        QuoteData qd = snapshot.getData();
        int barCount = snapshot.getCount();
        if (quote != null && qd != null && barCount > 0) {
            this.request = null;
            this.owner.pendingRecord = null;
            this.klineData = null;
            // input itself becomes the request, not a copy, so later changes to the caller's
            // record also change what packets are matched against.
            this.request = input;
            this.owner.pendingRecord = quote;
            this.klineData = qd;
            this.curMax = snapshot.getMax();
            this.curMin = snapshot.getMin();
            this.barCount = barCount;
            this.startIndex = snapshot.getStart();
            this.endIndex = snapshot.getEnd();
            this.displayCount = this.endIndex - this.startIndex + 1;
            this.owner.currentCommand = this.klineData.dataType;
            StockInfo info = StockRegistry.sharedInstance.findStock(this.request.stock.code);
            int nSessionsCount = info.sessionCount;
            // Sessions are taken as ordered, so the first session's open and the last session's
            // close bound the trading day.
            int nStartTime = info.sessions[nSessionsCount - 1].closeTime;
            int preStartTime = info.sessions[0].openTime;
            CellText clock = new CellText();
            clock.set(this.klineData.candles[this.barCount - 1].time);
            // the bar's Beijing minute as a UTC minute, like the sessions
            int nNotifyTime = clock.hour * 60 + clock.minute - 480;
            int needHistoryData;
            int offsetHistoryData;
            // Each cycle type gets a margin in minutes before the last close; the types 35082,
            // 35083 and 35092 always ask for fresh data instead.
            switch (this.klineData.dataType) {
                case 35073: {
                    needHistoryData = 0;
                    offsetHistoryData = 1;
                    break;
                }
                case 35074: {
                    offsetHistoryData = 5;
                    needHistoryData = 0;
                    break;
                }
                case 35075: {
                    offsetHistoryData = 45;
                    needHistoryData = 0;
                    break;
                }
                case 35076: {
                    offsetHistoryData = 3;
                    needHistoryData = 0;
                    break;
                }
                case 35077:
                case 35078: {
                    offsetHistoryData = 15;
                    needHistoryData = 0;
                    break;
                }
                case 35082:
                case 35083:
                case 35092: {
                    needHistoryData = 1;
                    offsetHistoryData = 0;
                    break;
                }
                default: {
                    needHistoryData = 0;
                    offsetHistoryData = 0;
                    break;
                }
            }// switch
            // cached data may be stale during trading hours or for day-based cycles
            if (nNotifyTime >= preStartTime && nNotifyTime < nStartTime - offsetHistoryData || needHistoryData != 0) {
                // Clearing dataReady makes onPacket ignore live pushes until the requested history
                // has been merged.
                this.dataReady = false;
                this.owner.requestPage(period, 0, this.klineData.candles[this.barCount - 1].time, ServerTime.current, 1);
            }// if
            ActivityBridge.sendCommand(6);
            ActivityBridge.sendCommand(89);
            loadedOk = true;
        } else {
            if (quote != null) {
                this.owner.pendingRecord = quote;
            }// if
            needRequest = false;
        }// if
        ActivityBridge.sendCommand(96);
        // For indicators other than 440 the visible range is measured first; setCycle(440)
        // computes it itself, so each path runs it once.
        if (loadedOk) {
            if (ChartConfig.indicator != 440) {
                this.recalcVisibleRange();
            }// if
            this.setCycle(ChartConfig.indicator);
        }// if
        return needRequest;
    }

    /**
     * Dispatches one packet while holding this loader's lock: 150 is a history reply, 250 a live
     * push, 153 a tick batch, and any other command is ignored. Returns false only for a push that
     * arrives before dataReady is set; the stream is closed in every case, including that one and
     * after an exception.
     */
    public final boolean onPacket(DataInputStream inDIS, PacketHeader head) {
        try {
            synchronized (this) {
                if (head.info.command == 150) {
                    System.out.println("接收KLIne成功...." + System.currentTimeMillis());
                    // After a merged history reply the view is refreshed and the session sends a
                    // request for the same stock; command 87 is posted whether or not the merge
                    // succeeded.
                    if (handleHistory(inDIS, head)) {
                        this.dataReady = true;
                        ActivityBridge.sendCommand(6);
                        ActivityBridge.sendCommand(89);
                        StockKey[] requests = {new StockKey()};
                        requests[0].setStock(this.request.stock);
                        this.owner.sendRequests(requests, 1);
                    }
                    ActivityBridge.sendCommand(87);
                } else if (head.info.command == 250) {
                    if (!this.dataReady) {
                        return false;
                    }
                    ActivityBridge.sendCommand(87);
                    handleUpdate(inDIS, head);
                } else if (head.info.command == 153) {
                    this.dataReady = true;
                    BatchHeader batch = new BatchHeader();
                    batch.read(inDIS);
                    // The batch payload is the header length less 15 and the 2 bytes read before
                    // the records; records are read until it is used up or a record reports a
                    // negative length, which is not kept.
                    int remaining = head.length - 15 - 2;
                    Vector<TickRecord> vector = new Vector<>();
                    boolean done = false;
                    while (!done) {
                        TickRecord tick = new TickRecord();
                        tick.read(inDIS, batch.type, this.request);
                        remaining -= tick.header.length;
                        if (tick.header.length >= 0) {
                            vector.addElement(tick);
                        }
                        if (remaining <= 0 || tick.header.length < 0) {
                            done = true;
                        }
                    }
                    int size = vector.size();
                    TickRecord[] ticks = new TickRecord[size];
                    for (int i = 0; i < size; i++) {
                        ticks[i] = new TickRecord();
                        ticks[i] = vector.elementAt(i);
                        // Ticks are applied to the pending quote in the order received.
                        this.owner.pendingRecord.applyTick(ticks[i]);
                    }
                    ActivityBridge.sendCommand(6);
                    ActivityBridge.sendCommand(89);
                    vector.removeAllElements();
                }
            }
        } catch (Exception e) {
            ActivityBridge.sendCommand(87);
            e.printStackTrace();
        } finally {
            if (inDIS != null) {
                try {
                    inDIS.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Recomputes price and volume extremes over the visible window, then the indicator range and
     * the line overlays. While the market view is changing configuration, a saved window with a
     * non-zero end is restored first; otherwise the current window is saved for that case.
     */
    public final void recalcVisibleRange() {
        if (JMarketView.currentInstance.changingConfig) {
            if (this.endIdx2 != 0) {
                this.startIndex = this.startIdx2;
                this.endIndex = this.endIdx2;
            }// if
        } else {
            this.startIdx2 = this.startIndex;
            this.endIdx2 = this.endIndex;
        }// if
        int barstart = this.startIndex;
        int barend = this.endIndex + 1;
        this.rangeSize = barend - barstart;
        Candle[] vData = this.klineData.candles;
        this.klineData.priceMax = 0.0;
        this.klineData.priceMin = 2.147483647E9;
        this.klineData.rangeMax = 0.0;
        this.klineData.rangeMin = 2.147483647E9;
        this.curMax = this.klineData.rangeMax;
        this.curMin = this.klineData.rangeMin;
        int i = barstart;
        int j = barend;
        // Bars at or beyond the data count are skipped, so a window wider than the series measures
        // only the bars that exist.
        while (i < j) {
            if (i < this.klineData.count) {
                // The same gap filling as in handleHistory, applied in place to the stored candles
                // of the window.
                if (vData[i].open <= 0.0) {
                    if (i == 0) {
                        vData[i].open = 0.0;
                    } else {
                        vData[i].open = vData[i - 1].close;
                    }// if
                }// if
                if (vData[i].high <= 0.0) {
                    vData[i].high = vData[i].open;
                }// if
                if (vData[i].low <= 0.0) {
                    vData[i].low = vData[i].high;
                }// if
                if (vData[i].close <= 0.0) {
                    vData[i].close = vData[i].open;
                }// if
                vData[i].volume = vData[i].volume;
                if (vData[i].volume < 0.0) {
                    vData[i].volume = 0.0;
                }// if
                this.klineData.priceMax = Math.max(vData[i].high, this.klineData.priceMax);
                this.klineData.priceMin = Math.min(vData[i].low, this.klineData.priceMin);
                this.klineData.rangeMax = Math.max(vData[i].volume, this.klineData.rangeMax);
                this.klineData.rangeMin = Math.min(vData[i].volume, this.klineData.rangeMin);
            }// if
            ++i;
        }// while
        // updateRange runs after the volume range is rebuilt, so for indicator 440 the bands widen
        // the fresh volume range.
        this.updateRange();
        // The first three overlay lines can widen the price range, since they share the price
        // scale over the same window.
        double[] setPrice2 = this.findExtremes(this.klineData.lines, 3);
        double m = setPrice2[0];
        double n = setPrice2[1];
        this.klineData.priceMax = Math.max(m, this.klineData.priceMax);
        this.klineData.priceMin = Math.min(n, this.klineData.priceMin);
    }

    /**
     * Returns the live data object, not a copy; changes by callers are seen by the loader and by
     * later snapshots.
     */
    public final QuoteData getKlineData() {
        return this.klineData;
    }

    /**
     * Saves the pending quote when AccountKeys returns a non-empty id for its market, then always
     * saves a snapshot of the series, window and current range under the request, building the
     * request from currentRecord if none exists.
     */
    public final void sendRequest() {
        if (this.request == null) {
            this.request = new QuoteRecord();
            this.request.copyFrom(this.owner.currentRecord);
        }// if
        String realMarketID = AccountKeys.lookup(this.owner.pendingRecord.stock.market);
        if (!realMarketID.equals("")) {
            LocalStore.saveState(this.request, this.owner.pendingRecord);
        }
        ChartSnapshot cs = new ChartSnapshot();
        cs.set(this.klineData, this.barCount, this.startIndex, this.endIndex, this.curMax, this.curMin);
        LocalStore.saveSnapshot(this.request, cs);
        // Only the high byte of the command is compared, so 35072 itself and every type from
        // toKLineType, such as 35082 & 0xFF00 = 35072, turn time-sharing on.
        if ((this.owner.currentCommand & 0xFF00) == 35072) {
            this.isTimeSharing = true;
            return;
        }
        this.isTimeSharing = false;
    }

}
