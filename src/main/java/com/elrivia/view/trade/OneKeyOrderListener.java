/*
 * Handles the one-click order toggle. When isChecked is true the feature is switched off at once:
 * the off image is shown, tradeOk set to 1 and saved. Otherwise a notice dialog opens and its
 * buttons decide.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.view.View;

import com.brilaria.util.TradeConfig;
import com.zscfandroid_minfujinye.R;

final class OneKeyOrderListener implements View.OnClickListener {
    final JTradeOrder order;

    OneKeyOrderListener(JTradeOrder order) {
        this.order = order;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.order.oneToggle.isChecked()) {
            this.order.oneToggle.setBackgroundDrawable(this.order.getResources().getDrawable(R.drawable.checkoff));
            TradeConfig.tradeClient.settings.tradeOk = 1;
            TradeConfig.tradeClient.settings.save();
            return;
        }
        // The negative button gets CheckedDialogClickListener and the positive
        // UncheckedDialogClickListener; both are built from this listener.
        AlertDialog dialog = new AlertDialog.Builder(this.order).setTitle("一键下单提示").setNegativeButton("不启用", new CheckedDialogClickListener(this)).setPositiveButton("启用", new UncheckedDialogClickListener(this)).setMessage(TradeConfig.oneClickOrderNotice()).create();
        dialog.show();
    }
}
