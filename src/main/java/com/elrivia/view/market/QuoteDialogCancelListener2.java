package com.elrivia.view.market;

import android.content.DialogInterface;

final class QuoteDialogCancelListener2 implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	QuoteDialogCancelListener2(JViewQuote quote)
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
