/*
 * Keeps each user's gesture lock as Gson JSON in the "gesture_password" preferences under their
 * user id. The id is looked up afresh on every call, so after a user switch, reads and writes go
 * to the new user's entry.
 */
package com.bellalia.common.media.config;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.google.gson.Gson;

/**
 * Stores the signed-in user's gesture lock (one per user id).
 */
public class GesturePasswordDao {
    private static final String PREFS = "gesture_password";
    private final Context context;
    private final Gson gson = new Gson();

    public GesturePasswordDao(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private String userId() {
        return SharedPreferenceUtil.getString(context, "id", "");
    }

    /** The user's lock, or null when none was saved. */
    public GesturePassword getGesturePassword() {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(userId(), null);
        return json == null ? null : gson.fromJson(json, GesturePassword.class);
    }

    public void saveGesturePassword(GesturePassword password) {
        // The passed object is stamped with the current user id and save time before it is
        // written; commit makes the write synchronous.
        password.userID = userId();
        password.updateTime = System.currentTimeMillis();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(userId(), gson.toJson(password)).commit();
    }
}
