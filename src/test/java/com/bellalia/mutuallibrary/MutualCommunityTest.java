/*
 * Tests for the column community as a signed-in user uses it: feed rows that reuse views, refusing
 * an empty comment, caching the points rules and balance at startup, and choosing a column. Posts
 * are seeded straight into the backend store as user 5001 in column 31, and replies are looked up
 * by question id. Each test builds its activity through Robolectric and waits on TestBackend for
 * asynchronous server answers.
 */
package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.mutuallibrary.activity.SelectColumnActivity;
import com.bellalia.mutuallibrary.activity.SendCommentActivity;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** The column community's jobs as a signed-in user walks them. */
@RunWith(RobolectricTestRunner.class)
public class MutualCommunityTest extends MutualFixture {

    /** A post of another user in column 31, as the stand-in stores a published one. */
    private static String seedPost(String text) {
        // Builds a free published post by user 5001 in column 31, with the same text as body and
        // summary and an empty picture list. It returns the id the store assigns.
        JsonObject content = new JsonObject();
        content.addProperty("mainBody", text);
        content.addProperty("summary", text);
        content.add("pics", new JsonArray());
        JsonObject user = new JsonObject();
        user.addProperty("userId", "5001");
        user.addProperty("name", "陈医生");
        JsonObject column = new JsonObject();
        column.addProperty("id", "31");
        column.addProperty("name", "临床经验");
        JsonObject q = new JsonObject();
        q.addProperty("type", "1");
        q.addProperty("status", "1");
        q.addProperty("amount", "0");
        q.add("content", content);
        q.add("user", user);
        q.add("column", column);
        q.addProperty("createTime", System.currentTimeMillis());
        return Backend.store().insert("mutual_questions", q).get("id").getAsString();
    }

    private static List<JsonObject> replies(String questionId) {
        return Backend.store().find("mutual_replies", r -> r.get("questionId").getAsString().equals(questionId));
    }

    /**
     * Opens the comment screen for the given topic, enters the text and taps send. It returns the
     * screen without waiting for any server reply.
     */
    private static SendCommentActivity comment(String topicId, String text) {
        SendCommentActivity screen = Robolectric.buildActivity(SendCommentActivity.class,
                new Intent().putExtra("from", "topicId").putExtra("topicId", topicId)).setup().get();
        ((EditText) screen.findViewById(R.id.edit_content)).setText(text);
        screen.findViewById(R.id.btn_right).performClick();
        return screen;
    }

    @Test
    public void recycledFeedRowShowsOnlyItsOwnPaywallAndLink() {
        // The first post is made paid by setting its amount to "6" inside TestBackend.locked,
        // which keeps the edit from overlapping the backend's own access to the store.
        TestBackend.locked(() -> Backend.store().byId("mutual_questions", seedPost("付费：房颤的节律控制")).addProperty("amount", "6"));
        String free = seedPost("免费：房颤的心率控制");
        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get();
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Waits until the feed holds at least the two seeded posts beyond its header rows.
        TestBackend.waitFor(() -> feed.getAdapter().getCount() >= feed.getHeaderViewsCount() + 2);
        int paid = -1, open = -1;
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof QuestionData) {
                if (((QuestionData) item).getId().equals(free)) open = i;
                else if ("6".equals(((QuestionData) item).getAmount())) paid = i;
            }
        }
        // With no recycled view, a fresh row is built for the paid post, and its paywall shows.
        View row = feed.getAdapter().getView(paid, null, feed);
        assertTrue(visibleIn(row.findViewById(R.id.pay_txt), row));
        // Passing the paid row back as convertView makes the adapter reuse it for the free post;
        // the paywall and link must not carry over from the previous binding.
        row = feed.getAdapter().getView(open, row, feed);
        assertFalse(visibleIn(row.findViewById(R.id.pay_txt), row));
        assertFalse(visibleIn(row.findViewById(R.id.link_title), row));
    }

    @Test
    public void emptyCommentIsRefusedBeforeSending() {
        String id = seedPost("胰岛素泵适合哪些患者");
        // A comment made only of spaces counts as empty.
        comment(id, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal happens before sending, so no reply is stored.
        assertTrue(replies(id).isEmpty());
    }

    @Test
    public void startupCallsCacheThePointsRulesAndBalance() {
        MutualUtils.getInstance().getConfigPoint();
        MutualUtils.getInstance().getBanlance();
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // Once plays is cached, minForAsk and seeAnswer are read without waiting, so the test
        // expects them to be in place by then.
        TestBackend.waitFor(() -> "1,5,10,20".equals(prefs.get("plays")));
        assertEquals("10", prefs.get("minForAsk", ""));
        assertEquals("10", prefs.get("seeAnswer", ""));
        // The default of -1 tells a balance that was never cached apart from a cached balance of
        // 0.
        TestBackend.waitFor(() -> prefs.get("balance", -1) == 0);
    }

    @Test
    public void choosingAColumnSplitsFollowedFromOthersAndReturnsThePick() {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", TestBackend.USER_ID);
        follow.addProperty("columnId", "32");
        // The user follows column 32, so that column belongs in the followed grid and the
        // remaining columns in the other grid.
        Backend.store().insert("mutual_my_columns", follow);
        SelectColumnActivity screen = Robolectric.buildActivity(SelectColumnActivity.class,
                new Intent().putExtra("plateformType", 1)).setup().get();
        GridView mine = screen.findViewById(R.id.userGridView);
        GridView others = screen.findViewById(R.id.otherGridView);
        TestBackend.waitFor(() -> others.getAdapter().getCount() == 2);
        assertEquals(1, mine.getAdapter().getCount());
        // Clicking the second item of the other grid picks column 33, which the screen returns at
        // once with its id and name.
        others.performItemClick(others.getAdapter().getView(1, null, others), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("33", shadowOf(screen).getResultIntent().getStringExtra("id"));
        assertEquals("学术前沿", shadowOf(screen).getResultIntent().getStringExtra("name"));
    }
}
