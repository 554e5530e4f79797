/*
 * Hosts a light-app page. onCreate sets the title from the intent and hands the layout's WebView
 * to the LightAppActivity base. It then installs title callbacks on the base's webviewClient and
 * only after that loads the URL, so titles and menu requests sent during the first load already
 * find the callbacks. The back key walks the page history before leaving the screen.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.entity.TitleJS;
import com.bellalia.dgroupdoctorcompany.js.LightAppActivity;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeRequest;
import com.bellalia.dgroupdoctorcompany.js.LightAppNativeResponse;
import com.bellalia.dgroupdoctorcompany.js.LightAppWebViewClient;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;

/**
 * A web page the URL/QR router opens (extras urls, title, showTitle, noCache), with the light-app
 * bridge; the title bar shows the given title, else the page's own, and the page's menu button
 * (a tap answers the page's setMenuButton call).
 */
public class WebActivityForCompany extends LightAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litter_app);
        enableBack();
        titleName = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleName)) {
            setTitle(titleName);
        }
        setWebview((WebView) findViewById(R.id.wv_litter_app));
        // Captured once as a final flag for the callback. When the intent gave a title, titles the
        // page sends later are ignored; with a missing or empty title extra, the page's own titles
        // are shown.
        final boolean fixedTitle = !TextUtils.isEmpty(titleName);
        webviewClient.setTitle = new LightAppWebViewClient.SetTitle() {
            @Override
            public void setTitle(String title) {
                if (!fixedTitle) {
                    WebActivityForCompany.this.setTitle(title);
                }
            }

            @Override
            public void setTitleRightButton(TitleJS title) {
                // Read when the button is shown, so a tap answers the request that asked for this
                // button, even if menuRequest is replaced later.
                final LightAppNativeRequest request = webviewClient.menuRequest;
                TitleManager.showText(WebActivityForCompany.this, getWindow().getDecorView(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webviewClient.AsynloadResult(request, new LightAppNativeResponse(), true);
                    }
                }, title.title);
            }
        };
        String url = getIntent().getStringExtra("urls");
        // With no urls extra, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before the WebView exists. With page history, back
        // goes one page back and the screen stays open.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
