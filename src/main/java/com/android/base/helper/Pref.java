/*
 * Static shortcuts over the default SharedPreferences of the application context, fetched on every
 * call; reads fall back to "" for strings and 0 for ints when no default is given.
 */
package com.android.base.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.base.application.BaseApp;

/**
 * The app's default SharedPreferences.
 */
public class Pref {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.instance());
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * Returns a fresh editor; nothing is stored until the caller calls apply or commit, as
     * EasterEggActivity does.
     */
    public static SharedPreferences.Editor edit() {
        return prefs().edit();
    }
}
