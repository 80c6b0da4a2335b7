package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * Row views for a MarketAdapter list row: the check box and the up and down buttons.
 */
final class MarketRowHolder
{
    CheckBox checkBox;
    Button upButton;
    Button downButton;
    private MarketAdapter owner;

    MarketRowHolder(MarketAdapter marketAdapter1)
    {
        this(marketAdapter1, (byte)0);
    }

    private MarketRowHolder(MarketAdapter marketAdapter, byte flag)
    {
        owner = marketAdapter;
    }
}
