/*
 * Static helpers that create, play and release a SoundPool; the play and release helpers accept a
 * null pool without failing.
 */
package com.bellalia.wwhappy.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * SoundPool 工具类
 */
public class SoundPoolHelper {

    /**
     * 最大同时播放音频数
     */
    private static final int MAX_STREAMS = 10;
    /**{@link SoundPool#SoundPool(int, int, int)} param srcQuality default value ：0 .*/
    private static final int QUALITY_DEFAULT = 0;

    /**
     * 创建SoundPool
     */
    public static SoundPool create() {
        // Before Lollipop only the constructor exists, so the music stream type is named there;
        // newer devices use the builder with the same ten-stream limit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, QUALITY_DEFAULT);
        } else {
            return new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        }
    }

    /**
     * 播放音频（会根据当前设备媒体音量调节音频响度）
     */
    public static void play(SoundPool soundPool, int soundId) {
        if (soundPool != null) {
            // Volume 1 on both channels, priority 0, loop 0 and rate 1 play the sound once at
            // normal speed.
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * 释放资源
     */
    public static void release(SoundPool soundPool) {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
