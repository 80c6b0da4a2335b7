package com.elrivia.view.market;

/**
 * Holds changes back while a wheel scrolls and applies them when it stops.
 */
final class WheelScrollListener {
	private JQuoteKlineNorm norm;

	WheelScrollListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	final void onScrollingStarted(WheelView wheel) {
		norm.pending = true;
	}

	final void onScrollingFinished(WheelView wheel) {
		JQuoteKlineNorm.applyPending(norm);
	}
}
