/*
 * Keeps the current phone meeting's channel, status and the user's meeting token in a private
 * SharedPreferences file, through one app-wide instance. Unset values read as an empty string or
 * 0.
 */
package com.bellalia.teleconference.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The phone meeting this device is in: its channel, status and the user's meeting token. */
public class MeetingInfo {

    private static MeetingInfo instance;
    private final SharedPreferences sp;

    private MeetingInfo(Context context) {
        // Uses the application context, so the singleton does not keep the caller's activity
        // alive.
        sp = context.getApplicationContext().getSharedPreferences("tele_meeting_info", Context.MODE_PRIVATE);
    }

    public static synchronized MeetingInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MeetingInfo(context);
        }
        return instance;
    }

    public String getMeetingChannel() {
        return sp.getString("channel", "");
    }

    public void setMeetingChannel(String channel) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after returns the new value.
        sp.edit().putString("channel", channel).apply();
    }

    public int getMeetingStatus() {
        return sp.getInt("status", 0);
    }

    public void setMeetingStatus(int status) {
        sp.edit().putInt("status", status).apply();
    }

    public String getAgroaToken() {
        return sp.getString("token", "");
    }

    public void setAgroaToken(String token) {
        sp.edit().putString("token", token).apply();
    }
}
