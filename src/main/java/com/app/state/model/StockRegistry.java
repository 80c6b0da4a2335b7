package com.app.state.model;

import java.util.Hashtable;

/**
 * The market table (StockInfo by market id) and, for code lookups, the market of every code seen.
 * One instance, reached as getInstance(), instance(), instance and sharedInstance.
 */
public final class StockRegistry {
    public static final StockRegistry instance = new StockRegistry();
    public static final StockRegistry sharedInstance = instance;

    private final Hashtable markets = new Hashtable();
    private final Hashtable codes = new Hashtable();

    public static StockRegistry getInstance() {
        return instance;
    }

    public static StockRegistry instance() {
        return instance;
    }

    public final void clear() {
        markets.clear();
    }

    public final void add(StockInfo info) {
        markets.put(Integer.valueOf(info.market), info);
    }

    /** Keeps the market of a code so that find(byte[]) can answer. */
    final void remember(QuoteRecord record) {
        codes.put(new String(record.key.code), Integer.valueOf(record.key.market));
    }

    public final StockInfo find(int market) {
        return (StockInfo) markets.get(Integer.valueOf(market));
    }

    public final StockInfo find(byte[] code) {
        Integer market = (Integer) codes.get(new String(code));
        return market == null ? null : find(market.intValue());
    }

    public final StockInfo findStock(byte[] code) {
        return find(code);
    }

    public final StockInfo lookup(byte[] code) {
        return find(code);
    }

    /** The minute of day of the index-th in-session minute counted from startMinute. */
    public static int minuteAt(long startMinute, int index, StockInfo info) {
        int last = (int) startMinute;
        for (int p = 0; p < info.sessionCount; p++) {
            for (int m = Math.max((int) startMinute, info.periods[p].start); m < info.periods[p].end; m++) {
                if (index-- == 0) {
                    return m;
                }
                last = m;
            }
        }
        return last;
    }

    public static int toMinutes(long startMinute, int index, StockInfo info) {
        return minuteAt(startMinute, index, info);
    }

    /** In-session minutes after fromMinute up to toMinute; negative when toMinute is earlier. */
    public static int stepsBetween(int fromMinute, int toMinute, StockInfo info) {
        int sign = 1;
        if (toMinute < fromMinute) {
            int t = toMinute;
            toMinute = fromMinute;
            fromMinute = t;
            sign = -1;
        }
        int steps = 0;
        for (int p = 0; p < info.sessionCount; p++) {
            for (int m = info.periods[p].start; m < info.periods[p].end; m++) {
                if (m > fromMinute && m <= toMinute) {
                    steps++;
                }
            }
        }
        return sign * steps;
    }
}
