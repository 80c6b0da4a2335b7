/*
 * Each run sends command 6 through ActivityBridge and bumps the cell's blinkCount; at 2 it stops
 * the cell's blink and zeroes the count.
 */
package com.grid;

import com.elrivia.view.ActivityBridge;

import java.util.TimerTask;

final class BlinkTask extends TimerTask {
	private GridCell cell;

	BlinkTask(GridCell cell) {
		this.cell = cell;
	}

	@Override
	public final void run() {
		ActivityBridge.sendCommand(6);
		cell.blinkCount++;
		if (cell.blinkCount >= 2) {
			cell.stopBlink();// 停止闪烁
			cell.blinkCount = 0;
		}
	}
}
