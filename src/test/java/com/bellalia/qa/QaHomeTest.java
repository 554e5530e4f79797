/*
 * Robolectric tests that drive the community screens against TestBackend and check the results in
 * two ways: the intent each click starts, read through next, and the records that land in
 * Backend.store(). Each test builds an activity or fragment, clicks views, then polls with
 * TestBackend.waitFor until asynchronous loads or backend writes are visible. The QaFixture
 * helpers create entries and set balances directly in the store, and find rows by the text their
 * adapter draws. Static fields on QAHomeActivity (id, read) are assigned before the screen that
 * reads them is built, so that assignment must come first.
 */
package com.bellalia.qa;

import static com.bellalia.qa.QaFixture.balance;
import static com.bellalia.qa.QaFixture.call;
import static com.bellalia.qa.QaFixture.rows;
import static com.bellalia.qa.QaFixture.tap;
import static com.bellalia.qa.QaFixture.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.qa.activity.AskActivity;
import com.bellalia.qa.activity.ColumnActivity;
import com.bellalia.qa.activity.LableActivity;
import com.bellalia.qa.activity.MemberListActivity;
import com.bellalia.qa.activity.MyConcernAndHotActivity;
import com.bellalia.qa.activity.MyQAHomePageActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.activity.QAPublishActivity;
import com.bellalia.qa.activity.QASearchActivity;
import com.bellalia.qa.activity.SelectColumnActivity;
import com.bellalia.qa.activity.TopicActivity;
import com.bellalia.qa.activity.TopicTagSearchActivity;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.fragments.ConcenFragment;
import com.bellalia.qa.utils.PreferencesManager;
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

/** The community tab and what hangs off it: feed, compose, asking a colleague, columns, search, labels. */
@RunWith(RobolectricTestRunner.class)
public class QaHomeTest {

    @org.junit.After
    public void settle() {
        TestBackend.settle();
    }

    @Before
    public void signIn() {
        // QaFixture.post and call send the session token that UserInfo holds, so every test relies
        // on this sign-in having run first.
        TestBackend.signIn();
    }

    @After
    public void dropPoints() {
        // Empties qa_balance and qa_point_records, so the balance of 6 set in the asking test does
        // not carry into later tests.
        QaFixture.clearPoints();
    }

    /**
     * Depth-first search through a fragment manager and the child managers of its added fragments.
     * A fragment matches only once its view exists, so a fragment that is attached but not yet
     * drawn is skipped. Returns null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /**
     * waitFor yields no value, so the fragment is looked up a second time once the wait has
     * succeeded.
     */
    private static <T extends Fragment> T waitFragment(MainActivity main, Class<T> type) {
        TestBackend.waitFor(() -> find(main.getSupportFragmentManager(), type) != null);
        return find(main.getSupportFragmentManager(), type);
    }

    /**
     * Each call takes the next intent from Robolectric's queue of started activities, so calls
     * must follow the order of the starts. If nothing was started the queue yields null and
     * getComponent throws.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Exact text match on qa_questions, so a test can see whether a publish reached the backend.
     */
    private static List<JsonObject> entries(String text) {
        return Backend.store().find("qa_questions", q -> q.get("text").getAsString().equals(text));
    }

    /** The QORA tab loads the points rules, shows the feed (a row takes a like), its column manager, search and my Q&A. */
    @Test
    public void communityTabShowsTheFeedAndItsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assertion message records the expectation that building MainActivity sets this
        // static field.
        assertNotNull("the start hands the QORA tab its callBackInterface", QAHomeActivity.callBackInterface);
        // The entry is created before the tab opens, so the tab's first feed load already contains
        // it.
        QaFixture.post("社区首页：新人报到");
        QAHomeActivity home = openCommunityTab(main);
        // Waits for the points rules to be stored in PreferencesManager: seeAnswer must equal "10"
        // and plays must contain "20".
        TestBackend.waitFor(() -> "10".equals(PreferencesManager.getInstance(main).get("seeAnswer")));
        assertTrue(PreferencesManager.getInstance(main).get("plays").contains("20"));
        com.bellalia.qa.fragments.BaseHoriFrigmentsControl columns = waitFragment(main, com.bellalia.qa.fragments.BaseHoriFrigmentsControl.class);
        TestBackend.waitFor(() -> find(columns.getChildFragmentManager(), BaseAllFragment.class) != null);
        android.widget.ListView feed = find(columns.getChildFragmentManager(), BaseAllFragment.class).getListView();
        // getView with a null convertView builds a fresh row bound to the new entry. The like
        // button is clicked on that row, and the test waits for that row's own zan_count to read
        // "1".
        View row = feed.getAdapter().getView(waitRow(feed, "社区首页：新人报到"), null, feed);
        row.findViewById(R.id.lay_zan).performClick();
        TestBackend.waitFor(() -> "1".contentEquals(((TextView) row.findViewById(R.id.zan_count)).getText()));
        assertEquals(View.VISIBLE, columns.getView().findViewById(R.id.img_add).getVisibility());
        // img_add must be visible before it is clicked; the intent it starts builds
        // ColumnActivity, whose user grid must list 销售经验.
        columns.getView().findViewById(R.id.img_add).performClick();
        Intent manage = shadowOf(main).getNextStartedActivity();
        ColumnActivity mine = Robolectric.buildActivity(ColumnActivity.class, manage).setup().get();
        waitRow((android.widget.GridView) mine.findViewById(R.id.userGridView), "销售经验");

        // The search and my-Q&A buttons each start one activity, read back in the same order.
        home.getView().findViewById(R.id.img_search).performClick();
        assertEquals(QASearchActivity.class.getName(), next(main));
        home.getView().findViewById(R.id.rl_my).performClick();
        assertEquals(MyQAHomePageActivity.class.getName(), next(main));
    }

    /** Opens the QORA tab and lets its column pagers' timers (real time) fire inside the test. */
    private static QAHomeActivity openCommunityTab(MainActivity main) {
        // Waits for the tab button to show, clicks it, then keeps polling for 600 ms of wall-clock
        // time so the column pagers' real-time timers get to fire before the fragment is fetched.
        TestBackend.waitFor(() -> main.findViewById(R.id.tab_qora).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab_qora).performClick();
        long settled = System.currentTimeMillis() + 600;
        TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
        return waitFragment(main, QAHomeActivity.class);
    }

    /** The must-read banner on the follow tab: 你有1篇必读帖子, and a tap on it opens the must-read posts. */
    @Test
    public void mustReadBannerOpensTheMustReadPosts() {
        // The stored flag of 1 and read reset to false are set before the host is built, so the
        // follow tab shows the must-read banner.
        com.bellalia.common.media.utils.SharedPreferenceUtil.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "HAVE_READMESSAGE_FLAG", 1);
        QAHomeActivity.read = false;
        android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        ConcenFragment follow = followTab(home);
        TestBackend.waitFor(() -> QaFixture.withText(follow.getView(), "你有1篇必读帖子") != null);
        ((View) QaFixture.withText(follow.getView(), "你有1篇必读帖子").getParent()).performClick();
        // read is static, so it is reset again after the click and later tests do not start with
        // it set.
        QAHomeActivity.read = false;
        assertEquals(com.bellalia.qa.activity.MustReadActivity.class.getName(), next(home));
    }

    /** The tab's "+" opens the compose menu, whose three entries open the three writers. */
    @Test
    public void composeMenuOpensTheWriters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rl_comment opens the compose menu. Its three buttons are looked up on MainActivity, and
        // each click is matched to one started activity: send goes to the publisher, ask to the
        // member list, reward to the reward writer.
        openCommunityTab(main).getView().findViewById(R.id.rl_comment).performClick();
        View menu = main.findViewById(R.id.composer_button_send);
        assertNotNull("the compose menu sits on the host's content root", menu);
        menu.performClick();
        assertEquals(QAPublishActivity.class.getName(), next(main));
        main.findViewById(R.id.composer_button_ask).performClick();
        assertEquals(MemberListActivity.class.getName(), next(main));
        main.findViewById(R.id.composer_button_reward).performClick();
        assertEquals(com.bellalia.qa.activity.RewardActivity.class.getName(), next(main));
    }

    /** Find a colleague, ask with points (checked against minForAsk and the balance), publish. */
    @Test
    public void askingAColleagueChecksThePriceAndPublishesToThem() {
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        EditText box = members.findViewById(R.id.edit_search);
        box.setText("王芳");
        // An Enter key-down in the search box runs the member search, whose list must then show
        // 王芳.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tap(rows(members.getWindow().getDecorView(), R.id.refreshlistview), "王芳");
        Intent ask = shadowOf(members).getNextStartedActivity();
        assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());

        // Worked numbers: the balance is 6. A price of 1 is refused with the minimum of 2, a price
        // of 8 is refused because 8 exceeds 6, and 4 passes. After publishing, the balance is 6 −
        // 4 = 2.
        balance(TestBackend.USER_ID, 6);
        AskActivity price = Robolectric.buildActivity(AskActivity.class, ask).setup().get();
        // The price checks need both minForAsk, loaded into PreferencesManager, and the balance
        // text. Clicking before both have loaded would test against missing values.
        TestBackend.waitFor(() -> PreferencesManager.getInstance(price).get("minForAsk") != null
                && ((TextView) price.findViewById(R.id.tv_integral)).getText().toString().equals(price.getString(R.string.available_integral, "6")));
        EditText points = price.findViewById(R.id.integral_edit);
        points.setText("1");
        price.findViewById(R.id.btn_confirm).performClick();
        assertEquals(price.getString(R.string.less_reward_str, "2"), ShadowToast.getTextOfLatestToast());
        points.setText("8");
        price.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        points.setText("4");
        price.findViewById(R.id.btn_confirm).performClick();
        Intent publish = shadowOf(price).getNextStartedActivity();
        // The intent for the writer carries the chosen colleague, 王芳, whose user id here is 1003.
        assertEquals("1003", publish.getStringExtra("userId"));

        // The writer takes its column from this static id, so it is set before the activity is
        // built.
        QAHomeActivity.id = "12";
        QAPublishActivity write = Robolectric.buildActivity(QAPublishActivity.class, publish).setup().get();
        ((EditText) write.findViewById(R.id.edit_content)).setText("王芳：区域政策怎么解读");
        write.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !entries("王芳：区域政策怎么解读").isEmpty());
        // The saved question is addressed to 1003, which shows the target travelled from the
        // member list through AskActivity to the publish.
        assertEquals("1003", entries("王芳：区域政策怎么解读").get(0).get("toUserId").getAsString());
        assertEquals(2, balance(TestBackend.USER_ID));
    }

    /** The publish checks: no text or no column is refused; a picked column is used. */
    @Test
    public void publishNeedsTextAndAColumnPickedFromTheList() {
        // The test expects this id to be refused with please_input_column, so the writer starts
        // without a usable column.
        QAHomeActivity.id = "888888888888888888888888";
        QAPublishActivity write = Robolectric.buildActivity(QAPublishActivity.class).setup().get();
        write.findViewById(R.id.btn_right).performClick();
        assertEquals(write.getString(R.string.please_input_article_content), ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.edit_content)).setText("政策：两票制的影响");
        write.findViewById(R.id.btn_right).performClick();
        assertEquals(write.getString(R.string.please_input_column), ShadowToast.getTextOfLatestToast());
        // Both refused publishes must leave no question in the store.
        assertTrue(entries("政策：两票制的影响").isEmpty());

        write.findViewById(R.id.rl_choicecolumn).performClick();
        Intent pick = shadowOf(write).getNextStartedActivity();
        SelectColumnActivity columns = Robolectric.buildActivity(SelectColumnActivity.class, pick).setup().get();
        android.widget.AdapterView<?> mine = columns.findViewById(R.id.userGridView), others = columns.findViewById(R.id.otherGridView);
        // 政策法规 may sit in either the user's grid or the other grid, so the test waits until one of
        // them lists it and taps it there.
        TestBackend.waitFor(() -> QaFixture.rowOf(mine, "政策法规") >= 0 || QaFixture.rowOf(others, "政策法规") >= 0);
        tap(QaFixture.rowOf(mine, "政策法规") >= 0 ? mine : others, "政策法规");
        // Hands the picker's result code and intent back to the writer, as if the picker had
        // finished. The publish that follows saves the picked column, id 13.
        shadowOf(write).receiveResult(pick, shadowOf(columns).getResultCode(), shadowOf(columns).getResultIntent());
        write.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !entries("政策：两票制的影响").isEmpty());
        assertEquals("13", entries("政策：两票制的影响").get(0).get("columnId").getAsString());
    }

    /** The writer's topic button: a picked topic is wrapped in '#', or only closed when the user has just typed the '#'. */
    @Test
    public void pickedTopicKeepsItsLeadingHash() {
        QAHomeActivity.id = "12";
        QAPublishActivity write = Robolectric.buildActivity(QAPublishActivity.class).setup().get();
        EditText text = write.findViewById(R.id.edit_content);
        text.setText("上市会准备清单");
        // With the cursor at 0, the first pick inserts "#新品上市#" in front of the text.
        text.setSelection(0);
        write.findViewById(R.id.btn_selecttab).performClick();
        Intent pick = shadowOf(write).getNextStartedActivity();
        assertEquals(TopicTagSearchActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("topic_tag", "新品上市"));
        assertEquals("#新品上市#上市会准备清单", text.getText().toString());
        // The appended '#' leaves the text ending in '#', so the second pick adds only "学术会议#" and
        // gives "#新品上市#上市会准备清单#学术会议#".
        text.getText().append("#");
        write.findViewById(R.id.btn_selecttab).performClick();
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("topic_tag", "学术会议"));
        assertEquals("#新品上市#上市会准备清单#学术会议#", text.getText().toString());
    }

    /** Before a search neither "more" link shows; a search shows only its own people and posts, and its "more" links show their text and open the full list. */
    @Test
    public void searchShowsItsOwnRowsAndMoreLinks() {
        // Four posts match the later search for 科室拜访, enough for the question "more" link to
        // appear.
        for (int i = 1; i <= 4; i++) QaFixture.post("搜索分区：科室拜访" + i);
        QASearchActivity search = Robolectric.buildActivity(QASearchActivity.class).setup().get();
        assertFalse(search.findViewById(R.id.people_more_txt).isShown());
        assertFalse(search.findViewById(R.id.question_more_txt).isShown());
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("王芳");
        // IME_ACTION_SEARCH passed to onEditorAction runs the search, as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView people = search.findViewById(R.id.people_lv);
        TestBackend.waitFor(() -> people.isShown() && QaFixture.rowOf(people, "王芳") >= 0);
        box.setText("科室拜访");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View more = search.findViewById(R.id.question_more_txt);
        TestBackend.waitFor(() -> more.isShown());
        // The second search matches posts only, so the people list must be hidden.
        assertTrue(!people.isShown());
        ((View) QaFixture.withText(more, search.getString(R.string.search_more_question)).getParent()).performClick();
        assertEquals(com.bellalia.qa.activity.SearchMoreQuestionActivity.class.getName(), next(search));
    }

    /** A searched label opens its topic page, which lists its posts, follows it, shows it followed and unfollows it. */
    @Test
    public void labelSearchOpensTheTopicWhichCanBeFollowed() {
        // The post carries the #学术会议# label, so the topic page opened below has a row to list.
        QaFixture.post("#学术会议# 年会日程已定");
        TopicTagSearchActivity search = Robolectric.buildActivity(TopicTagSearchActivity.class,
                new Intent().putExtra("from", "QASearchActivity").putExtra("searchStr", "学术")).setup().get();
        android.widget.ListView tags = search.findViewById(R.id.search_tag);
        int row = waitRow(tags, "学术会议");
        tags.getAdapter().getView(row, null, tags).findViewById(R.id.item_search_content).performClick();
        Intent topicIntent = shadowOf(search).getNextStartedActivity();
        // The label name reaches the topic page wrapped in '#'.
        assertEquals("#学术会议#", topicIntent.getStringExtra("labelName"));

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, topicIntent).setup().get();
        waitRow(((BaseAllFragment) topic.getSupportFragmentManager().getFragments().get(0)).getListView(), "年会日程已定");
        // Waits for 关注 (not followed) before clicking, so the click follows the label rather than
        // unfollowing it. Label 22 must then appear among the user's labels.
        TestBackend.waitFor(() -> "关注".contentEquals(((android.widget.TextView) topic.findViewById(R.id.btn_right)).getText()));
        topic.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> followsLabel("22"));

        // A second page built from the same intent must load the followed state and show 取消关注; its
        // click removes record 22 again.
        TopicActivity again = Robolectric.buildActivity(TopicActivity.class, topicIntent).setup().get();
        TestBackend.waitFor(() -> "取消关注".contentEquals(((android.widget.TextView) again.findViewById(R.id.btn_right)).getText()));
        assertTrue(followsLabel("22"));
        again.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !followsLabel("22"));
    }

    /**
     * True when qa_my_labels holds a record for the signed-in user with this dataId.
     */
    private static boolean followsLabel(String id) {
        return !Backend.store().find("qa_my_labels", l -> l.get("userId").getAsString().equals(TestBackend.USER_ID) && l.get("dataId").getAsString().equals(id)).isEmpty();
    }

    /**
     * Hosts ConcenFragment on its own with type "1". commitNow attaches it at once, and one second
     * of main-looper idling runs the work it posts while loading.
     */
    private static ConcenFragment followTab(android.support.v4.app.FragmentActivity home) {
        ConcenFragment follow = new ConcenFragment();
        android.os.Bundle type = new android.os.Bundle();
        type.putString("type", "1");
        follow.setArguments(type);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, follow).commitNow();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return follow;
    }

    /** The follow guide: with no label followed the follow tab offers labels with no 暂无数据 beside them; a tapped one is selected, and the tab survives coming back. */
    @Test
    public void followGuideSelectsATappedLabel() {
        // Removes every label the user follows, so the tab shows the follow guide instead of the
        // grid.
        TestBackend.locked(() -> Backend.store().collection("qa_my_labels").removeIf(l -> l.get("userId").getAsString().equals(TestBackend.USER_ID)));
        org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> c =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        ConcenFragment follow = followTab(c.get());
        View guide = follow.getView().findViewById(R.id.stub_addview);
        com.bellalia.common.widget.FlowLayout tags = guide.findViewById(R.id.alltagguider);
        // Each poll idles the main looper for 50 ms, so the labels posted into the FlowLayout get
        // added.
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return !tags.mAllViews.isEmpty() && QaFixture.withText(tags, "#新品上市") != null;
        });
        assertFalse(guide.findViewById(R.id.tv_empty_guider).isShown());
        ((View) QaFixture.withText(tags, "#新品上市").getParent()).performClick();
        // The confirm button counts the selected labels: one tap gives 选择关注(1).
        assertEquals("选择关注(1)", ((TextView) guide.findViewById(R.id.tv_choiceok)).getText().toString());
        // A pause and resume of the host must leave the fragment resumed.
        c.pause().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(follow.isResumed());
    }

    /** The follow tab shows my labels and opens the label manager, which drops one; my labels open their topic. */
    @Test
    public void followedLabelsAreListedAndManaged() {
        // follow toggles: follow only what an earlier test did not leave followed
        for (String label : new String[]{"新品上市", "拜访技巧"}) {
            // Queries each label first and follows it only if it is not followed yet, so the loop
            // ends with both labels followed.
            if (!call("/qora/labels/followed", "labelName", label).get("data").getAsBoolean()) call("/qora/labels/follow", "labelName", label);
        }
        android.support.v4.app.FragmentActivity home = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        ConcenFragment follow = followTab(home);
        TestBackend.waitFor(() -> follow.getView().findViewById(R.id.gridview) != null);
        android.widget.GridView grid = follow.getView().findViewById(R.id.gridview);
        waitRow(grid, "拜访技巧");
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (String cell : new String[]{"#新品上市", "#拜访技巧", "更多话题>>"}) {
            View shown = QaFixture.withText(grid, cell);
            // Each cell must be shown and must end within the grid's height, so none is cut off.
            assertTrue(cell, shown != null && shown.isShown() && ((View) shown.getParent()).getBottom() <= grid.getHeight());
        }
        assertTrue(QaFixture.withText(follow.getView(), "编辑").isShown());
        View open = follow.getView().findViewById(R.id.tv_open); // the down arrow at its own size, not stretched across the tab
        // The arrow's width may not exceed its background drawable's intrinsic width.
        assertTrue(open.getWidth() <= open.getBackground().getIntrinsicWidth());
        QaFixture.withText(follow.getView(), "编辑").performClick();
        LableActivity labels = Robolectric.buildActivity(LableActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The label manager must know it was opened from the follow tab.
        assertEquals(ColumnActivity.concenFragment, LableActivity.comeFrom);
        labels.findViewById(R.id.tvDragDone).performClick();
        ((View) QaFixture.withText(labels.findViewById(R.id.alltag), "拜访技巧").getParent()).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Leaving with back is what sends the change. The test waits until the user's record for
        // dataId 23 is gone, then checks that dataId 21 still has exactly one record across all
        // users.
        labels.onBackPressed();
        TestBackend.waitFor(() -> Backend.store().find("qa_my_labels", l -> l.get("userId").getAsString().equals(TestBackend.USER_ID)
                && l.get("dataId").getAsString().equals("23")).isEmpty());
        assertEquals(1, Backend.store().find("qa_my_labels", l -> l.get("dataId").getAsString().equals("21")).size());

        View more = (View) QaFixture.withText(grid, "更多话题>>").getParent();
        // Clicks the "更多话题>>" cell through the grid, using the position the grid reports for that
        // view, so the grid's item listener runs.
        grid.performItemClick(more, grid.getPositionForView(more), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyConcernAndHotActivity.class.getName(), next.getComponent().getClassName());
        MyConcernAndHotActivity mine = Robolectric.buildActivity(MyConcernAndHotActivity.class, next).setup().get();
        tap(rows(mine.getWindow().getDecorView(), R.id.refreshlistview), "新品上市");
        // A label tapped in MyConcernAndHotActivity opens its topic with the name wrapped in '#'.
        assertEquals("#新品上市#", shadowOf(mine).getNextStartedActivity().getStringExtra("labelName"));
    }
}
