/*
 * Lists the file messages of one chat group and opens a file's detail screen on tap. onCreate
 * reads the group's stored messages, using the group id that openUI put in the intent. It keeps
 * only archive-type messages that carry a parameter payload and parses each payload into an
 * ArchiveItem, collecting its display name at the same time. Because items and names are filled in
 * the same step, one list position indexes both. The list shows the names with a plain adapter,
 * and an empty-text view stands in when nothing is found.
 */
package com.bellalia.dgroupdoctorcompany.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ChatMessageV2;
import com.bellalia.imsdk.out.ImMsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 群文件: the files sent in a chat group (its stored file messages, newest first); a tap opens the
 * file's detail screen.
 */
public class ArchiveRecentUi extends BaseActivity {

    /**
     * Intent key written by openUI and read back in onCreate; the two uses must stay the same
     * string.
     */
    private static final String EXTRA_GROUP_ID = "groupId";
    /**
     * Runs parallel to the adapter's names list: entry i of both comes from the same message,
     * which the click handler relies on.
     */
    private final List<ArchiveItem> items = new ArrayList<>();

    public static void openUI(Activity activity, String groupId) {
        activity.startActivity(new Intent(activity, ArchiveRecentUi.class).putExtra(EXTRA_GROUP_ID, groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_share_work);
        enableBack();
        setTitle("群文件");
        List<String> names = new ArrayList<>();
        // Offset 0 with Integer.MAX_VALUE as the limit asks for all of the group's messages in one
        // query.
        for (ChatMessagePo po : new ChatMessageDao().query(0, Integer.MAX_VALUE, getIntent().getStringExtra(EXTRA_GROUP_ID), false)) {
            // Other message types and messages without a payload are skipped, so neither list gets
            // an entry for them and the two stay aligned.
            if (po.type != ImMsgHandler.TYPE_ARCHIVE || po.param == null) continue;
            ChatMessageV2.ArchiveMsgParam p = JSON.parseObject(po.param, ChatMessageV2.ArchiveMsgParam.class);
            ArchiveItem item = new ArchiveItem();
            item.fileId = p.key;
            item.url = p.uri;
            item.name = p.name;
            item.suffix = p.format;
            item.size = p.size;
            item.sendUserId = po.fromUserId;
            items.add(item);
            names.add(p.name);
        }
        ListView list = (ListView) findViewById(R.id.lv_chat_share_work);
        ((TextView) findViewById(R.id.tv_chat_share_empty_work)).setText("暂无文件");
        list.setEmptyView(findViewById(R.id.tv_chat_share_empty_work));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, and therefore items, because both lists were appended
                // together in onCreate.
                ArchiveUtils.goArchiveDetailActivity(ArchiveRecentUi.this, items.get(position));
            }
        });
    }
}
