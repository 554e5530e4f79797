/*
 * Runs the full-screen view of a group video call. onCreate finishes at once unless a room is
 * current; otherwise it binds the layout to an AgoraUiMeetingCtrl and registers with EventBus.
 * initUIandEvent then configures the RTC engine. On first entry it joins the channel as an
 * audience member, and on every entry it starts with the microphone muted. Button handlers toggle
 * microphone, camera, speaker and picture-in-picture, and call ensureBroadcastMode first where the
 * local user must start sending. Wired and Bluetooth headset events reach notifyHeadsetPlugged,
 * which reroutes audio after a delay. A weakly held handler drives the per-second call timer and
 * the timed hiding of the network banner and control panel; call state is shared through the
 * AgoraVChatManager singleton.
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
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import io.agora.openvcall.model.Message;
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
 * Implements IHeadsetPlugListener so that HeadsetPlugManager, registered in optional(), can report
 * wired and Bluetooth headset changes through notifyHeadsetPlugged.
 */
public class AgoraVChatMeetingActivity extends AgoraBaseActivity implements IHeadsetPlugListener {

    private final static Logger log = LoggerFactory.getLogger(AgoraVChatMeetingActivity.class);
    private static final int REQ_CODE_ADD_MEMBER = 1001;

    /**
     * These flags are volatile because headsetPlugged reads mSilence on its own background thread
     * while the UI thread writes it.
     */
    private volatile boolean mVideoMuted = false;
    private volatile boolean mAudioMuted = false;
    /**
     * Tracks the output chosen by onSwitchSpeakerClicked; true after a toggle means audio is on
     * the earpiece.
     */
    private volatile boolean mEarpiece = false;
    private volatile boolean mWithHeadset = false;

    /**
     * True means the user turned the speakerphone off; every route that follows the user's choice
     * passes !mSilence to the engine.
     */
    private volatile boolean mSilence = false;

    private VideoPreProcessing mVideoPreProcessing;

    /**
     * Stays 0 until the first chat message is sent, then holds the id from createDataStream; a
     * negative value means creation failed.
     */
    private int mDataStreamId;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no meeting
     * screen is alive.
     */
    private static AgoraVChatMeetingActivity instance;
    private HeadsetBroadcastReceiver mHeadsetListener;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private BluetoothAdapter mBtAdapter;
    private ViewHolder mHolder;
    private Dialog mCamErrDialog;
    private TextView mTimeText;
    /**
     * Mirrors uiCtrl.mHideList, which is what the layout actually reads.
     */
    private volatile boolean mHideList = false;

    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;

    public int mLayoutType = LAYOUT_TYPE_DEFAULT;

    /**
     * Delayed messages posted here drive the clock and the auto-hide of the banner and panel;
     * MyHandler dispatches them.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Message codes understood by MyHandler.handleMessage; each is removed before being re-posted
     * or cancelled, so at most one of each kind is pending.
     */
    private static final int MSG_WHAT_UPDATE_TIME = 2009;
    private static final int MSG_HIDE_GUIDE = 2010;
    private static final int MSG_HIDE_STATE = 2011;
    private static final int MSG_HIDE_MENU = 2012;


    /**
     * Set while the Bluetooth headset proxy is connected; optionalDestroy hands it back to
     * closeProfileProxy.
     */
    private BluetoothProfile mBluetoothProfile;
    /**
     * Only the HEADSET profile is handled. Any connected device counts as a plugged headset, so a
     * proxy that connects with a device already attached reroutes audio at once.
     */
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile headset) {
            if (profile == BluetoothProfile.HEADSET) {
                log.debug("onServiceConnected " + profile + " " + headset);
                mBluetoothProfile = headset;

                List<BluetoothDevice> devices = headset.getConnectedDevices();
                // A null or empty device list counts as no headset.
                boolean isBluetoothConnected = devices != null && devices.size() > 0;

                headsetPlugged(isBluetoothConnected);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            log.debug("onServiceDisconnected " + profile);
            mBluetoothProfile = null;
        }
    };

    /**
     * Applies audio routing one second later on a new thread. A plugged headset forces the
     * speakerphone off; unplugging restores the user's choice through !mSilence. An interrupted
     * sleep is only logged, and the routing still runs.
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
                // Skips the engine call if the activity began finishing during the one-second
                // wait.
                if (!isFinishing()) {
                    RtcEngine rtcEngine = rtcEngine();
                    if (plugged) {
                        rtcEngine.setEnableSpeakerphone(false);
                    } else {
                        rtcEngine.setEnableSpeakerphone(!mSilence);
                    }

                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the room check below, so even a screen that finishes at once is briefly
        // reachable through getInstance until onDestroy clears it.
        instance = this;
        // A curRoomId of 0 means there is no room to show. Returning before setContentView leaves
        // the views, uiCtrl and the EventBus registration uninitialised.
        if (AgoraVChatManager.getInstance().curRoomId == 0) {
            finish();
            return;
        }
        // Starts the engine worker if none exists, because rtcEngine() and worker() are used
        // during UI setup.
        if (worker() == null) {
            AgoraVideoSdk.getInstance().initWorkerThread(mThis);
        }

        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();

        setContentView(R.layout.agora_activity_meeting_chat);
        vRoot = findViewById(R.id.root_view);
        uiCtrl = new AgoraUiMeetingCtrl(mThis, vRoot);
        mHolder = ViewHolder.get(mThis, vRoot);
        // Back-reference from the shared video manager to this screen; deInitUIandEvent clears it
        // when the screen closes without a hang-up.
        videoManager.act = this;
        AgoraVChatManager.getInstance().isInChat = true;

        MeetingStateUtils.setVideoMeetingState(5);
        mTimeText = (TextView) findViewById(R.id.time);

        if (AgoraVideoSdk.getInstance().memberHandler.hideAdd()) {
            findViewById(R.id.add).setVisibility(View.GONE);
        }

        // Registration makes the onEventMainThread methods receive layout, user, network, camera
        // and silence events on the UI thread.
        EventBus.getDefault().register(this);
        refreshNetState();
        // Hides the control panel after five seconds unless a touch in dispatchTouchEvent cancels
        // or restarts the timer.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void initUIandEvent() {
        // The extra keys must match the sender's keys exactly; a missing extra yields null.
        String channelName = getIntent().getStringExtra("ecHANEL");
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");

        // The engine is configured with the encryption settings before any channel, role or mute
        // call below.
        doConfigEngine(encryptionKey, encryptionMode);

        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        //首次启动
        int idNum = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
        RtcEngine rtcEngine = rtcEngine();
        // An empty user list marks the first entry into this call. Re-entering with users present
        // keeps the engine state and only reads the speaker state back.
        if (videoManager.mUsers.size() == 0) {
            UserStatusData data = videoManager.addUser(idNum, null);
            // Profile and audience role are set before joinChannel, so the user joins receiving
            // only; ensureBroadcastMode promotes to broadcaster when the user first unmutes or
            // starts video.
            rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE, null);
            worker().joinChannel(channelName, idNum);

            AgoraVChatManager.getInstance().isAudience = true;
            data.mVideoMute = true;
            mVideoMuted = true;
            AgoraVideoSpUtils.saveVideoMute(true);//默认关闭视频
            AgoraVideoSpUtils.saveAudioMute(false);
            mSilence = false;
            // A createState of 1 is consumed once by moving it to 2. Example: createState 1 gives
            // mSilence true, so the speakerphone is disabled and the speaker button shows
            // unselected.
            if (AgoraVChatManager.getInstance().createState == 1) {
                AgoraVChatManager.getInstance().createState = 2;
                mSilence = true;
            }
            rtcEngine().setEnableSpeakerphone(!mSilence);
            findViewById(R.id.qav_bottombar_speaker).setSelected(!mSilence);
        } else {
            // On re-entry the engine is the source of truth: speakerphone off means silenced.
            mSilence = !rtcEngine.isSpeakerphoneEnabled();
            findViewById(R.id.qav_bottombar_speaker).setSelected(!mSilence);
        }

        uiCtrl.layoutVideoView();//初始布局
        TextView textChannelName = (TextView) findViewById(R.id.channel_name);
        textChannelName.setText(channelName);


        //默认关闭麦克风
        AgoraVideoSpUtils.saveAudioMute(true);
        // Every entry starts with the microphone muted, both in preferences and in the engine. On
        // first entry this replaces the saveAudioMute(false) written above.
        mAudioMuted = true;
        rtcEngine.muteLocalAudioStream(true);
        findViewById(R.id.qav_bottombar_mute).setSelected(mAudioMuted);

        // Reloads video mute from preferences: true on first entry because of the save above; on
        // re-entry, whatever onVideoChatClick last saved.
        mVideoMuted = AgoraVideoSpUtils.getVideoMuted();

        // The camera button is selected when video is on, the opposite of the mute button, which
        // is selected when muted.
        findViewById(R.id.qav_bottombar_camera).setSelected(!mVideoMuted);


        optional();
        initMessageList();
    }

    /**
     * Builds the local preview. A userId that is not numeric falls back to uid 0. Hidden render
     * mode fills the view and crops, and the Z-order calls keep the surface below other views.
     */
    private SurfaceView initLocalSurface() {
        String uid = ImSdk.getInstance().userId;
        int idNum = 0;
        try {
            idNum = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, idNum));
        surfaceV.setZOrderOnTop(false);
        surfaceV.setZOrderMediaOverlay(false);
        return surfaceV;
    }

    @Override
    protected void onResume() {
        super.onResume();
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_HIDE);
        updateTime();
        refreshInviteList();
    }

    @Override
    protected void onPause() {
        // Stops the clock while the screen is not visible and shows the floating window in its
        // place; onResume reverses both.
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_SHOW);
        super.onPause();
    }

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
     * Chat messages are shown only as a toast; there is no message list.
     */
    private void notifyMessageChanged(Message msg) {
        ToastUtil.showToast(mThis, msg.getContent());
    }

    /**
     * Sends text to the channel over a reliable, ordered data stream that is created on first use.
     */
    private void sendChannelMsg(String msgStr) {
        RtcEngine rtcEngine = rtcEngine();

        // Uses <= 0 because 0 is the unset value. A failed creation stays negative, so the next
        // send tries to create the stream again.
        if (mDataStreamId <= 0) {
            mDataStreamId = rtcEngine.createDataStream(true, true); // boolean reliable, boolean ordered
        }

        // On failure, logs the error, shows it in a toast and sends nothing.
        if (mDataStreamId < 0) {
            String errorMsg = "Create data stream error happened " + mDataStreamId;
            log.warn(errorMsg);
            showLongToast(errorMsg);
            return;
        }

        byte[] encodedMsg;
        try {
            // Encodes the text as UTF-8 and falls back to the platform default charset if UTF-8 is
            // unavailable.
            encodedMsg = msgStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMsg = msgStr.getBytes();
        }

        rtcEngine.sendStreamMessage(mDataStreamId, encodedMsg);
    }

    /**
     * Registers the wired-headset receiver and the Bluetooth receiver. If a Bluetooth headset is
     * already connected, it requests the headset proxy so the service listener can apply routing
     * right away.
     */
    private void optional() {
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);
        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null && BluetoothProfile.STATE_CONNECTED == mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            mBtAdapter.getProfileProxy(getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
            mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(mBluetoothHeadsetBroadcastListener, filter);

        // The hardware volume keys then adjust call volume rather than media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Undoes optional(). Each field is nulled after release, so a second call skips what is
     * already unregistered.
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

    public void onBtn0Clicked(View view) {
        log.info("onBtn0Clicked " + view + " " + mVideoMuted + " " + mAudioMuted);
        showMessageEditContainer();
    }

    /**
     * Swaps the bottom bars for the message input. The editor listener handles either the IME send
     * action or a hardware Enter key-down.
     */
    private void showMessageEditContainer() {
        findViewById(R.id.bottom_action_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.GONE);
        findViewById(R.id.msg_input_container).setVisibility(View.VISIBLE);

        EditText edit = ((EditText) findViewById(R.id.msg_content));
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String msgStr = v.getText().toString();

                    // Empty text is not sent, and returning false leaves the key event to the
                    // default handling.
                    if (!TextUtils.isEmpty(msgStr)) {
                        sendChannelMsg(msgStr);

                        v.setText("");

                        // Echoes the sent text locally, because the data stream does not return it
                        // to the sender.
                        Message msg = new Message(Message.MSG_TYPE_TEXT, new User(config().mUid, String.valueOf(config().mUid)), msgStr);
                        notifyMessageChanged(msg);

                        handled = true;
                    }

                }

                return handled;
            }
        });

        openIME(edit);
    }

    /**
     * One button with two roles: with video muted it toggles the speaker, otherwise it switches
     * the camera.
     */
    public void onCustomizedFunctionClicked(View view) {
        log.info("onCustomizedFunctionClicked " + view + " " + mVideoMuted + " " + mAudioMuted);
        if (mVideoMuted) {
            onSwitchSpeakerClicked();
        } else {
            onSwitchCameraClicked(view);
        }
    }

    public void onSwitchCameraClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.switchCamera();
    }

    /**
     * Toggles the controller's lock flag and swaps the lock icon to match.
     */
    public void onLockEnlargeClicked(View view){
        uiCtrl.mLockEnlarge = !uiCtrl.mLockEnlarge;
        mHolder.setImageResource(R.id.btn_lock_enlarge, uiCtrl.mLockEnlarge? R.drawable.vchat_meeting_lock_selected : R.drawable.vchat_meeting_lock);
    }

    private void onSwitchSpeakerClicked() {
        RtcEngine rtcEngine = rtcEngine();
        // Passes the old mEarpiece before flipping it. Example: false disables the speakerphone,
        // mEarpiece becomes true, and the tint is cleared.
        rtcEngine.setEnableSpeakerphone(mEarpiece);
        mEarpiece = !mEarpiece;

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);
        if (mEarpiece) {
            iv.clearColorFilter();
        } else {
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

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
     * Marks the hang-up and finishes this screen, then ends the call through the manager.
     */
    public void onEndCallClicked(View view) {
        log.info("onEndCallClicked " + view);
        quitCall(true);
        AgoraVChatManager.getInstance().endCall();
    }

    /**
     * Finishes without setting hasHangUp, which only closes the screen; onPause then shows the
     * floating window.
     */
    public void onHideClicked(View view) {
        quitCall(false);
    }

    @Override
    public void quitCall(boolean hang) {
        if (hang) {
            if (!hasHangUp) {
                hasHangUp = true;
            }
        }
        finish();
    }

    private void sendTextMessage(String content) {
        ImRequestManager.sendText(content, AgoraVChatManager.getInstance().curGroupId, null);
    }

    /**
     * The view's tag holds the on/off state: Boolean true while preprocessing is on, null while it
     * is off. The pre-processor is created on first use.
     */
    public void onBtnNClicked(View view) {
        if (mVideoPreProcessing == null) {
            mVideoPreProcessing = new VideoPreProcessing();
        }

        ImageView iv = (ImageView) view;
        Object showing = view.getTag();

        if (showing != null && (Boolean) showing) {
            mVideoPreProcessing.enablePreProcessing(false);

            iv.setTag(null);
            iv.clearColorFilter();
        } else {
            mVideoPreProcessing.enablePreProcessing(true);

            iv.setTag(Boolean.valueOf(true));
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    private void resetCamera() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.setEnableSpeakerphone(!mWithHeadset);
        if (!mWithHeadset) {
            mEarpiece = false;
        } else {
            mEarpiece = true;
        }

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);
        iv.clearColorFilter();
        iv.setImageResource(R.drawable.agora_btn_switch_camera);
    }

    private void resetEarpiece() {
        RtcEngine rtcEngine = rtcEngine();
        rtcEngine.setEnableSpeakerphone(!mWithHeadset);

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


    /**
     * Adding members is handled by the SDK listener, which receives this screen.
     */
    public void onAddClicked(View view) {
        AgoraVideoSdk.getInstance().agoraVideoSdkListener.goAddMember(mThis);
    }

    /**
     * Flips the user's speaker choice, applies it to the engine and updates the button.
     */
    public void onSilenceClicked(View view){
        RtcEngine rtcEngine = rtcEngine();
        mSilence = !mSilence;
        rtcEngine.setEnableSpeakerphone(!mSilence);
        refreshSilence(view);
    }

    /**
     * A null view falls back to the speaker button; the button is selected while the speaker is
     * on, and the toast reports the new state.
     */
    private void refreshSilence(View view){
        if(view == null){
            view = findViewById(R.id.qav_bottombar_speaker);
        }
        view.setSelected(!mSilence);
        if(mSilence){
            ToastUtil.showToast(mThis, "扬声器已关闭");
        }else{
            ToastUtil.showToast(mThis, "扬声器已开启");
        }
    }

    /**
     * Promotes an audience member to broadcaster before any local audio or video is sent.
     */
    private void ensureBroadcastMode() {
        RtcEngine rtcEngine = rtcEngine();
        if (AgoraVChatManager.getInstance().isAudience) {
            rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER, null);
        }
    }

    public void onVoiceMuteClicked(View view) {
        RtcEngine rtcEngine = rtcEngine();
        ensureBroadcastMode();
        // Local state, button and preference change only when the engine returns 0; on failure
        // nothing changes.
        int res = rtcEngine.muteLocalAudioStream(!mAudioMuted);
        if (res == 0) {
            mAudioMuted = !mAudioMuted;
            view.setSelected(mAudioMuted);
            AgoraVideoSpUtils.saveAudioMute(mAudioMuted);
            if(mAudioMuted){
                ToastUtil.showToast(mThis, "麦克风已关闭");
            }else{
                ToastUtil.showToast(mThis, "麦克风已开启");
            }
        }
    }

    /**
     * Toggles local video. It returns early if there are no users or no entry for the logged-in
     * user, and view may be null, in which case only the state changes.
     */
    public void onVideoChatClick(View view) {
        ensureBroadcastMode();
        AgoraVideoManager manager = AgoraVChatManager.getInstance().getVideoManager();
        if (manager.mUsers.size() == 0) {
            return;
        }
        UserStatusData data;
        data = manager.getUserData(ImUtils.getLoginUserId());
        if (data == null) {
            return;
        }
        // The surface is held softly and may have been reclaimed, in which case a new preview is
        // built and stored.
        SurfaceView surfaceV = data.mView.get();
        if (surfaceV == null) {
            surfaceV = initLocalSurface();
            data.mView = new SoftReference<>(surfaceV);
        }
        RtcEngine rtcEngine = rtcEngine();

        // Camera permission is checked only when turning video on.
        if (mVideoMuted) {
            checkSelfPermission(Manifest.permission.CAMERA, 3);
        }
        mVideoMuted = !mVideoMuted;

        // Stops/Resumes sending the local video stream.
        rtcEngine.muteLocalVideoStream(mVideoMuted);
        if (view != null) {
            view.setSelected(!mVideoMuted);
        }
        AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
        data.mVideoMute = mVideoMuted;
        uiCtrl.layoutVideoView();
    }

    /**
     * Toggles picture-in-picture by flipping the controller's flag and relaying out the views; the
     * button is selected while it is hidden.
     */
    public void onHideListClick(View view) {
        mHideList = !mHideList;
        view.setSelected(mHideList);
        uiCtrl.mHideList = mHideList;
        uiCtrl.layoutVideoView();
        ToastUtil.showToast(mThis, mHideList ? "画中画已关闭" : "画中画已开启");
    }

    private void requestRemoteStreamType(int currentHostCount) {
        log.debug("requestRemoteStreamType " + currentHostCount);
    }

    /**
     * Routes audio through headsetPlugged and records the state in mWithHeadset.
     */
    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... extra) {
        log.info("notifyHeadsetPlugged " + plugged + " " + extra);
        if (extra != null && extra.length > 0
                && (Integer) extra[0] == 2) {
            //headset , do not change speaker state
        }
        headsetPlugged(plugged);
        mWithHeadset = plugged;
    }

    public static AgoraVChatMeetingActivity getInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshInviteList() {
    }

    /**
     * Shows elapsed call time and re-posts itself every second. Example: 3,725,000 ms elapsed
     * gives secTotal 3725, hour 1, min 2, sec 5, shown as "1:02:05". A startTime of 0 shows
     * "00:00".
     */
    private void updateTime(){
        // Removes any pending tick so that calls from onResume and from the handler never stack
        // into two timers.
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        long start = AgoraVChatManager.getInstance().startTime;
        if(start == 0){
            mTimeText.setText("00:00");
        }else{
            int secTotal = (int) ((System.currentTimeMillis() - start) / 1000);
            // Minutes wrap at 60 because hours are shown separately.
            int min = secTotal / 60 % 60;
            int sec = secTotal % 60;
            int hour = secTotal / 3600;

            String str = String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, sec);
            mTimeText.setText(str);
        }
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVLayoutEvent event){

    }
    public void onEventMainThread(AgoraVChatManager.AgoraVUserEmptyEvent event){

    }
    /**
     * Invite, user-removal, user-change and network events each trigger a refresh of the matching
     * view.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVInviteChangeEvent event){
        refreshInviteList();
    }
    public void onEventMainThread(AgoraVChatManager.AgoraVUserRemoveEvent event){
        uiCtrl.layoutVideoView();
    }
    public void onEventMainThread(AgoraVChatManager.AgoraVUserChangeEvent event){
        uiCtrl.layoutVideoView();
    }
    public void onEventMainThread(AgoraVChatManager.AgoraVNetChangeEvent event){
        refreshNetState();
    }
    @Override
    public void refreshNetState(){
        ViewHolder holder = ViewHolder.get(mThis, vRoot);
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        if(!man.meOffLine && man.meNetworkState <= 3){
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_STATE, 3000);
            holder.setText(R.id.tv_net_state, "连接成功");
        }else{
            mHandler.removeMessages(MSG_HIDE_STATE);
            holder.setVisible(R.id.tv_net_state, true);
            if(man.meOffLine){
                holder.setText(R.id.tv_net_state, "网络异常,正在重新连接");
            }else{
                holder.setText(R.id.tv_net_state, "当前网络不稳定");
            }
        }

    }
    /**
     * The error dialog is built once and reused; it is shown only when camera permission is
     * granted.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVCameraErrEvent event){
        if(mCamErrDialog == null){
            CustomDialog.CustomClickEvent listener = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            };
            String title = "摄像头启动失败";
            String content = "无法获取摄像头数据，请再次尝试";
            String okBtnTxt = "确定";
            mCamErrDialog = new CustomDialog.Builder(mThis, listener).setTitle(title)
                    .setMessage(content).setPositive(okBtnTxt).create();
        }
        if(PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED){
            mCamErrDialog.show();
        }
    }
    /**
     * Takes the silence flag from the event and updates only the button and toast; no engine call
     * is made here.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVSilenceChangeEvent event){
        mSilence = event.silence;
        refreshSilence(null);
    }

    /**
     * Static and holding the activity weakly, so delayed messages do not keep a finished screen
     * alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<AgoraVChatMeetingActivity> mActivityWeakReference;

        public MyHandler(AgoraVChatMeetingActivity activity) {
            mActivityWeakReference = new WeakReference<AgoraVChatMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            AgoraVChatMeetingActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                ViewHolder holder = ViewHolder.get(activity, activity.vRoot);
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_TIME:
                        activity.updateTime();
                        break;
                    case MSG_HIDE_STATE:
                        holder.setVisible(R.id.tv_net_state, false);
                        break;
                    case MSG_HIDE_MENU:
                        holder.setVisible(R.id.layout_panel, false);
                        break;
                }

            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewHolder holder = ViewHolder.get(this, vRoot);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mHandler.removeMessages(MSG_HIDE_MENU);
            holder.setVisible(R.id.layout_panel, true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        hasHangUp = true;
        super.onBackPressed();
    }

    @Override
    protected int getVideoProfileIndex() {
        return 50;
    }
}
