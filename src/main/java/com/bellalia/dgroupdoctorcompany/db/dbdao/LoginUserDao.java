/*
 * Stores LoginUser rows keyed by their userId column through ORMLite, with upsert, lookup,
 * list-all and delete-by-userId operations. Unlike the other DAOs here, it takes the user id as a
 * parameter instead of reading it from shared preferences.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LoginUser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class LoginUserDao implements Serializable {
	public Dao<LoginUser, Integer> articleDao; // 底层实现通过数据库
	private SQLiteHelper helper;
	Context context;

	public LoginUserDao(Context context) {
		this.context = context;
		try {
			articleDao = DaoManager.createDao(OpenHelperManager.getHelper(
					context, SQLiteHelper.class).getConnectionSource(),
					LoginUser.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for a row whose userId equals id and copies its _id so createOrUpdate replaces it
	 * instead of adding a duplicate; returns ORMLite's status, or null if the save throws.
	 */
	public Dao.CreateOrUpdateStatus addRole(LoginUser article, String id) {
		Dao.CreateOrUpdateStatus status = null;
		try {
			LoginUser loginUser = queryById(id);
			if (loginUser == null) {
				status = articleDao.createOrUpdate(article);
			} else {
				article._id = loginUser._id;
				status = articleDao.createOrUpdate(article);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * First row whose userId equals Id, or null when none matches or the query fails.
	 */
	public LoginUser queryById(String Id) {
		QueryBuilder<LoginUser, Integer> qb = articleDao.queryBuilder();
		LoginUser user = null; 
		try {
			qb.where().eq("userId", Id);
			user = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Returns every stored login user regardless of userId; null on failure.
	 */
	public List<LoginUser> queryAllUserInfo() {
		List<LoginUser> list = null;
		try {
			list = articleDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Returns the number of rows deleted, 0 when none matched or the delete throws.
	 */
	public int clearByUserId(String userId) {
		int status = 0;
		 try { 
			 DeleteBuilder<LoginUser, Integer> deleteBuilder = articleDao.deleteBuilder(); 
			 deleteBuilder.where().eq("userId", userId); 
			 status = deleteBuilder.delete(); 
		 } catch (SQLException e) {
			 e.printStackTrace(); 
		  } 
		 return status;
	}
}
