/*
 * Timer task that animates a table snap over five ticks. baseOffset counts the ticks, and once it
 * passes 4 the fling is cancelled, the counter is reset to 0, scrollMode is reset and touch is
 * re-enabled. Mode 1 aligns horizontally to a column boundary, mode 2 moves the vertical offset
 * back, and other modes only count ticks.
 */
package com.elrivia.view.trade;

import com.grid.CellGrid;

import java.util.TimerTask;

//滚动动画任务//
final class TradeTableInfoScrollTask extends TimerTask {

    private JTradeTableInfo info;

    TradeTableInfoScrollTask(JTradeTableInfo paramJTradeTableInfo) {
        this.info = paramJTradeTableInfo;
    }

    public final void run() {
        CellGrid localCellGrid = this.info.tableModel.getTable();
        if (localCellGrid != null) {
            switch (this.info.scrollMode) {
            case 1:
                if (this.info.scrollLeft) {
                    // Distance forward to the next column edge: with width 100 and offsetX 230, i
                    // is 100 - 30 = 70.
                    int i = this.info.tableModel.columnWidths[1]
                            - this.info.offsetX
                            % this.info.tableModel.columnWidths[1];
                    // Ticks 0 to 3 move i/5 each and tick 4 moves the remainder, so the steps sum
                    // to i: for 23, four steps of 4, then 7.
                    if (this.info.baseOffset == 4) {
                        localCellGrid.scroll(22, i - i / 5 * 4);
                    } else {
                        localCellGrid.scroll(22, i / 5);
                    }
                } else {
                    // Scrolling back removes the part of the column already passed, 30 in the
                    // example above, as a negative step.
                    int k = this.info.offsetX
                            % this.info.tableModel.columnWidths[1];
                    if (this.info.baseOffset == 4) {
                        localCellGrid.scroll(21, -(k - k / 5 * 4));
                    } else {
                        localCellGrid.scroll(21, -(k / 5));
                    }
                }
                this.info.requestRedraw();
                break;
            case 2:
                // The grid scrolls by the size of offsetY toward zero; on the last tick any
                // overshoot past zero is cleared with resetScrollY.
                if (this.info.offsetY < 0) {
                    int i3 = Math.abs(this.info.offsetY);
                    if (this.info.baseOffset == 4) {
                        localCellGrid.scroll(19, i3 - i3 / 5 * 4);
                        if (localCellGrid.getOffsetY() > 0)
                            localCellGrid.resetScrollY();
                    } else {
                        localCellGrid.scroll(19, i3 / 5);
                    }
                } else {
                    int i2 = Math.abs(this.info.offsetY);
                    if (this.info.baseOffset == 4) {
                        localCellGrid.scroll(20, -(i2 - i2 / 5 * 4));
                        if (localCellGrid.getOffsetY() < 0)
                            localCellGrid.resetScrollY();
                    } else {
                        localCellGrid.scroll(20, -(i2 / 5));
                    }
                }
                this.info.requestRedraw();
                break;
            default:
                break;
            }
            this.info.baseOffset = (1 + this.info.baseOffset);
            if (this.info.baseOffset > 4) {
                this.info.cancelFling();
                this.info.baseOffset = 0;
                JTradeTableInfo.resetScrollMode(this.info);
                JTradeTableInfo.enableTouch(this.info);
            }
        }
    }

}
