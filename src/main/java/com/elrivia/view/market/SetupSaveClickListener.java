/*
 * Saves the indicator selection only when at least one is chosen, passing saveSelection a message
 * that depends on whether changeCount is zero.
 */
package com.elrivia.view.market;

import android.view.View;

import com.elrivia.view.ActivityBridge;

final class SetupSaveClickListener implements View.OnClickListener {
	private JQuoteKLineNormSetup setup;

	SetupSaveClickListener(JQuoteKLineNormSetup setup) {
		this.setup = setup;
	}

	@Override
	public final void onClick(View view) {
		if (setup.selectedIds.length == 0) {
			ActivityBridge.sendMessage("请至少选择一个指标");
		} else {
			String s = setup.changeCount == 0 ? "未更改设置！" : "保存成功，已生效！";
			JQuoteKLineNormSetup.saveSelection(setup, s);
		}
	}
}
