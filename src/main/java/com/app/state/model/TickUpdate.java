package com.app.state.model;

/**
 * One trade-detail push entry (251), 29 bytes: the stock key (10) and a 19-byte tick.
 */
public final class TickUpdate {
    public final StockKey stock = new StockKey();
    public final TickRecord tick = new TickRecord();
}
