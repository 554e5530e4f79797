/*
 * Shows a help page in a WebView. JavaScript is enabled, and a default WebChromeClient lets the
 * page use browser features such as alerts and progress.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;

public class HelpSelectAddress extends BaseActivity{
    WebView mWebView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_helpselect);
        String mURL="https://files.example/drugorg/sign/help/position_help.html";
        setTitle("帮助");
        mWebView=(WebView)findViewById(R.id.mWeb);
        WebSettings mSettings = mWebView.getSettings();
        // Only this one fixed page is loaded.
        mSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mURL);
    }
}
