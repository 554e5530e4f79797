package com.bellalia.imsdk.db.po;

import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A chat message stored locally. type is the message kind (1 text, 2 image, 3 voice, 4 file, ...),
 * param its JSON parameter, status the send state (0 sending, 1 sent, 2 failed).
 */
@DatabaseTable(tableName = "chat_message")
public class ChatMessagePo implements Serializable {
	public static final int STATUS_SENDING = 0;
	public static final int STATUS_SENT = 1;
	public static final int STATUS_FAILED = 2;

	@DatabaseField(id = true)
	public String clientMsgId;
	@DatabaseField(index = true)
	public String msgId;
	@DatabaseField(index = true)
	public String groupId;
	@DatabaseField
	public String fromUserId;
	@DatabaseField
	public String userName;
	@DatabaseField
	public String userPic;
	@DatabaseField
	public int type;
	@DatabaseField
	public int subType;
	@DatabaseField
	public String content;
	@DatabaseField
	public String param;
	@DatabaseField
	public long sendTime;
	@DatabaseField
	public int status;
	@DatabaseField
	public int requestState;
	@DatabaseField
	public int onlySent;

	public boolean isMySend() {
		return fromUserId != null && fromUserId.equals(ImUtils.getLoginUserId());
	}

	/** A file message counts as uploaded once it carries a remote parameter. */
	public boolean isUploaded() {
		return param != null && param.contains("\"uri\"");
	}
}
