/*
 * Persists and reads Recorder rows through an ORMLite Dao that the constructor builds on the
 * SQLiteHelper connection source. Filters use the columns userloginid, recorderType and address.
 * The login id is read from shared preferences on each call rather than cached, so results follow
 * whichever user is stored at that moment. Methods catch their own exceptions, print the stack
 * trace and fall back to null, an empty list or 0 as their result.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.utils.TimeUtils;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Recorder;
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

/**
 * Data access for Recorder rows. Every query and delete except queryAll and deleteByid is limited to
 * the login id stored under "id" in shared preferences; deleteByid takes the user id it is given.
 */
public class RecorderDao{
	/**
	 * Stays null if createDao throws, because the constructor only prints the exception.
	 */
	private Dao<Recorder, Integer> articleDao;
	public static final String SIGN_RECORD="1";
	Context context;
	public RecorderDao(Context context) {
		try {
			this.context=context;
			this.helper = SQLiteHelper.getHelper(context);
			try {
				articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context, SQLiteHelper.class)
						.getConnectionSource(),Recorder.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SQLiteHelper helper;

	/**
	 * 添加一个Recorder
	 * @param article
	 */
	public void addRecorder(Recorder article){
		try {
			// The caller's recorderTime is overwritten with the current time, which
			// queryByRecordType then sorts on.
			article.recorderTime=TimeUtils.getNowTime();
			// createOrUpdate inserts when no row has this entity's id and updates that row
			// otherwise.
			articleDao.createOrUpdate(article);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<Recorder> queryByRecordType(String RecorderType,String provice,String city,String community){
		List<Recorder> result=null;
		QueryBuilder<Recorder, Integer> queryQueryBuilder = articleDao
				.queryBuilder();
		try {
		    // With no stored id the default empty string is compared, so only rows whose
		    // userloginid is empty match.
		    String loginid =SharedPreferenceUtil.getString(context, "id", "");
			// Descending order puts the most recently saved record first; the result is null if
			// the query throws.
			queryQueryBuilder.orderBy("recorderTime", false);
			queryQueryBuilder.where().eq("userloginid", loginid).and().eq("recorderType", RecorderType);
			result=queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	
	/**
	 * Deletes only rows matching the stored login id, the type and the address exactly, and
	 * returns how many were removed, or 0 when the delete throws.
	 */
	public int deldetByAddress(String RecorderType, String address){
		int nSize=0;
		try {
			String tjStr=SharedPreferenceUtil.getString(context, "id", "");
			DeleteBuilder<Recorder, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<Recorder, Integer> where = deleteBuilder.where();
			where.eq("userloginid", SharedPreferenceUtil.getString(context, "id", "")).and().eq("recorderType", RecorderType).and().eq("address", address);
			nSize = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nSize;
	}
	
	
	/**
	 * 添加一个ArrayList<Recorder>
	 * @param entities
	 */
	public void addRecorderContactLis(final ArrayList<Recorder> entities){
		try {
			// Unlike addRecorder, create neither stamps recorderTime nor updates an existing row.
			// An exception from one create ends the loop and is caught below, and the remaining
			// entities are not added.
			articleDao.callBatchTasks(new Callable<Void>() {
				
				@Override
				public Void call() throws Exception {
							for (Recorder entity : entities) {
								articleDao.create(entity);
							}
						return null;
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starting from an empty list means a failed query returns empty rather than null; no sort
	 * order is set on the query.
	 */
	public List<Recorder> queryAllByUserid() {
		List<Recorder> result = new ArrayList<Recorder>();
		QueryBuilder<Recorder, Integer> queryQueryBuilder = articleDao
				.queryBuilder();
		try {
		    String loginid =SharedPreferenceUtil.getString(context, "id", "");
			queryQueryBuilder.where().eq("userloginid", loginid);
			result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Returns rows of every user, or null when the query throws.
	 */
	public List<Recorder> queryAll() {
		List<Recorder> result = null;
		try {
			result = articleDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 删除当前登录用户的全部数据
	 * @return
	 */
	public int clearAll(){
		int nSize=0;
		try {
			DeleteBuilder<Recorder, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<Recorder, Integer> where = deleteBuilder.where();
			where.eq("userloginid", SharedPreferenceUtil.getString(context, "id", ""));
			nSize = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nSize;
	}
	
	/**
	 * Matches the userId argument instead of the stored login id, so it can clear rows of a user
	 * other than the one logged in; returns the count deleted.
	 */
	public int deleteByid(String userId){
	int nSize=0;
		try {
			DeleteBuilder<Recorder, Integer> deleteBuilder = articleDao.deleteBuilder();
			deleteBuilder.where().eq("userloginid", userId);
			nSize = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nSize;
	}

}
