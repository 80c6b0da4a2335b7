/*
 * Base for wheel adapters that keeps its own list of DataSetObservers, leaving the items to
 * subclasses. getView returns null unless a subclass overrides it.
 */
package com.elrivia.view.market;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

abstract class ObservableListAdapter implements WheelViewAdapter {
	/**
	 * Stays null until the first registration.
	 */
	private List<DataSetObserver> observers;

	@Override
	public View getView(View paramView, ViewGroup paramViewGroup) {
		return null;
	}

	@Override
	public void registerObserver(DataSetObserver observer) {
		// The list is created on first use; a List accepts the same observer twice.
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterObserver(DataSetObserver paramDataSetObserver) {
		// Removing before any registration does nothing; otherwise only the first matching entry
		// is removed.
		if (observers != null)
			observers.remove(paramDataSetObserver);
	}
}
