/*
 * Keeps one process-wide state for the current video call: the room and group ids, the invited and
 * joined user lists, the mapping between app user ids and the video engine's numeric ids, and the
 * engine wrapper. Callers set the room with setRoomId and add invites and users as they arrive. A
 * main-thread handler later drops invitees who never joined within a minute, and users still
 * offline 110 seconds after onUserOffline. Changes are announced through the EventBus event
 * classes declared at the top. endCall or passiveEndCall notifies the other members, leaves the
 * channel and resets everything through clearRoom.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingOwnerState;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.common.media.SoundPlayer;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo;
import com.bellalia.imsdk.entity.VChatCallerCancelParam;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.entity.VChatRejectParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.utils.ImUtils;

import de.greenrobot.event.EventBus;

import io.agora.openvcall.model.WorkerThread;
import io.agora.propeller.UserStatusData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraVChatManager {
	/****事件***/
	public static class AgoraVInviteChangeEvent{}//邀请改变
	public static class AgoraVSilenceChangeEvent{
		public boolean silence;
		public AgoraVSilenceChangeEvent(boolean silence){
			this.silence = silence;
		}
	}
	public static class AgoraVLayoutEvent{}//布局改变
	public static class AgoraVUserChangeEvent{}//用户列表改变
	/**用户全部退出事件**/
	public static class AgoraVUserEmptyEvent{}
	/**视频结束事件**/
	public static class AgoraVEndEvent{
		public int roomId;
		public AgoraVEndEvent(int roomId){
			this.roomId = roomId;
		}
	}
	public static class AgoraVUserRemoveEvent{//用户移除 视频退出
		public String userId;
		public AgoraVUserRemoveEvent(String userId){
			this.userId = userId;
		}
	}
	public static class AgoraVNetChangeEvent{}//断网
	public static class AgoraVCameraErrEvent{}//摄像头错误
	
	/****任务***/
	public static final int MSG_CHECK_INVITE = 101;
	public static final int MSG_USER_OFFLINE = 102;
	

	/****基础***/
	private static AgoraVChatManager instance;
	/**
	 * Creates the instance lazily under the class lock. The sound player is built once, with the
	 * context that ImSdk holds at the first call.
	 */
	public static synchronized AgoraVChatManager getInstance(){
		if(instance == null){
			instance = new AgoraVChatManager();
			instance.mSoundPlayer = new SoundPlayer(ImSdk.getInstance().context, 0);
		}
		return instance;
	}
	public SoundPlayer mSoundPlayer;
	public String callerId ;//呼叫者
	public void setRoomId(int roomId){
		setRoomId(roomId, 0);
	}
	/**
	 * A non-zero room id requests voice-call audio focus and zero abandons it, which is how
	 * clearRoom releases focus. The listener ignores focus changes.
	 */
	public void setRoomId(int roomId, int videoType){
		curRoomId = roomId;
		this.videoType = videoType;
		AudioManager mAudioManager = (AudioManager) ImSdk.getInstance().context.getSystemService(Context.AUDIO_SERVICE);
		if(roomId!=0)
			mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
		else mAudioManager.abandonAudioFocus(audioFocusChangeListener);
	}
	public String curGroupId;//群组ID
	public int curRoomId;//房间ID
	public int videoType;//视频类型
	public int createState;//创建状态
	public boolean isAudience;//是否观众
	public int streamId;
	public VMeetingOwnerState.VMeetingDocInfo docInfo;
	public VMeetingOwnerState.VMeetingHappyInfo wwHappyInfo;
	public VMeetingInfoVO meetingInfo = new VMeetingInfoVO();
	/**
	 * Returns the manager to its idle state. Removing every handler message cancels pending invite
	 * and offline checks, so they cannot fire against a later room. The engine wrapper is
	 * destroyed and the floating window is hidden.
	 */
	public void clearRoom(){
		callerId = null;
		this.createState = 0;
		this.isAudience = false;
		this.streamId = 0;
		this.docInfo = null;
		this.wwHappyInfo = null;
		this.meetingInfo = new VMeetingInfoVO();
		stopRing();
		setRoomId(0);
		isInChat = false;
		MeetingStateUtils.setVideoMeetingState(6);
		allUserList.clear();
		myInviteList.clear();
		intIdMap.clear();
		backUpMap.clear();
		startTime = 0;
		mHandler.removeCallbacksAndMessages(null);
		meNetworkState = 0;
		meOffLine = false;
		meFirstJoined = false;
		if(videoManager != null){
			videoManager.destroy();
		}
		videoManager = null;
		VChatFloatService.startWork(ImSdk.getInstance().context, VChatFloatService.TYPE_HIDE);
	}
	public long startTime;//开始通话时间
	public boolean isInChat;//是否在聊天
	public ArrayList<UserInfo> myInviteList = new ArrayList<UserInfo>();//用户邀请列表
	public ArrayList<UserInfo> allUserList = new ArrayList<UserInfo>();//用户全部列表
	/**
	 * Holds every user ever added or updated, keyed by id. removeUser takes users out of
	 * allUserList but not out of this map, so users who left can still be looked up here.
	 */
	public HashMap<String, UserInfo> backUpMap = new HashMap<String, UserInfo>();//用户副本
	public void addUsers(Map<String, UserInfo> map, List<UserInfo> userList){
		for(UserInfo u : userList){
			map.put(u.id, u);
		}
	}
	public boolean isInInvite;//主动邀请时处于等待状态
	/**
	 * A new invitee is appended, and a one-minute check carrying its id is scheduled. An existing
	 * invite is replaced in place without a new timer. Either way the user is upserted into the
	 * user list, and no event is posted.
	 */
	public void addInvite(GroupInfo2Bean.Data.UserInfo u){
		int position = getInviteIndex(u.id);
		if(position<0){
			myInviteList.add(u);
			Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
			msg.obj = u.id;
			mHandler.sendMessageDelayed(msg, 60 * 1000);
		}else{
			myInviteList.set(position, u);
		}
		updateUser(u);
	}
	/**
	 * Posts the invite-change event even when every user was already invited. The whole set is
	 * then merged into the user list, where duplicates are skipped.
	 */
	public void addInviteList(HashSet<GroupInfo2Bean.Data.UserInfo> users){
		for(UserInfo u : users){
			if(getInviteIndex(u.id)<0){
				myInviteList.add(u);
				Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
				msg.obj = u.id;
				mHandler.sendMessageDelayed(msg, 60 * 1000);
			}
		}
		EventBus.getDefault().post(new AgoraVInviteChangeEvent());
		addUserList(users);
	}
	/**
	 * With checkUserFirst, users already in the call are not invited again, and the login user is
	 * never invited. The full set still reaches addUserList, which skips ids already present.
	 */
	public void addInviteList(HashSet<GroupInfo2Bean.Data.UserInfo> users, boolean checkUserFirst){
		for(UserInfo u : users){
			if(checkUserFirst && getUserIndex(u.id)>=0)continue;
			if(ImUtils.getLoginUserId().equals(u.id))continue;
			if(getInviteIndex(u.id)<0){
				myInviteList.add(u);
				Message msg = mHandler.obtainMessage(MSG_CHECK_INVITE);
				msg.obj = u.id;
				mHandler.sendMessageDelayed(msg, 60 * 1000);
			}
		}
		EventBus.getDefault().post(new AgoraVInviteChangeEvent());
		addUserList(users);
	}
	/**
	 * A null collection does nothing and posts no event. New ids go to both allUserList and
	 * backUpMap.
	 */
	public void addUserList(Collection<GroupInfo2Bean.Data.UserInfo> users){
		if(users != null){
			for(UserInfo u : users){
				if(getUserIndex(u.id)<0){
					allUserList.add(u);
					backUpMap.put(u.id, u);
				}
			}
			EventBus.getDefault().post(new AgoraVUserChangeEvent());
		}
	}
	/**
	 * Same deduplication as addUserList, but no event is posted.
	 */
	public void addUser(GroupInfo2Bean.Data.UserInfo u){
		if(getUserIndex(u.id)<0){
			allUserList.add(u);
			backUpMap.put(u.id, u);
		}
	}
	/**
	 * Linear search by id that returns -1 when the id is absent. Each stored entry needs a
	 * non-null id, because equals is called on it.
	 */
	public int getInviteIndex(String id){
		for(int i=0;i<myInviteList.size();i++){
			UserInfo u = myInviteList.get(i);
			if(u.id.equals(id))return i;
		}
		return -1;
	}
	public int getUserIndex(String id){
		for(int i=0;i<allUserList.size();i++){
			UserInfo u = allUserList.get(i);
			if(u.id.equals(id))return i;
		}
		return -1;
	}
	/**
	 * Upsert: the entry with the same id is replaced in place, or the user is appended when none
	 * exists.
	 */
	public void updateUser(UserInfo u){
		int index = getUserIndex(u.id);
		if(index<0){
			allUserList.add(u);
		}else{
			allUserList.set(index, u);
		}
		backUpMap.put(u.id, u);
	}
	public UserInfo removeInvite(String id){
		return removeInvite(id, true);
	}
	/**
	 * An empty or null id returns null. The event is posted only when an invite was actually
	 * removed. By default the user is also removed from the user list, which can end the call.
	 */
	public UserInfo removeInvite(String id, boolean removeUserList){
		UserInfo removeUser = null;
		if(!TextUtils.isEmpty(id)){
			int position = getInviteIndex(id);
			if(position>=0){
				removeUser = myInviteList.get(position);
				myInviteList.remove(position);
				if(removeUserList)removeUser(id);
				EventBus.getDefault().post(new AgoraVInviteChangeEvent());
			}
		}
		return removeUser;
	}
	public UserInfo removeUser(String id){
		return removeUser(id, false);
	}
	/**
	 * Also drops the engine's record for the user; getVideoManager may create a manager here. When
	 * the list becomes empty, or holds only the login user, and videoType is not -1, the call
	 * ends. For example, removing A from [me, A] leaves [me], so passiveEndCall runs.
	 */
	public UserInfo removeUser(String id, boolean showToast){
		UserInfo removeUser = null;
		if(!TextUtils.isEmpty(id)){
			UserStatusData userData = AgoraVChatManager.getInstance().getVideoManager().getUserData(id);
			if(userData!=null){
				AgoraVChatManager.getInstance().getVideoManager().mUsers.remove(userData);
			}
			int position = getUserIndex(id);
			if(position>=0){
				removeUser = allUserList.get(position);
				if(showToast)ToastUtil.showToast(ImSdk.getInstance().context, removeUser.name + "已退出视频");
				allUserList.remove(position);
				EventBus.getDefault().post(new AgoraVUserRemoveEvent(id));
				boolean userIsEmpty = false;
				if(allUserList.size()==0)userIsEmpty = true;
				if(allUserList.size()==1&&TextUtils.equals(ImUtils.getLoginUserId(), allUserList.get(0).id)){
					userIsEmpty = true;
				}
				if(userIsEmpty && AgoraVChatManager.getInstance().videoType != -1){
					passiveEndCall();
				}
			}
		}
		return removeUser;
	}
	/**
	 * Recipients are joined as "id|" strings, excluding the login user, and userList takes
	 * precedence over idList. For example, userList ids me, 7 and 9 give "7|9|".
	 */
	public static void sendRejectEvent(VChatInviteParam mParam, int eventType, int rejectType){
		VChatRejectParam reject = new VChatRejectParam();
		reject.roomId = mParam.roomId;
		reject.gid = mParam.gid;
		reject.rejectId = ImUtils.getLoginUserId();
		reject.reason = rejectType;
		EventSender sender = EventSender.getInstance(ImSdk.getInstance().context);
		Map<String, String> customEx = new HashMap<String, String>();
		customEx.put("invite", JSON.toJSONString(reject));
		String members = "";
		if(mParam.userList != null){
			for(UserInfo mi : mParam.userList){
				if(!ImUtils.getLoginUserId().equals(mi.id))
					members += mi.id+"|";
			}
		}else if(mParam.idList != null){
			for(String mi : mParam.idList){
				if(!ImUtils.getLoginUserId().equals(mi))
					members += mi+"|";
			}
		}
		sender.sendEvent(eventType, members , customEx);
	}

	private AgoraVideoManager videoManager;
	/**
	 * A manager built for another room is destroyed and replaced. Without a worker thread, a new
	 * manager is returned but not kept, so each such call gets a fresh one.
	 */
	public AgoraVideoManager getVideoManager(){
		if(videoManager!=null && curRoomId != videoManager.roomId){
			videoManager.destroy();
			videoManager = null;
		}
		if(videoManager==null){
			if(AgoraVideoSdk.getInstance().getWorkerThread() == null){
				return new AgoraVideoManager(curRoomId);
			}else{
				videoManager = new AgoraVideoManager(curRoomId);
			}
		}
		return videoManager;
	}
	
	/****音频焦点***/
	private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChanged) {
		}
	};
	
	/**
	 * 获取intId
	 */
	public ConcurrentHashMap<String, Integer> intIdMap = new ConcurrentHashMap<String, Integer>();
	public ConcurrentHashMap<Integer, String> intStringPool = new ConcurrentHashMap<Integer, String>();
	/**
	 * In int-id mode the app id is parsed, giving 0 when it is not numeric. Otherwise the id comes
	 * from intIdMap, with 0 for unknown users.
	 */
	public int getIntId(String appUserId){
		int intId = 0;
		if(AgoraVideoSdk.isIntId){
			intId = AgoraVUtils.getIntId(appUserId);
		}else{
			Integer value = intIdMap.get(appUserId);
			if(value==null){
				value = 0;
			}
			intId = value;
		}
		return intId;
	}
	/**
	 * Existing entries are kept, so the first mapping seen for a user wins.
	 */
	public void updateIdMap(HashMap<String, Integer> map){
		if(map!=null)for(String userId : map.keySet()){
			if(!intIdMap.containsKey(userId)){
				intIdMap.put(userId, map.get(userId));
			}
		}
	}
	/**
	 * In map mode this is a linear reverse lookup, returning null when no entry matches. In int-id
	 * mode the decimal string is cached in intStringPool, which clearRoom does not clear.
	 */
	public String getStrId(int intId){
		if(!AgoraVideoSdk.isIntId){
			for(Map.Entry<String, Integer> e : intIdMap.entrySet()){
				if(intId==e.getValue()){
					return e.getKey();
				}
			}
		}else{
			if(!intStringPool.containsKey(intId))intStringPool.put(intId, String.valueOf(intId));
			return intStringPool.get(intId);
		}
		return null;
	}
	
    public int meNetworkState;//网络状态
    public boolean meOffLine;//是否离线
    public boolean meFirstJoined;//本地是否进入频道
    /**
     * Notifies every listed user except the login user. If no online engine user other than the
     * login user remains, event 33 is sent and the room is ended; otherwise event 35 is sent and
     * only this user exits. The channel is left even when the engine has no user list.
     */
    public void endCall(){
    	List<UserStatusData> members = getVideoManager().mUsers;
		if ( members!= null) {//通知所有好友
			String toIds = "";
			for(UserInfo ui : AgoraVChatManager.getInstance().allUserList){
				if(!ImUtils.getLoginUserId().equals(ui.id)){
					toIds += ui.id + "|";
				}
			}
			//判断是否有其他人 true（有）
			boolean hasOtherUser = false;
			// Iterates over an array copy, so changes to mUsers during the loop do not affect it.
			for (UserStatusData mi : members.toArray(new UserStatusData[0])) {
				if(mi.offLine)continue;
				if(!ImUtils.getLoginUserId().equals(getStrId(mi.mUid))){
					hasOtherUser = true;
				}
			}
			if(!hasOtherUser){//无其他人 结束视频
				exitCallEvent(toIds, 33);
				VChatRequestManager.end(String.valueOf(curRoomId));
			}else{//有其他人 仅自己退出
				exitCallEvent(toIds, 35);
				VChatRequestManager.exit(String.valueOf(curRoomId));
			}
			EventBus.getDefault().post(new AgoraVEndEvent(curRoomId));
		}
    	doLeaveChannel();
    }
    /**
     * An empty recipient string sends nothing.
     */
    private void exitCallEvent(String toId, int eventType) {
    	if(!TextUtils.isEmpty(toId)){
    		VChatCallerCancelParam mParam = new VChatCallerCancelParam();
    		mParam.fromUSerId = ImUtils.getLoginUserId();
    		mParam.gid = AgoraVChatManager.getInstance().curGroupId;
    		mParam.roomId = AgoraVChatManager.getInstance().curRoomId;
    		Map<String, String> customEx = new HashMap<String, String>();
    		customEx.put("invite", JSON.toJSONString(mParam));
    		EventSender.getInstance(ImSdk.getInstance().context).sendEvent(eventType, toId, customEx);
    	}
    }
    /**
     * Leaves the channel and stops the preview before the worker thread is deinitialised, then
     * resets the room state even when no worker thread exists.
     */
    public void doLeaveChannel() {
    	WorkerThread workerThread = AgoraVideoSdk.getInstance().getWorkerThread();
    	if(workerThread!=null){
    		workerThread.leaveChannel(workerThread.getEngineConfig().mChannel);
            workerThread.preview(false, null, 0);
            AgoraVideoSdk.getInstance().deInitWorkerThread();
    	}
    	getInstance().clearRoom();
    }
    /**
     * Lets the open call screen, if any, quit first, then runs the normal end path.
     */
    public void passiveEndCall(){
    	if(getVideoManager().act!=null){
    		getVideoManager().act.quitCall(true);
    	}
    	endCall();
    }
    /**
     * Gives the user 110 seconds to reconnect before the handler checks whether it is still
     * offline.
     */
    public void onUserOffline(String jid){
		Message msg = mHandler.obtainMessage(MSG_USER_OFFLINE);
		msg.obj = jid;
		mHandler.sendMessageDelayed(msg, 110*1000);
    }
    
    /** 视频铃音  */
	public void startRing(){
		// Builds a resource URI from the package name for the raw incoming-call sound.
		Uri audioUri = Uri.parse("android.resource://" + ImSdk.getInstance().context.getPackageName() + "/raw/video_call_incoming");
		mSoundPlayer.play(audioUri);
	}
	public void stopRing(){
		mSoundPlayer.stop();
	}
	
    /**
     * Runs on the main looper, so timer-driven list changes happen on the main thread. Every
     * message carries a user id in obj.
     */
    private Handler mHandler = new Handler(ImSdk.getInstance().context.getMainLooper()){
    	public void handleMessage(android.os.Message msg) {
    		String userId = (String)msg.obj;
    		UserStatusData userData = AgoraVChatManager.getInstance().getVideoManager().getUserData(userId);
    		switch (msg.what) {
	    		case MSG_CHECK_INVITE:
	    			// The engine has no record of the invitee after the minute, so the invite is
	    			// dropped, along with the user entry, and a toast is shown.
	    			if(userData==null){//用户还未加入
	    				UserInfo removeUser = removeInvite(userId);
	    				if(removeUser!=null)ToastUtil.showToast(ImSdk.getInstance().context, removeUser.name + " 未加入");
	    			}
	    			break;
	    		case MSG_USER_OFFLINE://断开网络后 再重连处理
	    			// The user is still offline: if it is the login user, the whole call ends;
	    			// otherwise only that user is removed, with a toast.
	    			if(userData!=null && userData.offLine){//用户不在线
						if(TextUtils.equals(ImUtils.getLoginUserId(), userId)){//自己退出
							passiveEndCall();
						}else{
							removeUser(userId, true);
						}
	    			}
					break;
    		}
		};
    };
    public void removeMessages(int what, Object obj){
    	mHandler.removeMessages(what, obj);
    }
    /**
     * True when the login user placed the call or the meeting role is 1.
     */
    public boolean isMaster(){
    	return ImUtils.getLoginUserId().equals(callerId) ||
    			(meetingInfo!=null && meetingInfo.currentUserRole == 1);
    }
}
