/*
 * Keeps account and app settings in a private preference file, using constructor defaults until
 * load() copies the stored values in. load() also pushes some values into shared static state: the
 * HTTP timeout goes into TradeConfig, operationType 2 selects a fixed server address, and the
 * landscape drawer height goes into Constants. save() writes that drawer height back from
 * Constants. Callers change the public fields directly, then call save(), which commits
 * synchronously.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.brilaria.util.TradeConfig;
import com.elrivia.view.Constants;

public final class AccountPrefs {
    private int authServer;
    public String userId;
    public int cmCon;
    private int httpTimer;
    public int serSel;
    public int showGoUp;
    private int loadOperation;
    public String strVer;
    public int noticeFlag;
    private ServiceHub host;
    private int rowHeight;
    private String noticeText;
    public String userPw;
    private int maxConNumber;
    /**
     * Name of the preference file; load() and save() both open it with mode 0, the app-private
     * mode.
     */
    private String prefsName;
    private int operationType;
    public int saveSelClient;
    public int saveEnterType;
    public int fontSize;
    public int saveAuto;
    public int firstRun;
    public int firstCrash;
    public int buttonCheck;
    public int saveType;

    public AccountPrefs(ServiceHub hub) {
        super();
        host = hub;
        prefsName = "market129";
        userId = "";
        userPw = "";
        cmCon = 0;
        saveType = 0;
        serSel = 0;
        noticeFlag = 0;
        showGoUp = 0;
        strVer = "";
        saveSelClient = 0;
        saveEnterType = 0;
        // A fresh object has saveAuto 0, but load() turns a missing SaveAuto key into 1, so saving
        // before any load stores 0 where a first load would give 1.
        saveAuto = 0;
        httpTimer = 30;
        loadOperation = 0;
        operationType = 0;
        rowHeight = 0;
        authServer = 0;
        firstRun = 0;
        firstCrash = 0;
        noticeText = "";
        maxConNumber = 0;
        buttonCheck = 0;
    }

    public final void load() {
        // Each key string here must match the one in save() letter for letter; renaming one
        // strands the stored value, and load() then falls back to its default.
        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        userId = prefs.getString("UserID", "");
        userPw = prefs.getString("UserPW", "");
        cmCon = prefs.getInt("CmCon", 0);
        saveType = prefs.getInt("SaveType", 0);
        serSel = prefs.getInt("SerSel", 0);
        noticeFlag = prefs.getInt("Notice", 0);
        showGoUp = prefs.getInt("showGoUp", 0);
        strVer = prefs.getString("strVer", "");
        saveSelClient = prefs.getInt("SaveSelClient", 0);
        saveEnterType = prefs.getInt("SaveEnterType", 0);
        fontSize = prefs.getInt("SavaFont", 0);
        saveAuto = prefs.getInt("SaveAuto", 1);
        // A missing key gives 30 seconds, the same as the constructor default; the value is then
        // copied into the static TradeConfig.timeoutSeconds.
        httpTimer = prefs.getInt("HttpTimer", 30);
        loadOperation = prefs.getInt("LoadOpertion", 0);
        operationType = prefs.getInt("OperationType", 0);
        rowHeight = prefs.getInt("RowHeihg", 0);
        authServer = prefs.getInt("AuthServer", 0);
        TradeConfig.timeoutSeconds = httpTimer;
        firstRun = prefs.getInt("FirstRun", 0);
        firstCrash = prefs.getInt("FirstCrash", 0);
        noticeText = prefs.getString("notice", "");
        maxConNumber = prefs.getInt("MaxConNumber", 0);
        buttonCheck = prefs.getInt("ButtonCheck", 0);
        // Only operationType 2 changes TradeConfig.serverAddress; any other value leaves whatever
        // address it already holds.
        if(operationType == 2) {
            TradeConfig.serverAddress = "10.0.0.200";
        }

        // Read straight into the static Constants field rather than into this object, so every
        // reader of Constants sees it once load() has run.
        Constants.landDrawerHeight = prefs.getInt("landdrawerheight", 0);
    }

    public final void save() {
        // The private fields are assigned only by the constructor and load() in this class, so
        // save() writes back either what load() read or the constructor defaults.
        SharedPreferences prefs = host.context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserID", userId);
        editor.putString("UserPW", userPw);
        editor.putInt("CmCon", cmCon);
        editor.putInt("SaveType", saveType);
        editor.putInt("SerSel", serSel);
        editor.putInt("Notice", noticeFlag);
        editor.putInt("showGoUp", showGoUp);
        editor.putString("strVer", strVer);
        editor.putInt("SaveSelClient", saveSelClient);
        editor.putInt("SaveEnterType", saveEnterType);
        editor.putInt("SavaFont", fontSize);
        editor.putInt("SaveAuto", saveAuto);
        editor.putInt("HttpTimer", httpTimer);
        editor.putInt("LoadOpertion", loadOperation);
        editor.putInt("OperationType", operationType);
        editor.putInt("RowHeihg", rowHeight);
        editor.putInt("AuthServer", authServer);
        editor.putInt("FirstRun", firstRun);
        editor.putInt("FirstCrash", firstCrash);
        editor.putString("notice", noticeText);
        editor.putInt("MaxConNumber", maxConNumber);
        editor.putInt("landdrawerheight", Constants.landDrawerHeight);
        editor.putInt("ButtonCheck", buttonCheck);
        // commit() writes synchronously and returns only after the file is written.
        editor.commit();
    }
}
