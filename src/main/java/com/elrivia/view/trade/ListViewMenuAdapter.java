/*
 * Builds the cells for ListViewTable's menu. Each cell is a vertical stack with an icon over a
 * centered label, and the label's colors come from the table's color state list.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

/**
 * Menu cell adapter for ListViewTable. Count and labels come from getMenuTitles(), and icons are
 * indexed by the same position, so getMenuIcons() must be at least as long as the labels array.
 */
public final class ListViewMenuAdapter extends BaseAdapter
{
  /**
   * Supplies the resources for the label's color state list; the icon drawable is loaded through
   * context instead.
   */
  private ListViewTable table;
  private Context context;
  
  public ListViewMenuAdapter(ListViewTable table, Context c)
  {
    this.table = table;
    this.context = c;
  }
  
  @Override
  public final int getCount()
  {
    return ListViewTable.getMenuTitles().length;
  }
  
  @Override
  public final Object getItem(int position)
  {
    return ListViewTable.getMenuTitles()[position];
  }
  
  @Override
  public final long getItemId(int position)
  {
    // The id is simply the position, since menu entries carry no other identity.
    return position;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A new cell is built on every call and convertView is ignored, so each redraw creates fresh
    // views.
    LinearLayout layout01 = new LinearLayout(this.context);
    // Orientation 1 is LinearLayout.VERTICAL, which puts the icon above the label.
    layout01.setOrientation(1);
    ImageView image01 = new ImageView(this.context);
    image01.setBackgroundDrawable(this.context.getResources().getDrawable(ListViewTable.getMenuIcons()[position]));
    // The value -2 is WRAP_CONTENT for both width and height, so each child keeps its natural
    // size, and gravity CENTER centers it across the column.
    LinearLayout.LayoutParams layoutParams01 = new LinearLayout.LayoutParams(-2, -2);
    layoutParams01.gravity = Gravity.CENTER;
    layout01.addView(image01, layoutParams01);
    TextView textView01 = new TextView(this.context);
    textView01.setText(ListViewTable.getMenuTitles()[position]);
    // R.drawable.textviewstyle is loaded as a color state list, so the label color changes with
    // the view's state.
    textView01.setTextColor(this.table.getResources().getColorStateList(R.drawable.textviewstyle));
    LinearLayout.LayoutParams layoutParams02 = new LinearLayout.LayoutParams(-2, -2);
    layoutParams02.gravity = Gravity.CENTER;
    layout01.addView(textView01, layoutParams02);
    return layout01;
  }
}
