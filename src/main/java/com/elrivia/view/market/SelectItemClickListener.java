package com.elrivia.view.market;

import android.view.View;
import android.widget.CheckBox;

/**
 * A row of the watch list setup: action 0 sets the row's keep flag from the check box, 1 moves the
 * row up, 2 moves it down.
 */
final class SelectItemClickListener implements View.OnClickListener {
	private SelectItemAdapter adapter;
	private int action;

	SelectItemClickListener(SelectItemAdapter adapter, int action) {
		this.adapter = adapter;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		JQuoteSelTaxiSetup setup = adapter.setup;
		setup.focused = view;
		if (action == 1) {
			JQuoteSelTaxiSetup.moveFocusedUp(setup);
		} else if (action == 2) {
			JQuoteSelTaxiSetup.moveFocusedDown(setup);
		} else {
			int index = setup.focusedRow();
			boolean checked = ((CheckBox) view).isChecked();
			setup.enabledFlags[index] = checked;
			setup.entries[index][1] = checked ? 1 : 0;
		}
	}
}
