package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Head of a 151 (trade details) or 152 (minute series) reply, 23 bytes: key (10); int time
 * (packed); float preClose; float preSettle; byte decimals. The time is read as date and
 * latestValue, the previous close as preClose and closePrice, the previous settle as preSettle
 * and settlePrice.
 */
public final class QuoteSnapshot {
    public final StockKey key = new StockKey();
    public int date;
    public int latestValue;
    public float preClose;
    public float closePrice;
    public float preSettle;
    public float settlePrice;
    public byte decimals;

    public final void read(DataInputStream in) {
        try {
            key.read(in);
            date = latestValue = in.readInt();
            preClose = closePrice = in.readFloat();
            preSettle = settlePrice = in.readFloat();
            decimals = in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
