/*
 * Robolectric tests that walk the question flows of the column community against the in-process
 * backend: asking a named doctor, posting a reward question, answering from the to-do list by text
 * or voice, playing a question's voice clip, searching, and a circle manager approving a member's
 * question. Each test seeds records through Backend.store(), drives real activities, and waits
 * with TestBackend.waitFor, since server calls answer asynchronously. Results are checked both on
 * screen and in the stored records. Screens hand off by starting the next activity, and next()
 * from the fixture picks that activity up. Balances come from setBalance, whose returned record is
 * read again after a flow to see what was charged.
 */
package com.bellalia.mutuallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.mutuallibrary.activity.AnswerActivity;
import com.bellalia.mutuallibrary.activity.ColumnHomeActivity;
import com.bellalia.mutuallibrary.activity.InquireActivity;
import com.bellalia.mutuallibrary.activity.QASearchActivity;
import com.bellalia.mutuallibrary.activity.QuestionSetActivity;
import com.bellalia.mutuallibrary.activity.RewardSetActivity;
import com.bellalia.mutuallibrary.activity.SendArticleActivity;
import com.bellalia.mutuallibrary.activity.ToDoActivity;
import com.bellalia.mutuallibrary.activity.VerifyActivity;
import com.bellalia.mutuallibrary.model.TodoPageModel;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.qa.views.RecordButton;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/** Questions in the column community: ask a doctor, reward questions paid with points, the to-do list, search. */
@RunWith(RobolectricTestRunner.class)
public class MutualAskTest extends MutualFixture {

    /**
     * Runs before every test so the cached points rules are present; the waits end only when
     * minForReward reads "10", the floor that the reward-price check in
     * rewardQuestionPriceMustReachTheMinimumAndStayWithinTheBalance depends on.
     */
    @Before
    public void loadPoints() {
        MutualUtils.getInstance().getConfigPoint();
        TestBackend.waitFor(() -> "10".equals(PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).get("minForReward")));
    }

    /** Picks column 31 as SelectColumnActivity answers (tested on its own in MutualCommunityTest). */
    private static void pickColumn(Activity screen, int row) {
        // The click starts the column picker, but that screen is never run: receiveResult hands
        // the caller an OK result for the started intent, carrying column 31 and its name, just as
        // the picker would return it.
        screen.findViewById(row).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "31").putExtra("name", "临床经验"));
    }

    /**
     * Typing and tapping send is not enough, because the post reaches the backend asynchronously;
     * the wait keeps callers from reading posts(text).get(0) before the record exists.
     */
    private static void send(SendArticleActivity send, String text) {
        ((EditText) send.findViewById(R.id.edit_content)).setText(text);
        send.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> !posts(text).isEmpty());
    }

    @Test
    public void questionAskedOfADoctorIsPaidFromTheBalanceAndAddressedToHim() {
        // The returned balance record is read again after the flow, so the deduction shows on this
        // same object.
        JsonObject balance = setBalance(30);
        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get();
        home.findViewById(R.id.composer_buttons_show_hide_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.composer_button_ask).performClick();
        InquireActivity inquire = next(home, InquireActivity.class);
        ListView doctors = ((PullToRefreshListView) inquire.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Waits for at least three doctor rows; the click below needs a real row at position 1.
        TestBackend.waitFor(() -> doctors.getAdapter().getCount() >= 3);
        // The row at position 1 is the doctor the later assertion expects as user 5001.
        doctors.performItemClick(null, 1, 0);
        QuestionSetActivity set = next(inquire, QuestionSetActivity.class);
        // The points label shows the balance of 30 only after the screen's own request returns, so
        // the price is entered only once it has loaded.
        TestBackend.waitFor(() -> ((TextView) set.findViewById(R.id.tv_integral)).getText().toString().contains("30"));
        pickColumn(set, R.id.select_column_lay);
        ((EditText) set.findViewById(R.id.integral_edit)).setText("20");
        set.findViewById(R.id.btn_confirm).performClick();
        send(next(set, SendArticleActivity.class), "术后第三天发热怎么处理");
        JsonObject asked = posts("术后第三天发热怎么处理").get(0);
        // Type "2" marks a question addressed to a doctor, and toUser must be the doctor picked in
        // the list.
        assertEquals("2", asked.get("type").getAsString());
        assertEquals("5001", asked.getAsJsonObject("toUser").get("userId").getAsString());
        // 30 points set up, minus the 20 entered as the price, leaves 10.
        assertEquals(10, balance.get("balance").getAsInt());

        inquire.findViewById(R.id.tab_dept).performClick(); // or ask a circle: its list pages from 1
        // Idling the main looper lets the tab switch commit its fragment, so fragment_container
        // holds the circle list before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView circles = ((PullToRefreshListView) inquire.findViewById(R.id.fragment_container).findViewById(R.id.refreshlistview)).getRefreshableView();
        // The count must equal the header and footer views plus exactly 2, so the first page holds
        // two circle rows and no more.
        TestBackend.waitFor(() -> circles.getAdapter().getCount() == circles.getHeaderViewsCount() + circles.getFooterViewsCount() + 2);
    }

    /**
     * Opens the reward-question setup with platform type 1 and an empty platform id. It waits
     * until the points label has text, then picks column 31, enters the price and confirms. It
     * returns the screen so callers can see whether it moved on.
     */
    private static RewardSetActivity reward(String points) {
        RewardSetActivity set = Robolectric.buildActivity(RewardSetActivity.class,
                new Intent().putExtra("plateformType", 1).putExtra("plateformId", "")).setup().get();
        // Confirming before the balance has loaded would check the price against nothing, so the
        // wait comes first.
        TestBackend.waitFor(() -> ((TextView) set.findViewById(R.id.tv_integral)).getText().length() > 0);
        pickColumn(set, R.id.select_column_lay);
        ((EditText) set.findViewById(R.id.integral_edit)).setText(points);
        set.findViewById(R.id.btn_confirm).performClick();
        return set;
    }

    @Test
    public void rewardQuestionPriceMustReachTheMinimumAndStayWithinTheBalance() {
        // No started activity means validation stopped the flow: 5 is below the minimum of 10
        // cached in loadPoints.
        assertNull(shadowOf(reward("5")).getNextStartedActivity());
        assertEquals("悬赏学币不能少于10", ShadowToast.getTextOfLatestToast());
        // 15 clears the minimum, but before setBalance the account cannot cover it, so the balance
        // toast appears instead.
        assertNull(shadowOf(reward("15")).getNextStartedActivity());
        assertEquals("您的学币不足", ShadowToast.getTextOfLatestToast());

        JsonObject balance = setBalance(40);
        // With 40 points the same price of 15 passes both checks and goes on to the send screen.
        send(next(reward("15"), SendArticleActivity.class), "悬赏：糖尿病足换药的频率");
        // Type "3" marks a reward question, as against "2" for one addressed to a doctor.
        assertEquals("3", posts("悬赏：糖尿病足换药的频率").get(0).get("type").getAsString());
        // 40 minus the reward of 15 leaves 25.
        assertEquals(25, balance.get("balance").getAsInt());
    }

    @Test
    public void questionWaitingForMyAnswerShowsInTheToDoListAndIsAnsweredThere() {
        JsonObject q = new JsonObject();
        JsonObject content = new JsonObject();
        content.addProperty("summary", "二甲双胍要停药吗");
        q.add("content", content);
        q.addProperty("type", "2");
        // Status "3" is the state this test treats as waiting for my answer; answering moves it to
        // "4", as asserted at the end.
        q.addProperty("status", "3");
        q.addProperty("amount", "10");
        JsonObject asker = new JsonObject(), me = new JsonObject();
        asker.addProperty("userId", "5001");
        asker.addProperty("name", "陈医生");
        me.addProperty("userId", TestBackend.USER_ID);
        q.add("user", asker);
        q.add("toUser", me);
        q.addProperty("createTime", System.currentTimeMillis());
        // insert returns the stored record, including the id it assigns; that id is matched
        // against the to-do rows.
        String id = Backend.store().insert("mutual_questions", q).get("id").getAsString();

        ColumnHomeActivity home = Robolectric.buildActivity(ColumnHomeActivity.class).setup().get();
        // Both the four column tabs and the notice must be loaded before the notice is tapped. The
        // pattern needs a count of 1 or more without a leading zero, so "0" pending questions does
        // not match.
        TestBackend.waitFor(() -> ((LinearLayout) home.findViewById(R.id.column_tabs)).getChildCount() == 4
                && ((TextView) home.findViewById(R.id.txt_notice)).getText().toString().matches("您有[1-9]\\d*个问题待处理"));
        home.findViewById(R.id.txt_notice).performClick();
        ToDoActivity todo = next(home, ToDoActivity.class);
        ListView list = ((PullToRefreshListView) todo.findViewById(R.id.refreshlistview)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TodoPageModel.TodoModel && id.equals(((TodoPageModel.TodoModel) item).objectId)) list.performItemClick(null, i, 0);
        }
        AnswerActivity answer = next(todo, AnswerActivity.class);
        TestBackend.waitFor(() -> ((TextView) answer.findViewById(R.id.content_txt)).getText().toString().contains("二甲双胍"));
        ((EditText) answer.findViewById(R.id.edit_content)).setText("造影前后各停48小时");
        answer.findViewById(R.id.btn_right).performClick();
        // The answer screen sets RESULT_OK only after the reply is accepted, so the store is read
        // after this wait, not right after the click.
        TestBackend.waitFor(() -> shadowOf(answer).getResultCode() == Activity.RESULT_OK);
        assertEquals("4", Backend.store().byId("mutual_questions", id).get("status").getAsString());
        // The typed text is stored as the reply content's mainBody, found by the question's id.
        assertEquals("造影前后各停48小时", Backend.store().find("mutual_replies", r -> r.get("questionId").getAsString().equals(id))
                .get(0).getAsJsonObject("content").get("mainBody").getAsString());
    }

    @Test
    public void voiceOnlyAnswerHidesTheTextFieldAndIsAccepted() throws Exception {
        JsonObject q = new JsonObject(), content = new JsonObject(), asker = new JsonObject(), me = new JsonObject();
        content.addProperty("summary", "房颤患者能坐飞机吗");
        asker.addProperty("userId", "5001");
        me.addProperty("userId", TestBackend.USER_ID);
        q.add("content", content);
        q.add("user", asker);
        q.add("toUser", me);
        q.addProperty("type", "2");
        q.addProperty("status", "3");
        q.addProperty("createTime", System.currentTimeMillis());
        String id = Backend.store().insert("mutual_questions", q).get("id").getAsString();
        // The screen is opened directly with the question's id, without going through the to-do
        // list.
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        File clip = File.createTempFile("answer", ".amr");
        clip.deleteOnExit();
        // The clip only needs to be a non-empty file on disk; its bytes are never played.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // finishedListener is private, so reflection reaches the listener the screen registered
        // and calls it as a finished recording would. No touch gestures on the button are needed.
        Field recorded = RecordButton.class.getDeclaredField("finishedListener");
        recorded.setAccessible(true);
        ((RecordButton.OnFinishedRecordListener) recorded.get(answer.findViewById(R.id.record_btn)))
                .onFinishedRecord(clip.getPath(), 3); // as the button reports a 3-second recording
        // Once a voice clip is attached, the text field is no longer shown.
        assertFalse(onScreen(answer.findViewById(R.id.edit_content)));
        answer.findViewById(R.id.btn_right).performClick();
        TestBackend.waitFor(() -> shadowOf(answer).getResultCode() == Activity.RESULT_OK);
        // With no text entered, the reply still goes through, carrying the clip as its one
        // supplement.
        assertEquals(1, Backend.store().find("mutual_replies", r -> r.get("questionId").getAsString().equals(id))
                .get(0).getAsJsonObject("content").getAsJsonArray("supplements").size());
    }

    @Test
    public void questionsVoiceLoadsWithoutHoldingTheScreenThenPlays() {
        // The voice URL points at a file path on the running test backend, so the player is given
        // a network source.
        String voice = TestBackend.start() + "/files/dose.amr";
        JsonObject q = new JsonParser().parse("{\"type\": \"2\", \"status\": \"3\", \"user\": {\"userId\": \"5001\"}, \"toUser\": {\"userId\": \""
                + TestBackend.USER_ID + "\"}, \"content\": {\"summary\": \"录音里的剂量对吗\", \"supplements\": [{\"type\": 2, \"url\": \"" + voice
                + "\", \"longTime\": 3}]}}").getAsJsonObject();
        q.addProperty("createTime", System.currentTimeMillis());
        String id = Backend.store().insert("mutual_questions", q).get("id").getAsString();
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("topicId", id)).setup().get();
        View voiceRow = answer.findViewById(R.id.voice_layout);
        TextView text = answer.findViewById(R.id.content_txt);
        // The voice row shows only once the question's supplements have loaded; clicking earlier
        // would find nothing to play.
        TestBackend.waitFor(() -> text.getText().toString().contains("录音里的剂量对吗") && voiceRow.getVisibility() == View.VISIBLE);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is captured, so the one this click creates can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the voice takes two seconds to load, as over a slow network
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000));
        long before = SystemClock.uptimeMillis();
        voiceRow.performClick();
        // The click must return with less than the 2000 ms load time elapsed, so it cannot have
        // waited for the clip to load.
        assertTrue(SystemClock.uptimeMillis() - before < 2000);
        // Advancing the main looper by the full 2 seconds lets the load finish and playback begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The newest captured player is the one the click created.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(voice), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void searchFindsDoctorsAndPostsByKeyword() {
        JsonObject post = new JsonObject(), content = new JsonObject();
        content.addProperty("summary", "陈医生谈肺结节随访间隔");
        post.add("content", content);
        post.addProperty("type", "1");
        post.addProperty("createTime", System.currentTimeMillis());
        Backend.store().insert("mutual_questions", post);
        QASearchActivity search = Robolectric.buildActivity(QASearchActivity.class).setup().get();
        // Before any search, none of the three "more" rows for people, departments and posts is
        // shown.
        for (int more : new int[]{R.id.people_more_layout, R.id.department_more_layout, R.id.question_more_layout}) {
            assertFalse(onScreen(search.findViewById(more)));
        }
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("陈医生");
        // Masking the IME options keeps only the action bits, so the search fires as if the
        // keyboard's action key was pressed.
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's action key
        ListView people = search.findViewById(R.id.people_lv);
        ListView posts = search.findViewById(R.id.question_lv);
        // The result adapters stay null until the search response arrives.
        TestBackend.waitFor(() -> people.getAdapter() != null && posts.getAdapter() != null);
        // The keyword matches exactly one doctor and the single seeded post.
        assertEquals(1, people.getAdapter().getCount());
        assertEquals(1, posts.getAdapter().getCount());
    }

    @Test
    public void circleManagerApprovesAMemberQuestionOnlyWhenTheCircleHasThePoints() {
        JsonObject q = new JsonObject(), content = new JsonObject(), member = new JsonObject(), circle = new JsonObject();
        content.addProperty("summary", "以科室名义：胰岛素泵的适应证");
        member.addProperty("userId", "5002");
        member.addProperty("name", "林医生");
        circle.addProperty("deptId", "42");
        JsonObject doctor = new JsonObject();
        doctor.addProperty("userId", "5001");
        doctor.addProperty("name", "陈医生");
        q.add("toUser", doctor);
        q.add("content", content);
        q.add("user", member);
        // deptVO ties the question to circle 42, whose points pay for it once it is approved.
        q.add("deptVO", circle);
        q.addProperty("type", "2");
        // Status "1" is the state before the circle approves; approval moves it to "3".
        q.addProperty("status", "1");
        q.addProperty("amount", "10");
        q.addProperty("createTime", System.currentTimeMillis());
        String id = Backend.store().insert("mutual_questions", q).get("id").getAsString();

        ToDoActivity todo = Robolectric.buildActivity(ToDoActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) todo.findViewById(R.id.refreshlistview)).getRefreshableView();
        TestBackend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TodoPageModel.TodoModel && id.equals(((TodoPageModel.TodoModel) item).objectId)) list.performItemClick(null, i, 0);
        }
        VerifyActivity verify = next(todo, VerifyActivity.class);
        TextView pay = verify.findViewById(R.id.bottom_btn2);
        // The pay button is tapped only after its label has loaded, which shows the verify screen
        // is ready.
        TestBackend.waitFor(() -> "果断支付".equals(pay.getText().toString()));
        pay.performClick();
        // Paying first asks for confirmation; the second dialog button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common).performClick();
        TestBackend.waitFor(() -> "圈子学币不足".equals(ShadowToast.getTextOfLatestToast()));
        // q is read directly, since the asserts rely on the store holding this same object; with
        // no points record for circle 42, its status stays "1".
        assertEquals("1", q.get("status").getAsString());

        JsonObject points = new JsonObject();
        // The circle's points record is keyed by its deptId, 42, stored in the userId field.
        points.addProperty("userId", "42");
        points.addProperty("balance", 25);
        Backend.store().insert("mutual_balance", points);
        pay.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2_common).performClick();
        TestBackend.waitFor(() -> "3".equals(q.get("status").getAsString()));
        // The circle's 25 points minus the question's amount of 10 leaves 15.
        assertEquals(15, points.get("balance").getAsInt());
    }
}
