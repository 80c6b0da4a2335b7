package com.brilaria.util;

/**
 * Names of the 21 technical indicators, by position: codes 440 to 460 (ChartView.indicatorCodes).
 */
public final class ChartLabels {
    public static final String[] indicatorNames = {
            "VOL", "MACD", "KDJ", "DMA", "RSI", "ASI", "BIAS", "BOLL", "BRAR", "CCI", "CR",
            "DMI", "EMV", "MTM", "OBV", "PSY", "ROC", "SAR", "TRIX", "VR", "WR"};
}
