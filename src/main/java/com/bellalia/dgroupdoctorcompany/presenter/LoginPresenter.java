/*
 * Tells the user that the login has lapsed, either with an in-app dialog or with a system
 * notification. showNotifationOrDialog normalizes the message text first. It then shows the
 * CustomDialog when SystemUtils reports the application in the foreground, and otherwise posts a
 * notification that reopens LoginActivity.
 */
package com.bellalia.dgroupdoctorcompany.presenter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.utils.CustomDialog;
import com.bellalia.dgroupdoctorcompany.utils.SystemUtils;

public class LoginPresenter {
	public static final String LOGIN_CAUSE="loginlevel";
	public static final String LOGIN_DES="loginlist";
	//单点登录提示对话框
	public  static void showSingleLoginAlartDialog(Activity activity,String time){
		final CustomDialog customDialog=new CustomDialog(activity);
		// Passes an empty title and the given text as the message; the sure-labelled listener only
		// dismisses the dialog, and the last listener is null.
		customDialog.showDialog("",time,R.string.sure,0,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dimissDialog();
			}
		}, null);
	}


	public static void ShowSingLoginNotifacation(Activity context,String des){
		Intent clickIntent = new Intent(context,LoginActivity.class);  
		// Tapping the notification launches LoginActivity; the pending intent uses request code 0
		// and no flags.
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, clickIntent, 0);
		Notification notify2 = new Notification.Builder(context)  
		     .setSmallIcon(R.drawable.logo_icon)  
		     .setTicker(des)
		     .setContentTitle("登录过期,请你重新登录。")  
		     .setContentText("")
		     .setContentIntent(pendingIntent2)  
		     .getNotification();  
		// The id is fixed, so each new expiry notification replaces the previous one instead of
		// stacking.
		int GRAY_SERVICE_ID = 10001;
		NotificationManager manager = (NotificationManager) context  
		     .getSystemService(Activity.NOTIFICATION_SERVICE);  
		manager.notify(GRAY_SERVICE_ID, notify2);  
	}


	/**
	 * 判断是否显示dialog
	 */
	public static void showNotifationOrDialog(Activity activity, String time) {
		// A null or empty time becomes "", so neither the dialog nor the notification is given
		// null text.
		String timetext="";
		if (!TextUtils.isEmpty(time)) {
			timetext=time;
		}

		if (SystemUtils.isAppOnForeground(CompanyApplication.getInstance())){
			showSingleLoginAlartDialog(activity, timetext);
		} else{
			ShowSingLoginNotifacation(activity,timetext);
		}
	}
}
