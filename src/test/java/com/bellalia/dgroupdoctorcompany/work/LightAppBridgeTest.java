/*
 * Tests the JS bridge of the web containers and the pages they open. A page call is made by
 * handing the web view client a resource URL: a fixed bridge prefix followed by URL-encoded JSON
 * with method, callbackId and params. The reply is read back as the last URL loaded into the
 * shadow web view, a "javascript:" call to JSBridge.handleMessageFromDC with the call's callbackId
 * and a success flag. open() builds a light-app container without signing in, and bridge() and
 * reply() make and read calls. The other tests drive the chrome client's file chooser and alerts
 * directly, and check how invite, notice and light-app addresses are built and routed.
 */
package com.bellalia.dgroupdoctorcompany.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.InviteDoctorActivity;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivity;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppActivityNewProgress;
import com.bellalia.dgroupdoctorcompany.utils.LitterAppUtils;
import com.bellalia.dgroupdoctorcompany.activity.PublicComunitActivity;
import com.bellalia.dgroupdoctorcompany.activity.WebActivityForCompany;
import com.bellalia.dgroupdoctorcompany.js.LightAppActivity;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.bellalia.common.media.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import server.Backend;

/** A light app's page calls the JS bridge: the call reaches its handler and the page gets its reply. */
@RunWith(RobolectricTestRunner.class)
public class LightAppBridgeTest {

    private LitterAppActivity open() {
        // The container gets its page URL under "urls" and app id "a1".
        // brokenCallIsAnsweredAsFailed checks that id later.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LitterAppActivity.class)
                .putExtra("urls", "http://127.0.0.1/app/index.html").putExtra("appIdLitterApp", "a1");
        return Robolectric.buildActivity(LitterAppActivity.class, intent).setup().get();
    }

    private String bridge(LightAppActivity a, String json) {
        // Uri.encode keeps the JSON's quotes and braces intact inside the URL the client parses.
        a.getWebviewClient().onLoadResource(a.getWebview(), "Bellalia_SimpleBridge:" + Uri.encode(json));
        return reply(a);
    }

    private String reply(LightAppActivity a) {
        // A one-slot array lets the lambda hand back the URL it saw.
        final String[] last = new String[1];
        TestBackend.waitFor(() -> {
            last[0] = shadowOf(a.getWebview()).getLastLoadedUrl();
            // The wait ends only on a "javascript:" URL, so the page address loaded at open is
            // never taken as a reply.
            return last[0] != null && last[0].startsWith("javascript:");
        });
        return last[0];
    }

    @Test
    public void setTitleReachesTheScreenAndAnswersThePage() {
        LitterAppActivity a = open();
        String reply = bridge(a, "{\"method\":\"setTitle\",\"callbackId\":7,\"params\":{\"title\":\"拜访记录\"}}");
        // The callbackId 7 from the call must come back as the first argument, with success true.
        assertTrue(reply, reply.startsWith("javascript:JSBridge.handleMessageFromDC(7,{\"success\":true"));
        // The title is applied after the call is handled, so the test waits for it instead of
        // reading it at once.
        TestBackend.waitFor(() -> "拜访记录".equals(((TextView) a.findViewById(R.id.tv_title)).getText().toString()));
    }

    /** setMenuButton shows the page's button; its tap answers the page's call (in the light-app container and the router's web page). */
    @Test
    public void menuButtonTapAnswersThePage() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivityForCompany.class).putExtra("urls", "https://www.example.org/news/1.html");
        // The same steps run against both containers: the light app and the web page the router
        // opens.
        for (LightAppActivity a : new LightAppActivity[]{open(), Robolectric.buildActivity(WebActivityForCompany.class, web).setup().get()}) {
            a.getWebviewClient().onLoadResource(a.getWebview(),
                    "Bellalia_SimpleBridge:" + Uri.encode("{\"method\":\"setMenuButton\",\"callbackId\":9,\"params\":{\"title\":\"筛选\"}}"));
            // The menu button's view exists only after setMenuButton is handled.
            TestBackend.waitFor(() -> a.findViewById(R.id.tv_search) != null);
            assertEquals("筛选", ((TextView) a.findViewById(R.id.tv_search)).getText().toString());
            a.findViewById(R.id.tv_search).performClick();
            // The answer to callback 9 is sent only when the button is tapped, not when it is set.
            String reply = reply(a);
            assertTrue(reply, reply.startsWith("javascript:JSBridge.handleMessageFromDC(9,{\"success\":true"));
        }
    }

    /** A page's file input opens the picker, and the picked file goes back to the page. */
    @Test
    public void fileInputGetsThePickedFile() {
        LitterAppActivity a = open();
        Uri file = Uri.parse("content://media/external/file/7");
        // The outer array holds the Uri array that the chooser callback receives.
        Uri[][] picked = new Uri[1][];
        // These params give only what the chooser reads: open mode, an image type and the intent
        // to start.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // True means the container took over the file request. It starts an activity for a result,
        // read on the next line.
        assertTrue(shadowOf(a.getWebview()).getWebChromeClient().onShowFileChooser(a.getWebview(), uris -> picked[0] = uris, params));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file's Uri comes back as the result data and reaches the page's callback as
        // the first element.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    /** A page alert that the user backs out of lets the page's script go on. */
    @Test
    public void pageAlertBackedOutLetsThePageGoOn() {
        LitterAppActivity a = open();
        // The shadow records whether this result is cancelled or confirmed.
        JsResult backed = new JsResult(null);
        shadowOf(a.getWebview()).getWebChromeClient().onJsAlert(a.getWebview(), "", "已保存", backed);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Runs what the back press posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(backed).wasCancelled());
    }

    @Test
    public void brokenCallIsAnsweredAsFailed() {
        LitterAppActivity a = open();
        String reply = bridge(a, "{\"method\":");
        // Cut-off JSON gives no callbackId, so the reply uses null as the id and success false.
        assertTrue(reply, reply.startsWith("javascript:JSBridge.handleMessageFromDC(null,{\"success\":false"));
        // Opening the container stores its app id "a1" in the application's static field, even
        // when the call fails.
        assertEquals("a1", com.bellalia.dgroupdoctorcompany.app.CompanyApplication.appIdLitterApp);
    }

    /** 邀请医生: the page opens with the colleague's invite query from the stand-in, name and bizType of the caller. */
    @Test
    public void inviteDoctorPageCarriesTheInvite() throws Exception {
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteDoctorActivity.class)
                .putExtra("showsearch", "showsearch").putExtra("bizType", 1);
        InviteDoctorActivity a = Robolectric.buildActivity(InviteDoctorActivity.class, intent).setup().get();
        final String[] url = new String[1];
        // The web view may not exist right after setup. The lambda both checks for it and captures
        // its last loaded URL.
        TestBackend.waitFor(() -> a.getWebview() != null && (url[0] = shadowOf(a.getWebview()).getLastLoadedUrl()) != null);
        // The invite code is the one the backend stored for this user in "doctorInvites".
        String code = Backend.store().byField("doctorInvites", "userId", TestBackend.USER_ID).get("code").getAsString();
        // The expected query uses user id 1001, open id open1001 and name 张明 from the signed-in
        // account, with an empty head image.
        String query = "inviter=1001&code=" + code + "&openId=open1001&name=张明&headImage=";
        // The whole query is URL-encoded as the value of the page's url parameter.
        assertTrue(url[0], url[0].startsWith("https://activity.company.example/invite/invite.html?url=" + URLEncoder.encode(query, "utf-8")));
        // "&bizType=1" is encoded inside that value, and "&time=" follows outside it as a separate
        // parameter.
        assertTrue(url[0], url[0].contains(URLEncoder.encode("&bizType=1", "utf-8") + "&time="));

        // The menu button is set before the screen closes, so its tap can be answered afterwards.
        a.getWebviewClient().onLoadResource(a.getWebview(), // the page's menu button (its tap answers the page, below)
                "Bellalia_SimpleBridge:" + Uri.encode("{\"method\":\"setMenuButton\",\"callbackId\":4,\"params\":{\"title\":\"选择医院\"}}"));
        TestBackend.waitFor(() -> a.findViewById(R.id.tv_search) != null);
        // A second container is opened so the test can show that priviate_searchDoctor finishes
        // only the invite screen.
        LitterAppActivity other = open(); // the page's 搜索医生 closes the invite screen only
        bridge(a, "{\"method\":\"priviate_searchDoctor\",\"callbackId\":3,\"params\":{\"activityId\":\"5\"}}");
        TestBackend.waitFor(a::isFinishing);
        assertFalse(other.isFinishing());
        a.findViewById(R.id.tv_search).performClick();
        // Even after the invite screen is finishing, tapping its menu button still answers
        // callback 4.
        TestBackend.waitFor(() -> shadowOf(a.getWebview()).getLastLoadedUrl().startsWith("javascript:JSBridge.handleMessageFromDC(4,{\"success\":true"));
    }

    /** 公告: the notice opened by id shows its title and its HTML body from the stand-in; one it refuses closes the loading dialog and says why. */
    @Test
    public void noticeDetailShowsTheNotice() {
        TestBackend.signIn();
        PublicComunitActivity a = notice("902");
        // The title comes from the notice the backend returns for id 902.
        TestBackend.waitFor(() -> "新品说明书".equals(((TextView) a.findViewById(R.id.common_title_textView)).getText().toString()));
        // The body is loaded with loadDataWithBaseURL into the content web view, and it should
        // hold the notice's title as an h3.
        String html = shadowOf((android.webkit.WebView) a.findViewById(R.id.material_content_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>新品说明书</h3>"));
        // An unknown id makes the backend refuse the notice. The screen should close its loading
        // dialog and show 公告不存在.
        PublicComunitActivity gone = notice("no-such-notice");
        TestBackend.waitFor(() -> "公告不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(gone.mDialog.isShowing());
    }

    private static PublicComunitActivity notice(String id) {
        // With type "notice", pubCommuit starts the notice screen from the application context,
        // and that intent is used to build it.
        ReceiverUtils.pubCommuit(RuntimeEnvironment.getApplication(), "notice", id);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PublicComunitActivity.class, intent).setup().get();
    }

    /** A notice link (app://notice) opened without a screen, as a Q&A attachment's link is, opens the notice's page. */
    @Test
    public void noticeLinkOpensItsPageFromTheApplication() {
        TestBackend.signIn();
        // The link's noticeId value is a whole page address, which should reach
        // WebActivityForCompany unchanged as "urls".
        ReceiverUtils.processReceive(RuntimeEnvironment.getApplication(), "app://notice?noticeId=http://127.0.0.1/notice/902");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivityForCompany.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice/902", intent.getStringExtra("urls"));
    }

    /** A private light app's address gets the user's id, open id and token; "|progress_mod/multi" picks the container with the progress bar and is not part of the page's address. */
    @Test
    public void lightAppOpensWithTheUsersToken() {
        TestBackend.signIn();
        // The token that sign-in saved in SharedPreferences under "context_token" is the one
        // expected in the address.
        String token = SharedPreferenceUtil.getString(RuntimeEnvironment.getApplication(), "context_token", "");
        LitterAppUtils.startLitterWeb(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1/h5/visit.html|progress_mod/multi", "a9", true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The suffix picks the container with the progress bar.
        assertEquals(LitterAppActivityNewProgress.class.getName(), intent.getComponent().getClassName());
        LitterAppActivityNewProgress a = Robolectric.buildActivity(LitterAppActivityNewProgress.class, intent).setup().get();
        // The suffix is dropped from the loaded address. userId, openId and token are appended as
        // its query.
        assertEquals("http://127.0.0.1/h5/visit.html?userId=1001&openId=open1001&token=" + token,
                shadowOf(a.getWebview()).getLastLoadedUrl());
    }
}
