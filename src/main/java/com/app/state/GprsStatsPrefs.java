/*
 * Counts traffic and disconnections for the current session and keeps running history totals in
 * the GPRS129 preference file. accumulate() adds deltas to the session counters and, when asked,
 * writes both the session counters and the history fields; load() reads only the history side
 * back. The history fields are public and nothing in this class adds to them, so accumulate() only
 * persists whatever values they already hold.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.brilaria.util.CellText;

public final class GprsStatsPrefs {
    final ServiceHub host;
    public int sendGprsCount;
    public int receiveGprsCount;
    public int sendGprsHistory;
    public int receiveGprsHistory;
    public int sendDataCount;
    public int receiveDataCount;
    public int sendDataCountHistory;
    public int receiveDataCountHistory;
    public int disconnectionCount;
    public int disconnectionCountHistory;
    public long historyStart;
    /**
     * sessionOnlineTime is never written to preferences; historyOnlineTime is, under
     * iHistoryOnlineTime.
     */
    public long sessionOnlineTime;
    public long historyOnlineTime;

    public GprsStatsPrefs(ServiceHub hub) {
        super();
        sendGprsCount = 0;
        receiveGprsCount = 0;
        sendGprsHistory = 0;
        receiveGprsHistory = 0;
        sendDataCount = 0;
        receiveDataCount = 0;
        sendDataCountHistory = 0;
        receiveDataCountHistory = 0;
        disconnectionCount = 0;
        disconnectionCountHistory = 0;
        historyStart = 0;
        sessionOnlineTime = 0;
        historyOnlineTime = 0;
        host = hub;
    }

    /**
     * Reads back the history that accumulate(..., true) wrote; this session's counters start at 0
     * (exitApp has folded the last session into the history). A history with no start starts now.
     */
    public final void load() {
        SharedPreferences prefs = host.context.getSharedPreferences("GPRS129", 0);
        sendGprsHistory = prefs.getInt("cmnetSendGprsHistroy", 0);
        receiveGprsHistory = prefs.getInt("cmnetReceiveGprsHistroy", 0);
        sendDataCountHistory = prefs.getInt("cmnetSendDataCountHistroy", 0);
        receiveDataCountHistory = prefs.getInt("cmnetReceiveDataCountHistroy", 0);
        disconnectionCountHistory = prefs.getInt("cmnetDisconnectionCountHistroy", 0);
        historyStart = prefs.getLong("iHistorySatrt", 0);
        // Zero means no stored start, so the CellText value after setNow() becomes the start; it
        // reaches the file only on the next accumulate(..., true).
        if (historyStart == 0) {
            CellText now = new CellText();
            now.setNow();
            historyStart = now.value;
        }
        historyOnlineTime = prefs.getLong("iHistoryOnlineTime", 0);
    }

    /**
     * Each argument is a delta, not a total: accumulate(10, 20, 1, 2, 0, false) on fresh counters
     * leaves sendGprsCount 10 and receiveGprsCount 20 and writes nothing. The sums are int and
     * wrap silently past Integer.MAX_VALUE.
     */
    public final void accumulate(int sendGprs, int receiveGprs, int sendData, int receiveData, int disconnections, boolean persist) {
        sendGprsCount += sendGprs;
        receiveGprsCount += receiveGprs;
        sendDataCount += sendData;
        receiveDataCount += receiveData;
        disconnectionCount += disconnections;
        // With persist false the call updates memory only, so many small deltas can be written in
        // one later persisting call.
        if(!persist) {
            return;
        }

        SharedPreferences prefs = host.context.getSharedPreferences("GPRS129", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // load() never reads these session keys back; they only record the session counts as of
        // the last persisting call.
        editor.putInt("cmnetSendGprsCount", sendGprsCount);
        editor.putInt("cmnetReceiveGprsCount", receiveGprsCount);
        editor.putInt("cmnetSendDataCount", sendDataCount);
        editor.putInt("cmnetReceiveDataCount", receiveDataCount);
        editor.putInt("cmnetDisconnectionCount", disconnectionCount);
        editor.putInt("cmnetSendGprsHistroy", sendGprsHistory);
        editor.putInt("cmnetReceiveGprsHistroy", receiveGprsHistory);
        editor.putInt("cmnetSendDataCountHistroy", sendDataCountHistory);
        editor.putInt("cmnetReceiveDataCountHistroy", receiveDataCountHistory);
        editor.putInt("cmnetDisconnectionCountHistroy", disconnectionCountHistory);
        editor.putLong("iHistorySatrt", historyStart);
        editor.putLong("iHistoryOnlineTime", historyOnlineTime);
        // commit() is synchronous, so a persisting accumulate() blocks its caller until the file
        // is written.
        editor.commit();
    }
}
