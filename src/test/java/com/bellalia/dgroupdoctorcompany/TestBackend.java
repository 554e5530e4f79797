package com.bellalia.dgroupdoctorcompany;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bellalia.common.AppConfig;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.imsdk.net.MessagePollingV2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.Backend;

/**
 * Test helper shared by every part: starts the backend stand-in (stubs/server), points the app at
 * it through its own environment setting, and signs a seed user of stubs/server/data.json in.
 * <pre>
 *   TestBackend.signIn();                       // backend + environment + user 1001 (all privileges)
 *   TestBackend.waitFor(() -> list.getCount() > 0);   // runs the main looper until the reply arrived
 * </pre>
 */
public final class TestBackend {

    /** Seed user 1001 (张明, 销售一部): every subsystem, feature and light app. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String USER_ID = "1001";
    /** Seed user 1002 (李华): only MESSAGE, WORKSPACE and MINE, few features. */
    public static final String PHONE_LIMITED = "13800000002";
    public static final String PASSWORD_LIMITED = "654321";

    private TestBackend() {
    }

    /**
     * Starts the stand-in (once per JVM) and stores its URL as the app's environment setting
     * (AppConfig.saveEnvi; the app then sets its libraries' base URLs from it). Returns that URL,
     * e.g. http://127.0.0.1:4711/api — the stand-in serves every path under any such prefix.
     */
    public static String start() {
        String url = Backend.start() + "/api";
        AppConfig.saveEnvi(RuntimeEnvironment.getApplication(), url);
        return url;
    }

    /** start() and sign user 1001 in. */
    public static JsonObject signIn() {
        return signIn(PHONE, PASSWORD);
    }

    /**
     * start(), then signs in on the stand-in as the app's LoginActivity does and stores the same
     * preferences (id, session, context_token, openId, username, head_url, telephone, enterpriseId,
     * enterpriseName, departId). Returns the reply's "data" (access_token, access_context, majorUser).
     */
    public static JsonObject signIn(String phone, String password) {
        String base = start();
        JsonObject reply = post(base + "/drugorg/auth/login", "telephone", phone, "password", password);
        if (reply.get("resultCode").getAsInt() != 1) {
            throw new IllegalStateException("sign-in refused: " + reply);
        }
        JsonObject data = reply.getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("majorUser");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putString(app, "id", user.get("id").getAsString());
        SharedPreferenceUtil.putString(app, "session", data.get("access_token").getAsString());
        SharedPreferenceUtil.putString(app, "context_token", data.get("access_context").getAsString());
        SharedPreferenceUtil.putString(app, "openId", user.get("openId").getAsString());
        SharedPreferenceUtil.putString(app, "username", user.get("name").getAsString());
        SharedPreferenceUtil.putString(app, "head_url", user.get("headPicUrl").getAsString());
        SharedPreferenceUtil.putString(app, "telephone", user.get("telephone").getAsString());
        SharedPreferenceUtil.putString(app, "enterpriseId", user.get("drugCompanyId").getAsString());
        SharedPreferenceUtil.putString(app, "enterpriseName", data.get("companyName").getAsString());
        SharedPreferenceUtil.putString(app, "departId", user.get("orgId").getAsString());
        return data;
    }

    /** Runs the main looper (and lets the app's background requests answer) until done is true; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the backend's reply");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Reads the stand-in's data under the lock its requests take, so a request never changes it half read. */
    public static <T> T locked(Supplier<T> read) {
        synchronized (Backend.store()) {
            return read.get();
        }
    }

    /** Changes the stand-in's data under the lock its requests take, so a request never reads it half changed. */
    public static void locked(Runnable change) {
        locked(() -> {
            change.run();
            return null;
        });
    }

    /**
     * For a test that needs the IM pollers clean: no screen of an earlier test (never paused) is told
     * of polled messages any more or keeps a poll loop resumed. The pollers are the app's statics.
     */
    public static void noEarlierPollers() {
        ReflectionHelpers.<List<?>>getField(MessagePollingV2.getInstance(), "mListeners").clear();
        ReflectionHelpers.setField(MessagePollingV2.getInstance(), "mResumed", 0);
        ReflectionHelpers.setField(ImPolling.getInstance(), "mResumed", 0);
    }

    /** Lets the requests a test left in flight answer within it, not in the next test's screens. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A form POST straight to the stand-in (for a test's own set-up); returns the JSON reply. */
    public static JsonObject post(String url, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
