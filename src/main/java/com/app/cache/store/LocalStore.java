/*
 * Keeps every cache in static tables shared by the whole process, keyed from CacheKeys.make of the
 * stock's market and AccountKeys.toKey of its code. Quotes and records sit in flat tables, and
 * minute charts sit in one Subscription per market found through findStore. Snapshots and list
 * pages use longer keys that extend that text.
 */
package com.app.cache.store;

import com.app.cache.CacheKeys;
import com.app.cache.CachedChart;
import com.app.cache.ChartSnapshot;
import com.app.cache.Subscription;
import com.app.state.model.StockQuote;
import com.app.state.model.QuoteRecord;
import com.app.state.model.StockKey;
import com.brilaria.util.AccountKeys;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The process-wide quote cache: last quotes and records by stock, minute charts per market
 * (keys lists their cache keys), K-line snapshots, and the key lists of cached list pages.
 */
public final class LocalStore {
    /**
     * Each chart's cache key appears here once: saveChart adds it only when absent and removeChart
     * drops it. Market 1 with code key "600000" gives "1|600000".
     */
    public static final Vector keys = new Vector();
    /**
     * findStore searches this linearly and appends a Subscription only when none has that market.
     */
    public static final Vector subscriptions = new Vector();
    public static final ListCache listCache = new ListCache();

    private static final Hashtable states = new Hashtable();
    private static final Hashtable records = new Hashtable();
    private static final Hashtable snapshots = new Hashtable();

    private static String keyOf(StockKey key) {
        return CacheKeys.make(key.market, AccountKeys.toKey(key.code));
    }

    public static StockQuote loadState(StockKey key) {
        return (StockQuote) states.get(keyOf(key));
    }

    public static QuoteRecord loadRecord(StockKey key) {
        return (QuoteRecord) records.get(keyOf(key));
    }

    /**
     * A null record or state is ignored. Both are stored as new objects filled by copyFrom under
     * the same key, so loadState and loadRecord return a matching pair.
     */
    public static void saveState(QuoteRecord record, StockQuote state) {
        if (record == null || state == null) {
            return;
        }
        StockQuote copy = new StockQuote();
        copy.copyFrom(state);
        QuoteRecord recordCopy = new QuoteRecord();
        recordCopy.copyFrom(record);
        states.put(keyOf(record.key), copy);
        records.put(keyOf(record.key), recordCopy);
    }

    public static void save(QuoteRecord record, StockQuote state) {
        saveState(record, state);
    }

    /**
     * Returns the first subscription with that market. When none exists, create false yields null,
     * and create true appends a new one and returns it.
     */
    public static Subscription findStore(short market, boolean create) {
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription s = (Subscription) subscriptions.elementAt(i);
            if (s.getMarket() == market) {
                return s;
            }
        }
        if (!create) {
            return null;
        }
        Subscription s = new Subscription(market);
        subscriptions.addElement(s);
        return s;
    }

    public static CachedChart loadChart(StockKey key) {
        Subscription s = findStore(key.market, false);
        return s == null ? null : s.get(AccountKeys.toKey(key.code));
    }

    public static void saveChart(QuoteRecord record, CachedChart chart) {
        String codeKey = AccountKeys.toKey(record.key.code);
        findStore(record.key.market, true).put(codeKey, chart);
        String key = CacheKeys.make(record.key.market, codeKey);
        if (!keys.contains(key)) {
            keys.addElement(key);
        }
    }

    /**
     * The key is removed from keys even when the market has no subscription.
     */
    public static void removeChart(StockKey key) {
        Subscription s = findStore(key.market, false);
        if (s != null) {
            s.remove(AccountKeys.toKey(key.code));
        }
        keys.removeElement(keyOf(key));
    }

    /**
     * type must equal the dataType that saveSnapshot read: key "1|600000" with type 10 gives
     * "1|600000|10".
     */
    public static ChartSnapshot loadSnapshot(StockKey key, int type) {
        return (ChartSnapshot) snapshots.get(keyOf(key) + "|" + type);
    }

    public static void saveSnapshot(QuoteRecord record, ChartSnapshot snapshot) {
        snapshots.put(keyOf(record.key) + "|" + snapshot.getData().dataType, snapshot);
    }

    /** Keeps the keys of a sorted list page. */
    public static void requestSorted(short market, StockKey[] requests, int page, int dataKind, int sortKey, int sortOrder) {
        // Sorted pages share ListCache's pages table under five-part keys such as "1|2|0|3|1".
        // loadRequests builds only "market|page", so it never returns them.
        listCache.pages.put(market + "|" + page + "|" + dataKind + "|" + sortKey + "|" + sortOrder, requests);
    }

    /** The keys of cached unsorted list pages, by market and page. */
    public static final class ListCache {
        final Hashtable pages = new Hashtable();
        private final Hashtable kinds = new Hashtable();

        public final StockKey[] loadRequests(short market, int page) {
            return (StockKey[]) pages.get(market + "|" + page);
        }

        /**
         * Returns 0 when no page of the market has been cached.
         */
        public final int loadDataKind(short market) {
            Integer kind = (Integer) kinds.get(Integer.valueOf(market));
            return kind == null ? 0 : kind.intValue();
        }

        /**
         * Each call replaces that market's data kind, so loadDataKind reports the kind of its
         * latest page.
         */
        public final void requestPage(short market, StockKey[] requests, int page, int dataKind, int pageSize) {
            pages.put(market + "|" + page, requests);
            kinds.put(Integer.valueOf(market), Integer.valueOf(dataKind));
        }
    }
}
