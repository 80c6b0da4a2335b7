/*
 * Holds screen and view measurements in memory and mirrors nine of them to the params129
 * preference file through load() and save(), which share the same key strings.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.elrivia.view.Constants;

public final class LayoutPrefs {
    public int bottomListHeight;
    public int btnHeight;
    public int bottomPortDrawerHeight;
    private ServiceHub host;
    public int padOrNot;
    private String prefsName;
    public int contentViewHeight;
    public int screenHeight;
    public int statusBarHeight;
    public int screenWidth;
    /**
     * The constructor does not set titleBarHeight, so it keeps Java's default 0 until load() runs.
     */
    public int titleBarHeight;
    /** Not stored: they start as the current Constants values, so copying them back changes nothing. */
    public int rowHeight = Constants.rowHeight;
    public int density = Constants.density;
    public int textSize = Constants.textSize;

    public LayoutPrefs(ServiceHub host) {
        this.host = host;
        prefsName = "params129";
        screenWidth = 0;
        screenHeight = 0;
        bottomListHeight = 0;
        padOrNot = 0;
        statusBarHeight = 0;
        contentViewHeight = 0;
        bottomPortDrawerHeight = 0;
        btnHeight = 0;
    }

    /**
     * Every missing key reads as 0, matching the constructor values, so a first run gives all-zero
     * measurements.
     */
    public final void load() {
        SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
        this.screenWidth = prefs.getInt("screen_width", 0);
        this.screenHeight = prefs.getInt("screen_height", 0);
        this.bottomListHeight = prefs.getInt("bottom_list_height", 0);
        this.padOrNot = prefs.getInt("padornot", 0);
        this.statusBarHeight = prefs.getInt("status_bar_height", 0);
        this.contentViewHeight = prefs.getInt("content_view_height", 0);
        this.titleBarHeight = prefs.getInt("title_bar_height", 0);
        // This key string must stay identical to the one in save(), or the stored height is never
        // found again.
        this.bottomPortDrawerHeight = prefs.getInt("buttom_port_drawer_height", 0);
        this.btnHeight = prefs.getInt("btn_height", 0);
    }

    public final void save() {
        SharedPreferences prefs = this.host.context.getSharedPreferences(this.prefsName, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("screen_width", this.screenWidth);
        editor.putInt("screen_height", this.screenHeight);
        editor.putInt("bottom_list_height", this.bottomListHeight);
        editor.putInt("padornot", this.padOrNot);
        editor.putInt("status_bar_height", this.statusBarHeight);
        editor.putInt("content_view_height", this.contentViewHeight);
        editor.putInt("title_bar_height", this.titleBarHeight);
        editor.putInt("buttom_port_drawer_height", this.bottomPortDrawerHeight);
        editor.putInt("btn_height", this.btnHeight);
        // commit() is synchronous, so save() returns only after the nine values are on disk.
        editor.commit();
    }
}
