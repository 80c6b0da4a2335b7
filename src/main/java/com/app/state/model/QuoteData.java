package com.app.state.model;

/**
 * The K-line data set: bars, the visible ranges, the price moving averages (lines), the volume
 * moving averages (bands) and one series group per indicator (441..460). 2147483647 marks a
 * missing value. The outer arrays always exist; a null first series means "not computed yet".
 */
public final class QuoteData {
    public int dataType;
    public Candle[] candles;
    public int count;
    public double lastClose;
    public double lastVolume;
    public double lastAmount;
    public double priceMax;
    public double priceMin;
    /** Range of the indicator pane (the volume range for 440). */
    public double rangeMax;
    public double rangeMin;
    public double highIndex;
    public int volumeIndex;
    public int labelMode;
    // three price MA lines and two volume MA lines are always computed (IndicatorCalculator
    // computeFrom/computeTo), so these counts are fixed; nothing else sets them
    public int maCount = 3;
    public int volumeMaCount = 2;
    public double[][] lines = new double[3][];
    public double[][] bands = new double[2][];

    public double[][] macd = new double[3][];
    public double[][] kdj = new double[3][];
    public double[][] dma = new double[2][];
    public double[][] rsi = new double[2][];
    public double[][] asi = new double[2][];
    public double[][] bias = new double[3][];
    public double[][] boll = new double[3][];
    public double[][] brar = new double[2][];
    public double[][] cci = new double[1][];
    public double[][] cr = new double[5][];
    public double[][] dmi = new double[4][];
    public double[][] emv = new double[2][];
    public double[][] mtm = new double[2][];
    public double[][] obv = new double[2][];
    public double[][] psy = new double[2][];
    public double[][] roc = new double[2][];
    public double[][] sar = new double[3][];
    public double[][] trix = new double[2][];
    public double[][] vr = new double[2][];
    public double[][] wr = new double[2][];
}
