/*
 * Bank balance query button: without loaded bank accounts a toast asks the user to contact the
 * futures company; otherwise queryBankBalance runs.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.brilaria.util.TradeDialogs;

final class TransferQueryListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferQueryListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (!this.transferring.bankAccountsLoaded) {
            TradeDialogs.showToast(this.transferring, "当前没有银行信息,请跟开户期货公司联系！");
        } else {
            JTradeTransferring.queryBankBalance(this.transferring);
        }
    }
}
