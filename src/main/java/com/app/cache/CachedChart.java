package com.app.cache;

import com.app.state.model.PriceSeries;

/**
 * A saved minute chart: the series, how many points it holds, its last minute and its packed day.
 */
public final class CachedChart {
    private PriceSeries series;
    private int pointCount;
    private int lastMinute;
    private int lastOffset;

    public final void set(PriceSeries series, int pointCount, int lastMinute, int lastOffset) {
        this.series = series;
        this.pointCount = pointCount;
        this.lastMinute = lastMinute;
        this.lastOffset = lastOffset;
    }

    public final PriceSeries getSeries() {
        return series;
    }

    public final int getPointCount() {
        return pointCount;
    }

    public final int getLastMinute() {
        return lastMinute;
    }

    public final int getLastOffset() {
        return lastOffset;
    }
}
