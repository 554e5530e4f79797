package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.app.CallIntentCallBack;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The people pickers: the department picker the Q&A pages open (CallIntentCallBack) walks the company's tree; the guests' picker lists colleagues and doctor friends. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentPickTest {

    /** The shown TextView with this text, or null. */
    static View shown(View v, String text) {
        // isShown() is true only if the view and all its ancestors are visible and attached.
        // Hidden rows with the same text are therefore skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view found is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickADepartmentOfTheCompanyTree() {
        TestBackend.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is null.
        new CallIntentCallBack(RuntimeEnvironment.getApplication()).callSelectDepartmentActivity(host, null);
        Intent toPick = shadowOf(host).getNextStartedActivity();
        PeopleSelectLibActivity pick = Robolectric.buildActivity(PeopleSelectLibActivity.class, toPick).setup().get();
        View root = pick.getWindow().getDecorView();
        TestBackend.waitFor(() -> shown(root, "康宁医药有限公司") != null);
        shown(root, "康宁医药有限公司").performClick();
        TestBackend.waitFor(() -> shown(root, "市场部") != null);
        shown(root, "市场部").performClick();
        pick.findViewById(R.id.btn_add).performClick();
        TestBackend.waitFor(pick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertNotNull(shadowOf(pick).getResultIntent());
        // With one department picked, the extra is a comma followed by that department's id, 203.
        assertEquals(",203", shadowOf(pick).getResultIntent().getStringExtra("departments"));
    }

    /** The colleague-or-doctor picker (meeting guests): its 医生好友 tab lists the doctor friends; the title bar's back returns to the top list. */
    @Test
    public void doctorFriendsTabListsTheFriends() {
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        TestBackend.signIn();
        GetAllDoctorAndContact.getInstance().addDoctor();
        // The doctor list is synced first; the doctor-friends tab is filled from it.
        TestBackend.waitFor(() -> new DoctorDao(RuntimeEnvironment.getApplication()).queryAllByUserid().size() >= 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 999 is the request code, and the empty list means nobody is preselected.
        PeopleSelectLibActivity.callSelectColleagueOrDoctorActivity(host, 999, new ArrayList<HashMap<String, String>>());
        PeopleSelectLibActivity pick = Robolectric.buildActivity(PeopleSelectLibActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View root = pick.getWindow().getDecorView();
        ((View) shown(root, "医生好友").getParent()).performClick();
        TestBackend.waitFor(() -> shown(root, "陈医生") != null);
        // Inside the doctor-friends list, the title bar shows a back button.
        assertTrue(pick.findViewById(R.id.iv_back).isShown());
        pick.findViewById(R.id.iv_back).performClick();
        TestBackend.waitFor(() -> shown(root, "医生好友") != null);
        // Back returns to the top list and does not finish the picker.
        assertFalse(pick.isFinishing());
        // Lets requests still in flight answer within this test, not inside the next test's
        // screens.
        TestBackend.settle();
    }
}
