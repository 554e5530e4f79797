/*
 * Keeps the keywords searched, separated by login id (from shared preferences under "id") and by
 * type. addRecord deletes any equal keyword of the same user and type before inserting a fresh row
 * stamped with the current time. Each keyword therefore appears once per type, and a repeated one
 * moves to the front of queryByType's newest-first order. clearAll removes one type's records for
 * the current user only.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SearchRecords;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's search history, one list per kind of search (type).
 */
public class SearchRecordsDao {

    private Dao<SearchRecords, Integer> dao;
    private final Context context;

    public SearchRecordsDao(Context context) {
        this.context = context;
        try {
            dao = DaoManager.createDao(SQLiteHelper.getHelper(context).getConnectionSource(), SearchRecords.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private String loginId() {
        return SharedPreferenceUtil.getString(context, "id", "");
    }

    /** Records a keyword; a keyword searched again moves to the top instead of repeating. */
    public void addRecord(String type, String keyword) {
        // A null or empty keyword is not stored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        try {
            // Searching "aspirin" at t1 and again at t2 deletes the t1 row and inserts a new t2
            // row, which then sorts first.
            DeleteBuilder<SearchRecords, Integer> db = dao.deleteBuilder();
            db.where().eq("userId", loginId()).and().eq("type", type).and().eq("searchresult", keyword);
            db.delete();
            SearchRecords record = new SearchRecords();
            record.userId = loginId();
            record.type = type;
            record.searchresult = keyword;
            record.time = System.currentTimeMillis();
            dao.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The newest records of a kind first. */
    public List<SearchRecords> queryByType(String type) {
        try {
            // Descending _id breaks ties between records with the same millisecond time, putting
            // the later insert first.
            return dao.queryBuilder().orderBy("time", false).orderBy("_id", false).where()
                    .eq("userId", loginId()).and().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void clearAll(String type) {
        try {
            DeleteBuilder<SearchRecords, Integer> db = dao.deleteBuilder();
            // Other types, and other users' records, are kept.
            db.where().eq("userId", loginId()).and().eq("type", type);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
