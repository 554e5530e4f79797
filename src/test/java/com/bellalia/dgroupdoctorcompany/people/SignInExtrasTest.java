/*
 * Robolectric tests of what the sign-in screen does besides signing in: the work-time guide and
 * its time wheels, deleting stored places by user, the GPS service it starts, and the map place
 * picker. A nested shadow of LocationManager accepts the GPS status listener calls so the GPS
 * service can run under Robolectric, and only the GPS test applies it through Config. The location
 * tests set a fixed position on the shadow location manager before building the screen or service
 * that reads it.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.GuiderDialogsetworkTime;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.SelectAddressBridgeActivity;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.RecorderDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Recorder;
import com.bellalia.dgroupdoctorcompany.service.GPSService;
import com.bellalia.dgroupdoctorcompany.views.TimePickerCustomerGuider;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** What the sign-in screen starts besides signing in: the work-time guide and the GPS fix service. */
@RunWith(RobolectricTestRunner.class)
public class SignInExtrasTest {

    @Test
    public void guideAsksWorkTimeThenOffWorkTime() {
        TestBackend.signIn();
        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();
        sign.findViewById(R.id.tv_work_time).performClick();
        GuiderDialogsetworkTime guide = Robolectric.buildActivity(GuiderDialogsetworkTime.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        TimePickerCustomerGuider picker = (TimePickerCustomerGuider) guide.findViewById(R.id.minute_pv);
        // The hour wheel opens on the current hour of the device clock.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), picker.getHourOfDay());

        // This step leads to a second dialog for the off-work time; confirming it there closes the
        // guide activity.
        guide.findViewById(R.id.btn_gosetting).performClick();
        Dialog offWork = ShadowDialog.getLatestDialog();
        assertTrue(offWork.isShowing());
        offWork.findViewById(R.id.btn_done).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void workTimeWheelsReportTheTappedTime() {
        // Built without attributes on the application context, so the wheels are tested outside
        // any screen.
        TimePickerCustomerGuider picker = new TimePickerCustomerGuider(RuntimeEnvironment.getApplication(), null);
        // The listener writes into an array because a lambda can only capture effectively final
        // locals.
        int[] changed = new int[2];
        picker.setOnChangeListener((hour, minute) -> { changed[0] = hour; changed[1] = minute; });
        ((ViewGroup) picker.hours.getChildAt(0)).getChildAt(9).performClick(); // row 0 is the blank offset row, so row 9 is 08
        ((ViewGroup) picker.mins.getChildAt(0)).getChildAt(31).performClick();
        assertArrayEquals(new int[]{8, 30}, changed);
    }

    @Test
    public void deleteByidDeletesTheGivenUsersPlacesOnly() {
        // This class has no setup method, so only this test installs a fresh helper.
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        TestBackend.signIn();
        RecorderDao dao = new RecorderDao(RuntimeEnvironment.getApplication());
        // Two places: one for the signed-in user, whose id is read from preferences, and one for
        // user 1002.
        String[][] rows = {{"深圳市南山区科技园", SharedPreferenceUtil.getString(RuntimeEnvironment.getApplication(), "id", "")}, {"广州市天河区体育西路", "1002"}};
        for (String[] row : rows) {
            Recorder place = new Recorder();
            place.address = row[0];
            place.userloginid = row[1];
            place.recorderType = RecorderDao.SIGN_RECORD;
            dao.addRecorder(place);
        }
        // deleteByid returns the number of rows removed; 1 means only user 1002's place went, and
        // the query below for the signed-in user finds the other.
        assertEquals(1, dao.deleteByid("1002"));
        assertEquals("深圳市南山区科技园", dao.queryAllByUserid().get(0).address);
    }

    /** Robolectric refuses the GpsStatus calls from SDK 31 on; a phone allows them to apps that target 28, as this one does. */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Returning true reports the listener as registered without any GPS status, so the
         * service's setup goes on.
         */
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        /**
         * Removal does nothing, to match the registration above.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    @Test
    @Config(shadows = GpsStatusLocationManager.class)
    public void gpsServiceStartedBySignInReportsOneFix() {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen is built, because the screen starts the
        // service during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();
        // The start is only recorded on the shadow; the service is created by hand from that
        // intent.
        Intent started = shadowOf(sign).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GPSService.class, started).create();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.057);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        // Idling the main looper delivers the simulated fix and lets the toast show.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text carries the fix's latitude, proving the fix reached the service.
        assertEquals("GPSService---22.543", ShadowToast.getTextOfLatestToast());
        here.setLatitude(23.0); // one fix only: the service stopped listening
        shadowOf(manager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // The second fix, with a new latitude, adds no toast, so the count stays at one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void mapPlacePickerOpensAtThePhonesPlace() {
        TestBackend.signIn();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(114.057);
        // The last known position is set before the screen is built, so the picker intent can
        // carry it.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MenuWithFABActivity sign = Robolectric.buildActivity(MenuWithFABActivity.class).setup().get();
        sign.findViewById(R.id.tv_map_place).performClick();
        Intent toMap = shadowOf(sign).getNextStartedActivity();
        // The map intent carries the last known latitude; the default 0 would show if none were
        // passed.
        assertEquals(22.543, toMap.getDoubleExtra("latitude", 0), 1e-9);
        SelectAddressBridgeActivity map = Robolectric.buildActivity(SelectAddressBridgeActivity.class, toMap).setup().get();
        // The title confirms that the map screen was built from that intent.
        assertEquals("选择地点", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
    }
}
