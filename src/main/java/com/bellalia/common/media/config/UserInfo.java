/*
 * Reads the signed-in user's fields from shared settings on every call, with an empty string as
 * the default, so the values reflect the latest login.
 */
package com.bellalia.common.media.config;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;

/**
 * The signed-in user as stored at login (shared settings keys id, session, enterpriseId, username).
 */
public class UserInfo {
    private final Context context;

    public UserInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Each call builds a new instance. Nothing is cached, so holding one behaves the same as
     * asking again.
     */
    public static UserInfo getInstance(Context context) {
        return new UserInfo(context);
    }

    public String getId() {
        return SharedPreferenceUtil.getString(context, "id", "");
    }

    public String getSesstion() {
        return SharedPreferenceUtil.getString(context, "session", "");
    }

    public String getCompanyId() {
        return SharedPreferenceUtil.getString(context, "enterpriseId", "");
    }

    public String getUserName() {
        return SharedPreferenceUtil.getString(context, "username", "");
    }
}
