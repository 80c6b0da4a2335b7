package com.app.state.model;

/**
 * A time window (trading day or session): start and end, in the unit of the DateUtil call that
 * made it.
 */
public final class TimeWindow {
    public long start;
    public long end;
}
