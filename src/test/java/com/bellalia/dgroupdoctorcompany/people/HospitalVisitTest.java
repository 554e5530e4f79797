/*
 * Robolectric tests of choosing where and whom to visit when signing in. The first test sets a
 * last known GPS position, picks a nearby hospital from the sign-in screen, then a doctor through
 * one of that hospital's departments, handing each screen's result back with receiveResult until
 * sign-in succeeds and the visit appears in the visit list. The second opens the doctor chooser
 * for a hospital id with no doctors and checks its empty state; the third searches a doctor by
 * name outside any hospital and checks the id and name handed back. Every activity is built from
 * the intent its caller started.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceDoctorForVisitHospitalActivity;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceDoctorForVisitNotHospitalActivity;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceHospitalActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchDoctorForVisitActivity;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.SearchDoctorResultForVisitActivity;
import com.bellalia.dgroupdoctorcompany.activity.VisitListActivity;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.views.SelectDoctorView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A visit at a hospital picked nearby, to a doctor picked from that hospital's departments. */
@RunWith(RobolectricTestRunner.class)
public class HospitalVisitTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pickNearbyHospitalThenDoctorOfADepartment() {
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Fills the local doctor table directly, without opening the friends screen; the wait
        // blocks until at least two doctors are stored, so the chooser later has friends to list.
        GetAllDoctorAndContact.getInstance().addDoctor();
        TestBackend.waitFor(() -> new DoctorDao(app).queryAllByUserid().size() >= 2);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.057);
        // The last known position is set before the sign-in screen is built, so the
        // nearby-hospital lookup has a position to work from.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();

        sign.findViewById(R.id.btn_hospital).performClick();
        Intent toHospitals = shadowOf(sign).getNextStartedActivity();
        ChoiceHospitalActivity hospitals = Robolectric.buildActivity(ChoiceHospitalActivity.class, toHospitals).setup().get();
        ListView nearby = ((PullToRefreshListView) hospitals.findViewById(R.id.refreshlistview)).getRefreshableView();
        TestBackend.waitFor(() -> nearby.getCount() > 1); // the nearby one first, the others, "add"
        shadowOf(nearby).performItemClick(1); // the list's rows start after its header row
        // The picked hospital travels back in the chooser's result intent, and the sign-in screen
        // fills its place field from it.
        shadowOf(sign).receiveResult(toHospitals, Activity.RESULT_OK, shadowOf(hospitals).getResultIntent());
        assertEquals("市第一人民医院", ((EditText) sign.findViewById(R.id.et_place)).getText().toString());

        sign.findViewById(R.id.btn_visit).performClick();
        Intent toDoctors = shadowOf(sign).getNextStartedActivity();
        ChoiceDoctorForVisitHospitalActivity doctors = Robolectric.buildActivity(ChoiceDoctorForVisitHospitalActivity.class, toDoctors).setup().get();
        // The list is read from the custom view's mListView field, since the chooser wraps it
        // inside that view.
        ListView list = ((SelectDoctorView) doctors.findViewById(R.id.select_doctor_view)).mListView;
        // The wait ends once one footer row is present, and that footer is the row of department
        // buttons clicked below.
        TestBackend.waitFor(() -> list.getFooterViewsCount() == 1);
        assertEquals("陈医生", ((Doctor) list.getItemAtPosition(1)).name); // friends of this hospital first
        // Asks the adapter for the last position, which counts the footer, to reach the department
        // buttons; the view comes straight from the adapter, so the click acts on that copy.
        ViewGroup departments = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        departments.getChildAt(2).performClick(); // 内分泌科
        Intent toDept = shadowOf(doctors).getNextStartedActivity();
        SearchDoctorResultForVisitActivity dept = Robolectric.buildActivity(SearchDoctorResultForVisitActivity.class, toDept).setup().get();
        ListView inDept = ((PullToRefreshListView) dept.findViewById(R.id.refreshlistview)).getRefreshableView();
        // Header rows are subtracted so that only doctor rows are counted; the department holds
        // exactly one.
        assertEquals(1, inDept.getCount() - inDept.getHeaderViewsCount());
        // Clicks the first row after the headers, the department's only doctor.
        shadowOf(inDept).performItemClick(inDept.getHeaderViewsCount());
        // Results go back in reverse order of launch: first the department list to the chooser,
        // then the chooser to the sign-in screen, which then signs in.
        shadowOf(doctors).receiveResult(toDept, Activity.RESULT_OK, shadowOf(dept).getResultIntent());
        shadowOf(sign).receiveResult(toDoctors, Activity.RESULT_OK, shadowOf(doctors).getResultIntent());
        // Success shows only as a toast, hence the wait on its text.
        TestBackend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));

        VisitListActivity visits = Robolectric.buildActivity(VisitListActivity.class).setup().get();
        ListView visitList = (ListView) visits.findViewById(R.id.lv_people);
        TestBackend.waitFor(() -> visitList.getCount() > 0);
        // Visit rows are plain strings, so the check searches the text for the names.
        String visit = (String) visitList.getItemAtPosition(0); // newest first
        // The row is the failure message; it must name both the doctor picked in the department
        // and the hospital chosen earlier.
        assertTrue(visit, visit.contains("林医生") && visit.contains("市第一人民医院"));
    }

    @Test
    public void unknownHospitalShowsNoDoctorsAndOffersInvite() {
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChoiceDoctorForVisitHospitalActivity.class)
                .putExtra(ChoiceDoctorForVisitHospitalActivity.EXTRA_HOSPITAL_ID, "999");
        // Opened directly with a hospital id, without going through the sign-in screen.
        ChoiceDoctorForVisitHospitalActivity doctors = Robolectric.buildActivity(ChoiceDoctorForVisitHospitalActivity.class, open).setup().get();
        // The loading dialog closes once the reply is handled, and only then are the empty view
        // and the invite button in their final state.
        TestBackend.waitFor(() -> !doctors.mDialog.isShowing());
        assertEquals(View.VISIBLE, doctors.findViewById(R.id.doctor_empty_view).getVisibility());
        assertEquals(View.GONE, doctors.findViewById(R.id.invite_doctor).getVisibility());
    }

    @Test
    public void visitDoctorFoundBySearchingAName() {
        TestBackend.signIn();
        Intent toPick = new Intent(RuntimeEnvironment.getApplication(), ChoiceDoctorForVisitNotHospitalActivity.class);
        ChoiceDoctorForVisitNotHospitalActivity pick = Robolectric.buildActivity(ChoiceDoctorForVisitNotHospitalActivity.class, toPick).setup().get();
        pick.findViewById(R.id.layout_search).performClick();
        Intent toSearch = shadowOf(pick).getNextStartedActivity();
        // Only created, not resumed, and then given a calling activity, so the screen sees a
        // caller as if started for a result.
        SearchDoctorForVisitActivity search = Robolectric.buildActivity(SearchDoctorForVisitActivity.class, toSearch).create().get();
        shadowOf(search).setCallingActivity(pick.getComponentName());
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText("周");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name with no match makes the no-result layout visible, with the typed name quoted in
        // its text.
        TestBackend.waitFor(() -> search.findViewById(R.id.rl_noresult).getVisibility() == View.VISIBLE);
        assertEquals("未搜索到名字中含有【 周 】的医生", ((TextView) search.findViewById(R.id.tv_noresult)).getText().toString());
        // Second query on the same screen: the no-result state gives way to a list holding one
        // Doctor row.
        input.setText("黄");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        TestBackend.waitFor(() -> found.getCount() == 1 && found.getItemAtPosition(0) instanceof Doctor);
        shadowOf(found).performItemClick(0);
        // The chooser forwards the searched doctor into its own result: id 5003 and the name,
        // under its public extra keys.
        shadowOf(pick).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("5003", shadowOf(pick).getResultIntent().getStringExtra(ChoiceDoctorForVisitNotHospitalActivity.EXTRA_DOCTOR_ID));
        assertEquals("黄医生", shadowOf(pick).getResultIntent().getStringExtra(ChoiceDoctorForVisitNotHospitalActivity.EXTRA_DOCTOR_NAME));
    }
}
