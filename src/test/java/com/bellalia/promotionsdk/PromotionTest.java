/*
 * Robolectric tests that drive the promotion list, the promotion scene and its survey against the
 * in-process Backend store that TestBackend signs into. prepare() signs in and reports a connected
 * Wi-Fi network. Each test then starts a screen through a static goTo helper, takes the started
 * intent off the shadow application and builds the activity. It uses waitFor to poll until
 * asynchronous loading shows the expected views. Tests that add store entries or replace a server
 * route undo that in a finally block, so later tests see the fixture data and routes unchanged.
 */
package com.bellalia.promotionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.promotionsdk.ui.ListSceneActivity;
import com.bellalia.promotionsdk.ui.SceneActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.PayRoutes;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The promotion list opens a scene; its red packet is refused, since the packet pool holds no money;
 * the scene goes on to its spoken text and its survey, which asks for answers and is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Polls at most 300 rounds. Each round advances the main looper's clock by 100 ms and sleeps
     * 20 ms of real time, so work on other threads can post its results. In the worst case that is
     * 30 s of looper time and about 6 s of real sleep.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns
        // without idling the looper at all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is evaluated once more after the loop, so a timeout fails the test with an
        // AssertionError instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Signed in on Wi-Fi (the scene fetches its character frames from the stand-in). */
    private static Application prepare() throws Exception {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi. offWifiTheSceneAsksFirstAndExitCloses
        // replaces this with TYPE_MOBILE to reach its prompt dialog, so the other tests rely on
        // this setting to open the scene without that dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** The scene's first item, the red packet, once loading is over. */
    private static View redPacket(Intent toScene) throws Exception {
        // setup() runs the activity through create, start and resume before redPacketOf starts
        // waiting for the packet view.
        return redPacketOf(Robolectric.buildActivity(SceneActivity.class, toScene).setup().get());
    }

    private static View redPacketOf(SceneActivity scene) throws Exception {
        View packet = scene.findViewById(R.id.red_picket);
        // The packet view exists from the start but becomes VISIBLE only once loading ends, so its
        // visibility is the signal that the scene is ready.
        waitFor(() -> packet.getVisibility() == View.VISIBLE);
        return packet;
    }

    @Test
    public void openSceneFromListAndRedPacketIsRefused() throws Exception {
        Application app = prepare();

        // The list is started from the application context. getNextStartedActivity both returns
        // and consumes that intent, so a later call sees only activities started afterwards.
        ListSceneActivity.goToPromotionListUI(app, 2);
        ListSceneActivity list = Robolectric.buildActivity(ListSceneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The fixture store holds exactly one promotion for this platform, so the test waits for a
        // single row before reading its name.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("新药上市推广", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rv.getChildAt(0).performClick();

        Intent toScene = shadowOf(list).getNextStartedActivity();
        // The platform value 2 given to goToPromotionListUI must travel on into the scene's intent
        // under the "platform" extra.
        assertEquals(2, toScene.getIntExtra("platform", 0));
        View packet = redPacket(toScene);
        packet.findViewById(R.id.iv_start).performClick();
        // The refusal arrives as a toast after a server round trip, so the test waits for any
        // toast before comparing its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("红包余额不足，领取失败", ShadowToast.getTextOfLatestToast());
        // ll_end stays GONE, so a refused claim never shows the packet's end state.
        assertEquals(View.GONE, packet.findViewById(R.id.ll_end).getVisibility());
    }

    @Test
    public void theListEndsASessionThatANewerSignInReplaced() throws Exception {
        Application app = prepare();
        // Posting a fresh login with the same phone and password replaces the session that signIn
        // created. The list's later request therefore runs with a replaced session.
        TestBackend.post(Backend.baseUrl() + "/drugorg/auth/login", "telephone", TestBackend.PHONE, "password", TestBackend.PASSWORD);
        ListSceneActivity.goToPromotionListUI(app, 2);
        ListSceneActivity list = Robolectric.buildActivity(ListSceneActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // following line can still read it.
        TestBackend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The list stays empty because the user is sent to LoginActivity instead of being shown
        // rows.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void platformOfThePromotionsOwnTypeMayNotClaim() throws Exception {
        Application app = prepare();
        // Platform 1 is passed here where the other tests pass 2, and the claim is then expected
        // to be refused for lack of permission.
        SceneActivity.goToPromotionUI(app, "p1", 1);
        View packet = redPacket(shadowOf(app).getNextStartedActivity());
        packet.findViewById(R.id.iv_start).performClick();
        // No waitFor comes before this assertion, so the refusal toast must already be shown when
        // performClick returns.
        assertEquals("您无权限领奖", ShadowToast.getTextOfLatestToast());
    }

    /** A New Year promotion (its background picture stored on the stand-in) that holds no items. */
    @Test
    public void aPromotionWithoutItemsLoadsAndSkipDoesNothing() throws Exception {
        Application app = prepare();
        // deepCopy keeps the stored p1 promotion untouched. The copy becomes p0, with an empty
        // item list and a template of type 2.
        JsonObject empty = Backend.store().byField("pay_promotions", "promotionId", "p1").deepCopy(), bg = new JsonObject();
        empty.addProperty("promotionId", "p0");
        empty.add("promotionItemList", new JsonArray());
        empty.getAsJsonObject("template").addProperty("type", 2);
        // The background URL points at /files/bg_p0.png, which the common_files entry named
        // bg_p0.png below is meant to serve.
        empty.getAsJsonObject("template").addProperty("backgroundPicUrl", Backend.baseUrl() + "/files/bg_p0.png");
        bg.addProperty("name", "bg_p0.png");
        bg.addProperty("content", "png");
        // Store changes go through TestBackend.locked, and so do the removals in the finally
        // block.
        TestBackend.locked(() -> Backend.store().collection("common_files").add(bg));
        TestBackend.locked(() -> Backend.store().collection("pay_promotions").add(empty));
        try {
            SceneActivity.goToPromotionUI(app, "p0", 2);
            SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // rl_bottom turning visible is taken as the end of loading for a scene without items.
            waitFor(() -> scene.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
            // Runs any work still queued on the main looper, so the skip tap lands on a settled
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            scene.findViewById(R.id.ib_skip).performClick();
            // With no items, skip must leave the scene open.
            assertFalse(scene.isFinishing());
        } finally {
            // Both entries are removed even when an assertion fails, so p0 and its picture do not
            // leak into other tests.
            TestBackend.locked(() -> Backend.store().collection("pay_promotions").remove(empty));
            TestBackend.locked(() -> Backend.store().collection("common_files").remove(bg));
        }
    }

    /** The survey's question page at pos, once the pager has laid it out. */
    private static View page(RecyclerView pages, int pos) throws Exception {
        // findViewByPosition returns null until the pager has laid out that page, so the test
        // polls for it.
        waitFor(() -> pages.getLayoutManager().findViewByPosition(pos) != null);
        return pages.getLayoutManager().findViewByPosition(pos);
    }

    private static void choose(RecyclerView pages, int pos, int option) throws Exception {
        // option is the child index within the page's own option list. For example, option 2 waits
        // until that list has at least 3 rows.
        RecyclerView options = page(pages, pos).findViewById(R.id.rv);
        waitFor(() -> options.getChildCount() > option);
        options.getChildAt(option).performClick();
    }

    @Test
    public void sceneSpeaksThenRunsItsSurveyWhichNeedsAnswersAndIsRecorded() throws Exception {
        Application app = prepare();
        SceneActivity.goToPromotionUI(app, "p1", 2);
        Intent toScene = shadowOf(app).getNextStartedActivity();
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, toScene).setup().get();
        redPacketOf(scene);
        // Skip is tapped only after the red packet is shown, so the scene moves from its packet to
        // the spoken text.
        scene.findViewById(R.id.ib_skip).performClick();
        waitFor(() -> ((TextView) scene.findViewById(R.id.tv_content)).getText().toString().equals("感谢您关注本次新药推广。"));
        View survey = scene.findViewById(R.id.fl_surveyView);
        waitFor(() -> survey.getVisibility() == View.VISIBLE);
        // Once the survey is visible, skip is disabled, so the survey cannot be jumped over.
        assertFalse(scene.findViewById(R.id.ib_skip).isEnabled());

        RecyclerView pages = survey.findViewById(R.id.rv);
        page(pages, 0);
        survey.findViewById(R.id.btn_next).performClick();
        // Pressing next on page 0 with no choice only shows a prompt toast, and the survey stays
        // on that page.
        assertEquals("请选择！", ShadowToast.getTextOfLatestToast());
        choose(pages, 0, 1);
        survey.findViewById(R.id.btn_next).performClick();
        choose(pages, 1, 2);
        survey.findViewById(R.id.btn_next).performClick();
        ((EditText) page(pages, 2).findViewById(R.id.et_answer)).setText("希望有更多讲解");
        survey.findViewById(R.id.btn_next).performClick();
        View submit = survey.findViewById(R.id.btn_submit);
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
        waitFor(scene::isFinishing);
        // Exactly one survey record must exist for p1 and the signed-in user. A duplicate submit,
        // or a record left over from another test, would break this count.
        assertEquals(1, Backend.store().find("pay_survey_records",
                r -> r.get("promotionId").getAsString().equals("p1") && r.get("userId").getAsString().equals(TestBackend.USER_ID)).size());
    }

    @Test
    public void firstSurveyAnswerGoesToTheSheetOfTheFirstQuestion() throws Exception {
        SceneActivity.goToPromotionUI(prepare(), "p1", 2);
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        redPacketOf(scene);
        scene.findViewById(R.id.ib_skip).performClick();
        View survey = scene.findViewById(R.id.fl_surveyView);
        waitFor(() -> survey.getVisibility() == View.VISIBLE);
        // The route handler adds to this list while the test polls it, so a copy-on-write list is
        // used.
        List<String> sheets = new CopyOnWriteArrayList<>();
        // Replaces the save-answer route with a handler that records the answerSheetId parameter
        // (or "" when it is absent) and fails every call. The survey therefore cannot move past
        // the first question.
        Backend.route("/survey/m/survey/saveAnswerAndReturnNextQuestion2", r -> {
            sheets.add(r.param("answerSheetId", ""));
            return Backend.fail("请稍后再试");
        });
        try {
            choose((RecyclerView) survey.findViewById(R.id.rv), 0, 1);
            survey.findViewById(R.id.btn_next).performClick();
            waitFor(() -> !sheets.isEmpty());
            // The first answer must already carry a non-empty sheet id.
            assertFalse(sheets.get(0).isEmpty());
        } finally {
            // Registers the pay routes again, which puts back the save-answer handler replaced
            // above.
            PayRoutes.register();
        }
    }

    @Test
    public void offWifiTheSceneAsksFirstAndExitCloses() throws Exception {
        Application app = prepare();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SceneActivity.goToPromotionUI(app, "p1", 2);
        SceneActivity scene = Robolectric.buildActivity(SceneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The prompt dialog is already showing when setup() returns, before any content has been
        // tapped.
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("继续观看", ((TextView) tip.findViewById(R.id.sure)).getText().toString());
        tip.findViewById(R.id.cancel).performClick();
        // Choosing cancel in the prompt finishes the scene.
        assertTrue(scene.isFinishing());
    }
}
