package com.brilaria.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws one line of text into a box, placed by anchor flags (one horizontal and one vertical flag
 * or'ed together). The ALIGN_, ANCHOR_ and short names are the callers' names for the same flags.
 */
public final class Colors {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int MIDDLE = VCENTER;
    public static final int ALIGN_LEFT = LEFT;
    public static final int ALIGN_RIGHT = RIGHT;
    public static final int ALIGN_TOP = TOP;
    public static final int ALIGN_BOTTOM = BOTTOM;
    public static final int ALIGN_VCENTER = VCENTER;
    public static final int ANCHOR_HCENTER = HCENTER;
    public static final int ANCHOR_VCENTER = VCENTER;
    /** Grid cells: centred in the cell. */
    public static final int ANCHOR_DEFAULT = HCENTER | VCENTER;
    /** Grid cells with a check box: left, after the box. */
    public static final int ANCHOR_LABEL = LEFT | VCENTER;

    /** Text colour of the list header row. */
    public static int defaultText = 0xFF00FFFF;
    /** Colour of highlighted cells (stock names). */
    public static int highlight = 0xFFFFFF00;

    private Canvas canvas;
    public int fontSize;
    public Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    public Colors(Canvas canvas, int fontSize) {
        this.canvas = canvas;
        this.fontSize = fontSize;
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void setTextHeight(int height) {
        this.fontSize = height;
    }

    /** Draws text in the box at the anchor; without a canvas nothing is drawn. */
    public final void drawText(String text, Bounds box, int anchor, Paint paint) {
        if (canvas == null || text == null) {
            return;
        }
        Paint.Align oldAlign = paint.getTextAlign();
        float x;
        if ((anchor & RIGHT) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = Math.max(box.left, box.right);
        } else if ((anchor & HCENTER) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = (box.left + box.right) / 2f;
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            x = Math.min(box.left, box.right);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = Math.min(box.top, box.bottom);
        float bottom = Math.max(box.top, box.bottom);
        float y;
        if ((anchor & TOP) != 0) {
            y = top - metrics.ascent;
        } else if ((anchor & BOTTOM) != 0) {
            y = bottom - metrics.descent;
        } else {
            y = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f;
        }
        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(oldAlign);
    }

    public final void drawAlignedText(String text, Bounds box, int anchor, Paint paint) {
        drawText(text, box, anchor, paint);
    }

    public final void drawCaption(String text, Bounds box, int anchor, Paint paint) {
        drawText(text, box, anchor, paint);
    }
}
