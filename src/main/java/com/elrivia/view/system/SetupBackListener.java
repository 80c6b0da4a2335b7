package com.elrivia.view.system;

import android.view.View;

import com.elrivia.view.market.JMarketView;

/**
 * The back button leaves the setup screen and lets the quotes run again, as the BACK key does.
 */
final class SetupBackListener implements View.OnClickListener
{
	private JQuoteChildSetUp setUp;

	SetupBackListener(JQuoteChildSetUp setUp)
	{
		this.setUp = setUp;
	}

	@Override
	public final void onClick(View view)
	{
		setUp.finish();
		JMarketView.currentInstance.quoteView.resumeQuotes();
	}
}
