/*
 * Robolectric tests that walk the Q&A screens (publishing, reading, liking, commenting, searching,
 * bounties, the document centre and my comments) against the in-process Backend store. Each test
 * signs in first, and TestBackend.settle and QaFixture.clearPoints run after it. Screens are built
 * directly with Robolectric, their buttons are clicked, and results are checked by querying the
 * store or the views, with TestBackend.waitFor polling for asynchronous updates. publish() sets
 * the static QAHomeActivity fields before building the publish screen, and those fields stay set
 * across tests.
 */
package com.bellalia.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import android.support.v4.view.ViewPager;

import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.MyReplyActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.QAPublishActivity;
import com.bellalia.qa.activity.QASearchActivity;
import com.bellalia.qa.activity.RewardActivity;
import com.bellalia.qa.activity.SendCommentActivity;
import com.bellalia.qa.fragments.ProgramFragment;
import com.bellalia.qa.model.ReplyModel;
import com.bellalia.qa.ui.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** The Q&A jobs as a new user walks them: post, find it, open it, comment, like, pay with points. */
@RunWith(RobolectricTestRunner.class)
public class QaCommunityTest {

    @org.junit.After
    public void settle() {
        TestBackend.settle();
    }

    @Before
    public void signIn() {
        TestBackend.signIn();
    }

    @After
    public void dropPoints() {
        QaFixture.clearPoints();
    }

    /**
     * Matches the exact post text and returns every match. Each test uses its own text so that
     * lookups stay separate.
     */
    private static List<JsonObject> posts(String text) {
        return Backend.store().find("qa_questions", q -> q.get("text").getAsString().equals(text));
    }

    /** Publishes a post in the column shown (as the home tab sets it) and returns its id. */
    private static String publish(String text) {
        // These are static fields, so the values outlive this call and are seen by any later
        // screen that reads them.
        QAHomeActivity.id = "12";
        QAHomeActivity.column = "销售经验";
        QAPublishActivity publish = Robolectric.buildActivity(QAPublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText(text);
        publish.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !posts(text).isEmpty());
        // Takes the first stored match. If an earlier post with the same text remained, that
        // post's id could be returned instead.
        return posts(text).get(0).get("id").getAsString();
    }

    @Test
    public void publishedPostCanBeOpenedCommentedLikedAndFound() {
        String id = publish("首次拜访前要准备什么");
        // The stored columnId must equal the "12" set on QAHomeActivity.id in publish().
        assertEquals("12", posts("首次拜访前要准备什么").get(0).get("columnId").getAsString());

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        TextView content = article.findViewById(R.id.content_txt);
        TestBackend.waitFor(() -> content.getText().toString().contains("首次拜访前要准备什么"));

        article.findViewById(R.id.lay_zan).performClick();
        // A single tap on the like control must raise the stored count from 0 to exactly 1.
        TestBackend.waitFor(() -> posts("首次拜访前要准备什么").get(0).get("likes").getAsInt() == 1);

        SendCommentActivity comment = Robolectric.buildActivity(SendCommentActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        ((EditText) comment.findViewById(R.id.edit_content)).setText("先看科室的用药习惯");
        comment.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> posts("首次拜访前要准备什么").get(0).get("replyCount").getAsInt() == 1);

        QASearchActivity search = Robolectric.buildActivity(QASearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("要准备什么");
        // Searching uses only part of the post's text, and dispatching IME_ACTION_SEARCH to the
        // box starts the search without a button.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView questions = search.findViewById(R.id.question_lv);
        // Exactly one question must match. A leftover post containing the same words would make
        // the count 2.
        TestBackend.waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 1);
    }

    private static RewardActivity bounty(String points) {
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView balance = reward.findViewById(R.id.tv_integral);
        // Waits until the balance has been shown before typing, so confirm is pressed only after
        // the screen has loaded the user's points.
        TestBackend.waitFor(() -> balance.getText().length() > 0);
        ((EditText) reward.findViewById(R.id.integral_edit)).setText(points);
        reward.findViewById(R.id.btn_confirm).performClick();
        return reward;
    }

    @Test
    public void bountyIsPaidWithPointsOnlyWhenTheBalanceCoversIt() {
        // No qa_balance row exists yet for the user, so even 5 points are refused.
        RewardActivity refused = bounty("5");
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());

        JsonObject balance = new JsonObject();
        balance.addProperty("userId", TestBackend.USER_ID);
        balance.addProperty("balance", 10);
        // Inserts the balance row that the rest of the test spends from.
        Backend.store().insert("qa_balance", balance);
        RewardActivity tooSmall = bounty("1");
        // An amount of 1 is refused with less_reward_str formatted with "2".
        assertEquals(tooSmall.getString(R.string.less_reward_str, "2"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tooSmall).getNextStartedActivity());
        Intent next = shadowOf(bounty("5")).getNextStartedActivity();
        assertEquals(QAPublishActivity.class.getName(), next.getComponent().getClassName());
        // An accepted bounty goes on to the publish screen with type 3.
        assertEquals(3, next.getIntExtra("type", 0));

        QAHomeActivity.id = "12";
        QAPublishActivity publish = Robolectric.buildActivity(QAPublishActivity.class, next).setup().get();
        ((EditText) publish.findViewById(R.id.edit_content)).setText("悬赏：新品的适应症有哪些");
        publish.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !posts("悬赏：新品的适应症有哪些").isEmpty());
        // The assertion reads the inserted JsonObject itself, so it passes only if the store
        // changed that same instance from 10 to 5.
        assertEquals(5, balance.get("balance").getAsInt());
    }

    @Test
    public void bountyTooLongForANumberIsRefusedWithAPrompt() {
        // Twenty digits is more than a long can hold. The amount is refused with a prompt instead
        // of an exception, and no next screen starts.
        assertNull(shadowOf(bounty("99999999999999999999")).getNextStartedActivity());
        assertEquals("输入积分额度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentCentreListsItsLabelsAndDocuments() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.page_view);
        // The centre shows exactly two label pages, and the first one's title is checked.
        TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("产品资料", pager.getAdapter().getPageTitle(0));
    }

    /** A document list that finds the session replaced hands it to the centre, which sends the user to sign in. */
    @Test
    public void documentListEndsAReplacedSession() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.page_view);
        // Waits until the pager has an adapter and Backend.quiet(100) holds before replacing the
        // session.
        TestBackend.waitFor(() -> pager.getAdapter() != null && Backend.quiet(100));
        // The first fragment of the centre is cast to ProgramFragment, the document list that is
        // refreshed below.
        ProgramFragment list = (ProgramFragment) home.getSupportFragmentManager().getFragments().get(0);
        TestBackend.post(Backend.baseUrl() + "/drugorg/auth/login", "telephone", TestBackend.PHONE, "password", TestBackend.PASSWORD);
        // Calls the pull-down handler directly with a null view, in place of a real pull gesture.
        list.onPullDownToRefresh(null);
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCommentsListTheCommentAndDeleteIt() {
        String id = publish("新品的用法用量");
        TestBackend.post(Backend.baseUrl() + "/qora/reply/replyQuestion", "access-token",
                com.bellalia.common.media.config.UserInfo.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getSesstion(),
                "id", id, "text", "一天一次");
        MyReplyActivity mine = Robolectric.buildActivity(MyReplyActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
        // Header views count toward the adapter's total, so data is present only once the count
        // exceeds getHeaderViewsCount().
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The item at index getHeaderViewsCount() is the first data row, the only reply this user
        // has.
        mine.delReply((ReplyModel) list.getAdapter().getItem(list.getHeaderViewsCount()));
        // The test passes once no stored reply with this text is left.
        TestBackend.waitFor(() -> Backend.store().find("qa_replies",
                r -> r.getAsJsonObject("content").get("text").getAsString().equals("一天一次")).isEmpty());
    }
}
