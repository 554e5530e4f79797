/*
 * A single operation that starts playback of a voice clip from a path.
 */
package com.bellalia.mutuallibrary.utils;

public interface VoicePlayListener {
	public void play(String path);
}
