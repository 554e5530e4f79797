package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

/**
 * Stand-in for the Agora RTC engine (a device/host service that can't be had here). It declares the
 * abstract API that the project's EmptyRtcEngine overrides; {@link #create} hands out an engine that
 * joins and leaves channels in memory (see InMemoryRtcEngine) and reports the events to its handler.
 */
public abstract class RtcEngine {

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * The context and appId are ignored and each call builds a separate engine, whereas the SDK
     * checks the app ID and hands back a single shared engine until destroy is called.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new InMemoryRtcEngine(handler);
    }

    /** The real SDK frees its native engine here; the in-memory engine holds nothing once it left. */
    public static synchronized void destroy() {
    }

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int uid);
    public abstract int leaveChannel();
    public abstract boolean enableHighPerfWifiMode(boolean b);
    public abstract int enableLastmileTest();
    public abstract int disableLastmileTest();
    public abstract int enableVideo();
    public abstract int disableVideo();
    public abstract int enableLocalVideo(boolean b);
    public abstract int startPreview();
    public abstract int stopPreview();
    public abstract int enableAudio();
    public abstract int disableAudio();
    public abstract int pauseAudio();
    public abstract int resumeAudio();
    public abstract int setParameters(String s);
    public abstract String getParameter(String s, String s1);
    public abstract String getCallId();
    public abstract int rate(String s, int i, String s1);
    public abstract int complain(String s, String s1);
    public abstract void monitorConnectionEvent(boolean b);
    public abstract int setLogFile(String s);
    public abstract int setLogFilter(int i);
    public abstract int setupLocalVideo(VideoCanvas videoCanvas);
    public abstract int setupRemoteVideo(VideoCanvas videoCanvas);
    public abstract int setLocalRenderMode(int i);
    public abstract int setRemoteRenderMode(int i, int i1);
    public abstract int setLocalVideoMirrorMode(int i);
    public abstract void switchView(int left, int right);
    public abstract int switchCamera();
    public abstract boolean isCameraZoomSupported();
    public abstract boolean isCameraTorchSupported();
    public abstract boolean isCameraFocusSupported();
    public abstract boolean isCameraAutoFocusFaceModeSupported();
    public abstract int setCameraZoomFactor(float v);
    public abstract float getCameraMaxZoomFactor();
    public abstract int setCameraFocusPointOfInterest(float v, float v1);
    public abstract int setCameraFocusPositionInPreview(float v, float v1);
    public abstract int setCameraTorchOn(boolean b);
    public abstract int setCameraAutoFocusFaceModeEnabled(boolean b);
    public abstract int setVideoProfile(int i, boolean b);
    public abstract int setAudioProfile(int i, int i1);
    public abstract int muteLocalVideoStream(boolean muted);
    public abstract int muteAllRemoteVideoStreams(boolean b);
    public abstract void monitorHeadsetEvent(boolean b);
    public abstract void monitorBluetoothHeadsetEvent(boolean b);
    public abstract int setEnableSpeakerphone(boolean enabled);
    public abstract int setDefaultAudioRoutetoSpeakerphone(boolean b);
    public abstract boolean isSpeakerphoneEnabled();
    public abstract int setSpeakerphoneVolume(int i);
    public abstract int enableAudioVolumeIndication(int i, int i1);
    public abstract int enableAudioQualityIndication(boolean b);
    public abstract int startAudioRecording(String s, int i);
    public abstract int stopAudioRecording();
    public abstract int startEchoTest();
    public abstract int stopEchoTest();
    public abstract int muteLocalAudioStream(boolean muted);
    public abstract int muteAllRemoteAudioStreams(boolean b);
    public abstract int muteRemoteAudioStream(int i, boolean b);
    public abstract int muteRemoteVideoStream(int i, boolean b);
    public abstract int setEncryptionMode(String s);
    public abstract int setEncryptionSecret(String s);
    public abstract int renewChannelKey(String s);
    public abstract int setChannelProfile(int i);
    public abstract int setClientRole(int i, String s);
    public abstract long getNativeHandle();
    public abstract void setPreferHeadset(boolean b);
    public abstract int setRemoteVideoStreamType(int i, int i1);
    public abstract int setRemoteDefaultVideoStreamType(int i);
    public abstract int startRecordingService(String s);
    public abstract int stopRecordingService(String s);
    public abstract int refreshRecordingServiceStatus();
    public abstract int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);
    public abstract int stopAudioMixing();
    public abstract int createDataStream(boolean reliable, boolean ordered);
    public abstract int sendStreamMessage(int streamId, byte[] data);
    public abstract int startPlayingStream(String url);
    public abstract int stopPlayingStream();
    public abstract int enableDualStreamMode(boolean enabled);
    public abstract int setRecordingAudioFrameParameters(int sampleRate, int i1, int i2, int i3);
    public abstract int setPlaybackAudioFrameParameters(int sampleRate, int i1, int i2, int i3);
    public abstract int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall);
    public abstract int adjustRecordingSignalVolume(int volume);
    public abstract int adjustPlaybackSignalVolume(int volume);
    public abstract int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate);
    public abstract int pauseAudioMixing();
    public abstract int resumeAudioMixing();
    public abstract int adjustAudioMixingVolume(int volume);
    public abstract int getAudioMixingDuration();
    public abstract int getAudioMixingCurrentPosition();
    public abstract int setAudioMixingPosition(int pos);
    public abstract int enableInEarMonitoring(boolean enabled);
    public abstract int enableWebSdkInteroperability(boolean enabled);
    public abstract int setVideoQualityParameters(boolean preferFrameRateOverImageQuality);
    public abstract int configPublisher(PublisherConfiguration config);
    public abstract int setVideoCompositingLayout(VideoCompositingLayout layout);
    public abstract int clearVideoCompositingLayout();
    public abstract int useExternalAudioDevice();
    public abstract int registerAudioFrameObserver(IAudioFrameObserver observer);
    public abstract int setExternalAudioSource(boolean enabled, int sampleRate, int channels);
    public abstract int pushExternalAudioFrame(byte[] data, long timestamp);
    public abstract IAudioEffectManager getAudioEffectManager();
    public abstract int setLocalVoicePitch(double pitch);
    public abstract int setInEarMonitoringVolume(int volume);
    public abstract boolean isTextureEncodeSupported();
    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);
    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame frame);
}
