package com.bellalia.teleconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.PhoneMeetingContactSelectPeopleActivity;
import com.bellalia.dgroupdoctorcompany.utils.TelePhoneUtils;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.utils.MeetingInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /**
     * A phone meeting created for a group lists its people; the people picked with 添加成员 join it;
     * the creator's hang-up ends it on the server.
     */
    @Test
    public void phoneMeetingListsAndAddsItsPeopleUntilHungUp() {
        TestBackend.signIn();
        ChatGroupPo g = new ChatGroupPo();
        g.groupId = "g-tele";
        g.groupUsers = "[{\"id\":\"1001\",\"name\":\"张明\"},{\"id\":\"1002\",\"name\":\"李华\"}]";
        new ChatGroupDao().save(g);
        Activity chat = Robolectric.setupActivity(Activity.class);
        TelePhoneUtils.startMeeting(chat, null, null, "g-tele");
        Intent[] screen = new Intent[1];
        TestBackend.waitFor(() -> (screen[0] = shadowOf(chat).getNextStartedActivity()) != null);
        String channel = MeetingActivity.mChannelId;
        assertTrue(channel, channel.startsWith("tele_"));
        assertEquals(channel, MeetingInfo.getInstance(chat).getMeetingChannel());
        ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class, screen[0]).setup();
        ListView people = meeting.get().findViewById(R.id.list_view);
        assertEquals(1, people.getAdapter().getCount());
        assertEquals("张明", people.getAdapter().getItem(0));

        meeting.get().findViewById(R.id.btn_add).performClick();
        Intent pick = shadowOf(meeting.get()).getNextStartedActivityForResult().intent;
        assertEquals(PhoneMeetingContactSelectPeopleActivity.class.getName(), pick.getComponent().getClassName());
        // the picker's end (notShare2): the picked people are sent to the server and handed to the meeting screen
        UserInfo li = new UserInfo();
        li.id = "1002";
        li.name = "李华";
        TelePhoneUtils.sendAddPeopleRequest(chat, channel, Collections.singletonList("1002"), TestBackend.USER_ID);
        TelePhoneUtils.startMeetingActivity(chat, new ArrayList<>(Collections.singletonList(li)));
        meeting.newIntent(shadowOf(chat).getNextStartedActivity());
        assertEquals("李华", people.getAdapter().getItem(1));
        JsonObject stored = Backend.store().byId("phoneMeetings", channel.replace("tele_", ""));
        TestBackend.waitFor(() -> stored.get("members").toString().contains("\"1002\""));

        meeting.get().findViewById(R.id.btn_hang_up).performClick();
        assertFalse(MeetingActivity.isMeetingOn);
        assertTrue(meeting.get().isFinishing());
        TestBackend.waitFor(() -> "0".equals(stored.get("confStatus").getAsString()));
    }
}
