package com.elrivia.view.system;

import android.view.View;

/**
 * The clear button sets the traffic counters (this session and history) back to zero.
 */
final class GprsClearListener implements View.OnClickListener
{
	private JQuoteGprs gprs;

	GprsClearListener(JQuoteGprs gprs)
	{
		this.gprs = gprs;
	}

	@Override
	public final void onClick(View view)
	{
		JQuoteGprs.resetStats();
	}
}
