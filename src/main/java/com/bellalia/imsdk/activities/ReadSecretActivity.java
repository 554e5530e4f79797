/*
 * Shows one secret message passed in the intent as a SecretDetail and starts its countdown once
 * the screen is destroyed. onCreate marks the window secure, reads the extra and looks up the
 * SecretManager for the logged-in user. initView then picks a view by subType: 1 shows text, 2
 * shows an image, and 3 shows a voice message. For voice, a file path stored under msgId is reused
 * if the file exists; otherwise Downloader fetches it and stores the path. The flags fileOk and
 * isPlaying gate the click handler, and the player callbacks clear isPlaying.
 */
package com.bellalia.imsdk.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.adapter.ViewHolder;
import com.bellalia.common.utils.StringUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.imsdk.R;
import com.bellalia.imsdk.entity.SecretDetail;
import com.bellalia.imsdk.service.SecretManager;
import com.bellalia.imsdk.utils.HtmlUtils;
import com.bellalia.imsdk.utils.ImSpUtils;
import com.bellalia.imsdk.utils.ImUtils;
import com.bellalia.imsdk.utils.audio.VoicePlayer;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 阅后即焚阅读页面
 */
public class ReadSecretActivity extends ImBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key. The value must be a Serializable SecretDetail, because onCreate casts it
     * and initView reads it without a null check.
     */
    public static final String INTENT_SECRET_DETAIL = "secretDetail";

    private View mRootView;

    private SecretDetail mSecretDetail;
    private SecretManager mCdManager;

    // 语音消息值
    private VoicePlayer mVoicePlayer;
    /**
     * isPlaying tracks playback started here, inDownload is true while the voice file is being
     * fetched, and fileOk stays false until a local file is known to exist.
     */
    private boolean isPlaying, inDownload, fileOk;
    private TextView tvVoiceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_secret);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        mSecretDetail = (SecretDetail) getIntent().getSerializableExtra(INTENT_SECRET_DETAIL);
        // The manager is looked up for the logged-in user and used only in onDestroy to start this
        // message's countdown.
        mCdManager = SecretManager.getManager(ImUtils.getLoginUserId());
        mRootView = findViewById(R.id.root_layout);
        initView();

    }

    private void initView() {
        ViewHolder holder = ViewHolder.get(mThis, mRootView);
        // The text view is hidden first and shown again only for subType 1.
        holder.setVisibility(R.id.text_view, View.GONE);
        if (mSecretDetail.subType == 1) {
            // 字符串
            CharSequence charSequence = HtmlUtils.transform200SpanString(
                    StringUtils.replaceSpecialChar(mSecretDetail.content).replaceAll("\n", "\r\n"),
                    false);
            holder.setText(R.id.text_view, charSequence);
            holder.setVisibility(R.id.text_view, View.VISIBLE);

            TextView tv = (TextView) holder.getView(R.id.text_view);
            // movementMethod
            tv.setMovementMethod(new ScrollingMovementMethod());

        } else if (mSecretDetail.subType == 2) {
            // 图片
            PhotoView iv = (PhotoView) holder.getView(R.id.image_view);
            // Tapping the view or the photo itself closes the screen; both listeners call finish.
            iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();

                }
            });
            iv.setVisibility(View.VISIBLE);

            // Glide shows the placeholder while loading and the fail icon if the load errors.
            Glide.with(mThis)
                    .load(mSecretDetail.uri)
                    .placeholder(R.drawable.defaultpic)
                    .error(R.drawable.image_download_fail_icon)
                    .into(iv);

            iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

        } else if (mSecretDetail.subType == 3) {
            holder.setVisibility(R.id.layout_voice, View.VISIBLE);
            // An apostrophe follows the length, so a time of 12 shows as "12'".
            holder.setText(R.id.tv_voice_length, mSecretDetail.time + "\'");
            mVoicePlayer = new VoicePlayer();
            mVoicePlayer.setOnMediaStateChangeListener(mediaStateChange);
            tvVoiceState = (TextView) holder.getView(R.id.tv_voice_state);
            // 检测是否下载完成
            String path = ImSpUtils.getMsgFilePath(mSecretDetail.msgId);
            File file = null;
            if (path != null) {
                file = new File(path);
            }
            if (file != null && file.exists()) {
                fileOk = true;
            } else {
                tvVoiceState.setText("正在下载");
                inDownload = true;
                Downloader.getInstance().addDownload(mSecretDetail.uri,
                        (ProgressBar) holder.getView(R.id.voice_progress),
                        new DownloadListener() {

                            @Override
                            public void onStarted(String uri, View view) {

                            }

                            @Override
                            public void onFailed(String uri, FailReason failReason, View view) {
                                inDownload = false;
                                ToastUtil.showToast(mThis, "语音下载失败");
                            }

                            @Override
                            public void onComplete(String uri, String filePath, View view) {
                                inDownload = false;
                                // The path is stored before fileOk is set, because the click
                                // handler reads the path back from ImSpUtils instead of using
                                // filePath.
                                ImSpUtils.setMsgFilePath(mSecretDetail.msgId, filePath);

                                fileOk = true;
                                tvVoiceState.setText("点击播放");
                            }

                            @Override
                            public void onCancelled(String uri, View view) {

                            }
                        });
            }
            holder.getView(R.id.layout_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until the file is available, both during a download and
                    // after a failed one.
                    if (!fileOk) {
                        return;
                    }
                    if (isPlaying) {
                        mVoicePlayer.stop();
                    } else {
                        isPlaying = true;
                        mVoicePlayer.play(ImSpUtils.getMsgFilePath(mSecretDetail.msgId));
                        refreshPlayText();
                    }
                }
            });
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The countdown starts here, so it runs however the screen is left; playback still running
        // is stopped.
        mCdManager.startCd(mSecretDetail.msgId);
        if (mVoicePlayer != null && isPlaying) {
            mVoicePlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the root layout or on the text closes the screen.
        if (id == R.id.root_layout || id == R.id.text_view) {
            finish();
        }
    }

    /**
     * When playback finishes or fails, isPlaying is cleared and the label goes back to "点击播放".
     */
    private VoicePlayer.OnMediaStateChange mediaStateChange = new VoicePlayer.OnMediaStateChange() {

        @Override
        public void onSecondsChange(int seconds) {

        }

        @Override
        public void onFinishPlay(MediaPlayer paramMediaPlayer) {
            isPlaying = false;
            refreshPlayText();
        }

        @Override
        public void onErrorPlay() {
            isPlaying = false;
            refreshPlayText();
        }
    };

    /**
     * Reached only for voice messages, because tvVoiceState is assigned only in that branch.
     */
    private void refreshPlayText() {
        if (isPlaying) {
            tvVoiceState.setText("正在播放");
        } else {
            tvVoiceState.setText("点击播放");
        }

    }
}
