package com.elrivia.view;

import com.brilaria.util.TextStyle;

/**
 * constA to constG have no initializer, so they are 0 until assigned. bottomButtonHeight is 0x55, which is 85.
 */
public final class Constants
{
	public static int constA;
	public static int constB;
	public static int constC;
	public static int constD;
	public static int constE;
	public static int constF;
	public static int constG;
	public static int bottomButtonHeight = 0x55;
	public static int constI = 0;
	public static int toolbarHeight = 45;
	public static int pageSize = 20;

	public static int requestCount = 20;
	public static int constM = 0;
	public static int constN = 0;
	public static int constO = 0;

	/** Read-only sizes: chart text line height (px), rows of the tables and of the tick history. */
	public static int lineHeight = 20;
	public static int maxRows = 20;
	public static int pageRows = 20;
	public static int maxRecords = 20;
	/** Grid text size; the quote view sets fontSize from the chosen font level. */
	public static int fontSize = 18;
	public static int textSize = 18;
	public static int fontHeight;
	/** Columns shown on one screen of the quote list (QuoteTable.layout sets it, at least 4). */
	public static int visibleColumns = 4;
	/** Optional insets and modes, none by default. */
	public static int layoutMode;
	public static int gridTop;
	public static int bottomInset;
	public static int reservedHeight;
	public static int topBarHeight;
	public static int tabBarHeight;
	public static int bottomHeight;

	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static int titleBarHeight;
	public static int contentTop;
	public static int frameAtTop;
	public static int drawerBottom;
	public static int barHeight;
	public static int buttonHeight;
	public static int bottomBarHeight;
	public static int contentHeight;
	public static int rowCount;
	public static int maxRowCount;
	public static int rowHeight;
	public static int density;
	public static int landDrawerHeight;

	/**
	 * Returns whatever TextStyle.measureText gives for text.
	 */
	public static int measureText(String text)
	{
		return TextStyle.measureText(text);
	}
}
