/*
 * Stands in for the Agora RTC engine without any effect. Every override does nothing and answers
 * with a fixed value: 0 for int, long and float results, false for boolean ones and null for
 * object ones. No state is kept, so calls may come in any order, and repeated or conflicting calls
 * (enable then disable, join twice) all give the same answers. Code holding one of these can go
 * through a whole call sequence without a native engine behind it, but nothing that depends on
 * real media, device or network state ever changes.
 */
package com.bellalia.agoravideo.util;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.PublisherConfiguration;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

/**
 * Overrides the RtcEngine methods so none of them reach the SDK; Java dispatches on the runtime
 * type, so code that holds this object typed as RtcEngine gets these bodies.
 */
public class EmptyRtcEngine extends RtcEngine {

    /**
     * Returns 0 without contacting any server, so callers that take 0 as a successful join carry
     * on as if joined, though no channel exists and no handler is ever called back.
     */
    @Override
    public int joinChannel(String s, String s1, String s2, int i) {
        return 0;
    }

    /**
     * There is no joined channel to leave, so calling this before or without joinChannel gives the
     * same 0.
     */
    @Override
    public int leaveChannel() {
        return 0;
    }

    /**
     * Always false, so callers must not read the result as confirmation that the mode changed.
     */
    @Override
    public boolean enableHighPerfWifiMode(boolean b) {
        return false;
    }

    @Override
    public int enableLastmileTest() {
        return 0;
    }

    @Override
    public int disableLastmileTest() {
        return 0;
    }

    /**
     * The video toggles return 0 but record nothing, so nothing here can later tell whether video
     * was enabled or disabled.
     */
    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int disableVideo() {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean b) {
        return 0;
    }

    @Override
    public int startPreview() {
        return 0;
    }

    @Override
    public int stopPreview() {
        return 0;
    }

    @Override
    public int enableAudio() {
        return 0;
    }

    @Override
    public int disableAudio() {
        return 0;
    }

    @Override
    public int pauseAudio() {
        return 0;
    }

    @Override
    public int resumeAudio() {
        return 0;
    }

    /**
     * Any parameter string, including null or malformed JSON, is accepted and ignored.
     */
    @Override
    public int setParameters(String s) {
        return 0;
    }

    /**
     * Returns null for every key, so code that reads a parameter back must handle null.
     */
    @Override
    public String getParameter(String s, String s1) {
        return null;
    }

    /**
     * Null call id: code that logs or rates a call by its id gets null here.
     */
    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public int rate(String s, int i, String s1) {
        return 0;
    }

    @Override
    public int complain(String s, String s1) {
        return 0;
    }

    /**
     * Nothing is monitored, so no connection events are ever raised from this object.
     */
    @Override
    public void monitorConnectionEvent(boolean b) {

    }

    @Override
    public int setLogFile(String s) {
        return 0;
    }

    @Override
    public int setLogFilter(int i) {
        return 0;
    }

    /**
     * The canvas is neither bound nor held, so its view shows no video.
     */
    @Override
    public int setupLocalVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas videoCanvas) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int i) {
        return 0;
    }

    @Override
    public int setRemoteRenderMode(int i, int i1) {
        return 0;
    }

    @Override
    public int setLocalVideoMirrorMode(int i) {
        return 0;
    }

    /**
     * Both view ids are ignored.
     */
    @Override
    public void switchView(int left, int right) {

    }

    @Override
    public int switchCamera() {
        return 0;
    }

    /**
     * All four camera capability checks answer false, so callers that branch on them always take
     * the unsupported path.
     */
    @Override
    public boolean isCameraZoomSupported() {
        return false;
    }

    @Override
    public boolean isCameraTorchSupported() {
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        return false;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    @Override
    public int setCameraZoomFactor(float v) {
        return 0;
    }

    /**
     * The maximum zoom is 0.0, below any real factor, so clamping a request with
     * Math.min(requested, max) gives 0.0 for any positive request, such as 2.0.
     */
    @Override
    public float getCameraMaxZoomFactor() {
        return 0;
    }

    @Override
    public int setCameraFocusPointOfInterest(float v, float v1) {
        return 0;
    }

    @Override
    public int setCameraFocusPositionInPreview(float v, float v1) {
        return 0;
    }

    @Override
    public int setCameraTorchOn(boolean b) {
        return 0;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean b) {
        return 0;
    }

    @Override
    public int setVideoProfile(int i, boolean b) {
        return 0;
    }

    @Override
    public int setAudioProfile(int i, int i1) {
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean b) {
        return 0;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean b) {
        return 0;
    }

    /**
     * Headset monitoring is ignored, like the other monitor calls.
     */
    @Override
    public void monitorHeadsetEvent(boolean b) {}

    @Override
    public void monitorBluetoothHeadsetEvent(boolean b) {

    }

    /**
     * The speakerphone state is not stored: after setEnableSpeakerphone(true),
     * isSpeakerphoneEnabled still returns false.
     */
    @Override
    public int setEnableSpeakerphone(boolean b) {
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean b) {
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return false;
    }

    @Override
    public int setSpeakerphoneVolume(int i) {
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int i, int i1) {
        return 0;
    }

    @Override
    public int enableAudioQualityIndication(boolean b) {
        return 0;
    }

    /**
     * No file is written and the path and quality are ignored; stopAudioRecording likewise returns
     * 0 with nothing to stop.
     */
    @Override
    public int startAudioRecording(String s, int i) {
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        return 0;
    }

    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean b) {
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean b) {
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(int i, boolean b) {
        return 0;
    }

    @Override
    public int muteRemoteVideoStream(int i, boolean b) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String s) {
        return 0;
    }

    /**
     * The encryption mode and secret are dropped; no media is sent for them to apply to.
     */
    @Override
    public int setEncryptionSecret(String s) {
        return 0;
    }

    @Override
    public int renewChannelKey(String s) {
        return 0;
    }

    @Override
    public int setChannelProfile(int i) {
        return 0;
    }

    @Override
    public int setClientRole(int i, String s) {
        return 0;
    }

    /**
     * A zero handle: there is no native engine object behind this instance.
     */
    @Override
    public long getNativeHandle() {
        return 0;
    }

    @Override
    public void setPreferHeadset(boolean b) {

    }

    @Override
    public int setRemoteVideoStreamType(int i, int i1) {
        return 0;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int i) {
        return 0;
    }

    @Override
    public int startRecordingService(String s) {
        return 0;
    }

    @Override
    public int stopRecordingService(String s) {
        return 0;
    }

    @Override
    public int refreshRecordingServiceStatus() {
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    @Override
    public int stopAudioMixing() {
        return 0;
    }

    /**
     * Every stream created gets id 0, so two createDataStream calls return the same id.
     */
    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    /**
     * The byte array is never read or sent, so a null array is accepted too.
     */
    @Override
    public int sendStreamMessage(int streamId, byte[] data) {
        return 0;
    }

    @Override
    public int startPlayingStream(String url) {
        return 0;
    }

    @Override
    public int stopPlayingStream() {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    @Override
    public int setRecordingAudioFrameParameters(int sampleRate, int i1, int i2, int i3) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int i1, int i2, int i3) {
        return 0;
    }

    @Override
    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    @Override
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        return 0;
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    /**
     * Duration and position are both 0, so a progress ratio computed as position / duration in int
     * arithmetic would throw ArithmeticException.
     */
    @Override
    public int getAudioMixingDuration() {
        return 0;
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return 0;
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        return 0;
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    @Override
    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    @Override
    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    @Override
    public int configPublisher(PublisherConfiguration config) {
        return 0;
    }

    @Override
    public int setVideoCompositingLayout(VideoCompositingLayout layout) {
        return 0;
    }

    @Override
    public int clearVideoCompositingLayout() {
        return 0;
    }

    @Override
    public int useExternalAudioDevice() {
        return 0;
    }

    /**
     * The observer is not kept, so it never receives audio frames.
     */
    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    @Override
    public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) {
        return 0;
    }

    /**
     * Pushed audio frames are discarded.
     */
    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return 0;
    }

    /**
     * No effect manager exists, so callers must null-check the result before using it or a
     * NullPointerException follows.
     */
    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return null;
    }

    @Override
    public int setLocalVoicePitch(double pitch) {
        return 0;
    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        return 0;
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {

    }

    /**
     * Answers false for every frame, including null, unlike the int methods here, which answer 0.
     */
    @Override
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return false;
    }
}
