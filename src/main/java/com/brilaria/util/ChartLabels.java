package com.brilaria.util;

/**
 * Names of the 21 technical indicators, by position of ChartView.indicatorCodes (codes 440 to 460 until
 * the indicator setup saves another order): set together with it.
 */
public final class ChartLabels {
    public static String[] indicatorNames = {
            "VOL", "MACD", "KDJ", "DMA", "RSI", "ASI", "BIAS", "BOLL", "BRAR", "CCI", "CR",
            "DMI", "EMV", "MTM", "OBV", "PSY", "ROC", "SAR", "TRIX", "VR", "WR"};
}
