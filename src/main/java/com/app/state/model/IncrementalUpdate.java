package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One real-time push (250), self-sized: short length; key; int time; byte flags; float last,
 * open, high, low, amount, preClose, preSettle, settle; int preOpenInterest, volume, turnover,
 * lastVolume; long openInterest (the amount where the market has none); float volumeRatio,
 * inner, outer, averagePrice; byte bidCount; byte askCount; levels. The key is reached as key
 * and target, the last price as lastPrice and price.
 */
public final class IncrementalUpdate {
    public int length;
    public final StockKey key = new StockKey();
    public final StockKey target = key;
    public int time;
    public int flags;
    public float lastPrice;
    public float price;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float amount;
    public float preClose;
    public float preSettle;
    public float settlePrice;
    public long preOpenInterest;
    public long volume;
    public long turnover;
    public long lastVolume;
    public long openInterest;
    public float volumeRatio;
    public float innerVolume;
    public float outerVolume;
    public double averagePrice;
    public int bidCount;
    public int askCount;
    public Level[] bids;
    public Level[] asks;

    public final void read(DataInputStream in) {
        try {
            length = in.readShort();
            key.read(in);
            time = in.readInt();
            flags = in.readByte();
            lastPrice = price = in.readFloat();
            openPrice = in.readFloat();
            highPrice = in.readFloat();
            lowPrice = in.readFloat();
            amount = in.readFloat();
            preClose = in.readFloat();
            preSettle = in.readFloat();
            settlePrice = in.readFloat();
            preOpenInterest = in.readInt();
            volume = in.readInt();
            turnover = in.readInt();
            lastVolume = in.readInt();
            openInterest = in.readLong();
            volumeRatio = in.readFloat();
            innerVolume = in.readFloat();
            outerVolume = in.readFloat();
            averagePrice = in.readFloat();
            bidCount = in.readByte();
            askCount = in.readByte();
            bids = Level.readAll(in, bidCount);
            asks = Level.readAll(in, askCount);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chart's form; the stock is matched by the caller after reading. */
    public final void read(DataInputStream in, QuoteRecord stock) {
        read(in);
    }
}
