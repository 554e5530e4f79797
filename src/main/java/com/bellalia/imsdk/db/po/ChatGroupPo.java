package com.bellalia.imsdk.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A chat group stored locally; groupUsers holds the members as a JSON array of UserInfo. */
@DatabaseTable(tableName = "chat_group")
public class ChatGroupPo implements Serializable {
	@DatabaseField(id = true)
	public String groupId;
	@DatabaseField
	public String name;
	@DatabaseField
	public String gpic;
	@DatabaseField
	public String bizType;
	@DatabaseField
	public String type;
	@DatabaseField
	public String status;
	/** Whether new messages notify: "1" on, "0" muted. */
	@DatabaseField
	public String notify;
	@DatabaseField
	public String creator;
	@DatabaseField
	public String groupUsers;
	@DatabaseField
	public int unreadCount;
	@DatabaseField
	public long updateTime;
	/** The group's running video meetings, a JSON array of ChatGroupVChatParam. */
	@DatabaseField
	public String videoParams;
	/** The group's phone meeting, as JSON. */
	@DatabaseField
	public String meeting;

	public String getNotityState() {
		return notify == null ? "1" : notify;
	}
}
