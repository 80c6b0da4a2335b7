/*
 * Wraps the quote view's invalidate in a Runnable so a redraw can be posted instead of called
 * directly.
 */
package com.elrivia.view.market;

final class QuoteInvalidateRunnable  implements Runnable {
	private JViewQuote quote;

	QuoteInvalidateRunnable(JViewQuote quote) {
		this.quote = quote;
	}

	public final void run() {
		quote.invalidate();
	}
}
