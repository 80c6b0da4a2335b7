/*
 * Builds the rows of the watch list setup from the setup's parallel arrays itemNames, itemIds and
 * enabledFlags. Each row's check box and arrow buttons get a SelectItemClickListener with action
 * 0, 1 or 2, which reads back the setup through the adapter's setup field.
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
 * The rows of JQuoteSelTaxiSetup: the stock name with a keep check box and up / down buttons. The
 * row's views take the row's id (itemIds) as their view id.
 */
final class SelectItemAdapter extends BaseAdapter {
	final JQuoteSelTaxiSetup setup;
	private LayoutInflater inflater;

	SelectItemAdapter(JQuoteSelTaxiSetup setup, Context context) {
		this.setup = setup;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return setup.itemNames.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		SelectItemHolder holder;
		if (view == null) {
			// Inflated without a parent, so the row layout's own root size settings are not
			// applied against the list.
			view = inflater.inflate(R.layout.item_blocksetup, null);
			holder = new SelectItemHolder(this);
			holder.check = (CheckBox) view.findViewById(R.id.cbsetupblock);
			holder.up = (Button) view.findViewById(R.id.set_up);
			holder.down = (Button) view.findViewById(R.id.set_down);
			// The holder is kept on the row so a recycled row skips the three findViewById
			// lookups.
			view.setTag(holder);
		} else {
			holder = (SelectItemHolder) view.getTag();
		}
		// The ids, text and checked state are set on every call, fresh rows and recycled ones
		// alike, since a recycled row still carries another row's values.
		int id = setup.itemIds[position];
		holder.check.setId(id);
		holder.up.setId(id);
		holder.down.setId(id);
		holder.check.setText(setup.itemNames[position]);
		holder.check.setChecked(setup.enabledFlags[position]);
		holder.check.setFocusable(false);
		// New listeners are made on each bind, so none keeps a stale row.
		holder.check.setOnClickListener(new SelectItemClickListener(this, 0));
		holder.up.setOnClickListener(new SelectItemClickListener(this, 1));
		holder.down.setOnClickListener(new SelectItemClickListener(this, 2));
		return view;
	}
}
