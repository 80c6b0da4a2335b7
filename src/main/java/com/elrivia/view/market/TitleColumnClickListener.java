package com.elrivia.view.market;

import android.view.View;
import android.widget.CheckBox;

/**
 * A row of the column title setup: action 0 checks or unchecks the column (view id = column id),
 * 1 moves it up, 2 moves it down.
 */
final class TitleColumnClickListener implements View.OnClickListener {
	private TitleColumnAdapter adapter;
	private int action;

	TitleColumnClickListener(TitleColumnAdapter adapter, int action) {
		this.adapter = adapter;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		JQuoteTaxisTitleSetUp setUp = adapter.setUp;
		setUp.clickedView = view;
		if (action == 1) {
			JQuoteTaxisTitleSetUp.moveClickedUp(setUp);
		} else if (action == 2) {
			JQuoteTaxisTitleSetUp.moveClickedDown(setUp);
		} else {
			setUp.changeCount++;
			byte column = (byte) view.getId();
			boolean checked = ((CheckBox) view).isChecked();
			int count = 0;
			for (byte b : setUp.selected) {
				if (b != column) {
					count++;
				}
			}
			byte[] selected = new byte[checked ? count + 1 : count];
			int j = 0;
			for (byte b : setUp.selected) {
				if (b != column) {
					selected[j++] = b;
				}
			}
			if (checked) {
				selected[j] = column;
			}
			setUp.selected = selected;
		}
	}
}
