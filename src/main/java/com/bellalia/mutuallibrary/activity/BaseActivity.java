/*
 * Base screen for this library: it installs a shared layout holding a header bar, a ViewFlipper
 * for the subclass's own content and a file viewer, and switches between content and viewer.
 * Subclass layouts go through the overridden setContentView into the ViewFlipper, so they can only
 * be set after this onCreate has run. Header clicks go to overridable hooks. Web view downloads
 * are fetched through the shared Downloader and opened in the file viewer. Back lets the video
 * player handle it first, then leaves the viewer, and only then leaves the screen. Resume and
 * pause are forwarded to the IM poller, and the MutualAction used for requests is created here.
 */
package com.bellalia.mutuallibrary.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bellalia.common.lightbridge.LightAppActivity;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.common.utils.downloader.DownloadProgressListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.io.File;

public class BaseActivity extends LightAppActivity implements View.OnClickListener {
    protected ViewFlipper mContentView;
    protected RelativeLayout layout_head;
    protected TextView btn_left;
    protected TextView btn_right;
    protected ImageView img_right;
    protected TextView tv_title;
    protected SuperFileView2 mSuperFileView;
    protected MutualAction mAction;
    /**
     * True while the file viewer is shown instead of the content; only switchShowingMode sets it
     * and onBackPressed reads it.
     */
    protected boolean isDisplayFileMode;
    /**
     * URL of the last web view download; onDestroy stops that download. It stays empty until the
     * first download starts.
     */
    protected String downloadFileUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is called directly because this class's own setContentView adds
        // into mContentView, which does not exist yet at this point.
        super.setContentView(R.layout.mutual_common_base);
        mContentView = (ViewFlipper) super.findViewById(R.id.layout_container);
        mSuperFileView = (SuperFileView2) super.findViewById(R.id.mSuperFileView);
        layout_head = (RelativeLayout) super.findViewById(R.id.layout_head);
        btn_left = (TextView) super.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftBack();
            }
        });
        btn_right = (TextView) super.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rightClick(view);
            }
        });
        tv_title = (TextView) super.findViewById(R.id.tv_title);
        img_right = (ImageView) super.findViewById(R.id.img_right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightImgClick(view);
            }
        });
        // Created last so subclasses can use mAction as soon as super.onCreate returns.
        mAction = new MutualAction(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the IM polling follows whether this screen is in the foreground.
        ImPolling.getInstance().onResume();
    }

    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            downloadFileUrl = url;
            downLoadFile(url);
        }
    };

    protected void downLoadFile(final String url) {
        // The downloader's directory is set lazily, on the first download, to the app's external
        // documents directory.
        if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
            Downloader.getInstance().init(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
        }
        // A file already at the download path for this URL is opened at once instead of being
        // downloaded again.
        File file = Downloader.getInstance().getFile(url);
        if (file.exists()) {
            displayFile(file.getAbsolutePath());
        } else {
            // Every callback closes the dialog that onStarted opened; only onComplete goes on to
            // show the file. Progress updates are ignored.
            Downloader.getInstance().addDownload(url, new com.bellalia.common.utils.downloader.DownloadListener() {
                @Override
                public void onStarted(String uri, View view) {
                    mDialog.show();
                }

                @Override
                public void onFailed(String uri, FailReason failReason, View view) {
                    mDialog.dismiss();
                }

                @Override
                public void onComplete(String uri, String filePath, View view) {
                    mDialog.dismiss();
                    displayFile(filePath);
                }

                @Override
                public void onCancelled(String uri, View view) {
                    mDialog.dismiss();
                }
            }, new DownloadProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
        }
    }

    public void displayFile(final String path) {
        switchShowingMode(true);
        // The listener is set before show() so it is in place whenever the viewer asks for the
        // file path.
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 superFileView) {
                getFilePathAndShowFile(superFileView, path);
            }
        });
        mSuperFileView.show();
    }

    @Override
    protected void onDestroy() {
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        // A download still running would call back into this closed screen.
        Downloader.getInstance().stop(downloadFileUrl);
        super.onDestroy();
    }

    /**
     * Hook run with the target mode before the visibility switch; it is empty here so subclasses
     * can adjust their own views.
     */
    protected void onSwitchFileShowingMode(boolean toDisplayFileMode) {

    }

    /**
     * Only entering file mode changes the title. Leaving it keeps the file title, so a subclass
     * that needs its own title back can restore it in onSwitchFileShowingMode.
     */
    private void switchShowingMode(final boolean toDisplayFileMode) {
        onSwitchFileShowingMode(toDisplayFileMode);
        if (toDisplayFileMode) {
            mContentView.setVisibility(View.GONE);
            mSuperFileView.setVisibility(View.VISIBLE);
            tv_title.setText("查看文件");
            isDisplayFileMode = true;
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mSuperFileView.setVisibility(View.GONE);
            isDisplayFileMode = false;
        }
    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView, final String path) {
        mSuperFileView.displayFile(new File(path));
    }

    @Override
    public void setWebview(WebView webview) {
        super.setWebview(webview);
        // this.webview is the field the superclass call sets; the check skips attaching the
        // listener if it is still null.
        if (this.webview != null) {
            this.webview.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void setWebview(WebView webview, boolean isOverrideUrl) {
        super.setWebview(webview, isOverrideUrl);
        if (this.webview != null) {
            this.webview.setDownloadListener(downloadListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImPolling.getInstance().onPause();
    }

    @Override
    public void setContentView(View view) {
        // Each call adds another child to the flipper rather than replacing what is there. Weight
        // 1 with MATCH_PARENT makes the view fill the space.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mContentView.addView(view, mainParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated with no parent, so its root layout attributes are not applied; the
        // params set in setContentView(View) are used instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Empty default for subclasses that register this activity as a click listener, as
     * AllColumnsActivity does.
     */
    @Override
    public void onClick(View view) {

    }

    public void setHeadVisibility(int visibility) {
        layout_head.setVisibility(visibility);
    }

    @Override
    public void setTitle(int titleId) {
        tv_title.setText(getString(titleId));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setBtnLeft(int resid) {
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds come from the
        // drawable's minimum size. The text is cleared so only the icon shows.
        Drawable img = getResources().getDrawable(resid);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        btn_left.setCompoundDrawables(img, null, null, null);
        btn_left.setText("");
        btn_left.setVisibility(View.VISIBLE);
    }

    public void setBtnLeft(final String txt) {
        // Removes any icon left by the drawable overload before the text is shown.
        btn_left.setCompoundDrawables(null, null, null, null);
        btn_left.setText(txt);
        btn_left.setVisibility(View.VISIBLE);
    }

    public void setBtnRight(int resid) {
        Drawable img = getResources().getDrawable(resid);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        btn_right.setCompoundDrawables(img, null, null, null);
        btn_right.setText("");
        btn_right.setVisibility(View.VISIBLE);
    }

    public void setBtnRight(final String txt) {
        btn_right.setCompoundDrawables(null, null, null, null);
        btn_right.setText(txt);
        btn_right.setVisibility(View.VISIBLE);
    }

    public void setBtnBack() {
        Drawable img = getResources().getDrawable(R.drawable.title_bar_back);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        btn_left.setCompoundDrawables(img, null, null, null);
        btn_left.setText("");
        btn_left.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hooks called by the header listeners set in onCreate; subclasses override them to
     * react.
     */
    protected void rightClick(View v) {

    }

    protected void rightImgClick(View view) {

    }

    /**
     * Goes through onBackPressed so the video and file viewer checks also apply to the header back
     * button.
     */
    public void leftBack() {
        onBackPressed();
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

    @Override
    public void onBackPressed() {
        // When the video player manager reports that it handled back, nothing else happens.
        // Otherwise file mode is left first, and the screen closes only on a back press outside
        // file mode.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            if (isDisplayFileMode == true) {
                switchShowingMode(false);
            } else {
                super.onBackPressed();
            }
        }
    }

}
