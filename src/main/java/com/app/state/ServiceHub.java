package com.app.state;

import android.content.Context;

import com.util.ByteCodec;

/**
 * Holds one instance of each settings store, each constructed with this hub.
 */
public final class ServiceHub
{

    /**
     * Stores are created but nothing is loaded, and context stays null; DataCache.load would fail
     * on the null context.
     */
    public ServiceHub()
    {
        context = null;
        packets = new LayoutPrefs(this);
        dataKeys = new KlineSettingsStore(this);
        rules = new AccountPrefs(this);
        settings = new TradeSettings(this);
        statistics = new GprsStatsPrefs(this);
        sessions = new SelTaxisPrefs(this);
        dataCache = new DataCache(this);
        pricing = new StockTaxisPrefs(this);
        gprsStats = new LoadCacheStore(this);
        timers = new ExpTaxisStore(this);
        charts = new ChartStore(this);
        layouts = null;
        tradeData = new SaveBlockPrefs(this);
        alerts = new KlineNormPrefs(this);
        history = new UserRightStore(this);
    }

    /**
     * Each store is loaded as soon as it is created. charts, tradeData, alerts, history and
     * layouts are created without loading.
     */
    public ServiceHub(Context context1)
    {
        context = null;
        packets = null;
        dataKeys = null;
        rules = null;
        settings = null;
        statistics = null;
        sessions = null;
        dataCache = null;
        pricing = null;
        gprsStats = null;
        timers = null;
        charts = null;
        layouts = null;
        tradeData = null;
        alerts = null;
        history = null;
        context = context1;
        packets = new LayoutPrefs(this);
        dataKeys = new KlineSettingsStore(this);
        dataKeys.load();
        // Defaults are applied after the stored values are loaded.
        dataKeys.applyDefaults();
        rules = new AccountPrefs(this);
        rules.load();
        settings = new TradeSettings(this);
        settings.load();
        statistics = new GprsStatsPrefs(this);
        statistics.load();
        sessions = new SelTaxisPrefs(this);
        sessions.load();
        dataCache = new DataCache(this);
        dataCache.load();
        pricing = new StockTaxisPrefs(this);
        pricing.load();
        gprsStats = new LoadCacheStore(this);
        gprsStats.load();
        timers = new ExpTaxisStore(this);
        timers.load();
        charts = new ChartStore(this);
        tradeData = new SaveBlockPrefs(this);
        alerts = new KlineNormPrefs(this);
        history = new UserRightStore(this);
        layouts = new AuthInfoStore(this);
    }

    /**
     * Pairs with stringToBytes to keep byte arrays as preference strings; DataCache relies on the
     * round trip.
     */
    public static String bytesToString(byte abyte0[])
    {
        return ByteCodec.encode(abyte0);
    }

    public static byte[] stringToBytes(String s)
    {
        return ByteCodec.decode(s);
    }

    public static int sizeTable[] = null;
    public static int priceTable[] = null;
    Context context;
    public LayoutPrefs packets;
    public KlineSettingsStore dataKeys;
    public AccountPrefs rules;
    public TradeSettings settings;
    public GprsStatsPrefs statistics;
    public SelTaxisPrefs sessions;
    public DataCache dataCache;
    public StockTaxisPrefs pricing;
    public LoadCacheStore gprsStats;
    public ExpTaxisStore timers;
    public ChartStore charts;
    public UserRightStore history;
    public AuthInfoStore layouts;
    public SaveBlockPrefs tradeData;
    public KlineNormPrefs alerts;
}
