/*
 * Robolectric tests drive the post and question detail screens against the rows that
 * `Backend.store()` holds. Each test seeds rows with `seedPost` and `seedReply`, then opens a
 * screen directly or through `next`. It clicks views, uses `TestBackend.waitFor` until the screen
 * or the stored rows reflect the action, and asserts on both. Rows that an open screen may be
 * reading are edited inside `TestBackend.locked`. Points come from `setBalance`. Because
 * `MutualFixture.signIn` clears `mutual_balance`, every test starts from an unset balance.
 */
package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.widget.FloatingBottomView;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.CircleColumManageActivity;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.mutuallibrary.activity.IntegralRewardActivity;
import com.bellalia.mutuallibrary.activity.LikeListActivity;
import com.bellalia.mutuallibrary.activity.MoveColumnActivity;
import com.bellalia.mutuallibrary.activity.ReplyListActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.activity.RewardListActivity;
import com.bellalia.mutuallibrary.activity.SendCommentActivity;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** A post's detail screen with points: pay to see a paid post, tip it, the lists of tippers and likers. */
@RunWith(RobolectricTestRunner.class)
public class MutualDetailTest extends MutualFixture {

    @Before
    public void loadPoints() {
        // Fetches the point configuration into `MutualUtils` before any screen opens.
        MutualUtils.getInstance().getConfigPoint();
    }

    /** A post of doctor 5001 as the stand-in stores a published one; amount > 0 makes it paid. */
    private static String seedPost(String summary, String body, int amount) {
        // Builds the nested content and user objects, attaches them to the question, and inserts
        // it. The id is read from the object that `insert` returns. The amount is stored as a
        // string, so 10 becomes "10".
        JsonObject content = new JsonObject(), user = new JsonObject(), q = new JsonObject();
        content.addProperty("summary", summary);
        content.addProperty("mainBody", body);
        content.add("pics", new JsonArray());
        user.addProperty("userId", "5001");
        user.addProperty("name", "陈医生");
        q.addProperty("type", "1");
        q.addProperty("status", "1");
        q.addProperty("amount", String.valueOf(amount));
        q.add("content", content);
        q.add("user", user);
        q.addProperty("createTime", System.currentTimeMillis());
        return Backend.store().insert("mutual_questions", q).get("id").getAsString();
    }

    /**
     * The screen reads the post from the "topicId" extra. Waiting for a non-empty summary ensures
     * the detail request has answered before a caller inspects any other view.
     */
    private static ArticleActivity open(String id) {
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        TextView summary = article.findViewById(R.id.summary_txt);
        TestBackend.waitFor(() -> summary.getText().length() > 0);
        return article;
    }

    /**
     * Checks the more-actions sheet against the activity's own title list, so the test follows
     * whatever actions the screen offers.
     */
    @Test
    public void moreSheetShowsEachActionsLabelAndIcon() {
        ArticleActivity article = open(seedPost("抗凝药物的联合使用", "", 0));
        article.findViewById(R.id.img_right).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_platform);
        java.util.List<String> titles = article.getTopMoreActionClickItems();
        // The grid must have exactly one cell per title, in the same order.
        assertEquals(titles.size(), grid.getAdapter().getCount());
        for (int i = 0; i < titles.size(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(titles.get(i), cell.getText().toString());
            // `getCompoundDrawables` returns left, top, right and bottom, so index 1 is the icon
            // drawn above the label.
            assertNotNull(cell.getCompoundDrawables()[1]);
        }
    }

    @Test
    public void paidPostShowsItsPreviewOnlyUntilPaidFromTheBalance() {
        // The amount of 10 makes the post paid. The body is seeded so that the test can later
        // check it arrives only after payment.
        String id = seedPost("房颤消融术后管理（导读）", "术后三个月内持续抗凝", 10);
        ArticleActivity poor = open(id);
        // With no balance the body view is hidden and empty, and only the pay prompt shows.
        assertEquals(View.GONE, poor.findViewById(R.id.content_txt).getVisibility());
        assertEquals("", ((TextView) poor.findViewById(R.id.content_txt)).getText().toString()); // the body is not sent
        assertFalse(visibleIn(poor.findViewById(R.id.question_delete_txt), poor.findViewById(R.id.content_root)));
        assertTrue(visibleIn(poor.findViewById(R.id.pay_txt), poor.findViewById(R.id.content_root)));
        // Tapping pay with the unset balance opens the refusal dialog rather than a confirmation.
        poor.findViewById(R.id.pay_ray).performClick();
        TextView refused = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common);
        TestBackend.waitFor(() -> refused.getVisibility() == View.VISIBLE); // the dialog's balance (0) is in before the balance changes
        assertEquals("关闭", refused.getText().toString());
        assertEquals("积分不足，当前仅有0积分",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message1)).getText().toString());
        // Closing the refusal must dismiss the dialog and make no charge.
        refused.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Keeps the balance row so its stored value can be read after payment.
        JsonObject balance = setBalance(12);
        // `getBanlance` refreshes the locally cached balance. The wait lasts until
        // `PreferencesManager` holds the new 12, so the next screen sees it.
        MutualUtils.getInstance().getBanlance();
        TestBackend.waitFor(() -> PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).get("balance", 0) == 12);
        // A fresh screen is opened, so that the pay dialog reads the cached balance of 12 instead
        // of 0.
        ArticleActivity reader = open(id);
        reader.findViewById(R.id.pay_ray).performClick();
        // The first button of the pay dialog confirms the payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1_common).performClick();
        TestBackend.waitFor(() -> reader.findViewById(R.id.pay_ray).getVisibility() == View.GONE);
        assertFalse(visibleIn(reader.findViewById(R.id.pay_txt), reader.findViewById(R.id.content_root)));
        // 12 points minus the post's amount of 10 leaves 2 in the stored row.
        assertEquals(2, balance.get("balance").getAsInt());
        ArticleActivity paid = reader; // the body comes once paid for
        TextView body = paid.findViewById(R.id.content_txt);
        // The body only arrives in a later response, so the test waits for text before checking
        // its layout.
        TestBackend.waitFor(() -> body.getText().length() > 0);
        // `onScreen` idles the main looper and needs a real global rect. This proves the body and
        // the bottom bar are laid out visibly, not merely set to VISIBLE.
        assertTrue(onScreen(body));
        assertTrue(onScreen(paid.findViewById(R.id.floatingBottomView)));
        assertEquals("术后三个月内持续抗凝", body.getText().toString());
    }

    @Test
    public void tipIsRefusedWithoutPointsThenPaidAndListsTheTipper() {
        String id = seedPost("高血压患者的晨峰现象", "", 0);
        ArticleActivity article = open(id);
        ((FloatingBottomView) article.findViewById(R.id.floatingBottomView)).ivReward.performClick();
        // The reward icon must start `IntegralRewardActivity`, which `next` asserts and then
        // builds.
        IntegralRewardActivity tip = next(article, IntegralRewardActivity.class);
        GridView packages = tip.findViewById(R.id.integral_gridview);
        // The packages load asynchronously, and the test expects exactly four of them.
        TestBackend.waitFor(() -> packages.getAdapter() != null && packages.getAdapter().getCount() == 4);
        // Selects the package at position 1, which the later numbers show costs 5.
        packages.performItemClick(null, 1, 1);
        tip.findViewById(R.id.btn_confirm).performClick();
        // With no balance row the confirm is refused with a toast, and nothing is charged.
        TestBackend.waitFor(() -> "学币不足".equals(ShadowToast.getTextOfLatestToast()));

        // 20 points are enough for the 5-point package.
        JsonObject balance = setBalance(20);
        tip.findViewById(R.id.btn_confirm).performClick();
        // Confirming again charges the selected package: 20 − 5 = 15.
        TestBackend.waitFor(() -> balance.get("balance").getAsInt() == 15);
        tip.findViewById(R.id.reward_rank_lay).performClick();
        RewardListActivity tippers = next(tip, RewardListActivity.class);
        ListView list = ((PullToRefreshListView) tippers.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Exactly one data row beyond the list's header and footer views means the signed-in user
        // is the only tipper.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The tipper row shows the package amount that was just paid.
        assertEquals("5学币", ((TextView) row.findViewById(R.id.txt_integral)).getText().toString());
    }

    @Test
    public void followedAuthorShowsAsFollowedWhenThePostOpensAgain() {
        String id = seedPost("心衰患者的运动处方", "", 0);
        // Follows the post's author, doctor 5001, from the first opened screen.
        open(id).findViewById(R.id.tv_not_followed).performClick();
        // Waits for a follow row whose `dataId` is the author's userId, so the second screen loads
        // after the follow is stored.
        TestBackend.waitFor(() -> !Backend.store().find("mutual_follows", f -> f.get("dataId").getAsString().equals("5001")).isEmpty());
        // A newly opened screen must show the followed state from the stored follow, not from the
        // first screen's state.
        assertEquals(View.VISIBLE, open(id).findViewById(R.id.tv_followed).getVisibility());
    }

    @Test
    public void likedPostListsMeAmongItsLikers() {
        String id = seedPost("门诊常见的低钾血症", "", 0);
        ArticleActivity article = open(id);
        ((FloatingBottomView) article.findViewById(R.id.floatingBottomView)).ivLikes.performClick();
        TestBackend.waitFor(() -> !Backend.store().find("mutual_likes", l -> l.get("dataId").getAsString().equals(id)).isEmpty());
        // The `like` view opens the likers list.
        article.findViewById(R.id.like).performClick();
        LikeListActivity likers = next(article, LikeListActivity.class);
        ListView list = ((PullToRefreshListView) likers.findViewById(R.id.refreshlistview)).getRefreshableView();
        // One data row means the signed-in user is listed as the only liker.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
    }

    /** A reply of doctor 5002 as the stand-in stores a comment or an answer. */
    private static JsonObject seedReply(String questionId, String text) {
        // The same user object is attached as both `creator` and `user`, so changing its userId
        // through either key changes both. The returned object is the one that later tests edit,
        // under `TestBackend.locked`, and wait on.
        JsonObject content = new JsonObject(), user = new JsonObject(), x = new JsonObject();
        content.addProperty("mainBody", text);
        content.add("pics", new JsonArray());
        user.addProperty("userId", "5002");
        user.addProperty("name", "林医生");
        x.addProperty("questionId", questionId);
        x.add("creator", user);
        x.add("user", user);
        x.add("content", content);
        x.add("replyTwoVos", new JsonArray());
        x.addProperty("createTime", System.currentTimeMillis());
        return Backend.store().insert("mutual_replies", x);
    }

    @Test
    public void replyToACommentShowsInItsThread() {
        String id = seedPost("高尿酸血症要不要降尿酸", "", 0);
        // One comment is seeded so the post's comment list has a single item to open.
        seedReply(id, "无症状者看分层");
        ArticleActivity article = open(id);
        ListView comments = article.findViewById(R.id.comment_list);
        TestBackend.waitFor(() -> comments.getAdapter().getCount() == 1);
        // `loadMoreList` with the comment's data is the path that opens that comment's thread.
        article.loadMoreList((CommentListData) comments.getAdapter().getItem(0));
        ReplyListActivity thread = next(article, ReplyListActivity.class);
        // The thread has loaded once its header shows the comment's text.
        TestBackend.waitFor(() -> ((TextView) thread.findViewById(R.id.content_txt)).getText().toString().equals("无症状者看分层"));
        thread.findViewById(R.id.item_comment_txt).performClick();
        // The started intent is peeked here, because `next` consumes it with
        // `getNextStartedActivity`. `receiveResult` later needs this same intent to route the
        // reply back.
        Intent replyIntent = shadowOf(thread).peekNextStartedActivity();
        SendCommentActivity reply = next(thread, SendCommentActivity.class);
        ((EditText) reply.findViewById(R.id.edit_content)).setText("合并痛风石的要降");
        reply.findViewById(R.id.btn_right).performClick();
        // The reply screen finishes with `RESULT_OK` once the server accepts the reply.
        TestBackend.waitFor(() -> shadowOf(reply).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not deliver results between screens by itself, so the reply screen's
        // result intent is handed to the thread by hand.
        shadowOf(thread).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        ListView replies = thread.findViewById(R.id.reply_list);
        // Handling the result must reload the thread's replies and show the new one.
        TestBackend.waitFor(() -> replies.getAdapter().getCount() == 1);
    }

    @Test
    public void postAuthorPinsHisOwnCommentFromItsThread() {
        JsonObject post = Backend.store().byId("mutual_questions", seedPost("糖尿病足的换药", "", 0));
        JsonObject comment = seedReply(post.get("id").getAsString(), "每日一换");
        // Both rows are edited under the lock because no screen may read them mid-change. The post
        // and the comment are made the signed-in user's own so that the pin action is offered.
        TestBackend.locked(() -> {
            post.getAsJsonObject("user").addProperty("userId", TestBackend.USER_ID);
            comment.getAsJsonObject("user").addProperty("userId", TestBackend.USER_ID);
        });
        ArticleActivity article = open(post.get("id").getAsString());
        ListView comments = article.findViewById(R.id.comment_list);
        TestBackend.waitFor(() -> comments.getAdapter().getCount() == 1);
        article.loadMoreList((CommentListData) comments.getAdapter().getItem(0));
        ReplyListActivity thread = next(article, ReplyListActivity.class);
        TestBackend.waitFor(() -> ((TextView) thread.findViewById(R.id.content_txt)).getText().toString().equals("每日一换"));
        // `img_operate` opens the thread's action sheet as a `DialogFragment`.
        thread.findViewById(R.id.img_operate).performClick();
        // Fragment transactions commit asynchronously, so the main looper is idled before the
        // sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) thread.getSupportFragmentManager().findFragmentByTag("ActionSheet");
        assertTrue(clickText(sheet.getDialog().getWindow().getDecorView(), "置顶"));
        // The second button of the confirmation dialog confirms the pin.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common).performClick();
        // `stickTop` is read under the lock because the server writes it while answering the pin
        // request.
        TestBackend.waitFor(() -> TestBackend.locked(() -> comment.has("stickTop") && comment.get("stickTop").getAsBoolean()));
    }

    @Test
    public void questionAnswerIsPaidForBeforeItShows() {
        // Seeded with an amount of 10, so the answer is paid.
        JsonObject asked = Backend.store().byId("mutual_questions", seedPost("慢阻肺急性加重用激素吗", "", 10));
        TestBackend.locked(() -> {
            // The `type` and `status` values are those the ask-detail and feed screens read for
            // this question with its answer.
            asked.addProperty("type", "2");
            asked.addProperty("status", "4");
            // The answer is a reply by doctor 5002 stored on the question itself, and the
            // question's `toUser` points at its creator.
            asked.add("reply", seedReply(asked.get("id").getAsString(), "短程口服泼尼松五天"));
            // A voice supplement of 7 seconds is added to the answer, so the feed row lays out the
            // clip and its count.
            asked.getAsJsonObject("reply").getAsJsonObject("content").add("supplements", new JsonParser().parse("[{\"type\": 2, \"url\": \"voice.amr\", \"longTime\": 7}]"));
            asked.add("toUser", asked.getAsJsonObject("reply").get("creator"));
            // A second reply by 5001 is the only plain comment, and the comment list is expected
            // to show it.
            seedReply(asked.get("id").getAsString(), "同问").getAsJsonObject("creator").addProperty("userId", "5001");
        });
        // 10 points exactly cover the amount of 10, so paying leaves 0.
        setBalance(10);
        MutualUtils.getInstance().getBanlance();
        TestBackend.waitFor(() -> PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).get("balance", 0) == 10);
        // The feed is built before paying, so the test can check that its row updates once the
        // answer is paid.
        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get(); // paid with the feed open
        // the columns' reply replaces the first feed (its adapter then hears no more events): the feed is the one after it
        TestBackend.waitFor(() -> ((ViewGroup) home.findViewById(R.id.column_tabs)).getChildCount() == 4);
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.refreshlistview)).getRefreshableView();
        // The wait lasts until the first data row is this question, so `row` below is its row.
        TestBackend.waitFor(() -> feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount()
                && ((QuestionData) feed.getAdapter().getItem(feed.getHeaderViewsCount())).getId().equals(asked.get("id").getAsString()));
        // The row is rendered without a convertView. The same view is rebound after payment.
        View row = feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed);
        // Before payment the feed row hides the answer.
        assertFalse(visibleIn(row.findViewById(R.id.answer_content_txt), row));
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class,
                new Intent().putExtra("topicId", asked.get("id").getAsString())).setup().get();
        TextView answer = detail.findViewById(R.id.best_content_txt);
        // The best answer's author name marks that the detail has loaded. The answer text is still
        // empty until payment.
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.best_txt_name)).getText().toString().contains("林医生"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.answer_pay_ray).getVisibility());
        assertEquals("", answer.getText().toString()); // the answer is not sent before it is paid for
        assertFalse(visibleIn(detail.findViewById(R.id.question_delete_txt), detail.findViewById(R.id.content_root)));
        ListView replies = detail.findViewById(R.id.comment_list);
        // Only the "同问" reply appears in the comment list. The answer itself is not one of its
        // items.
        TestBackend.waitFor(() -> replies.getAdapter().getCount() == 1);
        assertEquals("同问", ((CommentListData) replies.getAdapter().getItem(0)).getContent().getMainBody());
        detail.findViewById(R.id.answer_pay_txt).performClick();
        // The first button of the pay dialog confirms the payment of 10 points.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn1_common).performClick();
        TestBackend.waitFor(() -> answer.getVisibility() == View.VISIBLE && answer.getText().toString().equals("短程口服泼尼松五天"));
        // The stored balance goes from 10 to 0.
        assertEquals(0, Backend.store().byField("mutual_balance", "userId", TestBackend.USER_ID).get("balance").getAsInt());
        // Passing `row` as the convertView rebinds the existing row from the adapter's current
        // data, without a new feed request.
        TextView rowAnswer = feed.getAdapter().getView(feed.getHeaderViewsCount(), row, feed).findViewById(R.id.answer_content_txt);
        assertTrue(visibleIn(rowAnswer, row)); // the feed shows the paid answer without reloading
        assertEquals("短程口服泼尼松五天", rowAnswer.getText().toString().trim());
        // The row is measured at the feed's width with unbounded height, then laid out, so its
        // children get real positions to compare.
        row.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View clip = row.findViewById(R.id.answer_voice), count = row.findViewById(R.id.voice_number);
        // Each rect starts at its own view's origin. `offsetDescendantRectToMyCoords` then moves
        // both into row coordinates, so their tops and bottoms can be compared.
        Rect clipAt = new Rect(0, 0, clip.getWidth(), clip.getHeight()), countAt = new Rect(0, 0, count.getWidth(), count.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(clip, clipAt);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(count, countAt);
        assertTrue(visibleIn(count, row) && countAt.top >= clipAt.bottom); // 1条语音 under the clip's 00:07, not drawn over it

        JsonObject mine = Backend.store().byId("mutual_questions", seedPost("哮喘患者能用β受体阻滞剂吗", "", 10)); // the answerer's own answer
        TestBackend.locked(() -> {
            mine.addProperty("type", "2");
            mine.addProperty("status", "4");
            mine.add("reply", seedReply(mine.get("id").getAsString(), "选择性的慎用"));
            // Making the signed-in user the answer's creator must hide the pay bar, since the
            // answerer sees their own answer.
            mine.getAsJsonObject("reply").getAsJsonObject("creator").addProperty("userId", TestBackend.USER_ID);
        });
        AskDetailActivity own = Robolectric.buildActivity(AskDetailActivity.class, new Intent().putExtra("topicId", mine.get("id").getAsString())).setup().get();
        // The answerer gets the answer text with no payment step.
        TestBackend.waitFor(() -> ((TextView) own.findViewById(R.id.best_content_txt)).getText().toString().equals("选择性的慎用"));
        assertEquals(View.GONE, own.findViewById(R.id.answer_pay_ray).getVisibility());
    }

    @Test
    public void answererSeesWhoTippedHisAnswer() {
        JsonObject asked = Backend.store().byId("mutual_questions", seedPost("房颤患者拔牙要停抗凝吗", "", 0));
        TestBackend.locked(() -> {
            asked.addProperty("type", "2");
            asked.addProperty("status", "4");
            // The answer's `creator` is made the signed-in user's, so this user is the answerer
            // who sees the tips.
            JsonObject answer = seedReply(asked.get("id").getAsString(), "多数不必停药");
            answer.getAsJsonObject("creator").addProperty("userId", TestBackend.USER_ID);
            // The answer carries a tip count of 1 and one reward user. The matching tip row for
            // 5001 is stored under the answer's id.
            answer.addProperty("rewardCount", 1);
            answer.add("rewardUsers", new JsonParser().parse("[{\"userId\": \"5001\", \"name\": \"陈医生\"}]"));
            JsonObject tip = new JsonObject();
            tip.addProperty("userId", "5001");
            tip.addProperty("dataId", answer.get("id").getAsString());
            tip.addProperty("count", 5);
            tip.addProperty("createTime", System.currentTimeMillis());
            Backend.store().insert("mutual_rewards", tip);
            asked.add("reply", answer);
        });
        AskDetailActivity detail = Robolectric.buildActivity(AskDetailActivity.class,
                new Intent().putExtra("topicId", asked.get("id").getAsString())).setup().get();
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.best_content_txt)).getText().toString().equals("多数不必停药"));
        // `best_lay_sang` opens the tippers list for the best answer.
        detail.findViewById(R.id.best_lay_sang).performClick();
        RewardListActivity tippers = next(detail, RewardListActivity.class);
        ListView list = ((PullToRefreshListView) tippers.findViewById(R.id.refreshlistview)).getRefreshableView();
        // One data row means the single seeded tipper is listed.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
    }

    /**
     * Depth-first search of the view tree: it clicks the first `TextView` whose text equals `text`
     * and returns that click's result. The loop condition stops at any view that is not a
     * `ViewGroup`, so leaves end the search there. It returns false if no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void askerChoosesTheBestAnswerOfHisRewardQuestion() {
        JsonObject reward = Backend.store().byId("mutual_questions", seedPost("悬赏：幽门螺杆菌根除方案", "", 10));
        // The `type` and `status` values are the ones the reward-question screen reads for a
        // question that is still open. The signed-in user is made the asker.
        reward.addProperty("type", "3");
        reward.addProperty("status", "3");
        reward.getAsJsonObject("user").addProperty("userId", TestBackend.USER_ID);
        // A single answer by 5002 is the one that will be chosen.
        JsonObject answer = seedReply(reward.get("id").getAsString(), "铋剂四联十四天");
        RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class,
                new Intent().putExtra("topicId", reward.get("id").getAsString())).setup().get();
        ListView answers = detail.findViewById(R.id.all_list);
        // the menu needs the question's detail (the asker, the circle) as well as its answers
        TestBackend.waitFor(() -> answers.getAdapter().getCount() == 1 && (Boolean) ReflectionHelpers.getField(detail, "isCircleJoined"));
        assertFalse(visibleIn(detail.findViewById(R.id.question_delete_txt), detail.findViewById(R.id.content_root)));
        // `commentLayClick` with the answer opens the asker's menu for that answer.
        detail.commentLayClick((CommentListData) answers.getAdapter().getItem(0));
        // The sheet's commit runs on the main looper, so the looper is idled before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("VaribleActionSheet");
        assertTrue(clickText(sheet.getDialog().getWindow().getDecorView(), "设置为最佳答案"));
        // The second button of the dialog confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common).performClick();
        // Choosing an answer sets the question's status to "4" and marks the answer `best`.
        TestBackend.waitFor(() -> reward.get("status").getAsString().equals("4"));
        assertTrue(answer.get("best").getAsBoolean());
    }

    @Test
    public void circlePostMovesToAnotherColumnOfItsCircle() {
        // Circle 41 is read from the store, and its two columns are set here before the screen
        // loads.
        JsonObject circle = Backend.store().byId("mutual_circles", "41");
        JsonArray columns = new JsonArray();
        for (String[] c : new String[][]{{"411", "指南解读"}, {"412", "病例分享"}}) {
            JsonObject column = new JsonObject();
            column.addProperty("id", c[0]);
            column.addProperty("name", c[1]);
            columns.add(column);
        }
        circle.add("columns", columns);
        JsonObject post = Backend.store().byId("mutual_questions", seedPost("一例难治性高血压", "", 0));
        // The post starts in column 411, which is also the column passed in the intent.
        post.add("column", columns.get(0));
        MoveColumnActivity move = Robolectric.buildActivity(MoveColumnActivity.class, new Intent().putExtra("platformId", "41")
                .putExtra("topicId", post.get("id").getAsString()).putExtra("columnId", "411").putExtra("columnName", "指南解读")).setup().get();
        GridView others = move.findViewById(R.id.otherGridView);
        // The current column 411 is left out, so only 412 is offered.
        TestBackend.waitFor(() -> others.getAdapter().getCount() == 1);
        // The item position and id 0 select that single remaining column.
        others.performItemClick(null, 0, 0);
        move.findViewById(R.id.confirm_btn).performClick();
        // Confirming finishes the screen with `RESULT_OK` once the move is stored.
        TestBackend.waitFor(() -> shadowOf(move).getResultCode() == Activity.RESULT_OK);
        // The stored post now sits in column 412, and the result carries the new column's name for
        // the caller.
        assertEquals("412", post.getAsJsonObject("column").get("id").getAsString());
        assertEquals("病例分享", shadowOf(move).getResultIntent().getStringExtra("columnName"));
    }

    /** Started as a circle's home (outside this code) starts it, with the circle in "groupId". */
    @Test
    public void circleManagerTurnsOnCustomColumnsAndAddsOne() {
        JsonObject circle = Backend.store().byId("mutual_circles", "41");
        TestBackend.locked(() -> circle.addProperty("columnStatus", false)); // as seeded: MutualPublishTest switches it on
        CircleColumManageActivity manage = Robolectric.buildActivity(CircleColumManageActivity.class,
                new Intent().putExtra("groupId", "41")).setup().get();
        // Checking the box asks for confirmation, and `sure` confirms turning on custom columns.
        manage.findViewById(R.id.cb_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The stored circle's `columnStatus` is set to true once the request is answered.
        TestBackend.waitFor(() -> circle.get("columnStatus").getAsBoolean());
        // Presumably `tv_finish` moves the screen to a state where `tv_add_colum` opens the edit
        // dialog. The test then types the new column's name there.
        manage.findViewById(R.id.tv_finish).performClick();
        manage.findViewById(R.id.tv_add_colum).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_common)).setText("用药指导");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit_ok_common).performClick();
        // The columns array is read under the lock because the server writes it when adding the
        // column.
        TestBackend.waitFor(() -> TestBackend.locked(() -> circle.getAsJsonArray("columns").toString().contains("用药指导")));
    }
}
