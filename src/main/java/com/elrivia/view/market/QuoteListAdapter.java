/*
 * List adapter that shows each string of an array as one centered, single-line TextView; a null
 * array counts as empty.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class QuoteListAdapter extends BaseAdapter {
	private Context context;

	private String[] items;

	private JViewQuote quote;

	public QuoteListAdapter(JViewQuote quote, Context context, String[] items) {
		this.quote = quote;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Every row is the same single view type, so a recycled convertView is taken as a TextView and
	 * fully restyled before its text is set.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null)
			textView = new TextView(context);
		else
			textView = (TextView) convertView;
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(23.0F);
		// Two spaces are appended, so "600001" shows as "600001  ".
		textView.setText(items[position] + "  ");
		return textView;
	}
}
