/*
 * Caches a market row's checkbox and buy and sell buttons, tied to their owner.
 */
package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

final class MarketItemHolder
{
	CheckBox check;
	Button buy;
	Button sell;
	private MarketItemOwner owner;

	MarketItemHolder(MarketItemOwner owner)
	{
		this.owner = owner;
	}
}
