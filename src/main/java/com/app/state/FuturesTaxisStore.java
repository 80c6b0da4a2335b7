/*
 * Keeps two byte arrays, allLoad and focus, in a private SharedPreferences file, each stored as a
 * string from ServiceHub.bytesToString next to its length. load decodes a string only when its
 * saved length is nonzero, and save takes the lengths from whichever arrays are non-null before
 * writing all four entries.
 */
package com.app.state;

import android.content.SharedPreferences;

public final class FuturesTaxisStore
{

    /**
     * Nothing is read here; the arrays stay null until load runs or a caller assigns them.
     */
    public FuturesTaxisStore(ServiceHub servicehub)
    {
        allLoad = null;
        focus = null;
        hub = servicehub;
        prefsName = "FUTRUETAXIS129";
        allLoadLen = 0;
        focuLen = 0;
        allLoad = null;
        focus = null;
    }

    public final void load()
    {
        SharedPreferences sharedpreferences = hub.context.getSharedPreferences(prefsName, 0);
        allLoadLen = sharedpreferences.getInt("allLoadLen", 0);
        if (allLoadLen != 0)
            allLoad = ServiceHub.stringToBytes(sharedpreferences.getString("allLoad", ""));
        focuLen = sharedpreferences.getInt("focuLen", 0);
        if (focuLen != 0)
            focus = ServiceHub.stringToBytes(sharedpreferences.getString("focu", ""));
    }

    public final void save()
    {
        if (allLoad != null)
            allLoadLen = allLoad.length;
        if (focus != null)
            focuLen = focus.length;
        android.content.SharedPreferences.Editor editor = hub.context.getSharedPreferences(prefsName, 0).edit();
        editor.putInt("allLoadLen", allLoadLen);
        editor.putString("allLoad", ServiceHub.bytesToString(allLoad));
        editor.putInt("focuLen", focuLen);
        editor.putString("focu", ServiceHub.bytesToString(focus));
        // commit writes the entries synchronously before returning.
        editor.commit();
    }

    private ServiceHub hub;
    private String prefsName;
    private int allLoadLen;
    private int focuLen;
    public byte allLoad[];
    public byte focus[];
}
