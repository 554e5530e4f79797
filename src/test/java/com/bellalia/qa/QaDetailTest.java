/*
 * Robolectric tests of reading and answering in Q&A: question and bounty details, paying to see an
 * answer, answering questions asked to the user, best answers, collecting, comment threads, point
 * rewards, likes, screen choice and the search's "more" lists. QaFixture helpers create entries
 * and replies as other users through tokenOf, set point balances, tap dialog buttons by their text
 * and find list rows. Results are checked in the Backend store or in views, using
 * TestBackend.waitFor for asynchronous updates. Each test signs in first, and TestBackend.settle
 * and QaFixture.clearPoints run after it.
 */
package com.bellalia.qa;

import static com.bellalia.qa.QaFixture.balance;
import static com.bellalia.qa.QaFixture.callAs;
import static com.bellalia.qa.QaFixture.rows;
import static com.bellalia.qa.QaFixture.tapInDialogs;
import static com.bellalia.qa.QaFixture.tokenOf;
import static com.bellalia.qa.QaFixture.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.qa.activity.AnswerActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.IntegralRewardActivity;
import com.bellalia.qa.activity.MyTrendsActivity;
import com.bellalia.qa.activity.ReplyListActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.activity.RewardListActivity;
import com.bellalia.qa.activity.SendCommentActivity;
import com.bellalia.qa.activity.ToAnswerActivity;
import com.bellalia.qa.activity.ZanListActivity;
import com.bellalia.qa.fragments.InvitationFragment;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.utils.PreferencesManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Reading and answering: question and bounty details, paying to see, answers, threads, rewards. */
@RunWith(RobolectricTestRunner.class)
public class QaDetailTest {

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
     * Returns null once the entry is gone, which the delete test relies on.
     */
    private static JsonObject entry(String id) {
        return Backend.store().byId("qa_questions", id);
    }

    /** A question 1002 asked 1003, answered by 1003; its id. */
    private static String answeredQuestion(String text) {
        // Sets user 1002's balance to 0, then creates a type "2" entry addressed to 1003 at price
        // "0". 1003 answers it with the question text after an "答：" prefix.
        balance("1002", 0);
        String id = QaFixture.entry(tokenOf("1002"), "2", text, "toUserId", "1003", "price", "0");
        callAs(tokenOf("1003"), "/qora/reply/replyQuestion", "id", id, "text", "答：" + text);
        return id;
    }

    /** Opens the detail with the balance the home tab cached and taps the pay prompt. */
    private static AskDetailActivity tapPayPrompt(String id, int cachedBalance) {
        // Each caller passes the same number it set as the stored balance (25 and 25, or 5 and 5),
        // so the cached and stored values agree.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).put("balance", cachedBalance);
        AskDetailActivity ask = Robolectric.buildActivity(AskDetailActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        View prompt = ask.findViewById(R.id.voice_layout);
        // the paid answer stays hidden behind the prompt once the detail has loaded
        TestBackend.waitFor(() -> prompt.getVisibility() == View.VISIBLE
                && ask.findViewById(R.id.answer_content_txt).getVisibility() == View.GONE);
        prompt.performClick();
        return ask;
    }

    /** A colleague's answer to a paid question opens after paying seeAnswer points. */
    @Test
    public void paidAnswerShowsAfterPayingToSee() {
        String id = answeredQuestion("新品如何进入医院目录");
        balance(TestBackend.USER_ID, 25);
        // The user starts with 25 points, and after paying the stored balance is 15, so this
        // question's seeAnswer price is 10.
        AskDetailActivity ask = tapPayPrompt(id, 25);
        tapInDialogs("支付并查看");
        View answer = ask.findViewById(R.id.answer_content_txt);
        TestBackend.waitFor(() -> answer.getVisibility() == View.VISIBLE);
        assertEquals(15, balance(TestBackend.USER_ID));
    }

    /** Pay-to-see: with fewer points than seeAnswer the dialog only closes and nothing is paid. */
    @Test
    public void payToSeeIsRefusedWhenPointsAreShort() {
        String id = answeredQuestion("招标价格怎么查");
        balance(TestBackend.USER_ID, 5);
        AskDetailActivity ask = tapPayPrompt(id, 5);
        // With 5 points the dialog offers only a close button, and the test taps that.
        tapInDialogs("关闭");
        TestBackend.waitFor(() -> true);
        // The balance stays at 5, the answer stays hidden and no qa_seen record is made for the
        // question.
        assertEquals(5, balance(TestBackend.USER_ID));
        assertEquals(View.GONE, ask.findViewById(R.id.answer_content_txt).getVisibility());
        assertFalse(Backend.store().find("qa_seen", s -> s.get("dataId").getAsString().equals(id)).size() > 0);
    }

    /** After the pay prompt, rewarding the question still names the question. */
    @Test
    public void rewardAfterThePayPromptNamesTheQuestion() {
        String id = answeredQuestion("集采落地后怎么备货");
        balance(TestBackend.USER_ID, 5);
        AskDetailActivity ask = tapPayPrompt(id, 5);
        tapInDialogs("关闭");
        ask.findViewById(R.id.lay_sang).performClick();
        // The reward screen's intent must carry this question's id as topicId, even after the pay
        // dialog was shown and closed.
        assertEquals(id, shadowOf(ask).getNextStartedActivity().getStringExtra("topicId"));
    }

    /** A question asked to me opens for answering, and the answer is stored as its answer. */
    @Test
    public void questionAskedToMeIsAnswered() {
        balance("1002", 0);
        // The question is addressed to the signed-in user, so it appears in that user's list of
        // questions to answer.
        String id = QaFixture.entry(tokenOf("1002"), "2", "门诊量下降怎么办", "toUserId", TestBackend.USER_ID, "price", "0");
        MyTrendsActivity trends = Robolectric.buildActivity(MyTrendsActivity.class,
                new Intent().putExtra("type", "mustAnwser")).setup().get();
        // Finds the row with the question's text in the InvitationFragment's list and taps it,
        // which starts ToAnswerActivity.
        QaFixture.tap(rows(QaFixture.fragmentView(trends, InvitationFragment.class, null, null), R.id.listview), "门诊量下降怎么办");
        Intent toAnswer = shadowOf(trends).getNextStartedActivity();
        ToAnswerActivity detail = Robolectric.buildActivity(ToAnswerActivity.class, toAnswer).setup().get();
        View answerButton = detail.findViewById(R.id.btn_answer);
        // The answer button becomes visible only after the detail has loaded.
        TestBackend.waitFor(() -> answerButton.getVisibility() == View.VISIBLE);
        answerButton.performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), write.getComponent().getClassName());

        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, write).setup().get();
        ((EditText) answer.findViewById(R.id.edit_content)).setText("多做科室会");
        answer.findViewById(R.id.btn_right).performClick();
        // Waits until the entry has an answer field, then checks its text and the entry's status.
        TestBackend.waitFor(() -> entry(id).has("answer"));
        assertEquals("多做科室会", entry(id).getAsJsonObject("answer").get("text").getAsString());
        assertEquals("4", entry(id).get("status").getAsString());
    }

    /** The bounty's owner picks a colleague's answer as the best one. */
    @Test
    public void bountyOwnerPicksTheBestAnswer() {
        // 10 points cover the bounty's price of 5, so the type "3" entry can be created.
        balance(TestBackend.USER_ID, 10);
        String id = QaFixture.entry(QaFixture.tokenOfMe(), "3", "悬赏：竞品的价格政策", "price", "5");
        callAs(tokenOf("1002"), "/qora/reply/replyQuestion", "id", id, "text", "竞品降价一成");
        RewardDetailActivity bounty = Robolectric.buildActivity(RewardDetailActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        // Advances the main looper by one second before checking the loaded content.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.widget.TextView text = bounty.findViewById(R.id.content_txt);
        TestBackend.waitFor(() -> text.getText().toString().contains("竞品的价格政策"));
        ListView comments = rows(bounty.getWindow().getDecorView(), R.id.comment_list);
        int row = waitRow(comments, "竞品降价一成");
        // getView with a null convertView builds a fresh row for that position, and the test taps
        // the menu icon on it instead of on an on-screen child.
        comments.getAdapter().getView(row, null, comments).findViewById(R.id.iv_qu_alert).performClick();
        tapInDialogs("设为最佳答案");
        // The best-answer choice asks for a second confirmation before bestReplyId is stored.
        tapInDialogs(bounty.getString(R.string.common_confirm));
        TestBackend.waitFor(() -> entry(id).has("bestReplyId"));
    }

    /** Opening the best answer's menu, then collecting another answer, leaves the best answer's menu offering 收藏. */
    @Test
    public void collectingAnAnswerLeavesTheBestAnswerToCollect() {
        balance(TestBackend.USER_ID, 10);
        String id = QaFixture.entry(QaFixture.tokenOfMe(), "3", "悬赏：科室会的场地", "price", "5");
        callAs(tokenOf("1002"), "/qora/reply/replyQuestion", "id", id, "text", "酒店会议室");
        callAs(tokenOf("1003"), "/qora/reply/replyQuestion", "id", id, "text", "医院示教室");
        String best = replyId("酒店会议室"), other = replyId("医院示教室");
        // The first reply is made the best answer through the API before the screen opens, so the
        // screen shows it in the separate best-answer slot.
        QaFixture.call("/qora/reply/best", "replyId", best);
        RewardDetailActivity bounty = Robolectric.buildActivity(RewardDetailActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.widget.TextView text = bounty.findViewById(R.id.content_txt);
        TestBackend.waitFor(() -> text.getText().toString().contains("科室会的场地"));
        bounty.findViewById(R.id.iv_qu_alert_bestanswer).performClick();
        // Opening the best answer's menu and cancelling it comes first, so the later check covers
        // a menu opened before another answer was collected.
        tapInDialogs("取消");
        ListView comments = rows(bounty.getWindow().getDecorView(), R.id.comment_list);
        int row = waitRow(comments, "医院示教室");
        comments.getAdapter().getView(row, null, comments).findViewById(R.id.iv_qu_alert).performClick();
        tapInDialogs("收藏");
        TestBackend.waitFor(() -> collected(other));
        bounty.findViewById(R.id.iv_qu_alert_bestanswer).performClick();
        // The best answer's menu must still offer collecting after the other reply was collected.
        tapInDialogs("收藏");
        TestBackend.waitFor(() -> collected(best));
    }

    private static String replyId(String text) {
        // Takes the first reply with this exact text and throws IndexOutOfBoundsException when
        // there is none.
        return Backend.store().find("qa_replies", r -> text.equals(r.getAsJsonObject("content").get("text").getAsString()))
                .get(0).get("id").getAsString();
    }

    private static boolean collected(String dataId) {
        return !Backend.store().find("qa_collects", c -> c.get("dataId").getAsString().equals(dataId)).isEmpty();
    }

    /** A comment's thread shows its replies, takes a like and a reply to the comment. */
    @Test
    public void commentThreadShowsRepliesAndTakesALike() {
        String id = QaFixture.post("科室会的茶歇怎么安排");
        callAs(tokenOf("1002"), "/qora/reply/replyQuestion", "id", id, "text", "简单点就好");
        // byField returns the reply stored for this question, the comment by 1002 that the thread
        // below opens.
        JsonObject comment = Backend.store().byField("qa_replies", "questionId", id);
        // 1003 replies to that comment, giving the thread one reply before the screen opens.
        callAs(tokenOf("1003"), "/qora/reply/replyCommentary", "id", comment.get("id").getAsString(), "text", "水果就够了");
        CreaterModel author = new CreaterModel();
        author.setUserId("1002");
        ReplyListActivity thread = Robolectric.buildActivity(ReplyListActivity.class, new Intent().putExtra("from", "MyCollectActivity")
                .putExtra("creator", author).putExtra("replyId", comment.get("id").getAsString())).setup().get();
        waitRow((ListView) thread.findViewById(R.id.reply_list), "水果就够了");
        thread.findViewById(R.id.lay_zan).performClick();
        // Reads the likes field on the stored comment instance, so the like must update that same
        // object.
        TestBackend.waitFor(() -> comment.get("likes").getAsInt() == 1);

        thread.findViewById(R.id.item_comment_txt).performClick();
        SendCommentActivity answer = Robolectric.buildActivity(SendCommentActivity.class, shadowOf(thread).getNextStartedActivity()).setup().get();
        ((EditText) answer.findViewById(R.id.edit_content)).setText("再加点坚果");
        answer.findViewById(R.id.btn_right).performClick();
        // The thread then holds two replies: the one from 1003 and the one just sent.
        TestBackend.waitFor(() -> comment.getAsJsonArray("replyTwoVos").size() == 2);
    }

    /** Rewarding an author pays the typed points, then the reward list shows the giver and the post sums it up. */
    @Test
    public void rewardPaysPointsAndIsListed() {
        String id = QaFixture.entry(tokenOf("1002"), "1", "拜访话术分享");
        CreaterModel author = new CreaterModel();
        author.setUserId("1002");
        author.setUsername("李华");
        // The cached "plays" preference is set to a comma-separated list of preset amounts.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).put("plays", "1,5,10,20");
        // 3 points are fewer than the typed 5, so the first confirm is refused and the balance
        // stays at 3.
        balance(TestBackend.USER_ID, 3);
        Intent in = new Intent().putExtra("userModel", author).putExtra("type", "1").putExtra("topicId", id).putExtra("from", "all");
        IntegralRewardActivity refused = Robolectric.buildActivity(IntegralRewardActivity.class, in).setup().get();
        ((EditText) refused.findViewById(R.id.integral_edit)).setText("5");
        refused.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, balance(TestBackend.USER_ID));

        // With 8 points, paying 5 leaves 3, which the wait below checks along with the success
        // toast.
        balance(TestBackend.USER_ID, 8);
        IntegralRewardActivity reward = Robolectric.buildActivity(IntegralRewardActivity.class, in).setup().get();
        ((EditText) reward.findViewById(R.id.integral_edit)).setText("5");
        reward.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> balance(TestBackend.USER_ID) == 3 && "打赏成功".equals(ShadowToast.getTextOfLatestToast()));

        RewardListActivity givers = Robolectric.buildActivity(RewardListActivity.class,
                new Intent().putExtra("type", "1").putExtra("id", id)).setup().get();
        // The reward list must show the giving user's row.
        waitRow(rows(givers.getWindow().getDecorView(), R.id.refreshlistview), "张明");
        com.bellalia.qa.activity.ArticleActivity article = Robolectric.buildActivity(com.bellalia.qa.activity.ArticleActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        android.widget.TextView summary = article.findViewById(R.id.article_image_reward_count);
        // The post's summary line must start with one giver and 5 points.
        TestBackend.waitFor(() -> summary.getText().toString().startsWith("1人已打赏5积分"));
    }

    /** Who liked a post. */
    @Test
    public void likeListShowsWhoLiked() {
        String id = QaFixture.post("医院周边的停车攻略");
        // Another user likes the post directly through the API, and that user's row must appear in
        // the like list.
        callAs(tokenOf("1003"), "/qora/like/like", "id", id, "type", "1");
        ZanListActivity likes = Robolectric.buildActivity(ZanListActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitRow(rows(likes.getWindow().getDecorView(), R.id.refreshlistview), "王芳");
    }

    /** The screen type picks the detail screen and the id travels as topicId (it was parsed from the id). */
    @Test
    public void detailChoiceUsesTheTypeAndPassesTheId() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Type "3" must open RewardDetailActivity, and the id string must arrive unchanged as the
        // topicId extra.
        com.bellalia.qa.utils.ActivityChoiceUtils.startActivityForResult(host, "3", "5f2b0c9e");
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5f2b0c9e", open.getStringExtra("topicId"));
    }

    /** The search's "more": every matching post and colleague beyond the first three. */
    @Test
    public void searchMoreListsAllMatches() {
        // Four matching posts are made, one more than the three that the main search shows.
        for (int i = 1; i <= 4; i++) QaFixture.post("更多搜索：区域会议纪要" + i);
        com.bellalia.qa.activity.SearchMoreQuestionActivity more = Robolectric.buildActivity(com.bellalia.qa.activity.SearchMoreQuestionActivity.class,
                new Intent().putExtra("searchStr", "区域会议纪要")).setup().get();
        waitRow(rows(more.getWindow().getDecorView(), R.id.listview), "区域会议纪要4");
        // Both the fourth post and the first post must appear.
        waitRow(rows(more.getWindow().getDecorView(), R.id.listview), "区域会议纪要1");
        com.bellalia.qa.activity.SearchMorePeopleActivity people = Robolectric.buildActivity(com.bellalia.qa.activity.SearchMorePeopleActivity.class,
                new Intent().putExtra("searchStr", "王")).setup().get();
        waitRow(rows(people.getWindow().getDecorView(), R.id.listview), "王芳");
    }

    /** The search's "more" rows are reused: the row of a question I may not see keeps no answer from before. */
    @Test
    public void reusedSearchRowOfAnUnseenQuestionShowsNoAnswer() {
        // Only seen has an answer and canSee set. unseen is left with its default answer and
        // canSee values.
        com.bellalia.qa.model.QAQuestionModel seen = new com.bellalia.qa.model.QAQuestionModel(), unseen = new com.bellalia.qa.model.QAQuestionModel();
        seen.setText("会议纪要");
        seen.setAnswer("答：已付费的答案");
        seen.setCanSee(true);
        unseen.setText("会议纪要2");
        com.bellalia.qa.adapter.SearchQuestionAdapter adapter = new com.bellalia.qa.adapter.SearchQuestionAdapter(RuntimeEnvironment.getApplication(), "纪要");
        adapter.setDataSet(new java.util.ArrayList<>(java.util.Arrays.asList(seen, unseen)));
        // The view built for position 0 is passed as convertView for position 1, so the unseen row
        // reuses the seen row's views.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.answer_txt)).getText().toString());
    }

    /** A post's action sheet: my own post is collected, then deleted after confirming. */
    @Test
    public void ownPostIsCollectedThenDeletedFromItsMenu() {
        String id = QaFixture.post("菜单：样品申领流程");
        com.bellalia.qa.activity.ArticleActivity article = Robolectric.buildActivity(com.bellalia.qa.activity.ArticleActivity.class,
                new Intent().putExtra("topicId", id)).setup().get();
        android.widget.TextView content = article.findViewById(R.id.content_txt);
        TestBackend.waitFor(() -> content.getText().toString().contains("样品申领流程"));
        // img_right opens the post's action sheet. Its second opening offers delete, which goes
        // through a confirmation dialog.
        article.findViewById(R.id.img_right).performClick();
        tapInDialogs("收藏");
        TestBackend.waitFor(() -> !Backend.store().find("qa_collects", c -> c.get("dataId").getAsString().equals(id)).isEmpty());
        article.findViewById(R.id.img_right).performClick();
        tapInDialogs("删除");
        tapInDialogs(article.getString(R.string.common_confirm));
        TestBackend.waitFor(() -> entry(id) == null);
    }
}
