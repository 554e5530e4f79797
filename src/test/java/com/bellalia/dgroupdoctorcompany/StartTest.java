/*
 * Checks the app's start and main screen with Robolectric against TestBackend: each test starts
 * the backend or signs a user in, builds the activities it needs, sets fields or clicks views, and
 * waits with TestBackend.waitFor until the app's background requests have answered. Activities the
 * app asks to start are not built; the tests read the intents recorded by
 * shadowOf(...).getNextStartedActivity and check their class and extras, along with toasts, stored
 * preferences and database rows. The last test runs Start.Screen with a script and checks what it
 * prints. open waits for an item with a given protocol in a list and taps it.
 */
package com.bellalia.dgroupdoctorcompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;
import com.bellalia.dgroupdoctorcompany.activity.GestureActivity;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivity;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.MainActivity;
import com.bellalia.dgroupdoctorcompany.activity.MenuWithFABActivity;
import com.bellalia.dgroupdoctorcompany.activity.PreResetPasswdActivity2;
import com.bellalia.dgroupdoctorcompany.activity.SettingActivity;
import com.bellalia.dgroupdoctorcompany.activity.SplashActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.imsdk.activities.ChatActivityV2;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.qa.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The start: launcher → sign-in (a wrong password refused, the right one accepted) → main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherSignsInAndOpensMain() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class is taken from the manifest's launch intent, as a device
        // would start the app.
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                .setup().get();
        // Moves the looper's clock 2 s so that what the splash posted with a delay of up to 2 s
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity takes the intent off the queue; the sign-in screen is then built
        // by hand from it.
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(TestBackend.PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The click sends the sign-in request in the background, so the answer is awaited by
        // polling for a toast.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused sign-in starts no screen and stores no session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedPreferenceUtil.getString(app, "session", ""));

        ((EditText) login.findViewById(R.id.et_password)).setText(TestBackend.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(TestBackend.USER_ID, SharedPreferenceUtil.getString(app, "id", ""));
        assertEquals("康宁医药有限公司", SharedPreferenceUtil.getString(app, "enterpriseName", ""));
        // The privileges are already stored when the main screen is asked for.
        assertFalse(new com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppActionDao(app).queryAll().isEmpty()); // privileges fetched first

        // companyContactDao is static and not reset between tests, so it is assigned before the
        // main screen uses it.
        UserLoginc.companyContactDao = new CompanyContactDao(app); // this test's database
        SplashActivity.addData = true; // the process's first main screen
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // The contacts table must end with 4 colleagues.
        TestBackend.waitFor(() -> new CompanyContactDao(app).queryAll().size() == 4); // colleagues synced, no rebuild asked
        TestBackend.settle();
    }

    /** The tabs and the light apps follow the privileges the stand-in gives each user; a tapped app opens its screen. */
    @Test
    public void tabsAndLightAppsFollowThePrivileges() {
        TestBackend.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The MESSAGE tab becomes visible only once this user's privileges have arrived.
        TestBackend.waitFor(() -> main.findViewById(R.id.tab_qora).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_address).getVisibility());
        main.findViewById(R.id.tab_workspace).performClick();
        // open waits for the document app to be listed, then clicks it, which should request the
        // HomeActivity screen.
        AdapterView<?> apps = open(main, R.id.gv_litter_app, "app://document");
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The first user sees 11 light apps.
        assertEquals(11, apps.getCount());
        open(main, R.id.gv_litter_app, "h5/weekly_report.html"); // an H5 app opens in the light-app container
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(LitterAppActivity.class.getName(), h5.getComponent().getClassName());
        // The URL is the assert's message, so a failure shows what the app built.
        assertTrue(h5.getStringExtra("urls"), h5.getStringExtra("urls").startsWith(TestBackend.start() + "/h5/weekly_report.html?userId=1001"));

        // A second user in the same application; the main screen is built anew for that user.
        TestBackend.signIn(TestBackend.PHONE_LIMITED, TestBackend.PASSWORD_LIMITED);
        MainActivity limited = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This user has no MESSAGE tab but does have the workspace.
        TestBackend.waitFor(() -> limited.findViewById(R.id.tab_qora).getVisibility() == View.GONE
                && limited.findViewById(R.id.tab_workspace_box).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, limited.findViewById(R.id.tab_address).getVisibility());
        limited.findViewById(R.id.tab_workspace).performClick();
        TestBackend.waitFor(() -> limited.findViewById(R.id.gv_litter_app) != null
                && ((AdapterView<?>) limited.findViewById(R.id.gv_litter_app)).getCount() == 2);
        AdapterView<?> workspace = (AdapterView<?>) limited.findViewById(R.id.gv_litter_app);
        for (int i = 0; i < workspace.getCount(); i++) {
            // The document app shown to the first user must not be offered to this one.
            assertFalse("app://document".equals(((LitterAppEntity) workspace.getItemAtPosition(i)).protocol));
        }
        open(limited, R.id.gv_litter_app, "app://signed");
        assertEquals(MenuWithFABActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
        limited.findViewById(R.id.tab_mine).performClick();
        // The mine tab's list is searched the same way as the workspace grid.
        open(limited, R.id.lv_mine_app, "app://setting");
        assertEquals(SettingActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the gesture lock on, a covered screen coming to the front asks for the gesture; the sign-in screen does not. */
    @Test
    public void gestureLockIsAskedWhenTheAppComesBack() {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        GesturePassword lock = new GesturePassword();
        lock.whetherOpenGestrue = true;
        // Saving the lock with whetherOpenGestrue set turns the gesture lock on before any screen
        // opens.
        new GesturePasswordDao(app).saveGesturePassword(lock);
        org.robolectric.android.controller.ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The sign-in screen opening asks for no gesture.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Stopping the sign-in screen leaves the app covered, so the main screen that follows is a
        // return to the front.
        login.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), ask.getComponent().getClassName());
        // The intent must carry 3 as GESTURE_TYPE.
        assertEquals(3, ask.getIntExtra(GestureActivity.GESTURE_TYPE, 0));
    }

    /** A forgotten password: the code goes to a known phone and the code screen opens; an unknown phone is refused. */
    @Test
    public void forgottenPasswordSendsACodeToAKnownPhone() {
        TestBackend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000000");
        login.findViewById(R.id.tv_forget_password).performClick();
        TestBackend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused phone starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_phone)).setText(TestBackend.PHONE);
        login.findViewById(R.id.tv_forget_password).performClick();
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent code = shadowOf(login).getNextStartedActivity();
        assertEquals(PreResetPasswdActivity2.class.getName(), code.getComponent().getClassName());
        assertEquals(TestBackend.PHONE, code.getStringExtra(PreResetPasswdActivity2.PHONE_NUMBER));
        // The code screen receives a non-empty SMS id along with the phone.
        assertFalse(code.getStringExtra(PreResetPasswdActivity2.SMSID).isEmpty());
    }

    /** MESSAGE lists the user's chats; a tapped chat opens. */
    @Test
    public void messageTabListsTheChatsAndOpensOne() {
        TestBackend.signIn();
        // The IM user is set up before ChatGroupDao stores the chat.
        CompanyApplication.initImUser(RuntimeEnvironment.getApplication());
        ChatGroupPo chat = new ChatGroupPo();
        chat.groupId = "g-1001-1003";
        chat.name = "王芳";
        chat.bizType = "10";
        new ChatGroupDao().save(chat);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(() -> main.findViewById(R.id.tab_message).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab_message).performClick();
        // Runs what the tab click posted, so the chat list is filled.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> chats = (AdapterView<?>) main.findViewById(R.id.lv_chats);
        int row = 0;
        while (!"王芳".equals(chats.getItemAtPosition(row))) row++;   // chats of other tests' users may be listed too
        chats.performItemClick(null, row, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivityV2.class.getName(), open.getComponent().getClassName());
        assertEquals("g-1001-1003", open.getStringExtra(ChatActivityV2.INTENT_EXTRA_GROUP_ID));
        assertEquals("王芳", open.getStringExtra(ChatActivityV2.INTENT_EXTRA_GROUP_NAME));
    }

    /** The start's script: the second of repeated fields, a view the app made unclickable, the keyboard's search key, a picker's result. */
    @Test
    public void startScriptTypesIntoRowsRefusesUntappableAndSearches() throws Exception {
        TestBackend.signIn(); // the splash goes on to the main screen
        File script = File.createTempFile("start", ".txt");
        script.deleteOnExit();
        // One script command a line; the strings are the labels, ids and hints the app shows.
        Files.write(script.toPath(), ("tab 工作台\ntap 红包助手\ntap btn_addpackage\ntap rl_totalmoney\ntap 添加档次\ninput et_percent#2 40\n"
                + "back\nback\nback\ntap 视频会议\ntap btn_create\ntap 嘉宾\ntap 确定\nback\nback\nback\n"
                + "tap 签到\ntap 拜访签到\ntap et_search\ninput et_search 林\nime et_search\ntap 林医生\nback\n"
                + "tab 通讯录\ntap 医生好友\ntap tv_people_search\ninput et_search 周\nime et_search\n").getBytes(StandardCharsets.UTF_8));
        // run reads the script path from this property; the finally block clears it for other
        // tests.
        System.setProperty("start.script", script.getPath());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Captures what run prints, in UTF-8 so the Chinese texts compare as written.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            // Runs inside this test's own Robolectric environment, so main's choice of graphics
            // mode does not apply here.
            new Start.Screen().run();
        } finally {
            System.setOut(out);
            System.clearProperty("start.script");
        }
        String shown = printed.toString("UTF-8");
        // The second et_percent field, not the first, must hold the typed 40.
        assertTrue(shown, shown.contains("[输入比例] (#et_percent)\n  1 * (#tv_circle)\n  [输入金额] (#et_editallmoney)\n  [40] (#et_percent)"));
        // A view the app made unclickable is reported and the script goes on to the next command.
        assertTrue(shown, shown.contains("> tap 确定\n  (确定 can't be tapped: not clickable)\n\n> back\n"));
        // the picked doctor goes back to 签到, which signs the visit (the start's phone knows no place)
        assertTrue(shown, shown.matches("(?s).*> tap 林医生\n\n=== MenuWithFABActivity ===\n[^=]*\\[toast] 无法获取当前位置\n.*"));
        // The search on the contacts tab must print the no-result message for the typed name.
        assertTrue(shown, shown.contains("未搜索到名字中含有【 周 】的医生"));
    }

    /** Waits for the app with this protocol in the list and taps it (protocol null: waits for any app). */
    private static AdapterView<?> open(MainActivity main, int listId, String protocol) {
        // An array, so the lambda can record the position it found.
        int[] at = {-1};
        TestBackend.waitFor(() -> {
            AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                // The last matching position wins; a null protocol accepts any item.
                if (protocol == null || protocol.equals(((LitterAppEntity) list.getItemAtPosition(i)).protocol)) at[0] = i;
            }
            return at[0] >= 0;
        });
        AdapterView<?> list = (AdapterView<?>) main.findViewById(listId);
        // With a null protocol the list is only waited for and not clicked.
        if (protocol != null) list.performItemClick(null, at[0], 0);
        return list;
    }
}
