package com.elrivia.view.market;

import android.content.DialogInterface;

/**
 * 自定义的listener
 */
final class QuoteDialogDismissListener2 implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	QuoteDialogDismissListener2(JViewQuote quote)
	{
		this.quote = quote;
	}

	/**
	 * Clicking only closes the dialog; nothing else changes.
	 */
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
