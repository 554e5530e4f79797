/*
 * Robolectric tests drive two micro-school screens against the test backend, signed in before each
 * test. The first opens the tag editor with one tag already chosen, clicks a listed tag, types a
 * new one, and checks that the saved result keeps the order of choosing. The second stores a
 * lesson, opens its edit screen and builds the department picker from the intent the screen
 * starts. It hands the picker's result back by hand, checks the summary text, then reopens the
 * picker to see the chosen ids carried over. After completing, it expects the stored lesson's
 * circleIds to hold both ids.
 */
package com.bellalia.wxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.microschool.ui.EditLessonActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import server.Backend;

/** The app-side pieces of the micro-school: the tag editor and the publish range of a lesson. */
@RunWith(RobolectricTestRunner.class)
public class WxtTest {

    @Before
    public void setUp() {
        // Each test reads or writes backend data as this user, and the second test stores its
        // lesson under TestBackend.USER_ID.
        TestBackend.signIn();
    }

    /** The child of group whose tag_text shows text. */
    private static View tag(ViewGroup group, String text) {
        // Only direct children are scanned, each searched for a tag_text view whose text equals
        // the given text exactly; the first match is returned, and null when none matches, which
        // the tests poll on while tags load.
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView t = (TextView) group.getChildAt(i).findViewById(R.id.tag_text);
            if (t != null && text.equals(t.getText().toString())) return group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tagEditorReturnsPickedAndTypedTags() {
        ArrayList<String> mine = new ArrayList<>(Arrays.asList("心血管"));
        EdittagcollectActivity tags = Robolectric.buildActivity(EdittagcollectActivity.class,
                new Intent().putExtra("labels", mine)).setup().get();
        ViewGroup all = (ViewGroup) tags.findViewById(R.id.alltag);
        // The full tag list fills in after the editor starts, so the test waits until the listed
        // tag exists; clicking before then would hit a null child.
        TestBackend.waitFor(() -> tag(all, "肿瘤") != null);
        tag(all, "肿瘤").performClick();
        EditText input = (EditText) tags.findViewById(R.id.flowLayout_tag_input);
        input.setText("高血压");
        // The Done editor action is what submits the typed text as a new tag.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ViewGroup mineRow = (ViewGroup) tags.findViewById(R.id.usertag);
        // Order check on the user row: preset 心血管 first, then the clicked 肿瘤, then the typed 高血压.
        assertTrue(mineRow.indexOfChild(tag(mineRow, "心血管")) < mineRow.indexOfChild(tag(mineRow, "肿瘤"))
                && mineRow.indexOfChild(tag(mineRow, "肿瘤")) < mineRow.indexOfChild(tag(mineRow, "高血压")));
        tags.findViewById(R.id.ui_usertag_manager_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        // The result list under wxtSelect follows the same order as the user row.
        assertEquals(Arrays.asList("心血管", "肿瘤", "高血压"), shadowOf(tags).getResultIntent().getStringArrayListExtra("wxtSelect"));
    }

    @Test
    public void publishRangeLimitsALessonOpenToAllToTheChosenDepartments() {
        JsonObject c = new JsonObject();
        c.addProperty("theme", "部门课");
        c.addProperty("ownerId", TestBackend.USER_ID);
        // 3600000 ms is one hour, so the lesson begins an hour after the test runs.
        c.addProperty("beginTime", System.currentTimeMillis() + 3600000);
        c.addProperty("publishType", "2");
        // insert returns the stored object and c is reassigned to it; its id opens the edit
        // screen, and circleIds is read from this same object at the end.
        c = Backend.store().insert("ms_courses", c);
        EditLessonActivity edit = Robolectric.buildActivity(EditLessonActivity.class,
                new Intent().putExtra("classId", "").putExtra("courseId", c.get("id").getAsString())).setup().get();
        TextView publish = (TextView) edit.findViewById(R.id.publishText);
        // For this stored lesson, the edit screen is expected to load the open-to-all label, so
        // the test waits for that text before clicking.
        TestBackend.waitFor(() -> "面向全员开放".equals(publish.getText().toString()));
        publish.performClick();
        // Robolectric records rather than starts the next activity, so its intent is taken from
        // the shadow and used to build the picker by hand.
        Intent open = shadowOf(edit).getNextStartedActivity();

        WXTSelectDeptActivity depts = Robolectric.buildActivity(WXTSelectDeptActivity.class, open).setup().get();
        assertTrue(depts.findViewById(R.id.tv_empty_view).isShown());
        ((View) depts.findViewById(R.id.add).getParent()).performClick();
        Intent pick = shadowOf(depts).getNextStartedActivity();
        assertEquals(PeopleSelectLibActivity.class.getName(), pick.getComponent().getClassName());
        // This is fed back as PeopleSelectLibActivity's reply; departments is a string with two
        // entries, ids 201 and 202.
        shadowOf(depts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("departments", "[{id=201,name=销售一部},{id=202,name=销售二部}]"));
        assertFalse(depts.findViewById(R.id.tv_empty_view).isShown());
        assertTrue(depts.findViewById(R.id.rl_content).isShown());
        depts.onBackPressed();
        // The picker's result code and intent are delivered to the edit screen under the request
        // intent it started with.
        shadowOf(edit).receiveResult(open, shadowOf(depts).getResultCode(), shadowOf(depts).getResultIntent());
        // Two departments give the first name plus the count: 销售一部 and 2 give 销售一部等2个部门.
        assertEquals("销售一部等2个部门", publish.getText().toString());

        publish.performClick();
        WXTSelectDeptActivity again = Robolectric.buildActivity(WXTSelectDeptActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((View) again.findViewById(R.id.add).getParent()).performClick();
        // The reopened picker passes the chosen departments on as requiredIdList, a JSON text in
        // which id 201 appears as a quoted string.
        assertTrue(shadowOf(again).getNextStartedActivity().getStringExtra("requiredIdList").contains("\"id\":\"201\""));
        edit.findViewById(R.id.completeBtn).performClick();
        // Saving finishes asynchronously, so the test waits until the edit screen is finishing.
        TestBackend.waitFor(edit::isFinishing);
        // circleIds ends up as a JSON array of the two ids as strings, in picked order.
        assertEquals("[\"201\",\"202\"]", c.get("circleIds").toString());
    }
}
