/*
 * View click handler that takes no action on click.
 */
package com.elrivia.view.market;

import android.view.View;

/**
 * 自定义的listener
 */

final class QuoteKickClickListener implements View.OnClickListener {
    private JQuoteKick kick;

    QuoteKickClickListener(JQuoteKick kick) {
        this.kick = kick;
    }

    public final void onClick(View v) {
    }

}
