/*
 * Runs a live-broadcast video meeting screen. It joins an RTC channel as broadcaster or audience
 * depending on the meeting role, and leaves video layout to uiCtrl. Around the video it adds a
 * text-chat overlay fed by VMeetingPolling, a tap-to-praise counter that is batched to the server,
 * and owner-controlled document and activity sharing. Sharing state is saved on a server and
 * announced to peers over an RTC data stream. Session data shared with other code lives in the
 * AgoraVChatManager singleton, and onCreate finishes at once when its curRoomId is 0. A weakly
 * referencing Handler drives the periodic work, while EventBus events and socket notices feed
 * layout, network, silence and message updates.
 */
package io.agora.openvcall.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVideoManager;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.VChatFloatService;
import com.bellalia.agoravideo.activity.VMeetingDocListActivity;
import com.bellalia.agoravideo.adapter.VMeetingMsgAdapter;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.entity.VMeetingState;
import com.bellalia.agoravideo.service.VMeetingPolling;
import com.bellalia.agoravideo.util.AgoraVideoSpUtils;
import com.bellalia.agoravideo.util.DocDESEncrypt;
import com.bellalia.agoravideo.util.VChatUrls;
import com.bellalia.agoravideo.view.VMeetingPraiseView;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.common.media.utils.ImageUtil;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.event.CommonUserUpdate;
import com.bellalia.imsdk.entity.event.SocketNotifyEvent;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.FileUtil;
import com.bellalia.imsdk.utils.ImUtils;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IHeadsetPlugListener so that HeadsetPlugManager, registered in optional(), can report
 * wired and Bluetooth headset changes through notifyHeadsetPlugged.
 */
public class AgoraVChatTestLiveActivity extends AgoraBaseActivity implements IHeadsetPlugListener {
    public static final int LAYOUT_TYPE_DEFAULT = 0;
    public static final int LAYOUT_TYPE_SMALL = 1;
    /**
     * Message codes posted to mHandler and dispatched in MyHandler.handleMessage; they are removed
     * and re-posted by code, so each must stay distinct from the others.
     */
    private static final int MSG_WHAT_UPDATE_TIME = 2009;
    private static final Logger log = LoggerFactory.getLogger(AgoraVChatTestLiveActivity.class);
    private static final int MSG_HIDE_GUIDE = 2010;
    private static final int MSG_HIDE_STATE = 2011;
    private static final int MSG_HIDE_MENU = 2012;
    private static final int MSG_UPDATE_AUDIENCE_NUM = 2013;
    private static final int MSG_SEND_PRAISE = 2014;
    /**
     * Action ids carried by PopItem and matched in PopAdapter's click switch; showVoicePop,
     * showCameraPop and showVideoPop decide which ones a popup offers.
     */
    private static final int ACTION_MIC_TOGGLE = 3001;
    private static final int ACTION_SILENCE_TOGGLE = 3003;
    private static final int ACTION_CAMERA_TOGGLE = 3005;
    private static final int ACTION_CAMERA_SWITCH = 3007;
    private static final int ACTION_AUTO_SWITCH_VIDEO_TOGGLE = 3008;
    private static final int ACTION_SMALL_VIDEO_TOGGLE = 3010;
    /**
     * Request codes for activity results; onActivityResult matches only REQ_CODE_DOC, while
     * REQ_CODE_WEEK_HAPPY is handed to the SDK's chooseWeekHappy.
     */
    private static final int REQ_CODE_ADD_MEMBER = 1001;
    private static final int REQ_CODE_WEEK_HAPPY = 1002;
    private static final int REQ_CODE_DOC = 1003;
    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null whenever no screen
     * currently holds it.
     */
    private static AgoraVChatTestLiveActivity instance;
    /**
     * Local video mute flag; it is forced true for audience members in initUIandEvent, then
     * reloaded from preferences and flipped by toggleCamera.
     */
    private volatile boolean mVideoMuted = false;

    private volatile boolean mAudioMuted = false;

    /**
     * True when audio goes to the earpiece instead of the speaker; onSwitchSpeakerClicked,
     * resetCamera and resetEarpiece set it.
     */
    private volatile boolean mEarpiece = false;

    /**
     * Last plug state passed to notifyHeadsetPlugged; resetCamera and resetEarpiece route audio
     * from it.
     */
    private volatile boolean mWithHeadset = false;
    /**
     * True when the user has turned the speaker off. headsetPlugged reads it from a background
     * thread, and that is one reason these flags are volatile. It decides whether the speaker
     * returns after a headset is unplugged.
     */
    private volatile boolean mSilence = false;
    /**
     * User's choice to hide the small video list; it is copied into uiCtrl.mHideList, and
     * dispatchTouchEvent restores the list only while this is false.
     */
    private volatile boolean mHideSmall = false;

    private BluetoothProfile mBluetoothProfile;
    private BluetoothAdapter mBtAdapter;
    private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
    private HeadsetBroadcastReceiver mHeadsetListener;
    private AgoraVChatManager vChatManager = AgoraVChatManager.getInstance();
    private VMeetingPolling mPolling;
    private VMeetingMsgAdapter msgAdapter;
    private ListView lvMsg;
    private ViewHolder mHolder;
    private EditText etChat;
    private InputMethodManager mInputMethodManager;
    private int mNewCount;
    private VMeetingPraiseView praiseView;
    /**
     * Replaced in onCreate by mReplyAdapter.getData(); checkReplyMe appends to it and then calls
     * notifyDataSetChanged on that adapter.
     */
    private List<VMeetingMsg> mReplyMeList = new ArrayList<>();
    /**
     * Praise sent to the server whose socket echo has not yet been discounted; the praise notice
     * handler subtracts it from echoed counts so that the user's own taps are not drawn twice.
     */
    private int mSentPraiseCount;
    private int mLocalPraiseCount;
    /**
     * Time of the last praise send; MSG_SEND_PRAISE sends only when at least 500 ms have passed
     * since then.
     */
    private long praiseTs;
    private TextView mTimeText;
    private WebView vWeb;
    private ListView lvReplyMe;
    private ReplyAdapter mReplyAdapter;
    /**
     * Built while the activity is constructed on the main thread, so its messages run there; it
     * holds the activity only through a WeakReference.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Message that the next sendMsg replies to; tapping another user's message sets it, and only a
     * successful send clears it.
     */
    private VMeetingMsg mReplyTarget;
    private SwipeRefreshLayout srMsg;
    private Dialog mCamErrDialog;
    private VideoPreProcessing mVideoPreProcessing;
    /**
     * Receives the Bluetooth headset profile proxy that optional() requests when a headset is
     * already connected.
     */
    private BluetoothProfile.ServiceListener mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                log.debug("onServiceConnected " + profile + " " + proxy);

                mBluetoothProfile = proxy;
                List<BluetoothDevice> devices = proxy.getConnectedDevices();
                // Any connected headset device counts as plugged; a null device list counts as
                // none.
                headsetPlugged(devices != null && devices.size() > 0);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            log.debug("onServiceDisconnected " + profile);

            // The proxy is no longer valid after the service disconnects, so the stored reference
            // is dropped.
            mBluetoothProfile = null;
        }
    };

    /**
     * Data stream used only by sendChannelMsg, separate from the manager's streamId used by
     * sendStreamMsg; 0 means not created yet and a negative value is a failed creation.
     */
    private int mDataStreamId; // data stream id
    public int mLayoutType = LAYOUT_TYPE_DEFAULT;

    /**
     * Applies audio routing one second after a plug change, on a new thread so the wait does not
     * block the caller. A plugged headset always turns the speakerphone off. On unplug the speaker
     * returns only if mSilence is false, and nothing is done once the activity is finishing.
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

    /**
     * Callbacks from VMeetingPolling, which was built with msgAdapter; the adapter already holds
     * each new batch when onNewMsgList runs, which is why the position check subtracts the batch
     * size.
     */
    private VMeetingPolling.VMeetingPollingListener meetingPollingListener = new VMeetingPolling.VMeetingPollingListener() {
        @Override
        public void onNewMsgList(List<VMeetingMsg> list) {
            checkReplyMe(list);
            // Tests whether the user was at the end before this batch arrived. Example: 50 items
            // after adding 5, first visible 30 and 15 children gives 45 >= 45, so the list scrolls
            // down.
            boolean atLast = lvMsg.getFirstVisiblePosition() + lvMsg.getChildCount() >= msgAdapter.getCount() - list.size();
            boolean visible = mHolder.getView(R.id.layout_msg).getVisibility() == View.VISIBLE;
            if (visible && atLast) {
                scrollToBottom();
            } else if (list.size() > 0) {
                mNewCount += list.size();
                mHolder.setVisibility(R.id.layout_see_new, View.VISIBLE);
                mHolder.setText(R.id.tv_new_msg_count, String.valueOf(mNewCount));
            }
        }

        @Override
        public void onOldMsgList(List<VMeetingMsg> list, boolean more, String error) {
            // Every result ends the pull-to-refresh spinner first; a null list means the fetch
            // failed, and error holds the text to show.
            srMsg.setRefreshing(false);
            if (list == null) {
                ToastUtil.showToast(mThis, error);
            } else {
                checkReplyMe(list);
                // more false means no older page remains, and the user is told so; the returned
                // list is still scanned for replies.
                if (!more) {
                    ToastUtil.showToast(mThis, "已无更多消息");
                }
            }
        }
    };

    /**
     * Builds the screen only when the manager has a current room. With curRoomId 0 it finishes
     * without inflating a layout, and views, mPolling and the adapters stay null for that
     * instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the room check, so getInstance returns this activity even when it is
        // about to finish.
        instance = this;
        mInputMethodManager = (InputMethodManager) mThis.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (AgoraVChatManager.getInstance().curRoomId == 0) {
            finish();
        } else {
            // Creates the SDK worker thread when none exists, so later calls such as
            // worker().joinChannel find it.
            if (worker() == null) {
                AgoraVideoSdk.getInstance().initWorkerThread(mThis);
            }
            AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
            setContentView(R.layout.agora_activity_test_live);

            vRoot = findViewById(R.id.root_view);
            // uiCtrl and mHolder both wrap vRoot: uiCtrl lays out the video views, and mHolder
            // gives id-based access to views used all through this class.
            uiCtrl = new AgoraUiTestLiveCtrl(mThis, vRoot);
            mHolder = ViewHolder.get(mThis, vRoot);
            etChat = (EditText) mHolder.getView(R.id.et_chat);
            // The IME send action posts the text through sendMsg and hides the keyboard at once;
            // the text itself is cleared only when the send succeeds.
            etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendMsg(etChat.getText().toString());

                        mInputMethodManager.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });
            // Attaches this screen to the video manager; deInitUIandEvent detaches it again unless
            // hasHangUp is set.
            videoManager.act = this;

            AgoraVChatManager.getInstance().isInChat = true;

            MeetingStateUtils.setVideoMeetingState(5);
            mTimeText = (TextView) findViewById(R.id.time);
            if (AgoraVideoSdk.getInstance().memberHandler.hideAdd()) {
                findViewById(R.id.add).setVisibility(View.GONE);
            }
            // The onEventMainThread methods below receive events only after this registration;
            // onDestroy unregisters.
            EventBus.getDefault().register(this);
            refreshNetState();
            // Starts the five-second auto-hide of the control panel; dispatchTouchEvent cancels it
            // on touch down and re-arms it on touch up.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);

            vWeb = (WebView) findViewById(R.id.webview);
            WebSettings webSetting = vWeb.getSettings();
            // JavaScript, DOM storage and an app cache under the album directory are turned on for
            // the shared document page.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAppCachePath(FileUtil.getAlbumDir().getAbsolutePath());
            webSetting.setAppCacheEnabled(true);
            vWeb.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;   // 在内部打开
                }
            });
            // A document that is already shared when the screen opens is shown straight away.
            if (vChatManager.docInfo != null) {
                showDoc();
            }
            msgAdapter = new VMeetingMsgAdapter(mThis);
            // Polling is bound to the meeting id and fills msgAdapter directly; results reach
            // meetingPollingListener.
            mPolling = new VMeetingPolling(mThis, vChatManager.meetingInfo.id, msgAdapter);
            mPolling.setListener(meetingPollingListener);
            lvMsg = (ListView) mHolder.getView(R.id.lv_msg);
            lvMsg.setAdapter(msgAdapter);
            // Subtracts header rows before looking up the message. Tapping another user's message
            // makes it the reply target and opens the keyboard; messages without a user or from
            // the login user are ignored.
            lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    position = position - lvMsg.getHeaderViewsCount();
                    VMeetingMsg msg = (VMeetingMsg) msgAdapter.getItem(position);
                    VMeetingMsg.VMeetingUser u = msg.user;
                    if (u != null && !ImUtils.getLoginUserId().equals(u.id)) {
                        mReplyTarget = msg;
                        etChat.setHint("回复 " + u.name);
                        etChat.requestFocus();
                        mInputMethodManager.showSoftInput(etChat, InputMethodManager.SHOW_FORCED);
                    }
                }
            });
            srMsg = (SwipeRefreshLayout) mHolder.getView(R.id.sr_msg);
            // Pulling down asks for older messages; onOldMsgList stops the spinner when they
            // arrive or fail.
            srMsg.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPolling.fetchOld();
                }
            });
            lvReplyMe = (ListView) mHolder.getView(R.id.lv_reply_me);
            mReplyAdapter = new ReplyAdapter(mThis);
            mReplyMeList = mReplyAdapter.getData();
            lvReplyMe.setAdapter(mReplyAdapter);

            praiseView = (VMeetingPraiseView) mHolder.getView(R.id.praise);
            // Each touch down on the panel draws one local praise, counts it as pending and
            // schedules a send after 500 ms; returning false leaves the touch unconsumed.
            mHolder.getView(R.id.layout_panel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        praiseView.addItem(1, true);
                        mLocalPraiseCount++;
                        // Every tap queues a message, but only the first one that runs in each 500
                        // ms window sends. Example: taps at 0, 100 and 200 ms run at 500, 600 and
                        // 700 ms, and the one at 500 ms sends all 3 while the other two are
                        // skipped.
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 500);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stops polling and drops the static instance and the EventBus registration; mPolling is null
     * when onCreate finished early.
     */
    @Override
    protected void onDestroy() {
        if (mPolling != null) {
            mPolling.cancelTask();
        }
        instance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Configures the engine from the intent extras and marks the user as audience or not from the
     * meeting role. Only when the video manager has no users yet does it set the live profile and
     * role, add the local user and join the channel. On the other path it just reads the speaker
     * state back from the engine.
     */
    @Override
    protected void initUIandEvent() {
        String channelName = getIntent().getStringExtra("ecHANEL");
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
        doConfigEngine(encryptionKey, encryptionMode);

        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        int intId = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
        RtcEngine rtcEngine = rtcEngine();
        int role = vChatManager.meetingInfo.currentUserRole;
        // Any role other than 1 or 2 counts as audience; only role 1 keeps the invite button.
        vChatManager.isAudience = (role != 1 && role != 2);
        if (role != 1) {
            mHolder.setVisible(R.id.qav_bottombar_invite, false);
        }
        // Audience members lose the bottom controls and get the audience video button, and the
        // chat field is resized to vmeeting_et_chat_width.
        if (vChatManager.isAudience) {
            mHolder.setVisible(R.id.layout_bottom_ctrl, false);
            mHolder.setVisible(R.id.qav_bottombar_video_audience, true);
            ViewGroup.LayoutParams params = etChat.getLayoutParams();
            params.width = (getResources().getDimensionPixelSize(R.dimen.vmeeting_et_chat_width));
            etChat.requestLayout();
        }

        // Channel profile, client role and the join run only when the manager's user list is
        // empty.
        if (videoManager.mUsers.size() == 0) {
            rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            SurfaceView surface = null;
            if (!vChatManager.isAudience) {
                // Broadcasters get a local preview surface before the role is set; audience
                // members have no surface and start with video muted.
                surface = initLocalSurface();
                rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER, null);
            } else {
                mVideoMuted = true;
                rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE, null);
            }

            // The local user is added under the numeric id from getIntId, and the same id is
            // passed to joinChannel, so records and channel uid match.
            UserStatusData data = videoManager.addUser(intId, surface);
            worker().joinChannel(channelName, intId);

            // The user record's video mute mirrors the audience flag, so broadcasters start with
            // video shown.
            data.mVideoMute = vChatManager.isAudience;
            rtcEngine.muteLocalAudioStream(mAudioMuted);
            // Audio is saved as unmuted here, so the reload below always yields an unmuted
            // microphone on a fresh join.
            AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
            AgoraVideoSpUtils.saveAudioMute(false);
            mSilence = false;
            // createState 1 is used once: it moves to 2 and the speaker starts off; any other
            // value starts with the speaker on.
            if (AgoraVChatManager.getInstance().createState == 1) {
                AgoraVChatManager.getInstance().createState = 2;
                mSilence = true;
            }
            rtcEngine().setEnableSpeakerphone(!mSilence);
        } else {
            // On this path the silence flag comes from the engine's speakerphone state, which is
            // the opposite of speakerphone on.
            mSilence = !rtcEngine.isSpeakerphoneEnabled();
        }

        uiCtrl.layoutVideoView();
        TextView textChannelName = (TextView) findViewById(R.id.channel_name);
        textChannelName.setText(channelName);

        // Reloads the mute flags from preferences; on the path that skips joining, these saved
        // values are the only source.
        mAudioMuted = AgoraVideoSpUtils.getAudioMuted();
        mVideoMuted = AgoraVideoSpUtils.getVideoMuted();


        // Registers headset listeners, then shows or hides the activity button from wwHappyInfo.
        optional();
        refreshWwHappy();
    }

    /**
     * Creates a renderer view and binds it as the local video with the login id as uid; an id that
     * is not an integer leaves uid at 0. The surface is kept below other windows and media
     * overlays.
     */
    private SurfaceView initLocalSurface() {
        String loginUserId = ImSdk.getInstance().userId;
        int uid = 0;
        try {
            uid = Integer.parseInt(loginUserId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);
        return surface;
    }

    /**
     * When the screen is already marked as shown, the first state fetch waits one second instead
     * of running at once; each fetch then re-posts itself every five seconds.
     */
    @Override
    protected void onResume() {
        long delay = isCurrentShow ? 1000 : 0;
        super.onResume();
        mPolling.pollImmediately();
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_AUDIENCE_NUM, delay);
        // Hides the floating call window while this screen is visible; onPause asks it to show
        // again.
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_HIDE);
        // Restarts the per-second call timer that onPause stopped.
        updateTime();
        refreshInviteList();
    }

    /**
     * Stops the timer and state polling while the screen is hidden, but leaves pending praise and
     * menu messages queued.
     */
    @Override
    protected void onPause() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        mHandler.removeMessages(MSG_UPDATE_AUDIENCE_NUM);
        VChatFloatService.startWork(mThis, VChatFloatService.TYPE_SHOW);
        mInputMethodManager.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        super.onPause();
    }

    /**
     * Closes the channel-message input and brings back the bottom actions, undoing
     * showMessageEditContainer.
     */
    public void onClickHideIME(View v) {
        log.debug("onClickHideIME " + v);

        closeIME(findViewById(R.id.msg_content));
        findViewById(R.id.msg_input_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_action_container).setVisibility(View.VISIBLE);
    }

    /**
     * Shows a sent channel message to the sender as a toast.
     */
    private void notifyMessageChanged(Message msg) {

        ToastUtil.showToast(mThis, msg.getContent());
    }

    /**
     * A failed creation leaves a negative id, and the <= 0 test makes every later call try to
     * create the stream again before it reports the error.
     */
    private void sendChannelMsg(String msgStr) {
        RtcEngine rtcEngine = rtcEngine();

        // first time send message, create datastream
        if (mDataStreamId <= 0) {
            // reliable and ordered data stream
            mDataStreamId = rtcEngine.createDataStream(true, true);
        }

        // send message
        if (mDataStreamId < 0) {
            String error = "Create data stream error happened " + mDataStreamId;
            log.warn(error);
            showLongToast(error);
        } else {
            byte[] encodedMsg;
            // UTF-8 support is guaranteed on Java platforms, so the default-charset fallback is
            // not expected to run.
            try {
                encodedMsg = msgStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedMsg = msgStr.getBytes();
            }
            rtcEngine.sendStreamMessage(mDataStreamId, encodedMsg);
        }
    }

    /**
     * Registers for wired headset plugs and for Bluetooth headset connection, audio and SCO
     * updates. It also checks once whether a Bluetooth headset is already connected, so that its
     * proxy can report the current state. optionalDestroy undoes each registration.
     */
    private void optional() {
        HeadsetPlugManager.getInstance().registerHeadsetPlugListener(this);
        mHeadsetListener = new HeadsetBroadcastReceiver();
        registerReceiver(mHeadsetListener, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // register Bluetooth listener
        mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != mBtAdapter) {
            // The headset proxy is requested only when a headset is connected now; later changes
            // come through the receivers registered below.
            int a2dp = mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            if (BluetoothProfile.STATE_CONNECTED == a2dp) {
                mBtAdapter.getProfileProxy(getBaseContext(), mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
                a2dp = mBtAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            }
        }

        IntentFilter i = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        i.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        i.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(mBluetoothHeadsetBroadcastListener, i);

        // Hardware volume keys then adjust the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Each step checks its field and sets it to null afterwards, so a repeated call only
     * unregisters the plug listener again.
     */
    private void optionalDestroy() {
        // unregister Bluetooth listener
        if (null != mBtAdapter) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
            mBluetoothProfile = null;
            mBtAdapter = null;
        }

        if (null != mBluetoothHeadsetBroadcastListener) {
            unregisterReceiver(mBluetoothHeadsetBroadcastListener);
            mBluetoothHeadsetBroadcastListener = null;
        }

        if (null != mHeadsetListener) {
            unregisterReceiver(mHeadsetListener);
            mHeadsetListener = null;
        }
        HeadsetPlugManager.getInstance().unregisterHeadsetPlugListener(this);
    }


    /**
     * Opens the channel-message input; the mute flags are only logged.
     */
    public void onBtn0Clicked(View view) {
        log.info("onBtn0Clicked " + view + " " + mVideoMuted + " " + mAudioMuted);

        showMessageEditContainer();
    }

    public void onClick(View v) {

    }

    /**
     * Swaps the bottom actions for the message input and attaches a fresh editor listener each
     * time. Either the IME send action or an Enter key-down sends the text; empty text is not
     * sent, and false is returned so the editor keeps its default handling.
     */
    private void showMessageEditContainer() {
        findViewById(R.id.bottom_action_container).setVisibility(View.GONE);
        findViewById(R.id.bottom_action_end_call).setVisibility(View.GONE);
        findViewById(R.id.msg_input_container).setVisibility(View.VISIBLE);
        EditText edit = (EditText) findViewById(R.id.msg_content);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean sent = false;

                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String msgStr = v.getText().toString();
                    if (!TextUtils.isEmpty(msgStr)) {
                        sendChannelMsg(msgStr);
                        v.setText("");
                        // The sender is the local uid from config(), used as both the id and the
                        // display name.
                        Message msg = new Message(Message.MSG_TYPE_TEXT, new User(config().mUid, String.valueOf(config().mUid)), msgStr);
                        notifyMessageChanged(msg);
                        sent = true;
                    }
                }

                return sent;
            }
        });

        openIME(edit);
    }

    /**
     * One button with two jobs: it switches speaker and earpiece while video is muted, and
     * switches camera otherwise.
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
     * Flips uiCtrl's lock flag and sets the icon to match; PopAdapter's
     * ACTION_AUTO_SWITCH_VIDEO_TOGGLE flips the same flag.
     */
    public void onLockEnlargeClicked(View view) {
        uiCtrl.mLockEnlarge = !uiCtrl.mLockEnlarge;
        mHolder.setImageResource(R.id.btn_lock_enlarge,
                uiCtrl.mLockEnlarge ? R.drawable.vchat_meeting_lock_selected : R.drawable.vchat_meeting_lock);
    }

    /**
     * Earpiece on means speakerphone off; the blue tint marks speaker mode on the shared button.
     */
    private void onSwitchSpeakerClicked() {
        RtcEngine rtcEngine = rtcEngine();
        mEarpiece = !mEarpiece;
        rtcEngine.setEnableSpeakerphone(!mEarpiece);

        ImageView iv = (ImageView) findViewById(R.id.customized_function_id);
        if (mEarpiece) {
            iv.clearColorFilter();
        } else {
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Unregisters the headset listeners and detaches from the video manager unless hasHangUp is
     * set.
     */
    @Override
    protected void deInitUIandEvent() {
        optionalDestroy();
        if (!hasHangUp) {
            AgoraVChatManager.getInstance().getVideoManager().act = null;
        }
    }

    /**
     * Leaving the channel is delegated to the manager.
     */
    private void doLeaveChannel() {
        AgoraVChatManager.getInstance().doLeaveChannel();
    }

    /**
     * Role 1 gets a dialog to choose between endMeeting and leaving; everyone else leaves at once,
     * which reports the leave and ends the call.
     */
    public void onEndCallClicked(View view) {
        if (vChatManager.meetingInfo.currentUserRole == 1) {
            showEndDialog();
        } else {
            quitCall(true);
            AgoraVChatManager.getInstance().endCall();
        }
    }

    /**
     * Positive runs endMeeting, neutral leaves the same way a non-owner does, and negative only
     * closes the dialog.
     */
    private void showEndDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        endMeeting();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        quitCall(true);
                        AgoraVChatManager.getInstance().endCall();
                        break;
                    default:
                        break;
                }

            }
        };
        new AlertDialog.Builder(mThis)
                .setTitle("是否结束会议")
                .setPositiveButton("结束会议", onClickListener)
                .setNegativeButton("取消", null)
                .setNeutralButton("离开会议", onClickListener)
                .show();
    }

    private void endMeeting() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                sendStreamMsg("5://" + vChatManager.curRoomId);
                quitCall(true);
                AgoraVChatManager.getInstance().endCall();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2End() + vChatManager.meetingInfo.id, listenerV2);

        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);

    }


    /**
     * Passes false, so no leave request is sent and hasHangUp stays unset.
     */
    public void onHideClicked(View view) {
        quitCall(false);
    }

    /**
     * hasHangUp makes sure the leave request goes out at most once however often this is called
     * with true; the screen finishes in every case.
     */
    @Override
    public void quitCall(boolean hang) {
        if (hang && !hasHangUp) {
            hasHangUp = true;
            DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2Leave() + vChatManager.meetingInfo.id + "/" + ImUtils.getLoginUserId(), null);
            VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
        }
        finish();
    }

    /**
     * Sends plain text to the manager's current IM group.
     */
    private void sendTextMessage(String content) {
        ImRequestManager.sendText(content, AgoraVChatManager.getInstance().curGroupId, null);
    }


    /**
     * The view's tag records whether pre-processing is on: a true tag turns it off and clears the
     * tint, and anything else turns it on and tints the icon. The processor is created on the
     * first click.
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
            iv.setTag(true);
            iv.setColorFilter(getResources().getColor(R.color.agora_blue), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Routes audio to the earpiece with a headset and to the speaker without one, then resets the
     * shared button to an untinted camera-switch icon.
     */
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

    /**
     * With a headset the shared button is disabled and untinted while audio stays on the earpiece;
     * without one the speaker is on and the button is tinted blue.
     */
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

    public void onAddClicked(View v) {
        showOwnerMenu();
    }

    public void onClickCloseDoc(View view) {
        hideDoc();
    }

    public void onClickShowDoc(View view) {
        showDoc(false);
    }

    public void onClickReply(View view) {
        etChat.requestFocus();
        mInputMethodManager.showSoftInput(etChat, InputMethodManager.SHOW_FORCED);
    }

    /**
     * handleHappyState also calls this with a null view; nothing happens while wwHappyInfo is
     * null.
     */
    public void onClickGoWwHappy(View view) {
        if (vChatManager.wwHappyInfo != null) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
        }
    }

    public void onClickDocCover(View view) {
        maxDoc();
    }

    public void onSilenceClicked(View v) {
        showVoicePop();
    }


    /**
     * A null view falls back to the speaker button; selected means the speaker is on.
     */
    private void refreshSilence(View v) {
        if (v == null) {
            v = findViewById(R.id.qav_bottombar_speaker);
        }
        v.setSelected(!mSilence);
        if (mSilence) {
            ToastUtil.showToast(mThis, "扬声器已关闭");
        } else {
            ToastUtil.showToast(mThis, "扬声器已开启");
        }
    }

    /**
     * Audience members are promoted to broadcaster before they send audio or video, and the
     * current audio mute is applied again after the role change.
     */
    private void ensureBroadcastMode() {
        RtcEngine rtcEngine = rtcEngine();
        if (AgoraVChatManager.getInstance().isAudience) {
            rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER, null);
            rtcEngine.muteLocalAudioStream(mAudioMuted);
        }
    }

    /**
     * The flag, button, saved preference and toast change only when the engine returns 0 for the
     * mute call; on any other result nothing is updated.
     */
    public void onVoiceMuteClicked(View v) {
        RtcEngine rtcEngine = rtcEngine();
        ensureBroadcastMode();
        int res = rtcEngine.muteLocalAudioStream(!mAudioMuted);
        if (res == 0) {
            mAudioMuted = !mAudioMuted;
            if (v != null)
                v.setSelected(mAudioMuted);

            AgoraVideoSpUtils.saveAudioMute(mAudioMuted);
            if (mAudioMuted) {
                ToastUtil.showToast(mThis, "麦克风已关闭");
            } else {
                ToastUtil.showToast(mThis, "麦克风已开启");
            }
        }
    }

    public void onVideoChatClick(View v) {
        showCameraPop();
    }

    public void onClickSeeNew(View view) {
        scrollToBottom();
    }

    public void onClickSeeReplyMe(View view) {
        mHolder.setVisible(R.id.layout_reply_me, true);
    }

    /**
     * Acts only when the local user is in the manager's list. A surface collected from the
     * SoftReference is recreated first, and unmuting checks the camera permission. Then the flag
     * flips, and the engine, button, preference and user record are updated before the layout is
     * redrawn.
     */
    public void toggleCamera(View v) {
        ensureBroadcastMode();
        AgoraVideoManager videoManager = AgoraVChatManager.getInstance().getVideoManager();
        if (videoManager.mUsers.size() != 0) {
            UserStatusData data = videoManager.getUserData(ImUtils.getLoginUserId());
            if (data != null) {
                // mView is a SoftReference, so the surface may have been collected and come back
                // null.
                SurfaceView surface = data.mView.get();
                if (surface == null) {
                    surface = initLocalSurface();
                    data.mView = new SoftReference<>(surface);
                }
                RtcEngine rtcEngine = rtcEngine();
                if (mVideoMuted) {
                    // The permission is checked only on the way from muted to unmuted, because
                    // only then will the camera start.
                    checkSelfPermission(Manifest.permission.CAMERA, 3);
                }
                mVideoMuted = !mVideoMuted;
                rtcEngine.muteLocalVideoStream(mVideoMuted);
                if (v != null) {
                    v.setSelected(!mVideoMuted);
                }
                AgoraVideoSpUtils.saveVideoMute(mVideoMuted);
                data.mVideoMute = mVideoMuted;
                uiCtrl.layoutVideoView();
            }

        }
    }

    /**
     * The clicked view becomes the popup's anchor, so each video button gets its popup above
     * itself.
     */
    public void onClickVideo(View v) {
        showVideoPop(v.getId());

    }

    /**
     * Toggles the message overlay and sets the icon from the old state: hiding shows the off icon.
     */
    public void onClickToggleBarrage(View v) {
        boolean vis = mHolder.getView(R.id.layout_msg).getVisibility() == View.VISIBLE;
        mHolder.setVisible(R.id.layout_msg, !vis);
        ((ImageView) v).setImageResource(vis ? R.drawable.vmeeting_barrage_off : R.drawable.vmeeting_barrage_on);
    }

    /**
     * Stores the user's choice and copies it into uiCtrl.mHideList. MSG_HIDE_MENU may later set
     * mHideList true by itself, while dispatchTouchEvent clears it only when mHideSmall is false.
     */
    public void onHideListClick(View v) {
        mHideSmall = !mHideSmall;
        if (v != null)
            v.setSelected(mHideSmall);
        uiCtrl.mHideList = mHideSmall;
        uiCtrl.layoutVideoView();
        ToastUtil.showToast(mThis, mHideSmall ? "画中画已关闭" : "画中画已开启");
    }

    public void onClickHideThis(View view) {
        view.setVisibility(View.GONE);
    }

    private void startDoc(String url) {
        String syn = String.valueOf(new Random().nextInt(10000) + 1);
        String time = TimeUtils.gg_format.format(new Date());
        try {
            String encode = new DocDESEncrypt().encode(time);
            final VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
            docInfo.sendUserId = ImUtils.getLoginUserId();
            docInfo.managerUrl = "http://ow365.cn/?i=YOUR_OW365_ID&syn=" + syn + "&synctl=" + encode + "&furl=" + url;
            docInfo.clientUrl = "http://ow365.cn/?i=YOUR_OW365_ID&syn=" + syn + "&furl=" + url;
            mDialog.show();
            SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String bean) {
                    vChatManager.docInfo = docInfo;
                    sendStreamMsg("6://");
                    showDoc();
                }

                @Override
                public void onError(String error) {
                    ToastUtil.showToast(mThis, error);
                }

                @Override
                public void onDone() {
                    mDialog.dismiss();
                }
            };

            saveState(docInfo, vChatManager.wwHappyInfo, listenerV2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * saveState writes both fields each time, so the current wwHappyInfo is passed along while the
     * document is cleared.
     */
    private void endDoc() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                vChatManager.docInfo = null;
                sendStreamMsg("6://");
                hideDoc();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(null, vChatManager.wwHappyInfo, listenerV2);
    }

    private void startWwHappy(String punchingActlId) {
        final VMeetingOwnerState.VMeetingHappyInfo happyInfo = new VMeetingOwnerState.VMeetingHappyInfo();
        happyInfo.sendUserId = ImUtils.getLoginUserId();
        happyInfo.punchingActId = punchingActlId;
        mDialog.show();

        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                vChatManager.wwHappyInfo = happyInfo;
                sendStreamMsg("6://");

                AgoraVideoSdk.getInstance().agoraVideoSdkListener.openWeekHappy(vChatManager.wwHappyInfo.punchingActId);
                refreshWwHappy();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(vChatManager.docInfo, happyInfo, listenerV2);
    }

    private void endWwHappy() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                vChatManager.wwHappyInfo = null;
                sendStreamMsg("6://");
                refreshWwHappy();
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, error);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        };

        saveState(vChatManager.docInfo, null, listenerV2);
    }

    /**
     * Three cases: with no shared document and meeting files present, the picker opens; with no
     * document and no files, a fixed URL is shared; with a document active, sharing ends.
     */
    public void onClickOwnerDoc(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        ArrayList<VMeetingInfoVO.VMeetingDocument> docs = vChatManager.meetingInfo.shareFiles;
        if (vChatManager.docInfo == null && docs != null && !docs.isEmpty()) {
            // the meeting's own documents: the one picked comes back under REQ_CODE_DOC
            startActivityForResult(new Intent(mThis, VMeetingDocListActivity.class), REQ_CODE_DOC);
        } else if (vChatManager.docInfo == null) {
            startDoc("http://docs.example/test.pptx");
        } else {
            endDoc();
        }
    }

    /**
     * Starting goes through the SDK chooser; startWwHappy itself runs from a VChatRelativeEvent
     * with type 1.
     */
    public void onClickOwnerHappy(View v) {
        mHolder.setVisible(R.id.layout_owner_menu, false);
        if (vChatManager.wwHappyInfo == null) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, REQ_CODE_WEEK_HAPPY);
        } else {
            endWwHappy();
        }
    }

    /**
     * Only logs the host count.
     */
    private void requestRemoteStreamType(final int currentHostCount) {
        log.debug("requestRemoteStreamType " + currentHostCount);
    }

    /**
     * The first extra argument must be an Integer when present, since it is cast to int. Routing
     * is reapplied through headsetPlugged and the state is stored for resetCamera and
     * resetEarpiece.
     */
    @Override
    public void notifyHeadsetPlugged(final boolean plugged, Object... objects) {
        log.info("notifyHeadsetPlugged " + plugged + " " + objects);

        if (objects != null && objects.length > 0) {
            int type = (int) objects[0];
            if (type == 2) {
            }
        }
        headsetPlugged(plugged);

        mWithHeadset = plugged;
    }

    public static AgoraVChatTestLiveActivity getInstance() {
        return instance;
    }


    /**
     * A picked document comes back as a serializable VMeetingDocument under EXTRA_RETURN_RESULT,
     * and its url starts sharing; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_DOC && resultCode == RESULT_OK) {
            startDoc(((VMeetingInfoVO.VMeetingDocument) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT)).url);
        }
    }

    @Override
    public void refreshInviteList() {

    }

    /**
     * Removes any pending tick before posting the next one, so calls from onResume and the handler
     * never stack. A start time of 0 shows 00:00 but keeps ticking.
     */
    private void updateTime() {
        mHandler.removeMessages(MSG_WHAT_UPDATE_TIME);
        long startTime = AgoraVChatManager.getInstance().startTime;
        if (startTime == 0) {
            mTimeText.setText("00:00");
        } else {
            int min, sec, hour;
            int all = (int) ((System.currentTimeMillis() - startTime) / 1000);
            min = all / 60 % 60;
            sec = all % 60;
            hour = all / 3600;
            // Elapsed seconds become h:mm:ss; for example 3725 s gives hour 1, min 62 % 60 = 2 and
            // sec 5, shown as 1:02:05.
            String str = String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, sec);
            mTimeText.setText(str);
        }
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_TIME, 1000);
    }

    /**
     * Shows the listener count and syncs document and activity state from meetingData. A missing
     * meetingData is replaced by an empty one, so both are cleared locally. Errors use
     * SimpleResultListenerV2's own handling.
     */
    @Override
    public void fetchState() {
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                VMeetingState state = JSON.parseObject(bean, VMeetingState.class);
                mHolder.setText(R.id.tv_audience_num, state.joinNumber + "名听众");
                if (state.meetingData == null) {
                    state.meetingData = new VMeetingOwnerState();
                }
                handleDocState(state.meetingData.shareFile);
                handleHappyState(state.meetingData.sendPunchingMusic);
            }
        };

        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET, VChatUrls.meetingV2FetchState() + vChatManager.meetingInfo.id, listenerV2);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    /**
     * A missing document or clientUrl clears and hides it, and a different clientUrl replaces and
     * reloads it. The same URL does nothing, so the five-second poll does not reload the WebView.
     */
    private void handleDocState(VMeetingOwnerState.VMeetingDocInfo docInfo) {
        String oldDoc = null;
        if (vChatManager.docInfo != null) {
            oldDoc = vChatManager.docInfo.clientUrl;
        }

        if (docInfo == null || docInfo.clientUrl == null) {
            vChatManager.docInfo = null;
            hideDoc();
        } else {
            if (!TextUtils.equals(docInfo.clientUrl, oldDoc)) {
                vChatManager.docInfo = docInfo;
                showDoc();
            }
        }
    }

    /**
     * A new punchingActId opens the activity once through onClickGoWwHappy; a missing one clears
     * it, and the button is refreshed in every case.
     */
    private void handleHappyState(VMeetingOwnerState.VMeetingHappyInfo happyInfo) {
        String oldId = null;
        if (vChatManager.wwHappyInfo != null) {
            oldId = vChatManager.wwHappyInfo.punchingActId;
        }

        if (happyInfo == null || happyInfo.punchingActId == null) {
            vChatManager.wwHappyInfo = null;
        } else {
            if (!happyInfo.punchingActId.equals(oldId)) {
                vChatManager.wwHappyInfo = happyInfo;
                onClickGoWwHappy(null);
            }
        }
        refreshWwHappy();
    }

    /**
     * event handler
     */

    public void onEventMainThread(AgoraVChatManager.AgoraVLayoutEvent ev) {
    }


    public void onEventMainThread(AgoraVChatManager.AgoraVUserEmptyEvent ev) {
    }

    /**
     * Type 1 carries the id of the chosen activity, which is then saved and shared.
     */
    public void onEventMainThread(VChatRelativeEvent e) {
        if (e.type == 1) {
            startWwHappy(e.id);
        }
    }

    /**
     * Fired when the last message is shown, so the see-new badge and its count are reset.
     */
    public void onEventMainThread(VMeetingMsgAdapter.ShowLastEvent e) {
        hideSeeNew();
    }

    /**
     * Only chat_new_message notices for live_video are handled. A message notice polls at once
     * when its bizId matches this meeting.
     */
    public void onEventMainThread(SocketNotifyEvent e) {
        if (e.params != null) {
            String bizType = (String) e.params.get("bizType");
            String businessType = (String) e.params.get("businessType");
            String action = (String) e.params.get("action");

            if ("chat_new_message".equals(bizType) && "live_video".equals(businessType)) {
                String bizId = (String) e.params.get("bizId");
                if ("message".equals(action)) {
                    if (TextUtils.equals(bizId, vChatManager.meetingInfo.id)) {
                        mPolling.pollImmediately();
                    }
                } else if ("praise".equals(action)) {
                    // count must be an Integer in params. The pending sent total is subtracted to
                    // leave other people's praise, drawn at most 100 at a time. Example: sent 3
                    // and echo 7 gives realCount 4, and mSentPraiseCount becomes 3 - 7 = -4,
                    // clamped to 0.
                    int count = (int) e.params.get("count");
                    int realCount = count - mSentPraiseCount;
                    mSentPraiseCount -= count;
                    if (mSentPraiseCount < 0) {
                        mSentPraiseCount = 0;
                    }
                    if (realCount > 100) {
                        realCount = 100;
                    }
                    praiseView.addItem(realCount, false);
                }
            }

        }
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVInviteChangeEvent ev) {
        refreshInviteList();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVUserRemoveEvent ev) {
        uiCtrl.layoutVideoView();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVUserChangeEvent ev) {
        uiCtrl.layoutVideoView();
    }

    public void onEventMainThread(AgoraVChatManager.AgoraVNetChangeEvent ev) {
        refreshNetState();
    }

    /**
     * When offline or with a network state above 3, the warning stays visible and its pending hide
     * is cancelled. Otherwise a connected text is shown and hidden after three seconds.
     */
    @Override
    public void refreshNetState() {
        ViewHolder holder = ViewHolder.get(mThis, vRoot);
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
     * The dialog is built once and reused for later camera errors.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVCameraErrEvent e) {
        if (mCamErrDialog == null) {
            CustomDialog.CustomClickEvent event = new CustomDialog.CustomClickEvent() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.dismiss();
                }

                @Override
                public void onDismiss(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            };
            String message = "无法获取摄像头数据，请再次尝试";
            mCamErrDialog = new CustomDialog.Builder(mThis, event)
                    .setTitle("摄像头启动失败").setMessage(message).setPositive("确定")
                    .create();
        }

        // The dialog appears only when the camera permission is granted; with it denied, this
        // event shows nothing.
        if (PermissionChecker.checkSelfPermission(AgoraVChatTestLiveActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            mCamErrDialog.show();
        }
    }


    /**
     * Only the flag and the speaker button change here; the engine's speakerphone state is not
     * touched.
     */
    public void onEventMainThread(AgoraVChatManager.AgoraVSilenceChangeEvent e) {
        mSilence = e.silence;
        refreshSilence(null);
    }

    public void onEventMainThread(CommonUserUpdate commonUserUpdate) {
        uiCtrl.refreshUserInfo(commonUserUpdate.user);
    }

    /**
     * Every touch down clears chat focus, cancels the pending auto-hide and shows the panel, and
     * brings back the small video list unless the user hid it. Touch up re-arms the five-second
     * hide, and the event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewHolder holder = ViewHolder.get(this, vRoot);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            etChat.clearFocus();
            mHandler.removeMessages(MSG_HIDE_MENU);
            holder.setVisible(R.id.layout_panel, true);
            if (!mHideSmall) {
                uiCtrl.mHideList = false;
                uiCtrl.layoutVideoView();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets hasHangUp without sending the leave request; deInitUIandEvent then keeps the manager's
     * act reference, and any later quitCall(true) sends nothing.
     */
    @Override
    public void onBackPressed() {
        hasHangUp = true;
        super.onBackPressed();
    }

    /**
     * A stored profile of 0 falls back to index 50; any other value is used as is.
     */
    @Override
    protected int getVideoProfileIndex() {
        return vChatManager.meetingInfo.agoraRtcVideoProfile == 0 ? 50 : vChatManager.meetingInfo.agoraRtcVideoProfile;
    }

    public void refreshTotalBit(String totalBit) {
        mHolder.setText(R.id.tv_total_bit, totalBit);
    }

    /**
     * The command stream id is kept on the manager singleton, not on this activity. A value of 0
     * or below triggers creation, and a failed creation stays non-positive.
     */
    private void ensureStreamId() {
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        if (man.streamId <= 0) {
            man.streamId = rtcEngine().createDataStream(true, true);
        }
    }

    /**
     * Returns true only when the engine accepts the UTF-8 bytes with result 0. A missing stream or
     * a send error shows a toast and returns false.
     */
    private boolean sendStreamMsg(String msg) {
        boolean sent = false;
        ensureStreamId();
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        if (man.streamId <= 0) {
            ToastUtil.showToast(mThis, "创建通道失败");
        } else {
            try {
                int err = rtcEngine().sendStreamMessage(man.streamId, msg.getBytes("UTF-8"));
                if (err == 0) {
                    sent = true;
                } else {
                    ToastUtil.showToast(mThis, "发送指令失败");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                ToastUtil.showToast(mThis, "发送指令失败");
            }
        }
        return sent;
    }

    /**
     * Reloads the page every time.
     */
    @Override
    public void showDoc() {
        showDoc(false);
    }

    /**
     * The page is the managerUrl for the master and the clientUrl for everyone else. noReload
     * shows the panel without loading again, and the show button follows docInfo either way.
     */
    public void showDoc(boolean noReload) {
        refreshDocState();
        if (vChatManager.docInfo != null) {
            mHolder.setVisible(R.id.layout_doc, true);
            String url = vChatManager.isMaster() ? vChatManager.docInfo.managerUrl : vChatManager.docInfo.clientUrl;
            if (!noReload) {
                vWeb.loadUrl(url);
            }
        }
    }

    @Override
    public void hideDoc() {
        mHolder.setVisible(R.id.layout_doc, false);
        refreshDocState();
    }

    private void refreshDocState() {
        mHolder.setVisible(R.id.btn_show_doc, vChatManager.docInfo != null);
    }

    @Override
    public void refreshWwHappy() {
        mHolder.setVisible(R.id.btn_show_ww_happy, vChatManager.wwHappyInfo != null);
    }

    /**
     * Shrinks the document panel to the fixed ppt dimensions, hides the close button and shows the
     * cover, whose click calls maxDoc.
     */
    public void miniDoc() {
        View docView = mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) docView.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_margin_bottom);
        params.width = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.vchat_ppt_height);
        docView.requestLayout();
        mHolder.setVisible(R.id.btn_close_doc, false);
        mHolder.setVisible(R.id.layout_doc_cover, true);
    }

    /**
     * Restores the full-screen panel with the close button and removes the cover, undoing miniDoc.
     */
    public void maxDoc() {
        View docView = mHolder.getView(R.id.layout_doc);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) docView.getLayoutParams();
        params.bottomMargin = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        docView.requestLayout();
        mHolder.setVisible(R.id.btn_close_doc, true);
        mHolder.setVisible(R.id.layout_doc_cover, false);
    }

    /**
     * Labels follow whether each share is active, so the same two buttons either start or end it.
     */
    private void showOwnerMenu() {
        mHolder.setVisible(R.id.layout_owner_menu, true);
        mHolder.setText(R.id.btn_owner_doc,
                vChatManager.docInfo == null ? "开启文档共享" : "结束文档共享");
        mHolder.setText(R.id.btn_owner_wwhappy,
                vChatManager.wwHappyInfo == null ? "开启冲顶乐" : "结束冲顶乐");
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == 1) {
            String syn = String.valueOf(new Random().nextInt(10000) + 1);
            String time = TimeUtils.gg_format.format(new Date());
            try {
                String encode = new DocDESEncrypt().encode(time);
                VMeetingOwnerState.VMeetingDocInfo docInfo = new VMeetingOwnerState.VMeetingDocInfo();
                docInfo.sendUserId = ImUtils.getLoginUserId();
                docInfo.managerUrl = "http://ow365.cn/?i=YOUR_OW365_ID&syn=" + syn + "&synctl=" + encode + "&furl=http://docs.example/test.pptx";
                docInfo.clientUrl = "http://ow365.cn/?i=YOUR_OW365_ID&syn=" + syn + "&furl=http://docs.example/test.pptx";
                vChatManager.docInfo = docInfo;
                sendStreamMsg("1://" + "http://ow365.cn/?i=YOUR_OW365_ID&syn=" + syn + "&furl=http://docs.example/test.pptx");
                showDoc();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getItemId() == 2) {
            hideDoc();
            AgoraVChatManager.getInstance().docInfo = null;
            if (AgoraVChatManager.getInstance().isMaster()) {
                sendStreamMsg("2://");
            }
        } else if (item.getItemId() == 3) {
            AgoraVideoSdk.getInstance().agoraVideoSdkListener.chooseWeekHappy(mThis, REQ_CODE_WEEK_HAPPY);
        } else if (item.getItemId() == 4) {
            AgoraVChatManager.getInstance().wwHappyInfo = null;
            if (AgoraVChatManager.getInstance().isMaster()) {
                sendStreamMsg("4://");
            }
            refreshWwHappy();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Posts meetingData with the room number and both the document and the activity info. Each
     * call writes both fields, so callers pass the current value of the one they are not changing.
     */
    public void saveState(VMeetingOwnerState.VMeetingDocInfo docInfo, VMeetingOwnerState.VMeetingHappyInfo happyInfo, SimpleResultListenerV2 listenerV2) {
        HashMap<String, Object> reqParam = new HashMap<>();
        reqParam.put("meetingId", vChatManager.meetingInfo.id);
        VMeetingOwnerState state = new VMeetingOwnerState();
        state.num = String.valueOf(vChatManager.curRoomId);
        state.shareFile = docInfo;
        state.sendPunchingMusic = happyInfo;
        reqParam.put("meetingData", state);

        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST, VChatUrls.meetingV2SaveState(), listenerV2);
        req.setJsonObject(reqParam);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    /**
     * Item texts name the action to be taken, worded from the current mute and silence flags.
     */
    private void showVoicePop() {
        List<PopItem> items = new ArrayList<>();
        items.add(new PopItem(ACTION_MIC_TOGGLE, mAudioMuted ? "关闭静音" : "开启静音"));
        items.add(new PopItem(ACTION_SILENCE_TOGGLE, mSilence ? "打开扬声器" : "关闭扬声器"));
        showPop(R.id.qav_bottombar_speaker, items);
    }

    private void showCameraPop() {
        List<PopItem> items = new ArrayList<>();
        items.add(new PopItem(ACTION_CAMERA_TOGGLE, mVideoMuted ? "打开摄像头" : "关闭摄像头"));
        items.add(new PopItem(ACTION_CAMERA_SWITCH, "切换摄像头"));
        showPop(R.id.qav_bottombar_camera, items);
    }

    private void showVideoPop(int id) {
        List<PopItem> items = new ArrayList<>();
        items.add(new PopItem(ACTION_SMALL_VIDEO_TOGGLE, mHideSmall ? "打开画中画" : "关闭画中画"));
        items.add(new PopItem(ACTION_AUTO_SWITCH_VIDEO_TOGGLE, uiCtrl.mLockEnlarge ? "打开自动切换" : "关闭自动切换"));
        showPop(id, items);
    }

    /**
     * A transparent background with outside-touchable and focusable set lets a tap outside close
     * the popup; the list appears above the anchor, centred on it.
     */
    private void showPop(int anchor, List<PopItem> itemList) {
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(R.layout.vmeeting_pop, null);
        final RelativePopupWindow pop = new RelativePopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        ListView lv = (ListView) content.findViewById(R.id.list_view);
        PopAdapter adapter = new PopAdapter(mThis, pop);
        adapter.update(itemList);
        lv.setAdapter(adapter);

        pop.showOnAnchor(mHolder.getView(anchor), RelativePopupWindow.VerticalPosition.ABOVE, RelativePopupWindow.HorizontalPosition.CENTER);
    }

    /**
     * Posts a live_video chat message for this meeting, with a sourceMsg holding mReplyTarget's id
     * when replying. Success clears the input, hint, focus and reply target and polls at once so
     * the message shows; failure keeps the text.
     */
    public void sendMsg(String content) {
        final VMeetingMsg param = new VMeetingMsg();
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                etChat.setText(null);
                mPolling.pollImmediately();
                mReplyTarget = null;
                etChat.setHint(null);
                etChat.clearFocus();
                ToastUtil.showToast(mThis, "发送成功");
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(mThis, "发送失败" + error);
            }

        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.POST, VChatUrls.chatSendMsg(), listenerV2);
        param.bizId = vChatManager.meetingInfo.id;
        param.bizType = "live_video";
        VMeetingMsg.VMeetingMsgContent pContent = new VMeetingMsg.VMeetingMsgContent();
        pContent.text = content;
        param.content = pContent;
        if (mReplyTarget != null) {
            pContent.sourceMsg = new VMeetingMsg.VMeetingReplySourceMsg();
            pContent.sourceMsg.msgId = mReplyTarget.id;
        }
        req.setJsonObject(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }

    /**
     * Selects the last row of the message list.
     */
    private void scrollToBottom() {
        lvMsg.setSelection(msgAdapter.getCount() - 1);
    }

    /**
     * Resets the unseen count together with hiding the badge, so the next batch counts from zero.
     */
    public void hideSeeNew() {
        mNewCount = 0;
        mHolder.setVisibility(R.id.layout_see_new, View.GONE);
    }

    /**
     * Lists messages that reply to the login user. A null sender becomes an empty user, so the
     * name is empty and the avatar falls back to the default. The quoted source shows its author's
     * name in orange before its text, both HTML-escaped.
     */
    private class ReplyAdapter extends CommonAdapterV2<VMeetingMsg> {

        public ReplyAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_reply_list, position);
            VMeetingMsg item = getItem(position);
            holder.setText(R.id.tv_content, "回复我:" + item.content.text);
            VMeetingMsg.VMeetingUser u = item.user;
            if (u == null) {
                u = new VMeetingMsg.VMeetingUser();
            }
            holder.setText(R.id.tv_name, u.name);
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            ImageLoader.getInstance().displayImage(ImageUtil.checkUrlForLoader(u.headPic, R.drawable.avatar_normal), ivHead);
            holder.setText(R.id.tv_time, TimeUtils.md_long_2_str(item.sendTime));
            String pre = "";
            if (item.content.sourceMsg != null) {
                String name = null;
                if (item.content.sourceMsg.user != null) {
                    name = item.content.sourceMsg.user.name;
                }
                // Appending a null name gives the text "null".
                pre += name;
                String content = String.format(Locale.CHINA, "<font color='#F5A623'>%s</font>%s",
                        TextUtils.htmlEncode(pre + ": "),
                        TextUtils.htmlEncode(String.valueOf(item.content.sourceMsg.text)));
                holder.setText(R.id.tv_source, Html.fromHtml(content));
            }

            return holder.getConvertView();
        }
    }

    /**
     * Builds one row per PopItem; each row's click dismisses the popup before running its action.
     */
    private class PopAdapter extends CommonAdapterV2<PopItem> {
        private PopupWindow pop;

        public PopAdapter(Context mContext, PopupWindow pop) {
            super(mContext);
            this.pop = pop;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.vmeeting_item_pop, position);
            final PopItem item = getItem(position);
            holder.setText(R.id.text_view, item.text);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SILENCE_TOGGLE flips mSilence and sets the engine speaker directly,
                    // without calling refreshSilence.
                    pop.dismiss();
                    switch (item.actionId) {
                        case ACTION_MIC_TOGGLE:
                            onVoiceMuteClicked(null);
                            break;
                        case ACTION_SILENCE_TOGGLE:
                            mSilence = !mSilence;
                            rtcEngine().setEnableSpeakerphone(!mSilence);
                            break;
                        case ACTION_CAMERA_TOGGLE:
                            toggleCamera(null);
                            break;
                        case ACTION_CAMERA_SWITCH:
                            rtcEngine().switchCamera();
                            break;
                        case ACTION_AUTO_SWITCH_VIDEO_TOGGLE:
                            uiCtrl.mLockEnlarge = !uiCtrl.mLockEnlarge;
                            break;
                        case ACTION_SMALL_VIDEO_TOGGLE:
                            onHideListClick(null);
                            break;
                    }
                }
            });
            return holder.getConvertView();
        }
    }

    /**
     * Action id and label for one popup row; the id must be one of the ACTION_ constants matched
     * in PopAdapter.
     */
    private static class PopItem {
        public int actionId;
        public String text;

        public PopItem(int actionId, String text) {
            this.actionId = actionId;
            this.text = text;
        }
    }

    /**
     * Static so the queue holds no strong reference to the activity; messages that arrive after it
     * is collected are dropped.
     */
    private static class MyHandler extends Handler {
        //WeakReference to the outer class's instance.
        WeakReference<AgoraVChatTestLiveActivity> mActivityWeakReference;

        public MyHandler(AgoraVChatTestLiveActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            AgoraVChatTestLiveActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                ViewHolder holder = ViewHolder.get(activity, activity.vRoot);
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_TIME:
                        activity.updateTime();
                        break;
                    case MSG_HIDE_STATE:
                        holder.setVisible(R.id.tv_net_state, false);
                        break;
                    // While the chat field has focus the hide waits another five seconds;
                    // otherwise the panel hides and the small video list collapses.
                    case MSG_HIDE_MENU:
                        if (activity.etChat.isFocused()) {
                            sendEmptyMessageDelayed(MSG_HIDE_MENU, 5000);
                        } else {
                            holder.setVisible(R.id.layout_panel, false);
                            if (!activity.uiCtrl.mHideList) {
                                activity.uiCtrl.mHideList = true;
                                activity.uiCtrl.layoutVideoView();
                            }
                        }
                        break;
                    // Re-posts itself every five seconds only while the screen is shown, so the
                    // loop stops after leaving and onResume starts it again.
                    case MSG_UPDATE_AUDIENCE_NUM:
                        if (activity.isCurrentShow) {
                            activity.fetchState();
                            sendEmptyMessageDelayed(MSG_UPDATE_AUDIENCE_NUM, 5000);
                        }

                        break;
                    // Sends the whole pending count, so one send covers every tap made since the
                    // last one.
                    case MSG_SEND_PRAISE:
                        long now = System.currentTimeMillis();
                        if (now - activity.praiseTs >= 500) {
                            activity.sendPraise(activity.mLocalPraiseCount);
                            activity.praiseTs = now;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Appends each message whose quoted source was written by the login user, then updates the
     * badge and list; a null list changes nothing. Every message must have non-null content. There
     * is no de-duplication, so a message passed twice is counted twice.
     */
    private void checkReplyMe(List<VMeetingMsg> msgList) {
        if (msgList != null) {
            for (VMeetingMsg msg : msgList) {
                VMeetingMsg.VMeetingReplySourceMsg sourceMsg = msg.content.sourceMsg;
                if (sourceMsg != null && sourceMsg.user != null && ImUtils.getLoginUserId().equals(sourceMsg.user.id)) {
                    mReplyMeList.add(msg);
                }
            }
            mHolder.setVisible(R.id.layout_see_reply_me, mReplyMeList.size() > 0);
            mHolder.setText(R.id.tv_reply_me_count, "收到" + mReplyMeList.size() + "条回复");
            mReplyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves count taps from pending to sent before the request goes out. Example: with 5 pending,
     * sendPraise(5) leaves 0 pending and adds 5 to sent; a failure restores both numbers.
     */
    public void sendPraise(final int count) {
        mSentPraiseCount += count;
        mLocalPraiseCount = mLocalPraiseCount - count;
        SimpleResultListenerV2 listenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String bean) {
                // The batch was removed when it was sent. Taps made while the request was in
                // flight stay in mLocalPraiseCount and are sent by the rescheduled message.
                if (isCurrentShow && mLocalPraiseCount > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 500);
                }
            }

            @Override
            public void onError(String error) {
                // On failure the batch no longer counts as sent, so a later echo is not discounted
                // for it. The taps return to mLocalPraiseCount, and the retry resends them.
                mSentPraiseCount -= count;
                mLocalPraiseCount += count;
                if (isCurrentShow) {
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 500);
                }
            }

        };
        DCommonRequestV2 req = new DCommonRequestV2(Request.Method.GET, VChatUrls.chatPraise(), listenerV2);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizType", "live_video");
        param.put("bizId", vChatManager.meetingInfo.id);
        param.put("count", String.valueOf(count));
        req.setParams(param);
        VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
    }
}
