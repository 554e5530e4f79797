/*
 * Saves and reads ListVisitVo visit records per user through an ORMLite Dao on the SQLiteHelper
 * connection source. The user id comes from the UserInfo singleton via CompanyApplication.context
 * rather than shared preferences. addVisitData stamps that id on each record, and the delete and
 * both queries filter on it.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.ListVisitVo;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 巡访本地数据库列表
 *
 */
public class VisitDataDao {
	private Dao<ListVisitVo, Integer> articleDao;
	private SQLiteHelper helper;
	Context context;
	public VisitDataDao(Context context) {
		try {
			this.context=context;
			articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context, SQLiteHelper.class)
					.getConnectionSource(), ListVisitVo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 批量保存巡访记录到本地数据库中
	 * 
	 * @param entities
	 */
	public void addCompanyVisitData(final List<ListVisitVo> entities) {
		try {

			// Each addVisitData call catches its own exceptions, so the batch continues past a
			// failing record.
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (ListVisitVo entity : entities) {
						addVisitData(entity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一条历史记录
	 * @param article
	 */
	public void addVisitData(ListVisitVo article) {
		try {
			String userid= UserInfo.getInstance(CompanyApplication.context).getId();
			article.userloginid=userid;//保存当前登陆的id
			// createOrUpdate chooses between insert and update by the entity's id, so resaving a
			// record replaces its earlier row.
			articleDao.createOrUpdate(article);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 删除一条记录
	 * @param time
	 * @return
	 */
	public int deleteVisitData(long time) {
		String userid= UserInfo.getInstance(CompanyApplication.context).getId();
		int nSize=0;
		DeleteBuilder<ListVisitVo, Integer> deleteBuilder = articleDao
				.deleteBuilder();
		Where<ListVisitVo, Integer> where = deleteBuilder.where();
		try {
			where.eq("userloginid", userid).and().eq("time", time);
			nSize = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nSize;
	}

	//分页查询当前登录用户的巡访记录，每页20条
	public List<ListVisitVo> getListByPage(int pageNo) {
		QueryBuilder<ListVisitVo, Integer> queryQueryBuilder = articleDao.queryBuilder();
		List<ListVisitVo> result = null;
		String userid= UserInfo.getInstance(CompanyApplication.context).getId();
		try {
			queryQueryBuilder.orderBy("time", false);
			// pageNo counts from 0: page 2 gives offset 40 and returns rows 41 to 60 of the
			// newest-first list, and a page past the end returns an empty list.
			queryQueryBuilder.limit(20L).offset(20L*pageNo);
			queryQueryBuilder.where().eq("userloginid",userid);
			result = queryQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public ListVisitVo queryVisitData(String id) {
		QueryBuilder<ListVisitVo, Integer> queryQueryBuilder = articleDao.queryBuilder();
		ListVisitVo result = null;
		String userid= UserInfo.getInstance(CompanyApplication.context).getId();
		try {
			// Matches the id column as a string together with the current user; null when absent
			// or on failure.
			queryQueryBuilder.where().eq("userloginid",userid).and().eq("id", id);
			result = queryQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
