/*
 * Holds an ORMLite DAO for the LoginUser table, made from the shared helper's connection source;
 * none of this class's own methods read or write it.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LoginUser;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;

/**
 * The signed-in user's roles, stored with the user (LoginUserDao.addRole writes them).
 */
public class RoleDao {

    private Dao<LoginUser, Integer> dao;

    public RoleDao(Context context) {
        try {
            // A failure is only printed and leaves dao null.
            dao = DaoManager.createDao(SQLiteHelper.getHelper(context).getConnectionSource(), LoginUser.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
