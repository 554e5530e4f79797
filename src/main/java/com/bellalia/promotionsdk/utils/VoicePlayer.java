/*
 * Process-wide singleton around one MediaPlayer. Each playRecord discards the previous player
 * before starting a new one. The public isPlaying flag follows start, pause, resume, stop and
 * completion, and the listener's onEnd fires on completion or when a file cannot be played.
 */
package com.bellalia.promotionsdk.utils;

import android.media.MediaPlayer;

/**
 * Plays one recorded voice file at a time and tells the listener when it ends.
 */
public class VoicePlayer {
    /**
     * Created lazily by getInstance and cleared by releaseInstance, so the next getInstance builds
     * a fresh player.
     */
    private static VoicePlayer sInstance;
    private MediaPlayer mPlayer;
    private OnEndListener mListener;
    public boolean isPlaying;

    public interface OnEndListener {
        void onEnd();

        boolean isPlaying();
    }

    public static synchronized VoicePlayer getInstance() {
        if (sInstance == null) sInstance = new VoicePlayer();
        return sInstance;
    }

    /**
     * prepare runs on the calling thread, so a slow source blocks the caller. Any failure is
     * reported through onEnd as if playback had finished.
     */
    public void playRecord(String path, OnEndListener listener) {
        stopPlay();
        mListener = listener;
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                if (mListener != null) mListener.onEnd();
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
            isPlaying = true;
        } catch (Exception e) {
            isPlaying = false;
            if (mListener != null) mListener.onEnd();
        }
    }

    public void pausePlay() {
        if (mPlayer != null && isPlaying) {
            mPlayer.pause();
            isPlaying = false;
        }
    }

    /**
     * After completion the flag is false and the player is kept, so resuming starts the same file
     * again from the beginning.
     */
    public void resumePlay() {
        if (mPlayer != null && !isPlaying) {
            mPlayer.start();
            isPlaying = true;
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            // stop throws in some player states; that error is swallowed so release and the reset
            // below always run.
            try {
                mPlayer.stop();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
    }

    public void releaseInstance() {
        stopPlay();
        mListener = null;
        sInstance = null;
    }
}
