/*
 * Wraps one MediaPlayer at a time. play() first stops whatever is playing, then prepares the file
 * synchronously and starts it, while a main-thread tick reports elapsed seconds. Stopping,
 * completion and errors all go through release(), which cancels the tick and frees the player.
 */
package com.bellalia.imsdk.utils.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/** Plays one voice file and reports the seconds played, the end and errors. */
public class VoicePlayer {

    public interface OnMediaStateChange {
        void onSecondsChange(int seconds);

        void onFinishPlay(MediaPlayer mediaPlayer);

        void onErrorPlay();
    }

    /**
     * Bound to the main looper, so the tick and its listener callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private OnMediaStateChange mListener;
    /**
     * Counts ticks since the last play(), not the player's real position.
     */
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                if (mListener != null) mListener.onSecondsChange(++mSeconds);
                // Reposts itself only while a player exists; release() also removes it, so no tick
                // outlives the player.
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setOnMediaStateChangeListener(OnMediaStateChange listener) {
        mListener = listener;
    }

    public void play(String path) {
        // Stopping first reports onFinishPlay for any voice still playing before the new one
        // starts.
        stop();
        mSeconds = 0;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    if (mListener != null) mListener.onFinishPlay(mp);
                }
            });
            // Blocks until the file is ready; a bad path or unreadable file throws here and lands
            // in the catch.
            player.prepare();
            player.start();
            // The first tick comes after one second, so a three-second clip reports 1, 2, 3.
            mHandler.postDelayed(mTick, 1000);
        } catch (Exception e) {
            release();
            if (mListener != null) mListener.onErrorPlay();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            MediaPlayer p = mPlayer;
            release();
            // The player handed to the listener has already been released, as in onCompletion.
            if (mListener != null) mListener.onFinishPlay(p);
        }
    }

    private void release() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
