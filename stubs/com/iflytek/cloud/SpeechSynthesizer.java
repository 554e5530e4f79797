/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a host service (cloud text-to-speech)
 * that is not served. Speaking runs its callbacks in order and completes with no sound, after a
 * time that grows with the text, so that callers move on as after real speech.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final long MS_PER_CHAR = 150;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These values are kept but never read, so voice, speed, volume and TTS_AUDIO_PATH do nothing
     * here, whereas the SDK applies them.
     */
    private final Map<String, String> mParams = new HashMap<>();
    private SynthesizerListener mListener;
    private long mRemaining;
    private long mStartedAt;
    private boolean mSpeaking;
    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            mSpeaking = false;
            SynthesizerListener l = mListener;
            mListener = null;
            if (l != null) {
                l.onSpeakProgress(100, 0, 0);
                l.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer s = new SpeechSynthesizer();
        if (listener != null) {
            s.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return s;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) mParams.clear();
        else mParams.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        mListener = listener;
        mSpeaking = true;
        // A wait stands in for speech: 150 ms per character, at least 500 ms, so 20 characters
        // take 3000 ms. onBufferProgress and onEvent never fire, unlike the SDK.
        mRemaining = Math.max(500, (text == null ? 0 : text.length()) * MS_PER_CHAR);
        mStartedAt = System.currentTimeMillis();
        if (listener != null) listener.onSpeakBegin();
        mHandler.postDelayed(mComplete, mRemaining);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        if (!mSpeaking) return;
        mHandler.removeCallbacks(mComplete);
        mRemaining = Math.max(0, mRemaining - (System.currentTimeMillis() - mStartedAt));
        mSpeaking = false;
        if (mListener != null) mListener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (mSpeaking || mListener == null) return;
        mSpeaking = true;
        mStartedAt = System.currentTimeMillis();
        mListener.onSpeakResumed();
        mHandler.postDelayed(mComplete, mRemaining);
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mComplete);
        mSpeaking = false;
        mListener = null;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
