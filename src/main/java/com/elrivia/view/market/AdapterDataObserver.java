/*
 * Adapter observer for HorizontialListView: a data change runs the view's onDataChanged under the
 * view's lock, an invalidation resets the view, and both then redraw and request a new layout.
 */
package com.elrivia.view.market;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver
{
    private HorizontialListView view;
    AdapterDataObserver(HorizontialListView listView)
    {
        view = listView;
    }

    public final void onChanged()
    {
        synchronized (view)
        {
        	HorizontialListView.onDataChanged(view);
        }
        view.setEmptyView(view.getEmptyView());
        view.invalidate();
        view.requestLayout();
    }

    public final void onInvalidated()
    {
        view.reset();
        view.invalidate();
        view.requestLayout();
    }
}
