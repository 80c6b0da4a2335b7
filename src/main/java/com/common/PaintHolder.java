package com.common;

import android.graphics.Paint;

/**
 * The quote view's paint, shared so that other drawing code can use the same text settings.
 */
public final class PaintHolder {
    public static Paint paint = null;
}
