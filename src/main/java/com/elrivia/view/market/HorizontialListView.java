/*
 * Item views are built only when the data changes and are kept in itemViews, with their start
 * positions in lefts. Every layout pass after that clamps scrollOffset to the range 0..maxOffset,
 * detaches all children and re-attaches only the items that overlap the visible width. setAdapter,
 * setSelection and handleFling only record state and call requestLayout, so onLayout does the real
 * work. The scroll state shared by touch callbacks and onLayout is guarded by the view's own
 * monitor.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontal strip of adapter items (the block bar and the exchange lists of the code dialog).
 * scrollOffset is the content x shown at the left edge; GestureHandler moves it on a drag and
 * reports taps, AdapterDataObserver marks the data changed, and LayoutRunnable keeps a fling
 * going by asking for the next layout pass. Children are the visible items from position
 * leftViewIndex + 1 on.
 */
public class HorizontialListView extends AdapterView<ListAdapter>
{
    ListAdapter adapter;
    /**
     * Index of the last item that lies wholly left of the visible area, or -1 if there is none; it
     * is recomputed on every layout.
     */
    int leftViewIndex = -1;
    int scrollOffset = 0;
    OnItemClickListener clickListener;
    OnItemSelectedListener selectedListener;
    OnItemLongClickListener longClickListener;

    /**
     * Set by onDataChanged and setAdapter, and cleared in onLayout when the item views are
     * rebuilt.
     */
    private boolean dataChanged = false;
    /**
     * Total content width minus the view width, never below 0; items 260 wide in a 200-wide view
     * give 60.
     */
    private int maxOffset = 0;
    /**
     * -1 means no request; a value is used once by the next onLayout and then cleared.
     */
    private int pendingSelection = -1;
    /**
     * One view per adapter position; on a rebuild each one is offered back to the adapter as the
     * convert view for the same position.
     */
    private final ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * lefts[i] is the x of item i from the strip's start, and lefts[count] is the total width;
     * widths 80, 120, 60 give {0, 80, 200, 260}. It starts with a single zero slot, so an empty
     * strip still reads lefts[0] safely.
     */
    private int[] lefts = new int[1];
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final AdapterDataObserver observer = new AdapterDataObserver(this);

    public HorizontialListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureHandler(this));
    }

    static void onDataChanged(HorizontialListView view)
    {
        // Only sets the flag; the rebuild waits for the next onLayout.
        view.dataChanged = true;
    }

    /**
     * Drops every item view and returns to the start of the strip.
     */
    final synchronized void reset()
    {
        itemViews.clear();
        lefts = new int[1];
        leftViewIndex = -1;
        scrollOffset = 0;
        maxOffset = 0;
        // Stops a running fling, so the next layout does not read an old scroller position.
        scroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    /**
     * A finger down stops a running fling.
     */
    final boolean handleDown()
    {
        scroller.forceFinished(true);
        return true;
    }

    final boolean handleFling(float velocityX)
    {
        synchronized (this)
        {
            // The velocity is negated because a leftward swipe (negative velocityX) must increase
            // scrollOffset; x is bounded to 0..maxOffset and y stays at 0.
            scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public ListAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter)
    {
        // The old adapter must stop flagging this view once it is replaced.
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        adapter = listAdapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // Drops the old adapter's views so they are never handed to the new adapter as convert
        // views; dataChanged forces a rebuild even when the item counts match.
        reset();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView()
    {
        return null;
    }

    /**
     * Scrolls so that the item at position starts at the left edge (as far as the strip allows).
     * A negative position is ignored.
     */
    @Override
    public void setSelection(int position)
    {
        if (position < 0)
            return;
        pendingSelection = position;
        requestLayout();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        selectedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener)
    {
        longClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The gesture detector sees every event, even one a child consumes, and the event counts
        // as handled if either side used it.
        boolean used = gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event) || used;
    }

    /**
     * Builds one view per item when the data changed and records where each one starts.
     */
    private void buildItems(int height)
    {
        // Requires a non-null adapter; onLayout checks this before calling.
        int count = adapter.getCount();
        ArrayList<View> old = new ArrayList<View>(itemViews);
        itemViews.clear();
        lefts = new int[count + 1];
        int x = 0;
        for (int i = 0; i < count; i++)
        {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null)
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
            // The width is unspecified, so each item takes its natural width, while the height is
            // exactly the strip's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            itemViews.add(child);
            lefts[i] = x;
            x += child.getMeasuredWidth();
        }
        lefts[count] = x;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null)
            return;
        int width = right - left;
        int height = bottom - top;
        synchronized (this)
        {
            // Rebuilds when the data was flagged, when the bounds changed, or when the adapter's
            // count no longer matches the built views.
            if (dataChanged || changed || itemViews.size() != adapter.getCount())
            {
                dataChanged = false;
                buildItems(height);
            }
            int count = itemViews.size();
            maxOffset = Math.max(0, lefts[count] - width);
            if (pendingSelection >= 0)
            {
                scroller.forceFinished(true);
                // Math.min maps a position past the end to the total width, and the clamp below
                // then brings that down to maxOffset; with 3 items, lefts {0,80,200,260} and width
                // 200, position 10 gives 260 and then 60.
                scrollOffset = lefts[Math.min(pendingSelection, count)];
                pendingSelection = -1;
            }
            // Returns true while a fling runs, and moves the scroller on to its current position.
            if (scroller.computeScrollOffset())
                scrollOffset = scroller.getCurrX();
            // Hitting either end also stops the fling, so it does not keep pushing past the bound.
            if (scrollOffset < 0 || scrollOffset > maxOffset)
            {
                scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
                scroller.forceFinished(true);
            }
            // Children are rebuilt from scratch on every pass, so only the visible items are
            // attached.
            removeAllViewsInLayout();
            leftViewIndex = -1;
            for (int i = 0; i < count; i++)
            {
                int x = lefts[i] - scrollOffset;
                int w = lefts[i + 1] - lefts[i];
                // With scrollOffset 90 and lefts {0,80,200}, item 0 gives x=-90 and w=80 and is
                // skipped (leftViewIndex=0), while item 1 gives x=-10 and is added partly visible.
                if (x + w <= 0)
                {
                    leftViewIndex = i;
                    continue;
                }
                // lefts only increase, so the first item past the right edge ends the loop.
                if (x >= width)
                    break;
                View child = itemViews.get(i);
                // Index -1 appends the view, and true keeps this add from requesting another
                // layout.
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x, 0, x + w, height);
            }
        }
        // Checked outside the lock; each pass posts one more runnable until the fling finishes or
        // the clamp stops it.
        if (!scroller.isFinished())
            post(new LayoutRunnable(this));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // The same default that buildItems gives to a child without layout params.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
