/*
 * Shows a web page whose address comes from the launching Intent's "URL" extra, inside a WebView
 * with JavaScript enabled. onCreate binds the views first and installs a WebViewClient that keeps
 * navigation inside the WebView. That client shows mDialog from each page start until the page
 * finishes. initData then loads the page and calls setPageTitle, which installs a WebChromeClient
 * that copies each non-empty page title into the header. The back button closes the screen.
 */
package com.bellalia.qa;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellalia.qa.ui.BaseActivity;

/**
 * 网页详情WebView
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private TextView back_btn;
    private TextView common_desc2;
    private TextView common_title_textView;
    private String url;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icl_web);
        initView();
        // The client is set before initData loads the URL, so the first page start already shows
        // the dialog.
        mWebView.setWebViewClient(new MyWebviewclient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This default chrome client is replaced by setPageTitle, which runs from initData right
        // after.
        mWebView.setWebChromeClient(new WebChromeClient());
        initData();
    }

    private class MyWebviewclient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets this WebView load the link itself instead of handing it to
            // another app.
            return false;// 设置为false会在webview加载(访问)时使用webview
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start; onPageFinished below dismisses it.
            mDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mDialog.dismiss();
        }

    }

    private void initData() {
        url = this.getIntent().getStringExtra("URL");
        mWebView.loadUrl(url);
        setPageTitle();
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        common_title_textView = (TextView) findViewById(R.id.common_title_textView);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        common_desc2.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.mWeb);
        back_btn.setOnClickListener(this);

    }

    private void setPageTitle() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty or null titles are skipped, so the header keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    common_title_textView.setText(title);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view's click does nothing.
        if (v.getId() == R.id.back_btn) {
            finish();
        }

    }

}
