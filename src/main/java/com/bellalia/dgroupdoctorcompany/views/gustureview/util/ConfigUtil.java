/*
 * Saves and reads the gesture password record through GesturePasswordDao. Saving reuses the stored
 * record when one exists, or starts a new one with isNeed false. It then overwrites the password,
 * the timestamp, both user id fields and the enabled flag, and resets errTimes before writing the
 * record back.
 */
package com.bellalia.dgroupdoctorcompany.views.gustureview.util;

import android.content.Context;

import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;

public class ConfigUtil {

	public static void saveGesturePassword(Context context,String password){
		GesturePassword bean = null;
		if(getGesturePassword(context)!=null){
			bean = getGesturePassword(context);
		}else {
			bean = new GesturePassword();
			bean.isNeed = false;
		}
		bean.password = password;
		bean.updateTime=System.currentTimeMillis();
        bean.userID= UserInfo.getInstance(CompanyApplication.context).getId();
        bean.id=UserInfo.getInstance(CompanyApplication.context).getId();
        bean.whetherOpenGestrue=true;
        // Every save restores the error budget to 5.
        bean.errTimes=5;
		GesturePasswordDao mDao = new GesturePasswordDao(context);
		mDao.saveGesturePassword(bean);
	}
	
	public static GesturePassword getGesturePassword(Context context){
		GesturePasswordDao mDao = new GesturePasswordDao(context);
		return mDao.getGesturePassword();
	}
}
