package com.elrivia.view;

import com.brilaria.util.TextStyle;

/**
 * constA to constG have no initializer, so they are 0 until assigned. constH is 0x55, which is 85.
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
	public static int constH = 0x55;
	public static int constI = 0;
	public static int constJ = 45;
	public static int constK = 20;

	public static int constL = 20;
	public static int constM = 0;
	public static int constN = 0;
	public static int constO = 0;

	/**
	 * Returns whatever TextStyle.measureText gives for text.
	 */
	public static int resolveKey(String text)
	{
		return TextStyle.measureText(text);
	}
}
