package com.app.state.model;

/**
 * Facts of one market, from the auth reply's market table. Session minutes are UTC minutes of
 * the day and may be negative. Each fact carries the names its readers use.
 */
public final class StockInfo {
    public short market;
    public int marketType;
    public int type;
    public int category;
    public short volumeUnit;
    public short lotSize;
    public int precision;
    public int decimals;
    public short scale;
    public int priceType;
    public byte sessionCount;
    public Period[] periods;
    public Period[] sessions;
    public int openMinute;
    /** The exchange of its contracts as the trade side numbers them ("0".."3"), "" when not traded. */
    public String exchange = "";

    /** One trading session: minutes start (inclusive) to end (exclusive). */
    public static final class Period {
        public short start;
        public short end;
        public short openTime;
        public short closeTime;

        public Period(int start, int end) {
            this.start = this.openTime = (short) start;
            this.end = this.closeTime = (short) end;
        }
    }

    public StockInfo(int market, int category, int unit, int decimals, int priceType, int openMinute, Period[] periods) {
        this.market = (short) market;
        this.marketType = this.type = this.category = category;
        this.volumeUnit = this.lotSize = this.scale = (short) unit;
        this.precision = this.decimals = decimals;
        this.priceType = priceType;
        this.openMinute = openMinute;
        this.periods = this.sessions = periods;
        this.sessionCount = (byte) periods.length;
    }
}
