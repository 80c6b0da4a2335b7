package com.elrivia.view.market;

import android.view.View;

final class BlockUpClickListener implements android.view.View.OnClickListener
{
	private SlidingBlockAdapter host;

    BlockUpClickListener(SlidingBlockAdapter adapter)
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
