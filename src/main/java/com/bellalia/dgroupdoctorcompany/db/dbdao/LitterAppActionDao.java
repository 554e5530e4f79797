/*
 * Persists LitterAction rows per logged-in user through ORMLite, where the user is the "id" value
 * read from shared preferences on every call. Writes stamp that id onto the entity, the list write
 * reuses the single-entity path inside one ORMLite batch, and every delete and query filters on
 * it, so rows saved under one login are not returned after switching to another. Lookups narrow
 * further by actionType ("FEATURE", "SUBSYSTEM", "LIGHTAPP"), actionCode, protocol or appId, and
 * failures are printed and turned into null, false or 0.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAction;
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

public class LitterAppActionDao {
    
    private SQLiteHelper helper;
    Context context;
    private Dao<LitterAction, Integer> articleDao;  
    public LitterAppActionDao(Context context) {  
        try {
            this.context = context;
            articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context,
                    SQLiteHelper.class).getConnectionSource(), LitterAction.class);
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }  
    /**
     * Overwrites userId with the current login id before saving; no lookup is done, so whether
     * createOrUpdate inserts or updates depends only on the id field the object already carries.
     */
    public void addLitterAppEntity(LitterAction article) {
        try {
            String loginid = SharedPreferenceUtil.getString(context, "id", "");
            article.userId = loginid;
            articleDao.createOrUpdate(article);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Saves each entry through addLitterAppEntity inside ORMLite's callBatchTasks so the writes
	 * are grouped in one batch; a failure on one entry is caught inside addLitterAppEntity, so the
	 * loop goes on with the rest.
	 */
	public void addCompanyLitterAppEntity(final ArrayList<LitterAction> entities) {
		try {
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (LitterAction entity : entities) {
						addLitterAppEntity(entity);
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes only the current user's rows and returns how many were deleted, or 0 if the delete
	 * throws.
	 */
	public int deleteAll() {
		int deleteNum = 0;
		try {
			DeleteBuilder<LitterAction, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<LitterAction, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", ""));
			deleteNum = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}
	/**
	 * Deletes the current user's rows whose protocol matches exactly and returns the count
	 * removed.
	 */
	public int deleteByProtol(String protocol) {
		int deleteNum = 0;
		try {
			DeleteBuilder<LitterAction, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<LitterAction, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", "")).and()
					.eq("protocol", protocol);
			deleteNum = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}
    /**
     * Returns all of the current user's rows whatever their actionType; null rather than an empty
     * list when the query throws.
     */
    public List<LitterAction> queryAll() {
        List<LitterAction> list = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder();
        try {
            qb.where().eq("userId", loginid);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * First FEATURE row of the current user whose actionCode equals appId, or null.
     */
    public LitterAction queryFeature(String appId) {  
        LitterAction user = null;  
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
        try {
            qb.where().eq("userId", loginid).and().eq("actionType","FEATURE").and().eq("actionCode", appId);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
    /**
     * Like queryFeature but matches any code in the list through an SQL IN clause and returns a
     * single row; e.g. codes ["a","b"] with a stored FEATURE row only for "b" returns that "b"
     * row.
     */
    public LitterAction queryFeatures(ArrayList<String> appId) {  
    	LitterAction user = null;
    	String loginid = SharedPreferenceUtil.getString(context, "id", "");
    	QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
    	try {
    		qb.where().eq("userId", loginid).and().eq("actionType","FEATURE").and().in("actionCode", appId);
    		user = qb.queryForFirst();
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return user;  
    }
    /**
     * Runs the same conditions as queryFeature and returns true only when a row is found; a failed
     * query also yields false.
     */
    public boolean queryIsFeature(String appId) {  
    	boolean hasOpen = false;  
    	String loginid = SharedPreferenceUtil.getString(context, "id", "");
    	QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
    	try {
    		qb.where().eq("userId", loginid).and().eq("actionType","FEATURE").and().eq("actionCode", appId);
    		LitterAction user = qb.queryForFirst();
    		if (user!= null) {
    			hasOpen = true;
    		}
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return hasOpen;  
    }
    /**
     * Same check as queryIsFeature but against actionType "SUBSYSTEM".
     */
    public boolean queryIsSubsystem(String appId) {
    	boolean hasOpen = false;
    	String loginid = SharedPreferenceUtil.getString(context, "id", "");
    	QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
    	try {
    		qb.where().eq("userId", loginid).and().eq("actionType","SUBSYSTEM").and().eq("actionCode", appId);
    		LitterAction user = qb.queryForFirst();
    		if (user!= null) {
    			hasOpen = true;
    		}
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    	return hasOpen;  
    }
    /**
     * Current user's rows with actionType "LIGHTAPP"; null on failure.
     */
    public List<LitterAction> queryAllLitterApp() {
        List<LitterAction> list = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder();
        try {
            qb.where().eq("userId", loginid).and()
                    .eq("actionType", "LIGHTAPP");
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    public LitterAction queryByProtocol(String protocol) {  
        LitterAction user = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
        try {
            qb.where().eq("userId", loginid).and().eq("protocol", protocol);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
    /**
     * Filters on the appId column rather than actionCode, so it finds rows by a different key than
     * the FEATURE and SUBSYSTEM lookups.
     */
    public LitterAction queryByAppId(String appId) {  
    	 LitterAction user = null;  
        QueryBuilder<LitterAction, Integer> qb = articleDao.queryBuilder(); 
        try {
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
            qb.where().eq("appId", appId).and().eq("userId", loginid);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
}
