/*
 * Drives the weekly quiz screens under Robolectric against the test backend, running the main
 * looper's clock forward to reach each timed phase. The main test follows activity 7001 from the
 * list to the welcome screen, signs up, and lets two minutes pass until answering opens. It then
 * answers through answer() and waits in turn for the submit count, the result and the ranking, and
 * finally checks the contrast of the ranking's first row. The other tests cover the chooser's
 * EventBus hand-off, the over activity 7002, leaving the screen while a sign-up is in flight, and
 * ranking rows whose users can't be resolved. Records added for a single test are removed in
 * finally blocks.
 */
package com.bellalia.wwhappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.bean.VChatRelativeEvent;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.wwhappy.ui.WWHappyChooseActivity;
import com.bellalia.wwhappy.ui.WWHappyDetailFragment;
import com.bellalia.wwhappy.ui.WWHappyMainActivity;
import com.bellalia.wwhappy.ui.WWHappyRankingListActivity;
import com.bellalia.wwhappy.ui.WWHappyWelcomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The weekly quiz: list → sign up → answer when it opens → prize → ranking. */
@RunWith(RobolectricTestRunner.class)
public class WWHappyTest {

    private static RecyclerView list(View root) {
        // The activity lists and the ranking list both use a RecyclerView with the id
        // swipe_target.
        return (RecyclerView) root.findViewById(R.id.swipe_target);
    }

    /** Taps the first option of each question in turn (the answers' order: right, wrong, right). */
    private static void answer(View detail) {
        RecyclerView questions = (RecyclerView) detail.findViewById(R.id.rv);
        for (int q = 0; q < 3; q++) {
            final int page = q;
            // A question's options exist only once its page is bound; until then
            // findViewHolderForAdapterPosition returns null.
            TestBackend.waitFor(() -> questions.findViewHolderForAdapterPosition(page) != null);
            RecyclerView options = (RecyclerView) questions.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_options);
            TestBackend.waitFor(() -> options.getChildCount() > 0);
            options.getChildAt(0).performClick();
            // A second of app time after each tap lets the screen move on to the next question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void signUpAnswerAndSeeRanking() {
        TestBackend.signIn();
        // the seed opens the answers two minutes after the stand-in's start: reckon them from now,
        // so sign-up is still open however late in the run this test comes
        TestBackend.locked(() -> Backend.store().byId("wwh_acts", "7001").addProperty("beginTimeForAnswer", System.currentTimeMillis() + 120_000));
        // Gives every media source a 500 ms duration so Robolectric's MediaPlayer shadow can
        // prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        WWHappyMainActivity main = Robolectric.buildActivity(WWHappyMainActivity.class).setup().get();
        TestBackend.waitFor(() -> list(main.getWindow().getDecorView()).getChildCount() > 0);
        list(main.getWindow().getDecorView()).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("7001", open.getStringExtra("wwhappy_id"));

        WWHappyWelcomeActivity welcome = Robolectric.buildActivity(WWHappyWelcomeActivity.class, open).setup().get();
        // The enroll button is shown only after the activity's data has arrived.
        TestBackend.waitFor(() -> welcome.findViewById(R.id.enrollBtn) != null
                && welcome.findViewById(R.id.enrollBtn).getVisibility() == View.VISIBLE);
        View enroll = welcome.findViewById(R.id.enrollBtn);
        // Opening the rules shows their text, and closing them brings the rules icon back.
        welcome.findViewById(R.id.regularImage).performClick();
        assertTrue(welcome.findViewById(R.id.regularText).isShown());
        welcome.findViewById(R.id.closeImage).performClick();
        assertTrue(welcome.findViewById(R.id.regularImage).isShown() && !welcome.findViewById(R.id.regularText).isShown());
        enroll.performClick();
        TextView people = (TextView) welcome.findViewById(R.id.purpleBtn);
        // Once the sign-up is accepted, the people count shows 1.
        TestBackend.waitFor(() -> people.getText().toString().contains("1"));

        // Two minutes of app time reach the answer start set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        TestBackend.waitFor(() -> welcome.findViewById(R.id.questionnaire_view) != null
                && welcome.findViewById(R.id.questionnaire_view).getVisibility() == View.VISIBLE);
        answer(welcome.findViewById(R.id.questionnaire_view));
        TestBackend.waitFor(() -> welcome.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE);
        TextView submitted = (TextView) welcome.findViewById(R.id.tv_submit_count);
        // the count comes with the screen's poll, set 8 s on the app's clock from the last poll's reply: a poll on
        // its way as the answer sheet was stored brings 0, so the clock goes on once the next poll waits
        Handler polls = ReflectionHelpers.getField(welcome.getSupportFragmentManager().findFragmentById(R.id.fragment_content), "mHandler");
        // Waits until the next poll is queued, so the 9 s run of the clock covers its 8 s delay.
        TestBackend.waitFor(() -> polls.hasMessages(ReflectionHelpers.getStaticField(WWHappyDetailFragment.class, "MSG_POLL_SUBMIT_COUNT")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        TestBackend.waitFor(() -> "1".equals(submitted.getText().toString()));

        // Three more minutes of app time carry the screen on to the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // the prize's reply may come while the clock still runs on, and 2 s after it the result makes way for the ranking
        TestBackend.waitFor(() -> welcome.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE
                || welcome.findViewById(R.id.ll_ranking).getVisibility() == View.VISIBLE);
        // Three seconds cover the 2 s switch from the result to the ranking; the single answering
        // user ranks first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_ranking).getVisibility());
        assertEquals("第 1 名", ((TextView) welcome.findViewById(R.id.tv_my_rank)).getText().toString());
        welcome.findViewById(R.id.ll_ranking).performClick();
        Intent ranking = shadowOf(welcome).getNextStartedActivity();
        WWHappyRankingListActivity rank = Robolectric.buildActivity(WWHappyRankingListActivity.class, ranking).setup().get();
        TestBackend.waitFor(() -> rank.findViewById(R.id.goldLayout).getVisibility() == View.VISIBLE);
        // The gold entry shows an amount of 1000.
        assertEquals("1000", ((TextView) rank.findViewById(R.id.goldLayout).findViewById(R.id.amountText)).getText().toString());
        // the user's own row comes first on its highlight, and its texts read on it
        RecyclerView rows = list(rank.getWindow().getDecorView());
        TestBackend.waitFor(() -> rows.getChildCount() > 0);
        for (int id : new int[]{R.id.seqText, R.id.nameText, R.id.moneyText}) {
            int textColor = ((TextView) rows.getChildAt(0).findViewById(id)).getCurrentTextColor();
            // The cast requires the row's background to be a solid ColorDrawable; 4.5:1 is the
            // WCAG AA contrast level for normal text.
            assertTrue(ColorUtils.calculateContrast(textColor, ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor()) >= 4.5);
        }
    }

    /**
     * Set by the onEvent subscriber below, which is registered only within
     * chooserHandsThePickedActivityToTheLiveRoom; greenrobot EventBus finds onEvent by its name.
     */
    private VChatRelativeEvent chosen;

    public void onEvent(VChatRelativeEvent e) {
        chosen = e;
    }

    @Test
    public void chooserHandsThePickedActivityToTheLiveRoom() {
        TestBackend.signIn();
        EventBus.getDefault().register(this);
        try {
            WWHappyChooseActivity choose = Robolectric.buildActivity(WWHappyChooseActivity.class).setup().get();
            TestBackend.waitFor(() -> list(choose.getWindow().getDecorView()).getChildCount() > 0);
            list(choose.getWindow().getDecorView()).getChildAt(0).performClick();
            // Tapping a row posts type 1 with the activity's id during the click, and then
            // finishes the chooser.
            assertEquals(1, chosen.type);
            assertEquals("7001", chosen.id);
            assertTrue(choose.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void onlySignedUpUsersMayAnswer() {
        TestBackend.signIn();
        WWHappyWelcomeActivity welcome = Robolectric.buildActivity(WWHappyWelcomeActivity.class,
                new Intent().putExtra("wwhappy_id", "7002")).setup().get();
        // Activity 7002 is over, so the button shows the over text, and the quiz must not be
        // visible.
        TestBackend.waitFor(() -> {
            TextView purple = (TextView) welcome.findViewById(R.id.purpleBtn);
            return purple != null && purple.getVisibility() == View.VISIBLE
                    && purple.getText().toString().equals(welcome.getString(R.string.wwhappy_act_over));
        });
        View quiz = welcome.findViewById(R.id.questionnaire_view);
        // The quiz view may not be inflated at all, so null also passes.
        assertTrue(quiz == null || quiz.getVisibility() != View.VISIBLE);
    }

    @Test
    public void leavingWhileTheSignUpIsOnItsWayKeepsTheAppUp() {
        TestBackend.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        JsonObject act = TestBackend.locked(() -> {
            // Copies 7001 as 7009, with no sign-ups and answering two minutes away so that sign-up
            // is open; the object insert returns is kept for the check below.
            JsonObject a = Backend.store().byId("wwh_acts", "7001").deepCopy();
            a.addProperty("id", "7009");
            a.add("signUps", new JsonArray());
            a.addProperty("beginTimeForAnswer", System.currentTimeMillis() + 120_000);
            return Backend.store().insert("wwh_acts", a);
        });
        try {
            ActivityController<WWHappyWelcomeActivity> c = Robolectric.buildActivity(WWHappyWelcomeActivity.class,
                    new Intent().putExtra("wwhappy_id", "7009")).setup();
            TestBackend.waitFor(() -> c.get().findViewById(R.id.enrollBtn) != null
                    && c.get().findViewById(R.id.enrollBtn).getVisibility() == View.VISIBLE);
            // the stand-in answers the sign-up only once the user has left the screen
            TestBackend.locked(() -> {
                // Clicking and destroying inside one locked block keeps the backend from replying
                // in between, so the reply arrives after the screen is gone.
                c.get().findViewById(R.id.enrollBtn).performClick();
                c.pause().stop().destroy();
            });
            // The sign-up still reaches the store even though the screen has left.
            TestBackend.waitFor(() -> TestBackend.locked(() -> act.getAsJsonArray("signUps").size() == 1));
            // settle gives the late reply's handling time to run, so a crash from it shows up in
            // this test.
            TestBackend.settle();
        } finally {
            TestBackend.locked(() -> Backend.store().remove("wwh_acts", "7009"));
        }
    }

    @Test
    public void rankingListsRanksWhoseNamesCannotBeLookedUp() {
        TestBackend.signIn();
        TestBackend.locked(() -> {
            // Four papers for 7002 from users with no profile, all with score 10 and times 1 to 4.
            for (int i = 1; i <= 4; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("actId", "7002");
                p.addProperty("userId", "left-" + i);
                p.addProperty("score", 10);
                p.addProperty("time", i);
                Backend.store().insert("wwh_papers", p);
            }
        });
        try {
            WWHappyRankingListActivity rank = Robolectric.buildActivity(WWHappyRankingListActivity.class,
                    new Intent().putExtra("wwhappy_id", "7002")).setup().get();
            RecyclerView rows = list(rank.getWindow().getDecorView());
            TestBackend.waitFor(() -> rows.getChildCount() > 0);
            // The first row shows rank 4, so rows whose names can't be looked up are still listed.
            assertEquals("4", ((TextView) rows.getChildAt(0).findViewById(R.id.seqText)).getText().toString());
        } finally {
            // Removes only the papers added above, matched by their left- user prefix.
            TestBackend.locked(() -> Backend.store().collection("wwh_papers").removeIf(p -> p.get("userId").getAsString().startsWith("left-")));
        }
    }
}
