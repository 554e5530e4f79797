/*
 * Keeps the Application given to init in a static field and, in the same call, passes it to
 * BaseModel, passes the contact model to ModelFactory and registers the entry object with the
 * StartupBridge singleton.
 */
package com.bellalia.microschool;

import android.app.Application;
import android.support.annotation.NonNull;

import com.bellalia.microschool.base.BaseModel;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.bridge.WXTEntryAbstract;
import com.bellalia.microschool.data.ModelFactory;
import com.bellalia.microschool.data.model.LocalContactModel;

public class MicroSchool {

	private static Application applicationContext;

	/**
	 * 初始化，必须在应用启动的时候调用
	 */
	public static void init(Application application, WXTEntryAbstract wxtEntry, @NonNull LocalContactModel contactModel) {
		applicationContext = application;
		//初始化网络请求的ApplicationContext
		BaseModel.initApplicationContext(application);
		//初始化本地通信录数据
		ModelFactory.init(contactModel);
		//注入微课堂的入口类
		StartupBridge.getInstance().initBridge(wxtEntry);
	}

	/**
	 * 获取初始化的ApplicationContext
	 */
	public static Application getApplicationContext() {
		// Returns null until init has run.
		return applicationContext;
	}
}
