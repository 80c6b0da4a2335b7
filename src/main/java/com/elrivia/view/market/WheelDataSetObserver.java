/*
 * Rebuilds the wheel's items when its adapter reports a change: refreshItems(false) on a change,
 * refreshItems(true) on invalidation.
 */
package com.elrivia.view.market;

import android.database.DataSetObserver;

final class WheelDataSetObserver extends DataSetObserver
{
  private WheelView wheel;

  WheelDataSetObserver(WheelView paramWheelView)
  {
    this.wheel = paramWheelView;
  }

  public final void onChanged() {
    this.wheel.refreshItems(false);
  }

  public final void onInvalidated() {
    this.wheel.refreshItems(true);
  }
}
