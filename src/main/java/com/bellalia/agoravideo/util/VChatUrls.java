/*
 * Builds the meeting and chat endpoint URLs by appending fixed paths to PollingURLs.IM_BASE_URL;
 * nothing is checked or encoded.
 */
package com.bellalia.agoravideo.util;

import com.bellalia.imsdk.net.PollingURLs;

/**
 * Each path is appended with no separator, so IM_BASE_URL must end in "/" for the results to be
 * well-formed URLs.
 */
public class VChatUrls {

	public static String endMeeting() {
		return PollingURLs.IM_BASE_URL + "meeting/endMeeting";
	}

	public static String exitMeeting() {
		return PollingURLs.IM_BASE_URL + "meeting/exitMeeting";
	}

	public static String invite() {
		return PollingURLs.IM_BASE_URL + "meeting/inviteJoinMeeting";
	}

	public static String join() {
		return PollingURLs.IM_BASE_URL + "meeting/joinMeeting";
	}

	public static String start() {
		return PollingURLs.IM_BASE_URL + "meeting/startMeeting";
	}
	
	/**
	 * Most v2 paths end in a slash, so text a caller appends lands as a new path segment; create
	 * and saveMeetingData have no trailing slash.
	 */
	public static String meetingV2List() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/query/";
	}
	
	public static String meetingV2Join() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/joinMeeting/";
	}
	
	public static String meetingV2QueryRoomId() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/queryInfos/";
	}
	
	public static String meetingV2Leave() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/leaveMeeting/";
	}
	
	public static String meetingV2Start() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/create";
	}
	
	public static String meetingV2End() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/hangUpMeeting/";
	}
	
	public static String meetingV2AudienceNum() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/queryJoinCount/";
	}
	
	public static String meetingV2FetchState() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/queryMeetingData/";
	}
	
	public static String meetingV2SaveState() {
		return PollingURLs.IM_BASE_URL + "meeting/v2/info/saveMeetingData";
	}
	
	/**
	 * The chat endpoints sit beside the meeting ones under the same base URL.
	 */
	public static String chatSendMsg() {
		return PollingURLs.IM_BASE_URL + "chat/sendMsg";
	}
	
	public static String chatMsgList() {
		return PollingURLs.IM_BASE_URL + "chat/msgList";
	}
	
	public static String chatPraise() {
		return PollingURLs.IM_BASE_URL + "chat/praise";
	}
}
