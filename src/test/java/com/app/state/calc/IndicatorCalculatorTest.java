package com.app.state.calc;

import static org.junit.Assert.assertEquals;

import com.app.state.model.Candle;
import com.app.state.model.QuoteData;

import org.junit.Test;

/**
 * The indicator arithmetic on a steady rise: close = 10 + i, open = close - 0.5, high = close + 1,
 * low = close - 2, volume 100. On such a series every indicator settles to a value that follows
 * from its formula by hand (noted at each check).
 */
public class IndicatorCalculatorTest {
    private static final double MISSING = 2147483647.0;

    private static QuoteData series(int n, boolean zigzag) {
        QuoteData d = new QuoteData();
        d.count = n;
        d.candles = new Candle[n];
        for (int i = 0; i < n; i++) {
            Candle c = new Candle();
            c.close = zigzag ? 10 + i % 2 : 10 + i;
            c.open = c.close - 0.5;
            c.high = c.close + 1;
            c.low = c.close - 2;
            c.volume = zigzag && i % 2 == 0 ? 100 : zigzag ? 300 : 100;
            d.candles[i] = c;
        }
        return d;
    }

    @Test
    public void indicatorsOnASteadyRise() {
        QuoteData d = series(70, false);
        IndicatorCalculator calc = new IndicatorCalculator(d);
        calc.computeFrom(0, new int[]{5, 10, 20});
        calc.computeTo(0, new int[]{5, 10, 20});
        calc.computeMacd();
        calc.computeKdj();
        calc.computeDma();
        calc.computeRsi();
        calc.computeAsi();
        calc.computeBias();
        calc.computeBoll();
        calc.computeBrar();
        calc.computeCci();
        calc.computeCr();
        calc.computeDmi();
        calc.computeEmv();
        calc.computeMtm();
        calc.computeObv();
        calc.computePsy();
        calc.computeRoc();
        calc.computeSar();
        calc.computeTrix();
        calc.computeWr();
        // price MA5 at bar 10 = mean of 16..20; too few bars before index 4; volume MA = 100
        assertEquals(18, d.lines[0][10], 1e-9);
        assertEquals(MISSING, d.lines[0][3], 0);
        assertEquals(100, d.bands[1][20], 1e-9);
        // MACD: the EMA lag on a slope of 1 is (n-1)/2, so DIF -> 12.5 - 5.5 = 7, DEA -> 7
        assertEquals(7, d.macd[0][69], 0.1);
        assertEquals(7, d.macd[1][69], 0.1);
        assertEquals(2 * (d.macd[0][69] - d.macd[1][69]), d.macd[2][69], 1e-9);
        // KDJ: RSV = (c - (c - 10)) / ((c + 1) - (c - 10)) = 10/11, K, D and J settle there
        assertEquals(1000.0 / 11, d.kdj[0][69], 1e-6);
        assertEquals(1000.0 / 11, d.kdj[1][69], 1e-6);
        assertEquals(1000.0 / 11, d.kdj[2][69], 1e-6);
        // DMA: MA10 - MA50 = (c - 4.5) - (c - 24.5) = 20; AMA needs 10 DIF values (bar 58)
        assertEquals(20, d.dma[0][69], 1e-9);
        assertEquals(20, d.dma[1][69], 1e-9);
        assertEquals(MISSING, d.dma[1][57], 0);
        // RSI: only rises
        assertEquals(100, d.rsi[0][10], 1e-9);
        assertEquals(100, d.rsi[1][30], 1e-9);
        // ASI: AA 2, BB 1, CC 4, DD 0.5 -> R = 4 + 0.125; X = 1 + 0.25 + 0.5; SI = 16 X / R * 2
        double si = 16 * 1.75 / 4.125 * 2;
        assertEquals(10 * si, d.asi[0][10], 1e-9);
        assertEquals(7.5 * si, d.asi[1][10], 1e-9);
        // BIAS6 at bar 10: (20 - 17.5) / 17.5; BIAS24 at bar 30: (40 - 28.5) / 28.5
        assertEquals(2.5 / 17.5 * 100, d.bias[0][10], 1e-9);
        assertEquals(11.5 / 28.5 * 100, d.bias[2][30], 1e-9);
        // BOLL at bar 30: middle 30.5, 20 consecutive integers have deviation sqrt(399/12)
        assertEquals(30.5, d.boll[0][30], 1e-9);
        assertEquals(30.5 + 2 * Math.sqrt(399.0 / 12), d.boll[1][30], 1e-9);
        assertEquals(30.5 - 2 * Math.sqrt(399.0 / 12), d.boll[2][30], 1e-9);
        // BRAR: H - C' = 2, C' - L = 1 -> BR 200; H - O = O - L = 1.5 -> AR 100
        assertEquals(200, d.brar[0][30], 1e-9);
        assertEquals(100, d.brar[1][30], 1e-9);
        // CCI: TP rises by 1, its mean deviation over 14 is 3.5, TP - MA = 6.5
        assertEquals(6.5 / (0.015 * 3.5), d.cci[0][30], 1e-6);
        // CR: MID' = c - 1.5 -> (H - MID') / (MID' - L) = 2.5 / 0.5; M1 = MA10 five bars back
        assertEquals(500, d.cr[0][30], 1e-9);
        assertEquals(500, d.cr[1][45], 1e-9);
        assertEquals(MISSING, d.cr[1][39], 0);
        // DMI: TR 3, +DM 1, -DM 0 -> +DI 100/3, -DI 0, ADX = ADXR = 100
        assertEquals(100.0 / 3, d.dmi[0][30], 1e-9);
        assertEquals(0, d.dmi[1][30], 1e-9);
        assertEquals(100, d.dmi[2][30], 1e-9);
        assertEquals(100, d.dmi[3][30], 1e-9);
        // EMV: midpoint move 1, range 3, volume 100 -> 1 * 3 / 100 * 10000
        assertEquals(300, d.emv[0][30], 1e-9);
        assertEquals(300, d.emv[1][30], 1e-9);
        // MTM 12, PSY 100, ROC at bar 20: (30 - 18) / 18
        assertEquals(12, d.mtm[0][30], 1e-9);
        assertEquals(100, d.psy[0][30], 1e-9);
        assertEquals(12.0 / 18 * 100, d.roc[0][20], 1e-9);
        // OBV: +100 a bar; its MA30 at bar 40 = 100 * mean(11..40)
        assertEquals(4000, d.obv[0][40], 1e-9);
        assertEquals(2550, d.obv[1][40], 1e-9);
        // SAR: starts at the low of bars 0..9 (8) with extreme 20; bar 10: 8 + 0.04 * 12;
        // bar 11 after the new high 21 and AF 0.08: 8.48 + 0.08 * (21 - 8.48)
        assertEquals(8.48, d.sar[2][10], 1e-9);
        assertEquals(8.48 + 0.08 * (21 - 8.48), d.sar[0][11], 1e-9);
        assertEquals(MISSING, d.sar[1][11], 0);
        // TRIX: the triple EMA12 lags 3 * 5.5 bars, so it changes by 1 on the previous c - 16.5
        assertEquals(100 / (78 - 16.5), d.trix[0][69], 0.01);
        // WR10: (HHV - C) / (HHV - LLV) = 1 / 12; WR6: 1 / 8
        assertEquals(100.0 / 12, d.wr[0][30], 1e-9);
        assertEquals(12.5, d.wr[1][30], 1e-9);
    }

    @Test
    public void volumeRatioAndObvOnAZigzag() {
        // up bars carry 300, down bars 100: over 26 bars 13 of each
        QuoteData d = series(40, true);
        IndicatorCalculator calc = new IndicatorCalculator(d);
        calc.computeVr();
        calc.computeObv();
        assertEquals(300, d.vr[0][39], 1e-9);
        assertEquals(MISSING, d.vr[0][25], 0);
        // bar 1 +300, bar 2 -100, bar 3 +300
        assertEquals(500, d.obv[0][3], 1e-9);
    }
}
