/*
 * Stand-in for the JCVideoPlayer library fork (fm.jiecao.jcvideoplayer_lib), not served in the form
 * this project uses: a FrameLayout that plays one url through the shared MediaPlayer, with a start
 * button, a seek bar and time labels. Subclasses give the layout (getLayoutId) and the UI changes.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static int FULLSCREEN_ORIENTATION = 0;
    public static int NORMAL_ORIENTATION = 1;
    public static int LNADSCAPE_ORIENTATION = 0;
    public static int REVERSE_LANDSCAPE_ORIENTATION = 8;
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    protected static Timer UPDATE_PROGRESS_TIMER;
    protected static JCUserAction JC_USER_EVENT;

    /** Turns a remote url into the url that is played (a caching proxy); none by default. */
    public interface UrlProxy {
        String getProxyUrl(String url);
    }

    public static UrlProxy proxy;

    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects = null;
    public boolean mTouchingProgressBar;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView, totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer, bottomContainer;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerTask progressTask;
    private SurfaceView surfaceView;

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // In this stub the surface container only takes clicks. The library also takes touch
        // gestures there, for seeking and, in full screen, for volume and brightness.
        textureViewContainer.setOnClickListener(this);
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
    }

    public static void setJcUserAction(JCUserAction action) {
        JC_USER_EVENT = action;
    }

    public void onEvent(int type) {
        if (JC_USER_EVENT != null && isCurrentJcvd()) JC_USER_EVENT.onEvent(type, url, currentScreen, objects);
    }

    public boolean isCurrentJcvd() {
        return JCVideoPlayerManager.getCurrentJcvd() == this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start) {
            if (url == null || url.isEmpty()) return;
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                if (!url.startsWith("file") && !url.startsWith("/")
                        && !JCUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                onEvent(currentState == CURRENT_STATE_NORMAL ? JCUserAction.ON_CLICK_START_ICON : JCUserAction.ON_CLICK_START_ERROR);
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(JCUserAction.ON_CLICK_PAUSE);
                JCMediaManager.instance().mediaPlayer.pause();
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(JCUserAction.ON_CLICK_RESUME);
                JCMediaManager.instance().mediaPlayer.start();
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(JCUserAction.ON_CLICK_START_AUTO_COMPLETE);
                startVideo();
            }
        } else if (i == R.id.fullscreen) {
            Activity act = scanForActivity(getContext());
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else {
                onEvent(JCUserAction.ON_ENTER_FULLSCREEN);
                if (act != null) act.setRequestedOrientation(FULLSCREEN_ORIENTATION);
                int state = currentState;
                setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
                setUiWitStateAndScreen(state);
            }
        }
    }

    /** Asks before playing over mobile data; plays when the user agrees. */
    public void showWifiDialog() {
        new android.app.AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.tips_not_wifi))
                .setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WIFI_TIP_DIALOG_SHOWED = true;
                        startVideo();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), null)
                .show();
    }

    public void startVideo() {
        JCVideoPlayer old = JCVideoPlayerManager.getCurrentJcvd();
        if (old != null && old != this) old.onCompletion();
        JCVideoPlayerManager.setFirstFloor(this);
        // This stub prepares the shared MediaPlayer on the calling thread and shows it on a
        // SurfaceView, while the library prepares it on its own handler thread and renders to a
        // TextureView.
        MediaPlayer mp = JCMediaManager.instance().mediaPlayer;
        JCMediaManager.instance().releaseMediaPlayer();
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            textureViewContainer.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setUiWitStateAndScreen(CURRENT_STATE_PREPARING);
        try {
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!isCurrentJcvd()) return;
        mp.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onEvent(JCUserAction.ON_AUTO_COMPLETE);
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        return true;
    }

    /** Called when another player takes over or all players are released. */
    public void onCompletion() {
        cancelProgressTimer();
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        if (surfaceView != null) {
            textureViewContainer.removeView(surfaceView);
            surfaceView = null;
        }
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                break;
            case CURRENT_STATE_PREPARING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                progressBar.setProgress(100);
                currentTimeTextView.setText(totalTimeTextView.getText());
                break;
        }
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                            setProgressAndText();
                        }
                    }
                });
            }
        };
        UPDATE_PROGRESS_TIMER.schedule(progressTask, 0, 300);
    }

    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) UPDATE_PROGRESS_TIMER.cancel();
        if (progressTask != null) progressTask.cancel();
    }

    public void setProgressAndText() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (!mTouchingProgressBar) progressBar.setProgress(position * 100 / (duration == 0 ? 1 : duration));
        currentTimeTextView.setText(JCUtils.stringForTime(position));
        totalTimeTextView.setText(JCUtils.stringForTime(duration));
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        currentTimeTextView.setText(JCUtils.stringForTime(0));
        totalTimeTextView.setText(JCUtils.stringForTime(0));
    }

    public int getCurrentPositionWhenPlaying() {
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE
                && currentState != CURRENT_STATE_PLAYING_BUFFERING_START) return 0;
        try {
            return JCMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return JCMediaManager.instance().mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        onEvent(JCUserAction.ON_SEEK_POSITION);
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JCMediaManager.instance().mediaPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
            startProgressTimer();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (isCurrentJcvd()) {
            try {
                JCMediaManager.instance().mediaPlayer.setDisplay(holder);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Leaves full screen if the current player is in it; returns whether it did. */
    public static boolean backPress() {
        JCVideoPlayer cur = JCVideoPlayerManager.getCurrentJcvd();
        if (cur != null && cur.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            cur.onEvent(JCUserAction.ON_QUIT_FULLSCREEN);
            Activity act = scanForActivity(cur.getContext());
            if (act != null) act.setRequestedOrientation(NORMAL_ORIENTATION);
            int state = cur.currentState;
            cur.setUp(cur.url, SCREEN_LAYOUT_NORMAL, cur.objects);
            cur.setUiWitStateAndScreen(state);
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        JCVideoPlayerManager.completeAll();
        JCMediaManager.instance().releaseMediaPlayer();
    }

    static Activity scanForActivity(Context context) {
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
}
