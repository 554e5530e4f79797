/*
 * Stores Q&A settings in a private SharedPreferences file named qa_preferences. getInstance hands
 * out one shared manager per application context and rebuilds it when the context changes. Reads
 * return the given default when a key is absent, and writes go through apply, so they are saved
 * asynchronously.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Q&A settings cached on the device: the points rules of /qora/config/points (minForAsk,
 * minForReward, minForPlay, seeAnswer, plays) and the last known balance.
 */
public class PreferencesManager {

    private static PreferencesManager instance;
    private final SharedPreferences prefs;
    private final Context app;

    private PreferencesManager(Context context) {
        app = context.getApplicationContext();
        prefs = context.getApplicationContext().getSharedPreferences("qa_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        // The comparison is by reference, so a different application context replaces the cached
        // instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public String get(String key) {
        // Returns null when the key is missing.
        return prefs.getString(key, null);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public int get(String key, int def) {
        // SharedPreferences throws ClassCastException if the key holds a value that is not an int,
        // such as one saved through put(String, String).
        return prefs.getInt(key, def);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
