/*
 * Shows title.items, read fresh on every call, as item_newstitle rows. The time and content text
 * views are kept in a TitleViewHolder on the row's tag, so a recycled row skips findViewById.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

import java.util.HashMap;

/**
 * The rows of the news list: title.items holds one map per row with "time" and "content".
 */
final class NewsAdapter extends BaseAdapter {
	private JQuoteNewsTitle title;
	private LayoutInflater inflater;

	NewsAdapter(JQuoteNewsTitle title, Context context) {
		this.title = title;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		// A null list counts as empty.
		return title.items == null ? 0 : title.items.size();
	}

	public final Object getItem(int position) {
		return title.items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		TitleViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_newstitle, null);
			// A holder is made only when a row is inflated; a recycled row reuses the one on its
			// tag.
			holder = new TitleViewHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.newstime);
			holder.subtitleView = (TextView) view.findViewById(R.id.newscontent);
			view.setTag(holder);
		} else {
			holder = (TitleViewHolder) view.getTag();
		}
		// Each row is a raw HashMap whose "time" and "content" values are cast to String.
		HashMap row = (HashMap) title.items.get(position);
		// "time" goes into newstime and "content" into newscontent, whatever the holder's field
		// names suggest.
		holder.titleView.setText((String) row.get("time"));
		holder.subtitleView.setText((String) row.get("content"));
		return view;
	}
}
