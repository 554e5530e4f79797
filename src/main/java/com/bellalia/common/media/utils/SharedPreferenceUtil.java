/*
 * Typed getters and putters over one private preferences file named by NAME. Each call looks the
 * file up again from the given context, and each put saves with commit before it returns.
 */
package com.bellalia.common.media.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared settings file (session, user id, flags).
 */
public class SharedPreferenceUtil {
    public static final String NAME = "bellalia_config";

    /**
     * The context must not be null; MODE_PRIVATE keeps the file to this app alone.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default comes back when the key is absent; a value stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, so it blocks the calling thread for the write,
        // and a following get sees the new value.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }
}
