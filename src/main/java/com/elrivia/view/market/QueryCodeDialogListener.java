/*
 * Validates the code typed into the quote's codeEdit when the dialog button is pressed. One
 * character keeps the dialog open with a prompt and is stored in codeInput. Any other length
 * clears codeInput and closes the dialog, with a prompt only for 7 or more characters. Lengths 2
 * to 6 are then searched.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

import com.elrivia.view.ActivityBridge;

import java.lang.reflect.Field;

final class QueryCodeDialogListener implements DialogInterface.OnClickListener {
	private JViewQuote quote;

	QueryCodeDialogListener(JViewQuote quote) {
		this.quote = quote;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The dialog's private showing flag decides whether dismiss() keeps it open
			Field declaredField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			declaredField.setAccessible(true);
			int length = quote.codeEdit.getText().length();
			if (length == 1) {
				JViewQuote.codeInput = quote.codeEdit.getText().toString();
				declaredField.set(dialog, false);
				ActivityBridge.sendMessage("请输入长度大于1小于7的查询码");
			}

			if (length != 1) {
				JViewQuote.codeInput = "";
				declaredField.set(dialog, true);
				if (quote.codeEdit.getText().length() < 2 || quote.codeEdit.getText().length() > 6) {
					if (quote.codeEdit.getText().length() != 0) {
						ActivityBridge.sendMessage("请输入长度2到6的查询码");
						JViewQuote.codeInput = "";
					}
				} else {
					JViewQuote.codeInput = "";
				}
			}

			// If the field lookup throws, this dismiss is skipped, but the search below still
			// runs.
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a code of 2 to 6 characters is searched; rejected input is not sent.
		String s = quote.codeEdit.getText().toString();
		if (s.length() >= 2 && s.length() <= 6)
			quote.marketSession.searchCode(s);
	}
}
