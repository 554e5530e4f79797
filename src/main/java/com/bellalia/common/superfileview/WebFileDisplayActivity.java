/*
 * Shows a web page in a WebView and, when the page starts a download, fetches the file through the
 * shared Downloader and shows it in a SuperFileView2 in place of the page. The start address comes
 * from the "url" intent extra; initViews loads it and keeps a dialog up until the page finishes. A
 * download request stores its URL in downloadFileUrl, which openByOtherApp, onBackPressed and
 * onDestroy read later. switchShowingMode swaps which of the two views is visible and records the
 * mode in isDisplayFileMode, which decides how Back behaves.
 */
package com.bellalia.common.superfileview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.R;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;

import java.io.File;

public class WebFileDisplayActivity extends BellaLiaBaseActivity {

    private WebView mWebView;
    private WebSettings mWebSettings;
    protected SuperFileView2 mSuperFileView;
    private String mUrl;
    /**
     * Starts empty, so the file-mode branch of onBackPressed cannot fire until the WebView has
     * reported a download.
     */
    protected String downloadFileUrl = "";
    protected Button btn_right;
    protected TextView btn_left;
    /**
     * Set only by switchShowingMode; true once displayFile has run.
     */
    protected boolean isDisplayFileMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_file_display);
        initViews();
    }


    /**
     * The right button opens the downloaded file in another app, so it is visible only while a
     * file is shown.
     */
    private void switchShowingMode(boolean isFileShow) {
        if (isFileShow) {
            btn_right.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mSuperFileView.setVisibility(View.VISIBLE);
            isDisplayFileMode = true;
        } else {
            btn_right.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mSuperFileView.setVisibility(View.GONE);
            isDisplayFileMode = false;
        }
        TBSWebViewUtils.setAndroidWebViewUserAgent(mWebView);
    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView, final String filePath) {
        mSuperFileView.displayFile(new File(filePath));//加载
    }


    /**
     * The path is not handed to the view directly; the listener captures it and passes it to
     * getFilePathAndShowFile when SuperFileView2 calls onGetFilePath.
     */
    public void displayFile(final String filePath) {

        switchShowingMode(true);

        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2, filePath);
            }
        });
        mSuperFileView.show();
    }

    /**
     * When the Downloader has no directory yet, it is first pointed at the app's external
     * Documents folder, so getFile resolves the URL to a file under that folder.
     */
    protected void downLoadFile(String url) {
        File file;
        if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
            Downloader.getInstance().init(getExternalFilesDir(Environment
                    .DIRECTORY_DOCUMENTS).getAbsolutePath());
        }
        file = Downloader.getInstance().getFile(url);
        // A file already on disk for this URL is reused without downloading; the dialog opened in
        // onDownloadStart is closed here.
        if (file.exists()) {
            mDialog.dismiss();
            displayFile(file.getAbsolutePath());
        } else {
            // Every terminal callback (failed, complete, cancelled) dismisses the dialog; only
            // onComplete goes on to display the file.
            Downloader.getInstance().addDownload(url, new com.bellalia.common
                    .utils.downloader.DownloadListener() {
                @Override
                public void onStarted(String imageUri, View view) {
                    mDialog.show();
                }

                @Override
                public void onFailed(String imageUri, FailReason failReason, View
                        view) {
                    mDialog.dismiss();
                }

                @Override
                public void onComplete(String imageUri, String filePath, View
                        view) {
                    mDialog.dismiss();
                    displayFile(filePath);
                }

                @Override
                public void onCancelled(String uri, View view) {
                    mDialog.dismiss();
                }
            }, new DownloadProgressListener() {
                // Progress is ignored, so the dialog stays up with no count until a terminal
                // callback arrives.
                @Override
                public void onProgressUpdate(String imageUri, View view, int
                        current, int total) {
                }
            });
        }
    }

    void initViews() {
        mWebView = (WebView) findViewById(R.id.webview);
        mSuperFileView = (SuperFileView2) super.findViewById(R.id
                .mSuperFileView);
        mUrl = getIntent().getStringExtra("url");
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE each load goes to the network instead of reusing cached pages.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("用其他应用打开");
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openByOtherApp();
            }
        });
        mWebView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String
                    contentDisposition, String mimetype, long contentLength) {
                // Stored before the download starts so that openByOtherApp and onBackPressed can
                // later find the same file by URL.
                downloadFileUrl = url;
                mDialog.show();
                downLoadFile(url);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself, so links to documents
                // reach the download listener.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Closes the dialog opened by showDilog once the page has loaded.
                dismissDialog();
            }
        });
        // loadUrl returns before the page loads, so the dialog shown next stays up until
        // onPageFinished.
        mWebView.loadUrl(mUrl);
        showDilog();
    }

    @Override
    public void onBackPressed() {
        // If the start URL itself was the file, for example mUrl and downloadFileUrl are both the
        // same document address, there is no page behind it, so the screen closes; otherwise Back
        // walks WebView history and then falls back to the default.
        if (isDisplayFileMode && !TextUtils.isEmpty(downloadFileUrl) &&
                downloadFileUrl.equals(mUrl)) {
            finish();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void openByOtherApp() {
        File file;
        if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
            Downloader.getInstance().init(getExternalFilesDir(Environment
                    .DIRECTORY_DOCUMENTS).getAbsolutePath());
        }

        // Looks up the local file by the stored download URL; when no such file exists, the button
        // does nothing.
        file = Downloader.getInstance().getFile(downloadFileUrl);
        if (file.exists()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The MIME type is fixed to application/pdf whatever the file's extension.
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            try {
                // startActivity throws when no installed app handles the intent; the exception is
                // caught and a toast is shown instead.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(WebFileDisplayActivity.this, "未找到可以打开此文件的程序");
            }
        }
    }


    @Override
    protected void onDestroy () {
        if (mWebView != null) {
            // The WebView is emptied and detached from its parent before destroy() is called.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            // Nulling the field makes the check above skip this teardown if onDestroy runs again.
            mWebView = null;
        }
        dismissDialog();
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        // A download still running would call back into this closed screen.
        Downloader.getInstance().stop(downloadFileUrl);
        super.onDestroy ();

    }
}
