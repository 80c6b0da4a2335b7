/*
 * On click, opens the quote's token dialog through showTokenDialog, using the context and text
 * given at construction.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.content.DialogInterface;

final class TokenGuideConfirmListener implements DialogInterface.OnClickListener {
	private JViewQuote quote;
	private final Context context;
	private final String text;

	TokenGuideConfirmListener(JViewQuote quote, Context context, String s) {
		this.quote = quote;
		this.context = context;
		this.text = s;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		quote.showTokenDialog(context, text);
	}
}
