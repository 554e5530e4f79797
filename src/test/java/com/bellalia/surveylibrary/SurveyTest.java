/*
 * Drives the survey screens under Robolectric against the test backend. A signed-in user picks a
 * questionnaire from the list and confirms it on the detail screen, searches questionnaires by
 * title, and answers a questionnaire page by page before reading the saved answers back. The page
 * and title helpers read the pager's last child, which the tests treat as the newest question.
 * waitFor advances the main looper between checks so that backend replies and new pages get laid
 * out. examAtItsSecondQuestion is shared by two tests and leaves the exam screen on its second
 * question.
 */
package com.bellalia.surveylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.TestActivity;
import com.bellalia.surveylibrary.model.AnswerDetailList;
import com.bellalia.surveylibrary.model.event.QuestionnaireReturnEvent;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bellalia.surveylibrary.activity.ChoiceQuestionnaireActivity;
import com.bellalia.surveylibrary.activity.PlanExamActivity;
import com.bellalia.surveylibrary.activity.QuestionnaireDetailActivity;
import com.bellalia.surveylibrary.activity.PlanFeedbackActivity;
import com.bellalia.surveylibrary.activity.SearchQuestionnaireActivity;
import com.example.surveylibrary.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.PayRoutes;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Picking a questionnaire (from the list or by search); answering one question by question, then reading the submitted answers back. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    /**
     * Returns the pager's last child rather than its current item, so after the pager is moved
     * back it still reads the newest page; on an empty pager getChildAt(-1) gives null and callers
     * fail with NullPointerException.
     */
    private static View page(PlanExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.viewPager);
        return pager.getChildAt(pager.getChildCount() - 1);
    }

    /**
     * The tests watch this text change to know that the next question has arrived.
     */
    private static String title(PlanExamActivity exam) {
        return ((TextView) page(exam).findViewById(R.id.tv_item_title)).getText().toString();
    }

    /** Like TestBackend.waitFor, but lets the clock run so that new pages get laid out. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances app time by 50 ms and sleeps 20 ms of real time, so there are at
        // most 300 rounds, about 15 s on the app's clock and 6 s of wall time; the assert after
        // the loop fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Receives the questionnaire chosen on the detail screen. */
    public static class Chosen {
        public QuestionnaireReturnEvent event;

        public void onEvent(QuestionnaireReturnEvent e) {
            event = e;
        }
    }

    @Test
    public void pickQuestionnaireFromListAndUseIt() throws Exception {
        TestBackend.signIn();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((ListView) test.findViewById(R.id.test_list)).performItemClick(null, test.getTestData().indexOf("调查表测试入口"), 0);
        // Robolectric does not launch started activities, so the intent recorded by the shadow is
        // built into the next screen by hand.
        ChoiceQuestionnaireActivity choice = Robolectric.buildActivity(ChoiceQuestionnaireActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) choice.findViewById(R.id.recycler_view)).getRefreshableView();
        // Waits for laid-out child views, not the adapter count, because the click below needs a
        // real item view.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent toDetail = shadowOf(choice).getNextStartedActivity();
        // The first row opens questionnaire s1, whose id travels under extra_id.
        assertEquals("s1", toDetail.getStringExtra("extra_id"));

        QuestionnaireDetailActivity detail = Robolectric.buildActivity(QuestionnaireDetailActivity.class, toDetail).setup().get();
        RecyclerView questions = detail.findViewById(R.id.recycler_view);
        // The detail screen is ready once all three of s1's questions are in the adapter.
        waitFor(() -> questions.getAdapter().getItemCount() == 3);
        assertEquals("来源：随访", ((TextView) detail.findViewById(R.id.source_txt)).getText().toString());
        // The subscriber is registered only around the click, so the assert relies on the event
        // being delivered while performClick runs.
        Chosen chosen = new Chosen();
        EventBus.getDefault().register(chosen);
        detail.findViewById(R.id.use_btn).performClick();
        EventBus.getDefault().unregister(chosen);
        assertEquals("患者用药满意度调查", chosen.event.questionName);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** Questionnaire s1 on screen, its first question answered, so that the second one shows. */
    private static PlanExamActivity examAtItsSecondQuestion() throws Exception {
        TestBackend.signIn();
        // The intent carries the title, the survey id s1 and the id m1.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PlanExamActivity.class)
                .putExtra("title", "患者用药满意度调查").putExtra("surveyId", "s1").putExtra("id", "m1");
        PlanExamActivity exam = Robolectric.buildActivity(PlanExamActivity.class, start).setup().get();
        waitFor(() -> title(exam).equals("您服药的频率是？"));
        ListView single = page(exam).findViewById(R.id.item_listview);
        // Tapping an option of the single-choice question answers it and brings the next question,
        // with no next button needed.
        single.performItemClick(single.getChildAt(0), 0, 0);
        waitFor(() -> title(exam).equals("服药后出现过哪些反应？（多选）"));
        return exam;
    }

    @Test
    public void answerSurveyThenSeeSubmittedAnswers() throws Exception {
        PlanExamActivity exam = examAtItsSecondQuestion();

        ListView multi = page(exam).findViewById(R.id.item_listview);
        // Picks the third option; a multiple-choice question moves on only through the next
        // button.
        multi.performItemClick(multi.getChildAt(2), 2, 2);
        page(exam).findViewById(R.id.next_question_btn).performClick();
        waitFor(() -> title(exam).equals("您对治疗还有什么建议？"));

        Thread.sleep(600); // the screen ignores a second tap within 500 ms
        exam.findViewById(R.id.btn_submit).performClick();
        // Submitting while the text answer is empty shows this toast, and the screen stays open.
        assertEquals("答案不能为空，请输入", ShadowToast.getTextOfLatestToast());
        ((EditText) page(exam).findViewById(R.id.edit_answer)).setText("希望减少服药次数");
        Thread.sleep(600);
        exam.findViewById(R.id.btn_submit).performClick();
        // Once the answer is accepted, the screen finishes and returns the new answer sheet's id
        // in its result.
        waitFor(exam::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
        String sheetId = shadowOf(exam).getResultIntent().getStringExtra("answerSheetId");

        // Passes that id to the feedback screen so the answers are read back from the backend.
        Intent feedback = new Intent(RuntimeEnvironment.getApplication(), PlanFeedbackActivity.class)
                .putExtra("title", "患者用药满意度调查").putExtra("answerSheetId", sheetId);
        PlanFeedbackActivity answers = Robolectric.buildActivity(PlanFeedbackActivity.class, feedback).setup().get();
        ListView list = answers.findViewById(R.id.refreshlistview);
        // Three answered questions give one row each.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Only the prefix is checked because the time depends on when the test runs.
        assertTrue(((TextView) answers.findViewById(R.id.tv_time)).getText().toString().startsWith("记录反馈时间：20"));
        assertEquals("您对治疗还有什么建议？", ((AnswerDetailList) list.getAdapter().getItem(2)).getQuestion().getName());
        // A text answer comes back as the question's only option, holding the typed text.
        assertEquals("希望减少服药次数", ((AnswerDetailList) list.getAdapter().getItem(2)).getOptions().get(0).getName());
    }

    @Test
    public void firstAnswerIsSavedToTheSheetTheFirstQuestionCameWith() throws Exception {
        TestBackend.signIn();
        // The id extra is left out, so the sheet id sent with the first answer can only be the one
        // that came with the first question.
        PlanExamActivity exam = Robolectric.buildActivity(PlanExamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlanExamActivity.class).putExtra("title", "患者用药满意度调查").putExtra("surveyId", "s1")).setup().get();
        waitFor(() -> title(exam).equals("您服药的频率是？"));
        // A CopyOnWriteArrayList is used because the route handler runs off the test thread while
        // the test polls the list.
        List<String> sheets = new CopyOnWriteArrayList<>();
        // The handler records the answerSheetId parameter, or an empty string if it is absent, and
        // then fails the request.
        Backend.route("/survey/m/survey/saveAnswerAndReturnNextQuestion2", r -> {
            sheets.add(r.param("answerSheetId", ""));
            return Backend.fail("请稍后再试");
        });
        try {
            ListView single = page(exam).findViewById(R.id.item_listview);
            single.performItemClick(single.getChildAt(0), 0, 0);
            waitFor(() -> !sheets.isEmpty());
            assertFalse(sheets.get(0).isEmpty());
        } finally {
            // PayRoutes.register() runs in finally, so it happens whether or not the asserts pass.
            PayRoutes.register();
        }
    }

    @Test
    public void goingBackAPageLeavesTheNewerQuestionAsItWas() throws Exception {
        PlanExamActivity exam = examAtItsSecondQuestion();
        ((ViewPager) exam.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("服药后出现过哪些反应？（多选）", title(exam));
    }

    @Test
    public void searchFindsQuestionnairesByTitleOrSaysNoneFound() throws Exception {
        TestBackend.signIn();
        // The chooser is opened with extra_from set to material, and its search button starts the
        // search screen.
        ChoiceQuestionnaireActivity choice = Robolectric.buildActivity(ChoiceQuestionnaireActivity.class,
                new Intent().putExtra("extra_from", "material")).setup().get();
        choice.findViewById(R.id.search_btn).performClick();
        SearchQuestionnaireActivity search = Robolectric.buildActivity(SearchQuestionnaireActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) search.findViewById(R.id.recycler_view)).getRefreshableView();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("门诊");
        // Sending IME_ACTION_SEARCH runs the search the same way the keyboard's search key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only one questionnaire title matches the first term.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("门诊服务评价", ((TextView) list.getChildAt(0).findViewById(R.id.name_txt)).getText().toString());

        edit.setText("体检");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term that matches nothing shows the empty layout instead of rows.
        waitFor(() -> search.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有搜索结果", ((TextView) search.findViewById(R.id.empty_txt)).getText().toString());
    }
}
