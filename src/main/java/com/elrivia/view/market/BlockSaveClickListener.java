package com.elrivia.view.market;

import android.view.View;

final class BlockSaveClickListener implements View.OnClickListener
{
  private SlidingBlockSetUp setUp;

  BlockSaveClickListener(SlidingBlockSetUp setUp)
  {
    this.setUp = setUp;
  }

  public final void onClick(View v)
  {
    // Picks one of two messages depending on whether any change was counted. saveBlocks runs in both
    // cases.
    String msg = "\u672a\u66f4\u6539\u8bbe\u7f6e\uff01";
    if (setUp.changeCount != 0) msg = "\u4fdd\u5b58\u6210\u529f\uff0c\u5df2\u751f\u6548\uff01";
    SlidingBlockSetUp.saveBlocks(setUp, msg);
  }
}
