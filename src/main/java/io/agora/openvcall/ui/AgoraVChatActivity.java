/*
 * Runs the in-call screen of a group video chat. It leaves at once unless the shared chat manager
 * has a current room; otherwise it builds the layout, registers for event-bus callbacks and shows
 * the network banner. The overridden initUIandEvent configures the engine. On first entry, when no
 * users exist yet, it also creates the local preview, joins the channel with video muted and picks
 * speaker or earpiece, and then restores the mute flags from saved preferences and starts the
 * headset and Bluetooth listeners. Button handlers drive the RTC engine and persist the mute
 * flags, while event callbacks re-layout video tiles or refresh banners. A weakly-held handler
 * ticks the call timer and hides the network banner.
 */
package io.agora.openvcall.ui;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;

import de.greenrobot.event.EventBus;

import io.agora.openvcall.model.User;
import io.agora.propeller.UserStatusData;
import io.agora.propeller.headset.HeadsetBroadcastReceiver;
import io.agora.propeller.headset.HeadsetPlugManager;
import io.agora.propeller.headset.IHeadsetPlugListener;
import io.agora.propeller.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;
import io.agora.propeller.preprocessing.VideoPreProcessing;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IHeadsetPlugListener so that the HeadsetPlugManager registration made in optional()
 * delivers wired and Bluetooth plug changes to notifyHeadsetPlugged.
 */
public class AgoraVChatActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    /**
     * 默认布局
     */
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    /**
     * Codes for MyHandler: MSG_WHAT_UPDATE_TIME re-runs updateTime once a second, and
     * MSG_HIDE_STATE hides the network-state banner after a delay.
     */
    private static final int MSG_WHAT_UPDATE_TIME = 2009;
    private static final int MSG_HIDE_GUIDE = 2010;
    private static final int MSG_HIDE_STATE = 2011;
    private static final Logger log = LoggerFactory.getLogger(AgoraVChatActivity.class);
    private static final int REQ_CODE_ADD_MEMBER = 1001;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no chat screen
     * exists.
     */
    private static AgoraVChatActivity instance;
    /**
     * These flags are volatile because headsetPlugged reads mSilence on a background thread while
     * the UI thread writes it.
     */
    private volatile boolean mVideoMuted = false;
    private volatile boolean mAudioMuted = false;
    /**
     * True means the speakerphone is turned off. onSwitchSpeakerClicked toggles it, and
     * resetCamera and resetEarpiece set it from mWithHeadset.
     */
    private volatile boolean mEarpiece = false;
    /**
     * Last plug state reported through notifyHeadsetPlugged; true makes resetCamera and
     * resetEarpiece route audio away from the speakerphone.
     */
    private volatile boolean mWithHeadset = false;
    /**
     * True means the speakerphone is off. The speaker button shows the inverse, selected while
     * sound goes to the speaker.
     */
    private volatile boolean mSilence = false;
    private VideoPreProcessing mVideoPreProcessing;
    /**
     * Stays 0 until the first message is sent and is then created lazily; a negative value is an
     * error code returned by the engine.
     */
    private int mDataStreamId;
    private HeadsetBroadcastReceiver mHeadsetListener;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private BluetoothAdapter mBtAdapter;
    /**
     * Headset proxy kept from onServiceConnected until the service disconnects or optionalDestroy
     * passes it to closeProfileProxy.
     */
    private BluetoothProfile mBluetoothProfile;
    /**
     * Holds the activity only weakly, so delayed timer or banner messages cannot keep a destroyed
     * activity alive.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * 会议时间 形式00:00
     */
    private TextView mTimeText;
    private Dialog mCamErrDialog;
    /**
     * Receives the headset proxy that optional() requests. Any connected device counts as a
     * plugged headset and goes through the same speaker routing as a wired plug.
     */
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                log.debug("onServiceConnected " + profile + " " + proxy);

                mBluetoothProfile = proxy;

                List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();

                // A null or empty device list is treated as unplugged.
                boolean plugged = connectedDevices != null && connectedDevices.size() > 0;

                headsetPlugged(plugged);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            log.debug("onServiceDisconnected " + profile);

            mBluetoothProfile = null;
        }
    };

    /**
     * 布局类型
     */
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;

    /**
     * Applies speaker routing on a new thread after a one-second sleep. A plugged headset always
     * turns the speakerphone off, and an unplug turns it back on unless the user has silenced the
     * speaker.
     */
    private void headsetPlugged(final boolean plugged) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Skips the engine call when the screen is already closing by the time the sleep
                // ends.
                if (!isFinishing()) {
                    RtcEngine rtcEngine = rtcEngine();

                    if (plugged) {
                        rtcEngine.setEnableSpeakerphone(false);
                    } else {
                        // For example, with mSilence false an unplug enables the speakerphone, and
                        // with mSilence true it stays on the earpiece.
                        rtcEngine.setEnableSpeakerphone(mSilence ? false : true);
                    }
                }
            }
        }).start();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // A room id of 0 means there is no active call, so the screen closes before any view or
        // listener is set up.
        if (AgoraVChatManager.getInstance().curRoomId == 0) {
            finish();
            return;
        }

        // Creates the worker thread if none exists, because worker() is used when joining and
        // previewing.
        if (worker() == null) {
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);
        }
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();

        setContentView(R.layout.agora_activity_chat);
        vRoot = findViewById(R.id.root_view);
        uiCtrl = new AgoraUiCtrl(mThis, vRoot);
        // Gives the video manager a back-reference to this screen. deInitUIandEvent clears it
        // unless hasHangUp is set.
        videoManager.act = this;
        AgoraVChatManager.getInstance().isInChat = true;
        MeetingStateUtils.setVideoMeetingState(5);
        mTimeText = (TextView) findViewById(R.id.time);
        // The member handler decides whether the add-member button is shown at all.
        if (AgoraVideoSdk.getInstance().memberHandler.hideAdd()) {
            findViewById(R.id.add).setVisibility(View.GONE);
        }
        // Registration makes the onEventMainThread methods receive manager events on the main
        // thread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        refreshNetState();
    }

    @Override protected void onDestroy() {
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }

    @Override
    protected void initUIandEvent() {
        // Three intent extras supply the channel name, encryption key and encryption mode, and the
        // engine is configured with them before any join.
        String channelName = getIntent().getStringExtra("ecHANEL");
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
        doConfigEngine(encryptionKey, encryptionMode);

        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        // The integer engine uid is derived from the logged-in IM user id through the chat
        // manager.
        int vid = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());

        RtcEngine rtcEngine = rtcEngine();
        // An empty user list marks the first entry into this call. Otherwise the session is
        // already running, and only the speaker state is read back from the engine.
        if (videoManager.mUsers.size() == 0) {
            SurfaceView surface = initLocalSurface();
            UserStatusData localUser = videoManager.addUser(vid, surface);

            // Preview starts before the join, and local video is muted straight after the join, so
            // the call begins audio-only.
            worker().preview(true, surface, vid);
            worker().joinChannel(channelName, vid);
            rtcEngine().muteLocalVideoStream(true);
            localUser.mVideoMute = true;
            mVideoMuted = true;
            // Resetting the saved flags to video muted and audio on makes the preference reads
            // further down restore these starting values.
            AgoraVideoSpUtils.saveVideoMute(true);
            AgoraVideoSpUtils.saveAudioMute(false);
            mSilence = false;
            // createState 1 is consumed here by moving it to 2, so only this first entry starts
            // with the speaker silenced.
            if (AgoraVChatManager.getInstance().createState == 1) {
                AgoraVChatManager.getInstance().createState = 2;
                mSilence = true;
            }
            rtcEngine().setEnableSpeakerphone(!mSilence);

            findViewById(R.id.qav_bottombar_speaker).setSelected(!mSilence);
        } else {
            // On re-entry mSilence is rebuilt from the engine's actual speakerphone state instead
            // of being assumed.
            mSilence = !rtcEngine.isSpeakerphoneEnabled();
            findViewById(R.id.qav_bottombar_speaker).setSelected(!mSilence);
        }

        uiCtrl.layoutVideoView();

        TextView textChannelName = (TextView) findViewById(R.id.channel_name);
        textChannelName.setText(channelName);

        // Both branches end here, so the mute buttons always reflect the persisted flags.
        mAudioMuted = AgoraVideoSpUtils.getAudioMuted();
        findViewById(R.id.qav_bottombar_mute).setSelected(mAudioMuted);
        mVideoMuted = AgoraVideoSpUtils.getVideoMuted();
        findViewById(R.id.qav_bottombar_camera).setSelected(!mVideoMuted);



        optional();

        initMessageList();
    }

    /**
     * Creates the local render view and binds it to the engine. The uid comes from parsing the IM
     * user id, so "12345" gives 12345, and a non-numeric id stays 0 after the parse error is
     * printed. Hidden render mode crops the video to fill the view, and both z-order flags keep
     * the surface from drawing above other windows.
     */
    private SurfaceView initLocalSurface() {
        String mImId = ImSdk.getInstance().userId;
        int vId = 0;
        try {
            vId = Integer.parseInt(mImId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, vId));
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);
        return surface;
    }

    /**
     * Hides the floating window while the full screen is visible and restarts the timer chain;
     * onPause stops the timer and shows the floating window again.
     */
    @Override protected void onResume() {
        super.onResume();
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_HIDE);
        updateTime();
        refreshInviteList();
    }

    @Override protected void onPause() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_SHOW);
        super.onPause();
    }
    /**
     * Closes the keyboard and swaps the message input back for the call control bars, reversing
     * showMessageEditContainer.
     */
    public void onClickHideIME(View view) {
        log.debug("onClickHideIME " + view);

        closeIME(findViewById(R.id.msg_content));

        findViewById(R.id.msg_input_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_action_container).setVisibility(View.VISIBLE);
    }
    private void initMessageList() {
    }

    /**
     * A chat message is only surfaced as a toast of its text.
     */
    private void notifyMessageChanged(io.agora.openvcall.model.Message msg) {

        ToastUtil.showToast(mThis, msg.getContent());
    }

    /**
     * Sends text over an engine data stream. The stream is created on first use as reliable and
     * ordered, and creation is retried on each call while the id is not positive. A negative id is
     * logged and toasted, and nothing is sent.
     */
    private void sendChannelMsg(String msg) {
        RtcEngine rtcEngine = rtcEngine();
        if (mDataStreamId <= 0) {
            mDataStreamId = rtcEngine.createDataStream(true, true); // Boolean
            // reliable
            // =
            // true;
            // Boolean
            // ordered
            // =
            // true;
        }
        if (mDataStreamId < 0) {
            String errorMsg = "Create data stream error happened " + mDataStreamId;
            log.warn(errorMsg);
            showLongToast(errorMsg);
            return;
        }
        byte[] encodedMsg;
        try {
            // UTF-8 bytes are sent, and the platform default charset is used only if UTF-8 is
            // reported as unsupported.
            encodedMsg = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMsg = msg.getBytes();
        }
        rtcEngine.sendStreamMessage(mDataStreamId, encodedMsg);
    }

    /**
     * Starts audio-routing listeners: the headset plug manager callback, a wired-headset receiver
     * and a Bluetooth receiver. The Bluetooth profile proxy is requested only when a headset is
     * already connected, and its result arrives in mBluetoothHeadsetListener. Volume keys then
     * control the voice-call stream.
     */
    private void optional() {
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);

        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter("android.intent.action.HEADSET_PLUG"));

        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null && BluetoothProfile.STATE_CONNECTED == mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            mBtAdapter.getProfileProxy(getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
            mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }

        IntentFilter bluetoothHeadsetFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        bluetoothHeadsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        bluetoothHeadsetFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        registerReceiver(mBluetoothHeadsetBroadcastListener, bluetoothHeadsetFilter);

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Releases what optional() set up. Each field is nulled after release, so a repeated call
     * skips parts that are already gone.
     */
    private void optionalDestroy() {
        if (mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
            mBluetoothProfile = null;
            mBtAdapter = null;
        }

        if (mBluetoothHeadsetBroadcastListener != null) {
            unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (mHeadsetListener != null) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }

        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }

    /**
     * Opens the text message input; the mute flags are only logged.
     */
    public void onBtn0Clicked(View view) {
        log.info("onBtn0Clicked " + view + " " + mVideoMuted + " " + mAudioMuted);

        showMessageEditContainer();
    }

    /**
     * Hides the call bars and shows the message input. The IME send action or an Enter key-down
     * sends non-empty text, clears the field and shows the text locally. Empty text returns false,
     * so the key event is not consumed.
     */
    private void showMessageEditContainer() {
        findViewById(R.id.bottom_action_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.GONE);
        findViewById(R.id.msg_input_container).setVisibility(View.VISIBLE);

        EditText edit = (EditText) findViewById(R.id.msg_content);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String msg = v.getText().toString();
                    if (!TextUtils.isEmpty(msg)) {
                        sendChannelMsg(msg);

                        v.setText("");

                        // The local echo is attributed to the configured local uid, which is also
                        // used as its display name.
                        io.agora.openvcall.model.Message message = new io.agora.openvcall.model.Message(1, new User(config().mUid, String.valueOf(config().mUid)), msg);
                        notifyMessageChanged(message);

                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        openIME(edit);
    }

    /**
     * One button with two roles: while local video is muted it toggles the speaker, and otherwise
     * it switches the camera.
     */
    public void onCustomizedFunctionClicked(View view) {
        log.info("onCustomizedFunctionClicked " + view + " " + mVideoMuted + " " + mAudioMuted);

        if (mVideoMuted) {
            onSwitchSpeakerClicked();
        } else {
            onSwitchCameraClicked();
        }
    }

    private void onSwitchCameraClicked() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
    }

    /**
     * Flips the earpiece flag and sets the speakerphone to the opposite. The icon is tinted blue
     * while the speaker is on.
     */
    private void onSwitchSpeakerClicked() {
        RtcEngine rtcEngine = rtcEngine();
        mEarpiece = !mEarpiece;
        rtcEngine.setEnableSpeakerphone(mEarpiece ? false : true);

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);

        if (mEarpiece) {
            iv.clearColorFilter();
        } else {
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Tears down the headset and Bluetooth listeners, and drops the manager's activity reference
     * only when hasHangUp is not set.
     */
    @Override
    protected void deInitUIandEvent() {
        optionalDestroy();
        if (!hasHangUp) {
            AgoraVChatManager.getInstance().getVideoManager().act = null;
        }
    }

    private void doLeaveChannel() {
        AgoraVChatManager.getInstance().doLeaveChannel();
    }

    /**
     * Runs quitCall(true) before telling the manager to end the call; onHideClicked runs
     * quitCall(false) only.
     */
    public void onEndCallClicked(View view) {
        log.info("onEndCallClicked " + view);
        quitCall(true);
        AgoraVChatManager.getInstance().endCall();
    }

    public void onHideClicked(View view) {
        quitCall(false);
    }

    /**
     * Back first leaves the enlarged single-user view and restores the normal layout; only without
     * an enlarged user does it leave the screen.
     */
    @Override public void onBackPressed() {
        if (!TextUtils.isEmpty(uiCtrl.enlargeUserId)) {
            uiCtrl.enlargeUserId = null;
            uiCtrl.layoutVideoView();
        } else {
            super.onBackPressed();
        }
    }

    private void sendTextMessage(String msg) {
        ImRequestManager.sendText(msg, AgoraVChatManager.getInstance().curGroupId, null);
    }

    /**
     * Toggles video pre-processing, using the view's tag as the state: Boolean true means on, and
     * a null tag means off. The processor is created on first click and reused.
     */
    public void onBtnNClicked(View view) {
        if (mVideoPreProcessing == null) {
            mVideoPreProcessing = new VideoPreProcessing();
        }

        ImageView iv = (ImageView) view;

        Object tag = view.getTag();
        if (tag != null && (boolean) tag) {
            mVideoPreProcessing.enablePreProcessing(false);
            iv.setTag(null);
            iv.clearColorFilter();
        } else {
            mVideoPreProcessing.enablePreProcessing(true);
            iv.setTag(true);
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Routes audio to the earpiece when a headset is present and to the speaker otherwise, keeps
     * mEarpiece in step, and turns the shared button back into the camera switch.
     */
    private void resetCamera() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.setEnableSpeakerphone(mWithHeadset ? false : true);
        if (!mWithHeadset) {
            mEarpiece = false;
        } else {
            mEarpiece = true;
        }

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);
        iv.clearColorFilter();
        iv.setImageResource(R.drawable.agora_btn_switch_camera);
    }

    /**
     * Sets the shared button to the speaker icon. With a headset it is greyed, disabled and routed
     * to the earpiece; without one it is tinted blue with the speaker on.
     */
    private void resetEarpiece() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.setEnableSpeakerphone(mWithHeadset ? false : true);

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);

        iv.setImageResource(R.drawable.agora_btn_speaker);

        if (mWithHeadset) {
            mEarpiece = true;
            iv.clearColorFilter();
            iv.setClickable(false);
            iv.setEnabled(false);
        } else {
            mEarpiece = false;
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void onAddClicked(View view) {
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goAddMember(mThis);
    }

    /**
     * Flips mSilence and applies it as the inverse speakerphone setting, then refreshes the button
     * and shows a toast.
     */
    public void onSilenceClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();

        mSilence = !mSilence;
        rtcEngine.setEnableSpeakerphone(mSilence ? false : true);

        refreshSilence(view);
    }

    /**
     * 刷新扬声器状态
     */
    private void refreshSilence(View view) {
        // A null view comes from the silence event callback, so the speaker button is looked up.
        if (view == null) {
            view = findViewById(R.id.qav_bottombar_speaker);
        }
        view.setSelected(!mSilence);
        if (mSilence) {
            ToastUtil.showToast(mThis, "扬声器已关闭");
        } else {
            ToastUtil.showToast(mThis, "扬声器已开启");
        }
    }

    /**
     * The engine is asked for the new state first. The flag, button, saved preference and toast
     * change only when the call returns 0, so a failed call leaves the UI unchanged.
     */
    public void onVoiceMuteClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();
        int i = rtcEngine.muteLocalAudioStream(!mAudioMuted);
        if (i == 0) {
            mAudioMuted = !mAudioMuted;
            view.setSelected(mAudioMuted);
            AgoraVideoSpUtils.saveAudioMute(mAudioMuted);
            if (mAudioMuted) {
                ToastUtil.showToast(mThis, "麦克风已关闭");
            } else {
                ToastUtil.showToast(mThis, "麦克风已开启");
            }
        }
    }

    /**
     * 控制本机视频
     */
    public void onVideoChatClick(View view) {
        // Toggles local video for the logged-in user's tile. If the soft-referenced surface was
        // cleared, a new one is created and stored. Turning video back on first runs a camera
        // permission check. The new mute state is then sent to the engine, shown on the button,
        // saved, copied to the user data, and the tiles are re-laid out.
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        if (videoManager.mUsers.size() == 0) {

        } else {
            UserStatusData localUser = videoManager.getUserData(ImUtils.getLoginUserId());
            if (localUser != null) {
                SurfaceView surface = localUser.mView.get();
                if (surface == null) {
                    surface = initLocalSurface();
                    localUser.mView = new SoftReference<>(surface);
                }
                RtcEngine rtcEngine = rtcEngine();

                if (mVideoMuted) {
                    checkSelfPermission(Manifest.permission.CAMERA,
                            3);
                }
                mVideoMuted = !mVideoMuted;

                rtcEngine.muteLocalVideoStream(mVideoMuted);

                view.setSelected(!mVideoMuted);
                AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
                localUser.mVideoMute = mVideoMuted;
                uiCtrl.layoutVideoView();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs the host count.
     */
    private void requestRemoteStreamType(final int currentHostCount) {
        log.debug("requestRemoteStreamType " + currentHostCount);
    }

    /**
     * Schedules the delayed speaker change and records the plug state that resetCamera and
     * resetEarpiece read.
     */
    @Override public void notifyHeadsetPlugged(final boolean plugged, final Object... extra) {
        log.info("notifyHeadsetPlugged " + plugged + " " + extra);

        if (extra != null && extra.length > 0 && (Integer) extra[0] == 2) {
        }

        headsetPlugged(plugged);

        mWithHeadset = plugged;
    }

    public static AgoraVChatActivity getInstance() {
        return instance;
    }

    @Override
    public void refreshInviteList() {
    }

    /**
     * Shows elapsed call time as minutes:seconds and schedules itself again one second later.
     * Removing any pending tick first keeps calls from onResume and from the handler from starting
     * two chains. For example, a start 125000 ms ago gives 125 s, shown as "02:05". Minutes are
     * not capped, so 100 minutes shows "100:00", and a start time of 0 shows "00:00".
     */
    private void updateTime() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        long timestart = AgoraVChatManager.getInstance().startTime;
        if (timestart == 0) {
            mTimeText.setText("00:00");
        } else {
            int sec = (int) ((System.currentTimeMillis() - timestart) / 1000);
            int min = sec / 60;
            sec = sec % 60;
            String time = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
            mTimeText.setText(time);
        }
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    /**
     * The layout panel shows only when no user is enlarged.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVLayoutEvent event) {
        if (uiCtrl.enlargeUserId == null) {
            findViewById(R.id.layout_panel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_panel).setVisibility(View.INVISIBLE);
        }
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVUserEmptyEvent event) {
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVInviteChangeEvent event) {
        refreshInviteList();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVUserRemoveEvent event) {
        uiCtrl.layoutVideoView();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVUserChangeEvent event) {
        uiCtrl.layoutVideoView();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVNetChangeEvent event) {
        refreshNetState();
    }

    /**
     * When the local user is offline or the network state is above 3, any pending hide is
     * cancelled and the banner stays visible with a warning. Otherwise the text changes to a
     * connected message without changing visibility, and MSG_HIDE_STATE hides the banner three
     * seconds later.
     */
    @Override
    public void refreshNetState() {
        final ViewHolder holder = ViewHolder.get(mThis, vRoot);
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        if (man.meOffLine || man.meNetworkState > 3) {
            mHandler.removeMessages(MSG_HIDE_STATE);
            holder.setVisible(R.id.tv_net_state, true);
            if (man.meOffLine) {
                holder.setText(R.id.tv_net_state, "网络异常,正在重新连接");
            } else {
                holder.setText(R.id.tv_net_state, "当前网络不稳定");
            }
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_STATE, 3000);
            holder.setText(R.id.tv_net_state, "连接成功");
        }
    }

    /**
     * The error dialog is built once and reused. It is shown only when camera permission is
     * granted; without permission the event shows nothing.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVCameraErrEvent event) {
        if (mCamErrDialog == null) {
            CustomDialog.CustomClickEvent click = new CustomDialog.CustomClickEvent() {
                @Override public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }

                @Override public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            };
            String message = "无法获取摄像头数据，请再次尝试";
            mCamErrDialog =
                    new CustomDialog.Builder(mThis, click).setTitle("摄像头启动失败").setMessage(message).setPositive("确定").create();
        }
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCamErrDialog.show();
        }
    }

    /**
     * Takes the silence state from the event and refreshes only the button and toast; the
     * speakerphone is not changed here.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVSilenceChangeEvent event) {
        mSilence = event.silence;
        refreshSilence(null);
    }

    /**
     * Static so that it holds no implicit reference to the activity; it reaches the activity only
     * through the weak reference.
     */
    private static class MyHandler extends Handler {
        WeakReference<AgoraVChatActivity> mActivityWeakReference;

        public MyHandler(AgoraVChatActivity agoraVChatActivity) {
            mActivityWeakReference = new WeakReference<>(agoraVChatActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            AgoraVChatActivity act = mActivityWeakReference.get();
            // Once the activity has been collected the message is dropped, which also ends the
            // timer chain.
            if (act == null) {
                return;
            }
            //noinspection SwitchStatementWithoutDefaultBranch
            switch (msg.what) {
                case MSG_WHAT_UPDATE_TIME:
                    act.updateTime();
                    break;
                case MSG_HIDE_STATE:
                    final ViewHolder holder = ViewHolder.get(act, act.vRoot);
                    holder.setVisible(R.id.tv_net_state, false);
                    break;
            }
        }
    }
}
