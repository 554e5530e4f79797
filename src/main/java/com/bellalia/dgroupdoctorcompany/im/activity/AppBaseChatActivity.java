/*
 * Adds document sending, red-packet messages, file-message bookkeeping and group meeting entry on
 * top of the base chat screen. A document pick goes to the documents screen, after a warning in
 * secret chats. Red-packet models are built either from a returned intent or from a packet
 * callback, then go to sendRed. onGroupData collects the group's running video rooms and phone
 * meeting into a drop-down list. A video room opens a join popup and then goVideoFromPop; a phone
 * meeting passes network checks, then joinMeeting's two-second wait, then intoMeetingDetail.
 * initMeetingPopWindow must run first, because onGroupData does nothing while vMeetingPop is null
 * and afterwards uses both popups directly.
 */
package com.bellalia.dgroupdoctorcompany.im.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.activity.VChatMemberActivity;
import com.bellalia.agoravideo.util.GroupVChatUtils;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.common.adapter.CommonAdapterV2;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.MyDocumentsActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.dgroupdoctorcompany.db.dbdao.RedIdDataDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.im.events.AddGroupUserEvent;
import com.bellalia.dgroupdoctorcompany.im.events.ClearMsgEvent;
import com.bellalia.dgroupdoctorcompany.im.utils.CompanyImMsgHandler;
import com.bellalia.dgroupdoctorcompany.utils.CallIntent;
import com.bellalia.dgroupdoctorcompany.utils.FileSendUtils;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.dgroupdoctorcompany.utils.VideoMeetingUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatGroupVChatParam;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.event.MsgRetractEvent;
import com.bellalia.imsdk.net.MessageSenderV2;
import com.bellalia.imsdk.out.ImMsgHandler;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.redpckage.RedPackageUtils;
import com.bellalia.teleconference.CreateOrJoinMeetingCallBack;
import com.bellalia.teleconference.MeetingBusinessCallBack;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.activity.MeetingOpenHelper;
import com.bellalia.teleconference.bean.ImMeetingBean;
import com.bellalia.teleconference.bean.event.ChatGroupEvent;
import com.bellalia.teleconference.utils.MeetingInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

import io.agora.openvcall.ui.AgoraVChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Abstract chat screen; subclasses can override addRedReceverInfo to put receiver fields into each
 * red-packet model before it is sent.
 */
public abstract class AppBaseChatActivity extends ChatActivityV2 {

	/**
	 * 群设置请求码
	 */
	public static final int REQUEST_CODE_GROUP_SETTING = 100;
	/**
	 * Null until getRedDao is first called.
	 */
	protected RedIdDataDao mRedIdDataDao;
	private boolean eventOk;
	/**
	 * Both popups and their views are null until initMeetingPopWindow runs.
	 */
	protected PopupWindow mMeetingPopupWindow;
	protected PopupWindow mJoinPopWindow;
	protected View vMeetingPop;
	protected View vJoinPop;

	/**
	 * 是否新生成了房间号
	 */
	public boolean isCreate = false;
	/**
	 * 房间号
	 */
	public int roomId ;
	public static final String P_PHONEMEETING = "10";
	public static final String P_D_PHONEMEETING = "3_10";
	/**
	 * Creator of the running phone meeting, set by onGroupData only when the current user is among
	 * the group users; intoMeetingDetail compares it with the current user id to choose between
	 * rejoin and join.
	 */
	private String mCreaterId;
	/**
	 * Never created in this class, so every use checks it for null first.
	 */
	protected ProgressDialog mCreateMeetingDialog;
	/**
	 * Sent as the "from" extra when opening the documents screen.
	 */
	public static final String EXTRA_APPCHAT = "appchat";

	public List<GroupInfo2Bean.Data.UserInfo> menberInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();
	/**
	 * Video room picked from the meeting list; the join popup's confirm button enters it, and
	 * onGroupData closes the join popup once this room disappears from the list.
	 */
	protected ChatGroupVChatParam targetVChat;

	/**
	 * Creates the DAO lazily, so repeated calls reuse one instance.
	 */
	protected void getRedDao() {
		if (mRedIdDataDao == null) {
			mRedIdDataDao = new RedIdDataDao(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChatContentView.setBackgroundColor(0xffeef0f0);
		// An int field starts at 0, so a fresh instance gets a generated room id and is marked as
		// having created it.
		if(roomId == 0){
			roomId = AgoraVUtils.makeRoomId();
			isCreate = true;
		}
		// The root layout can be null here, so the background is set only when it exists.
		if (mRootLayout != null)
			mRootLayout.setBackgroundResource(R.color.content_background);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the push notification whose id is this group id's hashCode; an empty group id
		// skips the call.
		if (!TextUtils.isEmpty(mGroupId))
			MiPushClient.clearNotification(mThis, mGroupId.hashCode());
	}

	@Override
	protected void clickArchive() {
		// In a secret chat the user must confirm first, because sent files are not destroyed
		// automatically.
		if (inSecretChat) {
			showArchiveSecretDialog();
		} else
			goChooseArchive();
	}

	private void goChooseArchive() {
		Intent intent = new Intent(this, MyDocumentsActivity.class);
		intent.putExtra("from", EXTRA_APPCHAT);
		// Request code 13 is not handled by this class's onActivityResult, so the result goes on
		// to the base class.
		startActivityForResult(intent, 13);
	}

	private void showArchiveSecretDialog() {
		// Continue opens the document picker and closes the dialog; a plain dismissal only closes
		// it.
		CustomDialog.CustomClickEvent event = new CustomDialog.CustomClickEvent() {

			@Override
			public void onClick(CustomDialog customDialog) {
				goChooseArchive();
				customDialog.dismiss();
			}

			@Override
			public void onDismiss(CustomDialog customDialog) {
				customDialog.dismiss();
			}
		};

		String text = "发送的文件不会自动销毁，请确认文件是否包含敏感信息";
		CustomDialog dialog = new CustomDialog.Builder(mThis, event).setMessage(text).setPositive("继续")
				.setNegative("拒绝").create();
		dialog.show();
	}

	/**
	 * Returns null without a loaded group; userList is filled only when mUserList has members,
	 * otherwise it keeps its default.
	 */
	protected GroupInfo2Bean.Data makeGroupInfo() {
		if (groupPo == null) {
			return null;
		}
		GroupInfo2Bean.Data groupInfo = new GroupInfo2Bean.Data();
		groupInfo.gname = groupPo.name;
		groupInfo.gpic = groupPo.gpic;
		groupInfo.type = groupPo.type;
		groupInfo.status = groupPo.status;
		groupInfo.notify = groupPo.getNotityState();
		if ((mUserList != null) && (!mUserList.isEmpty())) {
			groupInfo.userList = new GroupInfo2Bean.Data.UserInfo[mUserList.size()];
			mUserList.toArray(groupInfo.userList);
		}
		return groupInfo;
	}

	public void onEventMainThread(AddGroupUserEvent event) {
		// Closes this chat only when the added users belong to this same group.
		if (event.groupId.equals(mGroupId)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 695 is the red-packet screen's result. Every extra is copied into the model as a
		// string, then the sender fields are written, so they replace any extras with the same
		// keys. For example, extras red_packet_type "2" and an empty money_type_special end with
		// money_type_special "2".
		if (resultCode == Activity.RESULT_OK && requestCode == 695
				&& data != null) { // 发送红包的回调
			// 小额打赏或红包的发送,增加model
			String content = data.getStringExtra("money_greeting");
			ChatMessageV2.RedParam param = new ChatMessageV2.RedParam();
			param.model = new HashMap<String, String>();
			// Put before the copy loop, so an extra with the same key replaces it.
			param.model.put("is_money_msg", "1");
			Bundle bundle = data.getExtras();
			Set<String> keyset = bundle.keySet();
			for (String key : keyset) {
				param.model.put(key, bundle.getString(key));
			}
			param.model.put("money_sender_id", RedPackageUtils.addPrefix(RedPackageUtils.mObtain.getCurUserId()));
			param.model.put("money_sender", RedPackageUtils.mObtain.getCurUserName());
			if (TextUtils.isEmpty(param.model.get("money_type_special"))) { // 发红包,如果不是专项红包,都以red_packet_type为准
				param.model.put("money_type_special", param.model.get("red_packet_type"));
			}
			// Lets subclasses add receiver data before the message is sent to mUserId.
			addRedReceverInfo(param.model);
			sendRed(content, mUserId, param);
		} else {
			// Any other request code, or a cancelled or empty result, is handled by the base
			// class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onEventMainThread(ChatGroupEvent event) {
	}

	/**
	 * 清除聊天记录
	 * 
	 * @param event
	 */
	public void onEventMainThread(ClearMsgEvent event) {
		// TextUtils.equals accepts nulls, so an event without a group id clears nothing unless
		// mGroupId is null too.
		if (TextUtils.equals(event.groupId, mGroupId)) {
			mChatMessages.clear();
			mChatContentView.notifyDataSetChanged();
		}
	}

	@Override
	public String toString() {
		return "";
	};

	protected void sendRedNotiMessage(String redOwnerName, String toUserId) {
		ChatMessageV2.RedNoticeParam param = new ChatMessageV2.RedNoticeParam();
		// Sends the notice into this group with the current user's name and the packet owner's
		// name; both callbacks only log, so a failure is not shown to the user.
		ImRequestManager.sendRedNoticeMessage(ImSdk.getInstance().userName, redOwnerName, mGroupId, toUserId, param,
				new MessageSenderV2.MessageSendCallbackV2() {

					@Override
					public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {
						Logger.w("红包通知OK", JSON.toJSONString(msg));
					}

					@Override
					public void sendFailed(ChatMessagePo msg, int resultCode, String resultMsg) {
						Logger.w("红包通知err", resultMsg);
					}
				});

	}

	/**
	 * 子类重写以添加领取红包人信息
	 */
	protected void addRedReceverInfo(HashMap<String, String> model) {
	}

	@Override
	protected ImMsgHandler makeMsgHandler() {
		// Archive items opened from messages record the message sender and the current user as
		// receiver, then open the detail screen with request code 13.
		return new CompanyImMsgHandler(this) {
			@Override
			public void goArchiveItem(ArchiveItem item, ChatMessagePo po) {
				item.sendUserId = po.fromUserId;
				item.receiveUserId = ImSdk.getInstance().userId;
				ArchiveUtils.goArchiveDetailActivity(mContext, 13, item, "im");
			}
		};
	}

	@Override
	protected void onFirstPollEnd() {
		// Sharing waits until the first poll has finished, so the shared file is sent after the
		// existing messages load.
		share();
	}

	private void share() {
		// Expects the share extra to be a HashMap; with no map or no "share_files" entry nothing
		// is sent.
		HashMap<String, Object> param = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"intent_extra_share_param");
		if (param == null || param.get("share_files") == null) {
			return;
		}

		ArchiveItem files = (ArchiveItem) param.get("share_files");
		sendArchive(files);
	}

	/**
	 * Builds the same red-packet model as onActivityResult, but from the SDK's packet object, and
	 * returns sendRed's result.
	 */
	public boolean sendRedCallBack(RedPacketInfo packet) {

		String content = packet.redPacketGreeting;
		ChatMessageV2.RedParam param = new ChatMessageV2.RedParam();
		param.model = new HashMap<String, String>();
		param.model.put("is_money_msg", "1");
		param.model.put("money_type_special", packet.redPacketType);
		param.model.put("money_sender", packet.toNickName);
		param.model.put("special_money_receiver_id", packet.toUserId);
		param.model.put("ID", packet.redPacketId);
		param.model.put("money_greeting", packet.redPacketGreeting);
		param.model.put("red_packet_type", packet.redPacketType);
		param.model.put("is_money_msg", "1");
		// These two entries replace the earlier values, so money_sender ends as the current user's
		// name, not packet.toNickName.
		param.model.put("money_sender_id", RedPackageUtils.addPrefix(RedPackageUtils.mObtain.getCurUserId()));
		param.model.put("money_sender", RedPackageUtils.mObtain.getCurUserName());
		if (TextUtils.isEmpty(param.model.get("money_type_special"))) { // 发红包,如果不是专项红包,都以red_packet_type为准
			param.model.put("money_type_special", param.model.get("red_packet_type"));
		}
		addRedReceverInfo(param.model);
		return sendRed(content, mUserId, param);
	}

	@Override
	protected void onStop() {
		super.onStop();
	};

	@Override
	public void sendSuccessed(ChatMessagePo msg, String groudId, String msgId, long time) {
		// Type 9 is a file message; after the base class records the send, the group and message
		// ids are reported through FileSendUtils.
		super.sendSuccessed(msg, groudId, msgId, time);
		// 9: 文件消息
		if (msg.type == 9)
			FileSendUtils.getInstance().sendGetFileDataToServer(this, groudId, msgId);
	}

	@Override
	public void onEventMainThread(MsgRetractEvent event) {
		super.onEventMainThread(event);
		// When a file message is retracted, FileSendUtils is told its message id after the base
		// handling.
		if (event.msg != null && event.msg.type == 9)
			FileSendUtils.getInstance().backFile(this, event.msgId);
	}

	private void showEarIcon(boolean isShow){
		// The headphone icon may be missing from the header, in which case nothing changes.
		View view = mHeaderContainer.findViewById(R.id.iv_headphone_mode);
		if (view != null){
			view.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	
	@Override
	protected void onHeadphoneModeChange() {
		showEarIcon(ImSpUtils.isHeadphoneMode());
	};

	
	protected void startVideo() {
		// If a video call is already running, the user is told so and taken back to its room; the
		// int room id is passed as a string under "ecHANEL".
		if(AgoraVChatManager.getInstance().isInChat){
			ToastUtil.showToast(mThis, "您正在视频中");
			int roomId = AgoraVChatManager.getInstance().curRoomId;
			Intent i = new Intent(getApplicationContext(),
					AgoraVChatActivity.class);
            i.putExtra("ecHANEL", String.valueOf(roomId)).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
		}else{
			// Phone meeting state 3 blocks a video call; otherwise the member picker gets a copy
			// of the member list and the group id.
			if(MeetingStateUtils.getPhoneMeetingState() == 3){
				ToastUtil.showToast(mThis, "您正在电话会议中");
			}else{
				Intent i = new Intent(mThis,
						VChatMemberActivity.class);
				i.putExtra("memberList", new ArrayList<GroupInfo2Bean.Data.UserInfo>(mUserList));
				i.putExtra("intent_extra_group_id", mGroupId);
				startActivity(i);
			}
		}
	}

	/**
	 * Delegates the invitation to VideoMeetingUtils with the group id and current member list.
	 */
	protected void doInvite() {
		// 邀请人
		VideoMeetingUtils.doInvite(this, 0, mGroupId, mUserList);
	}

	/**
	 * Linear search of mUserList for the logged-in user's id; false for an empty list.
	 */
	protected boolean isOnGroup() {// 自己是否在群里
		for (GroupInfo2Bean.Data.UserInfo user : mUserList) {
			if (ImUtils.getLoginUserId().equals(user.id)) {
				return true;
			}
		}
		return false;
	}

	protected void initMeetingPopWindow() {
		// 会议列表
		vMeetingPop = getLayoutInflater().inflate(R.layout.popwindow_im_vchat, null);
		final ViewHolder holder = ViewHolder.get(mThis, vMeetingPop);
		// The header row toggles the meeting list between shown and hidden.
		vMeetingPop.findViewById(R.id.ll_expand).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View vContent = holder.getView(R.id.ll_content);
				setMeetingContentVis(vContent.getVisibility() != View.VISIBLE);
			}
		});
		ListView lv = (ListView) holder.getView(R.id.ll_content);
		final MeetingPopAdapter adapter = new MeetingPopAdapter(mThis);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChatGroupVChatParam p = adapter.getItem(position);
				// Status 5 is handled as offline, the same case the offline toasts below use.
				if (NetUtil.getNetWorkStatus(mThis) == 5) {
					new CustomDialog.Builder(mThis, null).setMessage("网络链接发生问题,请检查网络设置再试").setPositive("我知道了")
							.create().show();
				} else {
					// Tapping the room of the current video call reopens that call screen instead
					// of joining again; curRoomId is turned into a string to compare with
					// p.roomId.
					if(TextUtils.equals(String.valueOf(AgoraVChatManager.getInstance().curRoomId), p.roomId)){
						Intent i = new Intent(getApplicationContext(),
								AgoraVChatActivity.class);
						i.putExtra("ecHANEL", p.roomId).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}else{
						// A video call in another room or phone meeting state 3 blocks entry with
						// a dialog.
						if(AgoraVChatManager.getInstance().isInChat){
							new CustomDialog.Builder(mThis, null).setMessage("您已在其他会议中,请挂断再进入").setPositive("我知道了")
							.create().show();
						}else{
							if (MeetingStateUtils.getPhoneMeetingState() == 3) {
								new CustomDialog.Builder(mThis, null).setMessage("您已在其他会议中,请挂断再进入").setPositive("我知道了")
								.create().show();
							}else{
								// A video room is not joined at once: the join popup is filled
								// with its participants, the list and keyboard are hidden, and the
								// popup drops down from the header.
								if(p.meetingType == ChatGroupVChatParam.TYPE_VIDEO){
					   				targetVChat = p;
					   				updateJoinView(p);
					   				mMeetingPopupWindow.dismiss();
					   				mChatBottomView.hideKeyboard();
									UIHelper.showPopAsDropdown(findViewById(R.id.header_container), mJoinPopWindow, 0, 0);
								}else{
									// For a phone meeting, when MeetingActivity.isNoticeMoveNet is
									// false the status is taken as 1 and the meeting is joined
									// directly. Otherwise status 1 joins, 5 shows the offline
									// toast, and any other value shows the WiFi dialog, whose show
									// callback joins. For example, isNoticeMoveNet true with
									// status 2 goes to the dialog.
									CompanyApplication.initAgoraConfigure();
									boolean isUseMoveNet = MeetingActivity.isNoticeMoveNet;
									int netWorkStatus;
									if(!isUseMoveNet){
										netWorkStatus = 1;
									}else{
										netWorkStatus = NetUtil.getNetWorkStatus(mThis);
									}
					    			if (netWorkStatus ==1) {
					    				joinMeeting();
					    			}else if(NetUtil.getNetWorkStatus(mThis) == 5){
										ToastUtil.showToast(mThis,"您的网络已离线，请检查您的网络");
									} else {
										TelePhoneUtils.showWiFiDialog(mThis, new TelePhoneUtils.WifiDialogInterface() {
											@Override
											public void show() {
												joinMeeting();
											}
											public void dismiss() {
											}
										});
									}
								}
							}
						}
					}
				}
			}
		});
		// The list popup spans the width with content height and is not focusable, so the chat
		// under it still takes input.
		mMeetingPopupWindow = new PopupWindow(vMeetingPop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mMeetingPopupWindow.setFocusable(false);
		mMeetingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 加入会议
		vJoinPop = getLayoutInflater().inflate(R.layout.popwindow_im_vchat_join, null);
		ViewHolder joinHolder = ViewHolder.get(mThis, vJoinPop);
		// Cancel closes the join popup and calls updateBusinessNow, the same call the confirm
		// button makes before entering.
		joinHolder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mJoinPopWindow.dismiss();
				updateBusinessNow();
			}
		});
		joinHolder.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mJoinPopWindow.dismiss();
				updateBusinessNow();
				// 进入会议
				if(targetVChat != null){
					// Any network status other than 1 asks for confirmation before the video call
					// starts; status 1 enters at once.
					if(NetUtil.getNetWorkStatus(mThis) != 1){
						CustomDialog.CustomClickEvent event = new CustomDialog.CustomClickEvent() {
							@Override
							public void onClick(CustomDialog customDialog) {
								customDialog.dismiss();
								goVideoFromPop(targetVChat);
							}
							@Override
							public void onDismiss(CustomDialog customDialog) {
								customDialog.dismiss();
							}
						};
						String text = "在移动网络环境下会影响通话质量，并产生流量。是否继续？";
						CustomDialog dialog = new CustomDialog.Builder(mThis,event)
							.setTitle("提示")
							.setMessage(text)
							.setPositive("确定")
							.setNegative("取消")
							.create();
						dialog.show();
					}else{
						goVideoFromPop(targetVChat);
					}
				}
			}
		});
		// The join popup fills the screen, unlike the list popup.
		mJoinPopWindow = new PopupWindow(vJoinPop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mJoinPopWindow.setFocusable(false);
		mJoinPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// The group's running meetings are offered once the screen shows (its first onGroupData ran before these popups existed).
		findViewById(R.id.header_container).post(new Runnable() {
			@Override
			public void run() {
				onGroupData();
			}
		});
	}

	private void goVideoFromPop(ChatGroupVChatParam param) {
		// Records start time, group and room in the shared call manager before the call screen
		// opens. A room id that is not a number leaves the previous curRoomId unchanged.
		AgoraVChatManager.getInstance().startTime = System.currentTimeMillis();
		AgoraVChatManager.getInstance().curGroupId = mGroupId;
		try{
			AgoraVChatManager.getInstance().curRoomId = Integer.parseInt(param.roomId);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		// The video worker thread is torn down and rebuilt for every entry.
		AgoraVideoSdk.getInstance().deInitWorkerThread();
		AgoraVideoSdk.getInstance().initWorkerThread(mThis);
		if(mUserList != null){
			// Member info is backed up by id, so a later duplicate id replaces the earlier entry.
			for(GroupInfo2Bean.Data.UserInfo u : mUserList){
				AgoraVChatManager.getInstance().backUpMap.put(u.id, u);
			}
		}
		Intent i = new Intent(mThis,
				AgoraVChatActivity.class);
		i.putExtra("ecHANEL", param.roomId);
		startActivity(i);
		// The server join request is sent after the call screen has been started.
		VChatRequestManager.join(param.roomId);
	}

	private void setMeetingContentVis(boolean isVis){
		if(vMeetingPop != null){
			ViewHolder holder = ViewHolder.get(mThis, vMeetingPop);
			// Expanded shows a down arrow with the list; collapsed shows a right arrow and hides
			// it.
			holder.setImageResource(R.id.iv_arrow, isVis ? R.drawable.im_arrow_down : R.drawable.im_arrow_right);
			holder.setVisible(R.id.ll_content, isVis);
		}
	}

	private void setMeetingExpandVis(boolean show){
		if(vMeetingPop  != null){
			ViewHolder holder = ViewHolder.get(mThis, vMeetingPop);
			View vExpand = holder.getView(R.id.ll_expand);
			// With one meeting the header is hidden and the list forced open. With several, the
			// list collapses only when the header was hidden before, so the user's choice survives
			// refreshes. For example, 1 meeting then 3 gives a collapsed list; a further refresh
			// with 3 leaves it as the user set it.
			if(!show){
				setMeetingContentVis(true);
				vExpand.setVisibility(View.GONE);
			} else{
				if(vExpand.getVisibility() == View.GONE){
					setMeetingContentVis(false);
				}
				vExpand.setVisibility(View.VISIBLE);
			}
		}
	}

	private class MeetingPopAdapter extends CommonAdapterV2<ChatGroupVChatParam>{

		public MeetingPopAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mThis, convertView, parent, R.layout.item_im_vchat, position);
			ChatGroupVChatParam p = getItem(position);
			holder.setImageResource(R.id.iv_type,
					p.meetingType == ChatGroupVChatParam.TYPE_VIDEO ? R.drawable.im_icon_video : R.drawable.im_icon_phone);
			StringBuilder b = new StringBuilder();
			// Video rows show the meeting name, or the participant count from getSize when the
			// name is empty (for example "3人正在视频通话"); phone rows always show the fixed invite
			// text.
			if(p.meetingType == ChatGroupVChatParam.TYPE_VIDEO){
				if(TextUtils.isEmpty(p.meetingName)){
					b.append(p.getSize()).append("人正在视频通话");
				}else{
					b.append(p.meetingName);
				}
			}else{
				b.append("邀请你加入电话会议");
			}
			holder.setText(R.id.tv_invite, b.toString());
			return holder.getConvertView();
		}
	}
	/**
	 * 加入会议
	 */
	protected void joinMeeting() {
		// Offline status 5 stops with a toast. Otherwise the progress dialog, if any, shows for
		// 2000 ms before intoMeetingDetail runs on a Handler bound to the calling thread.
		if (NetUtil.getNetWorkStatus(mThis) == 5) {
			ToastUtil.showToast(this, "您的网络已离线，请检查您的网络");
		}else {
			if (mCreateMeetingDialog != null) {
				mCreateMeetingDialog.setMessage("正在加入会议");
				mCreateMeetingDialog.show();
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCreateMeetingDialog != null) {
						mCreateMeetingDialog.dismiss();
					}
					intoMeetingDetail();
				}
			}, 2000);
		}

	}

	/**
	 * 加入具体会议  分情况
	 */
	protected void intoMeetingDetail() {
		// While a phone meeting screen is open, the same channel brings it to the front, and a
		// different channel shows the one-meeting dialog and stops.
		if(MeetingActivity.isMeetingOn){
            String meetingChannel = MeetingInfo.getInstance(this).getMeetingChannel();
            if (MeetingActivity.mChannelId.equals(meetingChannel)) {
            	Intent intent = new Intent(this, MeetingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
			}else{

            	TelePhoneUtils.haveOneMeetingDialog(this);
            	return;
			}

		}else {
            final String userId = JumpHelper.method.getUserId();
		if (mCreateMeetingDialog != null) {
			mCreateMeetingDialog.setMessage("正在加入会议");
			mCreateMeetingDialog.show();
		}
		// The session token is read from shared preferences under "session", with an empty
		// default.
		final String token = SharedPreferenceUtil.getString(mThis, "session", "");
		// Depends on onGroupData having set mCreaterId. The creator rejoins and opens the meeting
		// screen as owner; anyone else joins and passes the creator id and the accounts returned
		// by the join call.
		if (mCreaterId.equals(userId)) {
			MeetingOpenHelper.getInstance(mThis).rejoinMeeting(token, userId,
					mGroupId, MeetingActivity.mChannelId, new CreateOrJoinMeetingCallBack() {

						@Override
						public void createOrJoinMeetingSuccess(String channelId, String[] accounts) {
							if (mCreateMeetingDialog != null){
								mCreateMeetingDialog.dismiss();
							}
							MeetingActivity.openUI(mThis, token, userId, mGroupId, MeetingActivity.mChannelId, true,
									new MeetingBusinessCallBack() {
										@Override
										public void addPersonIntoMeeting(Activity mActivity, String groupId) {
											// Adding people to the meeting opens the people picker
											// with every member of the group from the local
											// database.
											ArrayList<CompanyContactListEntity> companyContactListEntities = getAllPeople(groupId);
											CallIntent.SelectPeopleActivityForResult(mActivity, groupId, companyContactListEntities
													,5,10001,"meeting",true,"meetingactivity");
										}
									});

						}

						@Override
						public void createOrJoinMeetingFailed(String failMessage) {
							if (mCreateMeetingDialog != null) {
								mCreateMeetingDialog.dismiss();
							}
							ToastUtil.showToast(mThis, failMessage);						}
					});
		} else {
			MeetingOpenHelper.getInstance(mThis).joinMeeting(token, userId, mGroupId,
					MeetingActivity.mChannelId, new CreateOrJoinMeetingCallBack() {
						@Override
						public void createOrJoinMeetingSuccess(String channelId, String[] accounts) {
							if (mCreateMeetingDialog != null) {
								mCreateMeetingDialog.dismiss();
							}
							MeetingActivity.openUI(mThis, token, userId, mCreaterId, mGroupId,
									MeetingActivity.mChannelId, false, new MeetingBusinessCallBack() {
										@Override
										public void addPersonIntoMeeting(Activity mActivity, String groupId) {
											ArrayList<CompanyContactListEntity> companyContactListEntities = getAllPeople(groupId);
											CallIntent.SelectPeopleActivityForResult(mActivity, groupId, companyContactListEntities
													,5,10001,"meeting",true,"meetingactivity");
										}
									}, accounts);
						}
						
						@Override
						public void createOrJoinMeetingFailed(String failMessage) {
							// 加入失败时清空会议频道号
							CompanyApplication.mMeetingChannelId = "";
							if (mCreateMeetingDialog != null) {
								mCreateMeetingDialog.dismiss();
							}
							ToastUtil.showToast(mThis, failMessage);
						}
					});
		}
		}
	}

	/**
	 * 查询群里所有人信息
	 * @param groupId
	 * @return
     */
	public ArrayList<CompanyContactListEntity> getAllPeople(String groupId) {
		// Loads the group from the local database and parses its groupUsers JSON. Members with an
		// empty id are skipped, and each entry carries only userId.
		ChatGroupDao dao = new ChatGroupDao();
		ChatGroupPo group = dao.queryForId(groupId);
		String groupUsers = group.groupUsers;
		List<GroupInfo2Bean.Data.UserInfo> list = JSON.parseArray(groupUsers, GroupInfo2Bean.Data.UserInfo.class);
		ArrayList<CompanyContactListEntity> companyContactListEntities = new ArrayList<CompanyContactListEntity>();
		for (GroupInfo2Bean.Data.UserInfo info : list) {
			if(TextUtils.isEmpty(info.id)){
				continue;
			}
			CompanyContactListEntity contactListEntity = new CompanyContactListEntity();
			contactListEntity.userId = info.id;
			companyContactListEntities.add(contactListEntity);
		}
		return companyContactListEntities;
	}
	@Override
	protected void onGroupData() {
		// Returns until initMeetingPopWindow has built the popups; that method posts another call
		// to this one once they exist.
		if(vMeetingPop == null) return;
		// Starts from the video rooms found in the group's videoParams; a running phone meeting is
		// appended to this same list.
		List<ChatGroupVChatParam> meetingList = GroupVChatUtils.findMyRooms(groupPo.videoParams);


		String mId = JumpHelper.method.getUserId();
		//添加电话会议
		String meeting = groupPo.meeting;
		// confStatus "1" marks the phone meeting as running. For each group user whose id matches
		// the current user, it sets the static channel id and creator and adds a phone entry; a
		// repeated id adds more than one entry. Any other status clears isReciveMeeting. JSON that
		// parses to null changes neither flag.
		ImMeetingBean imMeetingBean = JSON.parseObject(meeting, ImMeetingBean.class);
		if (imMeetingBean != null) {
			String confStatus = imMeetingBean.getConfStatus();
			if ("1".equals(confStatus)) {
				MeetingActivity.isReciveMeeting = true;
				List<GroupInfo2Bean.Data.UserInfo> userInfos = JSON.parseArray(groupPo.groupUsers, GroupInfo2Bean.Data.UserInfo.class);
				for (GroupInfo2Bean.Data.UserInfo userInfo : userInfos) {
					boolean equals = mId.equals(userInfo.id);
					if (equals) {
						MeetingActivity.mChannelId = imMeetingBean.getChannelId();
						mCreaterId = imMeetingBean.getCreater();
						ChatGroupVChatParam p = new ChatGroupVChatParam();
						p.creator = mCreaterId;
						p.roomId = imMeetingBean.getChannelId();
						p.meetingType = ChatGroupVChatParam.TYPE_PHONE;
						meetingList.add(p);
					}
				}
				// The progress dialog is closed on every meeting update, running or not.
				if(mCreateMeetingDialog !=null){
					if(mCreateMeetingDialog.isShowing()){
						mCreateMeetingDialog.dismiss();


				}

			}
			} else {
				MeetingActivity.isReciveMeeting = false;
				if(mCreateMeetingDialog !=null){
					if(mCreateMeetingDialog.isShowing()){
						mCreateMeetingDialog.dismiss();
					}
				}
			}
		}


		// 目标会议已不在列表中时,关闭加入会议弹窗
		if(mJoinPopWindow.isShowing() && targetVChat != null){
			boolean hasTarget = false;
			for(ChatGroupVChatParam p : meetingList){
				if(TextUtils.equals(targetVChat.roomId, p.roomId)){
					hasTarget = true;
				}
			}
			if(!hasTarget){
				mJoinPopWindow.dismiss();
			}
		}

		// The list shows only while the join popup is hidden; otherwise, or with no meetings, it
		// is dismissed. For example, one video room plus a running phone meeting gives 2 rows and
		// the header text "您有2个通话进行中".
		if(meetingList.size() !=0 && !mJoinPopWindow.isShowing()){
			if(!mMeetingPopupWindow.isShowing())
				UIHelper.showPopAsDropdown(findViewById(R.id.header_container), mMeetingPopupWindow, 0, 0);
			ListView lv = (ListView) ViewHolder.get(mThis, vMeetingPop).getView(R.id.ll_content);
			MeetingPopAdapter adapter =  (MeetingPopAdapter)lv.getAdapter();
			adapter.update(meetingList);
			if(meetingList.size() == 1)
				setMeetingExpandVis(false);
			else
				setMeetingExpandVis(true);
		}else{
			mMeetingPopupWindow.dismiss();
		}
		// The header count is updated even when the popup has just been dismissed.
		ViewHolder holder = ViewHolder.get(mThis, vMeetingPop);
		StringBuilder b = new StringBuilder();
		b.append("您有").append(meetingList.size()).append("个通话进行中");
		holder.setText(R.id.tv_expand,b.toString());
	};

	/**
	 * Linear search by id; null when the id is absent or mUserList is null.
	 */
	protected GroupInfo2Bean.Data.UserInfo getUser(String id){
		if(mUserList != null){
			for(GroupInfo2Bean.Data.UserInfo u : mUserList){
				if(TextUtils.equals(id, u.id)){
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the participant grid with 5 per row, row index i / 5. For 7 participants, row 0
	 * gets 5 and row 1 gets 2. A row is created when getChildAt returns null for its index. Ids
	 * not found in mUserList still get an item, but with no name or picture set.
	 */
	private void updateJoinView(ChatGroupVChatParam param) {
		if(vJoinPop != null){
			LinearLayout llUser = (LinearLayout) ViewHolder.get(mThis, vJoinPop).getView(R.id.ll_user);
			llUser.removeAllViews();
			for(int i = 0; i < param.getSize(); i++){
				int line = i / 5;
				LinearLayout vLine = (LinearLayout) llUser.getChildAt(line);
				if(vLine == null){
					vLine = new LinearLayout(mThis);
					vLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					vLine.setOrientation(LinearLayout.HORIZONTAL);
					llUser.addView(vLine);
				}

				View vItem = getLayoutInflater().inflate(R.layout.popwindow_im_vchat_join_item_user, null);
				vLine.addView(vItem);
				GroupInfo2Bean.Data.UserInfo u = getUser(param.userIdList.get(i));
				if(u != null){
					TextView tv = (TextView) vItem.findViewById(R.id.tv_name);
					tv.setText(u.name);
					ImageView iv = (ImageView) vItem.findViewById(R.id.iv_pic);
					ImageLoader.getInstance().displayImage(u.pic, iv,
							ImUtils.getAvatarCircleImageOptions());
				}
			}
		}
	}
}
