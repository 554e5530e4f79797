/*
 * Robolectric tests for the screens reached from the column home's entries and publishing views,
 * run against the rows that `Backend.store()` holds. `seed` stores a post or question row. `entry`
 * opens a fresh `ColumnHomeActivity`, clicks one of its entries and builds the started screen
 * through `MutualFixture.next`. `list` waits until a pull-to-refresh list shows at least one data
 * row. Tests then click rows or buttons and check the resulting screen, intent extras or stored
 * rows. Stored rows that a screen may be reading are edited inside `TestBackend.locked`.
 */
package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.mutuallibrary.activity.AllColumnsActivity;
import com.bellalia.mutuallibrary.activity.AnswerActivity;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.mutuallibrary.activity.InvitationActivity;
import com.bellalia.mutuallibrary.activity.LookAnswerActivity;
import com.bellalia.mutuallibrary.activity.MyPublicActivity;
import com.bellalia.mutuallibrary.activity.SendArticleActivity;
import com.bellalia.mutuallibrary.activity.TopicActivity;
import com.bellalia.mutuallibrary.activity.TopicAttentionActivity;
import com.bellalia.mutuallibrary.fragments.MyPublicQuestionFragment;
import com.bellalia.mutuallibrary.fragments.PathListFragment;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** What the column home's entries open: my publications, topics, questions put to me, answers I saw, columns I follow. */
@RunWith(RobolectricTestRunner.class)
public class MutualMineTest extends MutualFixture {

    /** A post or question as the stand-in stores one: by userId, to toUserId (may be null). */
    private static String seed(String type, String text, String userId, String toUserId, String label) {
        // The row's `type` decides its `status`: "1" for type "1", otherwise "3". A null
        // `toUserId` omits `toUser`, and a null label leaves `labelNames` as an empty array. The
        // id is read from the object that `insert` returns.
        JsonObject content = new JsonObject(), user = new JsonObject(), q = new JsonObject();
        content.addProperty("summary", text);
        content.add("pics", new JsonArray());
        user.addProperty("userId", userId);
        q.add("user", user);
        if (toUserId != null) {
            JsonObject to = new JsonObject();
            to.addProperty("userId", toUserId);
            q.add("toUser", to);
        }
        JsonArray labels = new JsonArray();
        if (label != null) labels.add(label);
        q.add("labelNames", labels);
        q.addProperty("type", type);
        q.addProperty("status", type.equals("1") ? "1" : "3");
        q.addProperty("amount", "0");
        q.add("content", content);
        q.addProperty("createTime", System.currentTimeMillis());
        return Backend.store().insert("mutual_questions", q).get("id").getAsString();
    }

    /**
     * Each call builds a new home screen, clicks the entry with the given view id and asserts that
     * the started screen is of the given type.
     */
    private static <T extends Activity> T entry(int id, Class<T> type) {
        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get();
        home.findViewById(id).performClick();
        return next(home, type);
    }

    /**
     * The list is ready once it has more items than its header and footer views, which means at
     * least one data row.
     */
    private static ListView list(Activity screen, int id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    @Test
    public void myPublicationsListMyPostAndDeleteIt() {
        String id = seed("1", "我的第一篇：心衰患者的限盐", TestBackend.USER_ID, null, null);
        // Position 2 is the tab index the screen opens on.
        MyPublicActivity mine = Robolectric.buildActivity(MyPublicActivity.class, new Intent().putExtra("position", 2)).setup().get();
        ListView posts = null;
        // Several `MyPublicQuestionFragment` instances exist. The one whose "index" argument is 1
        // holds the posts.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPublicQuestionFragment && f.getArguments().getInt("index") == 1) {
                posts = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
            }
        }
        ListView list = posts;
        // Exactly one data row: the post seeded here.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        // Deleting from the row asks for confirmation, and the second button confirms.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.delete_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common).performClick();
        // The post is gone from the store once the server has handled the delete.
        TestBackend.waitFor(() -> Backend.store().byId("mutual_questions", id) == null);
    }

    @Test
    public void myPostAfterADeletedOneInARecycledRowShowsItsText() {
        // The first post's status is set to "6" under the lock. This gives the list one row in
        // that state followed by a normal one.
        TestBackend.locked(() -> Backend.store().byId("mutual_questions", seed("1", "已被删除的帖子", TestBackend.USER_ID, null, null)).addProperty("status", "6"));
        seed("1", "房颤抗凝的起始时机", TestBackend.USER_ID, null, null);
        MyPublicActivity mine = Robolectric.buildActivity(MyPublicActivity.class, new Intent().putExtra("position", 2)).setup().get();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof MyPublicQuestionFragment) || f.getArguments().getInt("index") != 1) continue;
            ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
            // Both seeded posts must be listed.
            TestBackend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
            // The order of the two rows is not fixed, so `deleted` is 0 when the status-"6" row
            // comes first and 1 when it comes second.
            int deleted = "6".equals(((QuestionData) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatus()) ? 0 : 1;
            // The status-"6" row is rendered first. Its view is then passed as convertView for the
            // normal row. For example, with `deleted` 0 the first call renders header+0 and the
            // second renders header+1 into the same view.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + deleted, null, list);
            row = list.getAdapter().getView(list.getHeaderViewsCount() + 1 - deleted, row, list);
            // The recycled view must show the normal post's text again, even though the previous
            // row hid it.
            assertTrue(visibleIn(row.findViewById(R.id.content_txt), row));
            return;
        }
        throw new AssertionError("no posts tab");
    }

    @Test
    public void myDiagnosisPathsHaveTheirTab() {
        // Position 3 selects the tab that holds `PathListFragment`. One diagnosis path is expected
        // in its list.
        MyPublicActivity mine = Robolectric.buildActivity(MyPublicActivity.class, new Intent().putExtra("position", 3)).setup().get();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof PathListFragment)) continue;
            RecyclerView paths = ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.plv_list)).getRefreshableView();
            TestBackend.waitFor(() -> paths.getAdapter().getItemCount() == 1);
            return;
        }
        throw new AssertionError("no diagnosis path tab");
    }

    @Test
    public void topicPickedWhileWritingIsInsertedAsAHashTag() {
        // The extras give a type of 1, an amount of "0" and column "31", the values this editor is
        // opened with for a free post.
        SendArticleActivity send = Robolectric.buildActivity(SendArticleActivity.class,
                new Intent().putExtra("type", 1).putExtra("amount", "0").putExtra("columnId", "31")).setup().get();
        send.findViewById(R.id.btn_topic).performClick();
        // The pick intent is peeked before `next` consumes it, because `receiveResult` needs it to
        // deliver the chosen topic back.
        Intent pick = shadowOf(send).peekNextStartedActivity();
        TopicActivity topics = next(send, TopicActivity.class);
        ListView list = list(topics, R.id.refreshlistview);
        // Picks the first data row of the topic list, which sets the topic screen's result intent.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        // The editor must then contain exactly one topic name between two "#" characters followed
        // by a space, for example "#胰岛素# ".
        assertTrue(((EditText) send.findViewById(R.id.edit_content)).getText().toString().matches("#[^#]+# "));
    }

    @Test
    public void topicAndColumnPagesListPostsAndFollowThem() {
        // The post carries the label "胰岛素", and the topic page is opened with that label wrapped
        // in "#".
        seed("1", "胰岛素起始剂量怎么定", "5001", null, "胰岛素");
        TopicAttentionActivity topic = Robolectric.buildActivity(TopicAttentionActivity.class,
                new Intent().putExtra("type", "topic").putExtra("labelName", "#胰岛素#")).setup().get();
        ListView posts = list(topic, R.id.refreshlistview);
        // The topic page lists exactly the one post with that label.
        assertEquals(posts.getHeaderViewsCount() + posts.getFooterViewsCount() + 1, posts.getAdapter().getCount());
        topic.findViewById(R.id.right_btn).performClick();
        // Following the topic stores the name without the "#" characters, for the signed-in user.
        TestBackend.waitFor(() -> !Backend.store().find("mutual_my_labels", l -> l.get("name").getAsString().equals("胰岛素")
                && l.get("userId").getAsString().equals(TestBackend.USER_ID)).isEmpty());
        TopicAttentionActivity column = Robolectric.buildActivity(TopicAttentionActivity.class, new Intent()
                .putExtra("type", "column").putExtra("labelName", "病例讨论").putExtra("mColumnId", "32")).setup().get();
        column.findViewById(R.id.right_btn).performClick();
        // The button's text changes once the column follow is stored.
        TestBackend.waitFor(() -> "取消关注".equals(((TextView) column.findViewById(R.id.right_btn)).getText().toString()));
        // `MutualFixture.signIn` clears `mutual_my_columns`, so the first row is the follow just
        // made.
        assertEquals("32", Backend.store().find("mutual_my_columns", c -> true).get(0).get("columnId").getAsString());
        // A new screen with the same intent shows the followed state as soon as `setup` returns,
        // with no wait.
        TopicAttentionActivity again = Robolectric.buildActivity(TopicAttentionActivity.class, column.getIntent()).setup().get();
        assertEquals("取消关注", ((TextView) again.findViewById(R.id.right_btn)).getText().toString());
    }

    @Test
    public void questionsPutToMeAndAnswersISawHaveTheirLists() {
        // A question from 5002 to the signed-in user appears among the invitations.
        String asked = seed("2", "妊娠期甲减如何调药", "5002", TestBackend.USER_ID, null);
        InvitationActivity invitations = entry(R.id.entry_invitation, InvitationActivity.class);
        ListView list = list(invitations, R.id.listview);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Tapping it opens `AnswerActivity`, with the question passed as a serializable
        // `QuestionData` under "info".
        assertEquals(asked, ((QuestionData) next(invitations, AnswerActivity.class).getIntent().getSerializableExtra("info")).getId());

        String seen = seed("1", "付费：甲状腺结节分级", "5002", null, null);
        JsonObject paid = new JsonObject();
        paid.addProperty("userId", TestBackend.USER_ID);
        paid.addProperty("dataId", seen);
        paid.addProperty("createTime", System.currentTimeMillis());
        Backend.store().insert("mutual_seen", paid);
        LookAnswerActivity answers = entry(R.id.entry_seen_answers, LookAnswerActivity.class);
        ListView seenList = list(answers, R.id.listview);
        seenList.performItemClick(null, seenList.getHeaderViewsCount(), 0);
        // Tapping that row opens the article screen with the post's id as "topicId".
        assertEquals(seen, next(answers, ArticleActivity.class).getIntent().getStringExtra("topicId"));

        String commented = seed("2", "肝功能异常能用他汀吗", "1002", "1003", null); // 1003's paid answer, which I commented on unpaid
        TestBackend.locked(() -> {
            // The answer is the question's `reply`, by the `toUser` 1003. The signed-in user's
            // reply row on the question makes it appear under "my answers".
            JsonObject q = Backend.store().byId("mutual_questions", commented), answer = new JsonObject(), mine = new JsonObject();
            answer.add("content", new JsonObject());
            answer.getAsJsonObject("content").addProperty("mainBody", "低于正常上限3倍可以用");
            answer.add("user", q.get("toUser"));
            q.add("reply", answer);
            // An amount of "10" makes the answer paid, and the signed-in user has not paid for it.
            q.addProperty("amount", "10");
            mine.addProperty("questionId", commented);
            mine.add("creator", new JsonObject());
            mine.getAsJsonObject("creator").addProperty("userId", TestBackend.USER_ID);
            Backend.store().insert("mutual_replies", mine);
        });
        ListView myAnswers = list(entry(R.id.entry_my_answers, LookAnswerActivity.class), R.id.listview);
        assertEquals(commented, ((QuestionData) myAnswers.getAdapter().getItem(myAnswers.getHeaderViewsCount())).getId());
        View row = myAnswers.getAdapter().getView(myAnswers.getHeaderViewsCount(), null, myAnswers);
        // The row leaves the unpaid answer's text empty.
        assertEquals("", ((TextView) row.findViewById(R.id.reply_content_txt)).getText().toString());
    }

    @Test
    public void hiddenQuestionAmongAnswersISawKeepsItsBodyHidden() {
        String hidden = seed("2", "已屏蔽：甲亢能否妊娠", "5002", "1003", null);
        // Status "6" is set under the lock on a question that the signed-in user has seen.
        TestBackend.locked(() -> Backend.store().byId("mutual_questions", hidden).addProperty("status", "6"));
        JsonObject paid = new JsonObject();
        paid.addProperty("userId", TestBackend.USER_ID);
        paid.addProperty("dataId", hidden);
        paid.addProperty("createTime", System.currentTimeMillis());
        Backend.store().insert("mutual_seen", paid);
        ListView seen = list(entry(R.id.entry_seen_answers, LookAnswerActivity.class), R.id.listview);
        int at = seen.getHeaderViewsCount();
        while (!hidden.equals(((QuestionData) seen.getAdapter().getItem(at)).getId())) at++;
        View row = seen.getAdapter().getView(at, null, seen);
        // Such a row shows the deletion notice and hides the question's body.
        assertEquals(View.VISIBLE, row.findViewById(R.id.question_delete_txt).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.content_txt).getVisibility());
    }

    @Test
    public void chosenColumnsBecomeTheOnesIFollow() {
        AllColumnsActivity columns = entry(R.id.entry_all_columns, AllColumnsActivity.class);
        GridView grid = columns.findViewById(R.id.columns_gridview);
        // All three columns must load before one is picked.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3);
        // Picks the third column, at position 2.
        grid.performItemClick(null, 2, 2);
        columns.findViewById(R.id.confirm_btn).performClick();
        TestBackend.waitFor(() -> shadowOf(columns).getResultCode() == Activity.RESULT_OK);
        // After confirming, the signed-in user's only followed column is "33". `signIn` cleared
        // the table beforehand, so `get(0)` is the only row.
        assertEquals("33", Backend.store().find("mutual_my_columns", c -> c.get("userId").getAsString().equals(TestBackend.USER_ID))
                .get(0).get("columnId").getAsString());
    }
}
