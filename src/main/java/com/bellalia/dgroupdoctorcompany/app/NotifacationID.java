/*
 * Holds two fixed notification IDs, 10000 and 10001, kept distinct.
 */
package com.bellalia.dgroupdoctorcompany.app;

public class NotifacationID {
	
	/**
	 * 灰色服务的Notification ID
	 */
	public static final int GRAY_SERVICE_ID = 10000;
	
	/**
	 * 单点登录的Notification的ID
	 */
	public static final int SINGLE_LOGIN_NOTIFATION_ID = 10001;
	
}
