package com.elrivia.view.system;

import android.view.View;

/**
 * The clear button sets the traffic counters (this session and history) back to zero.
 */
final class ConfirmListener implements View.OnClickListener
{
	private JQuoteGprs gprs;

	ConfirmListener(JQuoteGprs gprs)
	{
		this.gprs = gprs;
	}

	@Override
	public final void onClick(View view)
	{
		JQuoteGprs.resetStats();
	}
}
