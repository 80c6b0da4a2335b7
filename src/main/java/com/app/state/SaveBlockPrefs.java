/*
 * Keeps two name-and-sort lists, allLoad and focu, in the SAVEBLOCK129 preference file, with one
 * key per index and a length key per list. load() allocates each pair of arrays from its stored
 * length and fills it. save() takes the lengths from the current name arrays before writing.
 * allLoadLength is private, so only the arrays tell callers how long that list is.
 */
package com.app.state;

import android.content.SharedPreferences;

public final class SaveBlockPrefs {
    private ServiceHub host;
    public int focuLength;
    public int[] allLoadSorts;
    public int[] focuSorts;
    private String prefsName;
    public String[] allLoadNames;
    private int reservedCount;
    public String[] focuNames;
    private int allLoadLength;

    public SaveBlockPrefs(ServiceHub hub) {
        super();
        reservedCount = 0;
        allLoadLength = 0;
        focuLength = 0;
        allLoadNames = null;
        focuNames = null;
        allLoadSorts = null;
        focuSorts = null;
        host = hub;
        prefsName = "SAVEBLOCK129";
    }

    public final void load() {
        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        allLoadLength = prefs.getInt("allLoadLen", 0);
        // A missing focuLen gives four focu slots with empty names and sort 0; a missing
        // allLoadLen gives zero-length arrays, not null.
        focuLength = prefs.getInt("focuLen", 4);
        allLoadNames = new String[allLoadLength];
        focuNames = new String[focuLength];
        allLoadSorts = new int[allLoadLength];
        focuSorts = new int[focuLength];
        int index;
        if(allLoadLength != 0) {
            index = 0;
            while(index < allLoadLength) {
                allLoadNames[index] = prefs.getString("allLoad" + index, "");
                allLoadSorts[index] = prefs.getInt("aloadsort" + index, 0);
                ++index;
            }
        }

        if(focuLength != 0) {
            index = 0;
            while(index < focuLength) {
                focuNames[index] = prefs.getString("focu" + index, "");
                focuSorts[index] = prefs.getInt("focusort" + index, 0);
                ++index;
            }
        }
    }

    /**
     * Replace a list by assigning both of its arrays; the names array decides how many index keys
     * are written, and it must not be longer than the sorts array.
     */
    public final void save() {
        if(allLoadNames != null) {
            allLoadLength = allLoadNames.length;
        }

        if(focuNames != null) {
            focuLength = focuNames.length;
        }

        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        int loadIndex;
        for(loadIndex = 0; loadIndex < allLoadLength; ++loadIndex) {
            editor.putString("allLoad" + loadIndex, allLoadNames[loadIndex]);
            editor.putInt("aloadsort" + loadIndex, allLoadSorts[loadIndex]);
        }

        editor.putInt("allLoadLen", allLoadLength);
        editor.putInt("focuLen", focuLength);
        int focuIndex;
        // For focuNames of length 3 this writes focu0 to focu2 and focusort0 to focusort2 with
        // focuLen 3; older keys at higher indexes remain, but load() never reads them.
        for(focuIndex = 0; focuIndex < focuLength; ++focuIndex) {
            editor.putString("focu" + focuIndex, focuNames[focuIndex]);
            editor.putInt("focusort" + focuIndex, focuSorts[focuIndex]);
        }

        editor.putInt("focuLen", focuLength);
        editor.commit();
    }
}
