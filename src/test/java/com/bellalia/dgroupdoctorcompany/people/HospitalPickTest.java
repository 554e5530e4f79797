/*
 * Robolectric test of picking a hospital through search and listing its doctors. The hospital
 * manager screen starts a search screen; the search screen finishes with the picked hospital in
 * its result intent, which the test hands back to the manager with receiveResult, and the manager
 * then starts the doctors screen for that hospital. Each started activity is built from its
 * intent, and the test waits on list counts because the lists fill from backend replies.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.DoctorActivity;
import com.bellalia.dgroupdoctorcompany.activity.HospitalManagerActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchHospitalActivity;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.HospitalMayForVisit;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Hospitals: search one by a typed name, pick it, and see its doctors. */
@RunWith(RobolectricTestRunner.class)
public class HospitalPickTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void searchPickHospitalAndSeeItsDoctors() {
        TestBackend.signIn();
        HospitalManagerActivity manager = Robolectric.buildActivity(HospitalManagerActivity.class).setup().get();
        ListView hospitals = (ListView) manager.findViewById(R.id.lv_people);
        // The manager's list must have loaded at least two hospitals before search, so the single
        // hit later shows that the typed name narrowed the results.
        TestBackend.waitFor(() -> hospitals.getCount() >= 2);

        manager.findViewById(R.id.tv_people_search).performClick();
        Intent toSearch = shadowOf(manager).getNextStartedActivity();
        ActivityController<SearchHospitalActivity> controller = Robolectric.buildActivity(SearchHospitalActivity.class, toSearch).setup();
        SearchHospitalActivity search = controller.get();
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("中医");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        // Exactly one row of the hospital info type: the typed fragment must narrow the results to
        // one hospital.
        TestBackend.waitFor(() -> found.getCount() == 1 && found.getItemAtPosition(0) instanceof HospitalMayForVisit.Data.HospitalInfo);
        shadowOf(found).performItemClick(0);
        // Clicking a result finishes the search screen at once, with no confirmation step.
        assertTrue(search.isFinishing());

        // Robolectric delivers no results between activities; passing the search's own starting
        // intent lets the manager's shadow find the matching request, and the manager reacts by
        // starting the doctors screen.
        shadowOf(manager).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Intent toDoctors = shadowOf(manager).getNextStartedActivity();
        assertEquals("市中医院", toDoctors.getStringExtra("name"));
        DoctorActivity doctors = Robolectric.buildActivity(DoctorActivity.class, toDoctors).setup().get();
        ListView list = (ListView) doctors.findViewById(R.id.lv_people);
        // The doctors list fills after a backend reply; exactly one doctor belongs to the picked
        // hospital.
        TestBackend.waitFor(() -> list.getCount() == 1);
        assertEquals("黄医生", ((Doctor) list.getItemAtPosition(0)).name);
    }
}
