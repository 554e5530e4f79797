package com.bellalia.qa.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import java.util.HashMap;

/**
 * Implemented by the host app; this module calls out through it for screens and user data it does
 * not own.
 */
public interface CallBackInterface {
	/**
	 * 跳转到科室选择
	 * @param act
	 * @param mHandler
	 */
	void callSelectDepartmentActivity(Activity act, Handler mHandler);
	
	/**
     * 跳转到病种选择
     * @param act
     * @param mHandler
     */
    public void callSelectVarietiesActivity(Activity act, Handler mHandler);
	    
	/**
	 * 选择同事页面
	 * @param activity
	 */
	void callSelectColleagueActivity(Activity activity);
	
	/**
	 * 同事信息
	 * @param staffId
	 */
	void callColleagueDetail(String staffId);
	
	void callColleagueDetail(String staffId, String staffName);
	
	boolean isOpen();
	
	void startSearchActivity(String clientId);
	
	void callLiterApp (String type);
	
	void openLitterApp(String type);
    
	
	//需要的用户信息
	/**
	 * getUserInfo
	 * @return (客户端ID,Client_id) (用户Token,access_token) (IM用户名,uid) (时间戳,timestamp)
	 */
	HashMap<String, String> getUserInfo();
	
	/**
	 * Lets the module reach the host's Application object.
	 */
	Application getApplication();
	
	/**
	 * Request codes for the selection screens; keep them distinct from each other and from other
	 * codes used by the same activity.
	 */
	public static final int SELECT_DEPARTMENT_CODE = 1002;
    
    public static final int SELECT_VARIETIES_CODE = 1003;
    
    public static final int SELECT_COLLEAGUE_CODE = 1004;
}
