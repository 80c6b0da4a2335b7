/*
 * Each onAction call forwards to JQuoteKlineNorm.applyPending for the held instance.
 */
package com.elrivia.view.market;

final class KLineNormCallbackImpl implements ActionCallback {
	private JQuoteKlineNorm norm;

	KLineNormCallbackImpl(JQuoteKlineNorm norm) {
		this.norm = norm;
	}

	@Override
	public final void onAction() {
		JQuoteKlineNorm.applyPending(norm);
	}
}
