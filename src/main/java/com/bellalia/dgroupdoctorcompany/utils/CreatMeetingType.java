/*
 * Holds a meeting creation type. The static constants 1 to 5 are the cases that
 * CreatGroupUtils.createGroup switches on, and any other value takes its default branch.
 */
package com.bellalia.dgroupdoctorcompany.utils;

public class CreatMeetingType {
	public int type;

	public CreatMeetingType(int pType) {
		this.type = pType;
	}

	public CreatMeetingType() {

	}

	/**
	 * 单人问诊创建群聊
	 */
	public static final int CREAT_SINGLE = 1;
	/**
	 * 单人问诊转交医生创建群聊
	 */
	public static final int CREAT_SINGLE_TO_DOCTOR = 2;
	/**
	 * 普通群组创建群聊
	 */
	public static final int CREAT_GROUP = 3;
	/**
	 * 群聊转交医生创建群聊
	 */
	public static final int CREAT_GROUP_DOCTOR = 4;
	/**
	 * 添加联系人
	 */
	public static final int ADD_USERINFO = 5;
}
