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
			int length = quote.codeInput.getText().length();
			// A one-character code keeps the dialog open with a prompt. Other lengths let it
			// close, with a prompt outside 2..6 unless the input is empty.
			if (length == 1) {
				JViewQuote.searchText = quote.codeInput.getText().toString();
				declaredField.set(dialog, false);
				ActivityBridge.sendMessage("请输入长度大于1小于7的查询码");
			}

			if (length != 1) {
				JViewQuote.searchText = "";
				declaredField.set(dialog, true);
				if (quote.codeInput.getText().length() < 2 || quote.codeInput.getText().length() > 6) {
					if (quote.codeInput.getText().length() != 0) {
						ActivityBridge.sendMessage("请输入长度2到6的查询码");
						JViewQuote.searchText = "";
					}
				} else {
					JViewQuote.searchText = "";
				}
			}

			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try, so the search happens for every length, including empty and rejected
		// input.
		String s = quote.codeInput.getText().toString();
		quote.marketSession.searchCode(s);
	}
}
