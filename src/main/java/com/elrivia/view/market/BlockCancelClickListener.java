/*
 * Click handler that closes the block setup screen by calling finish, with no other step.
 */
package com.elrivia.view.market;

import android.view.View;

final class BlockCancelClickListener implements View.OnClickListener
{
	private SlidingBlockSetUp setUp;
	
	BlockCancelClickListener(SlidingBlockSetUp setUp)
	{
		this.setUp = setUp;
	}
	public final void onClick(View v)
	{
		this.setUp.finish();
	}
}
