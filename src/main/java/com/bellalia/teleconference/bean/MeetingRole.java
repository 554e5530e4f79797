package com.bellalia.teleconference.bean;

/**
 * 会议中的身份
 *
 */
public class MeetingRole {
	/**
	 * These are plain ints, so a value other than 0 or 1 is neither role.
	 */
	public static final int Sponsor = 1;// 发起人 Organiser
	public static final int Member = 0;// 成员 Participant

}
