/*
 * Gives a screen a WebView wired to the JS bridge: setWebview enables JavaScript and DOM storage
 * and installs a LightAppWebViewClient built with this screen, and onDestroy calls the client's
 * own onDestroy. The bridge methods do nothing here, so a screen answers only the calls it
 * overrides.
 */
package com.bellalia.common.lightbridge;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.lightbridge.callback.LightJSBridge;

/**
 * Base of the screens that show a page with the JS bridge: setWebview hooks the page up to this
 * screen's bridge methods, which subclasses override.
 */
public class LightAppActivity extends BellaLiaBaseActivity implements LightJSBridge {
    protected WebView webview;
    private LightAppWebViewClient webviewClient;

    public void setWebview(WebView webview) {
        setWebview(webview, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebview(WebView webview, boolean isOverrideUrl) {
        // Stored before the null check, so passing null clears the view but leaves the earlier
        // client in place.
        this.webview = webview;
        if (webview == null) {
            return;
        }
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A new client on each call, with this screen passed in as both of the first two
        // arguments.
        webviewClient = new LightAppWebViewClient(this, this, isOverrideUrl);
        webview.setWebViewClient(webviewClient);
    }

    public WebView getWebview() {
        return webview;
    }

    public LightAppWebViewClient getWebviewClient() {
        return webviewClient;
    }

    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    @Override
    protected void onDestroy() {
        if (webviewClient != null) {
            // Called before super.onDestroy, while the screen is still alive.
            webviewClient.onDestroy();
        }
        super.onDestroy();
    }
}
