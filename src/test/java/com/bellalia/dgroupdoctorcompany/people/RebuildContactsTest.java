/*
 * Robolectric test that the system-data screen's rebuild action fetches the company's colleagues
 * and stores them in the local contact table. The setup installs a fresh database helper and a new
 * contact DAO on UserLoginc, so the rebuild writes to this test's database. After the click the
 * test waits for four rows and for the progress dialog to close, then queries by department id,
 * user id and tree path, and checks the sync time saved in preferences.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.SystemDataActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Rebuilding the contact book from the system-data screen: the company's colleagues land in the local contact table. */
@RunWith(RobolectricTestRunner.class)
public class RebuildContactsTest {

    @Before
    public void freshDatabase() {
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        // UserLoginc keeps the DAO in a static field that outlives one test; replacing it ties it
        // to the helper just set.
        UserLoginc.companyContactDao = new CompanyContactDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncStoresColleaguesByDepartment() {
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        SystemDataActivity screen = Robolectric.buildActivity(SystemDataActivity.class).setup().get();
        screen.findViewById(R.id.ll_buildcontacts).performClick();
        // Both conditions are required, since rows can be stored before the progress dialog has
        // closed.
        TestBackend.waitFor(() -> new CompanyContactDao(app).queryAll().size() == 4 && !screen.mDialog.isShowing());

        CompanyContactDao dao = new CompanyContactDao(app);
        // Two of the four colleagues belong to department 201.
        assertEquals(2, dao.queryByDepID("201").size());
        CompanyContactListEntity wang = dao.queryByUserId("1003");
        assertEquals("市场部", wang.department);
        assertEquals("市场专员", wang.position);
        // The tree-path query for 200/ returns all four rows, so each stored colleague sits under
        // that path.
        assertEquals(4, dao.queryByTreePath("200/").size());
        // A value other than the default 0 shows that a sync time was stored under this key.
        assertNotEquals("0", SharedPreferenceUtil.getString(app, "1001_time", "0"));
        // The application-wide count is awaited rather than asserted at once, so it may reach 3
        // after the rows are stored.
        TestBackend.waitFor(() -> CompanyApplication.getInitContactList() == 3);
    }
}
