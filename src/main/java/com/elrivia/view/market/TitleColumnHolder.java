package com.elrivia.view.market;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * Row views for a TitleColumnAdapter list row: the check box and the up and down buttons.
 */
final class TitleColumnHolder
{
    CheckBox checkBox;
    Button upButton;
    Button downButton;
    private TitleColumnAdapter owner;

    TitleColumnHolder(TitleColumnAdapter adapter)
    {
        this(adapter, (byte)0);
    }

    private TitleColumnHolder(TitleColumnAdapter adapter, byte flag)
    {
        owner = adapter;
    }
}
