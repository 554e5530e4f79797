/*
 * Checks three entry points: the test entry started through LitterAppUtils, the community post
 * menu built by ReportUils, and LoginPresenter's handling of an expired single login. The helpers
 * next and choose each take the next activity start recorded by the application shadow. A test
 * therefore reads starts in the order they happened, and an unread start would be seen by the next
 * read. The expiry test fakes the running process list through the ActivityManager shadow. Between
 * its two calls it changes the same process info from foreground to background, and that switches
 * the outcome from an alert dialog to a notification.
 */
package com.bellalia.dgroupdoctorcompany.workb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.ChatShareMsgActivity;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.TestActivity;
import com.bellalia.dgroupdoctorcompany.presenter.LoginPresenter;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.qa.activity.SelectColumnActivity;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.surveylibrary.activity.QuestionnaireDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

/** The workspace's test entry (app://test_enter), the community broadcast receiver and the single-login expiry notice. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateAndDevTest {

    private static Intent next(Context c, Class<?> expected) {
        // Reading through the application shadow sees starts made by any activity, so one helper
        // serves both the application and TestActivity callers.
        Intent i = shadowOf((Application) c.getApplicationContext()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void testEntryRowsOpenTheirScreens() {
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The call reports true, and the intent it started is then used to build TestActivity.
        assertTrue(LitterAppUtils.startLitterApp(app, LitterAppUtils.APP_TEST, null));
        TestActivity test = Robolectric.buildActivity(TestActivity.class, next(app, TestActivity.class)).setup().get();
        ListView rows = (ListView) test.findViewById(R.id.test_list);
        // Position and id are both passed as the row index. Row 1 opens a questionnaire with a
        // fixed id under extra_id, and row 2 opens the people picker.
        rows.performItemClick(null, 1, 1);
        assertEquals("5a7533ef8105e53e77abe12f", next(test, QuestionnaireDetailActivity.class).getStringExtra("extra_id"));
        rows.performItemClick(null, 2, 2);
        next(test, PeopleSelectLibActivity.class);
    }

    /** Taps one entry of a community post's menu (qa ReportUils) and returns the screen it opened. */
    private static Intent choose(FragmentActivity host, HashMap<String, String> post, String entry) {
        // Only one menu entry is passed, so the entry under test sits at index 0 of the sheet.
        ReportUils.operateDialog(host, host.getSupportFragmentManager(), new String[]{entry}, 0, post, null);
        // Idling the main looper lets the dialog show before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content view holds the menu sheet as its first child, and the sheet's first
        // child is the single entry passed in.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(0).performClick();
        // A second idle runs work posted by the click, so the started activity is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void communityPostIsSharedToAChatOrMovedToAColumn() {
        TestBackend.signIn();
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        HashMap<String, String> post = new HashMap<>();
        post.put("id", "a1");
        // The selectTab value 2 and the text value both reappear in the share link checked below.
        post.put(ReportUils.selectTab, "2");
        post.put("from", ReportUils.askdetailactivity);
        post.put("text", "新品上市");
        post.put("title", "问答");
        // The share link is assembled from the post map as id, selectTab as communitType and text
        // as content, with bizType fixed at 51.
        Intent share = choose(host, post, ReportUils.SEND_TO_OTHER);
        assertEquals(ChatShareMsgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("app://communit?bizType=51&id=a1&communitType=2&content=新品上市",
                ((ArchiveItem) share.getSerializableExtra("archiveItem")).url);
        Intent column = choose(host, post, ReportUils.MODIFY_COLUMN);
        assertEquals(SelectColumnActivity.class.getName(), column.getComponent().getClassName());
        // Moving the post to a column passes only its id, under ARTICLE_ID.
        assertEquals("a1", column.getStringExtra(ReportUils.ARTICLE_ID));
    }

    @Test
    public void singleLoginExpiryShowsDialogInFrontElseNotification() {
        TestBackend.signIn();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The faked process is named after the app's own package, with pid 1 and no package list.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                screen.getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // The second call below relies on changing importance on this same object rather than
        // setting the process list again.
        shadowOf(am).setProcesses(Collections.singletonList(front));
        LoginPresenter.showNotifationOrDialog(screen, "您的账号已在另一台设备登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the process in the foreground, the message passed in becomes the alert dialog's
        // message.
        assertEquals("您的账号已在另一台设备登录", shadowOf(dialog).getMessage().toString());

        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // In the background, even with a null message, a notification with a fixed login-expired
        // title is posted.
        LoginPresenter.showNotifationOrDialog(screen, null);
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("登录过期,请你重新登录。", shadowOf(n).getContentTitle().toString());
        // The notification's content intent was built to open LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
