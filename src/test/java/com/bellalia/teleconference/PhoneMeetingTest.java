/*
 * Runs phone meetings end to end under Robolectric, against the test backend's store and the
 * device's IM database. group() writes a chat group both to the store's imGroups and to the local
 * ChatGroupDao, so both sides hold the same members. startMeeting() calls
 * TelePhoneUtils.startMeeting from a bare activity and builds MeetingActivity from the intent that
 * call starts. The tests add people through the contact picker or the doctor picker, wait for
 * their ids in the store's phoneMeetings record, and hand the picker's intent back with newIntent.
 * MeetingActivity keeps its channel id and on-state in static fields, which the second test resets
 * by hand before acting as another user.
 */
package com.bellalia.teleconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bellalia.common.utils.MeetingStateUtils;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChoiceDoctorForPhoneMeetingActivity;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingContactSelectPeopleActivity;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingSelectActivity;
import com.bellalia.dgroupdoctorcompany.activity.SelectPeopleActivity;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.im.activity.RepresentDoctorGroupChatActivity;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.utils.MeetingInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /** A group of seed users on the IM stand-in and on this device, as group/create makes it; its gid. */
    private static String group(String type, String users) {
        JsonObject g = new JsonObject();
        // Appending a store id from newId keeps the gid of each call distinct from the others.
        g.addProperty("gid", "g-tele" + Backend.store().newId());
        g.addProperty("type", type);
        // users is a JSON array string; it is parsed for the backend and kept verbatim in the
        // local record.
        g.add("userList", new JsonParser().parse(users));
        Backend.store().insert("imGroups", g);
        // The local copy carries the same gid, type and raw user JSON as the backend record.
        ChatGroupPo po = new ChatGroupPo();
        po.groupId = g.get("gid").getAsString();
        po.bizType = type;
        po.groupUsers = users;
        new ChatGroupDao().save(po);
        return po.groupId;
    }

    /** Starts the group's phone meeting as 开始 does; its screen. */
    private static ActivityController<MeetingActivity> startMeeting(String gid) {
        // A plain Activity serves as the context for the call.
        Activity chat = Robolectric.setupActivity(Activity.class);
        TelePhoneUtils.startMeeting(chat, null, null, gid);
        Intent[] screen = new Intent[1];
        // The meeting screen starts only after a backend round trip, so the test polls for the
        // intent; the one-slot array lets the lambda hand the intent out.
        TestBackend.waitFor(() -> (screen[0] = shadowOf(chat).getNextStartedActivity()) != null);
        // setup() runs the screen through create, start and resume, and the controller is returned
        // so tests can later deliver newIntent to it.
        return Robolectric.buildActivity(MeetingActivity.class, screen[0]).setup();
    }

    /**
     * A phone meeting created for a group lists its people; the people picked with 添加成员 join it;
     * the creator's hang-up ends it on the server.
     */
    @Test
    public void phoneMeetingListsAndAddsItsPeopleUntilHungUp() {
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Points UserLoginc's static DAO at this test's database before the contacts are loaded
        // into it, then waits until the four seeded contacts are stored.
        UserLoginc.companyContactDao = new CompanyContactDao(app); // this test's database
        GetAllDoctorAndContact.getInstance().getPeople(app, null);
        TestBackend.waitFor(() -> new CompanyContactDao(app).queryAll().size() == 4);
        // A type 10 group with two members.
        String gid = group("10", "[{\"id\":\"1001\",\"name\":\"张明\"},{\"id\":\"1002\",\"name\":\"李华\"}]");
        ActivityController<MeetingActivity> meeting = startMeeting(gid);
        // The channel is tele_ followed by the backend meeting's id, which is how the store record
        // is looked up below.
        String channel = MeetingActivity.mChannelId;
        assertTrue(channel, channel.startsWith("tele_"));
        assertEquals(channel, MeetingInfo.getInstance(app).getMeetingChannel());
        ListView people = meeting.get().findViewById(R.id.list_view);
        // Both group members are listed as name strings, in the order the group gives them.
        assertEquals(2, people.getAdapter().getCount());
        assertEquals("李华", people.getAdapter().getItem(1));

        meeting.get().findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(meeting.get()).getNextStartedActivityForResult().intent;
        assertEquals(PhoneMeetingContactSelectPeopleActivity.class.getName(), pick.getComponent().getClassName());
        PhoneMeetingContactSelectPeopleActivity picker = Robolectric.buildActivity(PhoneMeetingContactSelectPeopleActivity.class, pick).setup().get();
        ListView list = picker.findViewById(com.bellalia.dgroupdoctorcompany.R.id.listView);
        // Scans for the wanted contact's row instead of assuming its position.
        int wang = 0;
        while (!"王芳".equals(((CompanyContactListEntity) list.getItemAtPosition(wang)).name)) wang++;
        shadowOf(list).performItemClick(wang);
        picker.findViewById(com.bellalia.dgroupdoctorcompany.R.id.btn_add).performClick();
        // Two seconds of app time let the picker's add request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The same JsonObject is read again under the lock while the server side updates it.
        JsonObject stored = Backend.store().byId("phoneMeetings", channel.replace("tele_", ""));
        TestBackend.waitFor(() -> TestBackend.locked(() -> stored.get("members").toString().contains("\"1003\"")));
        Intent[] back = new Intent[1];
        // After the add, the picker starts the meeting screen again; delivering that intent
        // through newIntent is how the open meeting takes in the new person, who is listed third.
        TestBackend.waitFor(() -> (back[0] = shadowOf(picker).getNextStartedActivity()) != null);
        meeting.newIntent(back[0]);
        assertEquals("王芳", people.getAdapter().getItem(2));

        // Hang-up clears the static flag and finishes the screen at once, but confStatus turns 0
        // on the server only later, hence the wait.
        meeting.get().findViewById(R.id.btn_hang_up).performClick();
        assertFalse(MeetingActivity.isMeetingOn);
        assertTrue(meeting.get().isFinishing());
        TestBackend.waitFor(() -> "0".equals(stored.get("confStatus").getAsString()));
    }

    /**
     * In a rep-and-doctor group 添加成员 opens the doctor picker, and the doctor picked joins; the chat's
     * next 向指定人员发起 picker stays open. Another member's chat offers the running meeting, and they
     * join it with the doctor's name.
     */
    @Test
    public void anotherMemberJoinsTheRunningMeetingFromTheChat() {
        TestBackend.signIn();
        Context app = RuntimeEnvironment.getApplication();
        // Loads the mini-app settings and the doctors, then waits until doctor IM creation is
        // enabled and at least two doctors are stored.
        LitterAppUtils.getLitterAppAction(app);
        GetAllDoctorAndContact.getInstance().addDoctor();
        TestBackend.waitFor(() -> FeatureUtils.getCreateDoctorIM(app) && new DoctorDao(app).queryAllByUserid().size() >= 2);
        // With type 3_10, the add button opens the doctor picker instead of the contact picker.
        String gid = group("3_10", "[{\"id\":\"1001\",\"name\":\"张明\"},{\"id\":\"1002\",\"name\":\"李华\"},{\"id\":\"1003\",\"name\":\"王芳\"}]");
        ActivityController<MeetingActivity> meeting = startMeeting(gid);
        String channel = MeetingActivity.mChannelId;
        meeting.get().findViewById(R.id.btn_add).performClick();
        SelectPeopleActivity.listsHorizon = null; // as on a fresh start, before any other picker ran
        ChoiceDoctorForPhoneMeetingActivity doctors = Robolectric.buildActivity(ChoiceDoctorForPhoneMeetingActivity.class,
                shadowOf(meeting.get()).getNextStartedActivityForResult().intent).setup().get();
        ListView list = doctors.findViewById(com.bellalia.dgroupdoctorcompany.R.id.listView);
        int lin = 0;
        while (!"林医生".equals(((Doctor) list.getItemAtPosition(lin)).name)) lin++;
        shadowOf(list).performItemClick(lin);
        doctors.findViewById(com.bellalia.dgroupdoctorcompany.R.id.btn_add).performClick();
        // The doctor's id, 5002, must reach the meeting's members in the store.
        TestBackend.waitFor(() -> TestBackend.locked(() -> Backend.store().byId("phoneMeetings", channel.replace("tele_", "")).get("members").toString().contains("\"5002\"")));
        meeting.newIntent(shadowOf(doctors).getNextStartedActivity()); // the creator's screen takes the doctor in
        // The extras mimic the chat's own launch: group id, biz type, meeting_phone, and groupType
        // 4.
        Intent specified = new Intent(app, PhoneMeetingSelectActivity.class).putExtra("groupId", gid).putExtra("bizType", "3_10")
                .putExtra("create_meeting_type", "meeting_phone").putExtra("groupType", 4);
        assertFalse(Robolectric.buildActivity(PhoneMeetingSelectActivity.class, specified).setup().get().isFinishing());

        MeetingActivity.isMeetingOn = false; // 李华's device from here
        MeetingStateUtils.setPhoneMeetingState(0);
        MeetingActivity.mChannelId = null;
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        // The IM SDK's user id is set by hand to the second member, 1002.
        ImSdk.getInstance().userId = "1002";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity syncs the groups; the wait holds until the local group row has a
        // meeting attached.
        TestBackend.waitFor(() -> new ChatGroupDao().queryForId(gid) != null && new ChatGroupDao().queryForId(gid).meeting != null);
        RepresentDoctorGroupChatActivity chat = Robolectric.buildActivity(RepresentDoctorGroupChatActivity.class,
                new Intent().putExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID, gid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // vMeetingPop is a private field of the chat screen, so it is read by reflection; its list
        // offers the running meetings, and there is exactly one here.
        ListView offered = ((View) ReflectionHelpers.getField(chat, "vMeetingPop")).findViewById(R.id.ll_content);
        assertEquals(1, offered.getAdapter().getCount());
        shadowOf(offered).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent[] joined = new Intent[1];
        // Each getNextStartedActivity call takes one intent off the queue, so polling goes on past
        // any other screens until the MeetingActivity intent appears.
        TestBackend.waitFor(() -> (joined[0] = shadowOf(chat).getNextStartedActivity()) != null
                && MeetingActivity.class.getName().equals(joined[0].getComponent().getClassName()));
        // The joining user adopts the creator's channel.
        assertEquals(channel, MeetingActivity.mChannelId);
        assertTrue(MeetingActivity.isMeetingOn);
        ListView people = Robolectric.buildActivity(MeetingActivity.class, joined[0]).setup().get().findViewById(R.id.list_view);
        // The doctor added earlier is the last person in the list.
        assertEquals("林医生", people.getAdapter().getItem(people.getAdapter().getCount() - 1));
    }
}
