/*
 * Shows a web page from the intent's "url" extra in a WebView. When the page starts a download, it
 * fetches the file through the shared Downloader and shows it in a SuperFileView2 in place of the
 * page. Links starting with "http" load in the same view and are recorded in mURL, and mDialog
 * covers page loads and downloads. The right menu runs a script that calls back into the
 * "HtmlViewer" bridge with the page's first paragraph, first image and address, which become a
 * ForwardMsgInfo for the SDK listener or ChatGroupActivity. mFetchRequested ties that callback to
 * a menu click, and isDisplayFileMode tells back presses which view to leave.
 */
package com.bellalia.imsdk.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.common.widget.CustomDialog;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.ForwardMsgInfo;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.imsdk.utils.FileUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImWebActivity extends ImBaseActivity implements View.OnClickListener {

    public static final String INTENT_URL = "url";

    private String mURL;
    private WebView webview;
    private TextView tvTitle;
    private String mPagePic;
    private String mPageH1;
    private TextView right_menu;
    /**
     * Address of the last download the page started; it stays empty until one starts, is compared
     * with mURL on back press and is passed to Downloader.stop on destroy.
     */
    private String fileUrl = "";
    /**
     * Last title the page reported; switchShowingMode(false) puts it back in the header, and
     * fetchInfo uses it as the forwarded title.
     */
    private String mPageTitle;

    public SuperFileView2 superFileView2;
    /**
     * True while the downloaded file is shown instead of the WebView; onBackPressed reads it.
     */
    private boolean isDisplayFileMode;
    /**
     * fetchWebInfo sets this, and each page start clears it. fetchInfo acts only if it can flip
     * the flag from true to false, so a page calling the bridge on its own, or twice, forwards
     * nothing. It is atomic because JavascriptInterface methods run off the UI thread.
     */
    private final AtomicBoolean mFetchRequested = new AtomicBoolean(false);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_web);

        findViewById(R.id.back_btn).setOnClickListener(this);
        right_menu = (TextView) findViewById(R.id.right_menu);
        right_menu.setOnClickListener(this);


        tvTitle = (TextView) findViewById(R.id.title);

        mURL = getIntent().getStringExtra(INTENT_URL);

        webview = (WebView) findViewById(R.id.webview);
        superFileView2 = (SuperFileView2) findViewById(R.id.mSuperFileView);

        final WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);//开启DOM缓存
        //开启H5缓存
        webSetting.setAppCachePath(FileUtil.getAlbumDir().getAbsolutePath());
        webSetting.setAppCacheEnabled(true);

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Recorded before the download starts so onBackPressed and onDestroy can refer to
                // it.
                fileUrl = url;
                downLoadFile(url);

            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is handled here: http(s) links are loaded by hand so mURL follows the
                // current page, and other schemes are swallowed because true is returned without
                // loading them.
                if (url.startsWith("http")) {
                    mURL = url;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new page drops any pending fetch request, so a bridge callback belonging to
                // the previous page is ignored.
                mFetchRequested.set(false);
                mDialog.show();

            }
        });
        TBSWebViewUtils.setAndroidWebViewUserAgent(webview);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
                // Kept because file mode blanks tvTitle and leaving file mode restores it from
                // here.
                mPageTitle = title;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult jsResult) {
                CustomDialog customDialog = new CustomDialog.Builder(view.getContext(), new CustomDialog.CustomClickEvent() {
                    @Override
                    public void onDismiss(CustomDialog customDialog) {
                        if (jsResult != null) {
                            jsResult.cancel();
                        }
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClick(CustomDialog customDialog) {
                        if (jsResult != null) {
                            jsResult.confirm();
                        }
                        customDialog.dismiss();
                    }
                }).setMessage(message).setPositive("确定").setNegative("取消")
                        .create();
                customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (jsResult != null) {
                            jsResult.cancel();
                        }
                    }
                });
                customDialog.show();

                return true;
            }
        });


        if (!TextUtils.isEmpty(mURL)) {
            if (!mURL.startsWith("http")) {
                mURL = "http://" + mURL;
            }
            if (mDialog != null) {
                mDialog.show();
            }
            webview.loadUrl(mURL);
        }

        // Registered under the name that fetchWebInfo's script calls as window.HtmlViewer.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
    }

    /**
     * Switches to file mode and gives the path to SuperFileView2 through its OnGetFilePathListener
     * instead of passing the File directly.
     */
    public void displayFile(final String path) {
        switchShowingMode(true);
        superFileView2.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2, path);
            }
        });
        superFileView2.show();
    }

    /**
     * true hides the page and right menu and shows the file viewer with an empty title; false
     * reverses this and restores mPageTitle.
     */
    private void switchShowingMode(boolean mode) {
        if (mode) {
            //展示显示模式
            webview.setVisibility(View.GONE);
            right_menu.setVisibility(View.GONE);
            superFileView2.setVisibility(View.VISIBLE);
            tvTitle.setText("");
            isDisplayFileMode = true;
        } else {
            webview.setVisibility(View.VISIBLE);
            right_menu.setVisibility(View.VISIBLE);
            superFileView2.setVisibility(View.GONE);
            tvTitle.setText(mPageTitle);
            isDisplayFileMode = false;
        }

    }

    private void getFilePathAndShowFile(final SuperFileView2 mSuperFileView2, String path) {
        mSuperFileView2.displayFile(new File(path));
    }

    /**
     * Arms the flag, then runs a script calling fetchInfo with the first p's innerText, the first
     * img's src and window.location.href. The ternaries pass '' when a tag is missing, so the call
     * still happens on pages without them.
     */
    private void fetchWebInfo() {
        mFetchRequested.set(true);
        webview.loadUrl("javascript:window.HtmlViewer.fetchInfo(" +
                "document.getElementsByTagName('p')[0]?document.getElementsByTagName('p')[0].innerText:'',"
                + "document.getElementsByTagName('img')[0]?document.getElementsByTagName('img')[0].src:'',"
                + "window.location.href);");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_menu) {
            onRightClick(v);
        } else if (v.getId() == R.id.back_btn) {
            finish();
        }
    }


    @Override
    public void onRightClick(View v) {
        fetchWebInfo();
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        if (superFileView2 != null) {
            superFileView2.onStopDisplay();
        }
        // A download still running would call back into this closed screen.
        Downloader.getInstance().stop(fileUrl);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves file mode only when both addresses are set, a file is shown and the file address
        // differs from the page address. Example: on page A with a file downloaded from B, the
        // first back returns to A and the second closes. If the file address equals mURL, there is
        // no separate page to return to, so back closes at once.
        if (TextUtils.isEmpty(mURL) || TextUtils.isEmpty(fileUrl)) {
            super.onBackPressed();
        } else {
            if (isDisplayFileMode && !mURL.equals(fileUrl)) {
                switchShowingMode(false);
            } else {
                super.onBackPressed();
            }
        }

    }

    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void fetchInfo(String h1Content, String picUrl, String url) {
            if (!mFetchRequested.compareAndSet(true, false)) {
                return;
            }
            ForwardMsgInfo info = new ForwardMsgInfo(1);
            info.title = mPageTitle;
            // With no paragraph text, the page address becomes the description.
            info.desc = TextUtils.isEmpty(h1Content) ? url : h1Content;
            info.picUrl = picUrl;
            info.url = url;
            OnImSdkListener lis = ImObserverManager.imSdkListener;
            // The SDK listener gets the first chance; if none is set or it returns false,
            // ChatGroupActivity opens with the info in the "msgInfo" extra.
            if (lis == null || !lis.onForwardMessage(mThis, info)) {
                mThis.startActivity(new Intent(mThis, ChatGroupActivity.class)
                        .putExtra("msgInfo", info));
            }
        }
    }

    private void downLoadFile(String url) {
        // The downloader's directory is set lazily, on the first download, to this app's external
        // documents folder.
        if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
            Downloader.getInstance().init(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
        }
        // If a file already exists at the downloader's path for this address, it is shown without
        // downloading again.
        File f = Downloader.getInstance().getFile(url);
        if (f.exists()) {
            displayFile(f.getAbsolutePath());
        } else {
            // The dialog is shown at start and dismissed on completion, failure or cancel; only
            // completion switches to file mode, and progress is ignored.
            Downloader.getInstance().addDownload(url, new com.bellalia.common.utils.downloader.DownloadListener() {
                @Override
                public void onStarted(String uri, android.view.View view) {
                    mDialog.show();
                }

                @Override
                public void onFailed(String uri, FailReason failReason, android.view.View view) {
                    mDialog.dismiss();
                }

                @Override
                public void onComplete(String uri, String filePath, android.view.View view) {
                    mDialog.dismiss();
                    displayFile(filePath);
                }

                @Override
                public void onCancelled(String uri, android.view.View view) {
                    mDialog.dismiss();
                }
            }, new DownloadProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
                }
            });
        }
    }

}
