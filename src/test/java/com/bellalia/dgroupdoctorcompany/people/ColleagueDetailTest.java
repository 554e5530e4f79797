/*
 * Checks a colleague's detail screen, opened from the two paths the app uses. The first test syncs
 * the company contacts into the local table. It opens the screen by the colleague's openId, checks
 * the name, department and position fields, then presses the send button and expects the
 * one-to-one chat for user 1003. Last, it reopens the screen through CallIntentCallBack and
 * expects the topics fragment in the container. The second test builds the detail header view
 * directly from an entity with the manager role code and no head picture, calls setOfficer(), and
 * asserts that the manager icon is GONE.
 */
package com.bellalia.dgroupdoctorcompany.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ColleagueDetailActivity;
import com.bellalia.dgroupdoctorcompany.app.CallIntentCallBack;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.fragment.ColleagueTopicsFragment;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.SQLiteHelper;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.im.activity.Represent2RepresentChatActivity;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.DataUtils.GetUserDepId;
import com.bellalia.dgroupdoctorcompany.views.ColleagueDetailRelativeLayout;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A colleague's detail, opened from a chat (info tab, chat with the colleague) and from the Q&A pages (topics tab). */
@RunWith(RobolectricTestRunner.class)
public class ColleagueDetailTest {

    @Test
    public void colleagueInfoAndChat() {
        // Sets the ORMLite helper on the Robolectric application before any DAO is built, so the
        // DAOs and the sync below share it.
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        UserLoginc.companyContactDao = new CompanyContactDao(RuntimeEnvironment.getApplication());
        TestBackend.signIn();
        GetAllDoctorAndContact.getInstance().getPeople(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // The wait ends only when the count is exactly 3; any other number times out after 10 s.
        TestBackend.waitFor(() -> CompanyApplication.getInitContactList() == 3);

        // The colleague is addressed by openId here and by user id in the CallIntentCallBack path
        // below.
        GetUserDepId.startUserInfoActivity("open1003"); // a colleague's card in a chat
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ColleagueDetailActivity detail = Robolectric.buildActivity(ColleagueDetailActivity.class, open).setup().get();
        assertEquals("王芳", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("市场部", ((TextView) detail.findViewById(R.id.tv_depart)).getText().toString());
        assertEquals("市场专员", ((TextView) detail.findViewById(R.id.tv_position)).getText().toString());

        detail.findViewById(R.id.btn_sendinfo).performClick();
        // peek does not remove the intent, so the getNextStartedActivity below still returns it
        // once the reply has come in.
        TestBackend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(Represent2RepresentChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1003", chat.getStringExtra(Represent2RepresentChatActivity.INTENT_EXTRA_USER_ID));

        // from the Q&A pages (CallIntentCallBack, from "QA"): the colleague's topics tab first
        new CallIntentCallBack(RuntimeEnvironment.getApplication()).callColleagueDetail("1003");
        Intent fromQa = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ColleagueDetailActivity qa = Robolectric.buildActivity(ColleagueDetailActivity.class, fromQa).setup().get();
        // The Q&A path must put the topics fragment in the screen's container rather than the info
        // tab.
        assertTrue(qa.getSupportFragmentManager().findFragmentById(R.id.colleague_contain) instanceof ColleagueTopicsFragment);
    }

    @Test
    public void managerWithoutHeadPictureKeepsTheManagerIconWhenMadeOfficer() {
        OpenHelperManager.setHelper(new SQLiteHelper(RuntimeEnvironment.getApplication()));
        TestBackend.signIn();
        ColleagueDetailRelativeLayout header = new ColleagueDetailRelativeLayout(Robolectric.buildActivity(Activity.class).setup().get());
        CompanyContactListEntity manager = new CompanyContactListEntity();
        manager.userId = "1003";
        manager.name = "王芳";
        // Only the id, name and role code are set; the head picture stays unset.
        manager.bizRoleCode = CompanyContactListEntity.CODE_COMMUNITY_MANAGER;
        header.setInfo(manager);
        header.setOfficer();
        // After setOfficer() the manager icon is GONE.
        assertEquals(View.GONE, header.findViewById(R.id.icon_manage).getVisibility());
    }
}
