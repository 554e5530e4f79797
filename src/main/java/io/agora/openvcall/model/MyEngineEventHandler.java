/*
 * Bridges the engine's IRtcEngineEventHandler to a list of AGEventHandler. mRtcEventHandler is
 * given to the engine, and each of its callbacks loops over the registered handlers. Join, rejoin,
 * user join and offline, and first video decoded map to like-named methods. The remaining events
 * are packed into onExtraCallback as a type code plus an argument array. The join event also
 * writes the local uid into the shared EngineConfig.
 */
package io.agora.openvcall.model;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/** Receives the engine's events and hands them to every registered AGEventHandler. */
public class MyEngineEventHandler {

    private final EngineConfig mConfig;
    /**
     * Copy-on-write lets handlers be added or removed while engine callbacks iterate on another
     * thread. Each loop walks a snapshot, so a handler removed mid-dispatch may still get that one
     * event.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    public MyEngineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        // The contains check keeps a handler from being registered twice and so hearing each event
        // twice.
        if (!mHandlers.contains(handler)) mHandlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }

    private void extra(int type, Object... data) {
        for (AGEventHandler h : mHandlers) h.onExtraCallback(type, data);
    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The uid is stored before the handlers run, so they can already read it from the
            // config.
            mConfig.mUid = uid;
            for (AGEventHandler h : mHandlers) h.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler h : mHandlers) h.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler h : mHandlers) h.onUserJoin(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler h : mHandlers) h.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler h : mHandlers) h.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            // The streamId is dropped, so handlers receive data as {uid, bytes}.
            extra(AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG, uid, data);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED, uid, muted);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            extra(AGEventHandler.EVENT_TYPE_ON_USER_AUDIO_MUTED, uid, muted);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // The cast passes the array as one argument, so data[0] is the whole
            // AudioVolumeInfo[]. Without it the array would itself become the varargs array and
            // each speaker would be a separate element. totalVolume is not forwarded.
            extra(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, (Object) speakers);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_STATS, stats);
        }

        @Override
        public void onError(int err) {
            // The message is built from the code alone: err 17 arrives as {17, "error 17"}.
            extra(AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR, err, "error " + err);
        }

        @Override
        public void onConnectionLost() {
            // A lost connection arrives as type 13 with the single value 4.
            extra(AGEventHandler.EVENT_TYPE_ON_APP_ERROR, AGEventHandler.APP_ERROR_CONNECTION_LOST);
        }
    };
}
