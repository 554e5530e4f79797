/*
 * Keeps RedIdEntity rows per logged-in user in the SQLiteHelper database through an ORMLite Dao
 * created in the constructor. Every query and delete adds a condition that the userId column
 * equals the login id read from shared preferences under "id". addRedIdEntity relies on
 * queryByRedId to find an existing row, so saving an entity with a known redId updates that row
 * instead of adding a second one. Failures are printed and turn into null results or a count of 0.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.RedIdEntity;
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

public class RedIdDataDao {
	/**
	 * Null if createDao throws in the constructor.
	 */
	protected Dao<RedIdEntity, Integer> articleDao;
	private SQLiteHelper helper;
	Context context;
	public RedIdDataDao(Context context) {
		try {
			this.context=context;
			articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context, SQLiteHelper.class).getConnectionSource(),
					RedIdEntity.class );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据redId（redId + userId）保存一条记录到数据库，已存在则更新
	 * 
	 * @param article
	 */
	public void addRedIdEntity(RedIdEntity article) {
		try {
			// The lookup filters on the stored login id, not on any user value carried by the
			// passed entity.
			RedIdEntity entity = queryByRedId(article.redId);
			if(entity!=null&&entity.redId.equals(article.redId)){
				// Copying the existing _id makes createOrUpdate update that row: a stored row with
				// _id 7 and redId "r1" is overwritten when another entity with redId "r1" is
				// saved, instead of a new row being inserted.
				article._id=entity._id;
				articleDao.createOrUpdate(article);
			}else{
				articleDao.createOrUpdate(article);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 批量保存RedIdEntity列表到本地数据库中
	 * 
	 * @param entities
	 */
	public void addCompanyRedIdEntity(final ArrayList<RedIdEntity> entities) {
		try {
			// addRedIdEntity catches its own exceptions, so a failing entity is skipped and the
			// loop goes on with the next.
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (RedIdEntity entity : entities) {
						addRedIdEntity(entity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 删除当前登录用户的全部记录
	 * 
	 * @return
	 */
	public int deleteAll() {
		int nSize = 0;
		try {
			DeleteBuilder<RedIdEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<RedIdEntity, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", ""));
			// Returns the number of rows removed, or 0 on failure.
			nSize = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nSize;
	}
	
	/**
	 * 根据redId删除当前登录用户的记录
	 * 
	 * @return
	 */
	public int deleteByRedId(String redid) {
		int nSize = 0;
		try {
			DeleteBuilder<RedIdEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<RedIdEntity, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", "")).and().eq("redId", redid);
			nSize = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nSize;
	}

	/**
	 * 根据用户ID查询出用户所有的记录
	 * 
	 * @return
	 */
	public List<RedIdEntity> queryAll() {
		 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
		 QueryBuilder<RedIdEntity, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<RedIdEntity> result = null;
		 try {
			 queryQueryBuilder.where().eq("userId", loginid);
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	/**
	 * 根据redId查询当前登录用户的记录
	 * 
	 * @return
	 */
	public RedIdEntity queryByRedId(String redid) {
		 QueryBuilder<RedIdEntity, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 RedIdEntity result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 queryQueryBuilder.where().eq("redId", redid).and().eq("userId", loginid);
			 // queryForFirst returns null when nothing matches, which addRedIdEntity treats as a
			 // new entity; null is also returned if the query throws.
			 result = queryQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据groupId查询当前登录用户的记录
	 * 
	 * @param groupId
	 * @return
	 */
	public List<RedIdEntity> queryByGroupId(String groupId) {
		 QueryBuilder<RedIdEntity, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<RedIdEntity> result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 queryQueryBuilder.where().eq("groupId", groupId).and().eq("userId", loginid);
			 // The result is null, not an empty list, when the query throws.
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据用户ID查询出用户所有的记录
	 * 
	 * @return
	 */
	public List<RedIdEntity> queryByUserId(String redid) {
		 QueryBuilder<RedIdEntity, Integer> queryQueryBuilder = articleDao.queryBuilder();
		 List<RedIdEntity> result = null;
		 try {
			 String  loginid= SharedPreferenceUtil.getString(context, "id", "" );
			 // Returns the same rows as queryAll, since the filter uses only the stored login id.
			 queryQueryBuilder.where().eq("userId", loginid);
			 result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
