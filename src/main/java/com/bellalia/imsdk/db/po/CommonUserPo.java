package com.bellalia.imsdk.db.po;

import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.io.Serializable;

/** A user as the IM server's user-info lookup answers it. */
public class CommonUserPo implements Serializable {
	public String id;
	public String name;
	public String headPic;
	public int userType;

	public GroupInfo2Bean.Data.UserInfo toUserInfo() {
		GroupInfo2Bean.Data.UserInfo u = new GroupInfo2Bean.Data.UserInfo(id, name, headPic);
		u.userType = userType;
		return u;
	}
}
