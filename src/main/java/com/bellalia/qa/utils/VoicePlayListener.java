/*
 * Declares the single play(path) operation that VoicePlayImpl implements.
 */
package com.bellalia.qa.utils;

/**
 * 语音播放接口
 */
public  interface VoicePlayListener {
    public void play(String path);
}
