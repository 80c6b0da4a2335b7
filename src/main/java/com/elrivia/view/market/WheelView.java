/*
 * A picker in which the adapter supplies item views. The recycler hands back views that scroll out
 * of range, and onDraw rebuilds the visible column lazily each frame. Drags reach applyScroll,
 * which moves the offset and calls changeTo. changeTo updates currentItem and tells every
 * WheelChangeListener. The gesture handler calls onScrollStarted and onScrollFinished, which are
 * passed on to every WheelScrollListener. The adapter's observer triggers refreshItems when its
 * data changes.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing VISIBLE items with the current one in the middle. Item views come from
 * the adapter, live in an off-screen column (itemsLayout) and are drawn shifted by scrollOffset.
 * Drags and flings arrive through the FlingController as applyScroll calls.
 */
public class WheelView extends View {
	/**
	 * The item height is the view height divided by this. With a 200-pixel view, each item is 40
	 * pixels.
	 */
	private static final int VISIBLE = 5;

	boolean scrolling;
	int scrollOffset;
	FlingController scroller;

	private WheelViewAdapter adapter;
	private int currentItem;
	private int firstItem;
	private LinearLayout itemsLayout;
	private final WheelViewRecycler recycler = new WheelViewRecycler(this);
	private final WheelDataSetObserver observer = new WheelDataSetObserver(this);
	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private final Paint framePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new FlingController(context, new WheelGestureHandler(this));
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// The colour of the band drawn over the middle slot in onDraw.
		framePaint.setColor(0x403F7FBF);
	}

	public final void setAdapter(WheelViewAdapter wheelAdapter) {
		// The old adapter's observer is removed so that adapter's changes no longer refresh this
		// wheel.
		if (adapter != null) {
			adapter.unregisterObserver(observer);
		}
		adapter = wheelAdapter;
		if (adapter != null) {
			adapter.registerObserver(observer);
		}
		refreshItems(true);
	}

	public final WheelViewAdapter getAdapter() {
		return adapter;
	}

	public final void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public final void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public final int currentIndex() {
		return currentItem;
	}

	public final boolean isScrolling() {
		return scrolling;
	}

	public final void setCurrentItem(int index) {
		setSelection(index, false);
	}

	/**
	 * Moves to index, clamped to the items; animated moves scroll there, the others jump.
	 */
	public final void setSelection(int index, boolean animated) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return;
		}
		// Clamped to the adapter's range. With 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, adapter.getItemCount() - 1));
		if (index == currentItem) {
			return;
		}
		if (animated && itemHeight() > 0) {
			// The distance passed is the item gap plus the offset already pending. For example,
			// current 2, index 4, height 40 and offset 10 give 90. This call returns without
			// changing currentItem.
			scroller.startScroll((index - currentItem) * itemHeight() + scrollOffset);
			return;
		}
		// A jump clears the partial offset so the new item sits exactly in the middle band.
		scrollOffset = 0;
		changeTo(index);
	}

	/**
	 * Drops the item views; clearCaches also forgets the recycled ones.
	 */
	final void refreshItems(boolean clearCaches) {
		if (clearCaches) {
			recycler.clearAll();
			itemsLayout.removeAllViews();
			scrollOffset = 0;
		} else {
			recycler.recycleChildren(itemsLayout, firstItem, new IndexRange());
		}
		// When the item count shrinks, currentItem is pulled back to the last item, or to 0 when
		// there are no items.
		if (adapter != null && currentItem >= adapter.getItemCount()) {
			currentItem = Math.max(0, adapter.getItemCount() - 1);
		}
		invalidate();
	}

	final void onScrollStarted() {
		for (WheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	final void onScrollFinished() {
		for (WheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
		invalidate();
	}

	/**
	 * Adds dy to the offset. Each half item passed steps the current item (dragging down shows
	 * earlier items); at either end the offset stays and grows, and the gesture handler limits it.
	 */
	final void applyScroll(int dy) {
		scrollOffset += dy;
		int height = itemHeight();
		if (height > 0 && adapter != null) {
			// Rounds to the nearest whole item, with the division truncating toward zero. At
			// height 40, offset 25 gives (25+20)/40 = 1 step, offset -25 gives -45/40 = -1, and
			// offset 15 gives 0. Dragging the offset positive selects earlier items.
			int steps = (scrollOffset + (scrollOffset > 0 ? height / 2 : -height / 2)) / height;
			int target = Math.max(0, Math.min(currentItem - steps, adapter.getItemCount() - 1));
			int moved = currentItem - target;
			if (moved != 0) {
				// The offset keeps only the remainder. An offset of 25 that moves one item leaves
				// 25 - 40 = -15, so the view does not jump.
				scrollOffset -= moved * height;
				changeTo(target);
			}
		}
		invalidate();
	}

	private void changeTo(int index) {
		int old = currentItem;
		currentItem = index;
		for (WheelChangeListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private int itemHeight() {
		return getHeight() / VISIBLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when the wheel is disabled or has no adapter.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		return scroller.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = itemHeight();
		if (adapter == null || adapter.getItemCount() == 0 || height == 0) {
			return;
		}
		buildItems(height);
		// The column's y-position that puts currentItem in the middle band. With current 7,
		// firstItem 4, height 40 and view height 200: 3*40 - 80 = 40. Translating by -40 puts item
		// 7 at y = 80, which is where the band is drawn.
		int top = (currentItem - firstItem) * height - (getHeight() - height) / 2;
		canvas.save();
		canvas.translate(0, scrollOffset - top);
		itemsLayout.draw(canvas);
		canvas.restore();
		int middle = (getHeight() - height) / 2;
		canvas.drawRect(0, middle, getWidth(), middle + height, framePaint);
	}

	/**
	 * Keeps views for the items from VISIBLE/2 + 1 above to VISIBLE/2 + 1 below the current one,
	 * reusing the views that scrolled out.
	 */
	private void buildItems(int height) {
		// Slots before index 0 or past the last item are filled by itemView with the adapter's
		// empty-slot view. Near the top, index 0 still has three slots above it.
		IndexRange range = new IndexRange(currentItem - VISIBLE / 2 - 1, VISIBLE + 2);
		if (itemsLayout.getChildCount() > 0) {
			firstItem = recycler.recycleChildren(itemsLayout, firstItem, range);
		}
		if (itemsLayout.getChildCount() == 0) {
			firstItem = range.getStart();
			itemsLayout.addView(itemView(firstItem), params(height));
		}
		// Adds views in front until the column starts at the range start, keeping firstItem equal
		// to the index of child 0.
		while (firstItem > range.getStart()) {
			firstItem--;
			itemsLayout.addView(itemView(firstItem), 0, params(height));
		}
		for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getEnd(); i++) {
			itemsLayout.addView(itemView(i), params(height));
		}
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			// Reused views may carry an older height, so every child is set to the current item
			// height.
			itemsLayout.getChildAt(i).getLayoutParams().height = height;
		}
		// The height is measured unconstrained so the column is as tall as all its children and is
		// clipped only by the canvas.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
	}

	private View itemView(int index) {
		View view;
		if (index >= 0 && index < adapter.getItemCount()) {
			view = adapter.getItem(index, recycler.obtainAttached(), itemsLayout);
		} else {
			view = adapter.getView(recycler.obtainDetached(), itemsLayout);
		}
		// A null from the adapter becomes a blank view, so the column never gets a null child.
		return view != null ? view : new View(getContext());
	}

	private static LinearLayout.LayoutParams params(int height) {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	}
}
