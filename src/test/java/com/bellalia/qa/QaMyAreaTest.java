/*
 * Checks the personal Q&A screens under Robolectric. Each test seeds posts, questions, follows or
 * collections through QaFixture backend calls, as the signed-in user or as colleague 1002 with its
 * token, builds the screen and polls its list with waitRow until the seeded text appears. Opening
 * a row is checked through the next Intent started by the activity's shadow. Some tests drive an
 * adapter or a utility directly without a screen. Before each test the user signs in; afterwards
 * the backend is settled and points are cleared.
 */
package com.bellalia.qa;

import static com.bellalia.qa.QaFixture.call;
import static com.bellalia.qa.QaFixture.rows;
import static com.bellalia.qa.QaFixture.tap;
import static com.bellalia.qa.QaFixture.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.InvitationActivity;
import com.bellalia.qa.activity.LookAnswerActivity;
import com.bellalia.qa.activity.MustReadActivity;
import com.bellalia.qa.activity.MyCollectActivity;
import com.bellalia.qa.activity.MyConcernActivity;
import com.bellalia.qa.activity.MyPublicActivity;
import com.bellalia.qa.activity.MyQAHomePageActivity;
import com.bellalia.qa.activity.MyTrendsActivity;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.fragments.InvitationFragment;
import com.bellalia.qa.fragments.MyConcernPeopleFragment;
import com.bellalia.qa.fragments.MyPublicQuestionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my Q&A" lists: what the user posted, was asked, answered, collected, follows, must read. */
@RunWith(RobolectricTestRunner.class)
public class QaMyAreaTest {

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
     * Takes the next started Intent off the activity's shadow queue and returns its target class
     * name; each call consumes one Intent.
     */
    private static String startedClass(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** My posts, on the 帖子 tab. */
    @Test
    public void myPostsShowThePostOnItsTab() {
        QaFixture.post("我的发布：门诊拜访记录");
        MyPublicActivity mine = Robolectric.buildActivity(MyPublicActivity.class).setup().get();
        // The 帖子 tab is the MyPublicQuestionFragment picked by index 1.
        ListView list = rows(QaFixture.fragmentView(mine, MyPublicQuestionFragment.class, "index", 1), R.id.listview);
        waitRow(list, "我的发布：门诊拜访记录");
    }

    /** On the 悬赏 tab a bounty with a status but no price keeps its status label; the points line hides. */
    @Test
    public void bountyWithoutPriceKeepsItsStatus() {
        // Builds one row straight through MyPublicAdapter with tab value 3; the bounty has text,
        // status 1 and an empty creator, and no price is set.
        com.bellalia.qa.model.QuestionData bounty = new com.bellalia.qa.model.QuestionData();
        bounty.setText("悬赏：样品寄送");
        bounty.setStatus("1");
        bounty.setCreator(new com.bellalia.qa.model.CreaterModel());
        com.bellalia.qa.adapter.MyPublicAdapter adapter = new com.bellalia.qa.adapter.MyPublicAdapter(org.robolectric.RuntimeEnvironment.getApplication(), 3);
        adapter.setDataSet(new java.util.ArrayList<>(java.util.Collections.singletonList(bounty)));
        android.view.View row = adapter.getView(0, null, null);
        // The state label must stay visible while the integral line is gone.
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.state_txt).getVisibility());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.integral).getVisibility());
    }

    /** A colleague's question to me, opened for answering. */
    @Test
    public void questionAskedToMeIsListedAndOpens() {
        // 1002's balance is set to 0 and the question asks me directly with price 0, so it needs
        // no points.
        QaFixture.balance("1002", 0);
        String id = QaFixture.entry(QaFixture.tokenOf("1002"), "2", "请教：医保目录何时更新", "toUserId", TestBackend.USER_ID, "price", "0");
        InvitationActivity asked = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        tap(rows(asked.getWindow().getDecorView(), R.id.listview), "请教：医保目录何时更新");
        Intent open = shadowOf(asked).getNextStartedActivity();
        assertEquals(AskDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen must receive the question's id as topicId.
        assertEquals(id, open.getStringExtra("topicId"));

        // The same question must also list on the trends screen opened with type mustAnwser, in
        // its InvitationFragment.
        MyTrendsActivity trends = Robolectric.buildActivity(MyTrendsActivity.class,
                new Intent().putExtra("type", "mustAnwser")).setup().get();
        waitRow(rows(QaFixture.fragmentView(trends, InvitationFragment.class, null, null), R.id.listview), "请教：医保目录何时更新");
    }

    /** What I answered, opening its detail. */
    @Test
    public void myAnswersListTheAnsweredPost() {
        String id = QaFixture.entry(QaFixture.tokenOf("1002"), "1", "新人如何快速熟悉产品");
        // Answering 1002's post as the signed-in user puts it in the ME_ANSWER list, where a tap
        // must open ArticleActivity.
        call("/qora/reply/replyQuestion", "id", id, "text", "先读说明书");
        LookAnswerActivity answered = Robolectric.buildActivity(LookAnswerActivity.class,
                new Intent().putExtra("flag", LookAnswerActivity.ME_ANSWER)).setup().get();
        tap(rows(answered.getWindow().getDecorView(), R.id.listview), "新人如何快速熟悉产品");
        assertEquals(ArticleActivity.class.getName(), startedClass(answered));
    }

    /** A collected post is listed and opens. */
    @Test
    public void collectedPostIsListedAndOpens() {
        String id = QaFixture.entry(QaFixture.tokenOf("1002"), "1", "收藏：学术会议的筹备清单");
        // Collects the post as the signed-in user so it lists on MyCollectActivity.
        call("/qora/collect", "id", id, "type", "1");
        MyCollectActivity collected = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        tap(rows(collected.getWindow().getDecorView(), R.id.listview), "收藏：学术会议的筹备清单");
        assertEquals(ArticleActivity.class.getName(), startedClass(collected));
    }

    /** The people I follow, and on the other tab a colleague who follows me with no 这里一个人都没有 beside the row. */
    @Test
    public void followedColleagueIsListed() {
        call("/qora/follow", "toUserId", "1003");
        QaFixture.callAs(QaFixture.tokenOf("1002"), "/qora/follow", "toUserId", TestBackend.USER_ID);
        MyConcernActivity follows = Robolectric.buildActivity(MyConcernActivity.class,
                new Intent().putExtra("userId", TestBackend.USER_ID)).setup().get();
        waitRow(rows(QaFixture.fragmentView(follows, MyConcernPeopleFragment.class, "column", 0), R.id.refreshlistview), "王芳");
        android.view.View page = QaFixture.fragmentView(follows, MyConcernPeopleFragment.class, "column", 1);
        waitRow(rows(page, R.id.refreshlistview), "李华");
        assertFalse(page.findViewById(R.id.tv_empty).isShown());
    }

    /** A post recommended as must-read (once) shows on the must-read screen, and its record lists who read it. */
    @Test
    public void mustReadPostIsListed() {
        String id = QaFixture.post("必读：新版合规手册");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        // The first recommend request must open RecommendMustReadDialog; the second must be
        // refused with 你已经推荐过, so the post is recommended once.
        article.request(article.RECOMMEND_MUST_READ);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.bellalia.qa.views.RecommendMustReadDialog);
        article.request(article.RECOMMEND_MUST_READ);
        TestBackend.waitFor(() -> "你已经推荐过".equals(ShadowToast.getTextOfLatestToast()));
        // MustReadActivity opened with label mustread must list the post in its first fragment.
        MustReadActivity must = Robolectric.buildActivity(MustReadActivity.class,
                new Intent().putExtra("labelName", "mustread")).setup().get();
        waitRow(((BaseAllFragment) must.getSupportFragmentManager().getFragments().get(0)).getListView(), "必读：新版合规手册");

        // 1002 reads the post; the record screen, keyed by the post id under COMMUNIT_ID, must
        // list 李华 in its fragment of type 1.
        QaFixture.callAs(QaFixture.tokenOf("1002"), "/qora/question/read", "questionId", id);
        com.bellalia.qa.activity.MyRecommendedActivity record = Robolectric.buildActivity(com.bellalia.qa.activity.MyRecommendedActivity.class,
                new Intent().putExtra(com.bellalia.qa.adapter.AllAdapter.COMMUNIT_ID, id)).setup().get();
        waitRow(rows(QaFixture.fragmentView(record, com.bellalia.qa.fragments.MyRecommendRecordFragment.class, "type", "1"), R.id.refreshlistview), "李华");
    }

    /** The experience-officer role: a community manager gives it to a colleague and takes it back. */
    @Test
    public void managerSetsAndCancelsAnOfficer() {
        // Collects the what codes of messages posted to the handler; the test waits for 20 after
        // setting the role and 21 after cancelling it.
        java.util.List<Integer> done = new java.util.ArrayList<>();
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message m) {
                done.add(m.what);
            }
        };
        // The assertions read bizRoleCode from this object after each call, so they rely on the
        // backend changing this stored record itself.
        com.google.gson.JsonObject colleague = server.Backend.store().byId("users", "1003");
        // The last argument 0 sets the role for user 1003; 1 cancels it below.
        com.bellalia.qa.utils.LableUtils.setExpeirence(org.robolectric.RuntimeEnvironment.getApplication(), "1003", handler, 0);
        TestBackend.waitFor(() -> done.contains(20));
        assertEquals("设置体验官成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(colleague.get("bizRoleCode").getAsString().contains("COMMUNITY-OFFICER"));
        com.bellalia.qa.utils.LableUtils.setExpeirence(org.robolectric.RuntimeEnvironment.getApplication(), "1003", handler, 1);
        TestBackend.waitFor(() -> done.contains(21));
        assertEquals("取消设置体验官成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(colleague.get("bizRoleCode").getAsString().contains("COMMUNITY-OFFICER"));
    }

    /** Every row of "my Q&A" opens its own screen, which stays open. */
    @Test
    public void myQaHomeOpensEachOfItsScreens() {
        // Expected targets in row order, 11 in all; LookAnswerActivity and MyRecommendActivity
        // each back two rows, and the adapter must hold exactly as many rows.
        Class<?>[] screens = {MyPublicActivity.class, LookAnswerActivity.class, LookAnswerActivity.class, InvitationActivity.class,
                MyCollectActivity.class, com.bellalia.qa.activity.MyReplyActivity.class, com.bellalia.qa.activity.ExceptionalActivity.class,
                MyConcernActivity.class, com.bellalia.qa.activity.MyRecommendActivity.class, com.bellalia.qa.activity.MyRecommendActivity.class,
                MyTrendsActivity.class};
        MyQAHomePageActivity home = Robolectric.buildActivity(MyQAHomePageActivity.class).setup().get();
        ListView rows = findList(home.getWindow().getDecorView());
        assertEquals(screens.length, rows.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Clicks by position with a null view; the Intent it starts is taken right after.
            rows.performItemClick(null, i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            // The row's item text is the assert message, naming the row that failed.
            assertEquals(rows.getAdapter().getItem(i).toString(), screens[i].getName(), next.getComponent().getClassName());
            // Each target is built from the Intent it was sent and settled so its first requests
            // finish; it must not be finishing, and is torn down before the next row.
            ActivityController<?> c = Robolectric.buildActivity(classOf(next), next).setup();
            TestBackend.settle();
            assertFalse(rows.getAdapter().getItem(i).toString(), c.get().isFinishing());
            c.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> classOf(Intent i) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search returning the first ListView in the view tree, or null when there is
     * none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
