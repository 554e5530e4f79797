/*
 * Two no-argument methods, close and callApp, exposed to page JavaScript through
 * @JavascriptInterface.
 */
package com.bellalia.dgroupdoctorcompany.js.jsbean;

import android.webkit.JavascriptInterface;

public interface XuntongJSBridge{
    @JavascriptInterface
    void close();
    @JavascriptInterface
    void callApp();
}
