/*
 * Drives the class room screen and its dialogs under Robolectric against an in-process backend,
 * checking both what the screens show and what lands in the store's collections. Each test signs
 * in, builds a course with CourseTest.course or chatCourse, enters it through enter, then clicks
 * views and polls the views or the store with TestBackend.waitFor. A test changes role by signing
 * in again with the limited account and entering the same course. Several tests read private
 * members (progressDialog, initialGetDiscuss, task, getPresenter, pollingTimer) by reflection, so
 * those names must stay as the screens spell them.
 */
package com.bellalia.microschool;

import static com.bellalia.microschool.CourseTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.dgroupdoctorcompany.activity.SplashActivity;
import com.bellalia.microschool.data.bean.ImageFile;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.ui.classroom.discuss.DiscussFragment;
import com.bellalia.microschool.ui.classroom.notify.NotifyFragment;
import com.bellalia.microschool.ui.classroom.prerecord.PreRecordDialogFragment;
import com.bellalia.microschool.ui.courseware.CourseWareActivity;
import com.bellalia.microschool.ui.file.FileDownloadActivity;
import com.bellalia.microschool.ui.phtotselect.PhotoSelectActivity;
import com.bellalia.microschool.utils.FileDownloader;
import com.bellalia.qa.activity.IntegralRewardActivity;
import com.bellalia.qa.utils.PreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import server.Backend;

/** The live class room: explaining, discussion, notices, courseware, pre-records, reward, files. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomTest {

    @Before
    public void setUp() {
        // Every test starts signed in as the default account; tests that need a student sign in
        // again with the limited account before entering.
        TestBackend.signIn();
    }

    /** A chat-form course (no courseware needed), begun minutes ago (negative: not yet begun). */
    static JsonObject chatCourse(String theme, long minutesAgo, String owner) {
        // CourseTest.course takes minutes from now, so the sign is flipped: minutesAgo 5 gives a
        // begin time five minutes past, and -60 one an hour ahead. Form is then set to "1" over
        // the "0" that course writes, on the object insert returned.
        JsonObject c = CourseTest.course(theme, -minutesAgo, owner);
        c.addProperty("form", "1");
        return c;
    }

    static ClassRoomActivity enter(JsonObject course, CourseRole role) {
        // The role goes in as a Serializable extra and the id as a string, under the keys
        // course_role and course_id.
        Intent in = new Intent().putExtra("course_role", role).putExtra("course_id", course.get("id").getAsString());
        // setup() runs the activity through create, start, resume and visible before returning.
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, in).setup().get();
        // Entering counts as done once any TextView in the whole window contains the course's
        // theme, which searching from the decor view allows.
        TestBackend.waitFor(() -> shows(room.getWindow().getDecorView(), course.get("theme").getAsString()));
        return room;
    }

    /** The room has its replies: its progress dialog is not shown. */
    static boolean loaded(ClassRoomActivity room) {
        // Read by reflection, so the field must keep the name progressDialog; a dialog never
        // created counts as loaded.
        Dialog progress = ReflectionHelpers.getField(room, "progressDialog");
        return progress == null || !progress.isShowing();
    }

    /** The view under root whose click tag is tag (the class room dispatches clicks on it). */
    static View tagged(View root, int tag) {
        // Integer.valueOf(tag).equals is false for a null or non-Integer tag, so untagged views
        // are skipped. The search is depth-first and returns the first match in child order, or
        // null; callers click the result directly, so a missing tag ends in a
        // NullPointerException.
        if (Integer.valueOf(tag).equals(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void teacherExplainsByTextThenEndsTheCourse() {
        JsonObject c = chatCourse("房颤的抗凝", 5, TestBackend.USER_ID);
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        // The text-explain mode is found by its click tag, which is a drawable id, not by a view
        // id.
        tagged(room.getWindow().getDecorView(), R.drawable.selector_selected_icon_course_text).performClick();
        // Idling the main looper runs the click's posted work, so the bottom menu is in place
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = room.findViewById(R.id.bottom_menu_container);
        // With the input still empty, send is disabled; setting the text is what enables it.
        assertFalse(menu.findViewById(R.id.send).isEnabled());
        ((EditText) menu.findViewById(R.id.input)).setText("华法林需监测INR");
        menu.findViewById(R.id.send).performClick();
        // The messages collection is read under TestBackend.locked while the backend may be
        // writing it; the check is a plain substring of the collection's JSON text.
        TestBackend.waitFor(() -> TestBackend.locked(() -> Backend.store().collection("ms_messages").toString().contains("华法林需监测INR")));

        // Tapping the status area asks for confirmation; the latest dialog is cast to AlertDialog
        // and its positive button confirms.
        room.findViewById(R.id.course_status_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // c is re-read here, so the wait ends only once the backend's update lands in the same
        // object insert returned.
        TestBackend.waitFor(() -> "9".equals(c.get("status").getAsString()));
        // Exactly one log with action 9 for this course must exist, so a doubled submit of the end
        // would fail here.
        assertTrue(Backend.store().find("ms_logs", l -> l.get("courseId").getAsString().equals(c.get("id").getAsString())
                && l.get("action").getAsInt() == 9).size() == 1);

        // Switching to the limited account turns the same course into a student's view; the text
        // sent earlier must come back in its message list.
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ClassRoomActivity student = enter(c, CourseRole.STUDENT);
        TestBackend.waitFor(() -> shows(student.findViewById(R.id.list), "华法林需监测INR"));
    }

    /** The view of the room's shown dialog fragment of the given type, or null. */
    static View dialogOf(ClassRoomActivity room, Class<?> type) {
        // Fragments are added through posted transactions, so the looper is idled before the list
        // is read. The first fragment of the type wins, and its view is null until it has been
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    @Test
    public void studentCommentsAndTeacherReplies() {
        JsonObject c = chatCourse("哮喘的阶梯治疗", 5, TestBackend.USER_ID);
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ClassRoomActivity student = enter(c, CourseRole.STUDENT);
        // The discuss count opens the discussion as a dialog fragment; the wait polls dialogOf,
        // which idles the looper on each check.
        student.findViewById(R.id.discuss_count).performClick();
        TestBackend.waitFor(() -> dialogOf(student, DiscussFragment.class) != null);
        View discuss = dialogOf(student, DiscussFragment.class);
        ((EditText) discuss.findViewById(R.id.input)).setText("激素吸入后要漱口吗？");
        discuss.findViewById(R.id.send).performClick();
        // listed scrolls the whole list, so the new comment is found even outside the rows bound
        // so far.
        TestBackend.waitFor(() -> CourseTest.listed((RecyclerView) discuss.findViewById(R.id.discuss_list), "激素吸入后要漱口吗？"));

        TestBackend.signIn();
        ClassRoomActivity teacher = enter(c, CourseRole.TEACHER);
        teacher.findViewById(R.id.discuss_count).performClick();
        TestBackend.waitFor(() -> dialogOf(teacher, DiscussFragment.class) != null);
        RecyclerView list = (RecyclerView) dialogOf(teacher, DiscussFragment.class).findViewById(R.id.discuss_list);
        assertTrue(CourseTest.listed(list, "激素吸入后要漱口吗？"));
        // Only the first bound row's reply button is tapped, so the student's comment must be the
        // first row.
        list.getChildAt(0).findViewById(R.id.tv_reply_btn).performClick();
        View reply = dialogOf(teacher, DiscussFragment.class).findViewById(R.id.input_container);
        // Idling runs the reply click's posted work before the reply text is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) reply.findViewById(R.id.input)).setText("要，减少口腔念珠菌感染");
        reply.findViewById(R.id.send).performClick();
        TestBackend.waitFor(() -> TestBackend.locked(() -> Backend.store().collection("ms_messages").toString().contains("减少口腔念珠菌感染")));
    }

    @Test
    public void teacherSeesTheCourseNotices() {
        JsonObject c = chatCourse("溶栓时间窗", 5, TestBackend.USER_ID);
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        room.findViewById(R.id.notification).performClick();
        TestBackend.waitFor(() -> dialogOf(room, NotifyFragment.class) != null);
        RecyclerView notices = (RecyclerView) dialogOf(room, NotifyFragment.class).findViewById(R.id.list);
        // Notices arrive after the fragment opens, so the wait keeps re-checking the list until
        // the started notice appears.
        TestBackend.waitFor(() -> shows(notices, "课程已开始"));
    }

    @Test
    public void teacherPreRecordsBeforeTheStartAndDeletesOne() {
        // -60 puts the begin time an hour ahead, so the text sent below becomes a pre-record, not
        // a live message.
        JsonObject c = chatCourse("术前讲解", -60, TestBackend.USER_ID);
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        tagged(room.getWindow().getDecorView(), R.drawable.selector_selected_icon_course_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = room.findViewById(R.id.bottom_menu_container);
        ((EditText) menu.findViewById(R.id.input)).setText("预录：术前禁食8小时");
        menu.findViewById(R.id.send).performClick();
        // The pre-record counter reaching 1 shows the text was queued.
        TestBackend.waitFor(() -> "1".equals(((TextView) room.findViewById(R.id.tv_prerecord_count)).getText().toString()));
        // indexOf < 0 on the collection's JSON text: no live message contains the pre-recorded
        // words.
        assertTrue(TestBackend.locked(() -> Backend.store().collection("ms_messages").toString().indexOf("术前禁食") < 0));

        room.findViewById(R.id.pre_record).performClick();
        TestBackend.waitFor(() -> dialogOf(room, PreRecordDialogFragment.class) != null);
        RecyclerView list = (RecyclerView) dialogOf(room, PreRecordDialogFragment.class).findViewById(R.id.list);
        assertTrue(CourseTest.listed(list, "预录：术前禁食8小时"));
        // Deleting the only row must empty both the dialog's adapter and this course's rows in
        // ms_premsgs.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, Backend.store().find("ms_premsgs", p -> p.get("courseId").getAsString().equals(c.get("id").getAsString())).size());
    }

    @Test
    public void studentRewardIsRefusedForLackOfPoints() {
        JsonObject c = chatCourse("降压药的联合使用", 5, TestBackend.USER_ID);
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        SplashActivity.addData = true; // the sign-in's main screen loads the points configuration
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity only has to be built; the wait ends once the points configuration is saved
        // under the preference key plays.
        TestBackend.waitFor(() -> PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).get("plays") != null);
        ClassRoomActivity student = enter(c, CourseRole.STUDENT);
        student.findViewById(R.id.student_reward).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda keep the intent, as lambdas capture only effectively
        // final locals; getNextStartedActivity consumes each intent it returns, so the first
        // non-null one is kept.
        Intent[] open = new Intent[1];
        TestBackend.waitFor(() -> (open[0] = app.getNextStartedActivity()) != null);
        assertEquals(IntegralRewardActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals(c.get("id").getAsString(), open[0].getStringExtra("topicId"));
        // getStringExtra returns null when the extra is absent, so a missing order id throws here
        // and an empty one fails.
        assertFalse(open[0].getStringExtra("oderId").isEmpty());

        IntegralRewardActivity pay = Robolectric.buildActivity(IntegralRewardActivity.class, open[0]).setup().get();
        // The reward screen's grid offers four preset amounts.
        assertEquals(4, ((GridView) pay.findViewById(com.bellalia.qa.R.id.integral_gridview)).getAdapter().getCount());
        ((EditText) pay.findViewById(com.bellalia.qa.R.id.integral_edit)).setText("10");
        pay.findViewById(com.bellalia.qa.R.id.btn_confirm).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text doubles as the assertion message, so a failure prints what was shown; the
        // limited account must lack the points for 10.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("不足"));
        // The refusal leaves the reward screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void teacherDeletesACoursewarePageBeforeTheStart() {
        // Sixty minutes ahead: the course has not begun, so the teacher may still edit its
        // courseware.
        JsonObject c = CourseTest.course("心电图判读", 60);
        JsonArray wares = new JsonArray();
        for (String n : new String[]{"第一页", "第二页"}) {
            JsonObject w = new JsonObject();
            w.addProperty("id", n);
            w.addProperty("name", n);
            // Each page is served from the backend's file route under its own name; all carry type
            // 2.
            w.addProperty("url", Backend.baseUrl() + "/micro-school/file/" + n);
            w.addProperty("type", 2);
            wares.add(w);
        }
        c.add("coursewareList", wares);
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        View slide = room.findViewById(R.id.slide_container), slideSwitch = room.findViewById(R.id.slide_switch);
        // The switch hides the slides on the first tap and shows them on the second, and stays
        // shown itself while they are hidden.
        slideSwitch.performClick();
        assertEquals(View.GONE, slide.getVisibility());
        assertTrue(slideSwitch.isShown());
        slideSwitch.performClick();
        assertEquals(View.VISIBLE, slide.getVisibility());
        room.findViewById(R.id.teacher_active_button).performClick();
        // The intent is read right after the click without waiting, so the courseware screen must
        // be started synchronously.
        Intent open = shadowOf(room).getNextStartedActivity();
        // The default is false, so the assertion needs can_edit sent as true.
        assertTrue(open.getBooleanExtra("can_edit", false));
        CourseWareActivity wareScreen = Robolectric.buildActivity(CourseWareActivity.class, open).setup().get();
        // The edit button toggles: the first tap enters edit mode, the second one below, after the
        // delete, leaves it and sends the shorter list.
        wareScreen.findViewById(R.id.course_ware_edit).performClick();
        RecyclerView list = (RecyclerView) wareScreen.findViewById(R.id.course_ware_list);
        // Idling lays out the rows so getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        wareScreen.findViewById(R.id.course_ware_edit).performClick();
        TestBackend.waitFor(() -> c.getAsJsonArray("coursewareList").size() == 1);
        // The first page was deleted, so the one left is the second.
        assertEquals("第二页", c.getAsJsonArray("coursewareList").get(0).getAsJsonObject().get("name").getAsString());

    }

    @Test
    public void studentOpensFileMessagesAudioPlaysPicturesShow() {
        JsonObject c = chatCourse("影像学读片", 5, TestBackend.USER_ID);
        // The file is uploaded first and the URL is taken from the reply's data.url.
        String url = TestBackend.post(TestBackend.start() + "/micro-school/upload/f?name=talk.mp3", "scan", "ct")
                .getAsJsonObject("data").get("url").getAsString();
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("name", "讲座录音.mp3");
        file.addProperty("format", "mp3");
        file.addProperty("size", "7");
        JsonObject content = new JsonObject();
        // messageType 3 carries the file in fileMessage; size is given as a string.
        content.addProperty("messageType", 3);
        content.add("fileMessage", file);
        // Stored straight into ms_messages, not through a send, so the message is already there
        // when the student enters.
        sent("ms_messages", c, content);

        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ClassRoomActivity student = enter(c, CourseRole.STUDENT);
        RecyclerView list = (RecyclerView) student.findViewById(R.id.list);
        assertTrue(CourseTest.listed(list, "讲座录音.mp3"));
        list.findViewById(R.id.explain_file_content_root).performClick();
        Intent open = shadowOf(student).getNextStartedActivity();
        FileDownloadActivity preview = Robolectric.buildActivity(FileDownloadActivity.class, open).setup().get();
        // External storage must read as mounted, and every media source gets a 5000 ms duration
        // with no preparation delay, before preview is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        preview.findViewById(R.id.btn_preview).performClick();
        TestBackend.waitFor(() -> preview.findViewById(R.id.play) != null);
        // 5000 ms shows as 00:05 in the total-time label.
        assertEquals("00:05", ((TextView) preview.findViewById(R.id.tv_total)).getText().toString());
        // The download must have written a non-empty file where FileDownloader keeps it for this
        // url and format.
        assertTrue(FileDownloader.getInstance().getDownloadFile(url, "mp3").length() > 0);

        // The name is URI-encoded so the non-ASCII file name survives as a query parameter.
        String picture = TestBackend.post(TestBackend.start() + "/micro-school/upload/f?name=" + Uri.encode("心电图.jpg"), "img", "1")
                .getAsJsonObject("data").get("url").getAsString();
        // launch only starts an intent from the student screen; the viewer is then built from that
        // intent.
        FileDownloadActivity.launch(student, picture, "jpg", "心电图.jpg");
        FileDownloadActivity viewer = Robolectric.buildActivity(FileDownloadActivity.class, shadowOf(student).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.btn_preview).performClick();
        // Previewing a picture must add a fragment to the viewer; nothing further is checked.
        TestBackend.waitFor(() -> !viewer.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void teacherExplainsByVoiceWhoseRecordingHoldsPercentSigns() throws Exception {
        JsonObject c = chatCourse("听诊要点", 5, TestBackend.USER_ID);
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        // The bytes hold '%' characters that form no valid percent escape; ISO_8859_1 writes each
        // char as one byte.
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), "#!AMR a=%zz&b=%".getBytes(StandardCharsets.ISO_8859_1));
        // Called directly with a path and 3 seconds, without going through the recorder.
        room.sendExplainVoice(voice.getPath(), 3);
        // Both must hold: a voiceMessage is stored for this course, and the room's progress dialog
        // has closed.
        TestBackend.waitFor(() -> !Backend.store().find("ms_messages", m -> c.get("id").getAsString().equals(m.get("courseId").getAsString())
                && m.get("content").toString().contains("voiceMessage")).isEmpty() && loaded(room));
    }

    @Test
    public void coursewareIsReadOnlyOnceTheCourseBeganOrHasPreRecords() {
        // -5: the course began five minutes ago.
        JsonObject begun = CourseTest.course("已开课的课件", -5);
        ClassRoomActivity room = enter(begun, CourseRole.TEACHER);
        room.findViewById(R.id.teacher_active_button).performClick();
        // The default is true, so the assertion passes only if can_edit is sent and is false.
        assertFalse(shadowOf(room).getNextStartedActivity().getBooleanExtra("can_edit", true));

        JsonObject recorded = CourseTest.course("有预录的课件", 60);
        JsonObject pre = new JsonObject();
        pre.addProperty("courseId", recorded.get("id").getAsString());
        // A pre-record for a course an hour ahead; sendStatus 0 and an empty content are enough
        // for the counter to show 1.
        pre.addProperty("sendStatus", 0);
        pre.add("content", new JsonObject());
        Backend.store().insert("ms_premsgs", pre);
        ClassRoomActivity later = enter(recorded, CourseRole.TEACHER);
        // Waiting for the count makes sure the pre-records are loaded before the courseware button
        // is tapped.
        TestBackend.waitFor(() -> "1".equals(((TextView) later.findViewById(R.id.tv_prerecord_count)).getText().toString()));
        later.findViewById(R.id.teacher_active_button).performClick();
        assertFalse(shadowOf(later).getNextStartedActivity().getBooleanExtra("can_edit", true));
    }

    /** Stores a message of course c sent now by user 1001, as the stand-in stores one (ms_messages, ms_comments). */
    static void sent(String collection, JsonObject c, JsonObject content) {
        // The message is sent as TestBackend.USER_ID and time-stamped now; insert gives the stored
        // row its id.
        JsonObject m = new JsonObject();
        m.addProperty("courseId", c.get("id").getAsString());
        m.addProperty("sendUserId", TestBackend.USER_ID);
        m.addProperty("sendTime", System.currentTimeMillis());
        m.add("content", content);
        Backend.store().insert(collection, m);
    }

    /** A discuss of course c, as the stand-in stores a sent comment. */
    static void comment(JsonObject c, String text) {
        // messageType 0 with textMessage makes a plain text comment, stored into ms_comments.
        JsonObject content = new JsonObject();
        content.addProperty("messageType", 0);
        content.addProperty("textMessage", text);
        sent("ms_comments", c, content);
    }

    @Test
    public void aNewIntentOpensItsCourseOnceAndTheDiscussStripKeepsComing() {
        JsonObject first = chatCourse("冠心病二级预防", 5, TestBackend.USER_ID), next = chatCourse("心衰的容量管理", 5, TestBackend.USER_ID);
        // The controller is kept to drive lifecycle steps and to deliver a new intent to the same
        // activity instance.
        ActivityController<ClassRoomActivity> ctl = Robolectric.buildActivity(ClassRoomActivity.class, new Intent()
                .putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", first.get("id").getAsString())).setup();
        ClassRoomActivity room = ctl.get();
        View strip = room.findViewById(R.id.latest_discuss_container);
        // The comment is stored only after the first discuss fetch, so the strip can learn of it
        // only from the fetch made on returning to the screen.
        TestBackend.waitFor(() -> ReflectionHelpers.<Boolean>getField(room, "initialGetDiscuss"));
        comment(first, "先看血脂");
        // Pause, stop, restart and resume stand for leaving the screen and coming back, which
        // brings the next discuss fetch.
        ctl.pause().stop().restart().resume();
        TestBackend.waitFor(() -> shows(strip, "先看血脂"));

        // newIntent hands the second course to the same activity; the strip found earlier must
        // keep updating for it.
        ctl.newIntent(new Intent().putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", next.get("id").getAsString()));
        TestBackend.waitFor(() -> shows(room.getWindow().getDecorView(), "心衰的容量管理") && loaded(room));
        // Two rounds, each storing a fresh comment and returning to the screen, show the strip
        // still follows the second course.
        for (String text : new String[]{"利尿剂怎么调", "每天称体重"}) {
            comment(next, text);
            ctl.pause().stop().restart().resume();
            TestBackend.waitFor(() -> shows(strip, text));
        }
        // Exactly one ms_records entry for the second course, so the new intent opens it once and
        // the resumes do not open it again.
        assertEquals(1, Backend.store().find("ms_records", r -> r.get("courseId").getAsString().equals(next.get("id").getAsString())).size());
    }

    @Test
    public void aNewIntentStopsTheFirstCoursesPoller() {
        JsonObject first = chatCourse("高血压随访", 5, TestBackend.USER_ID), next = chatCourse("糖尿病足护理", 5, TestBackend.USER_ID);
        ActivityController<ClassRoomActivity> ctl = Robolectric.buildActivity(ClassRoomActivity.class, new Intent()
                .putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", first.get("id").getAsString())).setup();
        // The presenter and its pollingTimer field are both reached by reflection, so these names
        // must match the code.
        Object presenter = ReflectionHelpers.callInstanceMethod(ctl.get(), "getPresenter");
        TestBackend.waitFor(() -> ReflectionHelpers.getField(presenter, "pollingTimer") != null);
        Timer firstPoller = ReflectionHelpers.getField(presenter, "pollingTimer");
        ctl.newIntent(new Intent().putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", next.get("id").getAsString()));
        // The wait compares by identity and ends once the presenter holds another timer.
        // Timer.schedule throws IllegalStateException after cancel, so the check below proves the
        // first timer was cancelled, not just replaced; the 60 s delay means the empty task would
        // never run even if accepted.
        TestBackend.waitFor(() -> ReflectionHelpers.getField(presenter, "pollingTimer") != firstPoller);
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> firstPoller.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
    }

    /** The live threads now running a class room's danmu feeder. */
    static Set<Thread> danmuFeeders() {
        // Every live thread's stack is scanned; a thread counts if any frame's class name contains
        // DanmuTask, which also matches nested classes named after it.
        Set<Thread> feeders = new HashSet<>();
        Thread.getAllStackTraces().forEach((t, frames) -> {
            for (StackTraceElement f : frames) if (f.getClassName().contains("DanmuTask")) feeders.add(t);
        });
        return feeders;
    }

    @Test
    public void theDanmuFeederEndsOnANewIntentAndWhenTheScreenIsDestroyed() {
        JsonObject first = chatCourse("慢阻肺急性加重", 5, TestBackend.USER_ID), next = chatCourse("社区获得性肺炎", 5, TestBackend.USER_ID);
        // Feeders left from earlier tests in the process are noted first, so the final check only
        // needs this test's feeders to be gone.
        Set<Thread> before = danmuFeeders();
        ActivityController<ClassRoomActivity> ctl = Robolectric.buildActivity(ClassRoomActivity.class, new Intent()
                .putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", first.get("id").getAsString())).setup();
        ClassRoomActivity room = ctl.get();
        TestBackend.waitFor(() -> ReflectionHelpers.<Boolean>getField(room, "initialGetDiscuss"));
        // each discuss fetch on a return to the screen starts a feeder on an empty buffer
        ctl.pause().stop().restart().resume();
        // The private field task is non-null once the discuss fetch has started a feeder.
        TestBackend.waitFor(() -> ReflectionHelpers.getField(room, "task") != null);
        ctl.newIntent(new Intent().putExtra("course_role", CourseRole.TEACHER).putExtra("course_id", next.get("id").getAsString()));
        TestBackend.waitFor(() -> shows(room.getWindow().getDecorView(), "社区获得性肺炎") && loaded(room));
        ctl.pause().stop().restart().resume();
        TestBackend.waitFor(() -> ReflectionHelpers.getField(room, "task") != null);
        // After destroy, every feeder thread still alive must already have been alive before the
        // test began.
        ctl.pause().stop().destroy();
        TestBackend.waitFor(() -> before.containsAll(danmuFeeders()));
    }

    @Test
    public void auditionAfterADeletePlaysItsOwnVoiceWithoutHoldingTheScreen() {
        // -60: an hour before the start, so both voices remain pre-records.
        JsonObject c = chatCourse("术前谈话要点", -60, TestBackend.USER_ID);
        String[] urls = {Backend.baseUrl() + "/micro-school/file/voice1.amr", Backend.baseUrl() + "/micro-school/file/voice2.amr"};
        for (String url : urls) {
            JsonObject voice = new JsonObject();
            voice.addProperty("url", url);
            voice.addProperty("seconds", 3);
            JsonObject content = new JsonObject();
            content.addProperty("messageType", 1);
            content.add("voiceMessage", voice);
            JsonObject pre = new JsonObject();
            pre.addProperty("courseId", c.get("id").getAsString());
            pre.addProperty("sendStatus", 0);
            pre.add("content", content);
            // The loop variable is reassigned to the row insert returned, and preRecordId is then
            // set from its new id.
            pre = Backend.store().insert("ms_premsgs", pre);
            pre.addProperty("preRecordId", pre.get("id").getAsString());
        }
        ClassRoomActivity room = enter(c, CourseRole.TEACHER);
        room.findViewById(R.id.pre_record).performClick();
        TestBackend.waitFor(() -> dialogOf(room, PreRecordDialogFragment.class) != null);
        RecyclerView list = (RecyclerView) dialogOf(room, PreRecordDialogFragment.class).findViewById(R.id.list);
        // The first voice is deleted, so the one row left must be the second.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is recorded, so players.get(0) is the first one
        // the audition tap makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // the voice takes two seconds to load, as over a slow network
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 2000));
        // If the tap blocked on the two-second preparation, the clock would have moved by 2000 ms
        // or more by the assertion.
        long before = SystemClock.uptimeMillis();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_audition).performClick();
        assertTrue(SystemClock.uptimeMillis() - before < 2000);
        // Advancing the looper two seconds lets the preparation finish so playback can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first player must use the second URL, the voice that survived the delete, and must
        // have reached STARTED.
        assertEquals(DataSource.toDataSource(urls[1]), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void aSinglePickInAnotherFolderReplacesTheEarlierOne() {
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, new Intent()
                .putExtra("course_id", "1").putExtra("select_type", PhotoSelectActivity.SelectType.SINGLE)).setup().get();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.course_ware_edit_list);
        for (String path : new String[]{"/sdcard/DCIM/ecg.jpg", "/sdcard/Pictures/xray.jpg"}) {
            // Each call replaces the grid with one image from another folder, as when folders are
            // switched, and the first row is tapped each time.
            picker.onImageListLoad(new ArrayList<>(Collections.singletonList(new ImageFile(path, path, 10))));
            shadowOf(Looper.getMainLooper()).idle();
            grid.getChildAt(0).performClick();
        }
        // The count stays 1, so the second pick replaced the first instead of adding to it.
        assertEquals("1", ((TextView) picker.findViewById(R.id.course_ware_edit_count)).getText().toString());
        picker.findViewById(R.id.course_ware_edit_confirm).performClick();
        // Confirming returns the later path under RESULT_SINGLE_PATH.
        assertEquals("/sdcard/Pictures/xray.jpg", shadowOf(picker).getResultIntent().getStringExtra(PhotoSelectActivity.RESULT_SINGLE_PATH));
    }
}
