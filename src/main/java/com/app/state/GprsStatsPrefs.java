package com.app.state;

import android.content.SharedPreferences;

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

    public final void accumulate(int sendGprs, int receiveGprs, int sendData, int receiveData, int disconnections, boolean persist) {
        sendGprsCount += sendGprs;
        receiveGprsCount += receiveGprs;
        sendDataCount += sendData;
        receiveDataCount += receiveData;
        disconnectionCount += disconnections;
        if(!persist) {
            return;
        }

        SharedPreferences prefs = host.context.getSharedPreferences("GPRS129", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("cmnetSendGprsCount", sendGprsCount);
        editor.putInt("cmnetReceiveGprsCount", receiveGprsCount);
        editor.putInt("cmnetReceiveDataCount", receiveDataCount);
        editor.putInt("cmnetReceiveDataCount", receiveDataCount);
        editor.putInt("cmnetDisconnectionCount", disconnectionCount);
        editor.putInt("cmnetSendGprsHistroy", sendGprsHistory);
        editor.putInt("cmnetReceiveGprsHistroy", receiveGprsHistory);
        editor.putInt("cmnetSendDataCountHistroy", sendDataCountHistory);
        editor.putInt("cmnetReceiveDataCountHistroy", receiveDataCountHistory);
        editor.putInt("cmnetDisconnectionCountHistroy", disconnectionCountHistory);
        editor.putLong("iHistorySatrt", historyStart);
        editor.putLong("iHistoryOnlineTime", historyOnlineTime);
        editor.commit();
    }
}
