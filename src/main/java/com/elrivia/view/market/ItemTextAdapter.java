/*
 * Gives the grid one centred, single-line TextView with 18-size text for each string in items.
 * getItem returns that string, and a null items array yields an empty grid.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Home grid of all block names, one TextView per name (position = blocks index).
 */
final class ItemTextAdapter extends BaseAdapter {
	private JMarketView marketView;
	private Context context;
	private String[] items;

	ItemTextAdapter(JMarketView marketView, Context context, String[] items) {
		this.marketView = marketView;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null array counts as no items.
		return items == null ? 0 : items.length;
	}

	@Override
	public final Object getItem(int position) {
		return items[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// This adapter makes only TextViews, so a recycled view can be cast back. The styling is
		// set again on every bind anyway, so each row looks the same whether it is new or
		// recycled.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		text.setSingleLine(true);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18.0F);
		text.setText(items[position]);
		return text;
	}
}
