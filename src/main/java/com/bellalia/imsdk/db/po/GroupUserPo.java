/*
 * A group member tied to its group id. toUserInfo copies id, name, picture and userType into the
 * UserInfo shape used in group member lists and drops groupId.
 */
package com.bellalia.imsdk.db.po;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.io.Serializable;

/** A member of a chat group. */
public class GroupUserPo implements Serializable {
	public String groupId;
	public String userId;
	public String name;
	public String pic;
	public int userType;

	public GroupInfo2Bean.Data.UserInfo toUserInfo() {
		GroupInfo2Bean.Data.UserInfo u = new GroupInfo2Bean.Data.UserInfo(userId, name, pic);
		u.userType = userType;
		return u;
	}
}
