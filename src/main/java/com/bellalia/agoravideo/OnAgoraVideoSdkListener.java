/*
 * Holds navigation hooks for the video module. goAddMember opens the member activity with the
 * current group id, room id and video type read from the call manager singleton. The other three
 * methods do nothing unless a subclass overrides them.
 */
package com.bellalia.agoravideo;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.agoravideo.activity.VChatMemberActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class OnAgoraVideoSdkListener {

    /**
     * 去添加成员页面
     * @param act
     */
    public void goAddMember(Activity act) {
        Intent intent = new Intent(act, VChatMemberActivity.class);
        // The extras are copied when this method runs, so the activity sees the manager's values
        // as they were at launch.
        intent.putExtra("intent_extra_group_id", AgoraVChatManager.getInstance().curGroupId);
        intent.putExtra("roomId", AgoraVChatManager.getInstance().curRoomId);
        intent.putExtra("videoType", AgoraVChatManager.getInstance().videoType);
        act.startActivity(intent);
    }

    /**
     * 默认空实现，由子类覆盖
     */
    public void goSelMeetingGuest(Activity act, int reqCode, ArrayList<HashMap<String, String>> uList){}

    /**
     * 默认空实现，由子类覆盖
     */
    public void chooseWeekHappy(Activity act, int reqCode){}
    /**
     * 默认空实现，由子类覆盖
     */
    public void openWeekHappy(String curGroupId){}
}
