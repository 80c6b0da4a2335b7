/*
 * Dialog button listener holding a quote view; its onClick body is empty, so a click runs no code
 * here.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

final class CodeDialogBackListener implements DialogInterface.OnClickListener {
	private JViewQuote quote;

	CodeDialogBackListener(JViewQuote quote) {
		this.quote = quote;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
