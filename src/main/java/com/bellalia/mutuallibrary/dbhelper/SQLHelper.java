/*
 * Opens the column database and owns its schema. onCreate builds the single table, whose own _id
 * primary key is separate from the id text column that holds the column id. onUpgrade drops the
 * table and recreates it, so every stored row is lost when VERSION is raised.
 */
package com.bellalia.mutuallibrary.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the community: one table of the columns each user (or "guest") follows.
 */
public class SQLHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mutual_column.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on devices that hold the older database,
     * which wipes the table.
     */
    public static final int VERSION = 1;
    public static final String TABLE_COLUMN = "columns";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SELECTED = "selected";
    public static final String USER_ID = "userId";

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLUMN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ID + " TEXT, " + NAME + " TEXT, " + SELECTED + " INTEGER, " + USER_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMN);
        onCreate(db);
    }
}
