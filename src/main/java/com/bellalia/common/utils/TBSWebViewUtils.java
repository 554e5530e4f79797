/*
 * Prepares the X5 (TBS) web views. initTbs starts the engine from the application context, and
 * initTBSActivity turns on hardware acceleration for a hosting window. initWebView enables
 * scripts, DOM storage and wide viewport, appends the app's user agent and installs the given
 * client. setAndroidWebViewUserAgent does only the user-agent step, and does it for a platform
 * WebView.
 */
package com.bellalia.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.bellalia.common.http.BaseAction;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Set-up of the web views: the X5 engine, its settings and this app's user agent.
 */
public class TBSWebViewUtils {

    public static void initTbs(Context context) {
        // The application context keeps the engine from holding an activity, and the null callback
        // means no notice when set-up ends.
        QbSdk.initX5Environment(context.getApplicationContext(), null);
    }

    /** Hardware acceleration, which the X5 pages need for video. */
    public static void initTBSActivity(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView, TBSLightAppWebViewClient client) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The app's agent is appended after a space to the engine's default agent, so servers see
        // both; calling this twice on one view appends it twice.
        settings.setUserAgentString(settings.getUserAgentString() + " " + BaseAction.getUserAgent(webView.getContext()));
        webView.setWebViewClient(client);
    }

    /**
     * Uses the platform WebView classes, not the X5 ones, and changes only the user agent, leaving
     * other settings as they are.
     */
    public static void setAndroidWebViewUserAgent(android.webkit.WebView webView) {
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + " " + BaseAction.getUserAgent(webView.getContext()));
    }
}
