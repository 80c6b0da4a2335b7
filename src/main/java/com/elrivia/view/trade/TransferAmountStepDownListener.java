/*
 * Lowers the transfer amount by one step through stepDownAmount and writes the result back into
 * the amount field.
 */
package com.elrivia.view.trade;

import android.view.View;

final class TransferAmountStepDownListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferAmountStepDownListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String amountStr = this.transferring.tradeNumberEdit.getText().toString();
        // An empty field is passed as "0", so stepDownAmount never receives an empty string.
        this.transferring.tradeNumberEdit.setText(JTradeTransferring.stepDownAmount(amountStr.equals("") ? "0" : amountStr));
    }
}
