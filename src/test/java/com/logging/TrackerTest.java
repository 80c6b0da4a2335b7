package com.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrivia.view.ActivityInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackerTest {

    public static class Screen extends ActivityInterface {
    }

    /** Other tests in this JVM may have logged already, into an earlier test's files dir. */
    @Before
    public void forgetEarlierLog() throws Exception {
        Field file = Tracker.class.getDeclaredField("logFile");
        file.setAccessible(true);
        file.set(null, null);
        Tracker.listEntries().clear();
    }

    /**
     * An error logged before any screen is up (a loader, the crash handler) is still in the list
     * the check screen built before prepare()/refresh(), and in the log file.
     */
    @Test
    public void errorsReachTheCheckListAndTheFile() {
        Tracker.logError("early", new IllegalStateException("boom"));
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> shown = Tracker.listEntries();
        Tracker.prepare();
        Tracker.report("later", new java.io.IOException("io"));
        Tracker.refresh();

        assertSame(shown, Tracker.listEntries());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).contains("early") && shown.get(0).contains("boom"));
        assertTrue(shown.get(1).contains("later"));
        assertTrue(new File(screen.getFilesDir(), "tracker.log").length() > 0);
    }
}
