/*
 * Shows one remote file, named by URL and suffix from the launching intent, and lets the user
 * start its download through the shared FileDownloader. While the task reports state 2 the screen
 * shows a progress bar; in state 3 it previews the local copy inline as a document view, an image
 * dialog, an audio player with a seek bar, or a video player, chosen by suffix. Download changes
 * arrive as EventBus events on the main thread, and each one re-reads the task info and redraws
 * the bottom area. Audio progress is estimated by a Timer that posts to a main-thread Handler
 * every 100 ms instead of polling the player. onDestroy releases the players, the timer and the
 * handler's views.
 */
package com.bellalia.microschool.ui.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellalia.common.media.utils.StringUtils;
import com.bellalia.common.superfileview.SuperFileView2;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.ui.phtotselect.PreviewFragment;
import com.bellalia.microschool.utils.FileDownloadTaskInfo;
import com.bellalia.microschool.utils.FileDownloader;
import com.bellalia.microschool.utils.FileUtils;
import com.bellalia.microschool.view.WXTMediaController;
import com.tencent.smtt.sdk.QbSdk;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own click events for the back and preview buttons; the presenter comes from
 * createPresenter.
 */
public class FileDownloadActivity extends BaseMVPActivity<FileDownloadPresenter> implements
    FileDownloadContract.View, View.OnClickListener {
    /**
     * Intent extra keys written by launch and read back by initParams, so both sides always agree.
     */
    private static final String FILE_URL = "file_url";
    private static final String FILE_SUFFIX = "suffix";
    private static final String FILE_NAME = "file_name";
    /**
     * Drives UpdateTask for audio. A cancelled Timer cannot be scheduled again, so a new one is
     * created on every prepare or resume.
     */
    private Timer timer;

    /**
     * isPause separates a paused player, which resumes with start, from a finished one, which must
     * be reset and prepared again; currentPausePosition holds the paused position in ms, or -1
     * when there is none.
     */
    private boolean isPause = false;
    private int currentPausePosition = -1;
    private TextView tvCurrent;

    public static void launch(Context context, String fileUrl, String fileSuffix, String fileName) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra(FILE_URL, fileUrl);
        intent.putExtra(FILE_SUFFIX, fileSuffix);
        intent.putExtra(FILE_NAME, fileName);
        context.startActivity(intent);
    }

    private String fileUrl;
    private String suffix;
    private String name;

    @NonNull
    @Override
    public FileDownloadPresenter createPresenter() {
        return new FileDownloadPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        // Paired with unregister in onDestroy; events are delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        // Must run before initView, which reads name and suffix.
        initParams();
        initView();
    }

    private void initView() {
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(name);
        TextView tvFileName = findViewById(R.id.file_name);
        tvFileName.setText(name);
        int fileIcon = ArchiveUtils.getFileIcon(suffix);
        Drawable drawable = getResources().getDrawable(fileIcon);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic size first or the icon would not be drawn.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvFileName.setCompoundDrawables(null, drawable, null, null);
        btnPreview = findViewById(R.id.btn_preview);
        btnPreview.setOnClickListener(this);
        progressContainer = findViewById(R.id.ll_downloading);
        progressBar = findViewById(R.id.progressBar);
        content = findViewById(R.id.container);
    }

    private Button btnPreview;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private FrameLayout content;

    private void initParams() {
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra(FILE_URL);
        suffix = intent.getStringExtra(FILE_SUFFIX);
        name = intent.getStringExtra(FILE_NAME);
        // finish only schedules the close; onCreate still goes on to run initView.
        if (fileUrl == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_preview) {
            // The state is read back right after startDownload, so the UI shows whatever
            // FileDownloader reports at that moment; later changes come through onEventMainThread.
            FileDownloader.getInstance().startDownload(fileUrl, suffix);
            refreshBtmView();
        }
    }

    private void refreshBtmView() {
        // In state 2 the bar is sized to totalLength and filled to downLength, e.g. 2000 and 500
        // gives a quarter-full bar. Any other state shows the button and passes the state on, but
        // only state 3 leads to a preview.
        FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(fileUrl, suffix);
        if (info.state == 2) {
            btnPreview.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setMax(info.totalLength);
            progressBar.setProgress(info.downLength);
        } else {
            btnPreview.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            changeActionBtnStatus(info.state);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses and resumes the current video player with the activity's visibility, through the
        // player manager singleton.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
    }

    /**
     * Acts only in state 3 and tries the suffix checks in order: supported document, image, audio,
     * video. A supported document opens only once the TBS core is initialised; otherwise nothing
     * changes. Each call in state 3 rebuilds the preview.
     */
    private void changeActionBtnStatus(int state) {
        if (state == 3) {
            if (ArchiveUtils.isFileTypeSupported(suffix)) {
                if (QbSdk.isTbsCoreInited()) {
                    btnPreview.setText("正在打开...");
                    openFile();
                }
            } else if (FileUtils.isImage(suffix)) {
                // The image preview is a dialog fragment given the local file path, so the preview
                // container stays visible behind it.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix).getAbsolutePath());
                PreviewFragment.newInstance(urls, false).show(getSupportFragmentManager(), "");
            } else if (FileUtils.isAudio(suffix)) {
                findViewById(R.id.preview_container).setVisibility(View.GONE);
                // Clearing the container first keeps a repeated call from stacking a second audio
                // layout.
                content.removeAllViews();
                View audioRoot = LayoutInflater.from(this).inflate(R.layout.layout_audio_preview, content, false);
                content.addView(audioRoot);
                final ImageView ivPlay = audioRoot.findViewById(R.id.play);
                tvCurrent = audioRoot.findViewById(R.id.tv_current);
                final SeekBar seekBar = audioRoot.findViewById(R.id.seek_bar);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The seek bar's max is the duration in ms (set in attachProgressView), so
                        // a user drag seeks directly to that many ms; updates from code are
                        // ignored.
                        if (fromUser && mediaPlayer != null) {
                            mediaPlayer.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                final TextView tvTotal = audioRoot.findViewById(R.id.tv_total);
                // Kept in a field so the play button, the seek listener and onDestroy all work on
                // the same player.
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(FileDownloader.getInstance()
                        .getDownloadFile(fileUrl, suffix)
                        .getAbsolutePath());
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            ivPlay.setImageResource(R.drawable.icon_auto_play_pause);
                            tvTotal.setText(toTime(mp.getDuration()));
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                                timer = null;
                            }
                            timer = new Timer();
                            isPause = false;
                            currentPausePosition = -1;
                            progressHandler.attachProgressView(seekBar, tvCurrent, mp.getDuration());
                            timer.schedule(new UpdateTask(0), 0, 100);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The timer is cancelled but kept, and isPause is cleared, so the next
                            // play tap takes the reset-and-prepare path, which ends in onPrepared
                            // again.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                            currentPausePosition = -1;
                            isPause = false;
                            ivPlay.setImageResource(R.drawable.icon_auto_play_play);
                        }
                    });
                } catch (Exception e) {
                    // A failing data source is only logged.
                    e.printStackTrace();
                }
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three cases: playing pauses; paused resumes; otherwise, as after
                        // completion, the player is reset and prepared anew.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                ivPlay.setImageResource(R.drawable.icon_auto_play_play);
                                isPause = true;
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                // Saved so the resumed UpdateTask continues from the real
                                // position: paused at 12340 ms, the next ticks post 12340, 12440,
                                // 12540.
                                currentPausePosition = mediaPlayer.getCurrentPosition();
                            } else {
                                if (isPause) {
                                    mediaPlayer.start();
                                    ivPlay.setImageResource(R.drawable.icon_auto_play_pause);
                                    tvTotal.setText(toTime(mediaPlayer.getDuration()));

                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    timer = new Timer();
                                    isPause = false;
                                    progressHandler.attachProgressView(seekBar, tvCurrent, mediaPlayer.getDuration());
                                    // The old task was cancelled with its timer, so a fresh task
                                    // counts on from the saved position.
                                    timer.schedule(new UpdateTask(currentPausePosition), 0, 100);
                                    currentPausePosition = -1;
                                } else {
                                    try {
                                        if (mediaPlayer == null) {
                                            mediaPlayer = new MediaPlayer();
                                        } else {
                                            // reset returns the player to its idle state, which
                                            // setDataSource needs; prepareAsync then fires
                                            // onPrepared, which starts playback.
                                            mediaPlayer.reset();
                                        }
                                        mediaPlayer.setDataSource(FileDownloader.getInstance()
                                            .getDownloadFile(fileUrl, suffix)
                                            .getAbsolutePath());
                                        mediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (FileUtils.isVideo(suffix) || FileUtils.isAudio(suffix)) {
                findViewById(R.id.preview_container).setVisibility(View.GONE);
                content.removeAllViews();
                // The video player is given the local file as a file URI string and started at
                // once; the manager calls in onStop, onStart and onDestroy act on it.
                View playView = LayoutInflater.from(this).inflate(R.layout.layout_video_preview, content, false);
                content.addView(playView);
                NiceVideoPlayer niceVideoPlayer = playView.findViewById(R.id.video_player);
                niceVideoPlayer.setController(new WXTMediaController(this));
                niceVideoPlayer.setUp(new File(FileDownloader.getInstance()
                    .getDownloadFile(fileUrl, suffix)
                    .getAbsolutePath()).toURI()
                    .toString(), null);
                niceVideoPlayer.start();
            }
        }
    }

    private MediaPlayer mediaPlayer;

    /**
     * Turns milliseconds into "mm:ss" with minutes taken modulo 60: 3,725,000 ms is 3725 s, 62
     * minutes, so "02:05". It is static so the static ProgressHandler can call it.
     */
    private static String toTime(int time) {

        int hour = 0;
        int minute = 0;
        int second = 0;

        time = time / 1000;

        minute = time / 60;
        hour = minute / 60;

        second = time % 60;
        minute = minute % 60;

        return String.format("%02d:%02d", minute, second);
    }

    private void openFile() {
        // Hides the download area and fills the container with a new SuperFileView2.
        findViewById(R.id.preview_container).setVisibility(View.GONE);
        content.removeAllViews();
        superFileView2 = new SuperFileView2(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        superFileView2.setLayoutParams(lp);
        content.addView(superFileView2);
        // show, run through post after the view is added, calls back here, and the callback hands
        // the downloaded file to displayFile.
        superFileView2.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        superFileView2.post(new Runnable() {
            @Override
            public void run() {
                superFileView2.show();
            }
        });
    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        mSuperFileView2.displayFile(FileDownloader.getInstance().getDownloadFile(fileUrl, suffix));
    }

    /**
     * EventBus calls this on the main thread for every download change, so events are matched
     * against this screen's URL first. Info is null-checked before the state 3 hook runs.
     */
    public void onEventMainThread(FileDownloader.DownloadChangeEvent event) {
        if (StringUtils.strEquals(event.url, fileUrl)) {
            refreshBtmView();
            FileDownloadTaskInfo info = FileDownloader.getInstance().getInfo(fileUrl, suffix);
            if (info != null && info.state == 3) {
                onDownloadFinished();
            }
        }
    }

    private void onDownloadFinished() {
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop events, stop file display, release video, stop the timer so no new
        // ticks are posted, release the audio player, then detach views and drop any queued
        // progress messages so none reach destroyed views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (superFileView2 != null) {
            superFileView2.onStopDisplay();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (progressHandler != null) {
            progressHandler.attachProgressView(null, null, 0);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    private SuperFileView2 superFileView2;

    /**
     * Created while the activity is built on the main thread, so the Handler uses that thread's
     * Looper and may touch views when ticks arrive from the Timer thread.
     */
    private ProgressHandler progressHandler = new ProgressHandler();

    // Posts an estimated playback position, advancing by 100 ms per tick
    private class UpdateTask extends TimerTask {
        public void reset() {
            progress = 0;
        }

        /**
         * Position in ms; it grows only after posting, so the first tick posts the starting value.
         */
        private int progress = 0;

        public UpdateTask(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            // arg1 carries the estimated position in ms.
            Message message = Message.obtain();
            message.what = ProgressHandler.WHAT_PROGRESS;
            message.arg1 = progress;
            progressHandler.sendMessage(message);
            progress += 100;
        }
    }

    /**
     * Static, so it holds no reference to the activity; its views are set and cleared through
     * attachProgressView.
     */
    static class ProgressHandler extends Handler {

        private ProgressBar progressBar;
        private static final String TAG = ProgressHandler.class.getSimpleName();
        private static final int WHAT_PROGRESS = 0X01;
        private TextView tvCurrent;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_PROGRESS:
                    // Null checks let messages that arrive after a detach be ignored.
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                        Log.d(TAG, "handleMessage: " + msg.arg1);
                    }
                    if (tvCurrent != null) {
                        tvCurrent.setText(toTime(msg.arg1));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called with nulls and 0 to detach; max is a duration in ms cast to int.
         */
        void attachProgressView(ProgressBar progressBar, TextView tvCurrent, long max) {
            this.progressBar = progressBar;
            if (progressBar != null) {
                progressBar.setMax((int) max);
            }
            this.tvCurrent = tvCurrent;
        }
    }
}
