/*
 * Mirrors the selection of the spinner this listener is attached to into bankAccountSpinner;
 * TransferSpinnerSyncListener does the same towards bankAccountSpinnerB.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class TransferSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private JTradeTransferring transferring;

    TransferSpinnerSelectListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The same position is used in the other spinner, so both adapters need at least as many
        // rows.
        this.transferring.bankAccountSpinner.setSelection(position);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
