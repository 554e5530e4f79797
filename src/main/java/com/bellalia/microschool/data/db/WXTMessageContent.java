/*
 * Stores the body of one message in the wxt_message_content table: a type code, any text, and the
 * ids of attached voice, image, file, video or reply rows kept in their own tables. Only those id
 * columns are persisted. The matching objects are separate plain fields, which a caller fills by
 * loading the linked rows through the DAOs that DBDaoFactory hands out.
 */
package com.bellalia.microschool.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wxt_message_content")
public class WXTMessageContent {
    @DatabaseField(id = true)
    private String id;
    /**
     * Type code of the message, stored as a primitive int, so an unset type reads as 0. Its values
     * are defined by the code that builds messages.
     */
    @DatabaseField
    private int messageType;
    @DatabaseField
    private String textMessage;
    /**
     * The attachment links are plain string columns that ORMLite does not resolve or check, so
     * each stays null unless a caller sets it for that kind of attachment.
     */
    @DatabaseField
    private String voiceMessageId;
    @DatabaseField
    private String imageMessageId;
    @DatabaseField
    private String fileMessageId;
    @DatabaseField
    private String videoMessageId;
    @DatabaseField
    private String replyMessageId;
    private VoiceMessage voiceMessage;
    private ImageMessage imageMessage;
    private FileMessage fileMessage;
    private VideoMessage videoMessage;
    private ReplyMessage replyMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getVoiceMessageId() {
        return voiceMessageId;
    }

    public void setVoiceMessageId(String voiceMessageId) {
        this.voiceMessageId = voiceMessageId;
    }

    public String getImageMessageId() {
        return imageMessageId;
    }

    public void setImageMessageId(String imageMessageId) {
        this.imageMessageId = imageMessageId;
    }

    public String getFileMessageId() {
        return fileMessageId;
    }

    public void setFileMessageId(String fileMessageId) {
        this.fileMessageId = fileMessageId;
    }

    public String getVideoMessageId() {
        return videoMessageId;
    }

    public void setVideoMessageId(String videoMessageId) {
        this.videoMessageId = videoMessageId;
    }

    public String getReplyMessageId() {
        return replyMessageId;
    }

    public void setReplyMessageId(String replyMessageId) {
        this.replyMessageId = replyMessageId;
    }

    public VoiceMessage getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(VoiceMessage voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public FileMessage getFileMessage() {
        return fileMessage;
    }

    public void setFileMessage(FileMessage fileMessage) {
        this.fileMessage = fileMessage;
    }

    public VideoMessage getVideoMessage() {
        return videoMessage;
    }

    public void setVideoMessage(VideoMessage videoMessage) {
        this.videoMessage = videoMessage;
    }

    public ReplyMessage getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(ReplyMessage replyMessage) {
        this.replyMessage = replyMessage;
    }
}
