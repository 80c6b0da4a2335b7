/*
 * Caches a block setup row's checkbox and up and down buttons, stored as the row view's tag for
 * reuse.
 */
package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

final class BlockItemHolder
{
	CheckBox check;
	Button up;
	Button down;
	private SlidingBlockAdapter owner;

	BlockItemHolder(SlidingBlockAdapter slidingBlockAdapter)
	{
		this.owner = slidingBlockAdapter;
	}
}
