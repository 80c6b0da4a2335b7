package com.elrivia.view.trade;

import android.content.DialogInterface;

import com.brilaria.util.TradeConfig;
import com.zscfandroid_minfujinye.R;

final class UncheckedDialogClickListener implements DialogInterface.OnClickListener {

    private OneKeyOrderListener host;

    UncheckedDialogClickListener(OneKeyOrderListener o) {
        super();
        this.host = o;
    }

    /**
     * Sets tradeOk to 0 in the shared client settings and saves it, so the checkbox and the
     * stored mode change together.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.order.oneToggle.setChecked(false);
        this.host.order.oneToggle.setBackgroundDrawable(this.host.order.getResources().getDrawable(R.drawable.checkon));
        TradeConfig.tradeClient.settings.tradeOk = 0;
        TradeConfig.tradeClient.settings.save();

    }
}
