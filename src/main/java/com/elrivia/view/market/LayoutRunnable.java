/*
 * Runnable that asks the horizontal list view for a new layout when run.
 */
package com.elrivia.view.market;

final class LayoutRunnable implements Runnable
{
	private HorizontialListView view;
    LayoutRunnable(HorizontialListView listView)
    {
        view = listView;
    }

    public final void run()
    {
        view.requestLayout();
    }
}
