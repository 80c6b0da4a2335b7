/*
 * Snaps a quote grid into place after a drag, one small scroll per timer run. Each run reads the
 * controller's axis, offsets and step counter, issues one grid scroll plus a redraw request, and
 * advances the shared counter until the sequence ends.
 */
package com.elrivia.view.market;

import com.grid.CellGrid;
import com.elrivia.view.Constants;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
	private PagedQuoteController owner;

	AutoScrollTask(PagedQuoteController controller) {
		this(controller, (byte) 0);
	}

	private AutoScrollTask(PagedQuoteController controller, byte marker) {
		owner = controller;
	}

	/**
	 * Runs on the Timer's background thread, so it only asks the quote view to schedule a redraw.
	 */
	@Override
	public final void run() {
		// Timer task that eases the grid toward alignment over at most five runs, then cancels its
		// timer and lets touch input in again.
		CellGrid grid = owner.model.grid;
		if (grid != null) {
			switch (owner.scrollAxis) {
			case 1:
				// With no more column types than Constants.visibleColumns nothing scrolls, yet the
				// counter still advances.
				if (owner.model.columnTypes.length > Constants.visibleColumns) {
					// Example: width 90 gives threshold 30; offsetX 100 gives leftDist 10, so the
					// grid moves back 10, and pendingSteps 5 ends the sequence this run.
					int threshold = owner.model.columnWidths[1] / 3;
					if (owner.scrollLeft) {
						int leftDist = owner.offsetX % owner.model.columnWidths[1];
						int rightDist = owner.model.columnWidths[1] - owner.offsetX % owner.model.columnWidths[1];
						if (leftDist < threshold) {
							owner.pendingSteps = 5;
							grid.scroll(22, -leftDist);
						} else if (owner.pendingSteps == 4) {
							// Moves the integer-division remainder: rightDist 83 gives 16 per step
							// but 83 - 64 = 19 here.
							grid.scroll(22, rightDist - rightDist / 5 * 4);
						} else {
							grid.scroll(22, rightDist / 5);
						}

						owner.quoteView.scheduleRedraw();
					} else {
						int leftDist = owner.model.columnWidths[1] - owner.offsetX % owner.model.columnWidths[1];
						int rightDist = owner.offsetX % owner.model.columnWidths[1];
						if (leftDist < threshold) {
							owner.pendingSteps = 5;
							grid.scroll(21, leftDist);
						} else if (owner.pendingSteps == 4) {
							grid.scroll(21, -(rightDist - rightDist / 5 * 4));
						} else {
							grid.scroll(21, -(rightDist / 5));
						}

						owner.quoteView.scheduleRedraw();
					}
				}
				break;
			case 2:
				// A negative offsetY scrolls with code 19 by a positive amount; otherwise code 20
				// scrolls by a negative one.
				if (owner.offsetY < 0) {
					int abs = Math.abs(owner.offsetY);
					if (owner.pendingSteps == 4) {
						grid.scroll(19, abs - abs / 5 * 4);
						if (grid.getFirstVisibleColumn() > 0) {
							grid.release();
						}
					} else {
						grid.scroll(19, abs / 5);
					}

					owner.quoteView.scheduleRedraw();
				} else {
					int abs = Math.abs(owner.offsetY);
					if (owner.pendingSteps == 4) {
						grid.scroll(20, -(abs - abs / 5 * 4));
						if (grid.getFirstVisibleColumn() < 0) {
							grid.release();
						}
					} else {
						grid.scroll(20, -(abs / 5));
					}

					owner.quoteView.scheduleRedraw();
				}
			}

			// Counts runs. Past 4 the timer is cancelled and the counter reset.
			owner.pendingSteps++;
			if (owner.pendingSteps > 4) {
				owner.cancelScrollTimer();
				owner.pendingSteps = 0;
				// Touch input and the scroll axis are free again for the next gesture.
				PagedQuoteController.enableInput(owner);
				PagedQuoteController.resetScrollAxis(owner);
			}
		}
	}
}
