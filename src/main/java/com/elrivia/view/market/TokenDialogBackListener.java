/*
 * Closes the dialog on a click by setting the boolean field mShowing, declared on the dialog's
 * superclass, to true through reflection. Any exception is swallowed. If the lookup or the set
 * throws, dismiss() is never reached and the dialog stays open.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class TokenDialogBackListener implements DialogInterface.OnClickListener {
	private JViewQuote quote;

	TokenDialogBackListener(JViewQuote quote) {
		this.quote = quote;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Reset the dialog's private showing flag so dismiss() really closes it
			Field declaredField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			declaredField.setAccessible(true);
			declaredField.set(dialog, true);
			dialog.dismiss();
		} catch (Exception ignored) {
		}
	}
}
