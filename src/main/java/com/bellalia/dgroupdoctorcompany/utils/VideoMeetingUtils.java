/*
 * Builds and sends video-meeting invitations, either to open a new room or to add people to the
 * room already in progress. The two doInvite overloads and addInvite check the chosen user list
 * and store their results in the static fields. sendEvent or sendAddEvent then reads those fields,
 * so each check must come just before its send. Each send builds one VChatInviteParam from the
 * fields and the AgoraVChatManager room state. It fires an IM event to the invitees and a push
 * message, and runs the room-opening or notify steps in the event callback.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.AgoraVUtils;
import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.net.PushSender;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.openvcall.ui.AgoraVChatActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class VideoMeetingUtils {

	/**
	 * Users to invite: the chosen list without the current user. It is cleared and refilled by
	 * doInvite and addInvite, and read by sendEvent and sendAddEvent.
	 */
	private static List<GroupInfo2Bean.Data.UserInfo> menberInfos = new ArrayList<GroupInfo2Bean.Data.UserInfo>();

	/**
	 * The caller's own entry from the chosen list. It is appended last to the user list carried in
	 * the invite.
	 */
	private static GroupInfo2Bean.Data.UserInfo myInfo;

	/**
	 * True when doInvite got roomId 0 and made a new room id. The send callback reads it to choose
	 * between opening the chat screen and only notifying.
	 */
	private static boolean isCreate;

	/**
	 * Meeting name passed to VChatRequestManager.startMeeting when a room is created. The overload
	 * without a name sets it to null.
	 */
	private static String sMeetingName;

	/**
	 * Returns the channel id that was used, or -1 after a toast when a check fails. A roomId of 0
	 * means a new room is created.
	 */
	public static int doInvite(final Activity context, final int roomId,
							   final String groupId, List<GroupInfo2Bean.Data.UserInfo> mUserList){
		sMeetingName = null;
		isCreate = false;
		int channelId = roomId;
		if (channelId == 0) {
			channelId = AgoraVUtils.makeRoomId();
			isCreate = true;
		}
		// Only creating a new room is blocked during a chat. Inviting into a given non-zero roomId
		// still goes ahead.
		if (isCreate && AgoraVChatManager.getInstance().isInChat){
			ToastUtil.showToast(context,"你已经在视频通话中.无法创建新的视频聊天");
			return -1;
		}
		myInfo = null;
		for(GroupInfo2Bean.Data.UserInfo u : mUserList){
			if (ImUtils.getLoginUserId().equals(u.id)){
				myInfo = u;
			}
		}
		if (myInfo == null){
			ToastUtil.showToast(context, "你已经不属于此会话组");
			return -1;
		}
		// The size includes the caller. For example, 10 entries are rejected, and a list holding
		// only the caller (size 1) is rejected.
		if (mUserList.size() > 9) {
			ToastUtil.showToast(context, "视频会议需要最多9人");
			return -1;
		}
		if (mUserList.size() < 2) {
			ToastUtil.showToast(context, "视频会议需要至少2人");
			return -1;
		}
		menberInfos.clear();
		for (GroupInfo2Bean.Data.UserInfo userInfo: mUserList
				) {
			if(!TextUtils.equals(userInfo.id,UserInfo.getInstance(context).getId())){
				menberInfos.add(userInfo);
			}
		}

		// 消息上会附带userlist等信息
		return sendEvent(context, groupId, channelId);
	}

	/**
	 * Same checks as the overload above, but it keeps meetingName so the server's startMeeting
	 * call gets it when a room is created.
	 */
	public static int doInvite(final Activity context, final int roomId,
							   final String groupId, List<GroupInfo2Bean.Data.UserInfo> mUserList, String meetingName){
		sMeetingName = meetingName;
		isCreate = false;
		int channelId = roomId;
		if (channelId == 0) {
			channelId = AgoraVUtils.makeRoomId();
			isCreate = true;
		}
		if (isCreate && AgoraVChatManager.getInstance().isInChat){
			ToastUtil.showToast(context,"你已经在视频通话中.无法创建新的视频聊天");
			return -1;
		}
		myInfo = null;
		for(GroupInfo2Bean.Data.UserInfo u : mUserList){
			if (ImUtils.getLoginUserId().equals(u.id)){
				myInfo = u;
			}
		}
		if (myInfo == null){
			ToastUtil.showToast(context, "你已经不属于此会话组");
			return -1;
		}
		if (mUserList.size() > 9) {
			ToastUtil.showToast(context, "视频会议需要最多9人");
			return -1;
		}
		if (mUserList.size() < 2) {
			ToastUtil.showToast(context, "视频会议需要至少2人");
			return -1;
		}
		menberInfos.clear();
		for (GroupInfo2Bean.Data.UserInfo userInfo: mUserList
				) {
			if(!TextUtils.equals(userInfo.id,UserInfo.getInstance(context).getId())){
				menberInfos.add(userInfo);
			}
		}

		// 消息上会附带userlist等信息
		return sendEvent(context, groupId, channelId);
	}

	/**
	 * Returns roomId unchanged. toId joins the invitee ids with a pipe after each, e.g. "a|b|".
	 * toAddId joins the current room participants the same way. The user list sent holds the
	 * current participants, then invitees not yet in the room, then the caller.
	 */
	private static int sendEvent(final Context context,
			 final String groupId, final int roomId) {
		String toId = "";
		String toAddId = "";
		final VChatInviteParam param = new VChatInviteParam();
		param.fromUserId = ImUtils.getLoginUserId();
		// Copied into a HashSet, so the invitees are walked in the set's order, not the order of
		// the chosen list.
		final HashSet<GroupInfo2Bean.Data.UserInfo> inviteList = new HashSet<>();
		for(GroupInfo2Bean.Data.UserInfo userinfo:menberInfos
			){
			inviteList.add(userinfo);
		}

		final List<String> toUserArr = new ArrayList<String>();
		param.gid = groupId;
		param.roomId = roomId;
		AgoraVChatManager man = AgoraVChatManager.getInstance();
		ArrayList<GroupInfo2Bean.Data.UserInfo> list = new ArrayList<>();
		for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
			toAddId = toAddId + u.id + "|";
			list.add(u);
		}
		for (GroupInfo2Bean.Data.UserInfo u : inviteList) {
			toId = toId + u.id + "|";
			toUserArr.add(u.id);
			// A negative index means the user is not in allUserList, so nobody in the room is
			// listed twice.
			if (man.getUserIndex(u.id) < 0) {
				list.add(u);
			}
		}
		list.add(myInfo);
		param.userList = list;
		param.intIdMap = makeNewIdMap(list);
		final EventSender sender = EventSender.getInstance(context);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("invite", JSON.toJSONString(param));
		final String finalToAddId = toAddId;
		final String finalToId = toId;
		// Event 30 goes only to the invitees in toId. The callback decides what happens next.
		sender.sendEvent(30, toId, map, new EventSender.OnResultListener() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess) {
					AgoraVChatManager.getInstance().addInviteList(inviteList);
					// Drops the caller's id, in case the push step at the end of this method has
					// already appended it to this shared list, before the list goes to the server
					// calls.
					toUserArr.remove(ImSdk.getInstance().userId);

					// New room: record the start time, room, group and numeric id map; restart the
					// SDK worker thread; open the call screen with the channel id; post a group
					// text to the invitees plus the caller; and register the meeting with the
					// server.
					if (isCreate){
						AgoraVChatManager.getInstance().startTime = System
								.currentTimeMillis();
						AgoraVChatManager man = AgoraVChatManager.getInstance();
						man.curRoomId = roomId;
						man.curGroupId = groupId;
						man.updateIdMap(param.intIdMap);
						AgoraVideoSdk.getInstance().deInitWorkerThread();
						AgoraVideoSdk.getInstance().initWorkerThread(context);
						Intent i = new Intent(context, AgoraVChatActivity.class);
						i.putExtra("ecHANEL", String.valueOf(roomId));
						context.startActivity(i);
						ImRequestManager.sendText("发起了视频会议", groupId, null,
								finalToId + ImSdk.getInstance().userId);
						VChatRequestManager.startMeeting(String.valueOf(roomId), groupId, toUserArr, sMeetingName);
					}
					else {
						// Existing room: register the invite with the server, tell current
						// participants through event 34 with the same payload, and confirm with a
						// toast.
						VChatRequestManager.invite(
								String.valueOf(roomId), toUserArr);
						sender.sendEvent(34, finalToAddId, map);
						ToastUtil.showToast(context, "已发送邀请");
					}
				}
				else {
					ToastUtil.showToast(context, "网络异常，请检查您的网络");
				}
			}
		});
		final Map<String, String> params = new HashMap<String, String>();
		// The push payload lists ids only: idList is the invitees plus the caller, and userList is
		// cleared. The event above was serialized earlier, so it still carries the full user list.
		toUserArr.add(ImUtils.getLoginUserId());
		param.idList = toUserArr;
		param.userList = null;
		params.put("invite", JSON.toJSONString(param));
		params.put("push_sound", "videoNotice.mp3");
		PushSender.getInstance(context).sendPushMessage(
				ImSdk.getInstance().userName + "医生邀请您加入视频通话",
				toUserArr.toArray(new String[toUserArr.size()]), params, true);
		return roomId;
	}
	/**
	 * Splits the chosen list into the caller (myInfo) and everyone else, then checks the resulting
	 * room size. Nothing is returned, and a failed check only shows a toast.
	 */
	public static void addInvite(final Activity context, final int roomId,
								 final String groupId, List<GroupInfo2Bean.Data.UserInfo> mUserList){
		menberInfos.clear();
		myInfo = null;
		for (GroupInfo2Bean.Data.UserInfo userInfo: mUserList) {
			if (TextUtils.equals(userInfo.id,UserInfo.getInstance(context).getId())){
				myInfo = userInfo;
			}else {
				menberInfos.add(userInfo);
			}
		}
		ArrayList<GroupInfo2Bean.Data.UserInfo> allUserList = AgoraVChatManager
				.getInstance().allUserList;
		// Counts current participants plus each selected user not already in the room.
		int num = allUserList.size();
		for (GroupInfo2Bean.Data.UserInfo u : mUserList) {
			if (AgoraVChatManager.getInstance().getUserIndex(u.id) < 0) {
				num++;
			}
		}
		// Example: with 3 in the room and 7 selected, 1 of them already present, num is 3 + 6 = 9
		// and the invite is sent. One more new user makes 10, which is rejected.
		if (num > 9) {
			ToastUtil.showToast(context, "视频会议需要最多9人");
		}
		else if (num < 2) {
			ToastUtil.showToast(context, "视频会议需要至少2人");
		} else {
			sendAddEvent(context, groupId, roomId);
		}
	}

	/**
	 * Works like sendEvent but always takes the existing-room path. The server invite and the push
	 * are sent at once, whatever the event 30 result. myInfo is added only when the caller was in
	 * the chosen list.
	 */
	private static void sendAddEvent(final Context context,
									 final String groupId, final int roomId) {
		String toId = "";
		String toAddId = "";
		final VChatInviteParam param = new VChatInviteParam();
		param.fromUserId = ImUtils.getLoginUserId();
		final HashSet<GroupInfo2Bean.Data.UserInfo> inviteList = new HashSet<>();
		for(GroupInfo2Bean.Data.UserInfo userinfo:menberInfos
				){
			inviteList.add(userinfo);
		}
		final List<String> toUserArr = new ArrayList<String>();
		param.gid = groupId;
		param.roomId = roomId;
		AgoraVChatManager man = AgoraVChatManager.getInstance();
		ArrayList<GroupInfo2Bean.Data.UserInfo> list = new ArrayList<>();
		for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
			toAddId = toAddId + u.id + "|";
			list.add(u);
		}
		for (GroupInfo2Bean.Data.UserInfo u : inviteList) {
			toId = toId + u.id + "|";
			toUserArr.add(u.id);
			if (man.getUserIndex(u.id) < 0) {
				list.add(u);
			}
		}
		if (myInfo != null) {
			list.add(myInfo);
		}
		param.userList = list;
		param.intIdMap = makeNewIdMap(list);
		final EventSender sender = EventSender.getInstance(context);
		final Map<String, String> map = new HashMap<String, String>();
		// Serialized once, before idList and userList change below. Event 30, event 34 and the
		// push all send this same string, with the full user list and no idList.
		String paramString = JSON.toJSONString(param);
		map.put("invite", paramString);
		final String finalToAddId = toAddId;
		sender.sendEvent(30, toId, map, new EventSender.OnResultListener() {
			@Override
			public void onResult(boolean isSuccess) {
				if (isSuccess) {
					AgoraVChatManager.getInstance().addInviteList(inviteList);
					sender.sendEvent(34, finalToAddId, map);
					ToastUtil.showToast(context, "已发送邀请");
				}
				else {
					ToastUtil.showToast(context, "网络异常，请检查您的网络");
				}
			}
		});
		VChatRequestManager.invite(
				String.valueOf(roomId), toUserArr);
		final Map<String, String> params = new HashMap<String, String>();
		toUserArr.add(ImUtils.getLoginUserId());
		param.idList = toUserArr;
		param.userList = null;
		params.put("invite", paramString);
		params.put("push_sound", "videoNotice.mp3");
		PushSender.getInstance(context).sendPushMessage(
				ImSdk.getInstance().userName + "医生邀请您加入视频通话",
				toUserArr.toArray(new String[toUserArr.size()]), params, true);
	}

	/**
	 * When AgoraVideoSdk.isIntId is true this returns an empty map. Otherwise it starts from the
	 * manager's current intIdMap and gives each unmapped user a random id from 1 to 999999
	 * (nextInt(999999) is 0..999998, plus 1). It redraws while the id is already used, so the
	 * values stay unique.
	 */
	private static HashMap<String, Integer> makeNewIdMap(
			Collection<GroupInfo2Bean.Data.UserInfo> inviteList) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (!AgoraVideoSdk.isIntId) {
			map.putAll(AgoraVChatManager.getInstance().intIdMap);
			HashSet<Integer> idSet = new HashSet<Integer>();
			for (Integer i : map.values()) {
				idSet.add(i);
			}
			Random r = new Random();
			for (GroupInfo2Bean.Data.UserInfo u : inviteList) {
				if (!map.containsKey(u.id)) {
					int num;
					do {
						num = r.nextInt(999999) + 1;
					} while (idSet.contains(num));
					map.put(u.id, num);
					idSet.add(num);
				}
			}
		}
		return map;
	}
}
