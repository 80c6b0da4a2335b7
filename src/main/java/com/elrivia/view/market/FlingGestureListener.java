/*
 * Gesture listener for FlingController: a fling starts an unbounded Scroller fling, while onScroll
 * only consumes the event, since drags are applied in onTouchEvent.
 */
package com.elrivia.view.market;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	private FlingController owner;

	FlingGestureListener(FlingController controller) {
		owner = controller;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		owner.offsetY = 0;
		// Velocity is negated because ScrollHandler passes offsetY - currY on, which gives deltas
		// in the finger's direction.
		owner.scroller.fling(0, owner.offsetY, 0, (int) (-velocityY), 0, 0, -2147483647, Integer.MAX_VALUE);
		owner.sendDelayed(0);
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
}
