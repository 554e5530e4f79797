/*
 * Robolectric tests that drive the video-call flows against the local test backend and check its
 * stored records and the polled IM events. Before each test, signIn resets EventBus, signs in,
 * points the IM base URL at the backend and clears any room. After each test, leave exits the
 * channel and clears the room again. Asynchronous steps are awaited with TestBackend.waitFor
 * instead of fixed sleeps.
 */
package com.bellalia.agoravideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellalia.agoravideo.activity.VMeetingMainActivity;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.utils.VideoMeetingUtils;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.GroupInfo2Bean.Data.UserInfo;
import com.bellalia.imsdk.net.PollingURLs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.agora.openvcall.ui.AgoraSettingsActivity;
import io.agora.openvcall.ui.AgoraVChatActivity;
import server.Backend;

/** The video call jobs as the chat and the meeting screens start them. */
@RunWith(RobolectricTestRunner.class)
public class VCallJobsTest {

    @Before
    public void signIn() {
        // a main-thread event left undelivered by an earlier test would stall EventBus's poster
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        TestBackend.signIn();
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        // Sends and IM polls now go to the test backend, whose store the assertions read.
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        AgoraVChatManager.getInstance().clearRoom();   // in no call, whatever an earlier test left
    }

    @After
    public void leave() {
        // Leaves the channel before clearing the room, so a failed test does not leave the next
        // one in a call.
        AgoraVChatManager.getInstance().doLeaveChannel();
        AgoraVChatManager.getInstance().clearRoom();
    }

    /**
     * Finds the backend's callRecords by action and channel id, comparing both as strings against
     * the room.
     */
    private static List<JsonObject> callRecords(String action, String room) {
        return Backend.store().find("callRecords", r -> action.equals(r.get("action").getAsString())
                && room.equals(r.get("channelId").getAsString()));
    }

    /** A group video call invites the other members, opens the call in its room and ends on hang-up. */
    @Test
    public void groupVideoCallInvitesTheMembersAndEndsOnHangUp() {
        // A bare activity acts as the chat; its shadow records the screen that doInvite starts.
        Activity chat = Robolectric.setupActivity(Activity.class);
        List<UserInfo> members = Arrays.asList(new UserInfo("1001", "张明", null), new UserInfo("1002", "李华", null));
        // doInvite returns the room id, or -1 when refused. It is turned into a string to compare
        // with the "ecHANEL" extra and the records' channelId.
        String room = String.valueOf(VideoMeetingUtils.doInvite(chat, 0, "g-call", members));
        TestBackend.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(AgoraVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(room, call.getStringExtra("ecHANEL"));
        // Polling as member 1002 shows the invite; type 30 is the invite type that VChatInviteTest
        // also sends.
        JsonObject invite = TestBackend.post(Backend.baseUrl() + "/im/event/poll", "userId", "1002")
                .getAsJsonObject("data").getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("30", invite.get("eventType").getAsString());
        // the call screen needs the app to have taken the room, not only the stand-in's record
        TestBackend.waitFor(() -> callRecords("startMeeting", room).size() == 1
                && String.valueOf(AgoraVChatManager.getInstance().curRoomId).equals(room));

        // The full setup lifecycle runs onPostCreate, so the call screen sets itself up with the
        // call intent.
        AgoraVChatActivity screen = Robolectric.buildActivity(AgoraVChatActivity.class, call).setup().get();
        AgoraVideoManager videos = AgoraVChatManager.getInstance().getVideoManager();
        // Waits until the video manager knows uid 1001, so the hang-up ends a call that has been
        // joined.
        TestBackend.waitFor(() -> videos.getUserData(1001) != null);
        screen.onEndCallClicked(null);
        // Hang-up must leave exactly one endMeeting record for the room and reset curRoomId to 0.
        TestBackend.waitFor(() -> callRecords("endMeeting", room).size() == 1);
        assertEquals(0, AgoraVChatManager.getInstance().curRoomId);
        // The end reaches member 1002 as an event of type 33 in its poll.
        TestBackend.waitFor(() -> TestBackend.post(Backend.baseUrl() + "/im/event/poll", "userId", "1002")
                .getAsJsonObject("data").get("events").toString().contains("\"eventType\":\"33\""));
    }

    /** Starting a call needs the caller in the group, two to nine members and no other call going on. */
    @Test
    public void callIsRefusedOutsideTheGroupWithTooFewOrTooManyMembersOrDuringACall() {
        // Each refusal returns -1 and shows its own toast, checked in order: not in the group, too
        // few, too many, already in a call.
        Activity chat = Robolectric.setupActivity(Activity.class);
        UserInfo me = new UserInfo("1001", "张明", null);
        // The list lacks 1001, the member the test treats as the signed-in user, so the group
        // check refuses it.
        assertEquals(-1, VideoMeetingUtils.doInvite(chat, 0, "g-call", Arrays.asList(new UserInfo("1002", "李华", null), new UserInfo("1003", "王芳", null))));
        assertEquals("你已经不属于此会话组", ShadowToast.getTextOfLatestToast());
        // One member is below the minimum of two.
        assertEquals(-1, VideoMeetingUtils.doInvite(chat, 0, "g-call", Arrays.asList(me)));
        assertEquals("视频会议需要至少2人", ShadowToast.getTextOfLatestToast());
        List<UserInfo> ten = new ArrayList<>(Arrays.asList(me));
        // i from 2 to 10 adds ids 1012 to 1020, nine members, so with 1001 the list has ten, one
        // over the limit.
        for (int i = 2; i <= 10; i++) ten.add(new UserInfo("10" + (10 + i), "成员" + i, null));
        assertEquals(-1, VideoMeetingUtils.doInvite(chat, 0, "g-call", ten));
        assertEquals("视频会议需要最多9人", ShadowToast.getTextOfLatestToast());
        // With 1001 and 1012 the size checks would pass, so this refusal comes only from the call
        // already in progress.
        AgoraVChatManager.getInstance().isInChat = true;
        assertEquals(-1, VideoMeetingUtils.doInvite(chat, 0, "g-call", ten.subList(0, 2)));
        assertEquals("你已经在视频通话中.无法创建新的视频聊天", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started a screen.
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** Joining by room number refuses an empty number and one no live meeting has. */
    @Test
    public void joinByRoomNumberRefusesAnEmptyOrUnknownNumber() {
        VMeetingMainActivity main = Robolectric.setupActivity(VMeetingMainActivity.class);
        main.findViewById(R.id.btn_join).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        // Confirming with an empty field is refused with a prompt to enter a room number, and the
        // dialog stays open.
        join.findViewById(R.id.sure).performClick();
        TestBackend.waitFor(() -> "请输入房间号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(join.isShowing());
        ((TextView) join.findViewById(R.id.colum_name_edit)).setText("999999999");
        // A number no live meeting has is refused with a meeting-not-found toast, and no screen
        // starts.
        join.findViewById(R.id.sure).performClick();
        TestBackend.waitFor(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The video settings (from the meeting list) keep the chosen profile, which a video call is configured with. */
    @Test
    public void chosenVideoProfileIsKeptAndConfiguresTheCall() {
        VMeetingMainActivity main = Robolectric.setupActivity(VMeetingMainActivity.class);
        main.findViewById(R.id.btn_video_settings).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        AgoraSettingsActivity settings = Robolectric.buildActivity(AgoraSettingsActivity.class, toSettings).setup().get();
        RecyclerView profiles = settings.findViewById(R.id.profiles);
        // The RecyclerView has to be measured and laid out before it creates holders; 2000 px of
        // height fits all six rows.
        profiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        profiles.layout(0, 0, 480, 2000);
        // Position 5 is 720P, whose engine value is 50.
        RecyclerView.ViewHolder hd = profiles.findViewHolderForAdapterPosition(5);
        assertEquals("720P", ((TextView) hd.itemView).getText().toString());
        hd.itemView.performClick();
        settings.finish();

        // Room 8 matches the "8" passed as the call's channel extra.
        AgoraVChatManager.getInstance().curRoomId = 8;
        // Without a worker, onPostCreate would skip setup and no profile would be configured.
        AgoraVideoSdk.getInstance().initWorkerThread(main);
        Robolectric.buildActivity(AgoraVChatActivity.class, new Intent().putExtra("ecHANEL", "8")).setup();
        assertNotNull(AgoraVideoSdk.getInstance().getWorkerThread());
        // 50 shows the chosen index 5 went through the preference and getVideoProfileIndex into
        // configEngine.
        assertEquals(50, AgoraVideoSdk.getInstance().getWorkerThread().getEngineConfig().mVideoProfile);
    }
}
