/*
 * Stores and reads JSDataEntity rows through an ORMLite DAO, and scopes each lookup to the login
 * id read from shared preferences under "id". addJSDataEntity first looks a row up by paramName,
 * so saving the same parameter again overwrites that row instead of adding a second one.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.JSDataEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class JSDataDao {
    
    private SQLiteHelper helper;
    Context context;
    /**
     * ORMLite DAO built on the SQLiteHelper connection source; if creation throws, the exception
     * is only printed and the field keeps its default.
     */
    private Dao<JSDataEntity, Integer> articleDao;  
    public JSDataDao(Context context) {  
        try {
            this.context = context;
            articleDao = DaoManager.createDao(OpenHelperManager.getHelper(context,
                    SQLiteHelper.class).getConnectionSource(), JSDataEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }  
    }  
    public void addJSDataEntity(JSDataEntity article) {
        try {
            JSDataEntity jsDataEntity = queryByParam(article.paramName);
            if(jsDataEntity != null){
                // Copying the stored _id makes createOrUpdate update the existing row; without it
                // a new row would be inserted for the same parameter.
                article._id = jsDataEntity._id;
            }
            articleDao.createOrUpdate(article);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first row for the current login id, or null when nothing matches or the query
     * throws.
     */
    public JSDataEntity queryByUserId() {  
        JSDataEntity user = null;  
        QueryBuilder<JSDataEntity, Integer> qb = articleDao.queryBuilder(); 
        try {
            String loginid = SharedPreferenceUtil.getString(context, "id", "");
            qb.where().eq("userId", loginid);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
    /**
     * Returns the current user's row whose paramName equals param, or null; addJSDataEntity relies
     * on this to find the row to overwrite.
     */
    public JSDataEntity queryByParam(String param) {  
        JSDataEntity user = null;  
        QueryBuilder<JSDataEntity, Integer> qb = articleDao.queryBuilder(); 
        try {
            String loginid = SharedPreferenceUtil.getString(context, "id", "");
            qb.where().eq("userId", loginid).and().eq("paramName", param);
            user = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;  
    }
}
