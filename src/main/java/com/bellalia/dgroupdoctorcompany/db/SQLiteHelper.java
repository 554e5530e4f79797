/*
 * Opens the app's single local SQLite file through ORMLite and creates a table for each class in
 * TABLES. getHelper hands out the helper kept by OpenHelperManager, and the DAOs take their
 * connection source from it. Tables are created with createTableIfNotExists, so onUpgrade can
 * simply rerun onCreate. A version bump therefore adds tables for classes new to TABLES, while
 * existing tables are neither changed nor dropped.
 */
package com.bellalia.dgroupdoctorcompany.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.JSDataEntity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.ListVisitVo;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAction;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LoginUser;
import com.bellalia.dgroupdoctorcompany.db.dbentity.MyEntity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Recorder;
import com.bellalia.dgroupdoctorcompany.db.dbentity.RedIdEntity;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Reminder;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SignInData;
import com.bellalia.dgroupdoctorcompany.db.dbentity.WeekSinger;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database (contacts, doctors, light apps, sign-ins, visits, search records ...),
 * one table per stored class, made on first use.
 */
public class SQLiteHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "dgroupdoctorcompany.db";
    /**
     * Raising this makes Android call onUpgrade on the next open, which only adds tables that are
     * missing.
     */
    private static final int DB_VERSION = 1;

    /**
     * Every class listed here gets its table on create or upgrade; a stored class not listed has
     * no table, and queries through its DAO fail with SQLException.
     */
    private static final Class<?>[] TABLES = {LoginUser.class, CompanyContactListEntity.class, Doctor.class,
            SearchRecords.class, LitterAppEntity.class, LitterAction.class, MyEntity.class, RedIdEntity.class,
            Recorder.class, SignInData.class, ListVisitVo.class, JSDataEntity.class, Reminder.class, WeekSinger.class};

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns the helper instance that OpenHelperManager shares for this class.
     */
    public static SQLiteHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context, SQLiteHelper.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so opening the database fails instead
            // of going on with some tables missing.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Existing tables keep their old columns; only absent tables are created.
        onCreate(database, connectionSource);
    }
}
