/*
 * Caches the views a WheelView's layout drops while scrolling so they can be reused.
 * recycleChildren moves items outside the visible range into one of two lazily created queues, and
 * obtainAttached or obtainDetached take them back out in first-in order.
 */
package com.elrivia.view.market;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

final class WheelViewRecycler {
	private WheelView wheelView;

	private List attachedViews;

	private List detachedViews;

	public WheelViewRecycler(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	private static View pollFirst(List list) {
		View view;
		if (list != null && list.size() > 0) {
			view = (View) list.get(0);
			list.remove(0);
		} else {
			view = null;
		}

		return view;
	}

	private static List pushView(View view, List list) {
		if (list == null)
			list = new LinkedList();
		list.add(view);
		return list;
	}

	/**
	 * Example: with position 5, range 6..8 and children 5 to 9, child 5 is removed at index 0, so
	 * the result becomes 6. Children 6 to 8 stay, child 9 is removed at index 3, and 6 is
	 * returned.
	 */
	public final int recycleChildren(LinearLayout layout, int position, IndexRange range) {
		int childIndex = 0;
		int result = position;

		while (childIndex < layout.getChildCount()) {
			if (!range.contains(position)) {
				View childAt = layout.getChildAt(childIndex);
				int itemCount = wheelView.getAdapter().getItemCount();
				if (position >= 0 && position < itemCount || wheelView.isScrolling()) {
					attachedViews = pushView(childAt, attachedViews);
				} else {
					detachedViews = pushView(childAt, detachedViews);
				}

				layout.removeViewAt(childIndex);
				if (childIndex == 0) {
					++result;
				}
			} else {
				childIndex++;
			}

			++position;
		}

		return result;
	}

	public final View obtainAttached() {
		return pollFirst(attachedViews);
	}

	public final View obtainDetached() {
		return pollFirst(detachedViews);
	}

	public final void clearAll() {
		if (attachedViews != null) {
			attachedViews.clear();
		}

		if (detachedViews != null) {
			detachedViews.clear();
		}
	}
}
