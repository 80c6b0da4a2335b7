package com.app.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresTest {

    /** A restart starts the session's traffic counters at 0 (exitApp folds them into the history); a set history start stays. */
    @Test
    public void trafficStatsRoundTrip() {
        ServiceHub hub = new ServiceHub(RuntimeEnvironment.getApplication());
        hub.statistics.historyStart = 123456L;
        hub.statistics.accumulate(1000, 2000, 3, 4, 1, true);

        ServiceHub restarted = new ServiceHub(RuntimeEnvironment.getApplication());
        GprsStatsPrefs s = restarted.statistics;
        assertEquals(0, s.sendGprsCount + s.receiveGprsCount + s.sendDataCount + s.receiveDataCount + s.disconnectionCount);
        assertEquals(123456L, s.historyStart);
    }

    /** Column stores keep byte arrays as preference strings; an array saved as null stays null. */
    @Test
    public void columnStoreRoundTrip() {
        ServiceHub hub = new ServiceHub(RuntimeEnvironment.getApplication());
        hub.sessions.allLoadData = new byte[] {0, 1, 2, (byte) 0xFF, 10};
        hub.sessions.focuData = null;
        hub.sessions.save();

        ServiceHub restarted = new ServiceHub(RuntimeEnvironment.getApplication());
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xFF, 10}, restarted.sessions.allLoadData);
        assertNull(restarted.sessions.focuData);
    }
}
