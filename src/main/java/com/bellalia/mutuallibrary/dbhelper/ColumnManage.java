/*
 * Keeps the local column table through one shared instance per SQLHelper. getManage hands out that
 * instance. The save and delete helpers build SQL conditions over the id and userId columns and
 * pass them to the generic cache methods. Reads go through listCache, which turns each cursor row
 * into a map from column name to string value. viewCache cuts that list down to its first row, so
 * searchUserColumnById can test whether a row exists with a null check. Every call opens the
 * database through the stored helper.
 */
package com.bellalia.mutuallibrary.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.common.utils.JumpHelper;
import com.bellalia.mutuallibrary.model.ColumnModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the followed columns of the local column table. A column saved without a user
 * id is saved for the signed-in user.
 */
public class ColumnManage implements ColumnDaoInface {

    /**
     * The single cached instance, replaced whenever getManage receives a different helper.
     */
    private static ColumnManage manage;
    private final SQLHelper helper;

    private ColumnManage(SQLHelper helper) {
        this.helper = helper;
    }

    /**
     * Synchronized so two threads can't both see a missing or stale instance and build two.
     * Passing another helper drops the old instance together with its helper.
     */
    public static synchronized ColumnManage getManage(SQLHelper helper) {
        if (manage == null || manage.helper != helper) {
            manage = new ColumnManage(helper);
        }
        return manage;
    }

    /**
     * Inserts one row per column with no duplicate check, so saving the same list twice leaves two
     * rows per column. A null list is ignored, but a null element would fail inside addCache.
     */
    public void saveUserColumn(List<ColumnModel> columns) {
        if (columns == null) {
            return;
        }
        for (ColumnModel column : columns) {
            addCache(column);
        }
    }

    public void deleteUserColumn(String userId) {
        deleteCache(SQLHelper.USER_ID + "=?", new String[]{userId});
    }

    public void deleteAllColumn() {
        clearFeedTable();
    }

    /**
     * Both ids must match, so the same column saved under another user keeps its row.
     */
    public void deleteColumnById(String columnId, String userId) {
        deleteCache(SQLHelper.ID + "=? AND " + SQLHelper.USER_ID + "=?", new String[]{columnId, userId});
    }

    /**
     * Null ids return false without running the query.
     */
    public boolean searchUserColumnById(String userId, String columnId) {
        if (userId == null || columnId == null) {
            return false;
        }
        return viewCache("SELECT * FROM " + SQLHelper.TABLE_COLUMN + " WHERE " + SQLHelper.USER_ID + "=? AND "
                + SQLHelper.ID + "=?", new String[]{userId, columnId}) != null;
    }

    @Override
    public boolean addCache(ColumnModel info) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ID, info.getId());
        values.put(SQLHelper.NAME, info.getName());
        values.put(SQLHelper.SELECTED, info.getSelected());
        // A column with no userId of its own is stored under the id that JumpHelper.method
        // reports.
        values.put(SQLHelper.USER_ID, info.getUserId() != null ? info.getUserId() : JumpHelper.method.getUserId());
        // SQLiteDatabase.insert returns -1 on failure, so this is true only when a row was
        // written.
        return helper.getWritableDatabase().insert(SQLHelper.TABLE_COLUMN, null, values) != -1;
    }

    @Override
    public boolean updateCache(ContentValues value, String where, String[] whereValue) {
        // True only when at least one row changed. A where clause that matches nothing gives
        // false.
        return helper.getWritableDatabase().update(SQLHelper.TABLE_COLUMN, value, where, whereValue) > 0;
    }

    @Override
    public boolean deleteCache(String where, String[] whereValue) {
        return helper.getWritableDatabase().delete(SQLHelper.TABLE_COLUMN, where, whereValue) > 0;
    }

    @Override
    public Map<String, String> viewCache(String sql, String[] selectionArgs) {
        List<Map<String, String>> rows = listCache(sql, selectionArgs);
        // Null, not an empty map, means no row matched, and searchUserColumnById relies on that.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public void clearFeedTable() {
        // With a null where clause, every row of every user is deleted.
        helper.getWritableDatabase().delete(SQLHelper.TABLE_COLUMN, null, null);
    }

    @Override
    public List<Map<String, String>> listCache(String sql, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read with getString, so the INTEGER selected column comes
                    // back as text, for example "1".
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
