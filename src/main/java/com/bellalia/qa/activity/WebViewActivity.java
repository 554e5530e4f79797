/*
 * Shows a web page inside a LightAppActivity. onCreate binds the views and registers the WebView
 * with the base class, then loads the "url" intent extra and sets a listener that copies the page
 * title into the title bar once loading finishes.
 */
package com.bellalia.qa.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.LightAppWebViewClient;
import com.bellalia.qa.R;

public class WebViewActivity extends LightAppActivity implements View.OnClickListener {

    private WebView mQaWebView;
    private LinearLayout mBackBtn;
    private TextView mTitle;
    private RelativeLayout mRlTitle;

    private void assignViews(){
        mQaWebView = (WebView) findViewById(R.id.qa_webView);
        mBackBtn = (LinearLayout) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.common_title_textView);
        // Black title text on a white bar, both fully opaque ARGB values; the title stays blank
        // until onPageFinished sets it.
        mTitle.setTextColor(0xFF000000);
        mRlTitle = (RelativeLayout) findViewById(R.id.common_actionBar);
        mRlTitle.setBackgroundColor(0xFFFFFFFF);
        mTitle.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_web);
        assignViews();
        // The WebView is handed to the base class before initData loads the URL and fetches the
        // client through getWebviewClient().
        initWebView();
        initData();
    }

    private void initData(){
        String url = getIntent().getStringExtra("url");
        mQaWebView.loadUrl(url);
        getWebviewClient().setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mTitle.setText(view.getTitle());
            }
        });

    }

    private void initWebView(){
        setWebview(mQaWebView);
    }

    private void initView(){

    }

    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {

    }

    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {

    }

    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {

    }

    /**
     * The back button is the only view given this listener, so any click here closes the page.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
