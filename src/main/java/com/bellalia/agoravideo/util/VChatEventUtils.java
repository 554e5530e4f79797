/*
 * Routes incoming video-call events from the IM event stream, by event type, to handlers that act
 * on the shared AgoraVChatManager singleton. Each handler parses the JSON stored under the
 * "invite" key of event.param. Except on the invite path, a handler acts only when the parsed
 * roomId equals man.curRoomId, so events for other rooms are dropped. An invite that arrives while
 * curRoomId is nonzero is answered with a type-32 busy event to the other listed users; otherwise
 * it opens VChatInvitedActivity. Reject, cancel and exit events update the manager's invite and
 * member lists, or close the invite screen, and show toasts.
 */
package com.bellalia.agoravideo.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.common.utils.Logger;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatCallerCancelParam;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.entity.VChatRejectParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.utils.ImUtils;

import io.agora.propeller.UserStatusData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class VChatEventUtils {
	private static final String TAG = "VChatEventUtils";

	/**
	 * 处理在线视频通知消息，true-已处理
	 * @param event
	 * @return
	 */
	public static boolean handleEvent(EventPL event) {
		// The literal comes first in each equals, so a null eventType reaches the final else and
		// returns false instead of throwing; types 31 and 32 share one handler, which tells them
		// apart later.
		if ("30".equals(event.eventType)) { // 邀请
			handleVChatInviteEvent(event);
		} else if ("34".equals(event.eventType)) { // 增加多个用户
			handleVChatAddEvent(event);
		} else if ("31".equals(event.eventType) || "32".equals(event.eventType)) {
			// 拒绝邀请
			handleVChatReject(event);
		} else if ("33".equals(event.eventType)) { // 取消邀请
			handleVChatCancel(event);
		} else if ("35".equals(event.eventType)) {
			// 被邀请的人退出
			handleVChatExit(event);
		} else {
			return false;
		}
		return true;
	}

    /**
     * 邀请视频会诊
     * @param event
     */
	public static void handleVChatInviteEvent(EventPL event) {
		Logger.d("VChatEventUtils", "isValidEvent=" + isValidEvent(event));
		// Invites that are 30 seconds or older by server time are ignored silently.
		if (isValidEvent(event) && event.param != null) {
			VChatInviteParam param = JSON.parseObject(event.param.get("invite"), VChatInviteParam.class);
			if (param != null) {
				// A nonzero curRoomId marks the user as already in a room, so the invite is
				// answered as busy instead of opening a screen.
				if (AgoraVChatManager.getInstance().curRoomId != 0) {
					// 该用户正在进行视频
					sendBusyEvent(param);
				} else {
					AgoraVChatManager man = AgoraVChatManager.getInstance();
					// The invite's id map is handed to the manager before the activity starts.
					man.updateIdMap(param.intIdMap);
					// 否则弹起activity
					Context context = ImSdk.getInstance().context;
					Intent intent = new Intent(context, VChatInvitedActivity.class);
					intent.putExtra(VChatInvitedActivity.INTENT_PARAM, param);
					// The flag is needed because the SDK context need not be an Activity, and
					// Android refuses startActivity from a non-Activity context without NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					Logger.e("startVideo", "from event");
				}
			}
		}
	}

	/**
     * 发送用户正忙消息
     * @param param
     */
	private static void sendBusyEvent(VChatInviteParam param) {
		// An invite for the room the user is already in gets no busy reply.
		if (param.roomId != AgoraVChatManager.getInstance().curRoomId) {
			EventSender sender = EventSender.getInstance(ImSdk.getInstance().context);
			VChatRejectParam busyParam = new VChatRejectParam();
			busyParam.gid = param.gid;
			busyParam.roomId = param.roomId;
			// rejectId is the local user, so each receiver's handleVChatReject looks this user up
			// and removes them.
			busyParam.rejectId = ImUtils.getLoginUserId();
            StringBuilder sb = new StringBuilder();
			// If the user list is null or empty, nothing is sent.
			if (param.userList != null && param.userList.size() != 0) {
				Map<String, String> map = new HashMap<>();
				map.put("invite", JSON.toJSONString(busyParam));
				for (GroupInfo2Bean.Data.UserInfo info : param.userList) {
				    // Every listed user except the local one receives the reply; ids are joined
				    // with a trailing bar, so users A, me and B give "A|B|".
				    if (!ImUtils.getLoginUserId().equals(info.id)) {
                        sb.append(info.id).append("|");
                    }
                }
				// Type 32 reaches handleVChatReject on the receivers, which treats it as busy.
				sender.sendEvent(32, sb.toString(), map);
			}
		}
	}

	/**
	 * 增加邀请者
	 * @param event
	 */
	public static void handleVChatAddEvent(EventPL event) {
		if (event.param != null) {
			VChatInviteParam param = JSON.parseObject(event.param.get("invite"), VChatInviteParam.class);
			AgoraVChatManager man = AgoraVChatManager.getInstance();
			if (param != null && param.roomId == man.curRoomId) {
				man.updateIdMap(param.intIdMap);
				// The sender already knows whom it added, so only the other members add these
				// users to their invite lists.
				if (!ImUtils.getLoginUserId().equals(param.fromUserId)) {
					HashSet<GroupInfo2Bean.Data.UserInfo> set = new HashSet<>(param.userList);
					man.addInviteList(set, true);
				}
			}
		}
	}

	/**
	 * Treats an event as fresh when it is under 30,000 ms old by estimated server time, which is
	 * the local clock plus the polling offset. Example: a ts 25,000 ms before that time gives true
	 * and exactly 30,000 gives false; a ts in the future gives a negative difference and so true.
	 */
	private static boolean isValidEvent(EventPL event) {
		long curServerTime = System.currentTimeMillis() + ImPolling.getServerTimeDiff();
		return curServerTime - event.ts < 30 * 1000;
	}

    /**
     * 拒绝视频
     * @param event
     */
	public static void handleVChatReject(EventPL event) {
		if (event.param != null) {
			final AgoraVChatManager man = AgoraVChatManager.getInstance();
			final VChatRejectParam param = JSON.parseObject(event.param.get("invite"), VChatRejectParam.class);
			if (param != null && param.roomId == man.curRoomId) {
				// A user who already has status data has joined after all, so a late reject leaves
				// them in place.
				UserStatusData data = AgoraVChatManager.getInstance().getVideoManager().getUserData(param.rejectId);
				if (data == null) { // 没有视频或者音频信号，说明没有接电话
					// The user is looked up first among pending invites, then among room members,
					// and the toast names whichever entry was removed.
					GroupInfo2Bean.Data.UserInfo u = man.removeInvite(param.rejectId);
					if (u == null) {
						u = man.removeUser(param.rejectId);
					}
					if (u != null) {
						// Every matched branch shows the same busy text; a type-31 reject whose
						// reason is neither REJECT_REASON_REFUSE nor 1 leaves msg empty, and that
						// empty toast is still shown.
						String msg = "";
						if (event.eventType.equals("32")) {
							msg = u.name + " 正忙";
						} else {
							if (param.reason == VChatInvitedActivity.REJECT_REASON_REFUSE) { // 拒接视频
								msg = u.name + " 正忙";
							} else if (param.reason == 1) {
								msg = u.name + " 正忙";
							}
						}
						ToastUtil.showToast(ImSdk.getInstance().context, msg);
					}
				}
			}
		}
	}

	/**
	 * 取消邀请
	 * 
	 * @param event
	 */
	public static void handleVChatCancel(EventPL event) {
		if (event.param != null) {
			AgoraVChatManager man = AgoraVChatManager.getInstance();
			VChatCallerCancelParam param = JSON.parseObject(event.param.get("invite"), VChatCallerCancelParam.class);
			// Acts only while an invite screen instance exists, and then closes that screen.
			if (param != null && VChatInvitedActivity.getInstance() != null) {
				if (man.curRoomId == param.roomId) {
					ToastUtil.showToast(ImSdk.getInstance().context, "视频邀请已取消");
					VChatInvitedActivity.getInstance().finish();
				}
			}
		}
	}

	/**
	 * 有人退出会诊
	 * 
	 * @param event
	 */
	public static void handleVChatExit(EventPL event) {
		if (event.param != null) {
			AgoraVChatManager man = AgoraVChatManager.getInstance();
			VChatCallerCancelParam param = JSON.parseObject(event.param.get("invite"), VChatCallerCancelParam.class);
			if (param != null && param.roomId == man.curRoomId) {
				AgoraVChatManager.getInstance().getVideoManager().getUserData(param.fromUSerId);
				// A leaver who is still a pending invitee is just dropped from the invite list;
				// otherwise they are removed from the member list through removeUser with true.
				GroupInfo2Bean.Data.UserInfo u = man.removeInvite(param.fromUSerId);
				if (u == null) {
					man.removeUser(param.fromUSerId, true);
				}
			}
		}
	}
}
