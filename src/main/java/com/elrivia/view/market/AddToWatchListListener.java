/*
 * Click handler that adds to the watch list selection through the market session reached via
 * marketView.quoteView.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 响应用户键操作
 */
final class AddToWatchListListener implements View.OnClickListener
{
	private JMarketView marketView;

	AddToWatchListListener(JMarketView paramJMarketView)
	{
		this.marketView = paramJMarketView;
	}

	public final void onClick(View v)
	{
		// Every link in this chain, marketView, quoteView and marketSession, must be set before
		// the first click.
		marketView.quoteView.marketSession.addToSelection();
	}
}
