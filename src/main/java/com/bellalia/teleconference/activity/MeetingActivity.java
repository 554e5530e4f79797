/*
 * Shows a running phone meeting: the channel, the list of people, and buttons to add people or
 * hang up. openUI stores the callback, token, user id, channel and member ids in static fields,
 * marks the meeting as on, and starts the screen. onCreate and onNewIntent then merge any people
 * passed as "selectList" into the static sMembers map and swap ids for names from the stored chat
 * group. Because sMembers is static, people added later keep piling up until the next openUI
 * clears the map. Hang-up reports to MeetingOpenHelper, leaves the Agora channel and resets the
 * static meeting state before the screen finishes.
 */
package com.bellalia.teleconference.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.teleconference.AgoraManager;
import com.bellalia.teleconference.MeetingBusinessCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone-meeting screen: the channel, who is in it, "add people" (through the app's callback)
 * and hang up. While it runs, isMeetingOn is set and mChannelId names the channel.
 */
public class MeetingActivity extends Activity implements View.OnClickListener {

    /**
     * Static so that other code can tell a meeting is running. openUI sets it and hang-up clears
     * it.
     */
    public static boolean isMeetingOn;
    public static boolean isNoticeMoveNet;
    public static boolean isReciveMeeting;
    public static String mChannelId;

    /**
     * Held statically from openUI until hang-up, which clears it.
     */
    private static MeetingBusinessCallBack sCallBack;
    private static String sToken, sUserId;
    /** The people of the running meeting: id → the name shown. */
    private static final LinkedHashMap<String, String> sMembers = new LinkedHashMap<>();
    private String mGroupId;
    private ArrayAdapter<String> mAdapter;

    public static void openUI(Activity act, String token, String userId, String groupId, String channelId,
                              boolean isCreator, MeetingBusinessCallBack callBack) {
        // The creator's own id becomes createrId, otherwise createrId is null. The member ids come
        // from MeetingOpenHelper.
        openUI(act, token, userId, isCreator ? userId : null, groupId, channelId, isCreator, callBack,
                MeetingOpenHelper.getInstance(act).getMembers());
    }

    public static void openUI(Activity act, String token, String userId, String createrId, String groupId,
                              String channelId, boolean isCreator, MeetingBusinessCallBack callBack, String[] members) {
        sCallBack = callBack;
        mChannelId = channelId;
        isMeetingOn = true;
        // Set to 3 here and reset to 0 on hang-up.
        MeetingStateUtils.setPhoneMeetingState(3);
        sToken = token;
        sUserId = userId;
        // Starts each meeting's member list afresh, and a null array gives an empty list. Each id
        // is also its display name until showMembers finds a real name.
        sMembers.clear();
        for (String id : members == null ? new String[0] : members) sMembers.put(id, id);
        Intent i = new Intent(act, MeetingActivity.class);
        i.putExtra("groupId", groupId);
        i.putExtra("createrId", createrId);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tele_meeting_activity);
        mGroupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_channel)).setText("电话会议 " + mChannelId);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        // Runs after mAdapter is created, because showMembers fills it.
        showMembers(getIntent());
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_hang_up).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running screen receives a new intent, its picks are merged in the same way as
        // in onCreate.
        showMembers(intent);
    }

    /** Adds the people picked with 添加成员 (TelePhoneUtils.startMeetingActivity's "selectList"); names from the group. */
    private void showMembers(Intent intent) {
        // Unchecked cast of the serializable extra. A missing extra gives null, and nobody is
        // added.
        List<GroupInfo2Bean.Data.UserInfo> picked = (List<GroupInfo2Bean.Data.UserInfo>) intent.getSerializableExtra("selectList");
        // put updates the name of an id already present but keeps its position. New ids go to the
        // end.
        for (GroupInfo2Bean.Data.UserInfo u : picked == null ? new ArrayList<GroupInfo2Bean.Data.UserInfo>() : picked) sMembers.put(u.id, u.name);
        // With no group id, or no stored group, the names stay as they are.
        ChatGroupPo group = mGroupId == null ? null : new ChatGroupDao().queryForId(mGroupId);
        if (group != null && group.groupUsers != null) {
            for (GroupInfo2Bean.Data.UserInfo u : JSON.parseArray(group.groupUsers, GroupInfo2Bean.Data.UserInfo.class)) {
                // Only people already in the meeting are renamed, and other group members are not
                // added. For example, if sMembers holds "17" as "17" and the group lists 17 as
                // "Name A", the list shows "Name A".
                if (sMembers.containsKey(u.id)) sMembers.put(u.id, u.name);
            }
        }
        // Rebuilds the list from the map in insertion order.
        mAdapter.clear();
        mAdapter.addAll(sMembers.values());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // Hands the group id to the app's callback so it can pick people. Nothing happens when
            // no callback is set.
            if (sCallBack != null) sCallBack.addPersonIntoMeeting(this, mGroupId);
        } else if (v.getId() == R.id.btn_hang_up) {
            // the creator's hang-up ends the meeting, anyone else's leaves it
            MeetingOpenHelper.getInstance(this).hangUp(sToken, sUserId, mChannelId);
            // Both this call and hangUp use mChannelId before it is cleared below, so this order
            // must be kept.
            AgoraManager.getInstance(this).leaveChannel(mChannelId);
            isMeetingOn = false;
            MeetingStateUtils.setPhoneMeetingState(0);
            mChannelId = null;
            // Drops the callback so the static field does not keep the caller alive after the
            // meeting.
            sCallBack = null;
            finish();
        }
    }
}
