package com.elrivia.view.system;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brilaria.util.TradeConfig;

/**
 * The upgrade button opens the upgrade address (TradeConfig.upgradeUrl) when a newer version exists,
 * and closes the screen.
 */
final class GoUpOkListener implements View.OnClickListener
{
	private JQuoteGoUp goUp;

	GoUpOkListener(JQuoteGoUp goUp)
	{
		this.goUp = goUp;
	}

	@Override
	public final void onClick(View view)
	{
		if (!goUp.isLatest)
		{
			goUp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TradeConfig.upgradeUrl)));
		}
		goUp.finish();
	}
}
