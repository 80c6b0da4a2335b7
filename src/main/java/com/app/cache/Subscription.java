package com.app.cache;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The cached minute charts of one market, by code key, and the listeners reset when the market's
 * session starts.
 */
public final class Subscription {
    private final short market;
    public final Vector listeners = new Vector();
    private final Hashtable charts = new Hashtable();

    public Subscription(short market) {
        this.market = market;
    }

    public final short getMarket() {
        return market;
    }

    public final CachedChart get(String codeKey) {
        return (CachedChart) charts.get(codeKey);
    }

    public final void put(String codeKey, CachedChart chart) {
        charts.put(codeKey, chart);
    }

    public final void remove(String codeKey) {
        charts.remove(codeKey);
    }
}
