/*
 * Connects call-engine events to the in-call user list and to the video activity. The handler
 * registered with the worker thread in the constructor receives engine callbacks and hands most of
 * its work to a main-looper Handler, so changes to the shared mUsers vector, the call manager
 * singleton and the activity's UI controller run on the main thread. Each participant is a
 * UserStatusData keyed by its numeric uid. An entry is created when the user joins or when the
 * first remote frame is decoded, and it is flagged offline or dropped when the engine reports the
 * user gone. destroy() unregisters the handler from the worker thread.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bellalia.agoravideo.util.EmptyRtcEngine;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.utils.ImUtils;

import de.greenrobot.event.EventBus;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.WorkerThread;
import io.agora.openvcall.ui.AgoraBaseActivity;
import io.agora.propeller.UserStatusData;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.Vector;

public class AgoraVideoManager {

    /**
     * Activity showing the call. It may be null, so each UI refresh below checks it before
     * touching uiCtrl or refreshing state.
     */
    public AgoraBaseActivity act;
    public int roomId;

    /**
     * Participants keyed by engine uid. onUserJoin and doRenderRemoteUi look up and insert while
     * holding this vector's lock, so each look-up-then-add runs as one unit.
     */
    public final Vector<UserStatusData> mUsers = new Vector<>();

    /**
     * Applied to the local audio stream on every successful first join. It is read inside a
     * runnable posted to the main looper.
     */
    private volatile boolean mAudioMuted = false;


    /**
     * Bound to the main looper of the SDK context. Engine callbacks post runnables here, so list
     * and UI changes happen on the main thread.
     */
    private Handler mHandler;

    /**
     * Added to the worker thread's event dispatcher in the constructor and removed in destroy().
     */
    private AGEventHandler mEventHandler = new AGEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            doRenderRemoteUi(uid);
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so a uid of -1 appears as
            // 4294967295.
            Logger.d("onJoinChannelSuccess", channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the join so the engine's local stream matches mAudioMuted.
                    // Setting meFirstJoined afterwards enables the no-network toast for later
                    // connection losses.
                    rtcEngine().muteLocalAudioStream(mAudioMuted);

                    AgoraVChatManager.getInstance().meFirstJoined = true;

                    setMeOnline(uid);
                }
            });
        }

        // Shared by first join and rejoin. It clears the manager's meOffLine flag and refreshes
        // the network indicator even when this uid has no entry, and it relayouts only when an
        // entry exists.
        private void setMeOnline(final int uid) {
            UserStatusData data = getUserData(uid);
            AgoraVChatManager.getInstance().meOffLine = false;

            if (act != null) {
                act.refreshNetState();
            }

            if (data != null) {
                data.offLine = false;
                if (act != null) {
                    act.uiCtrl.layoutVideoView();
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, final int uid, int elapsed) {
            // A rejoin neither re-applies the mute state nor sets meFirstJoined; it only marks the
            // local user online again.
            super.onRejoinChannelSuccess(channel, uid, elapsed);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setMeOnline(uid);
                }
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            doRemoveRemoteUi(uid);
        }

        @Override
        public void onUserJoin(final int uid, int elapsed) {
            super.onUserJoin(uid, elapsed);

            //取消铃音
            AgoraVChatManager.getInstance().stopRing();

            // The check is done only once: createState is reset to 0 here, so later joins skip the
            // speakerphone switch and the silence-change event.
            if (AgoraVChatManager.getInstance().createState == 2) {//被叫方收到对方进房，表示对方接通，正式进入通话
                AgoraVChatManager.getInstance().createState = 0;
                rtcEngine().setEnableSpeakerphone(true);
                EventBus.getDefault().post(new AgoraVChatManager.AgoraVSilenceChangeEvent(false));
            }

            // The entry is added right away, before the posted runnable, and without a view.
            // doRenderRemoteUi later gives the same entry a surface when the first frame decodes.
            synchronized (mUsers) {
                UserStatusData data = getUserData(uid);
                if (null == data) {
                    data = new UserStatusData(uid, null, Integer.valueOf(0), 0);
                    mUsers.add(data);
                }
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AgoraVChatManager man = AgoraVChatManager.getInstance();
                    // Pending invite-check and offline messages for this user are cancelled
                    // because the user is now in the channel.
                    man.removeMessages(AgoraVChatManager.MSG_CHECK_INVITE, man.getStrId(uid));
                    man.removeMessages(AgoraVChatManager.MSG_USER_OFFLINE, man.getStrId(uid));

                    String strId = man.getStrId(uid);

                    // A negative index means the manager does not list this user yet. The info
                    // comes from backUpMap first, then from the current group's stored record, and
                    // last from an entry built from the string id alone, so addUser always
                    // receives a non-null value.
                    int index = man.getUserIndex(strId);
                    if (index < 0) {
                        GroupInfo2Bean.Data.UserInfo u = man.backUpMap.get(strId);
                        if (u == null) {
                            ChatGroupPo po = new ChatGroupDao().queryForId(AgoraVChatManager.getInstance().curGroupId);
                            u = ImUtils.findUser(po, strId);
                        }
                        if (u == null) {
                            u = new GroupInfo2Bean.Data.UserInfo(strId, strId, null);
                        }
                        AgoraVChatManager.getInstance().addUser(u);
                    } else { //从邀请列表中移除
                        // A user already listed is taken off the invite list. The toast and the
                        // invite-list refresh happen only when removeInvite returns that user.
                        GroupInfo2Bean.Data.UserInfo u = man.removeInvite(AgoraVChatManager.getInstance().getStrId(uid), false);
                        if (u != null) {
                            ToastUtil.showToast(ImSdk.getInstance().context, u.name + " 加入视频聊天");
                            if (act != null) {
                                act.refreshInviteList();
                            }
                        }
                    }

                    // If the entry still exists, it is flagged online again, clearing any flag
                    // left by an earlier offline event.
                    UserStatusData data = getUserData(uid);
                    if (data != null) {
                        data.offLine = false;
                    }

                    if (act != null) {
                        act.uiCtrl.layoutVideoView();
                    }
                }
            });
        }

        @Override
        public void onExtraCallback(final int type, final Object... data) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doHandleExtraCallback(type, data);
                }
            });
        }
    };

    /**
     * Registration happens only if the SDK's worker thread already exists. If the worker is null
     * here, this manager gets no engine events, even if a worker exists later.
     */
    public AgoraVideoManager(int roomId) {
        this.roomId = roomId;
        mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
        WorkerThread worker = AgoraVideoSdk.getInstance().getWorkerThread();
        if (worker != null) {
            worker.eventHandler().addEventHandler(mEventHandler);
        }
    }

    /**
     * Scans the whole list under its lock and returns the first entry with the uid, or null.
     */
    public UserStatusData getUserData(int uid) {
        synchronized (mUsers) {
            for (UserStatusData userStatusData : mUsers) {
                if (uid == userStatusData.mUid) {
                    return userStatusData;
                }
            }
        }
        return null;
    }

    /**
     * Maps the string id to an int uid through the call manager. A null or empty id returns null
     * without a lookup.
     */
    public UserStatusData getUserData(String userId) {
        return TextUtils.isEmpty(userId) ? null : getUserData(AgoraVChatManager.getInstance().getIntId(userId));
    }

    /**
     * Returns the position of the uid in mUsers, or -1 when it is absent.
     */
    public int getUserIndex(int uid) {
        for (int i = 0; i < mUsers.size(); i++) {
            UserStatusData user = mUsers.get(i);
            if (uid == user.mUid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends without checking for an existing entry for the uid, so the caller must make sure the
     * uid is not already present. The view is held only through a SoftReference.
     */
    public UserStatusData addUser(int uid, SurfaceView view) {
        UserStatusData data = new UserStatusData(uid, new SoftReference<SurfaceView>(view), Integer.valueOf(0), 0);
        mUsers.add(data);
        return data;
    }

    /**
     * Three cases under the lock. With no entry, a renderer surface and a new entry are created.
     * If the entry's view reference is null or was cleared by the garbage collector, a fresh
     * surface replaces it. Otherwise the existing surface is reused. The surface is then bound to
     * the uid through setupRemoteVideo.
     */
    private void doRenderRemoteUi(final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SurfaceView surface;
                synchronized (mUsers) {
                    UserStatusData data = getUserData(uid);
                    if (data == null) {
                        surface = RtcEngine.CreateRendererView(ImSdk.getInstance().context);
                        data = new UserStatusData(uid, new SoftReference<SurfaceView>(surface), Integer.valueOf(0), 0);
                        mUsers.add(data);
                    } else if (data.mView == null || data.mView.get() == null) {
                        surface = RtcEngine.CreateRendererView(ImSdk.getInstance().context);
                        data.mView = new SoftReference<>(surface);
                    } else {
                        surface = data.mView.get();
                    }
                }

                // Clearing both flags keeps the remote surface from being placed above the window
                // or as a media overlay.
                surface.setZOrderOnTop(false);
                surface.setZOrderMediaOverlay(false);

                rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
                if (act != null) {
                    act.uiCtrl.layoutVideoView();
                }
            }
        });
    }

    /**
     * For a known uid, the entry is always flagged offline and the manager is notified. Only when
     * videoType is -1 is the user also removed from the manager and from mUsers. Unknown uids are
     * ignored.
     */
    private void doRemoveRemoteUi(final int uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserStatusData data = getUserData(uid);
                if (data != null) {
                    data.offLine = true;
                    AgoraVChatManager man = AgoraVChatManager.getInstance();
                    if (man.videoType == -1) {
                        man.removeUser(String.valueOf(uid), false);
                        mUsers.remove(data);
                    }
                    man.onUserOffline(man.getStrId(uid));
                    if (act != null) {
                        act.uiCtrl.layoutVideoView();
                    }
                }
            }
        });
    }

    /**
     * Each case casts the elements of data by position, so their order and types must match what
     * the dispatcher sends for that type. Otherwise a ClassCastException or an index error is
     * thrown.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        switch (type) {
            case AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG: // 数据流消息
                int uid = (int) data[0];
                // The payload bytes are decoded as UTF-8 text and passed to handleStreamMsg.
                byte[] content = (byte[]) data[1];
                try {
                    String msg = new String(content, "UTF-8");
                    handleStreamMsg(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED: // 视频开关状态
                if (act != null) {
                    int id = (int) data[0];
                    // The event's flag is stored as mVideoMute. The whole case is skipped when no
                    // activity is attached, whereas the audio case still records the mute state.
                    boolean canDraw = (boolean) data[1];
                    UserStatusData us = getUserData(id);
                    if (us != null) {
                        us.mVideoMute = canDraw;
                        act.uiCtrl.layoutVideoView();
                    }
                }
                break;
            case AGEventHandler.EVENT_TYPE_ON_USER_AUDIO_MUTED: // 音频开关状态
                int id = (int) data[0];
                boolean on = (boolean) data[1];
                UserStatusData us = getUserData(id);
                if (us != null) {
                    us.mAudioMute = on;
                    if (act != null) {
                        act.uiCtrl.layoutVideoView();
                        // The volume is reset to 0 together with an audio mute change, but only
                        // while an activity is attached, so the voice indicator redraws from zero.
                        us.mVolume = 0;
                        String userId = AgoraVChatManager.getInstance().getStrId(id);
                        if (userId != null && act != null) {
                            act.uiCtrl.refreshUserVoice(userId, us);
                        }
                    }
                }
                break;
            case AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS: // 音量提示
                // Example: a report holding only [uid 0] leaves at once, while [uid 0, uid 42]
                // updates uid 42 alone and then calls afterVoiceUpdate.
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                /**
                 * 空闲状态
                 */
                if (infos.length == 1 && infos[0].uid == 0) {
                    break;
                }

                /**
                 * 各个发言者的音量
                 */
                for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                    int peerUid = each.uid;
                    int peerVolume = each.volume;

                    /**
                     * 如果是本地返回，uid = 0
                     */
                    if (peerUid == 0)
                        continue;

                    // Volumes for uids that have no entry in mUsers are dropped.
                    UserStatusData us2 = getUserData(peerUid);
                    if (us2 != null) {
                        us2.mVolume = peerVolume;
                        String userId2 = AgoraVChatManager.getInstance().getStrId(peerUid);
                        if (userId2 != null && act != null) {
                            act.uiCtrl.refreshUserVoice(userId2, us2);
                        }
                    }
                }

                // Called once per report, after all the per-user refreshes.
                if (act != null) {
                    act.uiCtrl.afterVoiceUpdate();
                }
                break;
            case AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR: // 错误
                int where = (int) data[0];
                String errMsg = (String) data[1];
                // Only location 1003 is forwarded, as a camera error event. Other locations and
                // the message text are dropped.
                if (where == 1003) {
                    EventBus.getDefault().post(new AgoraVChatManager.AgoraVCameraErrEvent());
                }
                break;
            case AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_STATS: // 远端视频统计
                IRtcEngineEventHandler.RemoteVideoStats videoStats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                // Stats are stored only when the uid maps to a string id, an entry exists and an
                // activity is attached.
                String userId = AgoraVChatManager.getInstance().getStrId(videoStats.uid);

                if (userId != null && act != null) {
                    UserStatusData userStatusData = getUserData(videoStats.uid);
                    if (userStatusData != null) {
                        userStatusData.videoStats = videoStats;
                        act.uiCtrl.refreshUserVideoStatus(userId, userStatusData);
                    }
                }

                break;
            case AGEventHandler.EVENT_TYPE_ON_APP_ERROR: // 网络状态变化
                int subType = (int) data[0];
                switch (subType) {
                    case AGEventHandler.APP_ERROR_CONNECTION_LOST:
                        // Losing the connection flags the local user offline in the manager. The
                        // toast appears only after a first successful join, so a loss before
                        // joining shows no toast.
                        AgoraVChatManager.getInstance().meOffLine = true;
                        if (act != null) {
                            act.refreshNetState();
                        }
                        Context context = ImSdk.getInstance().context;
                        if (AgoraVChatManager.getInstance().meFirstJoined)
                            ToastUtil.showToast(context, context.getString(R.string.msg_no_network_connection));

                        //断网直接更新当前状态
                        int uid2 = AgoraVChatManager.getInstance().getIntId(ImUtils.getLoginUserId());
                        // The local entry is found by mapping the login user id to its int uid.
                        // Offline handling and relayout run only if that entry exists. Other
                        // subtypes fall through to the outer break.
                        UserStatusData data2 = getUserData(uid2);
                        if (data2 != null) {
                            data2.offLine = true;
                            AgoraVChatManager.getInstance().onUserOffline(ImUtils.getLoginUserId());
                            if (act != null) {
                                act.uiCtrl.layoutVideoView();
                            }
                        }
                        break;
                }
                break;
        }
    }

    private void handleStreamMsg(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String[] aim = msg.split("://", 2);
        if (aim.length == 0) {
            return;
        }
        if ("5".equals(aim[0])) {
            ToastUtil.showToast(ImSdk.getInstance().context, "会议已关闭");
            AgoraVChatManager.getInstance().passiveEndCall();
        } else if ("6".equals(aim[0])) {
            if (act != null) {
                act.fetchState();
            }
        }
    }

    /**
     * When the worker thread is missing, a new EmptyRtcEngine is returned on each call, so callers
     * never get null. Calls made on it do not reach the worker's engine.
     */
    public RtcEngine rtcEngine() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() == null) {
            Logger.e("startVideo", "video manager make empty");
            return new EmptyRtcEngine();
        }
        return AgoraVideoSdk.getInstance().getWorkerThread().getRtcEngine();
    }

    /**
     * Unregisters only while the worker exists. Runnables already posted to mHandler are not
     * removed and may still run afterwards.
     */
    public void destroy() {
        if (AgoraVideoSdk.getInstance().getWorkerThread() != null)
            AgoraVideoSdk.getInstance().getWorkerThread().eventHandler().removeEventHandler(mEventHandler);
    }
}
