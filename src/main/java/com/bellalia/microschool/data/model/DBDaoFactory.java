/*
 * Keeps one process-wide WXTDBHelper and hands out ORMLite DAOs for the tables of the local
 * database. getInstance builds the single instance on its first call. Every getter delegates to
 * that same helper's getDao, so all the DAOs come from one helper.
 */
package com.bellalia.microschool.data.model;

import android.content.Context;

import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.FileMessage;
import com.bellalia.microschool.data.db.ImageMessage;
import com.bellalia.microschool.data.db.ReplyMessage;
import com.bellalia.microschool.data.db.UserGuideInfo;
import com.bellalia.microschool.data.db.VideoMessage;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTDBHelper;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.db.WXTMessageContent;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/** The DAOs of micro_school.db, all made from one WXTDBHelper. */
public class DBDaoFactory {
    /**
     * Set once by getInstance and never cleared, so the helper lives as long as the process.
     */
    private static DBDaoFactory sInstance;
    private final WXTDBHelper helper;

    /**
     * Only the application context is kept, so the long-lived helper does not hold on to the
     * activity or service that first asked for it.
     */
    private DBDaoFactory(Context context) {
        helper = new WXTDBHelper(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two helpers.
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static synchronized DBDaoFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBDaoFactory(context);
        }
        return sInstance;
    }

    /**
     * Each getter passes on the SQLException that getDao can throw while building a DAO.
     */
    public Dao<Discuss, String> getDiscussDao() throws SQLException {
        return helper.getDao(Discuss.class);
    }

    public Dao<WXTMessage, String> getWXTMessageDao() throws SQLException {
        return helper.getDao(WXTMessage.class);
    }

    public Dao<WXTMessageContent, String> getMessageContentDao() throws SQLException {
        return helper.getDao(WXTMessageContent.class);
    }

    public Dao<FileMessage, String> getFileMessageDao() throws SQLException {
        return helper.getDao(FileMessage.class);
    }

    public Dao<ImageMessage, String> getImageMessageDao() throws SQLException {
        return helper.getDao(ImageMessage.class);
    }

    public Dao<ReplyMessage, String> getReplyMessageDao() throws SQLException {
        return helper.getDao(ReplyMessage.class);
    }

    public Dao<VoiceMessage, String> getVoiceMessageDao() throws SQLException {
        return helper.getDao(VoiceMessage.class);
    }

    public Dao<VideoMessage, String> getVideoMessageDao() throws SQLException {
        return helper.getDao(VideoMessage.class);
    }

    /**
     * The only DAO keyed by Integer rather than String, matching UserGuideInfo's id type.
     */
    public Dao<UserGuideInfo, Integer> getUserGuideDao() throws SQLException {
        return helper.getDao(UserGuideInfo.class);
    }
}
