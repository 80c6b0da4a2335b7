package com.elrivia.view.trade;

import android.view.View;

/**
 * Same empty-to-"0" rule as the increment button, but routed through toDisplayAmount.
 */
final class TransferAmountDecrementListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferAmountDecrementListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String amountStr = this.transferring.tradeNumberEdit.getText().toString();
        String realAmount = JTradeTransferring.toDisplayAmount(amountStr.equals("") ? "0" : amountStr);
        this.transferring.tradeNumberEdit.setText(realAmount);
    }
}
