/*
 * Drives the video-meeting screens under Robolectric against a test backend: creating a meeting,
 * chatting and seeing a guest's name in its room, picking and sharing a document, joining by room
 * number, sending praise, and closing a room opened with no call. Each test signs in and starts
 * from a cleared room on the singleton AgoraVChatManager, and leaves its channel afterwards, so
 * manager state does not carry into the next test. Screens are chained by hand: a click records
 * the next started activity on the shadow, the test builds that activity from the recorded intent,
 * and hands its result back with receiveResult. Steps that wait on the backend are polled with
 * TestBackend.waitFor instead of being asserted at once.
 */
package com.bellalia.agoravideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.agoravideo.activity.VMeetingDocListActivity;
import com.bellalia.agoravideo.activity.VMeetingInputActivity;
import com.bellalia.agoravideo.activity.VMeetingMainActivity;
import com.bellalia.agoravideo.activity.VMeetingStartActivity;
import com.bellalia.agoravideo.activity.VMeetingStartFileActivity;
import com.bellalia.agoravideo.entity.VMeetingInfoVO;
import com.bellalia.agoravideo.entity.VMeetingMsg;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.adapter.FilesItemAdapter;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.service.CommonUserInfoManager;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;

import io.agora.openvcall.ui.AgoraVChatTestLiveActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class VMeetingTest {

    @Before
    public void signIn() {
        TestBackend.signIn();
        // The IM layer's user id is set to the signed-in user; the chat test expects its own
        // message under this id.
        ImSdk.getInstance().userId = TestBackend.USER_ID;
        // IM polling requests go to the test backend's /im/ path, built from Backend.baseUrl().
        PollingURLs.IM_BASE_URL = Backend.baseUrl() + "/im/";
        AgoraVChatManager.getInstance().clearRoom();   // in no call, whatever an earlier test left
    }

    @After
    public void leave() {
        // Leaving here means the next test's clearRoom starts with no channel still joined.
        AgoraVChatManager.getInstance().doLeaveChannel();
    }

    /** Creates a meeting named name on the create screen; returns the intent of the room it opens. */
    private Intent createMeeting(String name) {
        return createMeeting(Robolectric.setupActivity(VMeetingStartActivity.class), name);
    }

    /**
     * Walks the create screen: opens the name input screen, types and confirms the name, feeds
     * that result back to the start screen, then presses start and waits for the room it launches.
     */
    private Intent createMeeting(VMeetingStartActivity start, String name) {
        start.findViewById(R.id.layout_meeting_name).performClick();
        Intent toInput = shadowOf(start).getNextStartedActivityForResult().intent;
        VMeetingInputActivity input = Robolectric.buildActivity(VMeetingInputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.edit_text)).setText(name);
        // Confirms the name the way the title bar's right action does; its result intent is
        // delivered to start by hand on the next line.
        input.onRightClick(null);
        // Robolectric does not pass results between separately built activities, so the input
        // screen's result is given to start's onActivityResult here.
        shadowOf(start).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // Clearing the queue means the activity read after the wait is the room, not the input
        // screen or anything queued earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        start.findViewById(R.id.btn_start).performClick();
        // The room opens only after the backend answers, so the queue is polled with peek, which
        // leaves the intent in place, before get takes it.
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void createdMeetingOpensItsRoomWhereChatIsListed() {
        Intent room = createMeeting("周例会");
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), room.getComponent().getClassName());
        VMeetingInfoVO info = AgoraVChatManager.getInstance().meetingInfo;
        assertEquals("周例会", info.name);
        // The creator's role is 1; a colleague joining by number gets 3 in the audience test.
        assertEquals(1, info.currentUserRole);
        // The room intent carries the room number as a string, so the numeric curRoomId is turned
        // into a string to compare.
        assertEquals(room.getStringExtra("ecHANEL"), String.valueOf(AgoraVChatManager.getInstance().curRoomId));

        AgoraVChatTestLiveActivity live = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, room).setup().get();
        assertEquals(live.findViewById(R.id.btn_lock_enlarge).getParent(), // in the top bar's buttons, clear of the room number
                live.findViewById(R.id.btn_switch).getParent());
        EditText chat = (EditText) live.findViewById(R.id.et_chat);
        chat.setText("大家好");
        // IME_ACTION_SEND makes the chat field send its text the way the keyboard's send key
        // would.
        chat.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView msgs = (ListView) live.findViewById(R.id.lv_msg);
        // The message shows only after its round trip, so the list is polled until it holds
        // exactly that one entry.
        TestBackend.waitFor(() -> msgs.getAdapter().getCount() == 1);
        VMeetingMsg msg = (VMeetingMsg) msgs.getAdapter().getItem(0);
        assertEquals("大家好", msg.content.text);
        assertEquals(TestBackend.USER_ID, msg.user.id);

        // a guest joining the room is shown under the name the IM's user lookup gives
        RtcEngine guest = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
        });
        // the name comes from the IM's lookup: none kept, and no lookup left marked running, by an earlier test
        CommonUserInfoManager.getInstance().userMap.remove("1002");
        ReflectionHelpers.<Set<String>>getField(CommonUserInfoManager.getInstance(), "WORK_STATE").remove("1002");
        // Joins the same channel as uid 1002, the id whose cached name and running-lookup mark
        // were just cleared, so the live screen must look the name up afresh.
        guest.joinChannel(null, room.getStringExtra("ecHANEL"), "", 1002);
        // shows() searches the whole window's view tree, since the guest's name may appear in any
        // TextView.
        TestBackend.waitFor(() -> shows(live.getWindow().getDecorView(), "李华"));
        // Leaves so the second engine does not stay in the channel after the test.
        guest.leaveChannel();
    }

    /** 会议文档 takes the meeting's documents from my files; in the room the host shares one of them. */
    @Test
    public void documentPickedFromMyFilesIsSharedInTheRoom() {
        String url = Backend.baseUrl() + "/files/manual.pptx";
        JsonObject f = new JsonObject();
        // nanoTime makes the id unique, so a file left by an earlier run cannot be mistaken for
        // this one in the row search below.
        f.addProperty("fileId", "doc" + System.nanoTime());
        f.addProperty("ownerId", TestBackend.USER_ID);
        f.addProperty("type", "1");
        f.addProperty("name", "产品手册.pptx");
        f.addProperty("url", url);
        Backend.store().insert("myFiles", f);
        VMeetingStartActivity start = Robolectric.setupActivity(VMeetingStartActivity.class);
        start.findViewById(R.id.layout_doc).performClick();
        Intent toFiles = shadowOf(start).getNextStartedActivityForResult().intent;
        VMeetingStartFileActivity files = Robolectric.buildActivity(VMeetingStartFileActivity.class, toFiles).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) files.findViewById(R.id.recycler_view)).getRefreshableView();
        // The file list loads from the backend, so it is polled until at least one row exists.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        int row = 0;
        while (!f.get("fileId").getAsString().equals(((FilesItemAdapter) list.getAdapter()).getList().get(row).fileId)) row++;
        // The row is created and bound by hand so its click listener is attached without depending
        // on the RecyclerView's layout pass.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(row));
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.content_layout).performClick();
        files.findViewById(R.id.sure_btn).performClick();
        // Hands the picker's result to the start screen, which then shows the chosen document's
        // name.
        shadowOf(start).receiveResult(toFiles, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        assertEquals("产品手册.pptx", ((TextView) start.findViewById(R.id.tv_doc)).getText().toString());

        // The same start screen is reused, so the meeting is created with the document already
        // chosen.
        AgoraVChatTestLiveActivity live = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, createMeeting(start, "新品培训")).setup().get();
        live.onClickOwnerDoc(null);
        Intent toDocs = shadowOf(live).getNextStartedActivityForResult().intent;
        VMeetingDocListActivity docs = Robolectric.buildActivity(VMeetingDocListActivity.class, toDocs).setup().get();
        ListView lv = docs.findViewById(R.id.lv_doc);
        // The room's document list holds exactly the one document picked above.
        assertEquals(1, lv.getAdapter().getCount());
        // A row built with no convertView is clicked to choose the document and set the list
        // screen's result.
        lv.getAdapter().getView(0, null, lv).performClick();
        shadowOf(live).receiveResult(toDocs, Activity.RESULT_OK, shadowOf(docs).getResultIntent());
        // docInfo is set once the share request is answered, so it is polled before being read.
        TestBackend.waitFor(() -> AgoraVChatManager.getInstance().docInfo != null);
        // The share link ends with the raw file URL after &furl=, so the document passed through
        // unchanged from the picker.
        assertTrue(AgoraVChatManager.getInstance().docInfo.clientUrl.endsWith("&furl=" + url));
    }

    /**
     * Depth-first search of a view tree; contentEquals compares characters, so a styled text still
     * matches its plain string, and views that are neither TextView nor ViewGroup give false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Joins the meeting of that room number from the meeting list's 加入; returns the intent of the room it opens. */
    private static Intent joinByNumber(VMeetingMainActivity main, String number) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.btn_join).performClick();
        // The most recent dialog is the join prompt that the click just opened.
        Dialog join = ShadowDialog.getLatestDialog();
        ((TextView) join.findViewById(R.id.colum_name_edit)).setText(number);
        join.findViewById(R.id.sure).performClick();
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A colleague enters the room as audience (no video of their own yet) and their praise is counted. */
    @Test
    public void audienceEntersTheRoomAndItsPraiseIsCounted() {
        // The creator makes the meeting and keeps its number and backend id, then leaves so a
        // second user can enter.
        String number = createMeeting("新品宣讲").getStringExtra("ecHANEL");
        String id = AgoraVChatManager.getInstance().meetingInfo.id;
        AgoraVChatManager.getInstance().doLeaveChannel();
        // Signs in as the second account and sets the IM user to 1002, so the room is entered as a
        // different user from its creator.
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        ImSdk.getInstance().userId = "1002";
        Intent room = joinByNumber(Robolectric.setupActivity(VMeetingMainActivity.class), number);
        // Joining by number as a non-creator gives role 3, and the room then shows the audience
        // bottom bar.
        assertEquals(3, AgoraVChatManager.getInstance().meetingInfo.currentUserRole);
        AgoraVChatTestLiveActivity live = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, room).setup().get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.qav_bottombar_video_audience).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the panel counts as one praise tap.
        live.findViewById(R.id.layout_panel).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the main looper's clock 600 ms ahead so any send the tap delays is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The praise count is read from the meeting's backend record, which starts at 0, so one
        // tap must bring it to exactly 1.
        TestBackend.waitFor(() -> Backend.store().byId("meetings", id).get("praise").getAsInt() == 1);
    }

    /** A tap made while the last praise is still on its way is sent by itself, not with that one again. */
    @Test
    public void praiseTappedWhileOneIsSentIsCountedOnce() throws InterruptedException {
        Intent room = createMeeting("答谢会");
        String id = AgoraVChatManager.getInstance().meetingInfo.id;
        View panel = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, room).setup().get().findViewById(R.id.layout_panel);
        // Both taps are made while the backend lock is held, so the second tap comes while the
        // first praise is still unanswered.
        synchronized (Backend.store()) {   // the stand-in answers neither praise before both are sent
            for (int i = 0; i < 2; i++) {
                if (i > 0) Thread.sleep(500);   // the app sends at most one praise each 500 ms of wall time
                long now = SystemClock.uptimeMillis();
                panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            }
        }
        // Waits for at least 2 and then asserts exactly 2: if the second send also carried the
        // first praise again, the count would reach 3.
        TestBackend.waitFor(() -> Backend.store().byId("meetings", id).get("praise").getAsInt() >= 2);
        assertEquals(2, Backend.store().byId("meetings", id).get("praise").getAsInt());
    }

    /** The room opened when no call is going closes at once, and closing it does not crash. */
    @Test
    public void roomOpenedWithNoCallClosesWithoutCrash() {
        // Built with no intent and taken only through create; the screen must mark itself
        // finishing right away.
        ActivityController<AgoraVChatTestLiveActivity> live = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class).create();
        assertTrue(live.get().isFinishing());
        // Destroying a screen that finished during create must not throw.
        live.destroy();
    }

    @Test
    public void meetingIsListedAndJoinedByItsRoomNumber() {
        Intent room = createMeeting("产品培训");
        String number = room.getStringExtra("ecHANEL");
        AgoraVChatTestLiveActivity live = Robolectric.buildActivity(AgoraVChatTestLiveActivity.class, room).setup().get();
        // Ends the call from the bottom bar and confirms with the alert's neutral button; the room
        // is left once curRoomId returns to 0.
        live.findViewById(R.id.bottom_action_end_call).performClick();
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        end.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestBackend.waitFor(() -> AgoraVChatManager.getInstance().curRoomId == 0);

        VMeetingMainActivity main = Robolectric.setupActivity(VMeetingMainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.lv_meeting);
        // The meeting list loads from the backend; its first entry is expected to be the meeting
        // just made.
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("产品培训", ((VMeetingInfoVO) list.getAdapter().getItem(0)).name);

        Intent joined = joinByNumber(main, number);
        assertEquals(AgoraVChatTestLiveActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(number, joined.getStringExtra("ecHANEL"));
        // The creator rejoining by number is master of the room again.
        assertTrue(AgoraVChatManager.getInstance().isMaster());
    }
}
