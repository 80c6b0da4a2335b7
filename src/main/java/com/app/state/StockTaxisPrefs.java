/*
 * Persists the allLoad and focu byte arrays in the STOCKTAXIS129 preference file, converting each
 * to a string with ServiceHub.bytesToString and back with stringToBytes, next to a length key per
 * array.
 */
package com.app.state;

import android.content.SharedPreferences;

public final class StockTaxisPrefs {
    private ServiceHub host;
    private String prefsName;
    private int allLoadLength;
    private int focuLength;
    public byte[] allLoadData;
    public byte[] focuData;

    public StockTaxisPrefs(ServiceHub hub) {
        super();
        allLoadLength = 0;
        focuLength = 0;
        allLoadData = null;
        focuData = null;
        host = hub;
        prefsName = "STOCKTAXIS129";
    }

    public final void load() {
        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        allLoadLength = prefs.getInt("allLoadLen", 0);
        // A zero or missing length skips decoding, so on a fresh object the array stays null.
        if(allLoadLength != 0) {
            allLoadData = ServiceHub.stringToBytes(prefs.getString("allLoad", ""));
        }

        focuLength = prefs.getInt("focuLen", 0);
        if(focuLength != 0) {
            focuData = ServiceHub.stringToBytes(prefs.getString("focu", ""));
        }
    }

    public final void save() {
        // Lengths are refreshed from non-null arrays only; the length keys and data strings all
        // reach the file together on commit().
        if(allLoadData != null) {
            allLoadLength = allLoadData.length;
        }

        if(focuData != null) {
            focuLength = focuData.length;
        }

        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("allLoadLen", allLoadLength);
        editor.putString("allLoad", ServiceHub.bytesToString(allLoadData));
        editor.putInt("focuLen", focuLength);
        editor.putString("focu", ServiceHub.bytesToString(focuData));
        editor.commit();
    }
}
