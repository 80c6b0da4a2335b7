package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.brilaria.util.TradeConfig;
import com.zscfandroid_minfujinye.R;

final class CheckedDialogClickListener implements DialogInterface.OnClickListener {

    private OneKeyOrderListener host;

    CheckedDialogClickListener(OneKeyOrderListener o) {
        super();
        this.host = o;
    }

    /**
     * Sets priceCheckMode to 1 in the shared client settings and saves it, so the checkbox and the
     * stored mode change together.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.order.priceCheck.setChecked(true);
        this.host.order.priceCheck.setBackgroundDrawable(this.host.order.getResources().getDrawable(R.drawable.checkoff));
        TradeConfig.tradeClient.settings.priceCheckMode = 1;
        TradeConfig.tradeClient.settingsStore.save();

    }
}
