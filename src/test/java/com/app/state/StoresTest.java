package com.app.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        hub.selTaxis.allLoadData = new byte[] {0, 1, 2, (byte) 0xFF, 10};
        hub.selTaxis.focuData = null;
        hub.selTaxis.save();

        ServiceHub restarted = new ServiceHub(RuntimeEnvironment.getApplication());
        assertArrayEquals(new byte[] {0, 1, 2, (byte) 0xFF, 10}, restarted.selTaxis.allLoadData);
        assertNull(restarted.selTaxis.focuData);
    }

    /** The trade login's save keeps the fund account but writes no login password to the preferences. */
    @Test
    public void tradeSettingsKeepNoPassword() {
        ServiceHub hub = new ServiceHub(RuntimeEnvironment.getApplication());
        hub.settings.userId = "80001";
        hub.settings.password = "111111";
        hub.settings.save();

        ServiceHub restarted = new ServiceHub(RuntimeEnvironment.getApplication());
        assertEquals("80001", restarted.settings.userId);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("trade129", 0).getAll().containsValue("111111"));
    }

    /** A stored auth reply, as the login leaves it, is loaded and reported as loaded. */
    @Test
    public void storedAuthReplyIsReported() {
        AuthInfoStore store = new ServiceHub(RuntimeEnvironment.getApplication()).authInfoStore;
        RuntimeEnvironment.getApplication().getSharedPreferences(store.prefsName, 0).edit()
                .putString("aryAuthInfo", ServiceHub.bytesToString(new byte[] {'R', 'e', 't'})).commit();
        assertTrue(store.loadAuthInfo());
        assertArrayEquals(new byte[] {'R', 'e', 't'}, store.authInfo);
    }
}
