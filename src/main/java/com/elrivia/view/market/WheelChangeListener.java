package com.elrivia.view.market;

/**
 * Marks the picker changed when a wheel's item changes outside a scroll; during a scroll the
 * change is applied when the scroll ends (WheelScrollListener).
 */
final class WheelChangeListener {
	private JQuoteKlineNorm norm;

	WheelChangeListener(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	final void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		if (!norm.pending) {
			JQuoteKlineNorm.markDirty(norm);
		}
	}
}
