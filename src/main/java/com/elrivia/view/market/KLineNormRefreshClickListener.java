/*
 * Puts both wheels back to their start: indicator at JQuoteKlineNorm.defaultIndicatorIndex() and
 * period at index 2, each setSelection called with true.
 */
package com.elrivia.view.market;

import android.view.View;

final class KLineNormRefreshClickListener implements View.OnClickListener {
	private JQuoteKlineNorm norm;

	KLineNormRefreshClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public final void onClick(View view) {
		norm.indicatorWheel.setSelection(JQuoteKlineNorm.defaultIndicatorIndex(), true);
		norm.periodWheel.setSelection(2, true);
	}
}
