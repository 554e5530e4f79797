/*
 * Sends meeting reports to the IM server without waiting for them. Each method fills a
 * MeetingDetailParam with the room id and the logged-in user id, placed in the role the endpoint
 * expects, then sets it as the JSON body of a POST to the matching VChatUrls address and queues it
 * on the shared Volley queue. Only the three-argument join passes a listener; the rest pass null,
 * so their responses and errors are not handled here. startMeeting also changes local state on the
 * video manager before its request.
 */
package com.bellalia.agoravideo.util;

import com.android.volley.Request.Method;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.entity.MeetingDetailParam;
import com.bellalia.common.async.SimpleResultListenerV2;
import com.bellalia.common.toolbox.DCommonRequestV2;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.List;

public class VChatRequestManager {

	/**
	 * The logged-in user is sent as inviter and the given ids as invitees.
	 */
	public static void invite(String roomId, List<String> inviteesList) {
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.invite(), null);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		p.inviter = ImUtils.getLoginUserId();
		p.inviteesList = inviteesList;
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}

	/**
	 * 上报会议服务器
	 * @param roomId
	 * @param gid
	 * @param inviteesList
	 */
	public static void startMeeting(String roomId, String gid, List<String> inviteesList) {
		// The overloads chain down to the five-argument form, supplying a null name first and then
		// type 1.
		startMeeting(roomId, gid, inviteesList, null);
	}

	/**
	 * 上报会议服务器 房间名
	 * @param roomId
	 * @param gid
	 * @param inviteesList
	 * @param meetingName 房间名
	 */
	public static void startMeeting(String roomId, String gid, List<String> inviteesList, String meetingName) {
		startMeeting(roomId, gid, inviteesList, meetingName, 1);
	}

	/**
	 * 上报会议服务器，房间名
	 * @param roomId
	 * @param gid
	 * @param inviteesList
	 * @param meetingName 房间名
	 * @param meetingType 会议类型 (默认值 1，为 0 时不设置)
	 */
	public static void startMeeting(String roomId, String gid, List<String> inviteesList, String meetingName, int meetingType) {
		// createState is set to 1 and the speakerphone turned off before the request is queued, so
		// both take effect even if the request later fails.
		AgoraVChatManager.getInstance().createState = 1;
		AgoraVChatManager.getInstance().getVideoManager().rtcEngine().setEnableSpeakerphone(false);
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.start(), null);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		p.gid = gid;
		p.sponsor = ImUtils.getLoginUserId();
		p.inviteesList = inviteesList;
		p.meetingName = meetingName;
		// Passing 0 skips the assignment and leaves the param's own default; any other value, such
		// as 2, is sent as is.
		if (meetingType != 0) p.meetingType = meetingType;
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}

	public static void join(String roomId) {
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.join(), null);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		// For join and exit the local user goes in invitees, not sponsor.
		p.invitees = ImUtils.getLoginUserId();
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}
	
	/**
	 * joinWay is passed through unchanged, and listenerV2 receives the server's response.
	 */
	public static void join(String joinWay, String roomId, SimpleResultListenerV2 listenerV2) {
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.join(), listenerV2);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		p.invitees = ImUtils.getLoginUserId();
		p.joinWay = joinWay;
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}

	public static void exit(String roomId) {
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.exitMeeting(), null);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		p.invitees = ImUtils.getLoginUserId();
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}

	public static void end(String roomId) {
		DCommonRequestV2 req = new DCommonRequestV2(Method.POST, VChatUrls.endMeeting(), null);
		MeetingDetailParam p = new MeetingDetailParam();
		p.channelId = roomId;
		// Ending a meeting names the local user as sponsor, whereas exit names them as an invitee.
		p.sponsor = ImUtils.getLoginUserId();
		req.setJsonObject(p);
		VolleyUtil.getQueue(ImSdk.getInstance().context).add(req);
	}
}
