/*
 * Exercises the course screens under Robolectric against the in-process backend: the feed and its
 * search, course detail and enrolment, the teacher's lecture hall, lesson creation, editing and
 * assistant invitations. It also holds view helpers that ClassRoomTest imports: shows searches a
 * view tree for text, listed scrolls a RecyclerView until a row shows it, and course inserts a
 * course and its owner's class straight into the store. Each screen is built from the intent the
 * previous one started, results are handed back with receiveResult, and users are switched by
 * signing in again.
 */
package com.bellalia.microschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.microschool.ui.EditLessonActivity;
import com.bellalia.microschool.ui.InviteAssistSearchActivity;
import com.bellalia.microschool.ui.InviteAssistantActivity;
import com.bellalia.microschool.ui.InviteNotifyActivity;
import com.bellalia.microschool.ui.LessonDetailActivity;
import com.bellalia.microschool.ui.MicroModifyNameActivity;
import com.bellalia.microschool.ui.MyLessonActivity;
import com.bellalia.microschool.ui.NewLessonActivity;
import com.bellalia.microschool.ui.NewLessonCreateActivity;
import com.bellalia.microschool.ui.WXTMainActivity;
import com.bellalia.microschool.ui.WXTMainSearchActivity;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The micro-school's courses: feed, search, detail, enrolment, my lecture hall, create and edit. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void setUp() {
        TestBackend.signIn();
    }

    /** True when a TextView under root shows text. */
    static boolean shows(View root, String text) {
        // contains, not equals, so partial text matches; the depth-first search never checks
        // visibility, so hidden views count too.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A course of user 1001 stored as course/create stores one (in 1001's class), starting minutes from now. */
    static JsonObject course(String theme, long minutes) {
        return course(theme, minutes, TestBackend.USER_ID);
    }

    static JsonObject course(String theme, long minutes, String owner) {
        // The owner's class is looked up by ownerId and created once with an empty assistants
        // list, so later courses of the same owner share one class.
        JsonObject cls = Backend.store().byField("ms_classes", "ownerId", owner);
        if (cls == null) {
            cls = new JsonObject();
            cls.addProperty("ownerId", owner);
            cls.add("assistants", new JsonArray());
            cls = Backend.store().insert("ms_classes", cls);
        }
        JsonObject c = new JsonObject();
        c.addProperty("theme", theme);
        // minutes times 60000 ms: 30 gives a start half an hour ahead, -5 one that began five
        // minutes ago.
        c.addProperty("beginTime", System.currentTimeMillis() + minutes * 60000);
        c.addProperty("ownerId", owner);
        c.addProperty("classId", cls.get("id").getAsString());
        // form, type, publishType and status are stored as strings, and the empty arrays give
        // signUps and the other lists something to append to.
        c.addProperty("form", "0");
        c.addProperty("type", "0");
        c.addProperty("publishType", "2");
        c.addProperty("status", "1");
        c.add("lables", new JsonArray());
        c.add("signUps", new JsonArray());
        c.add("studied", new JsonArray());
        c.add("coursewareList", new JsonArray());
        // The row insert returns is handed back, and tests read it later to see changes the
        // screens made.
        return Backend.store().insert("ms_courses", c);
    }

    /** A course of another colleague, seen by 1001 as a student. */
    static JsonObject othersCourse(String theme, long minutes) {
        // The owner is fixed to "1002", which these tests use as a user other than the signed-in
        // one.
        return course(theme, minutes, "1002");
    }

    static RecyclerView list(Activity a) {
        // The screens passed here keep their list under the id swipe_target.
        return (RecyclerView) a.findViewById(R.id.swipe_target);
    }

    /** Waits for the list's rows, then scrolls through them until one shows text. */
    static boolean listed(RecyclerView list, String text) {
        // Waits only until the adapter has some rows; each position is then checked once.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling binds that row, so rows past the first
            // screenful are checked too; false when none matches.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (shows(list, text)) return true;
        }
        return false;
    }

    /** Taps the row of the list that shows text. */
    static void tapRow(RecyclerView list, String text) {
        // After the wait, the first direct child that contains the text is clicked; if none does,
        // nothing is clicked.
        TestBackend.waitFor(() -> shows(list, text));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void feedListsTodaysCourseAndSearchFindsIt() {
        // One course starts in 30 minutes and one in three days (60 * 24 * 3 minutes), so the feed
        // must list both today's course and a later one.
        othersCourse("今日课程：抗凝治疗", 30);
        othersCourse("预告课程：糖尿病管理", 60 * 24 * 3);
        Intent start = new Intent().putExtra("circleId", "");
        WXTMainActivity feed = Robolectric.buildActivity(WXTMainActivity.class, start).setup().get();
        TestBackend.waitFor(() -> listed(list(feed), "今日课程：抗凝治疗") && listed(list(feed), "预告课程：糖尿病管理"));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.lessonBtn).getVisibility());
        assertFalse(feed.findViewById(R.id.noDataText).isShown());
        // A height above zero shows the search bar was laid out, not only marked visible.
        assertTrue(feed.findViewById(R.id.searchLayout).getHeight() > 0);

        feed.findViewById(R.id.searchLayout).performClick();
        WXTMainSearchActivity search = Robolectric.buildActivity(WXTMainSearchActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        // Masking with IME_MASK_ACTION isolates the action from the other IME flags.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, key.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        key.setText("糖尿病");
        // The search runs through the editor action, as the keyboard's search key would trigger
        // it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(listed(list(search), "预告课程：糖尿病管理"));
        // Only the matching course may appear; the other must not show anywhere in the list.
        assertFalse(shows(list(search), "今日课程：抗凝治疗"));
    }

    @Test
    public void aSchoolOpenToListedUsersShowsTheLectureHallToThemOnly() {
        // With circleId "201", the default account must see the lecture hall button and the
        // limited account must not.
        Intent start = new Intent().putExtra("circleId", "201");
        WXTMainActivity member = Robolectric.buildActivity(WXTMainActivity.class, start).setup().get();
        TestBackend.waitFor(() -> member.findViewById(R.id.lessonBtn).getVisibility() == View.VISIBLE);
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        WXTMainActivity other = Robolectric.buildActivity(WXTMainActivity.class, start).setup().get();
        // A button that must stay hidden gives nothing to wait for, so the backend is let settle
        // before the check.
        TestBackend.settle();
        assertEquals(View.GONE, other.findViewById(R.id.lessonBtn).getVisibility());
    }

    @Test
    public void studentEnrolsAndMayEnterWithinTheHour() {
        // 30 minutes ahead, inside the last hour in which entry is allowed.
        JsonObject c = othersCourse("心衰的规范化治疗", 30);
        Intent open = new Intent().putExtra("classId", "").putExtra("courseId", c.get("id").getAsString());
        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, open).setup().get();
        View enroll = detail.findViewById(R.id.enrollBtn);
        TestBackend.waitFor(() -> enroll.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.editBtn).getVisibility());
        enroll.performClick();
        View enter = detail.findViewById(R.id.enterBtn);
        TestBackend.waitFor(() -> enter.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, enroll.getVisibility());
        // The course object insert returned must now list the signed-in user in signUps.
        assertTrue(c.getAsJsonArray("signUps").toString().contains(TestBackend.USER_ID));
        enter.performClick();
        Intent room = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassRoomActivity.class.getName(), room.getComponent().getClassName());
        // The role comes back as a Serializable extra and must be STUDENT.
        assertEquals(CourseRole.STUDENT, room.getSerializableExtra("course_role"));
    }

    @Test
    public void createLessonShowsInMyLectureHall() {
        MyLessonActivity hall = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        TestBackend.waitFor(() -> "我的讲堂".equals(((TextView) hall.findViewById(R.id.title)).getText().toString()));
        hall.findViewById(R.id.createLessonBtn).performClick();
        Intent create = shadowOf(hall).getNextStartedActivity();

        NewLessonActivity form = Robolectric.buildActivity(NewLessonActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.nameEdit)).setText("高血压用药新进展");
        // Confirming the picker with its defaults must write a time of the form yyyy-MM-dd HH:mm.
        form.findViewById(R.id.time_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(((TextView) form.findViewById(R.id.time_text)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        form.findViewById(R.id.nextBtn).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();

        NewLessonCreateActivity publish = Robolectric.buildActivity(NewLessonCreateActivity.class, next).setup().get();
        CompoundButton limited = (CompoundButton) publish.findViewById(R.id.seting_open);
        assertTrue(limited.isEnabled());
        // The limited-publication switch is turned on, then a department comes back as if picked
        // on the next screen, in the string form the screen parses.
        limited.performClick();
        publish.findViewById(R.id.ll_selectdep).performClick();
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("departments", "[{id=201,name=销售一部}]"));
        publish.findViewById(R.id.completeBtn).performClick();
        TestBackend.waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        JsonObject created = Backend.store().byField("ms_courses", "theme", "高血压用药新进展");
        // The stored course has publishType "1" and circleIds holding the picked id 201 as a
        // string array.
        assertEquals("1", created.get("publishType").getAsString());
        assertEquals("[\"201\"]", created.get("circleIds").toString());

        // Returning RESULT_OK to the hall for the create intent makes it reload, after which the
        // new theme must be listed.
        shadowOf(hall).receiveResult(create, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> listed(list(hall), "高血压用药新进展"));
    }

    @Test
    public void startTimePickedInALaterYearIsTheDayShown() {
        NewLessonActivity form = Robolectric.buildActivity(NewLessonActivity.class,
                new Intent().putExtra("classId", "c").putExtra("teacherId", TestBackend.USER_ID)).setup().get();
        form.findViewById(R.id.time_text).performClick();
        // The year wheel goes to index 1, the month wheel to the first month, and the day wheel
        // first to index 0 and then to 30, so the day list must reach 31 days for January of that
        // year.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.yearWheel)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.monthWheel)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.dayWheel)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.dayWheel)).setCurrentItem(30);
        picker.findViewById(R.id.tv_confirm).performClick();
        // The expected date is built from the clock: in current year Y the text must start with
        // (Y+1)-01-31.
        int next = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        assertTrue(((TextView) form.findViewById(R.id.time_text)).getText().toString().startsWith(next + "-01-31 "));
    }

    @Test
    public void teacherInvitesAnAssistantWhoAccepts() {
        // course creates the signed-in user's class if needed; its id is what the assistant screen
        // must receive.
        String classId = course("助教课", 120).get("classId").getAsString();
        MyLessonActivity hall = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        // Waits for the assistant area to have a click listener and for the title, so the tap
        // below is not lost.
        TestBackend.waitFor(() -> list(hall).findViewById(R.id.assistantLayout) != null
                && list(hall).findViewById(R.id.assistantLayout).hasOnClickListeners() && shows(hall.findViewById(R.id.title), "我的讲堂"));
        list(hall).findViewById(R.id.assistantLayout).performClick();
        Intent asst = shadowOf(hall).getNextStartedActivity();
        assertEquals(classId, asst.getStringExtra("classId"));
        InviteAssistantActivity invites = Robolectric.buildActivity(InviteAssistantActivity.class, asst).setup().get();
        invites.findViewById(R.id.inviteBtn).performClick();
        Intent find = shadowOf(invites).getNextStartedActivity();
        InviteAssistSearchActivity search = Robolectric.buildActivity(InviteAssistSearchActivity.class, find).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        key.setText("李华");
        // The editor action runs the search, and the first result row's invite text is then
        // tapped, which finishes the search screen with a result.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(listed(list(search), "李华"));
        list(search).getChildAt(0).findViewById(R.id.inviteText).performClick();
        assertTrue(search.isFinishing());
        // The search's result intent is handed back to the invite screen by hand, as each built
        // activity stands alone.
        shadowOf(invites).receiveResult(find, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        TestBackend.waitFor(() -> listed(list(invites), "等待确认"));

        // The limited account opens its hall, which must show the inviting teacher's hall with an
        // assistant entry.
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        MyLessonActivity invitee = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        TestBackend.waitFor(() -> shows(invitee.findViewById(R.id.title), "张明的讲堂") && list(invitee).findViewById(R.id.assistantLayout) != null);
        list(invitee).findViewById(R.id.assistantLayout).performClick();
        Intent answer = shadowOf(invitee).getNextStartedActivity();
        // The assistant row passes the invitee's id, "1002", as asstId.
        assertEquals("1002", answer.getStringExtra("asstId"));
        InviteNotifyActivity notify = Robolectric.buildActivity(InviteNotifyActivity.class, answer).setup().get();
        TestBackend.waitFor(() -> shows(notify.findViewById(R.id.detailText), "张明"));
        notify.findViewById(R.id.acceptBtn).performClick();
        TestBackend.waitFor(notify::isFinishing);
        // Accepting adds "1002" to the class's assistants in the store, read under the lock.
        assertTrue(TestBackend.locked(() -> Backend.store().byId("ms_classes", classId).get("assistants").toString().contains("1002")));
    }

    @Test
    public void teacherRenamesAndDescribesALesson() {
        JsonObject c = course("旧主题", 120);
        // classId and courseId come from the course row the store returned.
        EditLessonActivity edit = Robolectric.buildActivity(EditLessonActivity.class, new Intent()
                .putExtra("classId", c.get("classId").getAsString()).putExtra("courseId", c.get("id").getAsString())).setup().get();
        TextView theme = (TextView) edit.findViewById(R.id.themeTitle);
        TestBackend.waitFor(() -> "旧主题".equals(theme.getText().toString()));
        theme.performClick();
        Intent rename = shadowOf(edit).getNextStartedActivity();
        MicroModifyNameActivity name = Robolectric.buildActivity(MicroModifyNameActivity.class, rename).setup().get();
        ((EditText) name.findViewById(R.id.editText)).setText("新主题：慢阻肺");
        name.findViewById(R.id.save_btn).performClick();
        // The rename screen's own result code and intent are passed back to the edit screen.
        shadowOf(edit).receiveResult(rename, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        ((EditText) edit.findViewById(R.id.introEdit)).setText("吸入制剂的正确使用");
        edit.findViewById(R.id.completeBtn).performClick();
        TestBackend.waitFor(edit::isFinishing);
        // Completing the edit writes both theme and introduce into the stored course object.
        assertEquals("新主题：慢阻肺", c.get("theme").getAsString());
        assertEquals("吸入制剂的正确使用", c.get("introduce").getAsString());
    }

    @Test
    public void newLessonRefusesPaidLessonsAndIncompleteForms() {
        NewLessonActivity form = Robolectric.buildActivity(NewLessonActivity.class,
                new Intent().putExtra("classId", "c").putExtra("teacherId", TestBackend.USER_ID)).setup().get();
        // Tapping the paid option only toasts and leaves the free option selected.
        form.findViewById(R.id.moneyText).performClick();
        assertEquals("暂未开放收费课", ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.freeText).isSelected());
        // Each incomplete step toasts its own message: first the missing theme, then, with a name
        // set, the missing start time.
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("请输入主题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.nameEdit)).setText("无时间的课");
        form.findViewById(R.id.nextBtn).performClick();
        assertEquals("未设置开始时间", ShadowToast.getTextOfLatestToast());
        // No next screen was started by any of the refused taps.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void enrolmentNeedsMembershipAndEntryWaitsForTheLastHour() {
        JsonObject closed = othersCourse("圈外课程", 30);
        // circleMemberFlag "0" is added before the screen is built; the enrol button must then be
        // shown but disabled.
        closed.addProperty("circleMemberFlag", "0");
        LessonDetailActivity a = Robolectric.buildActivity(LessonDetailActivity.class, new Intent()
                .putExtra("classId", "").putExtra("courseId", closed.get("id").getAsString())).setup().get();
        TestBackend.waitFor(() -> a.findViewById(R.id.enrollBtn).getVisibility() == View.VISIBLE);
        assertFalse(a.findViewById(R.id.enrollBtn).isEnabled());

        JsonObject later = othersCourse("三小时后开课", 180);
        // Already signed up, but the start is three hours off, outside the last hour: only the
        // wait button is shown.
        later.getAsJsonArray("signUps").add(TestBackend.USER_ID);
        LessonDetailActivity b = Robolectric.buildActivity(LessonDetailActivity.class, new Intent()
                .putExtra("classId", "").putExtra("courseId", later.get("id").getAsString())).setup().get();
        TestBackend.waitFor(() -> b.findViewById(R.id.waitBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.enterBtn).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.enrollBtn).getVisibility());
    }
}
