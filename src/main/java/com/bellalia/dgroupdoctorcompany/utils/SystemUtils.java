/*
 * Queries ActivityManager about this app: whether one of its processes is in the foreground, the
 * class name of the top activity, and the name of the current process. When nothing matches, the
 * lookups return false or an empty string.
 */
package com.bellalia.dgroupdoctorcompany.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		// Matching uses contains, so any process whose name includes the package name, such as one
		// with a suffix after it, also counts.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.contains(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 正处于前台的Activity
	 * 
	 * @param context
	 * @return
	 */
	public static String appForegroundActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task is requested; on newer Android versions getRunningTasks reports only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> regs = activityManager.getRunningTasks(1);
		if (regs != null && regs.size() > 0) {
			ActivityManager.RunningTaskInfo runningTaskInfo = regs.get(0);
			if (runningTaskInfo != null && runningTaskInfo.topActivity != null)
				return runningTaskInfo.topActivity.getClassName();
		}
		return "";
	}


	/** 获取当前线程的进程名 */
	public static String getAppProcessName(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			// Each running process's pid is compared with this process's pid from Process.myPid.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}
}
