/*
 * Builds the rows of the column title setup. Each row shows the title of the column at
 * setUp.order[position]. The check box is ticked when that column appears in setUp.selected. The
 * row's check box and arrows get TitleColumnClickListener actions 0, 1 and 2, which change
 * selected or the order through the adapter's setUp field.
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

/**
 * The rows of JQuoteTaxisTitleSetUp: one per entry of setUp.order, showing the column title, checked
 * when the column is in setUp.selected. The row's views take the column id as their view id.
 */
final class TitleColumnAdapter extends BaseAdapter {
	final JQuoteTaxisTitleSetUp setUp;
	private LayoutInflater inflater;

	TitleColumnAdapter(JQuoteTaxisTitleSetUp setUp, Context context) {
		this.setUp = setUp;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return setUp.order.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		TitleColumnHolder holder;
		if (view == null) {
			// Uses the same row layout and view ids as the watch list setup rows.
			view = inflater.inflate(R.layout.item_blocksetup, null);
			holder = new TitleColumnHolder(this);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cbsetupblock);
			holder.upButton = (Button) view.findViewById(R.id.set_up);
			holder.downButton = (Button) view.findViewById(R.id.set_down);
			view.setTag(holder);
		} else {
			holder = (TitleColumnHolder) view.getTag();
		}
		// The position indexes order, and the column id it holds indexes titles.
		byte column = setUp.order[position];
		// The byte column id is widened to an int view id, which the click listener narrows back
		// with a byte cast.
		holder.checkBox.setId(column);
		holder.upButton.setId(column);
		holder.downButton.setId(column);
		holder.checkBox.setText(setUp.titles[column]);
		// Cleared first because a recycled row keeps its old checked state. The loop then ticks it
		// when any selected entry matches: with selected {3, 5}, column 5 is ticked and column 4
		// is left clear.
		holder.checkBox.setChecked(false);
		for (byte selected : setUp.selected) {
			if (selected == column) {
				holder.checkBox.setChecked(true);
			}
		}
		holder.checkBox.setFocusable(false);
		holder.checkBox.setOnClickListener(new TitleColumnClickListener(this, 0));
		holder.upButton.setOnClickListener(new TitleColumnClickListener(this, 1));
		holder.downButton.setOnClickListener(new TitleColumnClickListener(this, 2));
		return view;
	}
}
