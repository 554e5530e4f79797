/*
 * Static helpers for video calls: parsing numeric user ids, generating room ids, checking for an
 * active room, checking the overlay permission, choosing the call activity by video type and
 * detaching a surface view.
 */
package com.bellalia.agoravideo;

import android.content.Context;
import android.support.v4.content.PermissionChecker;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.widget.FrameLayout;

import io.agora.openvcall.ui.AgoraVChatActivity;
import io.agora.openvcall.ui.AgoraVChatMeetingActivity;
import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;

import java.util.Random;

public class AgoraVUtils{
	public static final String TAG_TEST_1 = "startVideo";
    /**
     * Non-numeric input yields 0, so "42" gives 42 and "abc" gives 0.
     */
    public static int getIntId(String appUserId){
    	int intId = 0;
    	try{
    		intId = Integer.parseInt(appUserId);
    	}catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	return intId;
    }
    /**
     * nextInt gives 0 to MAX_VALUE-2, and adding 1 makes the range 1 to MAX_VALUE-1, so the result
     * is never 0, which means no room.
     */
    public static int makeRoomId(){
    	Random ran = new Random();
    	int result = ran.nextInt(Integer.MAX_VALUE-1);
    	return result+1;
    }
    public static boolean isBusy(){
    	return AgoraVChatManager.getInstance().curRoomId!=0;
    }
    /**
     * Returns -1 if the check throws.
     */
    public static int checkFloatPermission(Context context) {
      	int result = -1;
      	try{
      		result = PermissionChecker.checkSelfPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
      	return result;
    }
    /**
     * Type 2 opens the meeting screen, -1 the test live screen, and any other type the basic call
     * screen.
     */
    public static Class findActivity(int videoType){
    	if(videoType == 2){
			return AgoraVChatMeetingActivity.class;
    	}else if(videoType == -1){
    		return AgoraVChatTestLiveActivity.class;
    	}else{
    		return AgoraVChatActivity.class;
		}
    }
	/**
	 * The parent is cast to FrameLayout, so any other parent type throws ClassCastException.
	 */
	public static void stripView(SurfaceView view) {
		ViewParent parent = view.getParent();
		if (parent != null) {
			((FrameLayout) parent).removeView(view);
		}
	}
}
