/*
 * Drives the column community screens under Robolectric against the test backend. Each test clicks
 * through real activities and carries results between them by feeding a started activity's result
 * intent back to its caller. It then checks the post the backend stored and what the article
 * screen shows for it. Loading and saving finish asynchronously, so every check of loaded data
 * goes through TestBackend.waitFor. Most publishing tests start from settings(), which opens the
 * post settings with column 31 already chosen. Others start an activity directly with the extras
 * it reads.
 */
package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.common.widget.FloatingBottomView;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.mutuallibrary.activity.SelectColumnActivity;
import com.bellalia.mutuallibrary.activity.SendArticleActivity;
import com.bellalia.mutuallibrary.activity.SendCommentActivity;
import com.bellalia.mutuallibrary.activity.MyPublicActivity;
import com.bellalia.mutuallibrary.activity.PayArticleActivity;
import com.bellalia.mutuallibrary.activity.PublisherSelectActivity;
import com.bellalia.mutuallibrary.activity.ReprintArticleWebActivity;
import com.bellalia.mutuallibrary.activity.SendReprintArticleActivity;
import com.bellalia.mutuallibrary.activity.SendSetActivity;
import com.bellalia.mutuallibrary.activity.VisibleRangeActivity;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/** The main chain of the column community: publish from the column home, find it, open it, comment, like. */
@RunWith(RobolectricTestRunner.class)
public class MutualPublishTest extends MutualFixture {

    /**
     * Returns the adapter position of the QuestionData item with the given id, or -1 while no such
     * item is loaded. The instanceof check skips items of any other type.
     */
    private static int row(ListView feed, String id) {
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof QuestionData && id.equals(((QuestionData) item).getId())) return i;
        }
        return -1;
    }

    @Test
    public void postPublishedFromTheColumnHomeShowsInTheFeedAndOpensForCommentsAndLikes() {
        // setup() takes the activity through create, start and resume, so its loading begins here.
        // Four tab children are taken as the sign that the column list has arrived.
        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get();
        LinearLayout tabs = home.findViewById(R.id.column_tabs);
        TestBackend.waitFor(() -> tabs.getChildCount() == 4);
        assertTrue(onScreen(home.findViewById(R.id.composer_buttons_show_hide_button)));
        // The show/hide button opens a chooser dialog, and the send entry of the latest dialog
        // starts the post settings screen.
        home.findViewById(R.id.composer_buttons_show_hide_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.composer_button_send).performClick();
        SendSetActivity set = next(home, SendSetActivity.class);
        set.findViewById(R.id.ll_column_lay).performClick();
        // peek leaves the intent queued, so next() can still open the picker. The kept intent lets
        // receiveResult match the answer to this request.
        Intent pick = shadowOf(set).peekNextStartedActivity();
        SelectColumnActivity select = next(set, SelectColumnActivity.class);
        GridView others = select.findViewById(R.id.otherGridView);
        TestBackend.waitFor(() -> others.getAdapter().getCount() > 0);
        // Clicking the first column with both its view and its position lets the grid's listener
        // set the result intent. Its id is kept to check the stored post.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        String column = shadowOf(select).getResultIntent().getStringExtra("id");
        // Robolectric does not return one activity's result to another by itself, so the picker's
        // result is handed to the settings screen here.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        set.findViewById(R.id.btn_confirm).performClick();
        SendArticleActivity send = next(set, SendArticleActivity.class);
        ((EditText) send.findViewById(R.id.edit_content)).setText("房颤抗凝的新共识 #冠心病#");
        // The text carries a #tag#. The stored post must list the tag without its hash marks in
        // labelNames and keep the picked column id.
        send.findViewById(R.id.btn_right).performClick();
        // The compose screen finishes once saving succeeds, then opens the user's own post list,
        // which is checked next.
        TestBackend.waitFor(send::isFinishing);
        assertEquals(MyPublicActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        JsonObject post = posts("房颤抗凝的新共识 #冠心病#").get(0);
        assertEquals(column, post.getAsJsonObject("column").get("id").getAsString());
        assertEquals("冠心病", post.getAsJsonArray("labelNames").get(0).getAsString());

        // The feed sits inside the pull-to-refresh wrapper, so adapter positions come from the
        // inner ListView.
        ListView feed = ((PullToRefreshListView) home.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Waits until the home feed, still open behind the compose chain, has reloaded with the
        // new post. Until then row() keeps giving -1.
        TestBackend.waitFor(() -> row(feed, post.get("id").getAsString()) > 0);
        // No row view is passed: the item listener gets the post's position from row().
        feed.performItemClick(null, row(feed, post.get("id").getAsString()), 0);
        ArticleActivity article = next(home, ArticleActivity.class);
        TextView summary = article.findViewById(R.id.summary_txt);
        // The summary fills in only after the article loads, so it is polled rather than read
        // once.
        TestBackend.waitFor(() -> summary.getText().toString().contains("房颤抗凝的新共识"));

        FloatingBottomView bar = article.findViewById(R.id.floatingBottomView);
        // The like is confirmed in the store, not on screen. The wait ends once mutual_likes holds
        // a record whose dataId equals the post's id.
        bar.ivLikes.performClick();
        TestBackend.waitFor(() -> !Backend.store().find("mutual_likes", l -> l.get("dataId").equals(post.get("id"))).isEmpty());
        ((TextView) bar.getChildAt(0)).performClick();
        // The bar's first child opens the comment screen. Its intent is peeked so the article can
        // later be answered with the comment screen's result.
        Intent commentIntent = shadowOf(article).peekNextStartedActivity();
        SendCommentActivity comment = next(article, SendCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_content)).setText("指南推荐评分后再定");
        comment.findViewById(R.id.btn_right).performClick();
        // The comment screen sets RESULT_OK after the comment is saved. That result is then
        // delivered to the article so it reloads its thread.
        TestBackend.waitFor(() -> shadowOf(comment).getResultCode() == Activity.RESULT_OK);
        shadowOf(article).receiveResult(commentIntent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        ListView thread = article.findViewById(R.id.comment_list);
        // Exactly one comment reaches the thread, and the all-comments label counts it.
        TestBackend.waitFor(() -> thread.getAdapter().getCount() == 1);
        assertTrue(((TextView) article.findViewById(R.id.all_comment_txt)).getText().toString().contains("1"));
    }

    /** The post settings as the compose chooser opens them, with column 31 picked (SelectColumnActivity is tested on its own). */
    private static SendSetActivity settings() {
        // plateformType 1 with an empty plateformId opens the settings outside any circle. The
        // column tap's intent is taken off the queue and answered directly with column 31, so no
        // picker activity is built.
        SendSetActivity set = Robolectric.buildActivity(SendSetActivity.class,
                new Intent().putExtra("plateformType", 1).putExtra("plateformId", "")).setup().get();
        set.findViewById(R.id.ll_column_lay).performClick();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "31").putExtra("name", "临床经验"));
        return set;
    }

    @Test
    public void paidPostNeedsAPriceOfAtLeastOneAndKeepsItsGuideFreeAndItsBodyPaid() {
        SendSetActivity set = settings();
        // With the paid option on, a price of 0 is refused: a toast asks for at least 1 and no
        // next screen is started.
        set.findViewById(R.id.isRechargeable).performClick();
        ((EditText) set.findViewById(R.id.set_integral)).setText("0");
        set.findViewById(R.id.btn_confirm).performClick();
        assertEquals("悬赏学币不能少于1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        ((EditText) set.findViewById(R.id.set_integral)).setText("8");
        set.findViewById(R.id.btn_confirm).performClick();
        // A price of 8 passes and opens the paid editor, which has a free guide field and a paid
        // body field.
        PayArticleActivity pay = next(set, PayArticleActivity.class);
        ((EditText) pay.findViewById(R.id.input_guid_content)).setText("导读：甲亢的三种治疗");
        ((EditText) pay.findViewById(R.id.input_pay_content)).setText("碘131适用于中重度患者");
        pay.findViewById(R.id.btn_right).performClick();
        // The post is found by its guide text. Its amount holds the price 8 and content.mainBody
        // holds the paid text.
        TestBackend.waitFor(() -> !posts("导读：甲亢的三种治疗").isEmpty());
        JsonObject post = posts("导读：甲亢的三种治疗").get(0);
        assertEquals("8", post.get("amount").getAsString());
        assertEquals("碘131适用于中重度患者", post.getAsJsonObject("content").get("mainBody").getAsString());
    }

    @Test
    public void reprintedArticleIsPublishedWithItsLinkAndOpensInTheViewer() {
        SendSetActivity set = settings();
        // Ticking the reprint box sends confirm to the reprint editor instead of the plain one.
        set.findViewById(R.id.cb_reprint).performClick();
        set.findViewById(R.id.btn_confirm).performClick();
        SendReprintArticleActivity reprint = next(set, SendReprintArticleActivity.class);
        ((EditText) reprint.findViewById(R.id.edit_reprint_url)).setText("www.example.org/guide.html");
        ((EditText) reprint.findViewById(R.id.edit_content)).setText("推荐一篇指南解读");
        reprint.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(reprint::isFinishing);
        assertEquals(MyPublicActivity.class.getName(), shadowOf(reprint).getNextStartedActivity().getComponent().getClassName());
        String id = posts("推荐一篇指南解读").get(0).get("id").getAsString();

        // The article is opened straight from its id in the topicId extra rather than through the
        // feed.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        View link = article.findViewById(R.id.link_layout);
        // The link block's visibility is checked only after its title shows the host, so the check
        // runs on loaded data.
        TestBackend.waitFor(() -> ((TextView) article.findViewById(R.id.link_title)).getText().toString().contains("example.org"));
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        ReprintArticleWebActivity viewer = next(article, ReprintArticleWebActivity.class);
        // The shadow WebView records the last URL given to it, which shows the scheme the viewer
        // added.
        assertEquals("http://www.example.org/guide.html", shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void postPublishedInTheNameOfACircleIManageCarriesThatCircle() {
        SendSetActivity set = settings();
        View identity = set.findViewById(R.id.ll_publisher_lay);
        // The publisher row becomes visible only after loading, so it is awaited before the tap.
        TestBackend.waitFor(() -> identity.getVisibility() == View.VISIBLE);
        identity.performClick();
        Intent choose = shadowOf(set).peekNextStartedActivity();
        PublisherSelectActivity publishers = next(set, PublisherSelectActivity.class);
        ListView circles = publishers.findViewById(R.id.lv_circles);
        // The first data row comes after any header views, so its index is the header count.
        // Clicking its item layout sets the picker's result.
        circles.getAdapter().getView(circles.getHeaderViewsCount(), null, circles).findViewById(R.id.item_lay).performClick();
        shadowOf(set).receiveResult(choose, Activity.RESULT_OK, shadowOf(publishers).getResultIntent());
        assertEquals("市第一人民医院内分泌科", ((TextView) set.findViewById(R.id.tv_publisher)).getText().toString());
        set.findViewById(R.id.btn_confirm).performClick();
        SendArticleActivity send = next(set, SendArticleActivity.class);
        ((EditText) send.findViewById(R.id.edit_content)).setText("科室通知：周三下午病例讨论");
        send.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !posts("科室通知：周三下午病例讨论").isEmpty());
        JsonObject post = posts("科室通知：周三下午病例讨论").get(0);
        // The stored post carries the chosen circle as deptVO with id 42, and the article screen
        // shows that circle's name in group_name.
        assertEquals("42", post.getAsJsonObject("deptVO").get("deptId").getAsString());
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("topicId", post.get("id").getAsString())).setup().get();
        TestBackend.waitFor(() -> "市第一人民医院内分泌科".equals(((TextView) article.findViewById(R.id.group_name)).getText().toString()));
    }

    @Test
    public void postPublishedInACircleNamesThatCircleToItsMember() {
        // Before the settings screen loads, circle 41 in the store is given one column, 411, and
        // columnStatus true. This gives the settings screen a circle column to offer.
        JsonObject circle = Backend.store().byId("mutual_circles", "41"), column = new JsonObject();
        column.addProperty("id", "411");
        column.addProperty("name", "指南解读");
        TestBackend.locked(() -> {
            circle.add("columns", new JsonArray());
            circle.getAsJsonArray("columns").add(column);
            circle.addProperty("columnStatus", true); // its posts go in its own columns
        });
        // plateformType 2 with plateformId 41 opens the settings from inside circle 41. The column
        // row is awaited, then answered with column 411.
        SendSetActivity set = Robolectric.buildActivity(SendSetActivity.class,
                new Intent().putExtra("plateformType", 2).putExtra("plateformId", "41")).setup().get();
        View columns = set.findViewById(R.id.ll_column_lay);
        TestBackend.waitFor(() -> columns.getVisibility() == View.VISIBLE);
        columns.performClick();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "411").putExtra("name", "指南解读"));
        set.findViewById(R.id.btn_confirm).performClick();
        SendArticleActivity send = next(set, SendArticleActivity.class);
        ((EditText) send.findViewById(R.id.edit_content)).setText("圈内讨论：起搏器术后复查");
        send.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !posts("圈内讨论：起搏器术后复查").isEmpty());
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                new Intent().putExtra("topicId", posts("圈内讨论：起搏器术后复查").get(0).get("id").getAsString())).setup().get();
        // The article shows the circle's name in group_name.
        TestBackend.waitFor(() -> "心内科交流圈".equals(((TextView) article.findViewById(R.id.group_name)).getText().toString()));
        TestBackend.waitFor(() -> article.findViewById(R.id.circle_group_ray).getVisibility() == View.GONE); // a member: no 加入
    }

    @Test
    public void onlyARealLinkInTheTextIsUnderlined() {
        SpannableStringBuilder text = WeiBoContentTextUtil.getEditContent("每次2 tabs.tid，详见 http://a.cn/g", RuntimeEnvironment.getApplication());
        UnderlineSpan[] links = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://a.cn/g", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void invitationScopeOpenedWithoutAListLoadsMyCircles() {
        // Opened with a title but no list of circles, the scope picker loads the user's circles
        // itself. The count is the header views plus two circles.
        PublisherSelectActivity scope = Robolectric.buildActivity(PublisherSelectActivity.class,
                new Intent().putExtra("topTitle", "邀请范围")).setup().get();
        ListView circles = scope.findViewById(R.id.lv_circles);
        TestBackend.waitFor(() -> circles.getAdapter().getCount() == circles.getHeaderViewsCount() + 2);
    }

    @Test
    public void visibilityRangeListsMyCirclesAndReturnsTheChosen() {
        VisibleRangeActivity range = Robolectric.buildActivity(VisibleRangeActivity.class).setup().get();
        ListView circles = range.findViewById(R.id.circle_listview);
        // The adapter is set only after loading, hence the null check inside the wait.
        TestBackend.waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() == 2);
        // The row is bound and its item layout clicked. It is then bound again with the same view
        // as convertView, so the checkbox shows the adapter's updated state.
        View row = circles.getAdapter().getView(0, null, circles);
        row.findViewById(R.id.item_lay).performClick();
        assertTrue(((CheckBox) circles.getAdapter().getView(0, row, circles).findViewById(R.id.cbox)).isChecked());
        range.findViewById(R.id.circle_all_select).performClick();
        range.findViewById(R.id.btn_right).performClick();
        // After select-all and confirm, each circle id is followed by a comma: ids 41 and 42 give
        // "41,42,".
        assertEquals("41,42,", shadowOf(range).getResultIntent().getStringExtra("groupIds"));
    }
}
