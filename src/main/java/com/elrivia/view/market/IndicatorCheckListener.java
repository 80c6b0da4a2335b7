/*
 * Keeps the setup's parallel selectedIds and selectedNames arrays in step with indicator
 * checkboxes, appending the code on check and removing the id on uncheck.
 */
package com.elrivia.view.market;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

final class IndicatorCheckListener implements View.OnClickListener {
		private IndicatorSetupAdapter host;
		
		IndicatorCheckListener(IndicatorSetupAdapter host) {
			this.host = host;
		}
		@Override
		public final void onClick(View view) {
			// Counted before the try, so a click that fails below still counts as a change.
			host.setup.changeCount++;
			try {
				// 取出点击的状态变量
				int id = view.getId();
				String s = host.setup.codes[JQuoteKLineNormSetup.indexOfId(host.setup, id)];
				Log.e("jquoteklinenormsetupiS", s+"");
				boolean checked = ((CheckBox) view).isChecked();
				int length = host.setup.selectedIds.length;
				if (checked)
					length++;
				else
					length--;
				int[] ids = new int[length];
				String[] names = new String[length];
				if (checked) {
					int length2 = host.setup.selectedIds.length;
					for (int i = 0; i < length2; i++) {
						ids[i] = host.setup.selectedIds[i];
						names[i] = host.setup.selectedNames[i];
					}
					ids[length - 1] = id;
					names[length - 1] = s;
				} else {
					// Example: with {3,7}, unchecking 7 copies only 3 into a one-slot array; an id
					// not in the list overflows the shorter array, and the catch leaves both
					// arrays unchanged.
					int j = 0;
					int length2 = host.setup.selectedIds.length;
					for (int i = 0; i < length2; i++) {
						if (host.setup.selectedIds[i] != id) {
							ids[j] = host.setup.selectedIds[i];
							names[j] = host.setup.selectedNames[i];
							j++;
						}
					}
				}
				host.setup.selectedIds = ids;
				host.setup.selectedNames = names;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
