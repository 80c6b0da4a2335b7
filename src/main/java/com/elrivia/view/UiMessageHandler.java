/*
 * Handler that dispatches on message.arg1: 0 shows statusMessage as a toast, 86 shows the busy
 * indicator, 87 clears it, 34841 clears it and shows statusMessage as a server message, and any
 * other code goes to onStep.
 */
package com.elrivia.view;

import android.os.Handler;
import android.os.Message;

import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeDialogs;

final class UiMessageHandler extends Handler
{
	private ActivityInterface activity;

	UiMessageHandler(ActivityInterface activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.arg1)
		{
			case 0:
				// statusMessage is read when the message is handled, so the toast shows the
				// field's value at that time.
				TradeDialogs.showToast(activity, activity.statusMessage);
				break;
			// showProgress runs before markBusy, as showProgress first resets the busy flag.
			case 86:
				BusyIndicator.showProgress(activity);
				BusyIndicator.markBusy();
				break;
			case 87:
				BusyIndicator.reset();
				break;
			case 34841:
				BusyIndicator.reset();
				TradeDialogs.showServerMessage(activity, activity.statusMessage);
				break;
			default:
				// For example, arg1 5 calls activity.onStep(5).
				activity.onStep(message.arg1);
				break;
		}
	}
}
