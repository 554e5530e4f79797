/*
 * Runs one Robolectric scenario end to end against the test backend: sign in, save a group, send a
 * text from the chat screen, push it behind many later local messages, search for it, and reopen
 * the chat from the hit. Each screen is built from the intent that the previous screen started, so
 * the test follows the same chain of intents the app uses. Wherever work finishes asynchronously,
 * the test waits on adapter state instead of asserting at once.
 */
package com.bellalia.imsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.activities.MsgSearchActivity;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.views.ChatContentViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChatSearchTest {

    /** A text sent in a colleague chat is stored, the chat's search finds it by a word of it, and the hit opens that chat at it. */
    @Test
    public void sentTextIsFoundByTheChatSearch() {
        TestBackend.signIn();
        // The SDK's user id is set to the signed-in account so that sent messages come from that
        // user.
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        // Points the IM client at the backend's /im/ path; this is set before any chat screen is
        // built so its requests go there.
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        ChatGroupPo group = new ChatGroupPo();
        group.groupId = "g1";
        group.name = "销售一部";
        group.bizType = "10";
        group.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\"}]";
        // The group is saved to the local database before the chat screen opens it by id.
        new ChatGroupDao().save(group);

        Intent open = new Intent().putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, "g1");
        // setup() runs the activity through create, start and resume, so its views can be looked
        // up at once.
        ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("明天的会议纪要");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ChatContentViewV2 content = (ChatContentViewV2) chat.findViewById(R.id.chat_content_view);
        // Waits until the first adapter item reaches STATUS_SENT, so the text is stored before the
        // later messages are saved after it.
        TestBackend.waitFor(() -> content.mChatContentAdapter.getItem(0).status == ChatMessagePo.STATUS_SENT);
        for (int i = 0; i < 20; i++) {   // more than a page of later messages
            ChatMessagePo later = new ChatMessagePo();
            later.clientMsgId = "later" + i;
            later.groupId = "g1";
            later.content = "收到";
            // Send times are at least a second past now and rise with i, so all twenty sort after
            // the sent text and push it off the newest page.
            later.sendTime = System.currentTimeMillis() + 1000 + i;
            new ChatMessageDao().save(later);
        }

        chat.findViewById(R.id.tv_chat_search).performClick();
        // The application shadow records starts from any context, so the search button's intent is
        // read there.
        Intent toSearch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MsgSearchActivity search = Robolectric.buildActivity(MsgSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("纪要");
        ListView results = (ListView) search.findViewById(R.id.list_view);
        // Exactly one hit is expected, because the twenty later messages all hold a different
        // text.
        TestBackend.waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("明天的会议纪要", ((ChatMessagePo) results.getAdapter().getItem(0)).content);

        shadowOf(results).performItemClick(0);
        Intent toChat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivityV2.class.getName(), toChat.getComponent().getClassName());
        ChatActivityV2 at = Robolectric.buildActivity(ChatActivityV2.class, toChat).setup().get();
        ChatContentViewV2 list = (ChatContentViewV2) at.findViewById(R.id.chat_content_view);
        // The reopened chat must select the hit's row, which lies behind more than a page of newer
        // messages, so the content at the selected position is checked rather than the newest row.
        assertEquals("明天的会议纪要", list.mChatContentAdapter.getItem(list.getListView().getSelectedItemPosition()).content);
    }
}
