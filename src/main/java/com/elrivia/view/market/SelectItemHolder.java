package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * Row holder with a checkbox plus up and down buttons.
 */
final class SelectItemHolder
{
	CheckBox check;
	Button up;
	Button down;
	private SelectItemAdapter owner;

	SelectItemHolder(SelectItemAdapter adapter)
	{
		this.owner = adapter;
	}
}
