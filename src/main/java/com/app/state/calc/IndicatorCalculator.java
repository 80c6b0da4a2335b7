/*
 * Fills the indicator series of one shared QuoteData from its candles, reading only
 * data.candles[0..count). Each compute method builds new arrays through the shared helpers
 * (closes, ma and fillMa, ema, sub, shift, highest, lowest) and stores them into the slots of its
 * target array with set, or directly for CR. MISSING passes through fillMa and sub, so a series
 * derived from another starts later than its source. Only computeFrom and computeTo reuse existing
 * arrays, growing them to count and rewriting only from start onward; the other methods replace
 * whole series and need no call order.
 */
package com.app.state.calc;

import com.app.state.model.Candle;
import com.app.state.model.QuoteData;

/**
 * Moving averages and the K-line indicators over data.candles[0..count), with the standard
 * formulas. MISSING (2147483647) marks a value that has too few bars behind it.
 */
public final class IndicatorCalculator {
    /**
     * Tested by exact equality in fillMa, sub, bias and the indicator loops, so it is recognized
     * only when a value is written as this constant.
     */
    static final double MISSING = 2147483647.0;

    /**
     * Read and written in place; count bounds every loop, and arrays built here have exactly count
     * elements.
     */
    public QuoteData data;

    public IndicatorCalculator(QuoteData data) {
        this.data = data;
    }

    /** Price moving averages (data.lines), one per period, recomputed from index start on. */
    public void computeFrom(int start, int[] periods) {
        double[] close = closes();
        for (int k = 0; k < data.lines.length && k < periods.length; k++) {
            // grow keeps the values already there, so indices before start keep their earlier
            // results. If count rose from 100 to 101 and start is 100, only index 100 is
            // recomputed.
            data.lines[k] = grow(data.lines[k]);
            fillMa(close, periods[k], data.lines[k], start);
        }
    }

    /** Volume moving averages (data.bands) with the first two periods, from index start on. */
    public void computeTo(int start, int[] periods) {
        // The whole volume column is copied even when start is near the end, because a window at
        // start reaches back n - 1 bars.
        double[] volume = new double[data.count];
        for (int i = 0; i < data.count; i++) {
            volume[i] = data.candles[i].volume;
        }
        for (int k = 0; k < data.bands.length && k < periods.length; k++) {
            data.bands[k] = grow(data.bands[k]);
            fillMa(volume, periods[k], data.bands[k], start);
        }
    }

    /** 441 MACD(12,26,9): DIF = EMA12 - EMA26, DEA = EMA9(DIF), MACD = 2 * (DIF - DEA). */
    public void computeMacd() {
        double[] c = closes();
        // ema seeds with the first close and never yields MISSING, so DIF, DEA and the bar have
        // values from index 0.
        double[] dif = sub(ema(c, 12), ema(c, 26));
        double[] dea = ema(dif, 9);
        double[] bar = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            bar[i] = 2 * (dif[i] - dea[i]);
        }
        set(data.macd, dif, dea, bar);
    }

    /** 442 KDJ(9,3,3): RSV over 9 bars, K and D smoothed 1/3, J = 3K - 2D. */
    public void computeKdj() {
        int n = data.count;
        double[] k = new double[n], d = new double[n], j = new double[n];
        // K and D start from 50. If the first RSV is 80, K = (100 + 80) / 3 = 60, D = (100 + 60) /
        // 3 = 53.33 and J = 180 - 106.67 = 73.33. Near the start highest and lowest look at fewer
        // than 9 bars, and a flat range gives RSV 50.
        double pk = 50, pd = 50;
        for (int i = 0; i < n; i++) {
            double hh = highest(i, 9), ll = lowest(i, 9);
            double rsv = hh == ll ? 50 : (bar(i).close - ll) / (hh - ll) * 100;
            pk = (2 * pk + rsv) / 3;
            pd = (2 * pd + pk) / 3;
            k[i] = pk;
            d[i] = pd;
            j[i] = 3 * pk - 2 * pd;
        }
        set(data.kdj, k, d, j);
    }

    /** 443 DMA(10,50): DIF = MA10 - MA50, AMA = MA10(DIF). */
    public void computeDma() {
        double[] c = closes();
        // MA50 is MISSING up to index 48, so DIF first has a value at 49. Because fillMa rejects
        // windows holding MISSING, AMA first has a value at 49 + 9 = 58.
        double[] dif = sub(ma(c, 10), ma(c, 50));
        set(data.dma, dif, ma(dif, 10));
    }

    /** 444 RSI(6,12), Wilder smoothing. */
    public void computeRsi() {
        double[] c = closes();
        set(data.rsi, rsi(c, 6), rsi(c, 12));
    }

    /** 445 ASI and its 6-bar average. */
    public void computeAsi() {
        int n = data.count;
        double[] asi = new double[n];
        double sum = 0;
        if (n > 0) {
            // Index 0 has no previous bar. Its MISSING keeps the 6-bar average empty until index
            // 6, whose window is 1..6.
            asi[0] = MISSING;
        }
        for (int i = 1; i < n; i++) {
            Candle b = bar(i), p = bar(i - 1);
            double aa = Math.abs(b.high - p.close);
            double bb = Math.abs(b.low - p.close);
            double cc = Math.abs(b.high - p.low);
            double dd = Math.abs(p.close - p.open);
            double r;
            // Ties fall through: when aa equals bb and both exceed cc, neither strict test holds
            // and r = cc + dd / 4.
            if (aa > bb && aa > cc) {
                r = aa + bb / 2 + dd / 4;
            } else if (bb > cc && bb > aa) {
                r = bb + aa / 2 + dd / 4;
            } else {
                r = cc + dd / 4;
            }
            double x = b.close - p.close + (b.close - b.open) / 2 + p.close - p.open;
            // A zero r gives a 0 swing instead of dividing by zero; sum still carries on.
            double si = r == 0 ? 0 : 16 * x / r * Math.max(aa, bb);
            sum += si;
            asi[i] = sum;
        }
        set(data.asi, asi, ma(asi, 6));
    }

    /** 446 BIAS(6,12,24): (C - MA) / MA * 100. */
    public void computeBias() {
        double[] c = closes();
        set(data.bias, bias(c, 6), bias(c, 12), bias(c, 24));
    }

    /** 447 BOLL(20): middle MA20, upper and lower at two standard deviations. */
    public void computeBoll() {
        double[] c = closes();
        int n = c.length;
        // mid is MISSING up to index 18, so the deviation loop below never reads a negative index.
        double[] mid = ma(c, 20), up = new double[n], down = new double[n];
        for (int i = 0; i < n; i++) {
            if (mid[i] == MISSING) {
                up[i] = down[i] = MISSING;
                continue;
            }
            double s = 0;
            for (int t = i - 19; t <= i; t++) {
                s += (c[t] - mid[i]) * (c[t] - mid[i]);
            }
            // Divides by 20, not 19, so this is the population deviation of the window.
            double sd = Math.sqrt(s / 20);
            up[i] = mid[i] + 2 * sd;
            down[i] = mid[i] - 2 * sd;
        }
        set(data.boll, mid, up, down);
    }

    /** 448 BRAR(26): BR from the previous close, AR from the open. */
    public void computeBrar() {
        int n = data.count;
        double[] br = new double[n], ar = new double[n];
        for (int i = 0; i < n; i++) {
            // Each window reads bar(t - 1) for t from i - 25, so i must be at least 26 to keep
            // index 0 in reach.
            if (i < 26) {
                br[i] = ar[i] = MISSING;
                continue;
            }
            double bu = 0, bd = 0, au = 0, ad = 0;
            for (int t = i - 25; t <= i; t++) {
                Candle b = bar(t);
                double pc = bar(t - 1).close;
                bu += Math.max(0, b.high - pc);
                bd += Math.max(0, pc - b.low);
                au += b.high - b.open;
                ad += b.open - b.low;
            }
            // A zero denominator makes the ratio MISSING rather than infinite.
            br[i] = bd == 0 ? MISSING : bu / bd * 100;
            ar[i] = ad == 0 ? MISSING : au / ad * 100;
        }
        set(data.brar, br, ar);
    }

    /** 449 CCI(14): (TP - MA(TP)) / (0.015 * mean deviation). */
    public void computeCci() {
        int n = data.count;
        double[] tp = new double[n], cci = new double[n];
        for (int i = 0; i < n; i++) {
            tp[i] = (bar(i).high + bar(i).low + bar(i).close) / 3;
        }
        double[] m = ma(tp, 14);
        for (int i = 0; i < n; i++) {
            if (m[i] == MISSING) {
                cci[i] = MISSING;
                continue;
            }
            double dev = 0;
            // Mean absolute deviation around this bar's own MA over the same 14 bars; a zero
            // deviation gives CCI 0.
            for (int t = i - 13; t <= i; t++) {
                dev += Math.abs(tp[t] - m[i]);
            }
            dev /= 14;
            cci[i] = dev == 0 ? 0 : (tp[i] - m[i]) / (0.015 * dev);
        }
        set(data.cci, cci);
    }

    /** 450 CR(26) and its averages M1..M4 (10, 20, 40, 62), each shifted back N / 2.5 + 1 bars. */
    public void computeCr() {
        int n = data.count;
        double[] cr = new double[n];
        for (int i = 0; i < n; i++) {
            // As in BRAR, 26 is the first index whose window's previous bars all exist.
            if (i < 26) {
                cr[i] = MISSING;
                continue;
            }
            double up = 0, down = 0;
            for (int t = i - 25; t <= i; t++) {
                Candle p = bar(t - 1);
                double mid = (p.high + p.low) / 2;
                up += Math.max(0, bar(t).high - mid);
                down += Math.max(0, mid - bar(t).low);
            }
            cr[i] = down == 0 ? MISSING : up / down * 100;
        }
        int[] periods = {10, 20, 40, 62};
        // Written without set, so data.cr needs at least five slots.
        data.cr[0] = cr;
        for (int k = 0; k < 4; k++) {
            // The shifts are 10 / 2.5 + 1 = 5, 9, 17, and 62 / 2.5 + 1 = 25.8 cut to 25. M1:
            // ma(cr, 10) first has a value at 26 + 9 = 35, and the shift moves it to index 40.
            data.cr[k + 1] = shift(ma(cr, periods[k]), (int) (periods[k] / 2.5 + 1));
        }
    }

    /** 451 DMI(14,6): +DI, -DI, ADX (6-bar average of DX) and ADXR. */
    public void computeDmi() {
        int n = data.count;
        double[] tr = new double[n], dmp = new double[n], dmm = new double[n];
        // Index 0 of tr, dmp and dmm stays 0; the window test below keeps it out of every sum.
        for (int i = 1; i < n; i++) {
            Candle b = bar(i), p = bar(i - 1);
            tr[i] = Math.max(Math.max(b.high - b.low, Math.abs(b.high - p.close)), Math.abs(b.low - p.close));
            double hd = b.high - p.high, ld = p.low - b.low;
            // When both moves are equal, neither counts; only the larger positive move is kept.
            dmp[i] = hd > 0 && hd > ld ? hd : 0;
            dmm[i] = ld > 0 && ld > hd ? ld : 0;
        }
        double[] pdi = new double[n], mdi = new double[n], dx = new double[n];
        for (int i = 0; i < n; i++) {
            // i = 14 is the first window (1..14) without index 0. ADX then starts at 19 (window
            // 14..19) and ADXR at 25, when adx[i - 6] is also valid.
            if (i < 14) {
                pdi[i] = mdi[i] = dx[i] = MISSING;
                continue;
            }
            double st = 0, sp = 0, sm = 0;
            for (int t = i - 13; t <= i; t++) {
                st += tr[t];
                sp += dmp[t];
                sm += dmm[t];
            }
            pdi[i] = st == 0 ? 0 : sp * 100 / st;
            mdi[i] = st == 0 ? 0 : sm * 100 / st;
            dx[i] = pdi[i] + mdi[i] == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / (mdi[i] + pdi[i]) * 100;
        }
        double[] adx = ma(dx, 6), adxr = new double[n];
        for (int i = 0; i < n; i++) {
            adxr[i] = i < 6 || adx[i] == MISSING || adx[i - 6] == MISSING ? MISSING : (adx[i] + adx[i - 6]) / 2;
        }
        set(data.dmi, pdi, mdi, adx, adxr);
    }

    /** 452 EMV(14,9): 14-bar average of the ease of movement, and its 9-bar average. */
    public void computeEmv() {
        int n = data.count;
        double[] raw = new double[n];
        if (n > 0) {
            // The MISSING at index 0 pushes the 14-bar EMV to index 14 (window 1..14) and its
            // 9-bar average to 22.
            raw[0] = MISSING;
        }
        for (int i = 1; i < n; i++) {
            Candle b = bar(i), p = bar(i - 1);
            double move = (b.high + b.low) / 2 - (p.high + p.low) / 2;
            // A bar with zero volume counts as no movement instead of dividing by zero.
            raw[i] = b.volume == 0 ? 0 : move * (b.high - b.low) / b.volume * 10000;
        }
        double[] emv = ma(raw, 14);
        set(data.emv, emv, ma(emv, 9));
    }

    /** 453 MTM(12,6): C - C[12 bars ago], and its 6-bar average. */
    public void computeMtm() {
        double[] c = closes();
        double[] mtm = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            // MTM starts at index 12, its average at 17.
            mtm[i] = i < 12 ? MISSING : c[i] - c[i - 12];
        }
        set(data.mtm, mtm, ma(mtm, 6));
    }

    /** 454 OBV: volume added on up bars and taken on down bars; with its 30-bar average. */
    public void computeObv() {
        int n = data.count;
        double[] obv = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            // The first bar has no previous close, so OBV starts at 0; bars with equal closes add
            // nothing.
            if (i > 0) {
                double c = bar(i).close, p = bar(i - 1).close;
                sum += c > p ? bar(i).volume : c < p ? -bar(i).volume : 0;
            }
            obv[i] = sum;
        }
        set(data.obv, obv, ma(obv, 30));
    }

    /** 455 PSY(12,6): share of up bars among the last 12, in percent; with its 6-bar average. */
    public void computePsy() {
        double[] c = closes();
        double[] psy = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            if (i < 12) {
                psy[i] = MISSING;
                continue;
            }
            int up = 0;
            for (int t = i - 11; t <= i; t++) {
                if (c[t] > c[t - 1]) {
                    up++;
                }
            }
            psy[i] = up * 100.0 / 12;
        }
        set(data.psy, psy, ma(psy, 6));
    }

    /** 456 ROC(12,6): percent change over 12 bars, and its 6-bar average. */
    public void computeRoc() {
        double[] c = closes();
        double[] roc = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            // A zero close 12 bars back makes the point MISSING instead of dividing by zero.
            roc[i] = i < 12 || c[i - 12] == 0 ? MISSING : (c[i] - c[i - 12]) / c[i - 12] * 100;
        }
        set(data.roc, roc, ma(roc, 6));
    }

    /**
     * 457 SAR(10,4,20): the first extreme from the first 10 bars, acceleration 4% per new extreme
     * up to 20%. sar[0] holds the points of rising stretches (below the price), sar[1] those of
     * falling stretches, sar[2] every point.
     */
    public void computeSar() {
        int n = data.count;
        double[] rise = new double[n], fall = new double[n], all = new double[n];
        java.util.Arrays.fill(rise, MISSING);
        java.util.Arrays.fill(fall, MISSING);
        java.util.Arrays.fill(all, MISSING);
        // first is the last of the opening bars; fewer than 2 bars (first below 1) leave every SAR
        // series MISSING.
        int first = Math.min(10, n) - 1;
        if (first >= 1) {
            // Direction comes from comparing the last opening close with the first; an equal close
            // counts as rising.
            boolean up = bar(first).close >= bar(0).close;
            // highest and lowest with n = first + 1 span bars 0..first, so the starting SAR is
            // that stretch's opposite extreme.
            double sar = up ? lowest(first, first + 1) : highest(first, first + 1);
            double ep = up ? highest(first, first + 1) : lowest(first, first + 1);
            double af = 0.04;
            for (int i = first; i < n; i++) {
                Candle b = bar(i);
                if (i > first) {
                    // Moves af of the way toward the extreme: sar 10, ep 12, af 0.04 gives 10.08.
                    sar = sar + af * (ep - sar);
                    if (up && b.low < sar) {
                        up = false;
                        // On a reversal the old extreme becomes the new SAR, the current bar's
                        // extreme starts the new stretch and af resets.
                        sar = ep;
                        ep = b.low;
                        af = 0.04;
                    } else if (!up && b.high > sar) {
                        up = true;
                        sar = ep;
                        ep = b.high;
                        af = 0.04;
                    } else if (up ? b.high > ep : b.low < ep) {
                        ep = up ? b.high : b.low;
                        // Steps 0.08, 0.12, 0.16, then holds at 0.2 after four new extremes.
                        af = Math.min(af + 0.04, 0.2);
                    }
                }
                // Bars before first stay MISSING in all three series.
                all[i] = sar;
                if (up) {
                    rise[i] = sar;
                } else {
                    fall[i] = sar;
                }
            }
        }
        set(data.sar, rise, fall, all);
    }

    /** 458 TRIX(12,9): rate of change of the triple EMA12, and its 9-bar average. */
    public void computeTrix() {
        double[] c = closes();
        double[] tr = ema(ema(ema(c, 12), 12), 12);
        double[] trix = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            // Index 0 has no previous value, and a zero previous triple EMA gives MISSING.
            trix[i] = i == 0 || tr[i - 1] == 0 ? MISSING : (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
        }
        set(data.trix, trix, ma(trix, 9));
    }

    /** 459 VR(26,6): up volume plus half the flat volume over down volume plus half, in percent. */
    public void computeVr() {
        int n = data.count;
        double[] vr = new double[n];
        for (int i = 0; i < n; i++) {
            if (i < 26) {
                vr[i] = MISSING;
                continue;
            }
            double up = 0, down = 0, flat = 0;
            for (int t = i - 25; t <= i; t++) {
                double c = bar(t).close, p = bar(t - 1).close, v = bar(t).volume;
                if (c > p) {
                    up += v;
                } else if (c < p) {
                    down += v;
                } else {
                    flat += v;
                }
            }
            // Half the flat volume goes to each side; with no down or flat volume the ratio is
            // MISSING.
            vr[i] = down + flat / 2 == 0 ? MISSING : (up + flat / 2) / (down + flat / 2) * 100;
        }
        set(data.vr, vr, ma(vr, 6));
    }

    /** 460 WR(10,6): Williams %R over 10 and over 6 bars. */
    public void computeWr() {
        set(data.wr, wr(10), wr(6));
    }

    // ---- helpers ----

    private Candle bar(int i) {
        // No bounds check beyond the array's own; callers keep i in [0, count).
        return data.candles[i];
    }

    private double[] closes() {
        double[] c = new double[data.count];
        for (int i = 0; i < data.count; i++) {
            c[i] = data.candles[i].close;
        }
        return c;
    }

    /**
     * Never shrinks: null becomes a zeroed array of count, a shorter array is padded with zeros,
     * and an equal or longer one is returned as it is.
     */
    private double[] grow(double[] a) {
        return a == null ? new double[data.count] : a.length >= data.count ? a : java.util.Arrays.copyOf(a, data.count);
    }

    private static void set(double[][] target, double[]... series) {
        // Copies array references into the first series.length slots and leaves later slots
        // unchanged; a shorter target throws ArrayIndexOutOfBoundsException.
        System.arraycopy(series, 0, target, 0, series.length);
    }

    /** Simple moving average of src into dst from index start; MISSING before n valid values. */
    private static void fillMa(double[] src, int n, double[] dst, int start) {
        // A negative start is clamped to 0. Each index is set to MISSING first, so no older value
        // survives an invalid window. For n = 3 and src {1, 2, 3, 4}: {MISSING, MISSING, 2, 3}. n
        // <= 0 leaves everything MISSING.
        for (int i = Math.max(0, start); i < src.length; i++) {
            dst[i] = MISSING;
            if (n <= 0 || i < n - 1) {
                continue;
            }
            double s = 0;
            boolean ok = true;
            for (int t = i - n + 1; t <= i; t++) {
                if (src[t] == MISSING) {
                    ok = false;
                    break;
                }
                s += src[t];
            }
            if (ok) {
                dst[i] = s / n;
            }
        }
    }

    /**
     * Returns a fresh array of src's length with every index filled.
     */
    static double[] ma(double[] src, int n) {
        double[] out = new double[src.length];
        fillMa(src, n, out, 0);
        return out;
    }

    /** Exponential average seeded with the first value: E = (2 x + (n - 1) E') / (n + 1). */
    static double[] ema(double[] src, int n) {
        double[] out = new double[src.length];
        for (int i = 0; i < src.length; i++) {
            out[i] = i == 0 ? src[0] : (2 * src[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    /**
     * The result has a's length; b must be at least as long.
     */
    private static double[] sub(double[] a, double[] b) {
        double[] out = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = a[i] == MISSING || b[i] == MISSING ? MISSING : a[i] - b[i];
        }
        return out;
    }

    /**
     * Wilder smoothing of gains and of absolute changes. Both start at 0, so index 1 gives 100, 0
     * or 50 depending on the first move's sign; no change at all gives 50.
     */
    private static double[] rsi(double[] c, int n) {
        double[] out = new double[c.length];
        double up = 0, all = 0;
        for (int i = 0; i < c.length; i++) {
            if (i == 0) {
                out[i] = MISSING;
                continue;
            }
            double d = c[i] - c[i - 1];
            up = (Math.max(d, 0) + (n - 1) * up) / n;
            all = (Math.abs(d) + (n - 1) * all) / n;
            out[i] = all == 0 ? 50 : up / all * 100;
        }
        return out;
    }

    /**
     * A zero average is treated like a missing one, so the result is never a division by zero.
     */
    private static double[] bias(double[] c, int n) {
        double[] m = ma(c, n);
        double[] out = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            out[i] = m[i] == MISSING || m[i] == 0 ? MISSING : (c[i] - m[i]) / m[i] * 100;
        }
        return out;
    }

    /**
     * Moves values later by k: {a0, a1, a2, a3}, k = 2 gives {MISSING, MISSING, a0, a1}.
     */
    private static double[] shift(double[] a, int k) {
        double[] out = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = i < k ? MISSING : a[i - k];
        }
        return out;
    }

    /**
     * The window is clamped at index 0, so early bars use fewer than n bars; it always holds bar i
     * itself, so the start value never escapes.
     */
    private double highest(int i, int n) {
        double h = -Double.MAX_VALUE;
        for (int t = Math.max(0, i - n + 1); t <= i; t++) {
            h = Math.max(h, bar(t).high);
        }
        return h;
    }

    private double lowest(int i, int n) {
        double l = Double.MAX_VALUE;
        for (int t = Math.max(0, i - n + 1); t <= i; t++) {
            l = Math.min(l, bar(t).low);
        }
        return l;
    }

    private double[] wr(int n) {
        double[] out = new double[data.count];
        for (int i = 0; i < data.count; i++) {
            double hh = highest(i, n), ll = lowest(i, n);
            // The first n - 1 points are MISSING even though highest and lowest could compute
            // them; a flat range gives 0.
            out[i] = i < n - 1 ? MISSING : hh == ll ? 0 : (hh - bar(i).close) / (hh - ll) * 100;
        }
        return out;
    }
}
