/*
 * One instance is created lazily on first use and reads its preferences through
 * AndroidApp.instance, so that must be set first. Writes use apply, which updates memory at once
 * and saves to disk in the background.
 */
package mylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mylib.app.AndroidApp;

/**
 * Small key-value store kept in the app's "settings" shared preferences. Missing keys read as 0.
 */
public final class Settings {
    private static Settings instance;
    private final SharedPreferences prefs;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private Settings() {
        prefs = AndroidApp.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A stored 0 and a missing key read the same.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
