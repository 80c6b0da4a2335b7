package com.app.state.model;

/**
 * The minute range of the last 152 request. type 0: anchor..span are the first and last minute;
 * type 1: span minutes after anchor; type 2: span minutes before anchor. date is the packed day.
 */
public final class QueryRange {
    public int type;
    public int anchor;
    public int span;
    public int date;
}
