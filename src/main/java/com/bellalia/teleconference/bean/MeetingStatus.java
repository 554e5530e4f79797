/*
 * Integer codes for a meeting channel's lifecycle state, plus string tags that tell video calls
 * from voice-only calls.
 */
package com.bellalia.teleconference.bean;

/**
 * 会议的状态
 *
 */
public class MeetingStatus {
	public static final int End = 0;		// 频道已结束，不可用
	public static final int Start = 1;		// 频道激活进行中，可用
	public static final int creat = 2;		// 会议未开始或者未成功创建
	public static  final  String VIDEO = "video";//视频通话
	public static final  String PHONE = "phone";//语音

}
