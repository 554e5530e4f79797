package io.agora.rtc;

/** Stand-in for the Agora raw audio observer type (only named by EmptyRtcEngine). */
public interface IAudioFrameObserver {
}
