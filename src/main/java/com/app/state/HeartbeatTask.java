/*
 * Timer task that refreshes the session's view or runs its scheduled task, as TradeConfig decides.
 */
package com.app.state;

import com.brilaria.util.TradeConfig;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
    private MarketSession session;

    HeartbeatTask(MarketSession session)
    {
        this.session = session;
    }

    @Override
    public final void run()
    {
        // Autoreconnect off with a nonzero timeout only refreshes; autoreconnect with a pollCount
        // of 3 or more refreshes and resets the count; every other case runs the scheduled task.
        if (TradeConfig.autoReconnect || TradeConfig.timeoutSeconds == 0)
        {
            if (TradeConfig.autoReconnect && session.pollCount >= 3)
            {
                session.refreshView();
                session.pollCount = 0;
                return;
            }
        }
        else
        {
            session.refreshView();
            return;
        }
        session.runScheduledTask();
    }
}
