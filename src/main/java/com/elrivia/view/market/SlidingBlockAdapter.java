/*
 * Feeds the block setup list with one row for each entry in setUp.names. Each row is inflated from
 * item_blocksetup, and its checkbox and up and down buttons are cached in a BlockItemHolder tag. A
 * row's checkbox shows the name and is checked when the row's id appears in setUp.selectedIds. The
 * checkbox and both buttons take that id as their view id and get click listeners built around
 * this adapter.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.zscfandroid_minfujinye.R;

final class SlidingBlockAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  final SlidingBlockSetUp setUp;
  /**
   * One checkbox listener is shared by every row.
   */
  private View.OnClickListener itemClickListener = new BlockCheckListener(this);

  public SlidingBlockAdapter(SlidingBlockSetUp paramBlockSetUp, Context paramContext)
  {
    this.setUp = paramBlockSetUp;
    this.inflater = LayoutInflater.from(paramContext);
  }

  public final int getCount()
  {
    // The count follows names, so ids must be at least as long as names.
    return this.setUp.names.length;
  }

  public final Object getItem(int paramInt)
  {
    return null;
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    BlockItemHolder localBlockItemHolder;
    // Inflates and caches the widgets only for a new row; a recycled row reuses its tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.item_blocksetup, null);
      localBlockItemHolder = new BlockItemHolder(this);
      localBlockItemHolder.check = ((CheckBox)paramView.findViewById(R.id.cbsetupblock));
      localBlockItemHolder.up = ((Button)paramView.findViewById(R.id.set_up));
      localBlockItemHolder.down = ((Button)paramView.findViewById(R.id.set_down));
      paramView.setTag(localBlockItemHolder);
    }
    else
    {
      localBlockItemHolder = (BlockItemHolder)paramView.getTag();
    }
    // The block id at this position becomes the view id of all three widgets, so they carry the id
    // rather than the position.
    int i = setUp.ids[paramInt];
    localBlockItemHolder.up.setId(i);
    localBlockItemHolder.down.setId(i);
    localBlockItemHolder.check.setId(i);
    localBlockItemHolder.check.setText(setUp.names[paramInt]);
    int j = setUp.selectedIds.length;
    // Reset first, because a recycled checkbox keeps the checked state of the row it last showed.
    localBlockItemHolder.check.setChecked(false);
    // Scans all of selectedIds. For example, ids[2] = 7 and selectedIds {3, 7} check row 2; an
    // empty selectedIds leaves every row unchecked.
    for (int k = 0; ; k++)
    {
      if (k >= j)
      {
        localBlockItemHolder.check.setFocusable(false);
        localBlockItemHolder.check.setOnClickListener(this.itemClickListener);
        // New up and down listeners are made on every getView call, unlike the shared checkbox
        // listener.
        localBlockItemHolder.up.setOnClickListener(new BlockUpClickListener(this));
        localBlockItemHolder.down.setOnClickListener(new BlockDownClickListener(this));
        return paramView;
      }
      if (i == setUp.selectedIds[k])
      {
        localBlockItemHolder.check.setChecked(true);
        localBlockItemHolder.check.setEnabled(true);
      }
    }
  }
}
