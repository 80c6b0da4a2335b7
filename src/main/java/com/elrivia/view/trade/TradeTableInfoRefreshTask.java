/*
 * Timer task that, on each tick while a drag is active, advances the table's scroll, applies the
 * touch offset and asks for a redraw; otherwise it does nothing.
 */
package com.elrivia.view.trade;

import java.util.TimerTask;

//拖动时刷新任务//
final class TradeTableInfoRefreshTask extends TimerTask {
    private JTradeTableInfo info;

    TradeTableInfoRefreshTask(JTradeTableInfo paramJTradeTableInfo) {
        this.info = paramJTradeTableInfo;
    }

    public final void run() {
        if (this.info.dragging) {
            this.info.computeScroll();
            JTradeTableInfo.scrollByTouch(this.info);
            this.info.requestRedraw();
        }
    }
}
