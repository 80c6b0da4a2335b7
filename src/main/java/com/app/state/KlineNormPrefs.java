/*
 * Stores two named lists, allLoad and focu, in the KLINENORM129 preference file; each entry is a
 * name with an int sort value, saved as one key per index plus a length key per list. load()
 * rebuilds the four arrays from the stored lengths. save() takes the lengths from the name arrays,
 * so callers replace the arrays rather than set the length fields.
 */
package com.app.state;

import android.content.SharedPreferences;

public final class KlineNormPrefs {
   private ServiceHub host;
   public int focuLength;
   public int[] allLoadSorts;
   public int[] focuSorts;
   private String prefsName;
   public String[] allLoadNames;
   private int reservedCount;
   public String[] focuNames;
   public int allLoadLength;

   public KlineNormPrefs(ServiceHub hub) {
      super();
      this.reservedCount = 0;
      this.allLoadLength = 0;
      this.focuLength = 0;
      this.allLoadNames = null;
      this.focuNames = null;
      this.allLoadSorts = null;
      this.focuSorts = null;
      this.host = hub;
      this.prefsName = "KLINENORM129";
   }

   public final void load() {
      SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
      this.allLoadLength = prefs.getInt("allLoadLen", 0);
      // With nothing stored, focu defaults to four entries with empty names and sort 0, while
      // allLoad starts as zero-length arrays.
      this.focuLength = prefs.getInt("focuLen", 4);
      this.allLoadNames = new String[this.allLoadLength];
      this.focuNames = new String[this.focuLength];
      this.allLoadSorts = new int[this.allLoadLength];
      this.focuSorts = new int[this.focuLength];
      if(this.allLoadLength != 0) {
         for(int loadIndex = 0; loadIndex < this.allLoadLength; ++loadIndex) {
            this.allLoadNames[loadIndex] = prefs.getString("allLoad" + loadIndex, "");
            this.allLoadSorts[loadIndex] = prefs.getInt("aloadsort" + loadIndex, 0);
         }
      }

      if(this.focuLength != 0) {
         for(int focuIndex = 0; focuIndex < this.focuLength; ++focuIndex) {
            this.focuNames[focuIndex] = prefs.getString("focu" + focuIndex, "");
            this.focuSorts[focuIndex] = prefs.getInt("focusort" + focuIndex, 0);
         }
      }

   }

   public final void save() {
      // The same index walks a names array and its sorts array, so each sorts array must be at
      // least as long as its names array before saving.
      if(this.allLoadNames != null) {
         this.allLoadLength = this.allLoadNames.length;
      }

      if(this.focuNames != null) {
         this.focuLength = this.focuNames.length;
      }

      SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
      SharedPreferences.Editor editor = prefs.edit();

      // Example: allLoadNames {"A","B"} writes allLoad0, allLoad1, aloadsort0, aloadsort1 and
      // allLoadLen 2. Keys beyond a shrunken length stay in the file, but load() stops at the
      // length key and ignores them.
      for(int loadIndex = 0; loadIndex < this.allLoadLength; ++loadIndex) {
         editor.putString("allLoad" + loadIndex, this.allLoadNames[loadIndex]);
         editor.putInt("aloadsort" + loadIndex, this.allLoadSorts[loadIndex]);
      }

      editor.putInt("allLoadLen", this.allLoadLength);
      editor.putInt("focuLen", this.focuLength);

      for(int focuIndex = 0; focuIndex < this.focuLength; ++focuIndex) {
         editor.putString("focu" + focuIndex, this.focuNames[focuIndex]);
         editor.putInt("focusort" + focuIndex, this.focuSorts[focuIndex]);
      }

      editor.putInt("focuLen", this.focuLength);
      editor.commit();
   }
}
