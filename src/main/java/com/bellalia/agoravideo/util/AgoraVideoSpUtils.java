/*
 * Stores the user's microphone and camera mute flags in the private "agora_video" preferences
 * file, opened through ImSdk's context on every call. Saves use apply, which writes to disk
 * asynchronously, and reads default to unmuted when nothing has been saved.
 */
package com.bellalia.agoravideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellalia.imsdk.ImSdk;

/** The user's last microphone and camera mute choices. */
public class AgoraVideoSpUtils {

    private static SharedPreferences sp() {
        return ImSdk.getInstance().context.getSharedPreferences("agora_video", Context.MODE_PRIVATE);
    }

    public static void saveAudioMute(boolean muted) {
        sp().edit().putBoolean("audio_muted", muted).apply();
    }

    public static boolean getAudioMuted() {
        return sp().getBoolean("audio_muted", false);
    }

    public static void saveVideoMute(boolean muted) {
        sp().edit().putBoolean("video_muted", muted).apply();
    }

    public static boolean getVideoMuted() {
        return sp().getBoolean("video_muted", false);
    }
}
