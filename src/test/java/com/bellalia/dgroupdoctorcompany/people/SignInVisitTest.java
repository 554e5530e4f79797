/*
 * Drives the sign-in screen end to end under Robolectric against the test backend. After signing
 * in and loading the user's doctors, the test shows a sign-in refused without a location. It then
 * supplies a GPS fix, picks a doctor friend for the visit through the picker screen and hands the
 * picker's result back. Last, it opens the visit list and checks that the newest visit names that
 * doctor and the place. The steps must run in this order: doctors must be stored before the picker
 * lists them, and the screen's first backend reply must land before the place is typed.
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
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceDoctorForVisitNotHospitalActivity;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.VisitListActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.views.SelectDoctorView;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Sign-in at a place, a visit to a doctor friend there, and that visit in the visit list. */
@RunWith(RobolectricTestRunner.class)
public class SignInVisitTest {

    @Before
    public void freshDatabase() {
        // ORMLite keeps one helper per JVM; each test's application gets its own database
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void signInVisitAndSeeItInVisitList() {
        // Signs in first, so the doctor load and the sign-in requests below run as this user.
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // The doctor load finishes in the background. The wait needs at least two of the user's
        // doctors stored, because the picker's row at position 1 is read below.
        GetAllDoctorAndContact.getInstance().addDoctor();
        TestBackend.waitFor(() -> new DoctorDao(app).queryAllByUserid().size() >= 2);

        // setup() takes the screen through create, start and resume, which is when it sends its
        // request for today's list.
        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();
        TestBackend.waitFor(() -> Backend.quiet(100)); // today's list answered first, so it can't replace the sign-in below
        ((EditText) sign.findViewById(R.id.et_place)).setText("市第一人民医院");
        sign.findViewById(R.id.btn_sign).performClick();
        // Checked right after the click: with no last known location, the screen refuses and shows
        // this toast before any backend call.
        assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.057);
        // Registers the fix as the shadow LocationManager's last known GPS location, which the
        // screen reads on the next click.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // no hospital picked: the visit's doctor is one of the doctor friends
        sign.findViewById(R.id.btn_visit).performClick();
        // Pops the intent the visit button started. The same intent is passed to receiveResult
        // below so the result matches that request.
        Intent toPick = shadowOf(sign).getNextStartedActivity();
        ChoiceDoctorForVisitNotHospitalActivity pick = Robolectric.buildActivity(ChoiceDoctorForVisitNotHospitalActivity.class, toPick).setup().get();
        ListView friends = ((SelectDoctorView) pick.findViewById(R.id.select_doctor_view)).mListView;
        // Reads the second friend's name before tapping it, to compare with the visit row at the
        // end.
        String doctor = ((Doctor) friends.getItemAtPosition(1)).name;
        shadowOf(friends).performItemClick(1);
        // Robolectric does not carry results between separately built activities, so the picker's
        // result intent is delivered by hand.
        shadowOf(sign).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The sign-in goes to the backend, so the test waits for the success toast rather than
        // checking right after the result.
        TestBackend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView signs = (ListView) sign.findViewById(R.id.lv_people);
        assertTrue(((String) signs.getItemAtPosition(0)).contains("市第一人民医院")); // newest first

        VisitListActivity visits = Robolectric.buildActivity(VisitListActivity.class).setup().get();
        ListView list = (ListView) visits.findViewById(R.id.lv_people);
        // The visit list fills from a backend reply after setup, so the test waits for at least
        // one row.
        TestBackend.waitFor(() -> list.getCount() > 0);
        String visit = (String) list.getItemAtPosition(0); // newest first
        // Passing the row as the message prints it if the check fails.
        assertTrue(visit, visit.contains(doctor) && visit.contains("市第一人民医院"));
    }
}
