/*
 * Keeps one ORMLite SQLite helper per user id, each with its own database file, and remembers the
 * last helper returned. getInstance first recomputes the shared static file prefix, then returns
 * that last helper or a cached or new one. reset closes a user's helper so that a fresh one is
 * opened.
 */
package com.bellalia.imsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.imsdk.db.po.ImSecretTask;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

public class ImTaskDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "ImTaskDbHelper";

	public String userId;

	public static String DB_NAME_PREFIX = "im_task_";

	private static final int VERSION = 1;

	private static ImTaskDbHelper instance;

	/**
	 * 每个用户有一个帮助类 登陆后用户id就是确定的， 所以这里需要将用户id提出来
	 */
	private static Map<String, ImTaskDbHelper> helperMap = new HashMap<String, ImTaskDbHelper>(); // map容器存取不同帮助类

	/**
	 * 获取实例
	 */
	public static synchronized ImTaskDbHelper getInstance(Context context, String userId) {
		// 获取不同的数据库名
		String env = AppConfig.getEnvi(context, AppConfig.proEnvi);
		String enviroment = MedicineApplication.getEnviroment();
		// When a non-production environment is set, file names start with the environment name. An
		// empty or production setting keeps the plain prefix.
		if (!TextUtils.isEmpty(env) && !env.equals(AppConfig.proEnvi)) {
			DB_NAME_PREFIX = enviroment + "im_task_";
		} else {
			DB_NAME_PREFIX = "im_task_";
		}
		// A null id becomes empty, so it maps to the map key "" and a file named by the prefix
		// alone.
		if (userId == null) {
			userId = "";
		}

		// 如果实例存在直接返回
		if (instance != null && instance.userId.equals(userId)) {
			return instance;
		}
		instance = helperMap.get(userId);
		if (instance == null) {
			instance = new ImTaskDbHelper(context, userId);
			helperMap.put(userId, instance);
		}
		return instance;
	}

	public static void reset(Context context, String userId) {
		if (instance != null) {
			instance = null;
		}
		if (helperMap.get(userId) != null) {
			helperMap.get(userId).close();
			// Storing null here makes the following getInstance call build and cache a new helper.
			helperMap.put(userId, null);
		}
		getInstance(context, userId);
	}

	/**
	 * 关闭帮助类
	 */
	public synchronized static void closeHelper() {
		if (instance != null) {
			instance = null;
		}
	}

	public synchronized static void clearMap() {
		helperMap = new HashMap<String, ImTaskDbHelper>();
	}

	/**
	 * 构造方法
	 */
	public ImTaskDbHelper(Context context, String userId) {
		// Reads the static prefix as the latest getInstance left it, so a cached helper keeps its
		// old name. In production, user 42 gets im_task_42.db.
		super(context, DB_NAME_PREFIX + userId + ".db", null, VERSION);
		this.userId = userId;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connSource) {
		try {
			// Creates the ImSecretTask table only if it is absent. Any error is printed and
			// swallowed.
			TableUtils.createTableIfNotExists(connectionSource, ImSecretTask.class);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

}
