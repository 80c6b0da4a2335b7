package com.elrivia.view.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 击键事件
 */
final class QuoteItemClickListener implements AdapterView.OnItemClickListener {
    private JViewQuote quote;

    QuoteItemClickListener(JViewQuote quote) {
        this.quote = quote;
    }

    /**
     * Fills the code field with the tapped name from the array matching codeType. Position must
     * lie within that array, and other modes ignore taps.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (JViewQuote.codeType) {
            case 4:
                // Mode 4 leaves the cursor where it is, unlike the other modes.
                String combinationName = quote.zj[position];
                quote.codeEdit.setText(combinationName);
                // codeInput is static, so the keypad takes the chosen name as its current input.
                JViewQuote.codeInput = combinationName;
                break;
            case 1:
                String shNumber = quote.sh[position];
                quote.codeEdit.setText(shNumber);
                quote.codeEdit.setSelection(shNumber.length());// 鼠标选中处于文末
                JViewQuote.codeInput = shNumber;
                break;
            case 2:
                String dlNumber = quote.dl[position];
                quote.codeEdit.setText(dlNumber);
                quote.codeEdit.setSelection(dlNumber.length());// 鼠标选中处于文末
                JViewQuote.codeInput = dlNumber;
                break;
            case 3:
                String zzNumber = quote.zz[position];
                quote.codeEdit.setText(zzNumber);
                quote.codeEdit.setSelection(zzNumber.length());// 鼠标选中处于文末
                JViewQuote.codeInput = zzNumber;
                break;
            default:
                break;
        }
    }
}
