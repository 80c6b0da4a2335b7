package com.app.state.util;

import com.app.state.model.TimeWindow;
import com.app.state.model.QuoteData;
import com.app.state.model.QuoteRecord;
import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.brilaria.util.CellText;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Time helpers over packed times (see PROTOCOL.md: date << 17 | hour << 12 | minute << 6 | second,
 * UTC) and the UTC session minutes of a market.
 */
public final class DateUtil {
    private static final int[] PERIOD_MINUTES = {0, 1, 5, 60, 3, 15, 30};

    private static long epochMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    public static long toMillis(CellText t) {
        return epochMillis(t.year, t.month, t.day, t.hour, t.minute, t.second);
    }

    public static long toSeconds(CellText t) {
        return toMillis(t) / 1000L;
    }

    /** The same scale as sessionOf(int, StockInfo): epoch seconds. */
    public static long toNumber(CellText t) {
        return toSeconds(t);
    }

    private static TimeWindow window(long midnight, StockInfo info, long unit) {
        TimeWindow w = new TimeWindow();
        w.start = midnight + info.periods[0].start * 60L * unit;
        w.end = midnight + info.periods[info.sessionCount - 1].end * 60L * unit;
        return w;
    }

    /** The trading window of the day of a packed time, in epoch seconds. */
    public static TimeWindow sessionOf(int packed, StockInfo info) {
        CellText t = new CellText();
        t.setTime(packed);
        return window(epochMillis(t.year, t.month, t.day, 0, 0, 0) / 1000L, info, 1L);
    }

    /** The trading window of the day starting at midnight (epoch millis), in epoch millis. */
    public static TimeWindow sessionOf(long midnightMillis, StockInfo info) {
        return window(midnightMillis, info, 1000L);
    }

    public static TimeWindow tradingWindow(int packed, StockInfo info) {
        return sessionOf(packed, info);
    }

    /** The packed date (packed time >> 17) of the current trading day. */
    public static long tradingDay(StockInfo info) {
        return ServerTime.current >> 17;
    }

    /** The minute count in-session minutes after fromMinute. */
    public static int minuteAfter(StockInfo info, int fromMinute, int count, int sessionStart) {
        return com.app.state.model.StockRegistry.minuteAt(fromMinute, count, info);
    }

    /** The minute count in-session minutes before toMinute, not before sessionStart. */
    public static int minuteBefore(StockInfo info, int toMinute, int count, int sessionStart) {
        int m = toMinute;
        for (int p = info.sessionCount - 1; p >= 0 && count > 0; p--) {
            for (int k = Math.min(toMinute, info.periods[p].end - 1); k >= info.periods[p].start && count > 0; k--) {
                if (k < toMinute) {
                    m = k;
                    count--;
                }
            }
        }
        return Math.max(m, sessionStart);
    }

    /** A packed UTC time as packed Beijing time (UTC+8), the time K-line bars carry. */
    public static int beijing(int packed) {
        CellText t = new CellText();
        t.setTime(packed);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        c.setTimeInMillis(toMillis(t));
        int date = ((c.get(Calendar.YEAR) - 2000) << 9) | ((c.get(Calendar.MONTH) + 1) << 5) | c.get(Calendar.DAY_OF_MONTH);
        return (date << 17) | (c.get(Calendar.HOUR_OF_DAY) << 12) | (c.get(Calendar.MINUTE) << 6) | c.get(Calendar.SECOND);
    }

    /**
     * Where a tick of time tickTime falls against the last bar (time lastBarTime) of a K-line set:
     * 1 = a new bar, 2 = the same bar, 0 = older than the last bar.
     */
    public static int locate(CellText now, int lastBarTime, int tickTime, QuoteRecord stock, QuoteData data) {
        long last = barOf(lastBarTime, data.dataType);
        long tick = barOf(tickTime, data.dataType);
        return tick > last ? 1 : tick == last ? 2 : 0;
    }

    private static long barOf(int packed, int type) {
        int period = type > 100 ? type - 0x8900 : type;
        CellText t = new CellText();
        t.setTime(packed);
        long day = epochMillis(t.year, t.month, t.day, 0, 0, 0) / 86400000L;
        if (period >= 1 && period <= 6) {
            return day * 1440L + (t.hour * 60 + t.minute) / PERIOD_MINUTES[period];
        }
        if (period == 11) {
            return (day + 3) / 7;
        }
        if (period == 20) {
            return t.year * 12L + t.month;
        }
        return day;
    }
}
