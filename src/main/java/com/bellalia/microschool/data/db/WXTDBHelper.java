/*
 * Creates and upgrades the app's SQLite database through ORMLite. On first creation it makes one
 * table per persisted class, and later schema changes are applied in onUpgrade according to the
 * version the device held before.
 */
package com.bellalia.microschool.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class WXTDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "micro_school.db";
    /**
     * Raising this number makes Android call onUpgrade with the old and new versions on the next
     * open.
     */
    private static final int VERSION = 4;
    public WXTDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists leaves existing tables alone; a SQLException stops the rest of
        // the list, so later tables would not be created, and the error is only printed.
        try {
            TableUtils.createTableIfNotExists(connectionSource,MicroSchoolUser.class);
            TableUtils.createTableIfNotExists(connectionSource,FileMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,ImageMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,ReplyMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,VoiceMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,VideoMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,WXTMessageContent.class);
            TableUtils.createTableIfNotExists(connectionSource,WXTMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,Discuss.class);
            TableUtils.createTableIfNotExists(connectionSource,UserGuideInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only databases older than version 2 get the hasReply column, defaulting to 0 (false);
        // e.g. an upgrade from 1 to 4 adds it, while one from 2 or 3 to 4 changes nothing.
        if (oldVersion < 2) {
            db.execSQL("alter table 'discuss' ADD COLUMN hasReply BOOLEAN DEFAULT 0;");
        }
    }
}
