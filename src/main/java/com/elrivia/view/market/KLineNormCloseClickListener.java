/*
 * Calls finish() on the held JQuoteKlineNorm and does nothing else.
 */
package com.elrivia.view.market;

import android.view.View;

final class KLineNormCloseClickListener implements View.OnClickListener {
	private JQuoteKlineNorm norm;

	KLineNormCloseClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public final void onClick(View view) {
		norm.finish();
	}
}
