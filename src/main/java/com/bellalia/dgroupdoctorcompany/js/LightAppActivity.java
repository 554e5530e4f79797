/*
 * Abstract base screen that configures a supplied WebView for in-app pages: JavaScript, a custom
 * user agent, zoom, storage and cache settings, a page client and a chrome client. setWebview is
 * the entry point; until it runs, webviewClient is null and no listeners exist. A touch flag plus
 * the hit test at page start keep a list of URLs the user left by tapping, and page-finish events
 * fill the title. File choosing goes through startActivityForResult and is answered in
 * onActivityResult. onDestroy tears the view down.
 */
package com.bellalia.dgroupdoctorcompany.js;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.common.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class LightAppActivity extends BaseActivity implements EdaJSWebview {

    /**
     * Created by getWebViewClient inside setWebView, so a subclass can supply its own; onDestroy
     * checks it for null because setWebview may never have run.
     */
    protected LightAppWebViewClient webviewClient;

    /**
     * Filled from the page on page finish only while empty, so a title set beforehand is kept.
     */
    protected String titleName;// 网页标题

    protected WebView webview;

    protected ValueCallback<Uri> mUploadFileCallBack;

    /**
     * Pending callback from onShowFileChooser; at most one is held, and it is cleared once
     * onActivityResult answers it.
     */
    protected ValueCallback<Uri[]> mUploadFileCallBack_v500;

    /**
     * URLs of pages the user tapped away from, with no two equal entries in a row.
     */
    private List<String> historyUrls = new ArrayList<String>();
    /**
     * Set by any touch on the web view; cleared only when a page start with a known hit type
     * follows.
     */
    private boolean isUserClicked = false;
    /**
     * URL of the last finished page; it becomes the history entry when the user taps away from it.
     */
    private String mLastUrl;
    /**
     * Request code that ties the chooser intent to its answer in onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST = 5001;

    /**
     * Subclasses call this once the WebView exists. All settings, the page client and the
     * listeners are applied here, in that order.
     */
    public void setWebview(WebView webview) {
        this.webview = webview;
        setWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // The client must exist before initViewsEvent runs at the end, because that method
        // registers the page listener on it.
        webviewClient = getWebViewClient();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(webviewClient);
        String oriUA = webview.getSettings().getUserAgentString();

        // Prefixes the system user agent with a fixed tag, OS release, brand and model, separated
        // by semicolons, e.g. "Qing/0.9.4;Android 10;brand;model;" followed by the original
        // string.
        String newUA = "Qing/0.9.4" + ";Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL
                + ";" + oriUA;
        webview.getSettings().setUserAgentString(newUA);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setDrawingCacheEnabled(false);
        // Pages are loaded from the network and not from the HTTP cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        // setMixedContentMode exists from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //当h5有开启数据持久化时使用
        webview.getSettings().setDomStorageEnabled(true);

        //当h5有启用缓存的时候使用
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024L); // 使支持appcache
        // The app cache files go into the application's private cache directory.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setLoadWithOverviewMode(true);

        // setDisplayZoomControls and removeJavascriptInterface need API 11. Pinch zoom stays on
        // while the on-screen buttons are hidden, and the three system-injected JavaScript
        // interfaces are removed from the page.
        if (Build.VERSION.SDK_INT > 10) {
            webview.getSettings().setDisplayZoomControls(false);
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
            webview.removeJavascriptInterface("searchBoxJavaBridge_");

        }

        if (Build.VERSION.SDK_INT > 16) {
            // From API 17, pages cannot start media playback without a user gesture.
            webview.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        // Runs last because it needs both webviewClient and the configured view.
        initViewsEvent();
    }

    /**
     * Override point; the default client receives this activity.
     */
    public LightAppWebViewClient getWebViewClient() {
        return new LightAppWebViewClient(this);
    }

    public LightAppWebViewChromeClient getWebViewChromeClient() {
        return new LightAppWebViewChromeClient();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops loading, detaches the view from its parent, clears history, then destroys
        // it. Any exception is caught and printed, including the one from a null webview when
        // setWebview never ran.
        super.onDestroy();
        try {
            if (webviewClient != null) {
                webviewClient.onDestroy();
            }
            webview.stopLoading();
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.clearHistory();
            webview.destroy();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST && mUploadFileCallBack_v500 != null) {
            // As the WebView's own parseResult: the one picked file, or null when cancelled.
            mUploadFileCallBack_v500.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            // Cleared so a later result cannot answer a callback that has already been used.
            mUploadFileCallBack_v500 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so the back key gets default activity handling and does not walk web
        // history.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires the page listener, the touch flag and the chrome client. Together they track tapped
     * navigation, the title, file choosing and JS alerts.
     */
    private void initViewsEvent() {
        webviewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 如果当前页面打开了链接，但是当前页面是用户点击后才打开的而非页面自动跳转时，就保存下当前url
                int type = 0;
                WebView.HitTestResult hr = null;
                try {
                    // getHitTestResult is guarded; on failure hr stays null and type stays 0.
                    hr = view.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (hr != null) {
                    type = hr.getType();
                }
                // Type 0 is HitTestResult.UNKNOWN_TYPE. For example, tapping a link on a finished
                // page A records A once, while a redirect with no touch records nothing.
                if (isUserClicked && type > 0) {
                    if (hr != null && mLastUrl != null) {
                        if (historyUrls.isEmpty()
                                || !historyUrls.get(historyUrls.size() - 1).equals(mLastUrl)) {
                            historyUrls.add(mLastUrl);
                        }
                    }
                    // Reset only in this branch, so a touch whose hit type is 0 stays pending for
                    // the next page start.
                    isUserClicked = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Remembered so the next tapped navigation can record this page as the one left.
                mLastUrl = url;
                // 标题为空时使用网页标题，仍为空则使用默认标题
                if (TextUtils.isEmpty(titleName)) {
                    titleName = view.getTitle();
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = "分享链接";
                    }
                }
            }

        });
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 用户点击
                isUserClicked = true;
                // Returning false lets the WebView still handle the touch for scrolling and
                // clicks.
                return false;
            }
        });
        webview.setWebChromeClient(new LightAppWebViewChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Has no @Override: older WebView versions find this method by name, not through the
            // framework API.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {

                mUploadFileCallBack = uploadFile;

            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending is answered with null first, because WebView expects
                // each callback to be answered before it opens another chooser.
                if (mUploadFileCallBack_v500 != null) {
                    mUploadFileCallBack_v500.onReceiveValue(null);
                }
                mUploadFileCallBack_v500 = filePath;
                startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);

                // Returning true means this screen owns the chooser and answers filePath in
                // onActivityResult.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title goes to the client's setTitle receiver only when one is
                // registered; otherwise it is dropped.
                if (webviewClient != null && webviewClient.setTitle != null) {
                    webviewClient.setTitle.setTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
                // Replaces the stock alert with a two-button dialog. The positive button confirms
                // jsResult, while dismiss or a back-key cancel cancels it, so the page script can
                // continue.
                final CustomDialog customDialog = new CustomDialog.Builder(view.getContext(), new CustomDialog.CustomClickEvent() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        if (jsResult != null) {
                            jsResult.cancel();
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onClick(CustomDialog dialog) {

                        if (jsResult != null) {
                            jsResult.confirm();
                        }
                        dialog.dismiss();

                    }
                }).setMessage(message).setPositive("确定").setNegative("取消").create();
                customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (jsResult != null) {
                            jsResult.cancel();
                        }
                    }
                });
                // Showing a dialog can throw when the activity window is no longer valid; the
                // exception is printed here instead of crashing.
                try {
                    customDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true tells WebView that this code handles the alert.
                return true;
            }
        });

    }

    /**
     * Closes the loading dialog that BaseActivity manages.
     */
    public void dismissDialog() {
        closeLoadingDialog();
    }

    public LightAppWebViewClient getWebviewClient() {
        return webviewClient;
    }

    public WebView getWebview() {
        return webview;
    }

}
