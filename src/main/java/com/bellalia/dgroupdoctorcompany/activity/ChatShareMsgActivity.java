package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.text.TextUtils;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.utils.ImUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到聊天: the user's chats, newest first; the one tapped gets the shared post as a card
 * (ImUtils.sendBusinessCard with the extras "title", "text", "pic" and "archiveItem" of the
 * sharing screen, e.g. CommunitReceiver.startShare). On success ImUtils opens that chat and closes this screen.
 */
public class ChatShareMsgActivity extends BaseActivity {

    private List<ChatGroupPo> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_share_work);
        enableBack();
        setTitle("选择聊天");
        groups = new ChatGroupDao().queryInBizTypeExcept(null, null);
        List<String> names = new ArrayList<>();
        for (ChatGroupPo g : groups) names.add(TextUtils.isEmpty(g.name) ? g.groupId : g.name);
        ListView list = (ListView) findViewById(R.id.lv_chat_share_work);
        list.setEmptyView(findViewById(R.id.tv_chat_share_empty_work));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatGroupPo group = groups.get(position);
                ImUtils.sendBusinessCard(getIntent().getStringExtra("title"), getIntent().getStringExtra("text"),
                        getIntent().getStringExtra("pic"), (ArchiveItem) getIntent().getSerializableExtra("archiveItem"),
                        ChatShareMsgActivity.this, group, group.groupId, null);
            }
        });
    }
}
