package io.agora.rtc.video;

/** Stand-in for the Agora compositing layout type (only named by EmptyRtcEngine). */
public class VideoCompositingLayout {
}
