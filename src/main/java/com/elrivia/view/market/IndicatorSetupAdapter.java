/*
 * Draws one row per entry of the setup's parallel codes and ids arrays, in their current order,
 * and takes each row's check state from selectedIds. The row listeners change those arrays and
 * call notifyDataSetChanged, which redraws every row through getView.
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
 * The rows of JQuoteKLineNormSetup: a check box with the indicator name and up / down buttons. All
 * three take the indicator code as their view id, so the row views are kept in the tag.
 */
final class IndicatorSetupAdapter extends BaseAdapter {
	final JQuoteKLineNormSetup setup;
	private LayoutInflater inflater;
	/**
	 * A single check listener serves all rows.
	 */
	private View.OnClickListener checkListener = new IndicatorCheckListener(this);

	IndicatorSetupAdapter(JQuoteKLineNormSetup setup, Context context) {
		this.setup = setup;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		// codes and ids stay the same length because swap always exchanges both arrays together.
		return setup.codes.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		View[] row;
		if (view == null) {
			view = inflater.inflate(R.layout.item_blocksetup, null);
			row = new View[] { view.findViewById(R.id.cbsetupblock), view.findViewById(R.id.set_up),
					view.findViewById(R.id.set_down) };
			view.setTag(row);
		} else {
			row = (View[]) view.getTag();
		}
		int id = setup.ids[position];
		CheckBox check = (CheckBox) row[0];
		// The ids are set again on every bind because a recycled row may last have shown another
		// indicator.
		check.setId(id);
		row[1].setId(id);
		row[2].setId(id);
		check.setText(setup.codes[position]);
		// Cleared first, since a recycled check box can still hold the previous row's state; it is
		// checked again only if id is in selectedIds.
		check.setChecked(false);
		for (int selectedId : setup.selectedIds) {
			if (selectedId == id) {
				check.setChecked(true);
			}
		}
		// Keeps the check box from taking focus from the list row.
		check.setFocusable(false);
		check.setOnClickListener(checkListener);
		((Button) row[1]).setOnClickListener(new IndicatorUpClickListener(this));
		((Button) row[2]).setOnClickListener(new IndicatorDownClickListener(this));
		return view;
	}
}
