/*
 * Holds the trade login and trade option values and copies them to and from an Android preferences
 * file named by prefsName, through owner.context. load and save use the same keys, and two of the
 * values live in the static TradeConfig fields rather than in this object, so they are shared by
 * every holder of that class.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.brilaria.util.TradeConfig;

public final class TradeSettings
{
    private ServiceHub owner;

    private String prefsName;

    public String userId;

    public String password;

    public int saveTrade;

    public int conTrade;

    public String tradePassword;

    public int tradeOk;

    public int entrustNumber;

    public int tradeSel;

    /**
     * These values apply until load runs, and load uses its own defaults for missing keys, which
     * differ here for saveTrade (0) and tradeSel (1).
     */
    public TradeSettings(ServiceHub serviceHub)
    {
        owner = serviceHub;
        prefsName = "trade129";
        userId = "";
        password = "";
        saveTrade = 1;
        conTrade = 0;
        tradePassword = "";
        tradeOk = 1;
        entrustNumber = 1;
        tradeSel = 0;
    }

    public final void load()
    {
        // Mode 0 is Context.MODE_PRIVATE, so the file is visible only to this app.
        SharedPreferences sharedPreferences = owner.context.getSharedPreferences(prefsName, 0);
        userId = sharedPreferences.getString("TradeUserID", "");
        password = sharedPreferences.getString("TradeUserPW", "");
        saveTrade = sharedPreferences.getInt("SaveTrade", 0);
        conTrade = sharedPreferences.getInt("ConTrade", 0);
        TradeConfig.riskNoMoreHint = sharedPreferences.getInt("ShowRisk", 0);
        TradeConfig.settleNoMoreHint = sharedPreferences.getInt("SettleInfo", 1);
        tradePassword = sharedPreferences.getString("tradePwd", "");
        tradeOk = sharedPreferences.getInt("TradeOK", 1);
        entrustNumber = sharedPreferences.getInt("EntrustNumber", 1);
        tradeSel = sharedPreferences.getInt("m_iTradeSel", 1);
    }

    /**
     * Writes every field under the keys that load reads, except the login password, which is
     * removed. commit writes synchronously, and its success result is not checked.
     */
    public final void save()
    {
        SharedPreferences.Editor editor = owner.context.getSharedPreferences(prefsName, 0).edit();
        editor.putString("TradeUserID", userId);
        // the login password is never shown again (the trade login asks for it each time), so none is kept
        editor.remove("TradeUserPW");
        editor.putInt("SaveTrade", saveTrade);
        editor.putInt("ConTrade", conTrade);
        editor.putInt("ShowRisk", TradeConfig.riskNoMoreHint);
        editor.putInt("SettleInfo", TradeConfig.settleNoMoreHint);
        editor.putString("tradePwd", tradePassword);
        editor.putInt("TradeOK", tradeOk);
        editor.putInt("EntrustNumber", entrustNumber);
        editor.putInt("m_iTradeSel", tradeSel);
        editor.commit();
    }
}
