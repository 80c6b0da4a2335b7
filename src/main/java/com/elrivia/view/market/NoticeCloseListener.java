/*
 * Dialog click handler that takes no action for any button.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class NoticeCloseListener implements DialogInterface.OnClickListener
{
	private JMarketView marketView;

	NoticeCloseListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{
	}
}
