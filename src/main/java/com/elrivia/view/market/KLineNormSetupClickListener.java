/*
 * A click opens the JQuoteKLineNormSetup screen through startActivityAndFinish on the held
 * JQuoteKlineNorm.
 */
package com.elrivia.view.market;

import android.view.View;

final class KLineNormSetupClickListener implements View.OnClickListener {
	private JQuoteKlineNorm norm;

	KLineNormSetupClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public final void onClick(View view) {
		norm.startActivityAndFinish(JQuoteKLineNormSetup.class);
	}
}
