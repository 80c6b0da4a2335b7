/*
 * A mutable holder for one K-line view: a single set call writes all six fields and the getters
 * return them. LocalStore files it under the stock's cache key plus its data's dataType.
 */
package com.app.cache;

import com.app.state.model.QuoteData;

/**
 * A saved K-line view: the data set, its bar count, the visible range and the price bounds.
 */
public final class ChartSnapshot {
    private QuoteData data;
    private int count;
    private int start;
    private int end;
    private double max;
    private double min;

    /**
     * Nothing is checked, so callers keep the range and bounds consistent with data.
     */
    public final void set(QuoteData data, int count, int start, int end, double max, double min) {
        this.data = data;
        this.count = count;
        this.start = start;
        this.end = end;
        this.max = max;
        this.min = min;
    }

    public final QuoteData getData() {
        return data;
    }

    public final int getCount() {
        return count;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final double getMax() {
        return max;
    }

    public final double getMin() {
        return min;
    }
}
