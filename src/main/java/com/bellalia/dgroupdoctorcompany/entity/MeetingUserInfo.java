/*
 * Identifies a meeting user by openId, userType and userId, with equality and hashing based on
 * openId alone.
 */
package com.bellalia.dgroupdoctorcompany.entity;

public class MeetingUserInfo  {

	public String openId;
	public int userType;
	public String userId;
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MeetingUserInfo)) return false;

		MeetingUserInfo that = (MeetingUserInfo) o;

		return openId != null ? openId.equals(that.openId) : that.openId == null;

	}

	@Override
	public int hashCode() {
		return openId != null ? openId.hashCode() : 0;
	}
}
