/*
 * Holds one instance of each preference and storage helper, each built with this hub, plus the
 * Android Context they read through. The Context constructor builds the stores in a fixed order
 * and loads most of them at once, while the no-argument one only builds them. bytesToString and
 * stringToBytes hand byte arrays to ByteCodec so stores can keep them as preference strings.
 */
package com.app.state;

import android.content.Context;

import com.util.ByteCodec;

public final class ServiceHub
{

    /**
     * Stores are created but nothing is loaded, and context stays null; FuturesTaxisStore.load would fail
     * on the null context.
     */
    public ServiceHub()
    {
        context = null;
        layoutPrefs = new LayoutPrefs(this);
        klineSettings = new KlineSettingsStore(this);
        rules = new AccountPrefs(this);
        settings = new TradeSettings(this);
        statistics = new GprsStatsPrefs(this);
        selTaxis = new SelTaxisPrefs(this);
        futuresTaxis = new FuturesTaxisStore(this);
        stockTaxis = new StockTaxisPrefs(this);
        foreignTaxis = new ForeignTaxisStore(this);
        expTaxis = new ExpTaxisStore(this);
        chartStore = new ChartStore(this);
        // authInfoStore stays null here, whereas the Context constructor creates one.
        authInfoStore = null;
        blockPrefs = new SaveBlockPrefs(this);
        klineNorms = new KlineNormPrefs(this);
        userRights = new UserRightStore(this);
    }

    /**
     * Each store is loaded as soon as it is created. chartStore, blockPrefs, klineNorms, userRights and
     * authInfoStore are created without loading.
     */
    public ServiceHub(Context context1)
    {
        // context is set before the first store is made; FuturesTaxisStore.load, for one, reads
        // preferences through it.
        context = null;
        layoutPrefs = null;
        klineSettings = null;
        rules = null;
        settings = null;
        statistics = null;
        selTaxis = null;
        futuresTaxis = null;
        stockTaxis = null;
        foreignTaxis = null;
        expTaxis = null;
        chartStore = null;
        authInfoStore = null;
        blockPrefs = null;
        klineNorms = null;
        userRights = null;
        context = context1;
        layoutPrefs = new LayoutPrefs(this);
        klineSettings = new KlineSettingsStore(this);
        klineSettings.load();
        // klineSettings alone has a second call, applyDefaults, made right after its load.
        klineSettings.applyDefaults();
        rules = new AccountPrefs(this);
        rules.load();
        settings = new TradeSettings(this);
        settings.load();
        statistics = new GprsStatsPrefs(this);
        statistics.load();
        selTaxis = new SelTaxisPrefs(this);
        selTaxis.load();
        futuresTaxis = new FuturesTaxisStore(this);
        futuresTaxis.load();
        stockTaxis = new StockTaxisPrefs(this);
        stockTaxis.load();
        foreignTaxis = new ForeignTaxisStore(this);
        foreignTaxis.load();
        expTaxis = new ExpTaxisStore(this);
        expTaxis.load();
        chartStore = new ChartStore(this);
        blockPrefs = new SaveBlockPrefs(this);
        klineNorms = new KlineNormPrefs(this);
        userRights = new UserRightStore(this);
        // authInfoStore is created last, after the stores that are not loaded.
        authInfoStore = new AuthInfoStore(this);
    }

    /**
     * Pairs with stringToBytes to keep byte arrays as preference strings; FuturesTaxisStore relies on the
     * round trip.
     */
    public static String bytesToString(byte abyte0[])
    {
        return ByteCodec.encode(abyte0);
    }

    /**
     * Delegates to ByteCodec.decode, the counterpart of the encode call above.
     */
    public static byte[] stringToBytes(String s)
    {
        return ByteCodec.decode(s);
    }

    /**
     * Static, so shared by every hub; both tables start null.
     */
    public static int sizeTable[] = null;
    public static int priceTable[] = null;
    /**
     * Package-private, so stores in this package reach it as hub.context, as FuturesTaxisStore
     * does.
     */
    Context context;
    public LayoutPrefs layoutPrefs;
    public KlineSettingsStore klineSettings;
    public AccountPrefs rules;
    public TradeSettings settings;
    public GprsStatsPrefs statistics;
    public SelTaxisPrefs selTaxis;
    public FuturesTaxisStore futuresTaxis;
    public StockTaxisPrefs stockTaxis;
    public ForeignTaxisStore foreignTaxis;
    public ExpTaxisStore expTaxis;
    public ChartStore chartStore;
    public UserRightStore userRights;
    public AuthInfoStore authInfoStore;
    public SaveBlockPrefs blockPrefs;
    public KlineNormPrefs klineNorms;
}
