package com.bellalia.mutuallibrary.views;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of a shown body inside its own WebView.
 */
public class MyWebviewclient extends WebViewClient {

    private final Activity activity;

    public MyWebviewclient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
