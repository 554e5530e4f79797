package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.VisitListActivity;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        GetAllDoctorAndContact.getInstance().addDoctor();
        TestBackend.waitFor(() -> new DoctorDao(app).queryAllByUserid().size() >= 2);

        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.et_place)).setText("市第一人民医院");
        sign.findViewById(R.id.btn_sign).performClick();
        assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.057);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        sign.findViewById(R.id.btn_visit).performClick();
        String doctor = new DoctorDao(app).queryAllByUserid().get(0).name;
        AlertDialog doctors = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(doctors).clickOnItem(0);
        TestBackend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        ListView signs = (ListView) sign.findViewById(R.id.lv_people);
        assertEquals(1, signs.getCount());
        assertTrue(((String) signs.getItemAtPosition(0)).contains("市第一人民医院"));

        VisitListActivity visits = Robolectric.buildActivity(VisitListActivity.class).setup().get();
        ListView list = (ListView) visits.findViewById(R.id.lv_people);
        TestBackend.waitFor(() -> list.getCount() == 1);
        String visit = (String) list.getItemAtPosition(0);
        assertTrue(visit, visit.contains(doctor) && visit.contains("市第一人民医院"));
    }
}
