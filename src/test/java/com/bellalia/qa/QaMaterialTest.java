/*
 * Drives the document-centre and points screens under Robolectric against an in-process backend.
 * Each test builds activities from Intents, clicks their views, then polls with
 * TestBackend.waitFor until backend state or view text matches, because requests complete
 * asynchronously. Data is seeded either through QaFixture calls (call as the signed-in user,
 * callAs with a colleague's token) or straight in Backend.store(), and results are read back from
 * the store or from list rows. Navigation is checked by taking the next started Intent from the
 * launching activity's shadow and building the target activity from it. Before each test the user
 * signs in; afterwards the backend is settled and points are cleared.
 */
package com.bellalia.qa;

import static com.bellalia.qa.QaFixture.balance;
import static com.bellalia.qa.QaFixture.call;
import static com.bellalia.qa.QaFixture.callAs;
import static com.bellalia.qa.QaFixture.rows;
import static com.bellalia.qa.QaFixture.tap;
import static com.bellalia.qa.QaFixture.tokenOf;
import static com.bellalia.qa.QaFixture.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.qa.fragments.PointInfoFragment;
import com.bellalia.qa.fragments.PointRankFragment;
import com.bellalia.qa.ui.MaterialDetailActivity;
import com.bellalia.qa.ui.MeActivity;
import com.bellalia.qa.ui.MyPointInfoActivity;
import com.bellalia.qa.ui.PointGetInfoActivity;
import com.bellalia.qa.ui.ReceivedReplyActivity;
import com.bellalia.qa.ui.SendCommentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The document centre and the points: a document's detail and comments, replies to me, my points. */
@RunWith(RobolectricTestRunner.class)
public class QaMaterialTest {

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
        // Clearing points after every test keeps balances from carrying over, since several tests
        // assert exact balances such as 5 or 6.
        QaFixture.clearPoints();
    }

    /** The view with id in the list's header rows (the screen's own layout repeats some ids). */
    private static android.view.View header(ListView list, int id) {
        // Header rows occupy adapter positions 0 to getHeaderViewsCount()-1, so asking the adapter
        // for those positions yields the header views themselves; searching only them keeps a
        // same-id view in the activity layout from matching.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null) return v;
        }
        // Fails at once when no header has the id, instead of returning null that would surface
        // later as a NullPointerException.
        throw new AssertionError("no header holds the view");
    }

    /**
     * Returns the view of the first fragment in the manager's list that is an instance of type,
     * such as PointInfoFragment for the records or PointRankFragment for the rank.
     */
    private static android.view.View fragmentView(MyPointInfoActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A document opens, takes a comment, and a reply to it shows under my messages. */
    @Test
    public void documentTakesACommentWhoseReplyReachesMe() {
        // Document 902 is expected to carry the title 新品说明书; its title, reply link and claim
        // button live in header rows of comment_list, which is why they are found through
        // header().
        MaterialDetailActivity doc = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent().putExtra("topicId", "902")).setup().get();
        ListView page = rows(doc.getWindow().getDecorView(), R.id.comment_list);
        TextView name = (TextView) header(page, R.id.material_name);
        // The title arrives asynchronously, so the header is polled until it shows before the
        // reply link is clicked.
        TestBackend.waitFor(() -> "新品说明书".contentEquals(name.getText()));
        header(page, R.id.reply_tv).performClick();
        // The reply link must start SendCommentActivity; its Intent is reused to build that screen
        // so it gets the same extras.
        Intent write = shadowOf(doc).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());

        SendCommentActivity comment = Robolectric.buildActivity(SendCommentActivity.class, write).setup().get();
        ((EditText) comment.findViewById(R.id.edit_content)).setText("注意事项写得很清楚");
        // common_desc2 sends the comment; the saved row is then found in the store by its text and
        // its id kept for the reply below.
        comment.findViewById(R.id.common_desc2).performClick();
        TestBackend.waitFor(() -> Backend.store().byField("qa_material_replies", "content", "注意事项写得很清楚") != null);
        JsonObject mine = Backend.store().byField("qa_material_replies", "content", "注意事项写得很清楚");
        // A fresh detail page is built to confirm the saved comment is listed after a reload.
        ListView listed = rows(Robolectric.buildActivity(MaterialDetailActivity.class, new Intent().putExtra("topicId", "902")).setup().get()
                .getWindow().getDecorView(), R.id.comment_list);
        waitRow(listed, "注意事项写得很清楚");
        // Colleague 1002 replies to my comment: replyId and toReplyId both hold my comment's id,
        // toUserId is me and toType is 2, so the reply should reach my received replies.
        callAs(tokenOf("1002"), "/material/reply/replyUser", "content", "同意", "materialId", "902", "replyId", mine.get("id").getAsString(),
                "toType", "2", "toUserId", TestBackend.USER_ID, "toReplyId", mine.get("id").getAsString());

        com.bellalia.qa.ui.HomeActivity centre = Robolectric.buildActivity(com.bellalia.qa.ui.HomeActivity.class).setup().get();
        // From the centre's 我的 entry to MeActivity, then to 收到的回复; the click goes to the label's
        // parent, the row that holds it.
        QaFixture.withText(centre.getWindow().getDecorView(), "我的").performClick();
        MeActivity me = Robolectric.buildActivity(MeActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ((android.view.View) QaFixture.withText(me.getWindow().getDecorView(), "收到的回复").getParent()).performClick();
        Intent replies = shadowOf(me).getNextStartedActivity();
        ReceivedReplyActivity received = Robolectric.buildActivity(ReceivedReplyActivity.class, replies).setup().get();
        ListView list = rows(received.getWindow().getDecorView(), R.id.received_reply_listview);
        // The reply row must quote my original comment behind the 评论我的评论： prefix.
        int row = waitRow(list, "同意");
        assertTrue(QaFixture.rowText(list, row).contains("评论我的评论：注意事项写得很清楚"));
        // Clicking the row must open the thread of my comment, passing its id as the replyId
        // extra.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals(mine.get("id").getAsString(), shadowOf(received).getNextStartedActivity().getStringExtra("replyId"));
    }

    /** My comment on document 902 with 21 replies to it from colleague 1002; its id. */
    private static String commentWithReplies(String text, String replyPrefix) {
        String mine = call("/material/reply/replyMaterial", "content", text, "materialId", "902")
                .getAsJsonObject("data").get("id").getAsString();
        for (int i = 0; i < 21; i++) {
            callAs(tokenOf("1002"), "/material/reply/replyUser", "content", replyPrefix + i, "materialId", "902", "replyId", mine,
                    "toType", "2", "toUserId", TestBackend.USER_ID, "toReplyId", mine);
        }
        return mine;
    }

    /** Replies paged past the first page are not listed twice when the screen comes back. */
    @Test
    public void repliesPagedOnAreNotDoubledOnReturn() {
        // With 21 replies the first load shows 20 rows and one pull-up should add exactly the
        // 21st.
        commentWithReplies("说明书第三页", "回复");
        org.robolectric.android.controller.ActivityController<ReceivedReplyActivity> screen =
                Robolectric.buildActivity(ReceivedReplyActivity.class).setup();
        ListView list = rows(screen.get().getWindow().getDecorView(), R.id.received_reply_listview);
        // Counts data rows only: the adapter count includes header and footer views, so 1 header,
        // 20 rows and 1 footer give 22 and yield 20.
        java.util.function.IntSupplier shown = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        TestBackend.waitFor(() -> shown.getAsInt() == 20);
        // The pull-up handler is called directly with a null view rather than by dragging the
        // list.
        screen.get().onPullUpToRefresh(null);
        TestBackend.waitFor(() -> shown.getAsInt() == 21);
        // Pausing and resuming stands for coming back to the screen; a reload that appended page
        // one again would repeat rows.
        screen.pause().resume();
        TestBackend.settle();
        java.util.Set<String> texts = new java.util.HashSet<>();
        // Row texts go into a set; any repeated row makes the set smaller than the row count and
        // fails the assert.
        for (int i = 0; i < shown.getAsInt(); i++) texts.add(QaFixture.rowText(list, i + list.getHeaderViewsCount()));
        assertEquals(shown.getAsInt(), texts.size());
    }

    /** A comment's reply count is the number of its replies, not the size of the page shown. */
    @Test
    public void replyCountCountsEveryReply() {
        // reply_iv holds the count; with 21 replies it must read 21, not the 20 rows of one page.
        String mine = commentWithReplies("适应症写全了吗", "写全了");
        com.bellalia.qa.ui.MyMoreReplyActivity more = Robolectric.buildActivity(com.bellalia.qa.ui.MyMoreReplyActivity.class,
                new Intent().putExtra("replyId", mine)).setup().get();
        TextView count = (TextView) more.findViewById(R.id.reply_iv);
        TestBackend.waitFor(() -> count.getText().length() > 0);
        assertEquals("21", count.getText().toString());
    }

    /** A document's points go once to its reader, then show in the records and as today's gain. */
    @Test
    public void documentPointsAreClaimedOnce() {
        // Removes my earlier claims inside TestBackend.locked so the document offers its points
        // again regardless of what an earlier test claimed.
        TestBackend.locked(() -> Backend.store().collection("qa_claims").removeIf(c -> c.get("userId").getAsString().equals(TestBackend.USER_ID)));
        MaterialDetailActivity doc = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent().putExtra("topicId", "902")).setup().get();
        TextView claim = (TextView) header(rows(doc.getWindow().getDecorView(), R.id.comment_list), R.id.get_point_tv);
        // 领取5积分 is the unclaimed state; after the click it must turn to 已领取 and the balance must
        // read 5, starting from the points cleared after the previous test.
        TestBackend.waitFor(() -> "领取5积分".contentEquals(claim.getText()));
        claim.performClick();
        TestBackend.waitFor(() -> "已领取".contentEquals(claim.getText()));
        assertEquals(5, balance(TestBackend.USER_ID));
        // A second click must be refused with the toast and leave the balance at 5, so the points
        // are granted once.
        claim.performClick();
        TestBackend.waitFor(() -> "该资料没有可领取的积分".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(5, balance(TestBackend.USER_ID));

        MyPointInfoActivity points = Robolectric.buildActivity(MyPointInfoActivity.class).setup().get();
        TextView today = points.findViewById(R.id.point_tv);
        // Today's gain must read 5, and the records list in PointInfoFragment must have a 领取资料积分
        // row whose text contains |+5|.
        TestBackend.waitFor(() -> today.getText().toString().startsWith("你今天获得5积分"));
        ListView records = rows(fragmentView(points, PointInfoFragment.class), android.R.id.list);
        assertTrue(QaFixture.rowText(records, waitRow(records, "领取资料积分")).contains("|+5|"));
    }

    /** A document's questionnaire that the user submitted offers its answers (查看), not a new attempt. */
    @Test
    public void submittedQuestionnaireOfADocumentOpensItsAnswers() {
        // Starts an answer sheet for survey s2, answers question 1 with option 1 and submits it,
        // leaving a submitted sheet.
        String sheet = QaFixture.call("/survey/m/survey/getFirstQuestion", "surveyId", "s2")
                .getAsJsonObject("data").get("answerSheetId").getAsString();
        QaFixture.call("/survey/m/survey/saveAnswerAndReturnNextQuestion2", "answerSheetId", sheet, "seq", "1", "optionSeqs", "1");
        QaFixture.call("/survey/m/survey/submitAnswerSheet", "answerSheetId", sheet);
        MaterialDetailActivity doc = Robolectric.buildActivity(MaterialDetailActivity.class,
                new Intent().putExtra("topicId", "902")).setup().get();
        // The questionnaire list is itself a ListView inside a header row of the comment list.
        ListView questions = (ListView) header(rows(doc.getWindow().getDecorView(), R.id.comment_list), R.id.questionarie_list);
        // Waits for at least one item past the list's own headers, then reads the button of the
        // first item.
        TestBackend.waitFor(() -> questions.getAdapter().getCount() > questions.getHeaderViewsCount());
        TextView button = questions.getAdapter().getView(questions.getHeaderViewsCount(), null, questions).findViewById(R.id.quest_button);
        assertEquals("查看", button.getText().toString());
        button.performClick();
        // 查看 must open the submitted sheet, passing its answerSheetId.
        assertEquals(sheet, shadowOf(doc).getNextStartedActivity().getStringExtra("answerSheetId"));
    }

    /** A colleague's comment on a document opens in full and is rewarded with points. */
    @Test
    public void documentCommentIsRewardedWithPoints() {
        // Colleague 1002 comments, and the comment's id is read back from the store to open it in
        // MyMoreReplyActivity.
        callAs(tokenOf("1002"), "/material/reply/replyMaterial", "content", "用法用量要背熟", "materialId", "902");
        JsonObject theirs = Backend.store().byField("qa_material_replies", "content", "用法用量要背熟");
        com.bellalia.qa.ui.MyMoreReplyActivity more = Robolectric.buildActivity(com.bellalia.qa.ui.MyMoreReplyActivity.class,
                new Intent().putExtra("replyId", theirs.get("id").getAsString())).setup().get();
        TextView text = more.findViewById(R.id.reply_content);
        TestBackend.waitFor(() -> text.getText().toString().contains("用法用量要背熟"));
        more.findViewById(R.id.reward_tv).performClick();
        Intent pay = shadowOf(more).getNextStartedActivity();
        // The balance is set to 10 before the reward screen is built; rewarding 4 must leave 6.
        balance(TestBackend.USER_ID, 10);
        com.bellalia.qa.ui.IntegralRewardActivity reward = Robolectric.buildActivity(com.bellalia.qa.ui.IntegralRewardActivity.class, pay).setup().get();
        ((EditText) reward.findViewById(R.id.integral_edit)).setText("4");
        reward.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> balance(TestBackend.USER_ID) == 6);
    }

    /** My points show the balance, the records of what I paid (opening one) and the rank. */
    @Test
    public void myPointsShowBalanceRecordsAndRank() {
        String id = QaFixture.entry(tokenOf("1002"), "1", "积分打赏测试帖");
        balance(TestBackend.USER_ID, 9);
        QaFixture.call("/qora/reward/reward", "id", id, "type", "1", "count", "2");
        MyPointInfoActivity points = Robolectric.buildActivity(MyPointInfoActivity.class).setup().get();
        TextView total = points.findViewById(R.id.point_total_tv);
        TestBackend.waitFor(() -> "7".contentEquals(total.getText()));
        ListView records = rows(fragmentView(points, PointInfoFragment.class), android.R.id.list);
        // Tapping the 打赏 record must open PointGetInfoActivity, and the rank tab in
        // PointRankFragment must list 张明.
        tap(records, "打赏");
        assertEquals(PointGetInfoActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
        waitRow(rows(fragmentView(points, PointRankFragment.class), android.R.id.list), "张明");
    }

    /** The document list: a document's row counts who claimed its points and the points left of 5 for each of the 4 colleagues. */
    @Test
    public void documentListCountsTheClaims() {
        // Clears every claim on 902 so the only claim left is the one 1002 makes through
        // getMaterialIntegral.
        TestBackend.locked(() -> Backend.store().collection("qa_claims").removeIf(c -> c.get("dataId").getAsString().equals("902")));
        callAs(tokenOf("1002"), "/material/integral/getMaterialIntegral", "materialId", "902");
        com.bellalia.qa.ui.HomeActivity centre = Robolectric.buildActivity(com.bellalia.qa.ui.HomeActivity.class).setup().get();
        // Fragments attach asynchronously; waiting for any keeps the lookup below from running too
        // early.
        TestBackend.waitFor(() -> !centre.getSupportFragmentManager().getFragments().isEmpty());
        // The document list sits in the ProgramFragment picked by id 31; its PullToRefreshListView
        // wraps the ListView whose rows are read.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) QaFixture.fragmentView(centre,
                com.bellalia.qa.fragments.ProgramFragment.class, "id", "31")).getRefreshableView();
        String row = QaFixture.rowText(list, waitRow(list, "新品说明书"));
        // 4 colleagues at 5 points each give 20; one claim takes 5, so the row must read 1人领取 and
        // 15/20. The row text is the assert message, so a failure shows what was rendered.
        assertTrue(row, row.contains("1人领取|") && row.contains("|15/20|"));
    }

    /** On the document page, a listed comment takes a reply (回复) and a reward (打赏). */
    @Test
    public void listedDocumentCommentTakesAReplyAndAReward() {
        callAs(tokenOf("1002"), "/material/reply/replyMaterial", "content", "适应症一栏写得全", "materialId", "902");
        String comment = Backend.store().byField("qa_material_replies", "content", "适应症一栏写得全").get("id").getAsString();
        MaterialDetailActivity doc = Robolectric.buildActivity(MaterialDetailActivity.class, new Intent().putExtra("topicId", "902")).setup().get();
        ListView list = rows(doc.getWindow().getDecorView(), R.id.comment_list);
        android.view.View row = list.getAdapter().getView(waitRow(list, "适应症一栏写得全"), null, list);
        // item_comment_txt opens the reply screen; this SendCommentActivity comes from the
        // activity package, unlike the ui one used for top-level comments, and sends with
        // btn_right.
        row.findViewById(R.id.item_comment_txt).performClick();
        com.bellalia.qa.activity.SendCommentActivity reply = Robolectric.buildActivity(com.bellalia.qa.activity.SendCommentActivity.class,
                shadowOf(doc).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.edit_content)).setText("用法一栏也清楚");
        reply.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> Backend.store().byField("qa_material_replies", "content", "用法一栏也清楚") != null);
        // The reply must be stored with replyId equal to the listed comment's id.
        assertEquals(comment, Backend.store().byField("qa_material_replies", "content", "用法一栏也清楚").get("replyId").getAsString());

        // The row view built above is reused for the reward click; the plays preference and a
        // balance of 10 are set before the reward screen is built, so rewarding 4 must leave 6.
        row.findViewById(R.id.lay_sang).performClick();
        com.bellalia.qa.utils.PreferencesManager.getInstance(doc).put("plays", "1,5,10,20");
        balance(TestBackend.USER_ID, 10);
        com.bellalia.qa.activity.IntegralRewardActivity reward = Robolectric.buildActivity(com.bellalia.qa.activity.IntegralRewardActivity.class,
                shadowOf(doc).getNextStartedActivity()).setup().get();
        ((EditText) reward.findViewById(R.id.integral_edit)).setText("4");
        reward.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> balance(TestBackend.USER_ID) == 6);
    }

    /** A pull on a comment's reward list whose request fails stops the spinner. */
    @Test
    public void rewardListPullThatFailsStopsSpinning() throws Exception {
        // A bare PageData holding only the id r1 is passed under REWARD_USER to open the reward
        // list.
        com.bellalia.qa.model.ReplyListResult.Data.PageData comment = new com.bellalia.qa.model.ReplyListResult.Data.PageData();
        comment.setId("r1");
        com.bellalia.qa.ui.RewardListActivity givers = Robolectric.buildActivity(com.bellalia.qa.ui.RewardListActivity.class,
                new Intent().putExtra("REWARD_USER", comment)).setup().get();
        // Settling lets the first load finish on the normal route before the route is made to
        // throw.
        TestBackend.settle();
        // Every later request for the reward list throws, so the pull's request fails.
        Backend.route("/material/reward/getMaterialRewardList", r -> {
            throw new IllegalStateException("down");
        });
        try {
            com.handmark.pulltorefresh.library.PullToRefreshListView pull = givers.findViewById(R.id.received_reply_listview);
            pull.setRefreshing();
            // The test passes only once the spinner stops after the failed request.
            TestBackend.waitFor(() -> !pull.isRefreshing());
        } finally {
            // The routes are registered again in finally so the throwing route does not reach
            // other tests, even when the wait fails.
            server.QaRoutes.register();
        }
    }
}
