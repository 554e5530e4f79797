package com.bellalia.dgroupdoctorcompany.js;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The "androidJS" object a notice/material page is given; it holds its screen and WebView.
 */
public class MyJsInterface {

    private final Activity activity;
    private final WebView webView;

    public MyJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
