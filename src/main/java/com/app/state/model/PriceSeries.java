package com.app.state.model;

/**
 * The minute (time-share) series of one stock, written by ChartDataLoader and drawn by
 * MarketChart. settlePrice and prevClose both hold the reference price (previous close or
 * previous settle, by the market's price mode). openInterest holds the open interest, or the
 * amount for markets without it.
 */
public final class PriceSeries {
    public int command;
    public long[] volumes;
    public float[] prices;
    public double[] openInterest;
    public double[] averages;
    public float maxPrice;
    public float minPrice;
    public float settlePrice;
    public float prevClose;
    public float lastPrice;
    public float averagePrice;
    public long maxVolume;
    public long totalVolume;
    public long turnover;
    public long scrollIndex;
    public long updateIndex;
    public double maxAverage;
    public double minAverage;
    public double maxAmount;
    public double minAmount = 1.0E+008;

    public PriceSeries(int capacity) {
        volumes = new long[capacity];
        prices = new float[capacity];
        openInterest = new double[capacity];
        averages = new double[capacity];
    }
}
