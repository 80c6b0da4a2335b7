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
     * Fills the code field with the tapped name from the array matching codeMode. Position must
     * lie within that array, and other modes ignore taps.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (JViewQuote.codeMode) {
            case 4:
                // Mode 4 leaves the cursor where it is, unlike the other modes.
                String combinationName = quote.zjNames[position];
                quote.codeInput.setText(combinationName);
                // searchText is static, so the keypad takes the chosen name as its current input.
                JViewQuote.searchText = "";
                JViewQuote.searchText = combinationName;
                break;
            case 1:
                String shNumber = quote.shNames[position];
                quote.codeInput.setText(shNumber);
                quote.codeInput.setSelection(shNumber.length());// 鼠标选中处于文末
                JViewQuote.searchText = "";
                JViewQuote.searchText = shNumber;
                break;
            case 2:
                String dlNumber = quote.dlNames[position];
                quote.codeInput.setText(dlNumber);
                quote.codeInput.setSelection(dlNumber.length());// 鼠标选中处于文末
                JViewQuote.searchText = "";
                JViewQuote.searchText = dlNumber;
                break;
            case 3:
                String zzNumber = quote.zzNames[position];
                quote.codeInput.setText(zzNumber);
                quote.codeInput.setSelection(zzNumber.length());// 鼠标选中处于文末
                JViewQuote.searchText = "";
                JViewQuote.searchText = zzNumber;
                break;
            default:
                break;
        }
    }
}
