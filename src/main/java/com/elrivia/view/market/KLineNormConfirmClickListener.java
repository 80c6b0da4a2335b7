package com.elrivia.view.market;

import android.view.View;

import com.brilaria.util.TradeConfig;

final class KLineNormConfirmClickListener implements View.OnClickListener {
	private JQuoteKlineNorm norm;

	KLineNormConfirmClickListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public final void onClick(View view) {
		// The request id is set before finishing. The indicator comes from the indicatorWheel index
		// and the period from the periodWheel index.
		TradeConfig.activeRequestId = 25;
		norm.finish();
		JMarketView.currentInstance.quoteView.marketSession.setIndicator(ChartView.indicatorCodes[norm.indicatorWheel.currentIndex()]);
		// Only a changed period marks the view dirty and refreshes the K-line mode, but setPeriod
		// runs either way.
		if (norm.periodWheel.currentIndex() != norm.selectedIndex) {
			JMarketView.currentInstance.quoteView.marketSession.quoteView.dirty = true;
			if (JMarketView.currentInstance.quoteView.klineView != null) {
				JMarketView.currentInstance.quoteView.klineView.resetView();
			}
		}

		JMarketView.currentInstance.quoteView.marketSession
				.setPeriod(ChartView.defaultPeriods[norm.periodWheel.currentIndex()]);
	}
}
