package com.app.state;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.app.state.model.ChartPane;
import com.app.state.model.QuoteData;
import com.brilaria.util.Bounds;

public final class ChartRenderer
{

    public ChartRenderer()
    {
    }

    /**
     * Maps value within [minValue, maxValue] to a y coordinate, with minValue at the bottom edge,
     * and keeps results one pixel inside top and bottom. With bottom 200, height 100, range 0..50
     * and value 25, the result is 200 - 50 = 150.
     */
    public static float yForValue(ChartPane chartpane, float value, float minValue, float maxValue)
    {
        float f4;
        // An empty range would divide by zero, so the point sits one pixel above the bottom.
        if (maxValue == minValue)
        {
            f4 = chartpane.plotBounds.bottom - 1.0F;
        } else
        {
            float f3 = (chartpane.plotBounds.getHeight() * (value - minValue)) / (maxValue - minValue);
            f4 = chartpane.plotBounds.bottom - f3;
            if (f4 <= chartpane.plotBounds.top)
            {
                f4 = chartpane.plotBounds.top + 1.0F;
            } else
            if (f4 >= chartpane.plotBounds.bottom)
            {
                return chartpane.plotBounds.bottom - 1.0F;
            }
        }
        return f4;
    }

    /**
     * Same mapping as yForValue, for long inputs.
     */
    private static float yForLong(ChartPane chartpane, long value, long minValue, long maxValue)
    {
        float f2;
        if (maxValue == minValue)
        {
            f2 = chartpane.plotBounds.bottom - 1.0F;
        } else
        {
            float f = (chartpane.plotBounds.getHeight() * (value - minValue)) / (maxValue - minValue);
            f2 = chartpane.plotBounds.bottom - f;
            if (f2 <= chartpane.plotBounds.top)
            {
                f2 = chartpane.plotBounds.top + 1.0F;
            } else
            if (f2 >= chartpane.plotBounds.bottom)
            {
                return chartpane.plotBounds.bottom - 1.0F;
            }
        }
        return f2;
    }

    /**
     * Returns s with barX[s] <= x < barX[s+1], or -1 for a null array, a value below the first
     * nonzero boundary, or no match. For {0, 0, 10, 20, 30}, 15 gives 2, 5 gives -1 and 30 gives -1.
     */
    public static int findSegment(int x, float barX[])
    {
        if (barX == null)
        {
            return -1;
        }
        int j = barX.length;
        float f = 0.0F;
        int k = 1;
        // first non-zero boundary is the lower limit
        do
        {
            if (k >= j)
            {
                break;
            }
            if (barX[k - 1] != 0.0F)
            {
                f = barX[k - 1];
                break;
            }
            k++;
        } while (true);
        for (int l = 1; l < j; l++)
        {
            if (x < f)
            {
                return -1;
            }
            if (barX[l - 1] <= x && x < barX[l])
            {
                return l - 1;
            }
        }
        return -1;
    }

    /**
     * Draws bars for candles from..to-1 that lie below count, stopping at the first null candle.
     * barX is indexed from the first of them, so it needs to - from entries. A bar's top scales the volume over
     * 0..rangeMax (the volume range of indicator 440).
     */
    public static void drawBarLines(Canvas canvas, Paint paint, int from, int to, QuoteData quotedata, float barWidth, float gapLeft, float gapRight, 
            ChartPane chartpane)
    {
        boolean flag = true;
        Bounds bounds = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
        double d = quotedata.rangeMin;
        double d1 = quotedata.rangeMax;
        paint.setColor(-65536);
        for (int k = from; k < to; k++)
        {
            if (k < quotedata.count)
            {
                if (quotedata.candles[k] == null)
                {
                    return;
                }
                // Spacing above one pixel uses gapLeft and gapRight as offsets left and right of x;
                // otherwise the bar is barWidth wide and centred on x.
                if (barWidth > 1.0F)
                {
                    bounds.left = chartpane.barX[k - from] - gapLeft;
                    bounds.right = gapRight + chartpane.barX[k - from];
                } else
                {
                    bounds.left = chartpane.barX[k - from] - barWidth / 2.0F;
                    bounds.right = bounds.left + barWidth;
                }
                bounds.top = yForLong(chartpane, (long)quotedata.candles[k].volume, 0L, (long)d1);
                bounds.bottom = 1.0F + yForLong(chartpane, 0L, (long)d, (long)d1);
                // flag is true for bars whose open does not exceed close; those take the first
                // color.
                if (quotedata.candles[k].open <= quotedata.candles[k].close)
                {
                    if (!flag)
                    {
                        paint.setColor(-65536);
                        flag = true;
                    }
                } else
                {
                    if (flag)
                    {
                        paint.setColor(-16711681);
                        flag = false;
                    }
                }
                // Bars two pixels wide or less become a single line at the right edge.
                if (bounds.right - bounds.left <= 2.0F)
                {
                    if (flag)
                        paint.setColor(-65536);
                    else
                        paint.setColor(-16711681);
                    canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);
                } else
                if (flag)
                {
                    paint.setColor(-65536);
                    // These bars are outlines, one pixel short at the bottom. The style goes back
                    // to FILL because the other branch never sets it and relies on FILL.
                    paint.setStyle(android.graphics.Paint.Style.STROKE);
                    canvas.drawRect(bounds.left, bounds.top, bounds.right, -1F + bounds.bottom, paint);
                    paint.setStyle(android.graphics.Paint.Style.FILL);
                } else
                {
                    paint.setColor(-16711681);
                    canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
                }
            }
        }
    }

    /**
     * Plots values from..to-1 as dots scaled from minValue at the bottom to maxValue at the top, and
     * 0x7fffffff marks a gap. A zero range draws nothing, and errors are printed rather than thrown.
     */
    public static void drawCircles(Canvas canvas, Paint paint, ChartPane chartpane, int color, double values[], double maxValue, double minValue, 
            int from, int to, float barWidth)
    {
        float radius;
        try
        {
            Bounds bounds = new Bounds(chartpane.plotBounds);
            if (maxValue - minValue != 0.0D)
            {
                paint.setColor(color);
                if (from < 0)
                {
                    from = 0;
                }
                radius = 1.0F;
                // Spacing above six pixels gives a 2.5 radius, and the bounds shrink by 1.25 on
                // each side so the dots stay inside.
                if (barWidth > 6F)
                {
                    radius = 2.5F;
                    bounds.top = 1.25F + bounds.top;
                    bounds.bottom = bounds.bottom - 1.25F;
                }
                int l = from;
                while (l < to) 
                {
                    int i1 = l + 0;
                    if (i1 >= 0)
                    {
                        if (i1 >= values.length)
                        {
                            return;
                        }
                        if (values[i1] != 0x7fffffff)
                        {
                            double d2 = (bounds.getHeight() * (values[i1] - minValue)) / Math.abs(maxValue - minValue);
                            double d3 = bounds.bottom - d2;
                            if (d3 <= bounds.top)
                            {
                                d3 = 1.0F + bounds.top;
                            }
                            // Points at or more than a pixel below the bottom are skipped; points
                            // above the top are clamped just inside.
                            if (!(d3 >= 1.0F + bounds.bottom) && values[i1] != 0x7fffffff)
                                canvas.drawCircle(chartpane.barX[l - from], (float)d3, radius, paint);
                        }
                    }
                    l++;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Joins consecutive values with lines, reading values[k1 - offset], and a 0x7fffffff value breaks
     * the line. A zero range draws nothing, and errors are printed.
     */
    public static void drawSeriesLines(Canvas canvas, Paint paint, ChartPane chartpane, int color, double values[], double maxValue, double minValue, 
            int from, int to, int offset, int divisor)
    {
        try
        {
            Bounds bounds = new Bounds(chartpane.plotBounds);
            if (maxValue != minValue)
            {
                paint.setColor(color);
                double d2 = -1D;
                if (from < 0)
                {
                    from = 0;
                }
                int k1 = from;
                while (k1 < to) 
                {
                    int l1 = k1 - offset;
                    if (l1 >= 0)
                    {
                        if (l1 >= values.length)
                        {
                            return;
                        }
                        if (values[l1] == 0x7fffffff)
                        {
                            // -1 means no previous y is known.
                            d2 = -1D;
                        } else
                        {
                            double d3 = (bounds.getHeight() * (values[l1] - minValue)) / Math.abs(maxValue - minValue);
                            double d4 = bounds.bottom - d3;
                            if (d4 <= bounds.top)
                            {
                                d4 = 1.0F + bounds.top;
                            }
                            if (!(d4 >= 1.0F + bounds.bottom))
                            {
                                if (k1 > from && l1 > 0 && values[l1 - 1] != 0x7fffffff)
                                {
                                    // Without a held previous y, one is recomputed from the
                                    // previous value, divided by divisor, and clamped inside the
                                    // bounds.
                                    if (d2 < 0.0D)
                                    {
                                        d2 = bounds.bottom - (bounds.getHeight() * (values[l1 - 1] - minValue)) / (maxValue - minValue) / divisor;
                                        if (d2 <= bounds.top)
                                        {
                                            d2 = 1.0F + bounds.top;
                                        }
                                        if (d2 >= bounds.bottom)
                                        {
                                            d2 = bounds.bottom - 1.0F;
                                        }
                                    }
                                    canvas.drawLine(chartpane.barX[k1 - from - 1], (float)d2, chartpane.barX[k1 - from], (float)d4, paint);
                                }
                                // Only drawn points update the previous y; a skipped point leaves
                                // the last one in place.
                                d2 = d4;
                            }
                        }
                    }
                    k1++;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
