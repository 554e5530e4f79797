package com.bellalia.teleconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.imsdk.R;
import com.bellalia.teleconference.activity.MeetingActivity;
import com.bellalia.teleconference.activity.MeetingOpenHelper;
import com.bellalia.teleconference.utils.MeetingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    /** A phone meeting created for a group opens the meeting screen in its channel; hanging up ends it. */
    @Test
    public void createdPhoneMeetingRunsUntilHungUp() {
        TestBackend.signIn();
        Activity chat = Robolectric.setupActivity(Activity.class);
        String[] channel = new String[1];
        MeetingOpenHelper.getInstance(chat).createMeeting(null, TestBackend.USER_ID, "g1", new CreateOrJoinMeetingCallBack() {
            @Override
            public void createOrJoinMeetingSuccess(String meetingId, String[] members) {
                channel[0] = meetingId;
                MeetingActivity.openUI(chat, null, TestBackend.USER_ID, "g1", meetingId, true, null);
            }

            @Override
            public void createOrJoinMeetingFailed(String msg) {
                channel[0] = "failed: " + msg;
            }
        });
        TestBackend.waitFor(() -> channel[0] != null);
        assertTrue(channel[0], channel[0].startsWith("tele_"));
        assertEquals(channel[0], MeetingInfo.getInstance(chat).getMeetingChannel());
        assertTrue(MeetingActivity.isMeetingOn);

        Intent screen = shadowOf(chat).getNextStartedActivity();
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, screen).setup().get();
        meeting.findViewById(R.id.btn_hang_up).performClick();
        assertFalse(MeetingActivity.isMeetingOn);
        assertTrue(meeting.isFinishing());
    }
}
