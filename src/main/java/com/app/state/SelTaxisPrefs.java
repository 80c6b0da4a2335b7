/*
 * Persists two byte arrays, allLoad and focu, in the SELTAXIS129 preference file, each stored as a
 * string through ServiceHub's byte/string conversion, plus a separate length key per array.
 */
package com.app.state;

import android.content.SharedPreferences;

public final class SelTaxisPrefs {
   private ServiceHub host;
   private String prefsName;
   private int allLoadLength;
   private int focuLength;
   public byte[] allLoadData;
   public byte[] focuData;

   public SelTaxisPrefs(ServiceHub hub) {
      super();
      this.allLoadLength = 0;
      this.focuLength = 0;
      this.allLoadData = null;
      this.focuData = null;
      this.host = hub;
      this.prefsName = "SELTAXIS129";
   }

   public final void load() {
      SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
      this.allLoadLength = prefs.getInt("allLoadLen", 0);
      // The stored length only decides whether to decode; the array's size comes from the decoded
      // string. With length 0 the field keeps whatever it held before.
      if(this.allLoadLength != 0) {
         this.allLoadData = ServiceHub.stringToBytes(prefs.getString("allLoad", ""));
      }

      this.focuLength = prefs.getInt("focuLen", 0);
      if(this.focuLength != 0) {
         this.focuData = ServiceHub.stringToBytes(prefs.getString("focu", ""));
      }

   }

   public final void save() {
      // A null array keeps the length from the last load(), so its length key can still be written
      // as non-zero.
      if(this.allLoadData != null) {
         this.allLoadLength = this.allLoadData.length;
      }

      if(this.focuData != null) {
         this.focuLength = this.focuData.length;
      }

      SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("allLoadLen", this.allLoadLength);
      editor.putString("allLoad", ServiceHub.bytesToString(this.allLoadData));
      editor.putInt("focuLen", this.focuLength);
      editor.putString("focu", ServiceHub.bytesToString(this.focuData));
      editor.commit();
   }
}
