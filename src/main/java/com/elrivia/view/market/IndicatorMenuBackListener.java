/*
 * Dialog click handler that takes no action for any button or item.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

/**
 * 自定义的listener
 */
final class IndicatorMenuBackListener implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	IndicatorMenuBackListener(JViewQuote quote)
	{
		this.quote = quote;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
