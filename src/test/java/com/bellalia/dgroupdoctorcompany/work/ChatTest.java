/*
 * Four Robolectric tests cover the chat side of the app, each signing in first: picking one of my
 * files for a chat, opening and clearing the Q&A notices, the notice badges and tabs, and
 * searching chat messages. message() writes text messages straight into the local IM database.
 * rowWith and hasText walk the view tree for an exact text, so the checks are made on what the
 * screen shows rather than on adapter data. Each screen is built on its own from the intent the
 * previous screen's shadow recorded. Results travel back by hand with receiveResult, passing the
 * started intent, the result code and the result intent.
 */
package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.JumpHelpActivity;
import com.bellalia.dgroupdoctorcompany.activity.MyDocumentsActivity;
import com.bellalia.dgroupdoctorcompany.activity.QANotificationActivity;
import com.bellalia.dgroupdoctorcompany.activity.NearDocumentActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchAllActivity;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Chat side of the app: searching chat messages, picking one of my files for a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The chat opens 选择文件 (from=appchat); 最近文档 lists my files; the file opened there goes back to the chat. */
    @Test
    public void pickMyFileForTheChat() {
        TestBackend.signIn();
        // Stores a file record owned by the signed-in user in the backend's "myFiles" collection.
        // Sizes and types are strings, and the 最近文档 screen should list this file.
        JsonObject f = new JsonObject();
        f.addProperty("ownerId", TestBackend.USER_ID);
        f.addProperty("fileId", "f-77");
        f.addProperty("name", "季度报告.pdf");
        f.addProperty("suffix", "pdf");
        f.addProperty("type", "1");
        f.addProperty("size", "2048");
        Backend.store().insert("myFiles", f);
        // With "from" set to "appchat", picking a file ends this screen with the file as its
        // result. The assertions at the end of this test check that.
        Intent fromChat = new Intent(RuntimeEnvironment.getApplication(), MyDocumentsActivity.class).putExtra("from", "appchat");
        MyDocumentsActivity docs = Robolectric.buildActivity(MyDocumentsActivity.class, fromChat).setup().get();
        docs.findViewById(R.id.re_near).performClick();
        Intent nearIntent = shadowOf(docs).getNextStartedActivity();
        NearDocumentActivity near = Robolectric.buildActivity(NearDocumentActivity.class, nearIntent).setup().get();
        // The list fills after the backend answers. rowWith matches the whole text "季度报告.pdf", so
        // other tests' files do not satisfy the wait.
        TestBackend.waitFor(() -> rowWith(near.getWindow().getDecorView(), "季度报告.pdf") != null);

        // The tap on the file's image opens a detail screen, which carries the ArchiveItem under
        // "archiveItem".
        rowWith(near.getWindow().getDecorView(), "季度报告.pdf").findViewById(R.id.file_img).performClick();
        Intent detail = shadowOf(near).getNextStartedActivity();
        ArchiveItem item = (ArchiveItem) detail.getSerializableExtra("archiveItem");
        // Acts as the detail screen returning the same item with RESULT_OK. The near screen then
        // finishes with that result.
        shadowOf(near).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("archiveItem", item));
        ShadowActivity n = shadowOf(near);
        assertTrue(near.isFinishing());
        // Hands the near screen's result code and intent up to the documents screen, which should
        // finish with RESULT_OK and file id "f-77".
        shadowOf(docs).receiveResult(nearIntent, n.getResultCode(), n.getResultIntent());
        assertTrue(docs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
        assertEquals("f-77", ((ArchiveItem) shadowOf(docs).getResultIntent().getSerializableExtra("archiveItem")).fileId);
    }

    /** The row of a list that shows text (other tests' files may be listed too), or null. */
    private static View rowWith(View root, String text) {
        // Searches depth-first. At a TextView with exactly this text, it climbs the parents until
        // the next parent is an AdapterView or RecyclerView, so v is the row item. For example, a
        // name in a LinearLayout held by a ListView returns that LinearLayout.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)
                    && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                v = (View) v.getParent();
            }
            // If the climb reached the window's top view, whose parent is not a View, the text was
            // not inside a list and the result is null.
            return v.getParent() instanceof View ? v : null;
        }
        // Children are searched in order, and the first row found wins.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View row = rowWith(((android.view.ViewGroup) root).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    /**
     * Builds a sent text message that uses the same id as both its client and server id and is
     * stamped with the current time, then saves it. The object is returned so a caller can set
     * more fields and save again.
     */
    private static ChatMessagePo message(String id, String groupId, String text) {
        ChatMessagePo po = new ChatMessagePo();
        po.clientMsgId = id;
        po.msgId = id;
        po.groupId = groupId;
        po.content = text;
        po.type = ChatMessageDao.TYPE_TEXT;
        po.sendTime = System.currentTimeMillis();
        po.status = ChatMessagePo.STATUS_SENT;
        new ChatMessageDao().save(po);
        return po;
    }

    /** 我的消息 light app → JumpHelpActivity → the Q&A notices chat; 清空 empties it after the confirm dialog. */
    @Test
    public void qaNotificationsOpenAndClear() {
        TestBackend.signIn();
        message("n-1", "GROUP_005", "你的提问有了新回答");
        // The light app is started from the application context, so its intent is read from the
        // application's shadow rather than from an activity.
        LitterAppUtils.startLitterApp(RuntimeEnvironment.getApplication(), LitterAppUtils.community_myMessage, null);
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JumpHelpActivity.class.getName(), jump.getComponent().getClassName());
        // JumpHelpActivity only forwards: the intent it starts is the one for the Q&A notices
        // chat.
        JumpHelpActivity helper = Robolectric.buildActivity(JumpHelpActivity.class, jump).setup().get();
        Intent chat = shadowOf(helper).getNextStartedActivity();
        QANotificationActivity a = Robolectric.buildActivity(QANotificationActivity.class, chat).setup().get();
        assertEquals("动态", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The saved message reaches the screen asynchronously, so the test waits for the exact
        // text.
        TestBackend.waitFor(() -> hasText(a.getWindow().getDecorView(), "你的提问有了新回答"));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.chat_empty_container).getVisibility()); // no 暂无通知 beside notices
        // 清空 opens a confirm dialog, and its sure button does the clearing.
        a.findViewById(R.id.right_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestBackend.waitFor(() -> !hasText(a.getWindow().getDecorView(), "你的提问有了新回答"));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.chat_empty_container).getVisibility());
        // Checks the database as well as the screen: a search for the message's text in GROUP_005
        // now finds nothing.
        assertEquals(0, new ChatMessageDao().searchMsg("GROUP_005", "新回答", false).size());
    }

    /** Badges: 100 or more shows "99+", none hides the badge; the 必读 tab opens the must-read list and leaves. */
    @Test
    public void qaNotificationBadgesAndTabs() {
        TestBackend.signIn();
        // A count of 150 passes the badge's 100 limit, so the badge should read "99+". No
        // must-read count is passed, so that badge stays hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QANotificationActivity.class)
                .putExtra("intent_extra_group_id", "GROUP_005").putExtra("message_count", 150);
        QANotificationActivity a = Robolectric.buildActivity(QANotificationActivity.class, intent).setup().get();
        assertEquals("99+", ((TextView) a.findViewById(R.id.iv_red_message)).getText().toString());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.iv_red_read).getVisibility());
        // The 必读 tab starts the list with type "mustRead", finishes this screen and hides the
        // message badge as INVISIBLE.
        a.findViewById(R.id.tx_cencer).performClick();
        Intent trends = shadowOf(a).getNextStartedActivity();
        assertEquals("mustRead", trends.getStringExtra("type"));
        assertTrue(a.isFinishing());
        assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.iv_red_message).getVisibility());
    }

    private static boolean hasText(android.view.View v, String text) {
        // Depth-first, and true on the first TextView whose whole text equals the argument. Text
        // that only contains the argument does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** 搜索 (the libraries' search entry): typed text lists the text messages holding it, with their sender, or says none was found. */
    @Test
    public void searchChatMessages() {
        TestBackend.signIn();
        // The group's member list maps u-9 to 李华, and the search row is expected to show that name
        // for the message's sender.
        ChatGroupPo group = new ChatGroupPo();
        group.groupId = "g-1";
        group.groupUsers = "[{\"id\":\"u-9\",\"name\":\"李华\"}]";
        new ChatGroupDao().save(group);
        ChatMessagePo m = message("c-1", "g-1", "下周一拜访市一院心内科");
        // message() has already saved the row, so setting the sender needs a second save.
        m.fromUserId = "u-9";
        new ChatMessageDao().save(m);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class).putExtra("from", "qa");
        SearchAllActivity a = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list_view);
        ((EditText) a.findViewById(R.id.et_search)).setText("市一院");
        // Typing starts the search, and results arrive later. One row holding the sender's name is
        // expected.
        TestBackend.waitFor(() -> list.getCount() == 1 && hasText(list, "李华"));
        ((EditText) a.findViewById(R.id.et_search)).setText("年会");
        // A word found in no message empties the list and puts the quoted word into the empty
        // text.
        TestBackend.waitFor(() -> list.getCount() == 0
                && ((TextView) a.findViewById(R.id.tv_empty)).getText().toString().equals("没有找到“年会”相关结果"));
        ((EditText) a.findViewById(R.id.et_search)).setText("市一院"); // found again: the message goes
        TestBackend.waitFor(() -> list.getCount() == 1);
        // Once the search matches again, the empty text is cleared to "".
        assertEquals("", ((TextView) a.findViewById(R.id.tv_empty)).getText().toString());
    }
}
