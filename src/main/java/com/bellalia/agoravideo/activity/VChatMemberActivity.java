/*
 * Lets the user pick more group members for a running call. onCreate reads the group id and room
 * id from the intent and loads the group's members from the local group record. It lists only
 * members who are not in the call, not already invited and not the signed-in user. Confirm gathers
 * the checked rows and sends the invitations. Every click, whether confirm or back, then finishes
 * the screen.
 */
package com.bellalia.agoravideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.agoravideo.R;
import com.bellalia.agoravideo.util.VChatRequestManager;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.utils.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Adds group members to the running call: the chosen members get an invite (event 30), the users
 * already in the call are told (event 34).
 */
public class VChatMemberActivity extends Activity implements View.OnClickListener {

    /**
     * Kept parallel to the adapter's name list, so row i of the list view is mCandidates.get(i);
     * invite relies on this to map checked positions back to users.
     */
    private final List<GroupInfo2Bean.Data.UserInfo> mCandidates = new ArrayList<>();
    private ListView mList;
    private int mRoomId;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vchat_menber_activity);
        mGroupId = getIntent().getStringExtra("intent_extra_group_id");
        // 0 means no room was passed, which makes invite send nothing.
        mRoomId = getIntent().getIntExtra("roomId", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("添加成员");
        findViewById(R.id.create_chat).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        ChatGroupPo po = new ChatGroupDao().queryForId(mGroupId);
        List<String> names = new ArrayList<>();
        if (po != null && !TextUtils.isEmpty(po.groupUsers)) {
            for (GroupInfo2Bean.Data.UserInfo u : JSON.parseArray(po.groupUsers, GroupInfo2Bean.Data.UserInfo.class)) {
                // A negative index from the manager means not found; for example, a member already
                // in the call has an index of 0 or more and is left out.
                if (man.getUserIndex(u.id) < 0 && man.getInviteIndex(u.id) < 0 && !ImUtils.getLoginUserId().equals(u.id)) {
                    mCandidates.add(u);
                    names.add(u.name);
                }
            }
        }
        mList = (ListView) findViewById(R.id.list_view);
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            invite();
        }
        // finish runs for every click, so the back button simply closes the screen.
        finish();
    }

    private void invite() {
        HashSet<GroupInfo2Bean.Data.UserInfo> chosen = new HashSet<>();
        for (int i = 0; i < mCandidates.size(); i++) {
            if (mList.isItemChecked(i)) chosen.add(mCandidates.get(i));
        }
        // Nothing is sent when no row is checked or the room id is 0.
        if (chosen.isEmpty() || mRoomId == 0) {
            return;
        }
        AgoraVChatManager man = AgoraVChatManager.getInstance();
        VChatInviteParam param = new VChatInviteParam();
        param.roomId = mRoomId;
        param.gid = mGroupId;
        param.fromUserId = ImUtils.getLoginUserId();
        // The invite carries the full roster after the addition, the current users plus the chosen
        // ones, so each invitee receives the whole list.
        param.userList = new ArrayList<>(man.allUserList);
        param.userList.addAll(chosen);
        String inCall = "";
        for (GroupInfo2Bean.Data.UserInfo u : man.allUserList) {
            // Ids are joined with a trailing "|"; for example, users 7 and 9 give "7|9|". The
            // sender is left out of the list of users to notify.
            if (!param.fromUserId.equals(u.id)) inCall += u.id + "|";
        }
        String toIds = "";
        List<String> ids = new ArrayList<>();
        for (GroupInfo2Bean.Data.UserInfo u : chosen) {
            toIds += u.id + "|";
            ids.add(u.id);
        }
        Map<String, String> map = new HashMap<>();
        map.put("invite", JSON.toJSONString(param));
        EventSender sender = EventSender.getInstance(ImSdk.getInstance().context);
        sender.sendEvent(30, toIds, map);
        // Event 34 is skipped when the sender is the only user in the call, since no one else is
        // there to tell.
        if (!inCall.isEmpty()) sender.sendEvent(34, inCall, map);
        // Recording the invitees keeps them out of the candidate list the next time this screen
        // opens, and the server is sent the same ids.
        man.addInviteList(chosen, true);
        VChatRequestManager.invite(String.valueOf(mRoomId), ids);
    }
}
