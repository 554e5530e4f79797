/*
 * Robolectric tests of receiving a video-call invite. The first test sends an invite through the
 * IM server and checks that the main screen opens the invitation. The second accepts an invite and
 * checks that the call screen joins the room where a second engine, acting as the caller, is
 * already present. The third delivers an invite during another call and checks that the caller is
 * answered busy. Setup signs in, points IM at the test backend and clears the room, and teardown
 * clears it again.
 */
package com.bellalia.agoravideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bellalia.agoravideo.activity.VChatInvitedActivity;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.entity.EventPL;
import com.bellalia.imsdk.entity.GroupInfo2Bean;
import com.bellalia.imsdk.entity.VChatInviteParam;
import com.bellalia.imsdk.net.EventSender;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.out.ImObserverManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import io.agora.openvcall.ui.AgoraVChatActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class VChatInviteTest {

    @Before
    public void signIn() {
        TestBackend.signIn();
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        AgoraVChatManager.getInstance().clearRoom();   // in no call, whatever an earlier test left
        TestBackend.noEarlierPollers();
    }

    @After
    public void idle() {
        AgoraVChatManager.getInstance().clearRoom();
    }

    /** An invite to room 7 from user 1002, as the IM server delivers it. */
    private static EventPL invite() {
        VChatInviteParam p = new VChatInviteParam();
        p.roomId = 7;
        p.gid = "g1";
        p.fromUserId = "1002";
        p.userList = new ArrayList<>();
        p.userList.add(new GroupInfo2Bean.Data.UserInfo("1002", "李华", null));
        p.userList.add(new GroupInfo2Bean.Data.UserInfo("1001", "张明", null));
        EventPL e = new EventPL();
        e.eventType = "30";
        e.ts = System.currentTimeMillis();
        e.param = new HashMap<>();
        e.param.put("invite", JSON.toJSONString(p));
        return e;
    }

    /** The invite, sent through the IM server, reaches the main screen and opens the invitation. */
    @Test
    public void inviteWhileIdleOpensTheInvitation() {
        // Sends the invite as type 30 to the signed-in user through the real IM sending path.
        EventSender.getInstance(RuntimeEnvironment.getApplication()).sendEvent(30, TestBackend.USER_ID + "|", invite().param);
        // Waits until the backend has stored the event for this user, so the main screen's polling
        // can find it.
        TestBackend.waitFor(() -> !Backend.store().find("imEvents", e -> TestBackend.USER_ID.equals(e.get("toId").getAsString())).isEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda hand back the matching intent.
        Intent[] shown = new Intent[1];
        TestBackend.waitFor(() -> {
            // Drains every started intent each round and keeps the invitation; other screens the
            // main screen starts are skipped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (VChatInvitedActivity.class.getName().equals(i.getComponent().getClassName())) shown[0] = i;
            }
            return shown[0] != null;
        });
        // The room id must survive the trip through the server unchanged.
        assertEquals(7, ((VChatInviteParam) shown[0].getSerializableExtra(VChatInvitedActivity.INTENT_PARAM)).roomId);
    }

    /** Accepting opens the call screen in the invited room, where the caller, already there, is seen. */
    @Test
    public void acceptedInviteJoinsTheCallersRoom() {
        // A second engine joins channel "7" as uid 1002 before the invite, so the accepting side
        // finds the caller already in the room.
        RtcEngine caller = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
        });
        caller.joinChannel(null, "7", "", 1002);
        // notifyEvent delivers the invite directly to the observers, with no server round trip.
        ImObserverManager.notifyEvent(invite());
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VChatInvitedActivity invited = Robolectric.buildActivity(VChatInvitedActivity.class, shown).setup().get();
        invited.findViewById(R.id.btn_accept).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgoraVChatActivity.class.getName(), call.getComponent().getClassName());
        Robolectric.buildActivity(AgoraVChatActivity.class, call).setup();
        AgoraVideoManager videos = AgoraVChatManager.getInstance().getVideoManager();
        // Both the caller 1002 and the accepting user 1001 must appear in the video manager.
        TestBackend.waitFor(() -> videos.getUserData(1002) != null && videos.getUserData(1001) != null);
        caller.leaveChannel();
        // After the caller leaves, its entry is kept and marked offLine, not removed.
        TestBackend.waitFor(() -> videos.getUserData(1002) != null && videos.getUserData(1002).offLine);
        AgoraVChatManager.getInstance().doLeaveChannel();
    }

    @Test
    public void inviteDuringAnotherCallAnswersBusyToTheCaller() {
        // A non-zero room id means a call is already going on.
        AgoraVChatManager.getInstance().curRoomId = 5;
        ImObserverManager.notifyEvent(invite());
        // While busy, the invite opens no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        JsonObject[] busy = new JsonObject[1];
        TestBackend.waitFor(() -> {
            // Polls as 1002 each round until an event of type 32 appears.
            for (JsonElement e : TestBackend.post(Backend.baseUrl() + "/im/event/poll", "userId", "1002").getAsJsonObject("data").getAsJsonArray("events")) {
                if ("32".equals(e.getAsJsonObject().get("eventType").getAsString())) busy[0] = e.getAsJsonObject();
            }
            return busy[0] != null;
        });
        // The param holds the reply as JSON inside a string, so the check looks for escaped quotes
        // around rejectId 1001.
        assertTrue(busy[0].get("param").toString().contains("\\\"rejectId\\\":\\\"1001\\\""));
    }
}
