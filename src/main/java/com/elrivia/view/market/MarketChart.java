/*
 * Draws an intraday minute chart on an Android Canvas: a price pane with price and average curves
 * centred on a reference price, and a volume pane with bars (plus an amount line for tab type 0).
 * It also draws axis labels, time labels and a crosshair info box. layout() turns chartRect into
 * the two ChartPane rectangles and fills each pane's barX and gridY arrays, so it must run before
 * draw(). draw() reads the loader's current series, copies its extremes into the snapshot fields,
 * then calls the price, volume, caption and info-box helpers, which read those fields instead of
 * the series. Touch and period methods only change selectedIndex and dirty and ask the quote view
 * to redraw; draw() later clamps the index and renders the box.
 */
package com.elrivia.view.market;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.app.state.ChartDataLoader;
import com.app.state.ChartRenderer;
import com.app.state.MarketSession;
import com.app.state.model.ChartPane;
import com.app.state.model.PriceSeries;
import com.app.state.model.StockRegistry;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.Bounds;
import com.brilaria.util.CellText;
import com.brilaria.util.Colors;
import com.brilaria.util.FloatPoint;
import com.brilaria.util.TextStyle;
import com.elrivia.view.Constants;

public final class MarketChart {
    /**
     * Owning view; layout() calls its refreshTitle and every crosshair change calls its
     * scheduleRedraw.
     */
    private JViewQuote quoteView = null;
    private MarketSession dataSource = null;
    /**
     * The session's minute loader, source of the series, pointCount, maxPoints, start and end
     * times and the decimals used for formatting.
     */
    private ChartDataLoader settings = null;

    /**
     * Set by layout() to a zero-height rectangle at the top of the chart area; the info boxes
     * start one pixel below its top.
     */
    private Bounds headerRect = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Set by layout() to a zero-height line at the chart bottom; draw() sizes the background from
     * its right and bottom, and updateCrosshair ignores touches at or below its bottom.
     */
    private Bounds contentRect;
    private Bounds volumeRect = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Price pane, laid out with 4 rows; the volume pane below gets 2.
     */
    private ChartPane priceAxis = new ChartPane();
    private ChartPane volumeAxis = new ChartPane();
    /**
     * -1 until the first draw(), which sets it from the registry entry for the current record; 0
     * adds the name to the title and turns on the amount line.
     */
    private byte tabType = -1;

    private Colors painter = new Colors(null, Constants.lineHeight);

    /**
     * Snapshot of the series taken by draw() just before the helpers run: startIndex is the first
     * index to plot and pointCount the end, exclusive.
     */
    private long startIndex;
    private int pointCount;
    /**
     * Cycles through 0, 1, 2 with wrap-around in nextPeriod and previousPeriod.
     */
    private int mode;
    private float prevClose;
    private float highPrice;
    private float lowPrice;
    private long maxVolume;
    private float averagePrice;

    /**
     * True while the crosshair and info box are shown.
     */
    private boolean dirty;
    private int selectedIndex;

    /**
     * Outline of the last info box drawn, recorded before the box is inset; onTouch hides the
     * crosshair when a touch lands inside it.
     */
    private Bounds selectionRect;
    /**
     * Copy of the quote view's layout bounds taken in the constructor; layout() reads only this
     * copy, so later changes to the view's bounds are not picked up.
     */
    private Bounds chartRect;

    /**
     * Returns the largest absolute distance from base over indices from (inclusive) to `to`
     * (exclusive), or 0 for an empty range. Example: values {10, 12, 7}, base 10, from 0, to 3
     * gives max(0, 2, 3) = 3.
     */
    private static float maxDeviation(float[] values, long from, int to, float base) {
        float max = 0.0f;
        int i;
        for(i = ((int)from); i < to; ++i) {
            if(Math.abs(values[i] - base) > max) {
                max = Math.abs(values[i] - base);
            }
        }

        return max;
    }

    /** The same for the average series, which is kept in doubles. */
    private static float maxDeviation(double[] values, long from, int to, float base) {
        float max = 0.0f;
        for(int i = (int) from; i < to; ++i) {
            max = Math.max(max, (float) Math.abs(values[i] - base));
        }

        return max;
    }

    /**
     * Picks one color for values below base and another for values above; equal values keep -7. A
     * NaN value fails both comparisons and also gets -7.
     */
    private static int compareColor(float value, float base) {
        int color = -7;
        if(value < base) {
            color = -16711936;
        }
        else if(value > base) {
            color = -65536;
        }

        return color;
    }

    /**
     * Converts a point index to a minute offset through StockRegistry.toMinutes, using the
     * loader's start time and session, then formats it as a clock time shifted by eight hours.
     * With session false the date stays empty, so the result starts with a space. Example: minutes
     * -500 gives hours -500/60 = -8; the remainder -20 is negative, so the hour becomes -9, then
     * -1 after the shift, and 23 after wrapping. The minute part is (-20 + 60) % 60 = 40, giving
     * "23:40", and -500 < -480 picks the previous date.
     */
    private String formatTimeLabel(int index, boolean session) {
        StockRegistry.getInstance();
        int minutes = StockRegistry.toMinutes(((long)this.settings.startTime), index, this.settings.session);
        int day = this.settings.lastOffset;
        int previousDay = day - 131072;
        int nextDay = day + 131072;
        StringBuilder builder = new StringBuilder();
        String date = "";
        // The thresholds are where the shifted hour leaves 0..24. -480 / 60 + 8 = 0 and 960 / 60 +
        // 8 = 24, so earlier minutes take the previous date and 960 and later the next date.
        if(session) {
            if(minutes < -480) {
                date = MarketChart.formatSessionTime(previousDay);
            }
            else if(minutes >= 960) {
                date = MarketChart.formatSessionTime(nextDay);
            }
            else {
                date = MarketChart.formatSessionTime(day);
            }
        }

        builder.append(date);
        builder.append(" ");
        // shifted by eight hours and wrapped into one day
        int hours = minutes / 60;
        // Java's / truncates toward zero, so for a negative minute count with a nonzero remainder
        // the hour is lowered by one to floor it. Example: -61 gives -1, then -2, then 6 after
        // adding 8, with minute 59, so the label reads 06:59.
        hours = (minutes % 60 < 0 && minutes % 60 != 0 ? hours - 1 : hours) + 8;
        // Adding 24 before the modulo keeps negative hours in 0..23; the minute part is wrapped
        // the same way below.
        builder.append(AccountKeys.format((hours + 24) % 24));
        builder.append(":");
        builder.append(AccountKeys.format((minutes % 60 + 60) % 60));
        return builder.toString();
    }

    /**
     * Same floor-and-shift arithmetic as formatTimeLabel, but without a date. Example: 960 gives
     * 16 + 8 = 24, which wraps to "00:00".
     */
    private static String formatMinutes(long minutes) {
        long hours = minutes / 60;
        long hour = ((minutes % 60 < 0 && minutes % 60 != 0 ? hours - 1 : hours) + 8 + 24) % 24;
        long minute = (minutes % 60 + 60) % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(AccountKeys.format(hour));
        builder.append(":");
        builder.append(AccountKeys.format(minute));
        return builder.toString();
    }

    /**
     * Draws the start time at the left and the end time at the right of one strip near the chart
     * bottom; the strip is a copy, so contentRect itself is not moved.
     */
    private void drawTimeLabels(Canvas canvas, Paint paint, long startTime, long endTime) {
        int lineHeight = Constants.lineHeight;
        Bounds bounds = new Bounds(this.contentRect);
        // Raises the strip top by one line height plus the truncated 0.382 share of it, less 2.
        // Example: lineHeight 20 gives 20 + 7 - 2 = 25 px above contentRect.bottom.
        bounds.top = this.contentRect.bottom - lineHeight - (int) ((float) lineHeight * 0.382) + 2f;
        String[] labels = new String[2];
        labels[0] = MarketChart.formatMinutes(startTime);
        labels[1] = MarketChart.formatMinutes(endTime);
        paint.setColor(-8355712);
        this.painter.setCanvas(canvas);
        this.painter.drawAlignedText(labels[0], bounds, Colors.LEFT | Colors.MIDDLE, paint);
        this.painter.drawAlignedText(labels[1], bounds, Colors.RIGHT | Colors.MIDDLE, paint);
    }

    /**
     * Writes rows + 1 price labels, one per grid line from the bottom up, starting at center - 2 *
     * step and rising by step. With the 4 rows layout() gives the price pane, center lands on the
     * middle line (index (4 + 1) / 2 = 2). Labels below the middle take one color, the middle -7,
     * and those above another. Nothing is drawn when center is not positive. Example: center 10,
     * step 0.5 gives 9.0, 9.5, 10.0, 10.5, 11.0.
     */
    private void drawPriceLabels(Canvas canvas, Paint paint, ChartPane pane, float center, float step, int decimals) {
        Bounds bounds = new Bounds(0f, 0f, 0f, 0f);
        int middle = (pane.rows + 1) / 2;
        paint.setColor(-16711936);
        if(center > 0f) {
            float value = center - 2f * step;
            int i;
            for(i = 0; i < pane.rows + 1; ++i) {
                if(i == middle) {
                    paint.setColor(-7);
                }
                else if(i == middle + 1) {
                    paint.setColor(-65536);
                }

                float y = pane.gridY[i];
                bounds.left = this.chartRect.left + 1f;
                bounds.right = pane.plotBounds.left - 1f;
                int half = Constants.lineHeight / 2;
                bounds.bottom = half + y;
                bounds.top = bounds.bottom - half;
                String text = AccountKeys.format(value, decimals);
                this.painter.setCanvas(canvas);
                // The bottom label sits entirely above its grid line and the label at index 4 (the
                // top line of a four-row pane) hangs below it, so both stay inside the pane.
                if(i == 0) {
                    bounds.bottom = y;
                    bounds.top = y - Constants.lineHeight + 1f;
                    this.painter.drawAlignedText(text, bounds, Colors.RIGHT | Colors.BOTTOM, paint);
                }
                else if(i == 4) {
                    bounds.bottom = Constants.lineHeight + y - (int) ((float) Constants.lineHeight * 0.382) + 2f;
                    bounds.top = y;
                    this.painter.drawAlignedText(text, bounds, Colors.RIGHT | Colors.TOP, paint);
                }
                else {
                    // Middle labels are bottom-aligned in a box that runs from the grid line down
                    // half a line height less 5 px.
                    bounds.bottom -= 5f;
                    this.painter.drawAlignedText(text, bounds, Colors.RIGHT | Colors.BOTTOM, paint);
                }

                value += step;
            }
        }
    }

    /**
     * Labels the two upper volume grid lines with step and 2 * step, where step is volume divided
     * by the row count, raised to 1 when volume is below the row count. Nothing is drawn for a
     * non-positive volume, which is what draw() passes while waiting for data. Example: volume
     * 1000 with 2 rows gives "500" at gridY[1] and "1000" at gridY[2].
     */
    private void drawVolumeLabels(Canvas canvas, Paint paint, ChartPane pane, long volume) {
        long step = volume / this.volumeAxis.rows;
        if(volume < this.volumeAxis.rows) {
            step = 1L;
        }

        if(pane.rows > 0 && volume > 0L) {
            long value = step;
            int i;
            for(i = 1; i < 3; ++i) {
                String text = AccountKeys.format(value, 0, true, this.settings.session.decimals);
                int half = Constants.lineHeight / 2;
                if(value >= 0L) {
                    Bounds bounds = new Bounds(0f, 0f, 0f, 0f);
                    bounds.left = this.chartRect.left + 1f;
                    bounds.right = pane.plotBounds.left - 1f;
                    bounds.bottom = pane.gridY[i];
                    bounds.top = bounds.bottom + half;
                    // The label on the top line gets a box a third of a line height taller.
                    if(i == 2) {
                        bounds.top = half + bounds.bottom + Constants.lineHeight / 3;
                    }

                    paint.setColor(-256);
                    this.painter.setCanvas(canvas);
                    this.painter.drawAlignedText(text, bounds, Colors.RIGHT | Colors.BOTTOM, paint);
                }

                value += step;
            }
        }
    }

    /**
     * Fills a pane's layout arrays from its plotBounds: rows sets the grid, barX holds maxPoints x
     * positions spaced evenly from plot left + 1, boundaries splits the points into two segments,
     * and gridY holds rows + 1 line positions from bottom to top. Each array is reallocated only
     * when its capacity is too small and is otherwise reused. A null pane or non-positive
     * divisions leaves everything unchanged.
     */
    private void layoutAxis(ChartPane pane, int divisions) {
        if(pane != null && divisions > 0) {
            pane.rows = divisions;
            int maxPoints = this.settings.maxPoints;
            if(maxPoints > pane.barCapacity) {
                pane.barX = new float[maxPoints];
                pane.barCapacity = maxPoints;
            }

            // Needs maxPoints >= 2, since index maxPoints - 2 is written below. Example: plot
            // width 299 and maxPoints 241 give spacing 300 / 240 = 1.25, so barX runs left + 1,
            // left + 2.25, and so on.
            float spacing = (pane.plotBounds.getWidth() + 1f) / (this.settings.maxPoints - 1);
            pane.barX[0] = pane.plotBounds.left + 1f;
            for(int i = 1; i < this.settings.maxPoints; ++i) {
                pane.barX[i] = pane.barX[i - 1] + spacing;
                if(pane.barX[i] >= pane.plotBounds.right) {
                    pane.barX[i] = pane.plotBounds.right - 1f;
                }
            }

            // The last step ends at left + 1 + width + 1 = right + 2, so the last point is clamped
            // to right - 1. Pinning the point before it puts both final points on right - 1.
            pane.barX[this.settings.maxPoints - 2] = pane.plotBounds.right - 1f;
            pane.segmentCount = 2;
            int boundaryCount = pane.segmentCount + 1;
            if(boundaryCount > pane.boundaryCapacity) {
                pane.boundaries = new float[boundaryCount];
                pane.boundaryCapacity = boundaryCount;
            }

            pane.boundaries[0] = pane.plotBounds.left;
            // With two segments the middle boundary is the x of point maxPoints / 2; for 241
            // points that is barX[120].
            int pointsPerSegment = maxPoints / pane.segmentCount;
            for(int i = 1; i < pane.segmentCount; ++i) {
                pane.boundaries[i] = pane.barX[i * pointsPerSegment];
            }

            pane.boundaries[pane.segmentCount] = pane.plotBounds.right;
            // rowHeight is truncated to whole pixels, but gridY uses the exact float spacing, and
            // its last entry is set to the top so rounding cannot leave it short.
            pane.rowHeight = ((int)(pane.plotBounds.getHeight() / pane.rows));
            int lineCount = pane.rows + 1;
            if(lineCount > pane.gridCapacity) {
                pane.gridY = new float[lineCount];
                pane.gridCapacity = lineCount;
            }

            float lineSpacing = pane.plotBounds.getHeight() / pane.rows;
            pane.gridY[0] = pane.plotBounds.bottom;
            for(int row = 1; row < pane.rows; ++row) {
                pane.gridY[row] = pane.gridY[row - 1] - lineSpacing;
            }

            pane.gridY[pane.rows] = pane.plotBounds.top;
        }
    }

    /**
     * Returns seven column headers; only the last differs, depending on whether type is 1. A new
     * array is built on each call, so overwriting its last slot cannot carry over between calls.
     */
    private static String[] getHeaders(int type) {
        String[] array2;
        String[] array1 = new String[]{"\u65F6\u95F4", "\u4EF7\u683C", "\u5747\u4EF7", "\u6DA8\u8DCC", "\u6DA8\u5E45", "\u5206\u91CF", ""};
        String[] array0 = new String[]{"\u65F6\u95F4", "\u4EF7\u683C", "\u5747\u4EF7", "\u6DA8\u8DCC", "\u6DA8\u5E45", "\u5206\u91CF", ""};
        if(type == 1) {
            array2 = array1;
            array2[array2.length - 1] = "\u6301\u4ED3";
        }
        else {
            array2 = array0;
            array2[array2.length - 1] = "\u91D1\u989D";
        }

        return array2;
    }

    /**
     * Parses the integer through CellText.setValue and copies only its month, day and year texts
     * into a fresh CellText before formatting with false.
     */
    private static String formatSessionTime(int value) {
        CellText result = new CellText();
        CellText parsed = new CellText();
        parsed.setValue(value);
        result.monthText = parsed.monthText;
        result.dayText = parsed.dayText;
        result.yearText = parsed.yearText;
        return result.format(false);
    }

    /**
     * Does nothing unless a series exists and selectedIndex is in [0, pointCount). It draws a
     * vertical crosshair through both panes at barX[selectedIndex], then a box in the left label
     * column (2 * 7 - 1 = 13 rows high): the time value takes one row, and each of the other six
     * fields takes a header row and a value row. Example: price 10.5 with close 10 gives a change
     * of 0.5 and (0.5 * 100) / 10 = 5, shown to 2 decimals with a "%" suffix.
     */
    private void drawInfoLeft(Canvas canvas, Paint paint) {
        PriceSeries series = this.settings.series;
        if(series != null && this.selectedIndex >= 0 && this.selectedIndex < this.settings.pointCount) {
            Bounds box = new Bounds(0f, 0f, 0f, 0f);
            int marketCode = MarketSession.isMarketCode(this.tabType);
            String[] values = new String[7];
            int[] colors = new int[7];
            int length = values.length;
            String[] headers = MarketChart.getHeaders(marketCode);
            this.painter.setCanvas(canvas);
            paint.setColor(-16777216);
            int rowHeight = Constants.lineHeight - 4;
            float x = this.priceAxis.barX[this.selectedIndex];
            box.left = 1f;
            box.right = this.priceAxis.plotBounds.left - 1f;
            box.top = this.headerRect.top + 1f;
            box.bottom = box.top + (length * 2 - 1) * rowHeight;
            float close = series.prevClose;
            byte decimals = this.settings.stock.decimals;
            values[0] = this.formatTimeLabel(this.selectedIndex, false);
            values[1] = AccountKeys.format(series.prices[this.selectedIndex], decimals);
            values[2] = AccountKeys.format((float) series.averages[this.selectedIndex], decimals);
            values[3] = AccountKeys.format(series.prices[this.selectedIndex] - close, decimals);
            String percent = AccountKeys.format((series.prices[this.selectedIndex] - close) * 100f / close, 2);
            StringBuilder builder = new StringBuilder();
            builder.append(percent);
            builder.append("%");
            values[4] = builder.toString();
            // Market code 1 shows volume and open interest as plain integers; other codes format
            // them through AccountKeys with decimals and a flag.
            if(marketCode == 1) {
                values[5] = String.valueOf(series.volumes[this.selectedIndex]);
            }
            else {
                values[5] = AccountKeys.format(series.volumes[this.selectedIndex], 0, true, this.settings.session.decimals);
            }

            if(marketCode == 1) {
                values[6] = String.valueOf(((long)series.openInterest[this.selectedIndex]));
            }
            else {
                values[6] = AccountKeys.format(series.openInterest[this.selectedIndex], decimals, true, 1);
            }

            colors[0] = -3872769;
            colors[1] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[2] = MarketChart.compareColor((float) series.averages[this.selectedIndex], close);
            colors[3] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[4] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[5] = -256;
            if(marketCode == 1) {
                colors[6] = -256;
            }
            else {
                colors[6] = -16588044;
            }

            paint.setColor(-7);
            canvas.drawLine(x, this.priceAxis.plotBounds.top, x, this.priceAxis.plotBounds.bottom, paint);
            canvas.drawLine(x, this.volumeAxis.plotBounds.top, x, this.volumeAxis.plotBounds.bottom, paint);
            paint.setColor(-7);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(box.left, box.top, box.right, box.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-12501184);
            canvas.drawRect(1f + box.left, 1f + box.top, box.right, box.bottom, paint);
            // Recorded before the inset below, so it covers the outline as well.
            this.selectionRect = new Bounds(box.left, box.top, box.left + box.getWidth(), box.top + box.getHeight());
            box.left += 1f;
            box.right -= 1f;
            box.bottom -= 1f;
            int row;
            // Row 0 has no header; each later row draws its header on one line and advances, then
            // its right-aligned value on the next line.
            for(row = 0; row < length; ++row) {
                if(row != 0) {
                    box.bottom = box.top + rowHeight;
                    paint.setColor(-7);
                    this.painter.drawText(headers[row], box, Colors.LEFT | Colors.MIDDLE, paint);
                    box.top += rowHeight;
                }

                box.bottom = box.top + rowHeight;
                paint.setColor(colors[row]);
                this.painter.drawAlignedText(values[row], box, Colors.RIGHT | Colors.MIDDLE, paint);
                box.top += rowHeight;
            }
        }
    }

    /**
     * Shows the same seven fields as drawInfoLeft, with the date in the time label. Here the box
     * is seven rows high, each header and value sharing a row, and it is placed on the side away
     * from the crosshair. It is 1.7 times the label-column width.
     */
    private void drawInfoRight(Canvas canvas, Paint paint) {
        PriceSeries series = this.settings.series;
        if(series != null && this.selectedIndex >= 0 && this.selectedIndex < this.settings.pointCount) {
            Bounds box = new Bounds(0f, 0f, 0f, 0f);
            int marketCode = MarketSession.isMarketCode(this.tabType);
            String[] values = new String[7];
            int[] colors = new int[7];
            int length = values.length;
            String[] headers = MarketChart.getHeaders(marketCode);
            this.painter.setCanvas(canvas);
            paint.setColor(-16777216);
            int rowHeight = Constants.lineHeight - 4;
            float x = this.priceAxis.barX[this.selectedIndex];
            // Example: chart width 480 and crosshair x 300 put the box at the left, from 1 to 1.7
            // times the plot's left edge; at x 200 it hugs the right edge instead.
            if(x > this.chartRect.getWidth() / 2f) {
                box.left = 1f;
                box.right = this.priceAxis.plotBounds.left * 17f / 10f;
            }
            else {
                box.right = this.chartRect.right - 1f;
                box.left = box.right - this.priceAxis.plotBounds.left * 17f / 10f;
            }

            box.top = this.headerRect.top + 1f;
            box.bottom = box.top + rowHeight * length;
            float close = series.prevClose;
            byte decimals = this.settings.stock.decimals;
            values[0] = this.formatTimeLabel(this.selectedIndex, true);
            values[1] = AccountKeys.format(series.prices[this.selectedIndex], decimals);
            values[2] = AccountKeys.format((float) series.averages[this.selectedIndex], decimals);
            values[3] = AccountKeys.format(series.prices[this.selectedIndex] - close, decimals);
            String percent = AccountKeys.format((series.prices[this.selectedIndex] - close) * 100f / close, 2);
            StringBuilder builder = new StringBuilder();
            builder.append(percent);
            builder.append("%");
            values[4] = builder.toString();
            if(marketCode == 1) {
                values[5] = String.valueOf(series.volumes[this.selectedIndex]);
            }
            else {
                values[5] = AccountKeys.format(series.volumes[this.selectedIndex], 0, true, this.settings.session.decimals);
            }

            if(marketCode == 1) {
                values[6] = String.valueOf(((long)series.openInterest[this.selectedIndex]));
            }
            else {
                values[6] = AccountKeys.format(series.openInterest[this.selectedIndex], decimals, true, 1);
            }

            colors[0] = -3872769;
            colors[1] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[2] = MarketChart.compareColor((float) series.averages[this.selectedIndex], close);
            colors[3] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[4] = MarketChart.compareColor(series.prices[this.selectedIndex], close);
            colors[5] = -256;
            if(marketCode == 1) {
                colors[6] = -256;
            }
            else {
                colors[6] = -16588044;
            }

            paint.setColor(-7);
            canvas.drawLine(x, this.priceAxis.plotBounds.top, x, this.priceAxis.plotBounds.bottom, paint);
            canvas.drawLine(x, this.volumeAxis.plotBounds.top, x, this.volumeAxis.plotBounds.bottom, paint);
            paint.setColor(-7);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(box.left, box.top, box.right, box.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-12501184);
            canvas.drawRect(1f + box.left, 1f + box.top, box.right, box.bottom, paint);
            this.selectionRect = new Bounds(box.left, box.top, box.left + box.getWidth(), box.top + box.getHeight());
            box.left += 1f;
            box.right -= 1f;
            box.bottom -= 1f;
            int row;
            for(row = 0; row < length; ++row) {
                // The header is left-aligned and the value right-aligned in the same row box,
                // which is advanced once per row.
                if(row != 0) {
                    box.bottom = box.top + rowHeight;
                    paint.setColor(-7);
                    this.painter.drawText(headers[row], box, Colors.LEFT | Colors.MIDDLE, paint);
                }

                box.bottom = box.top + rowHeight;
                paint.setColor(colors[row]);
                this.painter.drawAlignedText(values[row], box, Colors.RIGHT | Colors.MIDDLE, paint);
                box.top += rowHeight;
            }
        }
    }

    /**
     * Draws a fixed caption at the top-left of a strip one text-height plus 4 tall, at 80% of the
     * current text size, with its own antialiased Paint. The block holds this object's lock while
     * the painter's text height is changed and the static TextStyle.paint is set; the painter's
     * text height is restored to lineHeight at the end.
     */
    private void drawSplitLabel(Canvas canvas, Paint paint) {
        synchronized(this) {
            int textSize = ((int)(paint.getTextSize() * 0.8f));
            this.painter.setCanvas(canvas);
            Paint labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
            labelPaint.setTextSize(textSize);
            TextStyle style = new TextStyle(labelPaint.getTypeface(), textSize);
            TextStyle.apply(style, labelPaint);
            this.painter.setTextHeight(style.getTextHeight());
            float width = this.chartRect.getWidth();
            int height = style.getTextHeight() + 4;
            Bounds bounds = new Bounds(0f, 0f, 0f, 0f);
            bounds.set(0f, 0f, width, height);
            labelPaint.setColor(-8355712);
            this.painter.drawAlignedText("\u5206\u65F6", bounds, Colors.LEFT | Colors.MIDDLE, labelPaint);
            TextStyle.paint = paint;
            this.painter.setTextHeight(Constants.lineHeight);
        }
    }

    /**
     * Scales the price pane so prevClose is the vertical centre. When high and low differ, the
     * half-range is the larger of highPrice - close and close - min. Otherwise it is the larger
     * deviation of the prices and averages from prevClose over [startIndex, pointCount). Example:
     * close 10, high 10.8, low 9.5 give range max(0.8, 0.5) = 0.8 and step 0.8 / 2 = 0.4 for 4
     * rows. The top is 10.8, the bottom 9.2, and the labels read 9.2, 9.6, 10.0, 10.4, 10.8.
     */
    private void drawPriceCurve(Canvas canvas, Paint paint) {
        PriceSeries series = this.settings.series;
        float close = this.prevClose;
        byte decimals = this.settings.stock.decimals;
        paint.setColor(-8618884);
        float[] prices = series.prices;
        double[] averages = series.averages;
        Math.max(Math.max(this.highPrice, this.lowPrice), close);
        float min = Math.min(Math.min(this.highPrice, this.lowPrice), close);
        float range = this.highPrice != this.lowPrice ? Math.max(this.highPrice - close, close - min) : Math.max(MarketChart.maxDeviation(prices, this.startIndex, this.pointCount, this.prevClose), MarketChart.maxDeviation(averages, this.startIndex, this.pointCount, this.prevClose));
        // A flat series sitting on the close gives range 0, which would make every label equal and
        // top equal to bottom; falling back to 1 keeps a usable scale.
        if(range <= 0f) {
            range = 1f;
        }

        float step = range / (this.priceAxis.rows / 2);
        this.drawPriceLabels(canvas, paint, this.priceAxis, this.prevClose, step, decimals);
        float top = this.prevClose + this.priceAxis.rows / 2 * step;
        float bottom = this.prevClose - this.priceAxis.rows / 2 * step;
        // Labels are drawn even with no points; only the curves need data.
        if(this.pointCount == 0) {
            return;
        }

        if(decimals == 0) {
            decimals = 1;
        }

        // Both series are copied into new double arrays; the price copy widens each float for
        // drawSeriesLines.
        double[] averageValues = new double[averages.length];
        double[] priceValues = new double[prices.length];
        for(int i = 0; i < averages.length; ++i) {
            averageValues[i] = averages[i];
        }

        for(int i = 0; i < prices.length; ++i) {
            priceValues[i] = prices[i];
        }

        // The average line is drawn first so the price line is painted over it.
        ChartRenderer.drawSeriesLines(canvas, paint, this.priceAxis, -256, averageValues, top, bottom, 0, this.pointCount, 0, decimals);
        ChartRenderer.drawSeriesLines(canvas, paint, this.priceAxis, -7, priceValues, top, bottom, 0, this.pointCount, 0, decimals);
    }

    /**
     * Draws volume labels (only when plotting from index 0), then the time labels, then one
     * vertical bar per nonzero volume from startIndex to pointCount. The loop stops early if
     * either array is shorter. Bar height is volume / maxVolume of the pane height. Example: pane
     * bottom 400, height 100, volume 250, max 1000 give y = 400 - 25 = 375, and the line runs from
     * 400 to 374.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint) {
        try {
            PriceSeries series = this.settings.series;
            long[] volumes = series.volumes;
            float[] prices = series.prices;
            // startIndex holds the volume pass's start here, because draw sets it just before this call.
            if(this.startIndex == 0L) {
                this.drawVolumeLabels(canvas, paint, this.volumeAxis, this.maxVolume);
            }

            this.drawTimeLabels(canvas, paint, this.settings.startTime, this.settings.endTime);
            if(this.pointCount == 0) {
                return;
            }

            ChartPane pane = this.volumeAxis;
            long volumeMax = this.maxVolume;
            long start = this.startIndex;
            int count = this.pointCount;
            paint.setColor(-65536);
            for(int i = (int) start; i < count && i <= volumes.length - 1 && i <= prices.length - 1; ++i) {
                if(volumes[i] - 0L != 0L) {
                    paint.setColor(-256);
                    float y = pane.plotBounds.bottom;
                    if(volumeMax != 0L) {
                        long volume = volumes[i];
                        y = pane.plotBounds.bottom - (volume - 0L) * pane.plotBounds.getHeight() / (volumeMax - 0L);
                    }

                    // Clamping y into [top + 1, bottom - 1] keeps tall bars inside the pane and
                    // still gives a tiny nonzero volume a visible stub.
                    if(y <= pane.plotBounds.top) {
                        y = pane.plotBounds.top + 1f;
                    }

                    if(y > pane.plotBounds.bottom - 1f) {
                        y = pane.plotBounds.bottom - 1f;
                    }

                    canvas.drawLine(pane.barX[i], pane.plotBounds.bottom, pane.barX[i], (int) y - 1, paint);
                }
            }

            // For tab type 0 an amount line is drawn in the upper half of the volume pane, scaled
            // between the series' minAmount and maxAmount.
            if(this.tabType == 0) {
                ChartPane amountPane = this.volumeAxis;
                double[] amounts = series.openInterest;
                double maxAmount = series.maxAmount;
                double minAmount = series.minAmount;
                int amountCount = this.pointCount;
                try {
                    Bounds area = new Bounds(amountPane.plotBounds);
                    // Halves the area. Example: top 300, bottom 400 gives a new bottom of (100 >>
                    // 1) + 300 = 350. With min 0 and max 200, an amount of 100 sits 50 * 100 / 200
                    // = 25 px up, at y 325.
                    area.bottom = ((int)(area.bottom - area.top) >> 1) + area.top;
                    // Equal bounds are widened by 1 so the scaling divisor is not zero.
                    if(maxAmount == minAmount) {
                        maxAmount += 1.0;
                    }

                    paint.setColor(-7);
                    float lastY = -1f;
                    for(int i = 0; i < amountCount; ++i) {
                        int index = i + 0;
                        if(index >= 0) {
                            // This return leaves the whole method, not just the loop, once the
                            // index passes the amounts array.
                            if(index >= amounts.length) {
                                return;
                            }

                            // Integer.MAX_VALUE marks a missing amount
                            if(amounts[index] == 2.147483647E9) {
                                // A missing amount resets lastY, so no segment joins across the
                                // gap.
                                lastY = -1f;
                            }
                            else {
                                double offset = area.getHeight() * Math.abs(amounts[index] - minAmount) / Math.abs(maxAmount - minAmount);
                                float y = area.bottom - (int) offset;
                                if(y <= area.top) {
                                    y = area.top + 1f;
                                }

                                if(!(y >= area.bottom + 1f)) {
                                    // A segment is drawn only when the previous amount exists,
                                    // from the previous bar's x to this one.
                                    if(i > 0 && amounts[index - 1] != 2.147483647E9) {
                                        if(lastY < 0f) {
                                            float areaBottom = area.bottom;
                                            double areaHeight = (long) area.getHeight();
                                            lastY = areaBottom - (int) ((amounts[index - 1] - minAmount) * areaHeight / (maxAmount - minAmount)) / 0;
                                            if(lastY <= area.top) {
                                                lastY = area.top + 1f;
                                            }

                                            if(lastY >= area.bottom) {
                                                lastY = area.bottom - 1f;
                                            }
                                        }

                                        canvas.drawLine(amountPane.barX[i + 0 - 1], lastY, amountPane.barX[i + 0], (int) y, paint);
                                    }

                                    // The truncated y becomes the start of the next segment.
                                    lastY = (int) y;
                                }
                            }
                        }
                    }
                }
                catch(ArithmeticException e) {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the loader from session.minuteLoader, copies the quote view's layout bounds and runs
     * layout() at once. The quote view's bounds and JMarketView.currentInstance must therefore
     * already be set up.
     */
    public MarketChart(MarketSession session, JViewQuote quoteView) {
        super();
        this.contentRect = new Bounds(0f, 0f, 0f, 0f);
        this.quoteView = quoteView;
        this.dataSource = session;
        this.settings = session.minuteLoader;
        this.chartRect = new Bounds(quoteView.layoutBounds);
        this.layout();
    }

    /**
     * Hides the crosshair and recomputes every rectangle from chartRect. The header takes
     * lineHeight + 2 at the top, and in portrait (orientation 1) a bottom inset is reserved. The
     * price pane takes two thirds of the remaining height less a line, and the volume pane takes
     * the rest down to one line above the bottom. Example: chartRect 0..480, lineHeight 20,
     * landscape give height 458. The price pane spans 23 to (438 * 2 / 3) + 22 = 314, and the
     * volume pane 314 to 460.
     */
    public final void layout() {
        int bottomInset = 0;
        this.dirty = false;
        int headerHeight = Constants.lineHeight + 2;
        if(JMarketView.currentInstance.getResources().getConfiguration().orientation == 1) {
            bottomInset = Constants.bottomInset;
        }

        float left = this.chartRect.left;
        float right = this.chartRect.right;
        float top = this.chartRect.top + headerHeight;
        float bottom = this.chartRect.bottom - bottomInset;
        float height = this.chartRect.getHeight() - bottomInset - headerHeight;
        float lineHeight = Constants.lineHeight;
        float priceTop = 1f + top;
        float priceBottom = (height - lineHeight) * 2f / 3f + top;
        // The label column is the measured width of a fixed sample string plus 4; both plot areas
        // start one pixel to its right.
        int labelWidth = Constants.measureText("2007010") + 4;
        // Header and content rectangles are zero-height anchors at the top and bottom rather than
        // drawn areas.
        this.headerRect.set(left, top, right, top);
        this.contentRect.set(labelWidth + 1, bottom, right, bottom);
        this.priceAxis.frame.set(left, priceTop, right, priceBottom);
        this.priceAxis.plotBounds.set(labelWidth + 1, priceTop, right, priceBottom);
        this.priceAxis.axis.set(left, priceTop, labelWidth, priceBottom);
        this.layoutAxis(this.priceAxis, 4);
        // Same expression as priceBottom, so the two panes share an edge.
        float volumeTop = (height - lineHeight) * 2f / 3f + top;
        float volumeBottom = bottom - lineHeight;
        this.volumeAxis.frame.set(left, volumeTop, right, volumeBottom);
        this.volumeAxis.plotBounds.set(labelWidth + 1, volumeTop, right, volumeBottom);
        this.volumeAxis.axis.set(left, volumeTop, labelWidth, volumeBottom);
        this.layoutAxis(this.volumeAxis, 2);
        this.quoteView.refreshTitle();
    }

    /**
     * Moves the crosshair first, which sets dirty when the touch maps to a valid point. A touch
     * inside the last info box then clears dirty again, so tapping the box hides it.
     */
    public final void onTouch(int x, int y) {
        this.updateCrosshair(x, y);
        if(this.selectionRect != null && this.dirty && this.selectionRect.contains(new FloatPoint(x, y))) {
            this.dirty = false;
            this.quoteView.scheduleRedraw();
        }
    }

    /**
     * Returns early without a series. Otherwise it sets the title, clears the background, draws
     * the grid, then renders one of two states. If the series was loaded for a different command
     * than the session's current one, it shows placeholder labels and clears the pending record's
     * lists. If not, it copies the series extremes into the snapshot fields and draws both panes,
     * the caption and, while dirty, the info box.
     */
    public final void draw(Canvas canvas, Paint paint) {
        if(this.settings.series == null) {
            return;
        }

        if(this.painter == null) {
            this.painter = new Colors(canvas, Constants.lineHeight);
        }

        PriceSeries series = this.settings.series;
        int count = this.settings.pointCount;
        StringBuffer title = new StringBuffer(AccountKeys.format(this.dataSource.currentRecord.nameId));
        // tabType is refreshed from the registry on every draw; drawVolumeBars and the info boxes
        // read it.
        this.tabType = (byte) StockRegistry.getInstance().lookup(this.dataSource.currentRecord.key.code).type;
        if(this.tabType == 0) {
            title.append(" " + new String(this.dataSource.currentRecord.nameChars).trim());
        }

        JMarketView.currentInstance.setTitle(title.toString());
        paint.setColor(-16777216);
        canvas.drawRect(0f, 0f, this.contentRect.right, this.contentRect.bottom + 8f, paint);
        paint.setColor(-8618884);
        canvas.drawLine(this.chartRect.left, this.headerRect.bottom, this.chartRect.left, this.volumeAxis.plotBounds.bottom, paint);
        canvas.drawLine(this.priceAxis.plotBounds.left - 1f, this.priceAxis.frame.top, this.priceAxis.plotBounds.left - 1f, this.volumeAxis.plotBounds.bottom, paint);
        canvas.drawLine(this.volumeAxis.plotBounds.right - 1f, this.priceAxis.frame.top, this.volumeAxis.plotBounds.right, this.volumeAxis.plotBounds.bottom, paint);
        canvas.drawLine(0f, this.priceAxis.frame.top, this.chartRect.right, this.priceAxis.frame.top, paint);
        // Frame and plot share top and bottom in layout(), so these quarter lines fall on the
        // price pane's inner grid lines.
        canvas.drawLine(this.priceAxis.plotBounds.left, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() / 4f, this.chartRect.right, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() / 4f, paint);
        canvas.drawLine(this.priceAxis.plotBounds.left, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() / 2f, this.chartRect.right, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() / 2f, paint);
        canvas.drawLine(this.priceAxis.plotBounds.left, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() * 3f / 4f, this.chartRect.right, this.priceAxis.frame.top + this.priceAxis.frame.getHeight() * 3f / 4f, paint);
        canvas.drawLine(0f, this.priceAxis.frame.bottom, this.chartRect.right, this.priceAxis.frame.bottom, paint);
        canvas.drawLine(this.volumeAxis.plotBounds.left, this.volumeAxis.frame.top + this.volumeAxis.frame.getHeight() / 2f, this.chartRect.right, this.volumeAxis.frame.top + this.volumeAxis.frame.getHeight() / 2f, paint);
        canvas.drawLine(this.chartRect.left, this.volumeAxis.frame.bottom, this.volumeAxis.plotBounds.right, this.volumeAxis.frame.bottom, paint);
        float halfWidth = this.priceAxis.plotBounds.getWidth() / 2f;
        // Vertical divider at half the plot width, through both panes.
        canvas.drawLine(this.priceAxis.plotBounds.left + halfWidth, this.priceAxis.frame.top, this.priceAxis.plotBounds.left + halfWidth, this.volumeAxis.frame.bottom, paint);
        if(series.command != this.dataSource.currentCommand) {
            // With step 0 every price label shows prevClose, or none if it is not positive. Volume
            // 0 draws no volume labels.
            this.drawPriceLabels(canvas, paint, this.priceAxis, this.prevClose, 0f, 0);
            this.drawVolumeLabels(canvas, paint, this.volumeAxis, 0L);
            this.drawTimeLabels(canvas, paint, this.settings.startTime, this.settings.endTime);
            this.drawSplitLabel(canvas, paint);
            if(this.dataSource.pendingRecord != null) {
                this.dataSource.pendingRecord.nameList = null;
                this.dataSource.pendingRecord.codeList = null;
            }

            this.averagePrice = 0f;
            this.settings.series.prevClose = 0f;
        }
        else {
            // These fields must be set before drawPriceCurve and drawVolumeBars, which read them
            // instead of the series.
            this.averagePrice = series.averagePrice;
            this.startIndex = series.scrollIndex;
            this.pointCount = count;
            this.prevClose = series.settlePrice;
            this.highPrice = series.maxPrice;
            this.lowPrice = series.minPrice;
            this.maxVolume = series.maxVolume;
            this.drawPriceCurve(canvas, paint);
            // the volume pass also starts at the scroll offset: the whole canvas is redrawn, so
            // starting at the last pushed point (updateIndex) would drop the earlier bars and labels
            this.startIndex = series.scrollIndex;
            this.drawVolumeBars(canvas, paint);
            this.drawSplitLabel(canvas, paint);
            // nextPeriod and previousPeriod move selectedIndex by one without bounds, so it is
            // clamped to [0, count - 1] here before drawing. In portrait the box goes in the label
            // column; otherwise it goes on the side away from the crosshair.
            if(this.dirty) {
                if(count > 0) {
                    if(this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }

                    if(this.selectedIndex >= count) {
                        this.selectedIndex = count - 1;
                    }

                    if(JMarketView.currentInstance.isPortrait) {
                        this.drawInfoLeft(canvas, paint);
                    }
                    else {
                        this.drawInfoRight(canvas, paint);
                    }
                }
            }
        }

    }

    /**
     * Maps x to a point index through ChartRenderer.findSegment over the price pane's barX. It
     * accepts indices from 0 up to pointCount inclusive and only touches above contentRect.bottom;
     * draw() later clamps the index to the last point.
     */
    public final void updateCrosshair(int x, int y) {
        int index = ChartRenderer.findSegment(x, this.priceAxis.barX);
        if(index >= 0 && index <= this.settings.pointCount && !(y >= this.contentRect.bottom)) {
            this.selectedIndex = index;
            this.dirty = true;
            this.quoteView.scheduleRedraw();
        }
    }

    /**
     * Hides the crosshair and returns true only if it was showing, so callers can tell whether the
     * event was used.
     */
    public final boolean dismissCrosshair() {
        boolean dismissed = false;
        if(this.dirty) {
            this.dirty = false;
            this.quoteView.scheduleRedraw();
            dismissed = true;
        }

        return dismissed;
    }

    /**
     * Ignored while the series belongs to another command. Otherwise mode steps 0 → 1 → 2 → 0, the
     * crosshair is shown, and it moves one point left.
     */
    public final void nextPeriod() {
        if(this.settings.series != null) {
            if(this.settings.series.command != this.dataSource.currentCommand) {
                return;
            }

            ++this.mode;
            if(this.mode > 2) {
                this.mode = 0;
            }

            this.dirty = true;
            --this.selectedIndex;
            this.quoteView.scheduleRedraw();
        }
    }

    /**
     * Mirror of nextPeriod: mode steps backwards with wrap to 2, and the crosshair moves one point
     * right.
     */
    public final void previousPeriod() {
        if(this.settings.series != null) {
            if(this.settings.series.command != this.dataSource.currentCommand) {
                return;
            }

            --this.mode;
            if(this.mode < 0) {
                this.mode = 2;
            }

            this.dirty = true;
            ++this.selectedIndex;
            this.quoteView.scheduleRedraw();
        }
    }
}
