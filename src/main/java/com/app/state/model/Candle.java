package com.app.state.model;

/**
 * One K-line bar of the chart. openInterest holds the open interest, or the amount for markets
 * without open interest (the info box captions it 持仓 or 金额).
 */
public final class Candle {
    public int time;
    public double open;
    public double high;
    public double low;
    public double close;
    public double lastPrice;
    public double volume;
    public long openInterest;

    public final void copyFrom(Candle other) {
        time = other.time;
        open = other.open;
        high = other.high;
        low = other.low;
        close = other.close;
        lastPrice = other.lastPrice;
        volume = other.volume;
        openInterest = other.openInterest;
    }
}
