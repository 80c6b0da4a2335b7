/*
 * Each tap reads the amount field, replaces empty text with "0" and writes back whatever
 * stepUpAmount returns. For example, an empty field is passed as stepUpAmount("0"), and the field
 * then shows that result.
 */
package com.elrivia.view.trade;

import android.view.View;

/**
 * Same empty-to-"0" rule as the step-down button, but routed through stepUpAmount.
 */
final class TransferAmountStepUpListener implements View.OnClickListener {
    private JTradeTransferring transferring;

    TransferAmountStepUpListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String amountStr = this.transferring.tradeNumberEdit.getText().toString();
        this.transferring.tradeNumberEdit.setText(JTradeTransferring.stepUpAmount(amountStr.equals("") ? "0" : amountStr));
    }
}
