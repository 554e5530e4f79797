/*
 * Only some of the Agora handler's callbacks and stats fields are declared here; as in the SDK,
 * each callback has an empty default body, so subclasses override only what they need.
 */
package io.agora.rtc;

/** Stand-in for the Agora RTC event callbacks: the events the in-memory engine reports. */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int receivedBitrate;
        public int receivedFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel() {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}

    public void onUserMuteVideo(int uid, boolean muted) {}

    public void onUserMuteAudio(int uid, boolean muted) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onRemoteVideoStats(RemoteVideoStats stats) {}

    public void onStreamMessage(int uid, int streamId, byte[] data) {}

    public void onError(int err) {}

    public void onConnectionLost() {}
}
