/*
 * Exercises the shared base library under Robolectric against a test backend: a base activity's
 * request failures and ended sessions, the net interceptor's result codes, environment switching,
 * HttpManager replies and offline cache, H5 bundle unpacking and updating, a JS bridge answer, and
 * the file viewer. Two nested activities give controllable behaviour: Screen fails or returns an
 * ended-session reply depending on the request code and counts interceptions, and Bridge answers
 * getJumpLink. HttpManager calls go through send, which puts the listener's reply in a one-element
 * array that tests poll with TestBackend.waitFor. The H5 test resets H5Cache's static loading flag
 * and puts back the backend records it changes.
 */
package com.bellalia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.json.JsonMananger;
import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.common.superfileview.WebFileDisplayActivity;
import com.bellalia.common.toolbox.H5Cache;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.common.utils.TBSLightAppWebViewClient;
import com.bellalia.dgroupdoctorcompany.TestBackend;
import com.bellalia.dgroupdoctorcompany.activity.LitterAppTestActivity;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.activity.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.Backend;

/** The shared base's jobs, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    /**
     * The application context, used by the HttpManager helpers and the ConnectivityManager
     * lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A base screen whose request fails on the network, then is told the session ended. */
    public static class Screen extends BellaLiaBaseActivity {
        /**
         * Request codes that doInBackground switches on.
         */
        static final int FAIL = 1, KICKED = 2;

        @Override
        public Object doInBackground(int code) throws HttpException {
            if (code == FAIL) {
                throw new HttpException("connection refused");
            }
            return JsonMananger.jsonToBean("{\"resultCode\":\"1030103\",\"resultMsg\":\"账号已在其他设备登录\"}", BaseResponse.class);
        }

        /**
         * Counts onIntercept calls; the session test waits until this reaches 2.
         */
        int intercepted;

        @Override
        public boolean onIntercept(int requestCode, Object result) {
            intercepted++;
            // Counting does not change the outcome; the base class still decides how the result is
            // handled.
            return super.onIntercept(requestCode, result);
        }
    }

    /** A light-app screen answering getJumpLink with the link it was asked for. */
    public static class Bridge extends LightAppActivity {
        @Override
        public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
            // Echoes the request's url parameter after "jump:"; optString gives "" for a missing
            // key, so the reply is then just "jump:".
            response.setData("jump:" + request.getParams().optString("url"));
        }
    }

    @Test
    public void baseScreenToastsFailuresAndEndsTheSession() {
        TestBackend.signIn();
        // Signing in must also reach the application callback's user id.
        assertEquals(TestBackend.USER_ID, BellaLiaApplication.getCallBackInstance().getAppUserId());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // A request that fails on the network shows the common network-error toast.
        screen.request(Screen.FAIL);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast());

        // Two ended-session replies arrive; both are intercepted, but only one login screen is
        // started.
        screen.request(Screen.KICKED);
        screen.request(Screen.KICKED);
        TestBackend.waitFor(() -> screen.intercepted == 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull("two requests failing together sign out once", shadowOf(screen).getNextStartedActivity());
        assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interceptorPassesOkCodesAndHandlesUpgradeAndSessionCodes() {
        TestBackend.signIn();
        // Code "1" is a normal result, so the interceptor returns false and does nothing.
        assertFalse(NetCheckIntercept.onIntercept("1", "ok"));
        // The screen is built first so that the login start caused by 1030101 is recorded on it.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertTrue(NetCheckIntercept.onIntercept("1030101", "token失效"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("token失效", ShadowToast.getTextOfLatestToast());
        // The upgrade code 101 is also handled, and its message is shown as a toast.
        assertTrue(NetCheckIntercept.onIntercept("101", "请升级到新版本"));
        assertEquals("请升级到新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void environmentSwitchPointsTheAppAtTheChosenServer() {
        String url = TestBackend.start();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // After switching to test, getEnvi returns testEnvi rather than the proEnvi default passed
        // in.
        AppConfig.changeEnvi(AppConfig.testEnviType, screen);
        assertEquals(AppConfig.testEnvi, AppConfig.getEnvi(screen, AppConfig.proEnvi));
        AppConfig.changeEnvi(AppConfig.proEnviType, screen);
        assertTrue(AppConfig.getWebSocket().startsWith("https://"));

        // The server-debug choice opens a dialog for a host.
        AppConfig.changeEnvi(AppConfig.serverDebugEnviType, screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ip_common)).setText(url.substring("http://".length()));
        dialog.findViewById(R.id.btn1_common).performClick();
        assertEquals(url, AppConfig.getEnvi(screen, AppConfig.proEnvi));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void httpManagerParsesRepliesAndAnswersFromCacheOffline() {
        TestBackend.start();
        Map<String, String> params = new HashMap<>();
        params.put("telephone", TestBackend.PHONE);
        params.put("password", "wrong");
        // A wrong password still gets a parsed reply, with resultCode 0.
        assertEquals(0, post(params).resultCode);

        params.put("password", TestBackend.PASSWORD);
        // a JSON body is sent even with no parameters
        Result[] json = send("drugorg/auth/login", null, "{\"telephone\":\"" + TestBackend.PHONE + "\",\"password\":\"" + TestBackend.PASSWORD + "\"}");
        TestBackend.waitFor(() -> json[0] != null);
        assertEquals(1, json[0].resultCode);
        // The same parameters, with the haveRefresh entry, are requested online and then again
        // offline; the offline reply still has resultCode 1, so it comes from what the online
        // reply left cached.
        params.put(HttpManager.haveRefresh, HttpManager.haveRefresh);
        assertEquals(1, post(params).resultCode);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the shadow ConnectivityManager reports the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result cached = post(params);
        assertEquals(1, cached.resultCode);
        // nothing cached yet for this page: the listener hears a failure, not a success with no result
        Result[] uncached = send("drugorg/auth/autoLogin", params);
        assertNotNull(uncached[0]);
        assertEquals(-1, uncached[0].resultCode);
    }

    @Test
    public void aNewerSignInOfTheUserEndsTheSessionAndSendsToSignIn() {
        TestBackend.signIn();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Signs in again with the same account outside the app, making the session kept in
        // preferences stale.
        TestBackend.post(Backend.baseUrl() + "/drugorg/auth/login", "telephone", TestBackend.PHONE, "password", TestBackend.PASSWORD);
        Map<String, String> params = new HashMap<>();
        // The app's stored session token, now superseded, is sent with autoLogin so its reply ends
        // the session.
        params.put("access_token", SharedPreferenceUtil.getString(app, "session", ""));
        send("drugorg/auth/autoLogin", params);
        // The login screen opens only after the reply, so peek waits without taking the intent
        // from the queue.
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("您的账号已在另一台设备登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Blocks by polling until the login request's listener has filled the array.
     */
    private Result post(Map<String, String> params) {
        Result[] got = send("drugorg/auth/login", params);
        TestBackend.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** An HttpManager request; its reply lands in the array once the listener hears it. */
    private Result[] send(String path, Map<String, String> params) {
        // An empty json means the request sends only its parameters.
        return send(path, params, "");
    }

    /** The same, with a JSON body when json is not empty. */
    private Result[] send(String path, Map<String, String> params, String json) {
        // A one-element array lets the anonymous listener hand the reply out; callers poll its
        // slot until it is no longer null.
        final Result[] got = new Result[1];
        new HttpManager<Result>().post(app, path, Result.class, params, new HttpManager.OnHttpListener<Result>() {
            @Override
            public void onSuccess(Result t) {
                got[0] = t;
            }

            @Override
            public void onSuccess(ArrayList<Result> t) {
            }

            @Override
            public void onFailure(Exception e, String errMsg, int s) {
                // A failure is turned into a Result with resultCode -1, so callers can tell
                // failure apart from no reply yet.
                got[0] = new Result();
                got[0].resultCode = -1;
            }
        }, false, 1, json);
        return got;
    }

    @Test
    public void h5BundleIsUnpackedAndUpdatedFromTheServerAtEachStart() throws Exception {
        // H5Cache runs one check per process (a static flag); an earlier test's check may still hold it.
        java.lang.reflect.Field loading = H5Cache.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, false);
        // External storage is reported as mounted, so the next assertion shows the cache directory
        // is kept off external storage even when it is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File base = H5Cache.getBaseCacheDir(app);
        assertFalse(base.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        File shipped = new File(H5Cache.getExtraDir(base, "YSQ", EnvironmentUtils.loadH5Env(app)), "videoDetail/index.html");
        // Checking with no server running unpacks the pages shipped with the app.
        H5Cache.check(app, false, "YSQ", null, EnvironmentUtils.loadH5Env(app));
        TestBackend.waitFor(shipped::exists);
        String url = H5Cache.openWebVideoDetail(app, "YSQ", EnvironmentUtils.loadH5Env(app), "videoDetail", "t1", "http://h", "#/d?id=3");
        assertEquals("file://" + shipped.getAbsolutePath() + "#/d?id=3&token=t1&host=http%3A%2F%2Fh", url);
        // The bridge script is unpacked alongside the pages.
        assertTrue(new File(base, "YSQ/www/js/BellaliaJSBridge.js").exists());

        TestBackend.start();
        String env = EnvironmentUtils.loadH5Env(app);
        File page = new File(H5Cache.getExtraDir(base, "YSQ", env), "videoDetail/index.html");
        // Once the server runs, starts repeat until its online version of the page has replaced
        // the shipped one.
        startUntil(loading, () -> page.exists() && read(page).contains("在线版本"));
        // a page changed on the server reaches the next start
        JsonObject h5 = Backend.store().byField("common_h5", "key", "videoDetail");
        String html = h5.get("html").getAsString();
        h5.addProperty("html", html + "<p>新版</p>");
        try {
            startUntil(loading, () -> read(page).contains("新版"));
        } finally {
            // Restores the page's html, even if the wait fails, so other tests see the original.
            h5.addProperty("html", html);
        }
        // a page added on the server reaches the next start too
        JsonObject added = Backend.store().insert("common_h5", new com.google.gson.JsonParser()
                .parse("{\"name\":\"YSQ\",\"key\":\"liveDetail\",\"b_v\":\"1\",\"m_v\":\"1\",\"html\":\"<p>直播详情</p>\"}").getAsJsonObject());
        File addedPage = new File(H5Cache.getExtraDir(base, "YSQ", env), "liveDetail/index.html");
        try {
            startUntil(loading, addedPage::exists);
        } finally {
            // Removes the added page, even if the wait fails, so later checks do not download it.
            Backend.store().remove("common_h5", added.get("id").getAsString());
        }
    }

    /**
     * Starts the app (SplashActivity) until done; one H5 check at a time, a new start once the previous check has ended.
     * Done counts only once no check is in flight: a download callback it left would be dropped at the test's end, and
     * its startExtra would loop for good, its SystemClock.sleep moving the main looper's clock on for the next tests.
     */
    private static void startUntil(java.lang.reflect.Field loading, java.util.function.BooleanSupplier done) {
        // On each poll: if a check is running, wait; otherwise stop if done holds, or else start
        // SplashActivity, which begins a new check.
        TestBackend.waitFor(() -> {
            try {
                if (!loading.getBoolean(null)) {
                    if (done.getAsBoolean()) return true;
                    Robolectric.buildActivity(SplashActivity.class).setup();
                }
            } catch (IllegalAccessException e) {
                // A reflection failure is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
            return false;
        });
    }

    /**
     * Any read error gives "", so the polling conditions just stay false until the file can be
     * read.
     */
    private static String read(File f) {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void jsBridgeCallIsAnsweredToThePage() {
        Bridge bridge = Robolectric.buildActivity(Bridge.class).setup().get();
        com.tencent.smtt.sdk.WebView web = new com.tencent.smtt.sdk.WebView(bridge);
        bridge.setContentView(web);
        // The Bridge activity is given as both the context and the handler of the bridge calls.
        TBSLightAppWebViewClient client = new TBSLightAppWebViewClient(bridge, bridge, false, web, false);
        // Sends the page's message as the client would see it: SCHEMA followed by the URL-encoded
        // JSON with method getJumpLink and callbackId 7.
        client.onLoadResource(web, TBSLightAppWebViewClient.SCHEMA
                + Uri.encode("{\"method\":\"getJumpLink\",\"callbackId\":7,\"params\":{\"url\":\"app://setting\"}}"));
        // The answer is loaded into the platform WebView underneath the wrapper, so its shadow is
        // read.
        WebView page = (WebView) web.getView();
        TestBackend.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The reply calls the page's JSBridge with callback 7; the "/" in the echoed link comes
        // out as "\/" from the JSON serializer.
        assertEquals("javascript:JSBridge.handleMessageFromDC(7,{\"success\":true,\"resultMsg\":\"\",\"data\":\"jump:app:\\/\\/setting\"})",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void fileViewerDownloadsAndShowsTheFile() {
        String base = TestBackend.start();
        JsonObject file = new JsonObject();
        file.addProperty("name", "guide.txt");
        file.addProperty("content", "拜访指南：先预约再拜访");
        // The backend record's name matches the file the URL asks for, so it serves this content.
        Backend.store().insert("common_files", file);
        String url = base + "/files/guide.txt";
        WebFileDisplayActivity viewer = Robolectric.buildActivity(WebFileDisplayActivity.class,
                new Intent(app, WebFileDisplayActivity.class).putExtra("url", url)).setup().get();
        WebView web = viewer.findViewById(R.id.webview);
        // Starts the download directly through the WebView's download listener, as a link to the
        // file would.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
        SuperFileView2 fileView = viewer.findViewById(R.id.mSuperFileView);
        TestBackend.waitFor(() -> fileView.getDisplayedFile() != null);
        // A text file is shown as a TextView inside the file view's first child, a ScrollView.
        TextView text = (TextView) ((ScrollView) fileView.getChildAt(0)).getChildAt(0);
        assertEquals("拜访指南：先预约再拜访", text.getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_right).getVisibility());
        // opened again: the saved file shows at once and no loading dialog stays over it
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
        // The second open finds the saved file, and no loading dialog is left over it.
        assertFalse(viewer.mDialog.isShowing());
    }

    @Test
    public void fileViewerClosedWhileItsFileDownloadsIsNotCalledBack() {
        String url = TestBackend.start() + "/files/closed-early.txt";
        ActivityController<WebFileDisplayActivity> viewer = Robolectric.buildActivity(WebFileDisplayActivity.class,
                new Intent(app, WebFileDisplayActivity.class).putExtra("url", url)).setup();
        WebView web = viewer.get().findViewById(R.id.webview);
        // Holding the backend lock keeps the download unanswered until the screen has gone through
        // pause, stop and destroy.
        synchronized (Backend.store()) { // the stand-in answers once the screen is closed
            shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
            viewer.pause().stop().destroy();
        }
        // Polls Backend.quiet(500) so the held request finishes before the test ends.
        TestBackend.waitFor(() -> Backend.quiet(500));
    }

    @Test
    public void requestWithoutNetworkToastsUnavailable() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With true as the second argument and no network, the unavailable toast is shown at once,
        // so it is asserted without waiting.
        screen.request(Screen.FAIL, true);
        assertEquals(screen.getString(R.string.common_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testEntryExpandsTheLightAppTemplateForTheSignedInUser() {
        JsonObject data = TestBackend.signIn();
        LitterAppTestActivity test = Robolectric.buildActivity(LitterAppTestActivity.class).setup().get();
        test.findViewById(R.id.btn_test1).performClick();
        // The user part appears twice in the expected link, once in the query and once after the
        // template's literal tail.
        String user = "userId=" + TestBackend.USER_ID + "&openId=" + data.getAsJsonObject("majorUser").get("openId").getAsString();
        // The expected link is the template with the session's token, context, user ids and
        // company id put in; its other parts are compared literally.
        assertEquals("app://webview?token=" + data.get("access_token").getAsString() + "&context=" + data.get("access_context").getAsString()
                        + "&" + user + "&hostName=host_name&companyId=" + data.getAsJsonObject("majorUser").get("drugCompanyId").getAsString()
                        + "&serverName=server_name&serverCode=server_code&serv=&sdf={{&" + user + "&token=" + data.get("access_context").getAsString(),
                ((TextView) test.findViewById(R.id.tv_url1)).getText().toString());
    }
}
