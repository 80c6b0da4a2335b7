/*
 * Timer task that grows the minute chart up to the current time: each run counts the slots the
 * session should have by now and, if the loader has fewer, copies the last point forward into the
 * missing slots.
 */
package com.app.state;

import com.app.state.util.SessionMath;
import com.elrivia.view.ActivityBridge;

import java.util.Timer;
import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
    private ChartDataLoader owner;

    RefreshTask(ChartDataLoader chartDataLoader)
    {
        owner = chartDataLoader;
    }

    @Override
    public final void run()
    {
        int newPointCount;
        int k = 0;

        if (owner.host.currentCommand == 0x8400)
        {
            System.out.println("增加走势...");
            newPointCount = SessionMath.countPoints(owner.session, owner.startTime, owner.endTime, owner.host.autoRefresh, owner.range.date);
            if (newPointCount > owner.pointCount)
            {
                owner.stopTimer();
                // Extend the series to the current minute by repeating the last point
                for (k = newPointCount - 1; k >= owner.pointCount; k--)
                {
                    if (owner.series.volumes.length > k)
                    {
                        owner.series.volumes[k] = owner.series.volumes[owner.pointCount - 1];
                        owner.series.prices[k] = owner.series.prices[owner.pointCount - 1];
                        owner.series.openInterest[k] = owner.series.openInterest[owner.pointCount - 1];
                        owner.series.averages[k] = owner.series.averages[owner.pointCount - 1];
                    }
                }

                owner.pointCount = newPointCount;
                if (owner.host.autoRefresh && owner.timer == null)
                {
                    owner.timer = new Timer();
                    owner.refreshTask = new RefreshTask(owner);
                    owner.timer.schedule(owner.refreshTask, 120000L, 1000L);
                }
            }

            ActivityBridge.sendCommand(6);
        }
    }
}
