/*
 * Runnable that calls invalidate on a JTradeTableInfo when run, so that call can be posted for
 * later execution.
 */
package com.elrivia.view.trade;

final class TableInfoInvalidateRunnable implements Runnable {

    private JTradeTableInfo info;

    TableInfoInvalidateRunnable(JTradeTableInfo i) {
        super();
        this.info = i;
    }

    @Override
    public final void run() {
        this.info.invalidate();
    }
}
