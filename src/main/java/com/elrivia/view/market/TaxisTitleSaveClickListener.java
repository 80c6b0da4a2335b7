package com.elrivia.view.market;

import android.view.View;

final class TaxisTitleSaveClickListener implements View.OnClickListener {
	private JQuoteTaxisTitleSetUp setup;

	TaxisTitleSaveClickListener(JQuoteTaxisTitleSetUp up) {
		setup = up;
	}

	@Override
	public final void onClick(View view) {
		// The message depends on changeCount, but saveTitles runs with iType either way.
		String s = setup.changeCount == 0 ? "未更改设置！" : "保存成功，已生效！";
		JQuoteTaxisTitleSetUp.saveTitles(setup, setup.iType, s);
	}
}
