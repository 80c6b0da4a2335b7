/*
 * Turns gesture callbacks into WheelView state changes. Starting a touch marks the wheel as
 * scrolling and notifies it. Each scroll step applies the offset and then clamps scrollOffset to a
 * ninth of the wheel height. Ending a touch finishes the scroll and resets the offset to zero, and
 * a fling hands any offset larger than 1 to the wheel's scroller. The wheel's scrolling,
 * scrollOffset and scroller fields are read and written directly.
 */
package com.elrivia.view.market;

// WheelView 手势回调
final class WheelGestureHandler implements WheelGestureCallback
{
  private WheelView wheel;

  WheelGestureHandler(WheelView paramWheelView)
  {
    this.wheel = paramWheelView;
  }

  @Override
  public final void startTouch()
  {
    // Set before onScrollStarted, so endTouch later knows a scroll is open.
    this.wheel.scrolling = true;
    this.wheel.onScrollStarted();
  }

  @Override
  public final void scrollBy(int paramInt)
  {
    this.wheel.applyScroll(paramInt);
    // The limit is height / 9 in integer division. For example, a height of 450 gives 50, so an
    // offset of 72 becomes 50 and -60 becomes -50, and the scroller is stopped either way. Java
    // truncates toward zero, so -i / 9 equals -(i / 9). A height below 9 gives a limit of 0.
    int i = this.wheel.getHeight();
    // 偏移量限制在控件高度的九分之一以内
    if (this.wheel.scrollOffset > i / 9)
    {
      this.wheel.scrollOffset = (i / 9);
      this.wheel.scroller.stopScroll();
      return;
    }
    if (this.wheel.scrollOffset < -i / 9)
    {
      this.wheel.scrollOffset = (-i / 9);
      this.wheel.scroller.stopScroll();
    }
  }

  @Override
  public final void endTouch()
  {
    // The flag guard means onScrollFinished runs once per started scroll, even if endTouch arrives
    // twice.
    if (this.wheel.scrolling)
    {
      this.wheel.onScrollFinished();
      this.wheel.scrolling = false;
    }
    // The offset returns to zero even when no scroll was open, and the wheel redraws at rest.
    this.wheel.scrollOffset = 0;
    this.wheel.invalidate();
  }

  @Override
  public final void fling()
  {
    // An offset of -1, 0 or 1 is too small to animate and is left alone.
    if (Math.abs(this.wheel.scrollOffset) > 1)
      this.wheel.scroller.startScroll(this.wheel.scrollOffset);
  }
}
