/*
 * Handles the trade-token dialog's confirm button in three cases. With no stored token, whatever
 * is typed becomes the token: it is saved to the client settings, sent through the market
 * session's tokenClient, and command 86 is issued. A typed value equal to a non-empty stored token
 * is saved again with a success message. Any other value gets an error message.
 */
package com.elrivia.view.market;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.zscfandroid_minfujinye.R;

import java.lang.reflect.Field;

/**
 * Compares the typed token with TradeConfig.tradeToken. A false showing flag keeps the dialog
 * open after dismiss() on a mismatch.
 */
final class TradeTokenDialogListener implements DialogInterface.OnClickListener {
	private JViewQuote quote;
	private final View view;

	TradeTokenDialogListener(JViewQuote quote, View view) {
		this.quote = quote;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The dialog's private showing flag decides whether dismiss() keeps it open
			Field declaredField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			declaredField.setAccessible(true);
			String s = ((EditText) view.findViewById(R.id.username_edit)).getText().toString();
			boolean equals = s.equals(TradeConfig.tradeToken);
			if (!equals && !TradeConfig.tradeToken.equals("")) {
				declaredField.set(dialog, false);
				ActivityBridge.sendMessage("您输入的交易令牌错误！");
			}

			if (equals && !TradeConfig.tradeToken.equals("")) {
				declaredField.set(dialog, true);
				TradeConfig.tradeClient.settings.tradePassword = s;
				TradeConfig.tradeToken = s;
				TradeConfig.tradeClient.settings.save();
				ActivityBridge.sendMessage("交易令牌设置成功！");
			}

			// Example: stored "" and typed "1234" skip the two branches above and land here, so
			// "1234" is saved and requested.
			if (TradeConfig.tradeToken.equals("")) {
				declaredField.set(dialog, true);
				TradeConfig.tradeClient.settings.tradePassword = s;
				TradeConfig.tradeToken = s;
				TradeConfig.tradeClient.settings.save();
				JMarketView.currentInstance.quoteView.marketSession.tokenClient.requestToken(s);
				ActivityBridge.sendCommand(86);
			}

			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
