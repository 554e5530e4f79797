/*
 * A process-wide singleton over one private preferences file, storing string and int values by key
 * through overloaded put and get.
 */
package com.bellalia.mutuallibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The community's own preferences: the cached points balance and the points settings
 * (minForAsk, minForReward, minForPlay, seeAnswer, plays).
 */
public class PreferencesManager {

    private static PreferencesManager instance;
    private final SharedPreferences sp;

    private PreferencesManager(Context context) {
        // Uses the application context, so the singleton never pins an activity.
        sp = context.getApplicationContext().getSharedPreferences("mutual_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String get(String key) {
        // The one-argument get returns an empty string when the key is absent.
        return get(key, "");
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Each key must be read with the type it was written with: getInt on a key stored as a string
     * throws ClassCastException.
     */
    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
