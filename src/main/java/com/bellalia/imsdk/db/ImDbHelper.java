/*
 * Opens one SQLite database file per user id, named from the id, with the chat group and chat
 * message tables. getInstance caches one helper per id in a static map, so every DAO for the same
 * user shares a helper and its connection.
 */
package com.bellalia.imsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM database of one signed-in user (groups and messages), one file per user id.
 */
public class ImDbHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Schema version handed to the open helper; the platform calls onUpgrade when it rises above
	 * the version stored in the file.
	 */
	private static final int VERSION = 1;
	private static Map<String, ImDbHelper> helperMap = new HashMap<String, ImDbHelper>();

	public String userId;

	/**
	 * Null is treated as the empty id, so null and "" share one cached helper and one file.
	 */
	public static synchronized ImDbHelper getInstance(Context context, String userId) {
		if (userId == null) {
			userId = "";
		}
		ImDbHelper helper = helperMap.get(userId);
		if (helper == null) {
			// The application context is stored because the helper lives in a static map for the
			// life of the process.
			helper = new ImDbHelper(context.getApplicationContext(), userId);
			helperMap.put(userId, helper);
		}
		return helper;
	}

	public ImDbHelper(Context context, String userId) {
		super(context, "im_" + userId + ".db", null, VERSION);
		this.userId = userId;
	}

	/**
	 * Each table is created only if it is absent; an exception is printed and onCreate returns
	 * normally.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connSource) {
		try {
			TableUtils.createTableIfNotExists(connSource, ChatGroupPo.class);
			TableUtils.createTableIfNotExists(connSource, ChatMessagePo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
