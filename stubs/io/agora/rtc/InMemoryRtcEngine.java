/*
 * Handlers are called at once on the caller's thread, inside join, leave, the two local mute calls
 * and sendStreamMessage, whereas the Agora SDK delivers its callbacks later on its own thread.
 * Most other overrides ignore their arguments and return a fixed value or nothing, where the SDK
 * would act on the device or the network.
 */
package io.agora.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

/**
 * Stand-in engine behind RtcEngine.create: channels live in memory in this process. Joining tells
 * the joiner and everyone already in the channel about each other, leaving reports the user
 * offline, mutes and data-stream messages reach the other members. No media is captured or sent.
 */
class InMemoryRtcEngine extends RtcEngine {

    private static final Map<String, List<InMemoryRtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    private int lastStreamId;
    private boolean videoEnabled;
    private boolean videoMuted;
    private boolean audioMuted;
    private boolean speakerphone;

    InMemoryRtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler == null ? new IRtcEngineEventHandler() { } : handler;
    }

    private List<InMemoryRtcEngine> others() {
        List<InMemoryRtcEngine> list = new ArrayList<>();
        synchronized (CHANNELS) {
            if (channel != null && CHANNELS.containsKey(channel)) list.addAll(CHANNELS.get(channel));
        }
        list.remove(this);
        return list;
    }

    private int join(String name, int id) {
        if (name == null || name.isEmpty()) return -2;
        if (channel != null) return -17;
        List<InMemoryRtcEngine> before;
        synchronized (CHANNELS) {
            List<InMemoryRtcEngine> members = CHANNELS.get(name);
            if (members == null) CHANNELS.put(name, members = new ArrayList<>());
            before = new ArrayList<>(members);
            channel = name;
            uid = id;
            members.add(this);
        }
        handler.onJoinChannelSuccess(name, id, 0);
        for (InMemoryRtcEngine o : before) {
            handler.onUserJoined(o.uid, 0);
            o.handler.onUserJoined(id, 0);
            if (o.videoEnabled && !o.videoMuted && o.role == Constants.CLIENT_ROLE_BROADCASTER) {
                // The decoded size is always 640x360 and elapsed always 0, unlike the SDK, which
                // reports the stream's real frame size and the milliseconds since joining.
                handler.onFirstRemoteVideoDecoded(o.uid, 640, 360, 0);
            }
            if (videoEnabled && !videoMuted && role == Constants.CLIENT_ROLE_BROADCASTER) {
                o.handler.onFirstRemoteVideoDecoded(id, 640, 360, 0);
            }
        }
        return 0;
    }

    private int leave() {
        if (channel == null) return 0;
        List<InMemoryRtcEngine> rest = others();
        synchronized (CHANNELS) {
            List<InMemoryRtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(channel);
            channel = null;
        }
        for (InMemoryRtcEngine o : rest) o.handler.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
        handler.onLeaveChannel();
        return 0;
    }

    @Override public int joinChannel(String token, String channelName, String optionalInfo, int uid) { return join(channelName, uid); }
    @Override public int leaveChannel() { return leave(); }
    @Override public boolean enableHighPerfWifiMode(boolean b) { return false; }
    @Override public int enableLastmileTest() { return 0; }
    @Override public int disableLastmileTest() { return 0; }

    @Override
    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    @Override
    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    @Override public int enableLocalVideo(boolean b) { return 0; }
    @Override public int startPreview() { return 0; }
    @Override public int stopPreview() { return 0; }
    @Override public int enableAudio() { return 0; }
    @Override public int disableAudio() { return 0; }
    @Override public int pauseAudio() { return 0; }
    @Override public int resumeAudio() { return 0; }
    @Override public int setParameters(String s) { return 0; }
    /**
     * Both getParameter and getCallId give null here, where the SDK returns the parameter's value
     * and the current call's id.
     */
    @Override public String getParameter(String s, String s1) { return null; }
    @Override public String getCallId() { return null; }
    @Override public int rate(String s, int i, String s1) { return 0; }
    @Override public int complain(String s, String s1) { return 0; }
    @Override public void monitorConnectionEvent(boolean b) { }
    @Override public int setLogFile(String s) { return 0; }
    @Override public int setLogFilter(int i) { return 0; }
    @Override public int setupLocalVideo(VideoCanvas videoCanvas) { return 0; }
    @Override public int setupRemoteVideo(VideoCanvas videoCanvas) { return 0; }
    @Override public int setLocalRenderMode(int i) { return 0; }
    @Override public int setRemoteRenderMode(int i, int i1) { return 0; }
    @Override public int setLocalVideoMirrorMode(int i) { return 0; }
    @Override public void switchView(int left, int right) { }
    @Override public int switchCamera() { return 0; }
    /**
     * The four camera capability checks answer false on every device, unlike the SDK, which asks
     * the camera in use.
     */
    @Override public boolean isCameraZoomSupported() { return false; }
    @Override public boolean isCameraTorchSupported() { return false; }
    @Override public boolean isCameraFocusSupported() { return false; }
    @Override public boolean isCameraAutoFocusFaceModeSupported() { return false; }
    @Override public int setCameraZoomFactor(float v) { return 0; }
    /**
     * Always 0 here, where the SDK returns the camera's largest zoom factor.
     */
    @Override public float getCameraMaxZoomFactor() { return 0; }
    @Override public int setCameraFocusPointOfInterest(float v, float v1) { return 0; }
    @Override public int setCameraFocusPositionInPreview(float v, float v1) { return 0; }
    @Override public int setCameraTorchOn(boolean b) { return 0; }
    @Override public int setCameraAutoFocusFaceModeEnabled(boolean b) { return 0; }
    @Override public int setVideoProfile(int i, boolean b) { return 0; }
    @Override public int setAudioProfile(int i, int i1) { return 0; }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        for (InMemoryRtcEngine o : others()) o.handler.onUserMuteVideo(uid, muted);
        return 0;
    }

    @Override public int muteAllRemoteVideoStreams(boolean b) { return 0; }
    @Override public void monitorHeadsetEvent(boolean b) { }
    @Override public void monitorBluetoothHeadsetEvent(boolean b) { }

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    @Override public int setDefaultAudioRoutetoSpeakerphone(boolean b) { return 0; }
    /**
     * Reports only the last value passed to setEnableSpeakerphone, not where the audio is actually
     * routed as the SDK does.
     */
    @Override public boolean isSpeakerphoneEnabled() { return speakerphone; }
    @Override public int setSpeakerphoneVolume(int i) { return 0; }
    @Override public int enableAudioVolumeIndication(int i, int i1) { return 0; }
    @Override public int enableAudioQualityIndication(boolean b) { return 0; }
    @Override public int startAudioRecording(String s, int i) { return 0; }
    @Override public int stopAudioRecording() { return 0; }
    @Override public int startEchoTest() { return 0; }
    @Override public int stopEchoTest() { return 0; }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        for (InMemoryRtcEngine o : others()) o.handler.onUserMuteAudio(uid, muted);
        return 0;
    }

    @Override public int muteAllRemoteAudioStreams(boolean b) { return 0; }
    @Override public int muteRemoteAudioStream(int i, boolean b) { return 0; }
    @Override public int muteRemoteVideoStream(int i, boolean b) { return 0; }
    @Override public int setEncryptionMode(String s) { return 0; }
    @Override public int setEncryptionSecret(String s) { return 0; }
    @Override public int renewChannelKey(String s) { return 0; }
    @Override public int setChannelProfile(int i) { return 0; }

    @Override
    public int setClientRole(int i, String s) {
        role = i;
        return 0;
    }

    /**
     * There is no native engine, so the handle is always 0.
     */
    @Override public long getNativeHandle() { return 0; }
    @Override public void setPreferHeadset(boolean b) { }
    @Override public int setRemoteVideoStreamType(int i, int i1) { return 0; }
    @Override public int setRemoteDefaultVideoStreamType(int i) { return 0; }
    @Override public int startRecordingService(String s) { return 0; }
    @Override public int stopRecordingService(String s) { return 0; }
    @Override public int refreshRecordingServiceStatus() { return 0; }
    @Override public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) { return 0; }
    @Override public int stopAudioMixing() { return 0; }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        if (channel == null) return -1;
        return ++lastStreamId;
    }

    @Override
    public int sendStreamMessage(int streamId, byte[] data) {
        if (channel == null || streamId <= 0 || streamId > lastStreamId) return -1;
        for (InMemoryRtcEngine o : others()) o.handler.onStreamMessage(uid, streamId, data);
        return 0;
    }

    @Override public int startPlayingStream(String url) { return 0; }
    @Override public int stopPlayingStream() { return 0; }
    @Override public int enableDualStreamMode(boolean enabled) { return 0; }
    @Override public int setRecordingAudioFrameParameters(int sampleRate, int i1, int i2, int i3) { return 0; }
    @Override public int setPlaybackAudioFrameParameters(int sampleRate, int i1, int i2, int i3) { return 0; }
    @Override public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) { return 0; }
    @Override public int adjustRecordingSignalVolume(int volume) { return 0; }
    @Override public int adjustPlaybackSignalVolume(int volume) { return 0; }
    @Override public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) { return 0; }
    @Override public int pauseAudioMixing() { return 0; }
    @Override public int resumeAudioMixing() { return 0; }
    @Override public int adjustAudioMixingVolume(int volume) { return 0; }
    @Override public int getAudioMixingDuration() { return 0; }
    @Override public int getAudioMixingCurrentPosition() { return 0; }
    @Override public int setAudioMixingPosition(int pos) { return 0; }
    @Override public int enableInEarMonitoring(boolean enabled) { return 0; }
    @Override public int enableWebSdkInteroperability(boolean enabled) { return 0; }
    @Override public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) { return 0; }
    @Override public int configPublisher(PublisherConfiguration config) { return 0; }
    @Override public int setVideoCompositingLayout(VideoCompositingLayout layout) { return 0; }
    @Override public int clearVideoCompositingLayout() { return 0; }
    @Override public int useExternalAudioDevice() { return 0; }
    @Override public int registerAudioFrameObserver(IAudioFrameObserver observer) { return 0; }
    @Override public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) { return 0; }
    @Override public int pushExternalAudioFrame(byte[] data, long timestamp) { return 0; }
    /**
     * Gives null, where the SDK returns an object for playing audio effects.
     */
    @Override public IAudioEffectManager getAudioEffectManager() { return null; }
    @Override public int setLocalVoicePitch(double pitch) { return 0; }
    @Override public int setInEarMonitoringVolume(int volume) { return 0; }
    @Override public boolean isTextureEncodeSupported() { return false; }
    @Override public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) { }
    /**
     * Frames are never taken: the push always reports false.
     */
    @Override public boolean pushExternalVideoFrame(AgoraVideoFrame frame) { return false; }
}
