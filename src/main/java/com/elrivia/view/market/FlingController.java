/*
 * Turns touch events on a wheel into vertical scroll deltas for a WheelGestureCallback. Drags are
 * passed on directly, while a fling or startScroll drives the Scroller, which ScrollHandler polls
 * with message 0. When that phase finishes, finishScroll posts message 1, which keeps polling
 * until notifyStop ends the gesture. offsetY holds the scroller's last Y and is shared with the
 * listener and the handler.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

final class FlingController {

	/**
	 * Message codes for the two polling phases; ScrollHandler and FlingGestureListener test or
	 * send 0 literally, so these must stay 0 and 1.
	 */
	private final int flingMin = 0;

	private final int flingMax = 1;

	int offsetY;

	Scroller scroller;

	Handler scrollHandler;

	private GestureDetector gestureDetector;

	private GestureDetector.SimpleOnGestureListener gestureListener;

	private float lastTouchY;

	WheelGestureCallback callback;

	private Context context;

	/**
	 * Guards startTouch and endTouch so each fires once per gesture.
	 */
	private boolean scrolling;

	public FlingController(Context context, WheelGestureCallback callback) {
		gestureListener = new FlingGestureListener(this);

		scrollHandler = new ScrollHandler(this);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);

		this.callback = callback;
		this.context = context;
	}

	final void sendDelayed(int what) {
		cancelMessages();
		scrollHandler.sendEmptyMessage(what);
	}

	private void cancelMessages() {
		scrollHandler.removeMessages(flingMin);
		scrollHandler.removeMessages(flingMax);
	}

	final void finishScroll() {
		callback.fling();
		sendDelayed(flingMax);
	}

	private void notifyStart() {
		if (!scrolling) {
			scrolling = true;
			callback.startTouch();
		}
	}

	public final void stopScroll() {
		scroller.forceFinished(true);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case 2:
			// Truncation to int keeps sub-pixel moves pending: with lastTouchY 100, a y of 100.6
			// gives 0, so 100 is kept until y reaches 101.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				notifyStart();
				callback.scrollBy(delta);
				lastTouchY = event.getY();
			}
			break;
		case 0:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			cancelMessages();
		}

		// If the detector did not consume an UP as a fling, the wheel settles right away.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			finishScroll();
		}

		return true;
	}

	public final void startScroll(int distance) {
		scroller.forceFinished(true);
		offsetY = 0;
		scroller.startScroll(0, 0, 0, distance, 400);
		sendDelayed(flingMin);
		notifyStart();
	}

	final void notifyStop() {
		if (scrolling) {
			callback.endTouch();
			scrolling = false;
		}
	}
}
