/*
 * Obtains an ORMLite Dao for RedPackCache from the IM SDK's database helper for the user logged in
 * when the object is constructed; getDao rebuilds it on demand if it is still null.
 */
package com.bellalia.dgroupdoctorcompany.db.dbdao;

import android.content.Context;

import com.bellalia.dgroupdoctorcompany.db.dbentity.RedPackCache;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.ImDbHelper;
import com.bellalia.imsdk.utils.ImUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 红包dao
 */
public class RedPackCacheDao {

	private Dao<RedPackCache, String> mDao;

	public RedPackCacheDao() {
		mDao = makeDao(ImSdk.getInstance().context, ImUtils.getLoginUserId());
	}
	private synchronized Dao<RedPackCache, String> getDao() {
		if (mDao == null) {
			mDao = makeDao(ImSdk.getInstance().context, ImUtils.getLoginUserId());
		}
		return mDao;
	}

	/**
	 * Returns null when the helper's getDao throws SQLException, which lets getDao try again on
	 * its next call.
	 */
	private Dao<RedPackCache, String> makeDao(Context context, String userId) {
		Dao<RedPackCache, String> dao = null;
		try {
			dao = ImDbHelper.getInstance(context, userId).getDao(RedPackCache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}
}
