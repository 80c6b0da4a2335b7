/*
 * Dialog click handler that takes no action, whichever button index it receives.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class BlockMenuBackListener implements DialogInterface.OnClickListener
{
	private JViewQuote quote;

	BlockMenuBackListener(JViewQuote quote)
	{
		this.quote = quote;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
