/*
 * Transfer button with direction code "02" and the row selected in bankAccountSpinner; without
 * loaded bank accounts only a toast is shown.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.brilaria.util.TradeDialogs;

final class TransferToBankListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferToBankListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!this.transferring.bankAccountsLoaded) {
            TradeDialogs.showToast(this.transferring, "当前没有银行信息,请跟开户期货公司联系！");
        } else {
            // The index always comes from bankAccountSpinner, which the spinner listeners keep
            // aligned with bankAccountSpinnerB.
            JTradeTransferring.submitTransfer(this.transferring, "02", this.transferring.bankAccountSpinner.getSelectedItemPosition());
        }
    }
}
