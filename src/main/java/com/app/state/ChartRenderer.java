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
     * Maps f within [f1, f2] to a y coordinate, with f1 at the bottom edge, and keeps results one
     * pixel inside top and bottom. With bottom 200, height 100, range 0..50 and f 25, the result
     * is 200 - 50 = 150.
     */
    public static float yForValue(ChartPane chartpane, float f, float f1, float f2)
    {
        float f4;
        // An empty range would divide by zero, so the point sits one pixel above the bottom.
        if (f2 == f1)
        {
            f4 = chartpane.plotBounds.bottom - 1.0F;
        } else
        {
            float f3 = (chartpane.plotBounds.getHeight() * (f - f1)) / (f2 - f1);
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
    private static float yForLong(ChartPane chartpane, long l, long l1, long l2)
    {
        float f2;
        if (l2 == l1)
        {
            f2 = chartpane.plotBounds.bottom - 1.0F;
        } else
        {
            float f = (chartpane.plotBounds.getHeight() * (l - l1)) / (l2 - l1);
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
     * Returns s with af[s] <= i < af[s+1], or -1 for a null array, a value below the first nonzero
     * boundary, or no match. For {0, 0, 10, 20, 30}, 15 gives 2, 5 gives -1 and 30 gives -1.
     */
    public static int findSegment(int i, float af[])
    {
        if (af == null)
        {
            return -1;
        }
        int j = af.length;
        float f = 0.0F;
        int k = 1;
        // first non-zero boundary is the lower limit
        do
        {
            if (k >= j)
            {
                break;
            }
            if (af[k - 1] != 0.0F)
            {
                f = af[k - 1];
                break;
            }
            k++;
        } while (true);
        for (int l = 1; l < j; l++)
        {
            if (i < f)
            {
                return -1;
            }
            if (af[l - 1] <= i && i < af[l])
            {
                return l - 1;
            }
        }
        return -1;
    }

    /**
     * Draws bars for candles i to j-1 that lie below count, stopping at the first null candle.
     * barX is indexed from i, so it needs j - i entries. A bar's top scales the volume over
     * 0..rangeMax (the volume range of indicator 440).
     */
    public static void drawBarLines(Canvas canvas, Paint paint, int i, int j, QuoteData quotedata, float f, float f1, float f2, 
            ChartPane chartpane)
    {
        boolean flag = true;
        Bounds bounds = new Bounds(0.0F, 0.0F, 0.0F, 0.0F);
        double d = quotedata.rangeMin;
        double d1 = quotedata.rangeMax;
        paint.setColor(-65536);
        for (int k = i; k < j; k++)
        {
            if (k < quotedata.count)
            {
                if (quotedata.candles[k] == null)
                {
                    return;
                }
                // Spacing above one pixel uses f1 and f2 as offsets left and right of x; otherwise
                // the bar is f wide and centred on x.
                if (f > 1.0F)
                {
                    bounds.left = chartpane.barX[k - i] - f1;
                    bounds.right = f2 + chartpane.barX[k - i];
                } else
                {
                    bounds.left = chartpane.barX[k - i] - f / 2.0F;
                    bounds.right = bounds.left + f;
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
     * Plots values j..k-1 as dots scaled from d1 at the bottom to d at the top, and 0x7fffffff
     * marks a gap. A zero range draws nothing, and errors are printed rather than thrown.
     */
    public static void drawCircles(Canvas canvas, Paint paint, ChartPane chartpane, int i, double adouble[], double d, double d1, 
            int j, int k, float f)
    {
        float f1;
        try
        {
            Bounds bounds = new Bounds(chartpane.plotBounds);
            if (d - d1 != 0.0D)
            {
                paint.setColor(i);
                if (j < 0)
                {
                    j = 0;
                }
                f1 = 1.0F;
                // Spacing above six pixels gives a 2.5 radius, and the bounds shrink by 1.25 on
                // each side so the dots stay inside.
                if (f > 6F)
                {
                    f1 = 2.5F;
                    bounds.top = 1.25F + bounds.top;
                    bounds.bottom = bounds.bottom - 1.25F;
                }
                int l = j;
                while (l < k) 
                {
                    int i1 = l + 0;
                    if (i1 >= 0)
                    {
                        if (i1 >= adouble.length)
                        {
                            return;
                        }
                        if (adouble[i1] != 0x7fffffff)
                        {
                            double d2 = (bounds.getHeight() * (adouble[i1] - d1)) / Math.abs(d - d1);
                            double d3 = (double)bounds.bottom - d2;
                            if (d3 <= (double)bounds.top)
                            {
                                d3 = 1.0F + bounds.top;
                            }
                            // Points at or more than a pixel below the bottom are skipped; points
                            // above the top are clamped just inside.
                            if (!(d3 >= 1.0F + bounds.bottom) && adouble[i1] != 0x7fffffff)
                                canvas.drawCircle(chartpane.barX[l - j], (float)d3, f1, paint);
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
     * Joins consecutive values with lines, reading adouble[k1 - l], and a 0x7fffffff value breaks
     * the line. A zero range draws nothing, and errors are printed.
     */
    public static void drawSeriesLines(Canvas canvas, Paint paint, ChartPane chartpane, int i, double adouble[], double d, double d1, 
            int j, int k, int l, int i1)
    {
        try
        {
            Bounds bounds = new Bounds(chartpane.plotBounds);
            if (d != d1)
            {
                paint.setColor(i);
                double d2 = -1D;
                if (j < 0)
                {
                    j = 0;
                }
                int k1 = j;
                while (k1 < k) 
                {
                    int l1 = k1 - l;
                    if (l1 >= 0)
                    {
                        if (l1 >= adouble.length)
                        {
                            return;
                        }
                        if (adouble[l1] == 0x7fffffff)
                        {
                            // -1 means no previous y is known.
                            d2 = -1D;
                        } else
                        {
                            double d3 = (bounds.getHeight() * (adouble[l1] - d1)) / Math.abs(d - d1);
                            double d4 = (double)bounds.bottom - d3;
                            if (d4 <= (double)bounds.top)
                            {
                                d4 = 1.0F + bounds.top;
                            }
                            if (!(d4 >= 1.0F + bounds.bottom))
                            {
                                if (k1 > j && l1 > 0 && adouble[l1 - 1] != 0x7fffffff)
                                {
                                    // Without a held previous y, one is recomputed from the
                                    // previous value, divided by i1, and clamped inside the
                                    // bounds.
                                    if (d2 < 0.0D)
                                    {
                                        d2 = (double)bounds.bottom - (bounds.getHeight() * (adouble[l1 - 1] - d1)) / (d - d1) / (double)i1;
                                        if (d2 <= (double)bounds.top)
                                        {
                                            d2 = 1.0F + bounds.top;
                                        }
                                        if (d2 >= (double)bounds.bottom)
                                        {
                                            d2 = bounds.bottom - 1.0F;
                                        }
                                    }
                                    canvas.drawLine(chartpane.barX[k1 - j - 1], (float)d2, chartpane.barX[k1 - j], (float)d4, paint);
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
