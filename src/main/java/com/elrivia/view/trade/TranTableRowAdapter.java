/*
 * Binds each entry of QueryTranTable's tranList, a list of maps, to a row of nine text views,
 * copying the values under keys content01 through content09 into tv_name01 through tv_name09. Row
 * views are recycled through a holder stored in each view's tag.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

import java.util.Map;

final class TranTableRowAdapter extends BaseAdapter
{
  /**
   * Created once from the constructor's context and reused for every row it inflates.
   */
  private LayoutInflater inflater;
  private QueryTranTable table;
  
  public TranTableRowAdapter(QueryTranTable table, Context c)
  {
    this.table = table;
    this.inflater = LayoutInflater.from(c);
  }
  
  @Override
  public final int getCount()
  {
    // The row count reads tranList on each call, so the list view only sees changes to that list
    // after the adapter is notified.
    return table.tranList.size();
  }
  
  @Override
  public final Object getItem(int position)
  {
    // Rows are read directly from tranList in getView, so getItem returns null and getItemId
    // returns 0 for every position.
    return null;
  }
  
  @Override
  public final long getItemId(int position)
  {
    return 0L;
  }
  
  @Override
  public final View getView(int index, View convertView, ViewGroup parent)
  {
    TranRowViewHolder row;
    // Only a new row inflates the layout and looks up its nine text views; the holder stored in
    // the tag lets a recycled row skip both steps.
    if (convertView == null)
    {
      row = new TranRowViewHolder(table);
      // The layout is inflated with a null parent, so the layout params on the XML root are not
      // applied.
      convertView = this.inflater.inflate(R.layout.layout_tradetranrow, null);
      
      row.name01 = ((TextView)convertView.findViewById(R.id.tv_name01));
      row.name02 = ((TextView)convertView.findViewById(R.id.tv_name02));
      row.name03 = ((TextView)convertView.findViewById(R.id.tv_name03));
      row.name04 = ((TextView)convertView.findViewById(R.id.tv_name04));
      row.name05 = ((TextView)convertView.findViewById(R.id.tv_name05));
      row.name06 = ((TextView)convertView.findViewById(R.id.tv_name06));
      row.name07 = ((TextView)convertView.findViewById(R.id.tv_name07));
      row.name08 = ((TextView)convertView.findViewById(R.id.tv_name08));
      row.name09 = ((TextView)convertView.findViewById(R.id.tv_name09));
      convertView.setTag(row);
    }
    else
    {
      row = (TranRowViewHolder)convertView.getTag();
    }
    // Each value must be a String or null, or the cast throws a ClassCastException; the index must
    // be within tranList.
    row.name01.setText((String)((Map)this.table.tranList.get(index)).get("content01"));
    row.name02.setText((String)((Map)this.table.tranList.get(index)).get("content02"));
    row.name03.setText((String)((Map)this.table.tranList.get(index)).get("content03"));
    row.name04.setText((String)((Map)this.table.tranList.get(index)).get("content04"));
    row.name05.setText((String)((Map)this.table.tranList.get(index)).get("content05"));
    row.name06.setText((String)((Map)this.table.tranList.get(index)).get("content06"));
    row.name07.setText((String)((Map)this.table.tranList.get(index)).get("content07"));
    row.name08.setText((String)((Map)this.table.tranList.get(index)).get("content08"));
    row.name09.setText((String)((Map)this.table.tranList.get(index)).get("content09"));
    return convertView;
  }
}
