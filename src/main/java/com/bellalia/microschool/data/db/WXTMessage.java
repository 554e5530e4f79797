/*
 * Holds one chat message as a row of the wxt_message table and as a JSON object read by fastjson.
 * The message content is not stored in this row: only its id, messageContentId, is a column.
 * WXTMessageDao reads that id to load the content and attaches it through setWxtMessageContent.
 * The reply field has no DatabaseField, so it exists only in memory and in JSON.
 */
package com.bellalia.microschool.data.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.bellalia.microschool.data.bean.DiscussReplySource;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wxt_message")
public class WXTMessage {
    /**
     * Values for role; role is an int column, so a row never set explicitly holds 0, the teacher
     * value.
     */
    public static final int ROLE_TEACHER = 0;//教师
    public static final int ROLE_ASSITANT = 1;//助手
    /**
     * Primary key stored in the column wxt_message_id; WXTMessageDao.queryNewMessage filters on
     * this column name, so renaming it must change both places.
     */
    @DatabaseField(id = true, columnName = "wxt_message_id")
    private String id;
    @DatabaseField
    private String clientMsgId;
    /**
     * Id of the WXTMessageContent row; the content object itself, mapped from the JSON key
     * "content", has no DatabaseField and is filled when the dao loads the message.
     */
    @DatabaseField
    private String messageContentId;//文本内容的id
    //当前消息的消息内容
    @JSONField(name = "content")
    private WXTMessageContent wxtMessageContent;
    @DatabaseField
    private String coursewareId;//课件id
    @DatabaseField
    private int role;//角色（默认老师）
    @DatabaseField
    private long sendTime;//发送消息时间
    @DatabaseField
    private String sendUserId;
    @DatabaseField
    private String courseId;
    /**
     * New rows default to false in the database; the Boolean type lets the field be null in
     * memory.
     */
    @DatabaseField(defaultValue = "false")
    private Boolean hasRead;//是否已读

    /**
     * Not a database column, so it is lost when a message is saved and reloaded.
     */
    private DiscussReplySource reply;//回复讨论

    public DiscussReplySource getReply() {
        return reply;
    }

    public void setReply(DiscussReplySource reply) {
        this.reply = reply;
    }

    /**
     * A null value counts as read: a message built from JSON without hasRead reports true.
     */
    public Boolean getHasRead() {
        return hasRead == null ? true:hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getMessageContentId() {
        return messageContentId;
    }

    public void setMessageContentId(String messageContentId) {
        this.messageContentId = messageContentId;
    }

    public WXTMessageContent getWxtMessageContent() {
        return wxtMessageContent;
    }

    public void setWxtMessageContent(WXTMessageContent wxtMessageContent) {
        this.wxtMessageContent = wxtMessageContent;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }
}
