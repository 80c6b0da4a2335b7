package com.elrivia.view.market;

import android.view.View;

final class FocusClickListener implements android.view.View.OnClickListener
{
	private SlidingBlockAdapter host;

    FocusClickListener(SlidingBlockAdapter adapter)
    {
        host = adapter;
    }

    public final void onClick(View view)
    {
        // Set before the handler call so moveClickedUp gets this click's view.
        host.setUp.clickedView = view;
        SlidingBlockSetUp.moveClickedUp(host.setUp);
    }
}
