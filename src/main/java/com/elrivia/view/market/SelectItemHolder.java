package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * Row holder with a checkbox plus buy and sell buttons.
 */
final class SelectItemHolder
{
	CheckBox check;
	Button buy;
	Button sell;
	private SelectItemAdapter owner;

	SelectItemHolder(SelectItemAdapter adapter)
	{
		this.owner = adapter;
	}
}
