package com.app.state.util;

import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.brilaria.util.CellText;

/**
 * Point counts of the minute chart. A minute m is a point when start <= m < end for one session.
 */
public final class SessionMath {

    public static int pointsPerDay(StockInfo info) {
        int n = 0;
        for (int p = 0; p < info.sessionCount; p++) {
            n += info.periods[p].end - info.periods[p].start;
        }
        return n;
    }

    /**
     * Points from fromMinute to toMinute (both included). When live, minutes after the current
     * server minute are left out (the same rule ChartDataLoader uses to fill the series).
     */
    public static int countPoints(StockInfo info, int fromMinute, int toMinute, boolean live, int date) {
        int lastAllowed = toMinute;
        if (live) {
            CellText now = new CellText();
            now.setTime(ServerTime.current);
            lastAllowed = now.minute + now.hour * 60;
            if (lastAllowed < info.openMinute) {
                lastAllowed = info.periods[info.sessionCount - 1].end;
            } else if (ServerTime.current >> 17 != date >> 17) {
                lastAllowed -= 1440;
            }
        }
        int n = 0;
        for (int p = 0; p < info.sessionCount; p++) {
            for (int m = fromMinute; m <= toMinute; m++) {
                if (m <= lastAllowed && m >= info.periods[p].start && m < info.periods[p].end) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The average line value: the given average, or the previous point's when none is given. */
    public static double averagePrice(double value, double[] averages, int count) {
        if (value > 0 || count < 2) {
            return value;
        }
        return averages[count - 2];
    }
}
