/*
 * Tests packing and sending red packets against the backend's "packets" and "packetBalances"
 * collections, which @Before empties after signing in. newPacket drives the assistant's add button
 * to the pack screen. It returns people and levels through the pickers' results and types the
 * title, and levels() builds the levels from pairs of money and percent. The tests check the level
 * summary text, the toasts for missing input or low balance, the stored packets and balance, the
 * sent list, long-press handling and picking a whole department. Because @Before clears the
 * balance, each test starts with no money unless it inserts an account.
 */
package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChoicePeopleDepForRedPackageActivity;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.utils.GetAllDoctorAndContact;
import com.bellalia.dgroupdoctorcompany.activity.HaveSendRedPackageActivity;
import com.bellalia.dgroupdoctorcompany.activity.PackAndSendRedPackageActivity;
import com.bellalia.dgroupdoctorcompany.activity.RedPacketAssistantActivity;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.entity.RedPackageLevel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.Backend;

/** Red-packet assistant: a packet is packed and sent against the company's packet balance. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Before
    public void clean() {
        TestBackend.signIn();
        // Clears both collections inside TestBackend.locked, so each test starts with no packets
        // and no balance.
        TestBackend.locked(() -> {
            Backend.store().collection("packets").clear();
            Backend.store().collection("packetBalances").clear();
        });
    }

    /** Assistant → 添加红包; people and levels come back from their pickers; title typed. */
    private PackAndSendRedPackageActivity newPacket(RedPacketAssistantActivity assistant, String title, String... userIds) {
        // Uses one level by default: 5元 for 100% of the people.
        return newPacket(assistant, title, levels(5, 100), userIds);
    }

    private static ArrayList<RedPackageLevel> levels(double... moneyAndPercent) {
        ArrayList<RedPackageLevel> levels = new ArrayList<>();
        // Reads the values in pairs, so levels(5, 30, 2, 70) gives (5.0, 30) and (2.0, 70). An odd
        // last value is ignored, and the percent is cut to an int.
        for (int i = 0; i + 1 < moneyAndPercent.length; i += 2) {
            RedPackageLevel level = new RedPackageLevel();
            level.money = moneyAndPercent[i];
            level.percent = (int) moneyAndPercent[i + 1];
            levels.add(level);
        }
        return levels;
    }

    private PackAndSendRedPackageActivity newPacket(RedPacketAssistantActivity assistant, String title,
                                                    ArrayList<RedPackageLevel> levels, String... userIds) {
        assistant.findViewById(R.id.btn_addpackage).performClick();
        Intent next = shadowOf(assistant).getNextStartedActivity();
        PackAndSendRedPackageActivity a = Robolectric.buildActivity(PackAndSendRedPackageActivity.class, next).setup().get();
        ArrayList<CompanyContactListEntity> people = new ArrayList<>();
        for (String id : userIds) {
            // Only userId is filled in for each person, which is all the screen needs to count
            // them.
            CompanyContactListEntity c = new CompanyContactListEntity();
            c.userId = id;
            people.add(c);
        }
        a.findViewById(R.id.rl_choicepeople).performClick();
        // The people go back as the "basesearch" extra of an OK result for the people picker's
        // intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("basesearch", people));
        long start = System.currentTimeMillis(); // the screen recounts on two 300 ms timers: let both land here
        // The wait must last over 800 ms and end with "已选N人" for the number of ids passed.
        TestBackend.waitFor(() -> System.currentTimeMillis() - start > 800
                && ((TextView) a.findViewById(R.id.tv_total_people)).getText().toString().equals("已选" + userIds.length + "人"));
        ((EditText) a.findViewById(R.id.etv_title)).setText(title);
        // An empty list skips the level picker, leaving the screen without levels for the
        // missing-levels check.
        if (levels.isEmpty()) return a;
        a.findViewById(R.id.rl_totalmoney).performClick();
        // The levels go back as the "levels" extra of an OK result for the level picker's intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("levels", levels));
        return a;
    }

    @Test
    public void sendIsRefusedForBalance() {
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        PackAndSendRedPackageActivity a = newPacket(assistant, "年终红包", "1002", "1003");
        // 2 people at 5元 with one level at 100% gives "1档,共10.00元".
        assertEquals("1档,共10.00元", ((TextView) a.findViewById(R.id.tv_levels)).getText().toString());
        a.findViewById(R.id.btn_send).performClick();
        // Sending asks for confirmation, and tv_sure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        TestBackend.waitFor(() -> "可用余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // No balance was inserted, so the send is refused: the screen stays open and no packet is
        // stored.
        assertFalse(a.isFinishing());
        assertEquals(0, Backend.store().collection("packets").size());
    }

    /** Title, people and levels are each required before anything is sent. */
    @Test
    public void packetNeedsTitlePeopleAndLevels() {
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        newPacket(assistant, "", "1002").findViewById(R.id.btn_send).performClick();
        // Each missing field is caught at the click, before any backend call, so the toast is
        // checked right away.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        newPacket(assistant, "无档次", new ArrayList<RedPackageLevel>(), "1002").findViewById(R.id.btn_packfirst).performClick();
        assertEquals("请设置挡次！", ShadowToast.getTextOfLatestToast());
        // This screen is built directly, without newPacket, so no people are chosen.
        assistant.findViewById(R.id.btn_addpackage).performClick();
        PackAndSendRedPackageActivity none = Robolectric.buildActivity(PackAndSendRedPackageActivity.class,
                shadowOf(assistant).getNextStartedActivity()).setup().get();
        ((EditText) none.findViewById(R.id.etv_title)).setText("无人");
        none.findViewById(R.id.btn_packfirst).performClick();
        assertEquals("请选择人员！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.store().collection("packets").size());
    }

    /** Levels share the people by percent, the last level taking the rest: 3 people at 30% 5元 / 70% 2元 = 1×5 + 2×2. */
    @Test
    public void levelsShareThePeopleByPercent() {
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        PackAndSendRedPackageActivity a = newPacket(assistant, "分档", levels(5, 30, 2, 70), "1002", "1003", "1004");
        // 30% of 3 people is 0.9, which gives 1 person at 5元. The last level takes the other 2 at
        // 2元, for 5 + 4 = 9.00元.
        assertEquals("2档,共9.00元", ((TextView) a.findViewById(R.id.tv_levels)).getText().toString());
    }

    /** A level that rounds past the people left pays only those left, and later levels pay none: 5 people at 30/30/30/10% = 2×4 + 2×3 + 1×2. */
    @Test
    public void levelsPastThePeopleLeftPayNoMore() {
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        PackAndSendRedPackageActivity a = newPacket(assistant, "分档", levels(4, 30, 3, 30, 2, 30, 1, 10), "1002", "1003", "1004", "1005", "1006");
        // 30% of 5 is 1.5, which gives 2 people, so 2×4 = 8 and the next 30% gives 2×3 = 6. Only 1
        // person is left for the third level, so 1×2 = 2 and the last level pays none, for a total
        // of 16.00元.
        assertEquals("4档,共16.00元", ((TextView) a.findViewById(R.id.tv_levels)).getText().toString());
    }

    /** Packed packets hold their money: a second one no longer fits; the packed one is then sent from the list and shows under 已发红包. */
    @Test
    public void packedPacketsHoldTheBalance() {
        JsonObject account = new JsonObject();
        account.addProperty("drugCompanyId", "100");
        account.addProperty("balance", 1000);
        // This balance exactly covers one packet of 2 people at 5元, as the later "可用金额0元" shows.
        Backend.store().insert("packetBalances", account);
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        PackAndSendRedPackageActivity a = newPacket(assistant, "季度红包", "1002", "1003");
        a.findViewById(R.id.btn_packfirst).performClick();
        // Packing without sending succeeds, and the screen closes.
        TestBackend.waitFor(a::isFinishing);
        PackAndSendRedPackageActivity b = newPacket(assistant, "再包一个", "1002");
        b.findViewById(R.id.btn_packfirst).performClick();
        // The packed packet holds the whole balance, so the second one is refused.
        TestBackend.waitFor(() -> "可用余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh assistant screen reloads the list and balance from the backend.
        RedPacketAssistantActivity list = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        TestBackend.waitFor(() -> list.findViewById(R.id.rl_redpackage) != null
                && ((TextView) list.findViewById(R.id.tv_money)).getText().toString().equals("可用金额0元"));
        list.findViewById(R.id.rl_redpackage).performClick();
        PackAndSendRedPackageActivity packed = Robolectric.buildActivity(PackAndSendRedPackageActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The packed packet's levels load asynchronously before it can be sent.
        TestBackend.waitFor(() -> ((TextView) packed.findViewById(R.id.tv_levels)).getText().toString().equals("1档,共10.00元"));
        packed.findViewById(R.id.btn_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        TestBackend.waitFor(packed::isFinishing);
        // A status of 1 marks the packet as sent.
        assertEquals(1, Backend.store().collection("packets").get(0).get("status").getAsInt());
        // The balance is read from the object this test inserted into the store.
        assertEquals(0, account.get("balance").getAsLong());
        HaveSendRedPackageActivity sent = Robolectric.buildActivity(HaveSendRedPackageActivity.class).setup().get();
        TestBackend.waitFor(() -> sent.findViewById(R.id.tv_des) != null
                && "季度红包".equals(((TextView) sent.findViewById(R.id.tv_des)).getText().toString()));
        // The sent list shows the packet's title and its 10.00元 total.
        assertEquals("¥10.00", ((TextView) sent.findViewById(R.id.tv_money)).getText().toString());
    }

    /** A long press on a packed packet offers delete/copy; lifting the finger opens no packet. */
    @Test
    public void longPressOnAPackedPacketOnlyOffersDeleteOrCopy() {
        JsonObject packet = new JsonObject();
        packet.addProperty("title", "季度红包");
        packet.addProperty("toOrgIds", "");
        // Status 0 with this user as creator makes it a packed, unsent packet in the assistant's
        // list.
        packet.addProperty("status", 0);
        packet.addProperty("creator", TestBackend.USER_ID);
        packet.addProperty("drugCompanyId", "100");
        packet.addProperty("totalMoney", 1000);
        Backend.store().insert("packets", packet);
        RedPacketAssistantActivity list = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        TestBackend.waitFor(() -> list.findViewById(R.id.rl_redpackage) != null);
        View row = list.findViewById(R.id.rl_redpackage);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the main looper past the long-press timeout with 100 ms to spare, so the long
        // press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.dialogDeleteOrCopyRedPackage.isShowing());
        // The finger lifting after the long press must not open the packet's screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** 选择联系人: a department ticked in the company tree counts everyone under it. */
    @Test
    public void pickADepartmentForThePacket() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the static DAO used when contacts are loaded, so getPeople stores into this test's
        // database.
        UserLoginc.companyContactDao = new CompanyContactDao(app);
        GetAllDoctorAndContact.getInstance().getPeople(app, null);
        // Waits for the company's 4 contacts to be stored before the picker lists the tree.
        TestBackend.waitFor(() -> new CompanyContactDao(app).queryAll().size() == 4);
        RedPacketAssistantActivity assistant = Robolectric.buildActivity(RedPacketAssistantActivity.class).setup().get();
        assistant.findViewById(R.id.btn_addpackage).performClick();
        PackAndSendRedPackageActivity a = Robolectric.buildActivity(PackAndSendRedPackageActivity.class,
                shadowOf(assistant).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.rl_choicepeople).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ChoicePeopleDepForRedPackageActivity picker = Robolectric.buildActivity(ChoicePeopleDepForRedPackageActivity.class, pick).setup().get();
        ListView depts = (ListView) picker.findViewById(R.id.listview);
        // The picker's rows appear only after the tree loads.
        TestBackend.waitFor(() -> depts.getChildCount() > 0);
        View radio = depts.getChildAt(0).findViewById(R.id.btn_radiodept); // a tap on the radio reaches its clickable box
        while (!radio.isClickable()) radio = (View) radio.getParent();
        radio.performClick();
        // The add button closes the picker with its result, which is passed to the pack screen
        // next.
        picker.findViewById(R.id.btn_add).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        long start = System.currentTimeMillis();
        // The ticked top department should count all 4 contacts, after the screen's recount timers
        // have run.
        TestBackend.waitFor(() -> System.currentTimeMillis() - start > 800
                && ((TextView) a.findViewById(R.id.tv_total_people)).getText().toString().equals("已选4人"));
    }
}
