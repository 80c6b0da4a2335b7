package com.brilaria.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.view.market.JMarketView;

/**
 * The busy indicator: code 86 (a request went out) shows it, code 87 (data came or the send
 * failed) and every screen switch, dialog and message hide it. The many hide names are callers'
 * names for the same reset().
 */
public final class BusyIndicator {
    private static Dialog progress = null;
    private static volatile boolean busy = false;

    /** Shows the indicator on the given screen. */
    public static synchronized void showProgress(Context context) {
        reset();
        try {
            // A plain dialog (spinner and text), not an alert: it carries no buttons or message.
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 24, 24, 24);
            row.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText("正在加载数据，请稍候...");
            text.setPadding(24, 0, 0, 0);
            row.addView(text);
            progress = new Dialog(context);
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(row);
            progress.show();
        } catch (RuntimeException e) {
            // The screen is already gone: no indicator.
            progress = null;
        }
    }

    /** Marks a request as running (code 86 calls it right after showProgress). */
    public static synchronized void markBusy() {
        busy = true;
    }

    /** Hides the indicator and ends the busy state; a rotation that waited for the load goes on. */
    public static synchronized void reset() {
        busy = false;
        if (JMarketView.currentInstance != null) {
            JMarketView.currentInstance.wakeConfigWaiters();
        }
        Dialog dialog = progress;
        progress = null;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // The window has already been removed with its screen.
            }
        }
    }

    public static boolean isBusy() {
        return busy;
    }

    public static boolean isLoading() {
        return busy;
    }

    public static void refresh() {
        reset();
    }

    public static void refreshAccount() {
        reset();
    }

    public static void prepareSwitch() {
        reset();
    }

    public static void prepareDialog() {
        reset();
    }

    public static void clearState() {
        reset();
    }

    public static void onActivitySwitch() {
        reset();
    }

    public static void beforePageSwitch() {
        reset();
    }

    public static void dismissProgress() {
        reset();
    }

    public static void hideProgress() {
        reset();
    }
}
