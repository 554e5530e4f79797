package com.bellalia.dgroupdoctorcompany.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bellalia.agoravideo.AgoraVChatManager;
import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceDoctorForPhoneMeetingActivity;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingContactSelectPeopleActivity;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingSelectActivity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.im.activity.RepresentDoctorGroupChatActivity;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.utils.MeetingInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import io.agora.openvcall.ui.AgoraVChatActivity;
import server.Backend;

/** Meeting set-up from a group chat: pick the people, start the video or phone meeting. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSetupTest {

    /**
     * The Robolectric application, used for the DAOs, the intents and the preferences in every
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        TestBackend.signIn();
        // The IM SDK keeps its own user id, separate from the preferences that
        // TestBackend.signIn() writes, so it is set here to the same seed user.
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        UserLoginc.companyContactDao = new CompanyContactDao(app);
        // A null handler is passed, so the test does not wait on a message; it polls the contact
        // table instead.
        GetAllDoctorAndContact.getInstance().getPeople(app, null);
        // A fresh DAO is built on each poll, and the wait ends only when exactly four contact rows
        // are stored; any other seed count times out after 10 s.
        TestBackend.waitFor(() -> new CompanyContactDao(app).queryAll().size() == 4);
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g-week";
        g.name = "周会";
        g.bizType = "10";
        g.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\",\"userType\":10},{\"id\":\"1002\",\"name\":\"李华\",\"userType\":10},"
                + "{\"id\":\"1003\",\"name\":\"王芳\",\"userType\":10}]";
        // The pickers read the group's members from this local row by the "groupId" extra, so the
        // row must exist before select() builds the screen.
        new ChatGroupDao().save(g);
        // in no call and no phone meeting, whatever an earlier test left
        AgoraVChatManager.getInstance().clearRoom();
        // These are static flags. A phone meeting started by an earlier test in the same JVM would
        // otherwise make the chat refuse a new meeting with the already-in-a-meeting dialog.
        MeetingActivity.isMeetingOn = false;
        MeetingStateUtils.setPhoneMeetingState(0);
    }

    /** The screen the chat's 视频会议 → 向指定人员发起 opens, as the chat fills it in. */
    private PhoneMeetingSelectActivity select(String type) {
        // groupId, bizType and groupName must match the row saved in signIn(), or the picker finds
        // no members.
        Intent i = new Intent(app, PhoneMeetingSelectActivity.class).putExtra("groupId", "g-week").putExtra("bizType", "10")
                .putExtra("groupName", "周会").putExtra("create_meeting_type", type).putExtra("groupType", 4);
        // setup() runs create, start and resume, so the list is filled before the test reads it.
        return Robolectric.buildActivity(PhoneMeetingSelectActivity.class, i).setup().get();
    }

    /** Confirms the mobile-network prompt when one is up (Robolectric's network is mobile). */
    private static void goOnMobile() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt may not appear, so the positive button is clicked only when the latest dialog
        // is up. A dialog from an earlier step that is already dismissed is skipped by the
        // isShowing() check.
        if (d != null && d.isShowing()) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper, such as the request that creates
        // the meeting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A rep↔doctor chat: 视频会议 → 向指定人员发起 opens the picker for its members, with the doctor picker offered. */
    @Test
    public void doctorGroupChatOpensTheMeetingPicker() {
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g-doc";
        g.name = "张明、李医生";
        g.bizType = "3_10";
        // The second member has userType 3, unlike the userType 10 members of "g-week"; this is
        // the doctor the test's doc refers to.
        g.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\",\"userType\":10},{\"id\":\"d-9\",\"name\":\"李医生\",\"userType\":3}]";
        new ChatGroupDao().save(g);
        // openUI starts the chat from the application context, so the intent is taken from the
        // application's shadow, not an activity's.
        ChatActivityUtilsV2.openUI(app, "g-doc", "3_10");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RepresentDoctorGroupChatActivity chat = Robolectric.buildActivity(RepresentDoctorGroupChatActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Panel items are identified by their drawable resource id, not by a view.
        chat.onPanelItemClick(R.drawable.viedo_meeting);
        shadowOf(Looper.getMainLooper()).idle();
        // The options sheet is the newest dialog; its decor view is searched by text because the
        // test has no id for the option.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        sheet.findViewsWithText(found, "向指定人员发起", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the option text is not found, which fails the test at this point.
        found.get(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals("meeting_video", pick.getStringExtra("create_meeting_type"));
        PhoneMeetingSelectActivity a = Robolectric.buildActivity(PhoneMeetingSelectActivity.class, pick).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.phone_meeting_select_doctor).getVisibility());
        // The picker lists a header row first, then the group's two members in their stored order.
        assertEquals(3, ((ListView) a.findViewById(R.id.pm_listView)).getCount()); // header, 张明, 李医生
    }

    /** 选择医生 in a rep↔doctor group: 陈医生 is picked; the video meeting goes to a new rep↔doctor group with him. */
    @Test
    public void doctorPickedForTheVideoMeeting() {
        // Loads the feature settings so that getCreateDoctorIM can become true; the wait below
        // needs both that flag and at least two synced doctors.
        LitterAppUtils.getLitterAppAction(app);
        GetAllDoctorAndContact.getInstance().addDoctor();
        TestBackend.waitFor(() -> FeatureUtils.getCreateDoctorIM(app) && new DoctorDao(app).queryAllByUserid().size() >= 2);
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g-mix";
        g.bizType = "3_10";
        g.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\",\"userType\":10},{\"id\":\"1002\",\"name\":\"李华\",\"userType\":10}]";
        new ChatGroupDao().save(g);
        Intent i = new Intent(app, PhoneMeetingSelectActivity.class).putExtra("groupId", "g-mix").putExtra("bizType", "3_10")
                .putExtra("create_meeting_type", "meeting_video").putExtra("groupType", 4);
        PhoneMeetingSelectActivity a = Robolectric.buildActivity(PhoneMeetingSelectActivity.class, i).setup().get();
        // The doctor picker is started from this screen, so its intent is read from this
        // activity's shadow.
        a.findViewById(R.id.phone_meeting_select_doctor).performClick();
        ChoiceDoctorForPhoneMeetingActivity d = Robolectric.buildActivity(ChoiceDoctorForPhoneMeetingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = (ListView) d.findViewById(R.id.listView);
        int chen = 0;
        while (!"陈医生".equals(((Doctor) list.getItemAtPosition(chen)).name)) chen++;
        shadowOf(list).performItemClick(chen);
        Button add = (Button) d.findViewById(R.id.btn_add);
        // After the one click the label shows a count of 2.
        assertEquals("开始(2)", add.getText().toString());
        add.performClick();
        waitForCall();
        JsonObject group = Backend.store().byField("imGroups", "gid", AgoraVChatManager.getInstance().curGroupId);
        assertEquals("3_10", group.get("type").getAsString());
        // The new group's member list must contain the picked doctor's seed id.
        assertTrue(group.get("userList").toString().contains("5001"));
    }

    /** I (locked) and 李华 are picked; the new group of us two gets the video room and the call screen opens. */
    @Test
    public void pickAColleagueAndStartAVideoMeeting() {
        PhoneMeetingSelectActivity a = select("meeting_video");
        Button start = (Button) a.findViewById(R.id.start_phonemeeting);
        // Before any click the count is 1: the signed-in user is preselected.
        assertEquals("开始(1)", start.getText().toString());
        ListView list = (ListView) a.findViewById(R.id.pm_listView);
        // Position 0 is the header and 1 is the signed-in user, so position 2 picks the second
        // member; the count rises to 2.
        shadowOf(list).performItemClick(2); // header, 张明, 李华
        assertEquals("开始(2)", start.getText().toString());
        start.performClick();
        goOnMobile();
        Intent call = waitForCall();
        String members = TestBackend.locked(() -> Backend.store().byField("imGroups", "gid", AgoraVChatManager.getInstance().curGroupId).get("userList").toString());
        // Only picked people join the new group: the unpicked third member of "g-week" must be
        // absent.
        assertTrue(members.contains("1002") && !members.contains("1003"));
        // The call screen must receive the "ecHANEL" extra.
        assertNotNull(call.getStringExtra("ecHANEL"));
    }

    /** 从通讯录选择: 赵强, outside the group, is picked too; the video meeting goes to a new group of us. */
    @Test
    public void colleagueFromTheContactsJoinsTheVideoMeeting() {
        PhoneMeetingSelectActivity a = select("meeting_video");
        a.findViewById(R.id.rl_companycontact).performClick();
        // The contact picker is started for a result, so it is read from the for-result queue, not
        // from getNextStartedActivity.
        Intent contacts = shadowOf(a).getNextStartedActivityForResult().intent;
        PhoneMeetingContactSelectPeopleActivity p = Robolectric.buildActivity(PhoneMeetingContactSelectPeopleActivity.class, contacts).setup().get();
        ListView list = (ListView) p.findViewById(R.id.listView);
        int zhao = 0;
        while (!"赵强".equals(((CompanyContactListEntity) list.getItemAtPosition(zhao)).name)) zhao++;
        shadowOf(list).performItemClick(zhao);
        Button add = (Button) p.findViewById(R.id.btn_add);
        assertEquals("开始(2)", add.getText().toString());
        add.performClick();
        waitForCall();
        JsonObject group = Backend.store().byField("imGroups", "gid", AgoraVChatManager.getInstance().curGroupId);
        // 1004 is the id of the colleague picked from the contacts.
        assertTrue(group.get("userList").toString().contains("1004"));
    }

    /** Two people are too few for a phone meeting; with 王芳 too the whole group's meeting starts. */
    @Test
    public void phoneMeetingNeedsThreeThenStartsInTheGroup() {
        PhoneMeetingSelectActivity a = select("meeting_phone");
        ListView list = (ListView) a.findViewById(R.id.pm_listView);
        // Picks only the second member, so two people are selected: the signed-in user and that
        // member.
        shadowOf(list).performItemClick(2);
        a.findViewById(R.id.start_phonemeeting).performClick();
        goOnMobile();
        // With two people the screen only shows a toast; no meeting is started.
        assertEquals("电话会议需要至少3个人", ShadowToast.getTextOfLatestToast());
        // Position 3 adds the third member, making three, so the next press goes through.
        shadowOf(list).performItemClick(3);
        a.findViewById(R.id.start_phonemeeting).performClick();
        goOnMobile();
        // Moves the paused main looper's clock 2 s ahead, so work the screen posted with a delay
        // runs before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-slot array lets the lambda store the intent it took, since lambdas can only
        // capture effectively final locals.
        Intent[] screen = new Intent[1];
        TestBackend.waitFor(() -> (screen[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(MeetingActivity.class.getName(), screen[0].getComponent().getClassName());
        assertEquals("g-week", screen[0].getStringExtra("groupId"));
        // The phone meeting's channel, kept in MeetingInfo, begins with "tele_".
        assertTrue(MeetingInfo.getInstance(a).getMeetingChannel().startsWith("tele_"));
        assertTrue(a.isFinishing());
        // while it runs, the group's 视频会议 starts no second meeting
        RepresentDoctorGroupChatActivity chat = Robolectric.buildActivity(RepresentDoctorGroupChatActivity.class,
                new Intent().putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, "g-week")).setup().get();
        // Runs while the phone meeting state from the steps above is still set, so the chat shows
        // the already-in-a-meeting dialog instead of starting a video meeting.
        chat.onPanelItemClick(R.drawable.viedo_meeting);
        assertEquals("您已在其他会议中,请先结束其他会议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Waits for the call screen to open; its intent. */
    private static Intent waitForCall() {
        Intent[] call = new Intent[1];
        // Each poll removes one intent from the application's queue. Intents for other screens are
        // consumed and skipped until the call screen's intent comes up. When the queue is empty,
        // && stops before the class check.
        TestBackend.waitFor(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AgoraVChatActivity.class.getName().equals(call[0].getComponent().getClassName()));
        return call[0];
    }
}
