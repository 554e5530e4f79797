/*
 * Reads and writes MyEntity rows through ORMLite, mainly to clear the red-point count on the
 * current user's row, which is found by the "id" login value in shared preferences.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.MyEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class MyDao {
    
    private SQLiteHelper helper;
    Context context;
    private Dao<MyEntity, Integer> articleDao;  
    public MyDao(Context context) {  
        try {
            this.context = context;
            articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context,
                    SQLiteHelper.class).getConnectionSource(), MyEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Saves the entity as passed without setting userId, so the caller must fill it in for
	 * queryByUserId to find the row later.
	 */
	public void addLitterAppEntity(MyEntity article) {
		try {
			String loginid = SharedPreferenceUtil.getString(context, "id", "");
			articleDao.createOrUpdate(article);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the current user's row, sets its redpoint to 0 and writes it back under the same id;
	 * does nothing when no row exists.
	 */
	public void clearMyPointRedPoint() {
		try {
			MyEntity oldEntity = queryByUserId();
			String loginid = SharedPreferenceUtil.getString(context, "id", "");
			if (oldEntity != null) {
				oldEntity.redpoint = 0;
				articleDao.createOrUpdate(oldEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * First row whose userId equals the current login id, or null when none matches or the query
	 * fails.
	 */
	public MyEntity queryByUserId() {  
		MyEntity user = null;  
        QueryBuilder<MyEntity, Integer> qb = articleDao.queryBuilder(); 
        try {
            String loginid = SharedPreferenceUtil.getString(context, "id", "");
            qb.where().eq("userId", loginid);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
}
