/*
 * Passes the quote's display names, filtered names and filtered indexes to the current
 * JMarketView's updateData when told to. It runs on the thread of the Looper this Handler was
 * created on.
 */
package com.elrivia.view.market;

import android.os.Handler;
import android.os.Message;

/**
 * 处理数据
 */

final class QuoteHandler extends Handler {
	private JViewQuote quote;

	QuoteHandler(JViewQuote quote) {
		this.quote = quote;
	}

	public final void handleMessage(Message msg) {
		// Dispatches on msg.arg1, not msg.what; any value other than 0 is ignored.
		switch (msg.arg1) {
		case 0: // 更新数据
			JMarketView.currentInstance.updateData(quote.displayNames,
					quote.filteredNames, quote.filteredIndexes);
			break;

		}
	}
}
