/*
 * Stores and loads chat messages whose content is split over several tables: a WXTMessage row
 * points to a WXTMessageContent row, which points to optional file, image, reply, voice and video
 * rows by id. saveMessageList gives each message new ids, writes the part rows first, then the
 * content row, then the message row. The load methods query message rows by course in ascending
 * sendTime, and refreshWXTMessage rebuilds each content graph by looking up these ids. DAOs come
 * from both ModelFactory.getDBModel() and DBDaoFactory, and errors are printed, not thrown.
 */
package com.bellalia.microschool.data.db;

import android.text.TextUtils;

import com.bellalia.microschool.MicroSchool;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.model.DBDaoFactory;
import com.bellalia.microschool.utils.DBUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public enum WXTMessageDao {
    INSTANCE;

    /**
     * Oldest first; each message gets its content and parts attached before return, and a
     * SQLException gives an empty list.
     */
    public List<WXTMessage> getLocalMessage(String mCourseId) {
        List<WXTMessage> wxtMessages;

        try {
            Dao<WXTMessage,String> wxtMessageDao = ModelFactory.getDBModel().getWXTMessageDao();
            wxtMessages = wxtMessageDao.queryBuilder().orderBy("sendTime", true).where().eq("courseId", mCourseId).query();
            if (wxtMessages != null) {
                for (WXTMessage message : wxtMessages) {
                    refreshWXTMessage(message);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            wxtMessages = new ArrayList<>();
        }
        return wxtMessages;
    }

    /**
     * Loads the content row by messageContentId, then each part whose id is non-empty; if the
     * content row is missing, content is set to null and the next call throws, which is caught so
     * no parts load.
     */
    private void refreshWXTMessage(WXTMessage message) {
        try {
            Dao<WXTMessageContent,String> messageContentDao = ModelFactory.getDBModel().getMessageContentDao();
            WXTMessageContent wxtMessageContent = messageContentDao.queryForId(message.getMessageContentId());
            message.setWxtMessageContent(wxtMessageContent);
            if (!TextUtils.isEmpty(wxtMessageContent.getFileMessageId())) {
                refreshMessageContentFile(wxtMessageContent);
            }
            if (!TextUtils.isEmpty(wxtMessageContent.getImageMessageId())) {
                refreshMessageContentImage(wxtMessageContent);
            }
            if (!TextUtils.isEmpty(wxtMessageContent.getReplyMessageId())) {
                refreshMessageContentReply(wxtMessageContent);
            }
            if (!TextUtils.isEmpty(wxtMessageContent.getVoiceMessageId())) {
                refreshMessageContentVoice(wxtMessageContent);
            }

            if (!TextUtils.isEmpty(wxtMessageContent.getVideoMessageId())) {
                refreshMessageContentVideo(wxtMessageContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * queryForId gives null for an unknown id, which then clears the video part; errors here are
     * caught so the other parts still load.
     */
    private void refreshMessageContentVideo(WXTMessageContent wxtMessageContent) {
        try {
            Dao<VideoMessage,String> dao = ModelFactory.getDBModel().getVideoMessageDao();
            VideoMessage videoMessage = dao.queryForId(wxtMessageContent.getVideoMessageId());
            wxtMessageContent.setVideoMessage(videoMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as the video part, for the voice row.
     */
    private void refreshMessageContentVoice(WXTMessageContent wxtMessageContent) {
        try {
            Dao<VoiceMessage,String> dao = ModelFactory.getDBModel().getVoiceMessageDao();
            VoiceMessage messageImage = dao.queryForId(wxtMessageContent.getVoiceMessageId());
            wxtMessageContent.setVoiceMessage(messageImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for the reply row.
     */
    private void refreshMessageContentReply(WXTMessageContent wxtMessageContent) {
        try {
            Dao<ReplyMessage,String> dao = ModelFactory.getDBModel().getReplyMessageDao();
            ReplyMessage replyMessage = dao.queryForId(wxtMessageContent.getReplyMessageId());
            wxtMessageContent.setReplyMessage(replyMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for the image row.
     */
    private void refreshMessageContentImage(WXTMessageContent wxtMessageContent) {
        try {
            Dao<ImageMessage,String> imageMessageDao = ModelFactory.getDBModel().getImageMessageDao();
            ImageMessage messageImage = imageMessageDao.queryForId(wxtMessageContent.getImageMessageId());
            wxtMessageContent.setImageMessage(messageImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup for the file row.
     */
    private void refreshMessageContentFile(WXTMessageContent wxtMessageContent) {
        try {
            Dao<FileMessage,String> fileMessageDao = ModelFactory.getDBModel().getFileMessageDao();
            FileMessage messageFile = fileMessageDao.queryForId(wxtMessageContent.getFileMessageId());
            wxtMessageContent.setFileMessage(messageFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each save creates a new content id and new part rows, so saving the same message again
     * leaves the old content rows behind. An exception ends only the message it occurs in, with no
     * transaction.
     */
    public void saveMessageList(List<WXTMessage> messageList) {
        for (WXTMessage wxtMessage : messageList) {
            try {
                WXTMessageContent wxtMessageContent = wxtMessage.getWxtMessageContent();
                // A fresh id on every save, so the content row is always new, even for a message
                // saved before.
                String id = DBUtils.generateId();
                wxtMessageContent.setId(id);
                wxtMessage.setMessageContentId(id);
                int messageType = wxtMessageContent.getMessageType();
                // Only the parts that match messageType are saved; e.g. type 2 stores the image
                // part even if a voice part is also set, type 6 stores reply and voice, and any
                // other value stores content with no parts.
                switch (messageType) {
                    case 1:
                        saveVoiceContent(wxtMessageContent);
                        break;
                    case 2:
                        saveImageContent(wxtMessageContent);
                        break;
                    case 3:
                        saveFileContent(wxtMessageContent);
                        break;
                    case 4:
                        saveVideoContent(wxtMessageContent);
                        break;
                    case 5:
                        saveReplyContent(wxtMessageContent);
                        break;
                    case 6:
                        saveReplyContent(wxtMessageContent);
                        saveVoiceContent(wxtMessageContent);
                        break;
                    default:
                        break;
                }

                // Content is written after its parts so it holds their new ids, and the message
                // after the content so its messageContentId points to a row that exists.
                DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getMessageContentDao().createOrUpdate(wxtMessageContent);
                DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao().createOrUpdate(wxtMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses create, not createOrUpdate, with a new id each time; a null part writes nothing and
     * leaves videoMessageId as it was.
     */
    private void saveVideoContent(WXTMessageContent wxtMessageContent) throws SQLException {
        VideoMessage videoMessage = wxtMessageContent.getVideoMessage();
        if (videoMessage != null) {
            String vid = DBUtils.generateId();
            videoMessage.setId(vid);
            wxtMessageContent.setVideoMessageId(vid);
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getVideoMessageDao().create(videoMessage);
        }
    }

    /**
     * Same pattern as the video part, for the voice row.
     */
    private void saveVoiceContent(WXTMessageContent wxtMessageContent) throws SQLException {
        VoiceMessage voiceMessage = wxtMessageContent.getVoiceMessage();
        if (voiceMessage != null) {
            String vid = DBUtils.generateId();
            voiceMessage.setId(vid);
            wxtMessageContent.setVoiceMessageId(vid);
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getVoiceMessageDao().create(voiceMessage);
        }
    }

    /**
     * Same pattern for the reply row.
     */
    private void saveReplyContent(WXTMessageContent wxtMessageContent) throws SQLException {
        ReplyMessage replyMessage = wxtMessageContent.getReplyMessage();
        if (replyMessage != null) {
            String iid = DBUtils.generateId();
            replyMessage.setId(iid);
            wxtMessageContent.setReplyMessageId(iid);
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getReplyMessageDao().create(replyMessage);
        }
    }

    /**
     * Same pattern for the image row.
     */
    private void saveImageContent(WXTMessageContent wxtMessageContent) throws SQLException {
        ImageMessage imageMessage = wxtMessageContent.getImageMessage();
        if (imageMessage != null) {
            String iid = DBUtils.generateId();
            imageMessage.setId(iid);
            wxtMessageContent.setImageMessageId(iid);
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getImageMessageDao().create(imageMessage);
        }
    }

    /**
     * Same pattern for the file row.
     */
    private void saveFileContent(WXTMessageContent wxtMessageContent) throws SQLException {
        FileMessage fileMessage = wxtMessageContent.getFileMessage();
        if (fileMessage != null) {
            String fid = DBUtils.generateId();
            fileMessage.setId(fid);
            wxtMessageContent.setFileMessageId(fid);
            DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getFileMessageDao().create(fileMessage);
        }
    }

    /**
     * A null courseId gives an empty list. A null lastMessageId gives every message of the course.
     * Otherwise only messages sent strictly after lastMessageId are returned, or every message of
     * the course if lastMessageId is not found there.
     */
    public List<WXTMessage> queryNewMessage(String courseId, String lastMessageId) {
        List<WXTMessage> wxtMessages ;
        try {
            Dao<WXTMessage, String> wxtMessageDao = DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao();
            if (courseId == null) {
                wxtMessages = new ArrayList<>();
            } else if (lastMessageId == null) {
                wxtMessages = wxtMessageDao.queryBuilder().orderBy("sendTime", true).where().eq("courseId", courseId).query();
                if (wxtMessages != null) {
                    for (WXTMessage message : wxtMessages) {
                        refreshWXTMessage(message);
                    }
                }
            } else {
                // If lastMessageId is not in this course, temp is null and every message of the
                // course is returned.
                WXTMessage temp = wxtMessageDao.queryBuilder().where().eq("courseId",courseId).and().eq("wxt_message_id",lastMessageId).queryForFirst();
                // Long.MIN_VALUE lets gt match every row; e.g. if the last message was sent at
                // 1000, only rows with sendTime above 1000 return, so another message also sent at
                // 1000 is skipped.
                long sendTime = temp == null ? Long.MIN_VALUE : temp.getSendTime();
                wxtMessages = wxtMessageDao.queryBuilder().orderBy("sendTime", true).where().eq("courseId", courseId)
                        .and().gt("sendTime",sendTime).query();
                if (wxtMessages != null) {
                    for (WXTMessage message : wxtMessages) {
                        refreshWXTMessage(message);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            wxtMessages = new ArrayList<>();
        }
        return wxtMessages;
    }

    /**
     * update writes every DatabaseField of the row with this id, not only hasRead, and any error
     * is dropped without a trace.
     */
    public void saveMessageReadStatus(WXTMessage message) {
        try {
            Dao<WXTMessage, String> wxtMessageDao = DBDaoFactory.getInstance(MicroSchool.getApplicationContext()).getWXTMessageDao();
            wxtMessageDao.update(message);
        } catch (Exception e) {
        }
    }
}
