package io.agora.rtc.video;

/** Stand-in for the Agora external video frame type (only named by EmptyRtcEngine). */
public class AgoraVideoFrame {
}
