/*
 * Stores sign-in records in the SQLiteHelper database through an ORMLite Dao made in the
 * constructor, scoped per user by the login id stored under "id" in shared preferences.
 * addSignInData calls queryByTime first, so longTime acts as a per-user duplicate key, and the
 * batch method runs addSignInData for each entity. The day queries pick the first or last clock-in
 * of a date by ordering on longTime and taking the first row. Errors are printed and produce null
 * or 0.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.SignInData;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SignInDataDao {
	private Dao<SignInData, Integer> articleDao;
	private SQLiteHelper helper;
	Context context;
	public SignInDataDao(Context context) {
		try {
			this.context=context;
			articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context, SQLiteHelper.class)
					.getConnectionSource(), SignInData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条数据
	 * 
	 * @param article
	 */
	public void addSignInData(SignInData article) {
		try {
			// A record is written only when the current user has no row with the same longTime; if
			// queryByTime fails and returns null, the record is still written.
			List<SignInData> isExit = queryByTime(article.longTime);
			if (isExit==null || isExit.isEmpty()) {
				articleDao.createOrUpdate(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/***
	 * 批量保存打卡数据到本地数据库中
	 * 
	 * @param entities
	 */
	public void addCompanySignInData(final ArrayList<SignInData> entities) {
		try {
			// Each addSignInData call catches its own exceptions, so one failing entity does not
			// stop the rest.
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (SignInData entity : entities) {
						addSignInData(entity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除当前登录用户的全部数据
	 * @return
	 */
	public int deleteAll() {
		int nSize = 0;
		try {
			DeleteBuilder<SignInData, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<SignInData, Integer> where = deleteBuilder.where();
			where.eq("userloginid", SharedPreferenceUtil.getString(context, "id", ""));
			// Returns the count removed, or 0 on failure.
			nSize = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nSize;
	}
	
	/**
	 * 根据用户ID查询出用户所有的打卡数据
	 * 
	 * @return
	 */
	public List<SignInData> queryAll() {
		 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<SignInData> result = null;
		 try {
			 // Ascending longTime returns the records oldest first.
			 queryQueryBuilder.orderBy("longTime", true);
			 queryQueryBuilder.where().eq("userloginid", loginid);
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	/**
	 * 根据日期查询当前登录用户的数据
	 * 
	 * @param timeData
	 * @return
	 */
	public List<SignInData> queryByTimeData(String timeData) {
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<SignInData> result = null;
		 try {
			 // timeData is matched as an exact string; rows come back in ascending longTime order.
			 queryQueryBuilder.orderBy("longTime", true);
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 queryQueryBuilder.where().eq("timeData", timeData).and().eq("userloginid", loginid);
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据时间查询当前登录用户的数据
	 * 
	 * @param longTime
	 * @return
	 */
	public List<SignInData> queryByTime(long longTime) {
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<SignInData> result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 Where<SignInData, Integer> where=queryQueryBuilder.where();
			 where.eq("longTime", longTime).and().eq("userloginid", loginid);
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 查询当前登录用户指定日期最早的上班打卡记录
	 * 
	 * @param timeData
	 * @return
	 */
	public SignInData queryYesdayWorkTime(String timeData) {
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 SignInData result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 Where<SignInData, Integer> where = queryQueryBuilder.where();
			 queryQueryBuilder.orderBy("longTime", true);
			 where.or(where.eq("timeData", timeData).and().eq("worktag", "上班").and().eq("userloginid", loginid),
					 	where.eq("timeData", timeData).and().eq("signyesday", "1").and().eq("userloginid", loginid)
					 );
			 // Null when no row of that date qualifies or the query throws.
			 result = queryQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 查询当前登录用户指定日期最后的下班打卡记录
	 * 
	 * @param timeData
	 * @return
	 */
	public SignInData queryYesdayWorkOffTime(String timeData) {
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 SignInData result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 Where<SignInData, Integer> where = queryQueryBuilder.where();
			 // Descending longTime makes queryForFirst return the latest matching row; for
			 // example, 下班 rows at 17:30 and 18:05 give the 18:05 one. Rows with signyesday "1"
			 // also qualify.
			 queryQueryBuilder.orderBy("longTime", false);
			 where.or(where.eq("timeData", timeData).and().eq("worktag", "下班").and().eq("userloginid", loginid),
					 	where.eq("timeData", timeData).and().eq("signyesday", "1").and().eq("userloginid", loginid)
					 );
			 result = queryQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据signedId查询当前登录用户的打卡记录
	 *
	 * @param signedId
	 * @return
	 */
	public SignInData queryBySigId(String signedId) {
		 QueryBuilder<SignInData, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 SignInData result = null;
		 try {
			 // A null or empty signedId returns null without touching the database.
			 if (TextUtils.isEmpty(signedId)) {
				 return result;
			 }
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 queryQueryBuilder.where().eq("signedId", signedId).and().eq("userloginid", loginid);
			 result = queryQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
