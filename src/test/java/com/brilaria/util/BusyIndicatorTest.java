/*
 * Builds a bare ActivityInterface screen under Robolectric to check that codes 86 and 87 show and
 * hide the busy dialog, and that screen metrics on a fresh run give a positive row count.
 */
package com.brilaria.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BusyIndicatorTest {

    /**
     * An empty subclass, so Robolectric can build a concrete activity with all of
     * ActivityInterface's behaviour.
     */
    public static class Screen extends ActivityInterface {
    }

    /** Code 86 (request sent) shows the busy indicator, code 87 (data came) hides it. */
    @Test
    public void code86ShowsAndCode87HidesTheIndicator() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.sendCode(86);
        // The main looper is idled before each check so that work sendCode queued on the main
        // thread has run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(BusyIndicator.isBusy());

        screen.sendCode(87);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog kept from the show step is checked here, so the test sees that same dialog
        // hidden.
        assertFalse(shown.isShowing());
        assertFalse(BusyIndicator.isLoading());
    }

    /** The first screen divides by the line height, which nothing writes. */
    @Test
    public void screenMetricsNeedNoWrittenLineHeight() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Constants.rowCount must come out positive from a fresh screen, with no line height set
        // beforehand.
        screen.initScreenMetrics();
        assertTrue(Constants.rowCount > 0);
    }
}
