/*
 * Gesture callbacks a wheel receives: start of a touch, each vertical scroll step, end of a touch
 * and a fling.
 */
package com.elrivia.view.market;

public interface WheelGestureCallback
{
  public abstract void startTouch();

  public abstract void scrollBy(int yOffset);

  public abstract void endTouch();

  public abstract void fling();
}
