/*
 * Builds the block bar with one centred, single-line TextView for each name in items. Each view's
 * text colour comes from the entry at the same position in JMarketView.checkedStates. Selection
 * lives in that shared list rather than in the adapter, so clearSelection and select only change
 * what the next getView draws.
 */
package com.elrivia.view.market;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 行情板块：设置板块的名称和颜色
 */

 final class BlockBarAdapter extends BaseAdapter
{
  private String[] items;
  private JMarketView marketView;
  private Activity activity;
  
  public BlockBarAdapter(JMarketView marketView , Activity paramActivity, String[] paramArrayOfString)
  {
	this.marketView = marketView;
    this.activity = paramActivity;
    this.items = paramArrayOfString;
  }

  /**
   * Sets every entry to false; an empty list returns at once.
   */
  public final void clearSelection()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.marketView.checkedStates.size())
        return;
      this.marketView.checkedStates.set(i, Boolean.valueOf(false));
    }
  }

  /**
   * Clears every entry, then marks only paramInt, which must be below checkedStates' size. For
   * example, size 4 and select(2) leave false, false, true, false.
   */
  public final void select(int paramInt)
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.marketView.checkedStates.size())
      {
        this.marketView.checkedStates.set(paramInt, Boolean.valueOf(true));
        return;
      }
      this.marketView.checkedStates.set(i, Boolean.valueOf(false));
    }
  }

  public final int getCount()
  {
    // A null items array counts as an empty bar.
    if (this.items == null)
      return 0;
    return this.items.length;
  }

  public final Object getItem(int paramInt)
  {
    return null;
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final int getItemViewType(int paramInt)
  {
    return this.marketView.blockIds[paramInt];
  }

  public final View getView(int paramInt, View paramView,
      ViewGroup paramViewGroup)
  {
    TextView localTextView;
    // Reuses a recycled view when one is given; its colour, size and text are all overwritten
    // below.
    if (paramView == null)
      localTextView = new TextView(this.activity);
    else
      localTextView = (TextView)paramView;
    
    // checkedStates needs an entry for every position in items, or get throws.
    if (((Boolean)this.marketView.checkedStates.get(paramInt)).booleanValue())
    {
    	localTextView.setBackgroundDrawable(null);
        localTextView.setTextColor(-7);
    }
    else
    {
    	localTextView.setBackgroundDrawable(null);
    	localTextView.setTextColor(-8355712);
    }
    localTextView.setSingleLine(true);
    localTextView.setGravity(Gravity.CENTER);
    localTextView.setTextSize(16.0F);
    localTextView.setText(" " + this.items[paramInt] + " ");
    return localTextView;
  }
}
