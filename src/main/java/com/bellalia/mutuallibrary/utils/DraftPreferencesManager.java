/*
 * Shared singleton: switchSP picks one user's draft file, then put and get read or write strings
 * in it under keys built by assembTopicDraftKey.
 */
package com.bellalia.mutuallibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the unsent text of a post, one preferences file a user, keyed by the kind of post and
 * where it is published.
 */
public class DraftPreferencesManager {

    private static DraftPreferencesManager instance;
    private final Context context;
    private SharedPreferences sp;

    private DraftPreferencesManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DraftPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new DraftPreferencesManager(context);
        }
        return instance;
    }

    public static String assembTopicDraftKey(int type, String platformType, String platformId) {
        // Joins the parts with underscores, e.g. type 2, platformType "1", platformId "9" gives
        // "topic_draft_2_1_9"; a null part appears as "null".
        return "topic_draft_" + type + "_" + platformType + "_" + platformId;
    }

    public DraftPreferencesManager switchSP(String userId) {
        // sp is null until this runs, so put or get before the first switchSP throws a
        // NullPointerException; because the instance is shared, switching here changes the file
        // for every caller.
        sp = context.getSharedPreferences("mutual_draft_" + userId, Context.MODE_PRIVATE);
        return this;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String get(String key) {
        // An absent key yields an empty string, not null.
        return sp.getString(key, "");
    }
}
