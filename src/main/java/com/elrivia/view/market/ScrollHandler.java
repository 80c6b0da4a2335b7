/*
 * Polls FlingController's Scroller once per message, passing the Y change to the callback and
 * reposting the same message until the scroller finishes.
 */
package com.elrivia.view.market;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
	private FlingController owner;

	ScrollHandler(FlingController controller) {
		owner = controller;
	}

	@Override
	public final void handleMessage(Message message) {
		owner.scroller.computeScrollOffset();
		int currY = owner.scroller.getCurrY();
		// offsetY is the previous Y: going from 0 to 30 passes -30 and stores 30.
		int delta = owner.offsetY - currY;
		owner.offsetY = currY;

		if (delta != 0) {
			owner.callback.scrollBy(delta);
		}

		// Reaching the final Y forces the scroller to finish, so polling stops on this run.
		if (Math.abs(currY - owner.scroller.getFinalY()) <= 0) {
			owner.scroller.getFinalY();
			owner.scroller.forceFinished(true);
		}

		// Keep polling the scroller until it finishes, then settle or stop
		if (!owner.scroller.isFinished()) {
			owner.scrollHandler.sendEmptyMessage(message.what);
		} else if (message.what == 0) {
			owner.finishScroll();
		} else {
			owner.notifyStop();
		}
	}
}
