/*
 * Holds one stock's live quote and keeps it current from three sources: copyFrom takes another
 * quote, apply takes a real-time IncrementalUpdate, and applyTick takes a 153 record's header with
 * its base or extended body. Each writer sets only the primary field of every pair, then calls
 * mirror to copy those values into the second names. The alias fields therefore agree with the
 * primaries only after one of these methods returns. The record and key names point at a single
 * QuoteRecord and StockKey, so a write through either name is seen through both.
 */
package com.app.state.model;

/**
 * The live quote of one stock: filled from a list record, a 153 record (applyTick) or a 250 push
 * (apply). Each value also carries the other name its readers use; every write here sets both.
 */
public final class StockQuote {
    /**
     * security is the same object as record, and key and stock both hold record.key, so all four
     * names always read the same objects.
     */
    public final QuoteRecord record = new QuoteRecord();
    public final QuoteRecord security = record;
    public final StockKey key = record.key;
    public final StockKey stock = record.key;
    /**
     * In applyTick, 0 picks the base body and any other value picks the extended body.
     */
    public int recordType;
    public int displayType;
    public int time;
    public int type;
    public float lastPrice;
    public float price;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float amount;
    public float settlePrice;
    public float preClose;
    public float prevClose;
    public float preSettle;
    public long preOpenInterest;
    public long prevOpenInterest;
    public long volume;
    public long totalHand;
    public long lastVolume;
    public long nowHand;
    public long turnover;
    public long openInterest;
    public float volumeRatio;
    public float entrustRatio;
    public float innerVolume;
    public float innerTray;
    public float outerVolume;
    public float outerTray;
    public int bidCount;
    public int buyCount;
    public Level[] bids;
    public Level[] buyLevels;
    public int askCount;
    public int sellCount;
    public Level[] asks;
    public Level[] sellLevels;
    public double averagePrice;
    /** Volume since the previous push (the push's lastVolume), so applying a push twice is harmless. */
    public long volumeDelta;
    /**
     * No method in this class sets, copies or clears nameList or codeList.
     */
    public Object nameList;
    public Object codeList;

    /**
     * The bids and asks arrays are assigned by reference, not duplicated, so both quotes share the
     * same Level arrays afterwards.
     */
    public final void copyFrom(StockQuote other) {
        record.copyFrom(other.record);
        recordType = other.recordType;
        time = other.time;
        lastPrice = other.lastPrice;
        openPrice = other.openPrice;
        highPrice = other.highPrice;
        lowPrice = other.lowPrice;
        amount = other.amount;
        settlePrice = other.settlePrice;
        preClose = other.preClose;
        preSettle = other.preSettle;
        preOpenInterest = other.preOpenInterest;
        volume = other.volume;
        lastVolume = other.lastVolume;
        turnover = other.turnover;
        openInterest = other.openInterest;
        volumeRatio = other.volumeRatio;
        innerVolume = other.innerVolume;
        outerVolume = other.outerVolume;
        bidCount = other.bidCount;
        bids = other.bids;
        askCount = other.askCount;
        asks = other.asks;
        averagePrice = other.averagePrice;
        volumeDelta = other.volumeDelta;
        mirror();
    }

    /** Applies a real-time push. */
    public final void apply(IncrementalUpdate update) {
        time = update.time;
        lastPrice = update.lastPrice;
        openPrice = update.openPrice;
        highPrice = update.highPrice;
        lowPrice = update.lowPrice;
        amount = update.amount;
        preClose = update.preClose;
        preSettle = update.preSettle;
        settlePrice = update.settlePrice;
        preOpenInterest = update.preOpenInterest;
        volume = update.volume;
        turnover = update.turnover;
        lastVolume = update.lastVolume;
        volumeDelta = update.lastVolume;
        openInterest = update.openInterest;
        volumeRatio = update.volumeRatio;
        innerVolume = update.innerVolume;
        outerVolume = update.outerVolume;
        averagePrice = update.averagePrice;
        bidCount = update.bidCount;
        askCount = update.askCount;
        bids = update.bids;
        asks = update.asks;
        mirror();
    }

    /** Takes over a whole quote record of a 153 batch. */
    public final void applyTick(TickRecord tick) {
        ListRecord.Header h = tick.header;
        // TickRecord.read reads no body when the header length is zero or negative, so such a
        // record leaves the quote, its mirrored names included, wholly unchanged.
        if (h.length <= 0) {
            return;
        }
        record.copyFrom(h.record);
        recordType = h.type;
        time = h.time;
        lastPrice = h.lastPrice;
        openPrice = h.openPrice;
        highPrice = h.highPrice;
        lowPrice = h.lowPrice;
        if (h.type == 0) {
            ListRecord.BaseBody b = tick.baseBody;
            preClose = b.preClose;
            settlePrice = b.settlePrice;
            volume = b.volume;
            turnover = b.turnover;
            amount = b.amount;
            // this body has no previous settle, open interest or last volume: none of another stock stays
            preSettle = 0;
            preOpenInterest = lastVolume = openInterest = 0;
            volumeRatio = b.volumeRatio;
            innerVolume = b.innerVolume;
            outerVolume = b.outerVolume;
            bidCount = b.bidCount;
            askCount = b.askCount;
            bids = b.bids;
            asks = b.asks;
        } else {
            ListRecord.ExtendedBody b = tick.extendedBody;
            // The extended body carries no amount, so it is zeroed rather than left over from an
            // earlier record.
            amount = 0;
            preClose = b.preClose;
            preSettle = b.preSettle;
            settlePrice = b.settlePrice;
            preOpenInterest = b.preOpenInterest;
            lastVolume = b.lastVolume;
            openInterest = b.openInterest;
            turnover = b.turnover;
            volume = b.volume;
            volumeRatio = b.volumeRatio;
            innerVolume = b.innerVolume;
            outerVolume = b.outerVolume;
            bidCount = b.bidCount;
            askCount = b.askCount;
            bids = b.bids;
            asks = b.asks;
        }
        // the day's average: the settle where the market settles on it (futures), else amount over volume
        averagePrice = settlePrice != 0 ? settlePrice : volume > 0 ? amount / volume : lastPrice;
        mirror();
    }

    /**
     * Has to run last in every writer. It copies each primary into its alias, including time into
     * type and the bid and ask arrays by reference. Without it, readers of the second names would
     * see stale values.
     */
    private void mirror() {
        displayType = recordType;
        type = time;
        price = lastPrice;
        prevClose = preClose;
        prevOpenInterest = preOpenInterest;
        totalHand = volume;
        nowHand = lastVolume;
        entrustRatio = volumeRatio;
        innerTray = innerVolume;
        outerTray = outerVolume;
        buyCount = bidCount;
        buyLevels = bids;
        sellCount = askCount;
        sellLevels = asks;
    }
}
