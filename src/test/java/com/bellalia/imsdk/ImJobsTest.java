/*
 * Exercises the IM add-ons as a signed-in user reaches them: shares and forwards, merged records,
 * web pages, sending and searching files, downloads, and burn-after-reading messages. Before each
 * test, the setup resets EventBus, starts the backend and signs in to it, points the IM client
 * there, and saves two local groups keyed by a fresh random id. Shared helpers plant messages
 * locally, open the chat and tap its newest row, pick the group on the share screen, and read back
 * what the backend stored for the group. Each test then builds the next screen from the intent the
 * previous one started, and waits on backend or UI state before asserting.
 */
package com.bellalia.imsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.common.http.BaseAction;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.imsdk.activities.ArchiveDocDetailActivity;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.activities.ChatGroupActivity;
import com.bellalia.imsdk.activities.FileDisplayActivity;
import com.bellalia.imsdk.activities.ImForwardDetailActivity;
import com.bellalia.imsdk.activities.ImWebActivity;
import com.bellalia.imsdk.activities.MyFilesActivity;
import com.bellalia.imsdk.activities.MyFilesSearchActivity;
import com.bellalia.imsdk.activities.ReadSecretActivity;
import com.bellalia.imsdk.adapter.ChatAdapterV2;
import com.bellalia.imsdk.archive.download.ArchiveLoader;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.dao.ChatMessageDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.net.SessionGroup;
import com.bellalia.imsdk.net.UploadEngine7Niu;
import com.bellalia.imsdk.service.ImRequestManager;
import com.bellalia.imsdk.service.SecretManager;
import com.bellalia.imsdk.views.ChatContentViewV2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import server.Backend;

/** The IM add-ons, reached from a group chat as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    /**
     * The application is used to build intents, to reach the cache dir, and to find popups through
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The backend root URL returned by TestBackend.start(); the file URLs in the tests are built
     * on it.
     */
    private String base;
    /** This test's group (the stand-in keeps what earlier tests sent). */
    private final String gid = "g" + UUID.randomUUID();

    @Before
    public void signIn() {
        // a main-thread event left undelivered by an earlier test would stall EventBus's poster
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        base = TestBackend.start();
        TestBackend.signIn();
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        TestBackend.noEarlierPollers();
        // Two groups are saved for each test: the colleague group with no bizType, and a public
        // account with bizType pub_001. Both ids derive from gid, so runs never collide.
        group(gid, "销售一部", null);
        group("pub" + gid, "产品公众号", "pub_001");
    }

    private static void group(String id, String name, String bizType) {
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = id;
        g.name = name;
        g.bizType = bizType;
        // Both groups get the same two members, 1001 and 1002; received() sends its messages as
        // 1002.
        g.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\"},{\"id\":\"1002\",\"name\":\"李华\"}]";
        new ChatGroupDao().save(g);
    }

    /** A message of the group as the IM server delivers it (from 李华). */
    private ChatMessagePo received(int type, String content, String param) {
        ChatMessagePo m = new ChatMessagePo();
        m.clientMsgId = UUID.randomUUID().toString();
        // msgId equals clientMsgId and status is STATUS_SENT, so the message reads as already
        // acknowledged by the server.
        m.msgId = m.clientMsgId;
        m.groupId = gid;
        m.fromUserId = "1002";
        m.type = type;
        m.content = content;
        m.param = param;
        m.sendTime = System.currentTimeMillis();
        m.status = ChatMessagePo.STATUS_SENT;
        // The message is saved only to the local database, not to the backend, so sentHere() never
        // counts it.
        new ChatMessageDao().save(m);
        return m;
    }

    private ChatActivityV2 openChat() {
        return Robolectric.buildActivity(ChatActivityV2.class,
                new Intent().putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, gid)).setup().get();
    }

    /** Taps the chat's newest message; returns the screen it opens. */
    private static Intent tapNewest(ChatActivityV2 chat) {
        ChatContentViewV2 content = chat.findViewById(R.id.chat_content_view);
        ChatAdapterV2 a = content.mChatContentAdapter;
        // Builds the last row with no recycled view and clicks it, so its click listener runs as a
        // tap would; the started intent is then read from the chat's shadow.
        a.getView(a.getCount() - 1, null, content.getListView()).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    /** Picks this test's group on the share screen (the public account is no target) and waits until it is done. */
    private void pickGroup(ChatGroupActivity pick) {
        ListView groups = pick.findViewById(R.id.list_view);
        // The group list loads asynchronously; waiting for any row avoids scanning an empty
        // adapter.
        TestBackend.waitFor(() -> groups.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            String id = ((ChatGroupPo) groups.getAdapter().getItem(i)).groupId;
            // Every row is checked, so the public account appearing anywhere in the list fails the
            // test.
            assertNotEquals("pub" + gid, id);
            if (gid.equals(id)) row = i;
        }
        shadowOf(groups).performItemClick(row);
        // The share screen finishes itself once the share is done, and that is the signal the test
        // waits on.
        TestBackend.waitFor(pick::isFinishing);
    }

    /** The messages the IM stand-in holds for the group, oldest first. */
    private List<JsonObject> sentHere() {
        // Filters every stored imMessages record by groupId; because gid is fresh for each test,
        // index 0 is the first message this test sent.
        return Backend.store().find("imMessages", m -> m.has("groupId") && gid.equals(m.get("groupId").getAsString()));
    }

    /** A community question shared with "转发好友" is sent by the server into the chosen group. */
    @Test
    public void questionSharedToFriendsArrivesInTheChosenGroup() {
        JsonObject q = new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("summary", "高血压用药指南");
        q.add("content", c);
        // The inserted record's generated id becomes the question id that the share sends.
        String qid = Backend.store().insert("mutual_questions", q).get("id").getAsString();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", qid);
        // The URL keeps its {questionId} and {sessionGroupId} placeholders; params carries the
        // question id beside it for the share screen.
        params.put("url", BaseAction.getCommonURL("faq/question/transmitToFriend/{questionId}/{sessionGroupId}"));
        Intent share = new Intent(app, ChatGroupActivity.class).putExtra("type", "type_post_msg").putExtra("params", params);
        pickGroup(Robolectric.buildActivity(ChatGroupActivity.class, share).setup().get());
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = sentHere().get(0);
        // The server turns the question into a type 17 card whose content is the summary and whose
        // userName is the signed-in user's name.
        assertEquals(17, card.get("type").getAsInt());
        assertEquals("高血压用药指南", card.get("content").getAsString());
        assertEquals("张明", card.get("userName").getAsString());
        ChatActivityV2 chat = openChat();
        ChatAdapterV2 shown = ((ChatContentViewV2) chat.findViewById(R.id.chat_content_view)).mChatContentAdapter;
        // The chat loads from the server, so the test waits for a newest item of type 17 before
        // tapping it.
        TestBackend.waitFor(() -> shown.getCount() > 0 && shown.getItem(shown.getCount() - 1).type == 17);
        assertEquals(ImWebActivity.class.getName(), tapNewest(chat).getComponent().getClassName());
    }

    /** The message tab's polling ends a session that a newer sign-in replaced. */
    @Test
    public void messageTabEndsASessionThatANewerSignInReplaced() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the backend has seen no request for 200 ms, so the tab's start-up calls are
        // over.
        TestBackend.waitFor(() -> Backend.quiet(200));
        // Cleared so that any activity found later must have been started by the poll.
        shadowOf(main).clearNextStartedActivities();
        // Signs in again with the same account from outside the app, which replaces the app's
        // session on the backend.
        TestBackend.post(Backend.baseUrl() + "/drugorg/auth/login", "telephone", TestBackend.PHONE, "password", TestBackend.PASSWORD);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the next poll
        TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A card a colleague forwards from their device into a new chat: the message tab lists the chat, which shows the card. */
    @Test
    public void cardForwardedByAColleagueArrivesInTheirNewChat() {
        // The limited account, acting as user 1002, makes the chat and forwards the card; only
        // after that does the test switch back to the main user.
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ImSdk.getInstance().userId = "1002";
        GroupInfo2Bean.Data[] made = new GroupInfo2Bean.Data[1];
        SessionGroup groups = new SessionGroup(app);
        groups.setCallback(new SessionGroup.SessionGroupCallback() {
            @Override
            public void onGroupInfo(GroupInfo2Bean.Data data, int whichTask) {
                made[0] = data;
            }

            @Override
            public void onGroupInfoFailed(String msg) {
            }
        });
        // Creates a group with the main user as its member; the callback stores the result in a
        // one-slot array so that the lambda below can read it.
        groups.createGroup(Collections.singletonList(TestBackend.USER_ID), "10");
        TestBackend.waitFor(() -> made[0] != null);
        ForwardMsgInfo card = new ForwardMsgInfo(1);
        // Putting gid in the title makes it unique in the backend store, which keeps messages from
        // earlier tests.
        card.title = "新品发布" + gid;
        ImRequestManager.forwardMsg(card, made[0].gid, 0, null);
        // The card must be stored on the backend before the main user signs in and opens the
        // message tab.
        TestBackend.waitFor(() -> Backend.store().byField("imMessages", "content", card.title) != null);

        TestBackend.signIn();
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView chats = main.findViewById(R.id.lv_chats);
        // The new chat must reach the top of the list; the first row's item is compared with the
        // group name.
        TestBackend.waitFor(() -> made[0].gname.equals(chats.getAdapter().getItem(0)));
        shadowOf(main).clearNextStartedActivities();
        shadowOf(chats).performItemClick(0);
        ChatActivityV2 chat = Robolectric.buildActivity(ChatActivityV2.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ChatAdapterV2 shown = ((ChatContentViewV2) chat.findViewById(R.id.chat_content_view)).mChatContentAdapter;
        TestBackend.waitFor(() -> shown.getCount() > 0 && card.title.equals(shown.getItem(shown.getCount() - 1).content));
        // The newest message must come from 1002, the colleague who forwarded it.
        assertEquals("1002", shown.getItem(shown.getCount() - 1).fromUserId);
    }

    /** A merged forward lists the messages it bundles, and is forwarded on as it is. */
    @Test
    public void mergedForwardListsItsMessagesAndIsForwardedOn() {
        ChatActivityV2 chat = openChat();
        // The second text holds a full-width comma, a newline and angle brackets, and the detail
        // list must show all of them unchanged.
        for (String text : new String[]{"周一拜访", "记得带上：新品说明书，\n第3页。<附件>"}) {
            ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
            chat.findViewById(R.id.btn_chat_send).performClick();
        }
        // Both sends must be confirmed by the backend before their server ids are read.
        TestBackend.waitFor(() -> sentHere().size() == 2);
        // Builds a JSON array of the two msgIds, escaped to sit inside a JSON string. For msgIds a
        // and b the param holds "msgIdList":"[\"a\",\"b\"]", a string that itself parses to the
        // array ["a","b"].
        String ids = "[\\\"" + sentHere().get(0).get("msgId").getAsString() + "\\\",\\\"" + sentHere().get(1).get("msgId").getAsString() + "\\\"]";
        // The type 24 record is planted only locally, as if delivered, so sentHere() still holds
        // just the two texts.
        received(24, "聊天记录", "{\"title\":\"聊天记录\",\"content\":\"周一拜访\",\"bizParam\":{\"msgIdList\":\"" + ids + "\"}}");

        // A fresh chat screen is opened so that the planted message is loaded as the newest row.
        Intent open = tapNewest(openChat());
        assertEquals(ImForwardDetailActivity.class.getName(), open.getComponent().getClassName());
        ImForwardDetailActivity detail = Robolectric.buildActivity(ImForwardDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.list_view);
        // The detail screen fetches the bundled messages by id; two rows means both ids resolved.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content);
        assertEquals("记得带上：新品说明书，\n第3页。<附件>", row.getText().toString());

        // The right title button starts the share screen for the whole record.
        detail.onRightClick(null);
        pickGroup(Robolectric.buildActivity(ChatGroupActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get());
        // Index 2 is used because the group already holds the two texts; the forward keeps type 24
        // and its msgIdList param.
        JsonObject forwarded = sentHere().get(2);
        assertEquals(24, forwarded.get("type").getAsInt());
        assertTrue(forwarded.get("param").getAsString().contains("msgIdList"));
    }

    /** A link card opens its page in the IM browser; "forward" sends the page as a card. */
    @Test
    public void linkCardOpensThePageWhichIsForwardedAsACard() throws Exception {
        String url = base + "/files/news.html";
        // A type 17 card whose param carries the page URL, which the backend serves under /files.
        received(17, "新品发布", "{\"title\":\"新品发布\",\"url\":\"" + url + "\"}");
        Intent open = tapNewest(openChat());
        ImWebActivity web = Robolectric.buildActivity(ImWebActivity.class, open).setup().get();
        WebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The menu asks the page for its info; the page's answer is simulated below by calling the
        // HtmlViewer bridge directly.
        web.findViewById(R.id.right_menu).performClick();
        Object js = shadowOf(page).getJavascriptInterface("HtmlViewer");
        Method fetchInfo = js.getClass().getDeclaredMethod("fetchInfo", String.class, String.class, String.class);
        // setAccessible lets the reflective call reach the bridge method even if the method or its
        // class is not public.
        fetchInfo.setAccessible(true);
        // The arguments are the title, an empty second value and the page URL; the card sent must
        // carry both the title and the URL in its param.
        fetchInfo.invoke(js, "新品上市说明", "", url);
        pickGroup(Robolectric.buildActivity(ChatGroupActivity.class, shadowOf(web).getNextStartedActivity()).setup().get());
        // Index 0 is used since nothing else was sent to this fresh group.
        JsonObject card = sentHere().get(0);
        assertEquals(17, card.get("type").getAsInt());
        assertTrue(card.get("param").getAsString().contains("新品上市说明"));
        assertTrue(card.get("param").getAsString().contains(url));
    }

    /** An alert of the page that the user turns down, by its button or by back, lets the page go on. */
    @Test
    public void pageAlertTurnedDownLetsThePageGoOn() {
        ImWebActivity web = Robolectric.buildActivity(ImWebActivity.class,
                new Intent().putExtra(ImWebActivity.INTENT_URL, base + "/files/news.html")).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // Each JsResult is built with no receiver; its shadow still records whether cancel() was
        // called.
        JsResult turnedDown = new JsResult(null), backed = new JsResult(null);
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "已保存", turnedDown);
        // The first alert is closed by its cancel button, and the second one by back.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "已保存", backed);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Runs the posted main-thread work so that both results are settled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(turnedDown).wasCancelled());
        assertTrue(shadowOf(backed).wasCancelled());
    }

    /** A page closed while the file it started downloads shows that file nowhere once it arrives. */
    @Test
    public void pageClosedWhileItsFileDownloadsShowsNoFile() {
        String url = base + "/files/closed-early.pdf";
        ActivityController<ImWebActivity> web = Robolectric.buildActivity(ImWebActivity.class,
                new Intent().putExtra(ImWebActivity.INTENT_URL, base + "/files/news.html")).setup();
        synchronized (Backend.store()) { // the stand-in answers once the page is closed
            // The download starts and the page is destroyed inside the same lock, so the page is
            // gone before the file can arrive.
            shadowOf((WebView) web.get().findViewById(R.id.webview)).getDownloadListener().onDownloadStart(url, "", "", "", 0);
            web.pause().stop().destroy();
        }
        // Waits until the backend has been idle for 500 ms, by which time the late download has
        // been answered.
        TestBackend.waitFor(() -> Backend.quiet(500));
        // The destroyed page's file view must have no file displayed.
        assertNull(web.get().superFileView2.getDisplayedFile());
    }

    /** A file kept in the signed-in user's "my files" on the stand-in. */
    private void myFile(String fileId, String name) {
        JsonObject f = new JsonObject();
        f.addProperty("fileId", fileId);
        f.addProperty("ownerId", TestBackend.USER_ID);
        f.addProperty("type", "1");
        f.addProperty("name", name);
        f.addProperty("suffix", "pdf");
        // Every kept file points at the same PDF on the backend; the size is stored as the string
        // 2048.
        f.addProperty("url", base + "/files/guide.pdf");
        f.addProperty("size", "2048");
        Backend.store().insert("myFiles", f);
    }

    /** A file chosen in "my files" is sent into the chat. */
    @Test
    public void fileChosenInMyFilesIsSentToTheChat() {
        // The collection is cleared under TestBackend's lock so that exactly one file is listed.
        TestBackend.locked(() -> Backend.store().collection("myFiles").clear());
        myFile("f1", "拜访指南.pdf");
        ChatActivityV2 chat = openChat();
        chat.findViewById(R.id.tv_chat_files).performClick();
        // The screen is started for a result; the request intent is kept so the result can be
        // delivered back to the chat.
        Intent toFiles = shadowOf(chat).getNextStartedActivityForResult().intent;
        MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class, toFiles).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) files.findViewById(R.id.recycler_view)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row is created and bound by hand, so clicking content_layout runs the listeners the
        // adapter sets for position 0.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.content_layout).performClick();
        // Confirming the choice sets the screen's result intent, which is read below.
        files.findViewById(R.id.sure_btn).performClick();

        // Hands that result to the chat as the answer to its original request, which makes the
        // chat send the chosen file.
        shadowOf(chat).receiveResult(toFiles, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        TestBackend.waitFor(() -> sentHere().size() == 1);
        // The file goes out as a type 9 message whose content is the file name.
        assertEquals(9, sentHere().get(0).get("type").getAsInt());
        assertEquals("拜访指南.pdf", sentHere().get(0).get("content").getAsString());
    }

    /** My files, empty at first, shows a file kept since on a pull to refresh, and no longer its empty view. */
    @Test
    public void myFilesRefreshShowsANewFileWithoutTheEmptyView() {
        TestBackend.locked(() -> Backend.store().collection("myFiles").clear());
        MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class).setup().get();
        View empty = files.findViewById(R.id.ll_empty);
        // The empty view shows once the first load returns no files.
        TestBackend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The file is added after the first load, so only the refresh can show it.
        myFile("fr" + gid, "培训资料.pdf");
        PullToRefreshRecyclerView pull = files.findViewById(R.id.recycler_view);
        // Triggers the refresh that reloads the list.
        pull.setRefreshing();
        TestBackend.waitFor(() -> pull.getRefreshableView().getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** My files' search (from its search bar) finds a kept file by a part of its name. */
    @Test
    public void myFilesSearchFindsAFileByItsName() {
        // The name holds gid so the search key matches this file alone; files from earlier tests
        // are not cleared here.
        myFile("fs" + gid, "季度纪要" + gid + ".pdf");
        MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class).setup().get();
        // The search bar starts the search screen for a result, and that intent is passed on to
        // build it.
        files.findViewById(R.id.search_layout).performClick();
        MyFilesSearchActivity search = Robolectric.buildActivity(MyFilesSearchActivity.class,
                shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        EditText key = search.findViewById(R.id.search_edit);
        key.setText("纪要" + gid);
        // Fires the keyboard's search action, which sends the query.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.recycler_view)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** A file message opens its detail screen, which downloads the file and offers to open it. */
    @Test
    public void fileMessageIsDownloadedAndOpenedWithAnotherApp() throws Exception {
        // a file with a Chinese name, uploaded from one device, downloads on another byte for byte
        byte[] pdf = {'%', 'P', 'D', 'F', (byte) 0xE2, (byte) 0xFF, 0, 7};
        // The bytes go into a cache file with a Chinese name; the download must return exactly
        // these bytes.
        File local = new File(app.getCacheDir(), "产品手册.pdf");
        Files.write(local.toPath(), pdf);
        // Either callback writes the slot, so the wait ends on success or on failure.
        String[] uploaded = new String[1];
        UploadEngine7Niu.uploadFileCommon(local.getPath(), new UploadEngine7Niu.UploadObserver7Niu() {
            @Override
            public void onUploadSuccess(String u) {
                uploaded[0] = u;
            }

            @Override
            public void onUploadFailure(String msg) {
                uploaded[0] = msg;
            }
        }, "file");
        TestBackend.waitFor(() -> uploaded[0] != null);
        String url = uploaded[0];
        // Plants a type 9 file message with key f9; its size "8" matches the eight bytes uploaded.
        received(9, local.getName(), "{\"key\":\"f9\",\"uri\":\"" + url + "\",\"name\":\"产品手册.pdf\",\"format\":\"pdf\",\"size\":\"8\"}");
        Intent open = tapNewest(openChat());
        assertEquals(ArchiveDocDetailActivity.class.getName(), open.getComponent().getClassName());
        ArchiveDocDetailActivity detail = Robolectric.buildActivity(ArchiveDocDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.btn_action).performClick();
        // There are two possible outcomes: the detail screen finishes and opens the file in place,
        // or it stays and shows its more button.
        TestBackend.waitFor(() -> detail.isFinishing() || detail.findViewById(R.id.more_btn).getVisibility() == View.VISIBLE);
        // The same key, url, name, format and size give the local path that the download used.
        File file = ArchiveLoader.getInstance().getDownloadFile(new ArchiveItem("f9", url, "产品手册.pdf", "pdf", "8"));
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        // The download also records the file among the backend's recent files.
        assertFalse(Backend.store().find("recentFiles", r -> "f9".equals(r.get("fileId").getAsString())).isEmpty());
        if (detail.isFinishing()) {
            // the X5 core (its state is the SDK's own) is ready: the file is shown in place
            assertEquals(FileDisplayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            return;
        }
        detail.findViewById(R.id.more_btn).performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        // "保存到我的文件" puts it among the user's files
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(2).performClick();
        TestBackend.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Backend.store().find("myFiles", f -> "f9".equals(f.get("fileId").getAsString())
                && TestBackend.USER_ID.equals(f.get("ownerId").getAsString())).isEmpty());
    }

    /** A file the server cannot deliver is not kept, and the download is offered again. */
    @Test
    public void failedDownloadOffersTheDownloadAgain() {
        // The backend does not serve this path, so the download fails.
        String url = base + "/missing/lost.doc";
        received(9, "lost.doc", "{\"key\":\"f404\",\"uri\":\"" + url + "\",\"name\":\"lost.doc\",\"format\":\"doc\",\"size\":\"10\"}");
        ArchiveDocDetailActivity detail = Robolectric.buildActivity(ArchiveDocDetailActivity.class, tapNewest(openChat())).setup().get();
        Button action = detail.findViewById(R.id.btn_action);
        // The button text is captured before the attempt; it must read the same after the failure.
        String offer = action.getText().toString();
        action.performClick();
        // The progress row shows at once, and the wait then lasts until it hides again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_downloading).getVisibility());
        TestBackend.waitFor(() -> detail.findViewById(R.id.ll_downloading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(offer, action.getText().toString());
        // No file is left at the path the download would have used.
        assertFalse(ArchiveLoader.getInstance()
                .getDownloadFile(new ArchiveItem("f404", url, "lost.doc", "doc", "10")).exists());
    }

    /** A downloaded file is shown in place; the menu opens it with another app. */
    @Test
    public void localFileIsShownAndOpenedWithAnotherApp() throws Exception {
        ArchiveItem item = new ArchiveItem("f3", base + "/files/note.txt", "note.txt", "txt", "6");
        // The file is written straight to its download path, so the display screen needs no
        // download.
        File file = ArchiveLoader.getInstance().getDownloadFile(item);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "会议纪要".getBytes("UTF-8"));
        // A plain activity acts as the caller, so the start made by FileDisplayActivity.show can
        // be captured.
        Activity caller = Robolectric.setupActivity(Activity.class);
        FileDisplayActivity.show(caller, file.getAbsolutePath(), "im", item);
        FileDisplayActivity display = Robolectric.buildActivity(FileDisplayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        SuperFileView2 view = display.findViewById(R.id.mSuperFileView);
        TestBackend.waitFor(() -> view.getDisplayedFile() != null);
        // The text file is shown as a TextView inside a ScrollView, which is the file view's first
        // child.
        assertEquals("会议纪要", ((TextView) ((ScrollView) view.getChildAt(0)).getChildAt(0)).getText().toString());

        display.findViewById(R.id.img_right).performClick();
        // The right button opens a popup; the first item of its list opens the file with another
        // app.
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_content);
        items.getChildAt(0).performClick();
        Intent other = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(file.getAbsolutePath(), other.getData().getPath());
    }

    /** A burn-after-reading text is shown once; after reading, its countdown deletes it. */
    @Test
    public void secretMessageIsBurnedAfterReading() {
        // The param nests the real text under content, with an escaped newline; the chat list only
        // shows the placeholder content.
        ChatMessagePo secret = received(7, "[阅后即焚]", "{\"subType\":1,\"content\":\"密码是 2468，\\n<勿外传>\"}");
        Intent open = tapNewest(openChat());
        ActivityController<ReadSecretActivity> reading = Robolectric.buildActivity(ReadSecretActivity.class, open).setup();
        assertEquals("密码是 2468，\n<勿外传>", ((TextView) reading.get().findViewById(R.id.text_view)).getText().toString());
        // the countdown ends BURN_DELAY after the read by the wall clock: less the real time its start took
        long closing = System.currentTimeMillis();
        reading.pause().stop().destroy();
        // started holds the real milliseconds that pause, stop and destroy took together.
        long started = System.currentTimeMillis() - closing;

        // Example: if closing took 40 ms, the looper idles BURN_DELAY minus 41 ms, one millisecond
        // short of the end, and the message must still be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SecretManager.BURN_DELAY - started - 1));
        assertEquals(secret.msgId, new ChatMessageDao().queryMsgById(secret.msgId).msgId);
        // In that example the remaining 41 ms reach the end of the countdown, after which the
        // message must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 1));
        assertNull(new ChatMessageDao().queryMsgById(secret.msgId));
    }
}
