/*
 * Fires on the watchdog Timer thread after a silent period: it disconnects the PollingConnection,
 * shows a fixed user message, then runs onDisconnected() for cleanup.
 */
package com.app.state;

import com.elrivia.view.ActivityBridge;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    private PollingConnection connection;

    TimeoutTask(PollingConnection pollingConnection) {
        super();
        connection = pollingConnection;
    }

    @Override
    public final void run() {
        this.connection.disconnect();
        ActivityBridge.sendMessage("\u60a8\u5f53\u524d\u5df2\u8d85\u65f6\uff01");
        this.connection.onDisconnected();
    }
}
