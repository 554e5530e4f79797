/*
 * Stores and reads the signed-in user's doctor friends. Every query goes through mine(), which
 * keeps only rows owned by the login id stored under "id" and sorts them by name.
 * addCompanyContact stamps that login id on the doctor and reuses the _id of a stored row with the
 * same userId, so the row is updated instead of duplicated. SQL errors are printed and turned into
 * an empty list or null.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's doctor friends (rows whose userloginid is the login id stored under "id").
 */
public class DoctorDao {

    private Dao<Doctor, Integer> dao;
    private final Context context;

    public DoctorDao(Context context) {
        this.context = context;
        try {
            dao = DaoManager.createDao(SQLiteHelper.getHelper(context).getConnectionSource(), Doctor.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private Where<Doctor, Integer> mine() throws SQLException {
        return dao.queryBuilder().orderBy("name", true).where().eq("userloginid", SharedPreferenceUtil.getString(context, "id", ""));
    }

    /** Stores a doctor friend, replacing the stored row of the same user id. */
    public void addCompanyContact(Doctor doctor) {
        try {
            // The owner is always overwritten with the current login, even when the doctor already
            // carries one.
            doctor.userloginid = SharedPreferenceUtil.getString(context, "id", "");
            // The lookup is limited to the current login as well, so another account's row for the
            // same doctor is never the one reused.
            Doctor old = queryDoctorByUserId(doctor.userId);
            if (old != null) {
                doctor._id = old._id;
            }
            dao.createOrUpdate(doctor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Doctor> queryAllByUserid() {
        try {
            return mine().query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public Doctor queryDoctorByUserId(String userId) {
        try {
            // A null userId becomes "", which matches only rows with an empty userId; with several
            // matches, the first in name order is returned.
            return mine().and().eq("userId", userId == null ? "" : userId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The signed-in user's stored doctors with this userId. */
    public List<Doctor> queryByUserId(String userId) {
        try {
            // Can return more than one row if the table holds several with the same userId.
            return mine().and().eq("userId", userId == null ? "" : userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Doctor>();
        }
    }

    public Doctor queryByTelephone(String telephone) {
        try {
            return mine().and().eq("telephone", telephone == null ? "" : telephone).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Doctor> queryByUserIds(List<String> userIds) {
        try {
            // A null or empty list returns an empty result without querying.
            if (userIds == null || userIds.isEmpty()) {
                return new ArrayList<>();
            }
            return mine().and().in("userId", userIds).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
