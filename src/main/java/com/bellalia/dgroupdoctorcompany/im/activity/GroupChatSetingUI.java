/*
 * Lists the member names of a chat group, taken from the GroupInfo2Bean.Data passed in the intent,
 * and titles the screen with the group name and member count. openUIForResult packs the extras and
 * starts the screen for a result. onCreate builds the list from the "groupInfo" extra alone.
 */
package com.bellalia.dgroupdoctorcompany.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.imsdk.entity.GroupInfo2Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息: a chat group's name and members, as the chat screen knows them (its GroupInfo2Bean.Data).
 * Opened for a result by the group chats; extras "groupId", "groupInfo", "from" (the chat's class name).
 */
public class GroupChatSetingUI extends BaseActivity {

    /**
     * info goes in as a serializable extra and is read back with getSerializableExtra. requestCode
     * comes back to the caller's onActivityResult.
     */
    public static void openUIForResult(Activity activity, String groupId, GroupInfo2Bean.Data info, String from,
                                       boolean isDoctorGroup, int requestCode) {
        Intent intent = new Intent(activity, GroupChatSetingUI.class).putExtra("groupId", groupId)
                .putExtra("groupInfo", info).putExtra("from", from).putExtra("isDoctorGroup", isDoctorGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_share_work);
        enableBack();
        GroupInfo2Bean.Data info = (GroupInfo2Bean.Data) getIntent().getSerializableExtra("groupInfo");
        List<String> members = new ArrayList<>();
        // A missing info or userList gives an empty list, so the title shows a count of 0 and the
        // empty view appears.
        if (info != null && info.userList != null) {
            for (GroupInfo2Bean.Data.UserInfo u : info.userList) members.add(u.name);
        }
        // Example: gname "项目组" with three users gives "项目组(3)"; with no info the title is
        // "聊天信息(0)".
        setTitle((info == null || info.gname == null ? "聊天信息" : info.gname) + "(" + members.size() + ")");
        ((TextView) findViewById(R.id.tv_chat_share_empty_work)).setText("暂无成员");
        ListView list = (ListView) findViewById(R.id.lv_chat_share_work);
        list.setEmptyView(findViewById(R.id.tv_chat_share_empty_work));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
    }
}
