/*
 * Keeps one process-wide instance, built lazily through a holder class, that caches activity-model
 * lists by string key along with a login timestamp; clearCache resets both.
 */
package com.bellalia.qa.utils;

import com.bellalia.qa.model.ActivityModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DcActivityManager {
	private Map<String, List<ActivityModel>> eventCache = new HashMap<>();
	private long loginTime;

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	private DcActivityManager() {

	}

	/**
	 * The nested holder class is loaded only on the first getInstance call, so the instance is
	 * created once and only when needed.
	 */
	private static class LazyHolder {
		private static final DcActivityManager INSTANCE = new DcActivityManager();
	}

	public static DcActivityManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void cacheEvent(String key, List<ActivityModel> activityModels) {
		eventCache.put(key, activityModels);
	}

	public List<ActivityModel> getCacheEvent(String key) {
		return eventCache.get(key);
	}

	public void clearCache() {
		eventCache.clear();
		loginTime = 0;
	}
}
