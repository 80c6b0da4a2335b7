/*
 * Click listener whose only action is to call finish() on the held JQuoteKLineNormSetup.
 */
package com.elrivia.view.market;

import android.view.View;

final class SetupCloseClickListener implements View.OnClickListener {
	private JQuoteKLineNormSetup setup;

	SetupCloseClickListener(JQuoteKLineNormSetup setup) {
		this.setup = setup;
	}

	@Override
	public final void onClick(View view) {
		setup.finish();
	}
}
