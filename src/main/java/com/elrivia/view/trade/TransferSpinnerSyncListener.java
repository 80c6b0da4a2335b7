/*
 * Mirrors the selection of the spinner this listener is attached to into bankAccountSpinnerB;
 * TransferSpinnerSelectListener does the same towards bankAccountSpinner.
 */
package com.elrivia.view.trade;

import android.view.View;
import android.widget.AdapterView;

final class TransferSpinnerSyncListener implements AdapterView.OnItemSelectedListener {
    private JTradeTransferring transferring;

    TransferSpinnerSyncListener(JTradeTransferring transferring) {
        this.transferring = transferring;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is reused unchanged, so bankAccountSpinnerB needs at least as many rows as
        // the source spinner.
        this.transferring.bankAccountSpinnerB.setSelection(position);
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
