package io.agora.rtc;

/** Stand-in for the Agora audio effect manager type (only named by EmptyRtcEngine). */
public interface IAudioEffectManager {
}
