/*
 * Pairs a typeface with a text size. apply pushes both into a Paint, records the font's line
 * height on the style and makes that Paint the shared one used by measureText. Measurements
 * therefore follow the last style applied.
 */
package com.brilaria.util;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextStyle {
	
	private static TextStyle defaultStyle = new TextStyle(null, 18);
	private Typeface typeface =Typeface.DEFAULT;
	private int textSize;
	/**
	 * Stays 0 until apply has been called with this style.
	 */
	private int textHeight;
	public static Paint paint = new Paint();

	public TextStyle(Typeface typeface, int textSize) {
		if (typeface != null)
			this.typeface = typeface;
		this.textSize = textSize;
	}

	public final int getTextSize() {
		return textSize;
	}
	
	public final int getTextHeight() {
		return textHeight;
	}
	
	
	public static int measureText(String text)
	{
		// Null and empty text measure 0 without touching the paint.
		if (text == null || text.equals(""))
			return 0;
		int length = text.length();
        float[] widths = new float[length];
        paint.getTextWidths(text, 0, length, widths); 
        float textWidth = 0;         
        for (int j=0; j < length; j++) {        	
        	textWidth = textWidth + widths[j];
        }
        return (int) textWidth;
	}
	
	public static void apply(TextStyle textStyle, Paint paint) {
		paint.setTypeface(textStyle.typeface);			
		paint.setTextSize(textStyle.textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Height spans the metrics from top to bottom: top -17.6 and bottom 4.6 give (int) 22.2 =
		// 22.
		textStyle.textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		TextStyle.paint = paint;
	}
}
