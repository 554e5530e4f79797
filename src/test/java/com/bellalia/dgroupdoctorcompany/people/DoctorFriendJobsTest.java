/*
 * Robolectric tests that drive the doctor-friends screen into the screens it leads to: a friend's
 * detail, QR-code scans that open either a detail or an add-friend screen, and the invite-by-phone
 * form. The setup installs a fresh ORMLite helper, signs in through TestBackend, opens the friends
 * activity and waits until the local doctor table holds at least two rows, so each test starts
 * from a loaded list. Each test clicks a view, takes the intent that the click started from a
 * shadow, and builds the target activity from that intent by hand to check what it shows or starts
 * next.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.AddDoctorByPhoneActivity;
import com.bellalia.dgroupdoctorcompany.activity.AddFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorDetailActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorFriendActivity;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.utils.QRCodeProcess;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** From the doctor friends: a friend's detail, and inviting a doctor by phone number. */
@RunWith(RobolectricTestRunner.class)
public class DoctorFriendJobsTest {

    /**
     * Friends screen built anew by the setup for each test; tests read its list, click its buttons
     * and take started intents from its shadow.
     */
    private DoctorFriendActivity friends;

    @Before
    public void signInAndOpenFriends() {
        // The helper is set before sign-in and before any DoctorDao is created, so every DAO in
        // the test works on this test application's database.
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<DoctorFriendActivity> controller = Robolectric.buildActivity(DoctorFriendActivity.class).setup();
        friends = controller.get();
        // Waits until the friends fetched after sign-in are stored; the tests pick list rows by
        // position and rely on at least two being there.
        TestBackend.waitFor(() -> new DoctorDao(app).queryAllByUserid().size() >= 2);
        // Runs the pause and resume callbacks once more after the table is filled, so whatever the
        // screen does on resume sees the stored friends.
        controller.pause().resume();
    }

    @Test
    public void friendDetailShowsHospitalDepartmentAndTitle() {
        ListView list = (ListView) friends.findViewById(R.id.lv_people);
        // Row 0 is read before the click so its fields can be compared with the detail screen
        // built from the started intent.
        Doctor chen = (Doctor) list.getItemAtPosition(0);
        shadowOf(list).performItemClick(0);
        // The click only records an intent on the shadow and Robolectric launches nothing, so the
        // detail activity is built from that intent here.
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        assertEquals(chen.name, ((TextView) detail.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals(chen.hospital, ((TextView) detail.findViewById(R.id.tv_hospital_des)).getText().toString());
        assertEquals(chen.departments, ((TextView) detail.findViewById(R.id.tv_part)).getText().toString());
        assertEquals(chen.title, ((TextView) detail.findViewById(R.id.tv_position)).getText().toString());
    }

    /** A scanned WeChat QR of a friend opens the doctor's detail, one of a doctor not yet a friend the adding of him; an unknown code is refused. */
    @Test
    public void scannedDoctorQrOpensTheDoctor() {
        Context app = RuntimeEnvironment.getApplication();
        // The first scan uses the application as context; a friend's code is expected to start the
        // detail screen with the doctor in a bundle extra, and both the extra and the bundle key
        // are doctordetail.
        ReceiverUtils.scan(app, QRCodeProcess.handler, "http://weixin.qq.com/q/open5001", false, "");
        // Scans are answered asynchronously; peek leaves the intent queued so that the following
        // get can take it.
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("陈医生", ((Doctor) detail.getBundleExtra("doctordetail").getSerializable("doctordetail")).name);

        // This scan passes the friends activity as context, yet the started intent is still read
        // from the application's shadow.
        ReceiverUtils.scan(friends, QRCodeProcess.handler, "http://weixin.qq.com/q/open5003", false, ""); // 黄医生, not a friend
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the matched doctor as a plain serializable extra named doctor,
        // not inside a bundle as the detail screen does.
        assertEquals("市中医院", ((Doctor) add.getSerializableExtra("doctor")).hospital);
        // The detail intent from the first scan is reused with the non-friend doctor placed in the
        // same doctordetail bundle, to check how the detail screen marks a doctor who is not a
        // friend.
        Bundle huang = new Bundle();
        huang.putSerializable("doctordetail", add.getSerializableExtra("doctor"));
        DoctorDetailActivity notFriend = Robolectric.buildActivity(DoctorDetailActivity.class, detail.putExtra("doctordetail", huang)).setup().get();
        assertTrue(notFriend.findViewById(R.id.colleague_not_friend).isShown());

        // An unrecognised code starts no activity; its only sign is a toast, so the wait watches
        // the latest toast text.
        ReceiverUtils.scan(app, QRCodeProcess.handler, "http://weixin.qq.com/q/unknown", false, "");
        TestBackend.waitFor(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteByPhoneSendsSmsToUnknownNumberAndOffersKnownDoctorAsFriend() {
        friends.findViewById(R.id.tv_people_invite).performClick();
        // The invite button only records a started intent, so the invite form is built from it.
        AddDoctorByPhoneActivity invite = Robolectric.buildActivity(AddDoctorByPhoneActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        EditText phone = (EditText) invite.findViewById(R.id.phone_numer_edit);
        EditText name = (EditText) invite.findViewById(R.id.name_edit);

        // Ten digits: the form rejects the number with a toast at once, with no wait, and starts
        // nothing.
        phone.setText("1391234567");
        name.setText("周医生");
        invite.findViewById(R.id.btn_sure).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // A +86 prefix is accepted and stripped: +8613912345678 becomes the data smsto:13912345678
        // checked below.
        phone.setText("+8613912345678");
        shadowOf(Looper.getMainLooper()).idle(); // the button takes one tap per main-loop turn
        invite.findViewById(R.id.btn_sure).performClick();
        // For a number the backend does not know, the screen starts an SMS compose intent whose
        // body includes the typed name.
        TestBackend.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("周医生"));

        phone.setText("13900000003"); // 黄医生, a doctor of the company's list, not yet a friend
        name.setText("黄医生");
        invite.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        // A number that matches a known doctor leads to the add-friend screen instead of SMS,
        // carrying that doctor as a serializable extra.
        Intent add = shadowOf(invite).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("黄医生", ((Doctor) add.getSerializableExtra("doctor")).name);
    }
}
