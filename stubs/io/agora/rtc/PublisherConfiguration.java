package io.agora.rtc;

/** Stand-in for the Agora publisher configuration type (only named by EmptyRtcEngine). */
public class PublisherConfiguration {
}
