/*
 * Keeps the current user's LitterAppEntity rows in step with incoming lists while keeping local
 * red-point counts. Saves go through addLitterAppEntity, which matches on appId to reuse the
 * stored _id, and the batch methods feed it after filling in protocol and optionally stamping
 * type. Reads hide rows with a null protocol or status "2" and can filter by group or by a type
 * code placed between '#' characters in the lo column. Deletes and queries are all scoped to the
 * "id" login value in shared preferences.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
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

public class LitterAppDao {
    
    private SQLiteHelper helper;
    Context context;
    private Dao<LitterAppEntity, Integer> articleDao;  
    public LitterAppDao(Context context) {  
        try {
            this.context = context;
            articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context,
                    SQLiteHelper.class).getConnectionSource(), LitterAppEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }  
    /**
     * Upserts one entity by appId within the current user: when a stored row exists its _id is
     * copied so createOrUpdate updates it, and an incoming redpoint of 0 is replaced by the stored
     * value, e.g. stored 3 with incoming 0 saves 3 while incoming 5 saves 5. A null group becomes
     * "", which queryGroup excludes along with null groups.
     */
    public void addLitterAppEntity(LitterAppEntity article) {
        try {
        	LitterAppEntity oldEntity = null;
        	if (article!= null && !TextUtils.isEmpty(article.appId)) {
        		oldEntity = queryByAppId(article.appId);
			}
			if(article.group == null){
				article.group = "";
			}
			String loginid = SharedPreferenceUtil.getString(context, "id", "");
			if (oldEntity != null) {
				oldEntity.userId = loginid;
				article._id = oldEntity._id;
				if(article.redpoint == 0){
					article.redpoint = oldEntity.redpoint;
				}
				article.userId = loginid;
				articleDao.createOrUpdate(article);

			} else {
				article.userId = loginid;
				articleDao.createOrUpdate(article);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Same upsert as addLitterAppEntity but without the redpoint carry-over, so the incoming
	 * redpoint, including 0, is written as it is.
	 */
	public void clearRedPointLitterAppEntity(LitterAppEntity article) {
		try {
			LitterAppEntity oldEntity = null;
			if (article != null && !TextUtils.isEmpty(article.appId)) {
				oldEntity = queryByAppId(article.appId);
			}
			String loginid = SharedPreferenceUtil.getString(context, "id", "");
			if (oldEntity != null) {
				oldEntity.userId = loginid;
				article._id = oldEntity._id;

				article.userId = loginid;
				articleDao.createOrUpdate(article);

			} else {
				article.userId = loginid;
				articleDao.createOrUpdate(article);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Goes through clearRedPointLitterAppEntity because addLitterAppEntity would copy the stored
	 * nonzero redpoint back over the 0; does nothing when the current user has no row for appId.
	 */
	public void clearRedPointHelp(String appId) {
			try {
				LitterAppEntity entity = queryByAppId(appId);
				if (entity != null) {
					entity.redpoint = 0;
					clearRedPointLitterAppEntity(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
	/**
	 * Fills a null protocol from androidProtocol before saving, since queryAll, queryByType and
	 * queryGroup skip rows whose protocol is null; all saves run inside one ORMLite batch.
	 */
	public void addCompanyLitterAppEntity(final ArrayList<LitterAppEntity> entities) {
		try {
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (LitterAppEntity entity : entities) {
						if(entity.protocol == null){
							entity.protocol = entity.androidProtocol;
						}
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
	 * Same as the one-argument batch but also writes type onto each entity, which is the value
	 * deleteByType later matches.
	 */
	public void addCompanyLitterAppEntity(final ArrayList<LitterAppEntity> entities,final String type) {
		try {
			articleDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (LitterAppEntity entity : entities) {
						if(entity.protocol == null){
							entity.protocol = entity.androidProtocol;
						}
						entity.type = type;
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
	 * Deletes every row of the current user and returns the number removed, or 0 on failure.
	 */
	public int deleteAll() {
		int deleteNum = 0;
		try {
			DeleteBuilder<LitterAppEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<LitterAppEntity, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", ""));
			deleteNum = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}
	/**
	 * Removes the current user's rows saved with this type, such as those stamped by the
	 * two-argument batch method.
	 */
	public int deleteByType(String type) {
		int deleteNum = 0;
		try {
			DeleteBuilder<LitterAppEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<LitterAppEntity, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", ""))
					.and().eq("type", type);
			deleteNum = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}
	public int deleteByProtol(String protol) {
		int deleteNum = 0;
		try {
			DeleteBuilder<LitterAppEntity, Integer> deleteBuilder = articleDao.deleteBuilder();
			Where<LitterAppEntity, Integer> where = deleteBuilder.where();
			where.eq("userId", SharedPreferenceUtil.getString(context, "id", "")).and()
					.eq("protocol", protol);
			deleteNum = deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleteNum;
	}
    /**
     * Current user's rows that have a protocol and whose status is not "2"; null if the query
     * throws.
     */
    public List<LitterAppEntity> queryAll() {
        List<LitterAppEntity> list = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder();
        try {
            qb.where().eq("userId", loginid).and().isNotNull("protocol").and().notIn("status","2");
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
	/**
	 * Adds a LIKE on lo with the pattern %#type#% to queryAll's conditions, so type "b" matches a
	 * stored "#a#b#" but not "#ab#".
	 */
	public List<LitterAppEntity> queryByType(String type) {
		List<LitterAppEntity> list = null;
		String loginid = SharedPreferenceUtil.getString(context, "id", "");
		QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder();
		try {
			queryGroup();
			qb.where().eq("userId", loginid).and().isNotNull("protocol").and().notIn("status", "2").and()
					.like("lo", "%#" + type + "#%");
			list = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
    /**
     * Returns one row per distinct non-null, non-empty group for the current user, ordered by _id
     * ascending, with the same protocol and status filters as queryAll.
     */
    public List<LitterAppEntity> queryGroup() {
        List<LitterAppEntity> list = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder();
        try {
            qb.groupBy("group");
            qb.orderBy("_id",true);
            qb.where().eq("userId", loginid).and().isNotNull("protocol").and().isNotNull("group").and().notIn("group","").and().notIn("status","2");
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    public LitterAppEntity queryByProtocol(String protocolname) {  
        LitterAppEntity user = null;
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
        QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder(); 
        try {
            qb.where().eq("userId", loginid).and().eq("protocol", protocolname);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
    /**
     * Lookup used by the upsert paths to find the row an incoming appId should overwrite; null
     * when the current user has none.
     */
    public LitterAppEntity queryByAppId(String appId) {  
         LitterAppEntity user = null;
        QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder(); 
        try {
        String loginid = SharedPreferenceUtil.getString(context, "id", "");
            qb.where().eq("appId", appId).and().eq("userId", loginid);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
	/**
	 * Same lookup, but it also requires the %#type#% pattern on lo, e.g. type "b" matches "#a#b#".
	 */
	public LitterAppEntity queryByAppId(String appId,String type) {
		LitterAppEntity user = null;
		QueryBuilder<LitterAppEntity, Integer> qb = articleDao.queryBuilder();
		try {
			String loginid = SharedPreferenceUtil.getString(context, "id", "");
			qb.where().eq("appId", appId).and().eq("userId", loginid).and().like("lo", "%#" + type + "#%");
			user = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}
}
