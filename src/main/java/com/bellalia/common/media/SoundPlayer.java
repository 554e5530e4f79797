/*
 * Plays one looping sound on a chosen audio stream, where 0 means the ring stream, until stop is
 * called. play first stops and releases any earlier player. Both methods are synchronized so they
 * cannot interleave.
 */
package com.bellalia.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays a ring (looping) until stopped.
 */
public class SoundPlayer {
    private final Context context;
    private final int streamType;
    private MediaPlayer player;

    public SoundPlayer(Context context, int streamType) {
        this.context = context;
        this.streamType = streamType == 0 ? AudioManager.STREAM_RING : streamType;
    }

    public synchronized void play(Uri uri) {
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // On any failure the half-built player is released, leaving player null.
            stop();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that was never prepared; release
                // still runs after it.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
