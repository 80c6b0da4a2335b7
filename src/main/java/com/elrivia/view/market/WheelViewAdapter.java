package com.elrivia.view.market;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a WheelView needs from its adapter: the item count, a view per item, a view for the empty
 * slots past either end (may be null), and observers for data changes.
 */
interface WheelViewAdapter {
	int getItemCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getView(View convertView, ViewGroup parent);

	void registerObserver(DataSetObserver observer);

	void unregisterObserver(DataSetObserver observer);
}
