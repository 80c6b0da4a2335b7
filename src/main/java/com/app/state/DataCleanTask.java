/*
 * TimerTask whose run prints a fixed console line, then calls pauseTasks() on the MarketSession
 * given at construction.
 */
package com.app.state;

import java.util.TimerTask;

final class DataCleanTask extends TimerTask {
    private MarketSession manager;

    DataCleanTask(MarketSession session) {
        super();
        manager = session;
    }

    @Override
    public final void run() {
        System.out.println("\u6e05\u7406\u6570\u636e...");
        this.manager.pauseTasks();
    }
}
