package com.elrivia.view.market;

import java.util.TimerTask;

/**
 * Runs every 150 ms while a finger is down on the quote grid (scheduled by onPress, cancelled by
 * onRelease). When the finger has moved since the last step, the grid follows it and is redrawn.
 */
final class PageFlipTask extends TimerTask {
	private PagedQuoteController owner;

	PageFlipTask(PagedQuoteController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		if (owner.moving && owner.model.grid != null) {
			PagedQuoteController.stepScroll(owner);
			// The next step waits for the next move that onMove reports.
			PagedQuoteController.stopMoving(owner);
			owner.quoteView.scheduleRedraw();
		}
	}
}
