package com.bellalia.teleconference.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.imsdk.R;
import com.bellalia.teleconference.AgoraManager;
import com.bellalia.teleconference.MeetingBusinessCallBack;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The phone-meeting screen: the channel, who is in it, "add people" (through the app's callback)
 * and hang up. While it runs, isMeetingOn is set and mChannelId names the channel.
 */
public class MeetingActivity extends Activity implements View.OnClickListener {

    public static boolean isMeetingOn;
    public static boolean isNoticeMoveNet;
    public static boolean isReciveMeeting;
    public static String mChannelId;

    private static MeetingBusinessCallBack sCallBack;
    private String mGroupId;

    public static void openUI(Activity act, String token, String userId, String groupId, String channelId,
                              boolean isCreator, MeetingBusinessCallBack callBack) {
        openUI(act, token, userId, isCreator ? userId : null, groupId, channelId, isCreator, callBack, null);
    }

    public static void openUI(Activity act, String token, String userId, String createrId, String groupId,
                              String channelId, boolean isCreator, MeetingBusinessCallBack callBack, String[] members) {
        sCallBack = callBack;
        mChannelId = channelId;
        isMeetingOn = true;
        Intent i = new Intent(act, MeetingActivity.class);
        i.putExtra("groupId", groupId);
        i.putExtra("createrId", createrId);
        i.putExtra("members", members);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tele_meeting_activity);
        mGroupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_channel)).setText("电话会议 " + mChannelId);
        String[] members = getIntent().getStringArrayExtra("members");
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                members == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(members))));
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_hang_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            if (sCallBack != null) sCallBack.addPersonIntoMeeting(this, mGroupId);
        } else if (v.getId() == R.id.btn_hang_up) {
            AgoraManager.getInstance(this).leaveChannel(mChannelId);
            isMeetingOn = false;
            mChannelId = null;
            sCallBack = null;
            finish();
        }
    }
}
