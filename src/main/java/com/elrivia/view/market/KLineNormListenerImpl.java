/*
 * Implements the empty KLineNormListener and only holds a JQuoteKlineNorm reference.
 */
package com.elrivia.view.market;

final class KLineNormListenerImpl implements KLineNormListener {
	private JQuoteKlineNorm norm;

	KLineNormListenerImpl(JQuoteKlineNorm norm) {
		this.norm = norm;
	}
}
