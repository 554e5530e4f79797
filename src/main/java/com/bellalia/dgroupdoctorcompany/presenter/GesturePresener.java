/*
 * Keeps one static list of lowercase activity-name fragments and tests whether an activity's class
 * name contains any of them.
 */
package com.bellalia.dgroupdoctorcompany.presenter;

import android.app.Activity;

import java.util.ArrayList;

public class GesturePresener {
     public static ArrayList<String> maps = new ArrayList<String>();
	/**
	 * Appends the four fragments to the shared static list on each call and returns that same list
	 * object.
	 */
	public ArrayList<String> getIgnoreActivity(){
		if(maps != null){
			maps.add("teleincomingactivity");
			maps.add("splashactivity");
			maps.add("gestureactivity");
			maps.add("loginactivity");
		}
		return maps;
	}
	
	//判断活动是否展示手势密码
	public static boolean isShow(Activity activity){
		boolean isShow = false;
		// The full class name is lowercased before matching. For example, com.x.LoginActivity
		// contains loginactivity and gives true. The result is false for every activity until
		// getIgnoreActivity has filled the list.
		String activityName = activity.getComponentName().getClassName().toLowerCase();
		for(int i=0;i<maps.size();i++){
			if(activityName.contains(maps.get(i))){
				isShow = true;
				break;
			}
		}
		return isShow;
	}
	
}
