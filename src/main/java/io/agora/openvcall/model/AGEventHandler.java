package io.agora.openvcall.model;

/**
 * What the call screens and managers hear from the engine. onExtraCallback carries the other
 * engine events by type: 3 stream message {uid, bytes}, 6 video mute {uid, muted}, 7 audio mute
 * {uid, muted}, 8 volumes {AudioVolumeInfo[]}, 9 error {code, message}, 10 remote video stats
 * {stats}, 13 connection {state}, where state 4 means the connection was lost.
 */
public abstract class AGEventHandler {
    public static final int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 3;
    public static final int EVENT_TYPE_ON_USER_VIDEO_MUTED = 6;
    public static final int EVENT_TYPE_ON_USER_AUDIO_MUTED = 7;
    public static final int EVENT_TYPE_ON_SPEAKER_STATS = 8;
    public static final int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 9;
    public static final int EVENT_TYPE_ON_USER_VIDEO_STATS = 10;
    public static final int EVENT_TYPE_ON_APP_ERROR = 13;
    public static final int APP_ERROR_CONNECTION_LOST = 4;

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoin(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onExtraCallback(int type, Object... data) {
    }
}
