/*
 * Plays one voice clip at a time, with a frame animation and a per-second countdown of the
 * remaining length. play stops any video and the previously playing instance, then records itself
 * in the static lastPlayInstance. isExistFile then plays a local path directly, or plays a cached
 * download, fetching it first when needed. playFilePath starts the MediaPlayer, the animation and
 * the countdown; completion, stopPlay and playAnimition(false) undo these. isStop and
 * lastPlayInstance let late callbacks tell that this playback was cancelled or replaced.
 */
package com.bellalia.qa.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.qa.model.QaEvent;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;

public class VoicePlayImpl implements VoicePlayListener {
    /**
     * Shared by all instances; holds whichever instance last called play, so a new play or the
     * static onStop can stop it.
     */
    private static VoicePlayImpl lastPlayInstance;
    private MediaPlayer mediaPlayer;     //语音播放
    private AnimationDrawable animation; //播放动画
    public boolean isPlay = false;
    private Context context;
    private TextView timeTxt;
    private int longTime;
    private int currentTime;
    /**
     * Set by stopPlay and cleared by play; the completion and download callbacks check it so they
     * do nothing once playback was stopped.
     */
    public boolean isStop = false;
    private Handler handler = new Handler();
    private ImageView imgview;
    private boolean isLocal = false;
    /**
     * Download cache folder under external storage, handed to the shared Downloader only when that
     * Downloader has no folder yet.
     */
    private String fileName = Environment.getExternalStorageDirectory().getPath() + "/qalibrary/voices";

    public VoicePlayImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public VoicePlayImpl(Context context, boolean isLocal) {
        this.context = context.getApplicationContext();
        this.isLocal = isLocal;
    }

    public void setAnimaition(AnimationDrawable animation) {
        this.animation = animation;
    }

    /**
     * Must be called before playback starts, because the countdown runnable writes to timeTxt
     * without a null check and longTime seeds the countdown.
     */
    public void setTimeTxtAndTime(TextView timeTxt, int longTime, ImageView imgview) {
        this.timeTxt = timeTxt;
        this.longTime = longTime;
        this.imgview = imgview;
    }

    /**
     * Clears lastPlayInstance after stopping it, so a second call does nothing.
     */
    public static void onStop() {
        if (lastPlayInstance != null) {
            lastPlayInstance.stopPlay();
        }

        lastPlayInstance = null;
    }

    /**
     * Installs a global JCVideoPlayer user-action callback, so any video user event stops the
     * current voice and video and voice do not play together.
     */
    public static void setVedioPlayAction() {
        JCVideoPlayer.setJcUserAction(new JCUserAction() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                onStop();
            }
        });
    }

    /**
     * 开始播放语音
     */
    @Override
    public void play(String path) {
        JCVideoPlayer.releaseAllVideos();
        setVedioPlayAction();
        // This may be this very instance when the same clip is played again; stopPlay stops its
        // player but keeps it for reuse.
        if (lastPlayInstance != null) {
            lastPlayInstance.stopPlay();
        }
        lastPlayInstance = this;
        isStop = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // isPlaying throws IllegalStateException when the player is in an invalid state, such as
        // after release, so a throw means a fresh player is needed.
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            playAnimition(false);
        }
        isExistFile(path);
    }

    private void playFilePath(String path) {
        try {
            // reset returns a reused or stopped player to the idle state, which setDataSource
            // requires.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Skips cleanup when stopPlay has run or the player was already dropped, so
                    // stopped playback posts no QaEvent.
                    if (mediaPlayer == null || isStop) {
                        return;
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playAnimition(false);
                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_PLAY_VOICE));
                }
            });
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playAnimition(true);
            // The countdown starts from the full length; for example, longTime 5 shows 4 one
            // second after start.
            currentTime = longTime;
            handler.postDelayed(runnable, 1000);
        } catch (IllegalArgumentException e) {
            // On failure the player is released and dropped, and the next play creates a new one.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (SecurityException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    private void isExistFile(String path) {
        if(isLocal){
            playFilePath(path);
        }else {
            // The Downloader is a shared singleton, so its folder is set here only if no other
            // caller has set one.
            if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
                Downloader.getInstance().init(fileName);
            }
            File file = Downloader.getInstance().getFile(path);
            if (file.exists()) {
                playFilePath(file.getPath());
            } else {
                Downloader.getInstance().addDownload(path, new DownloadListener() {
                    @Override
                    public void onStarted(String uri, View view) {

                    }

                    @Override
                    public void onFailed(String uri, FailReason failReason, View view) {
                        playAnimition(false);
                        ToastUtil.showToast(BellaLiaApplication.getUniqueInstance(), "播放失败，请稍后再试");
                    }

                    @Override
                    public void onComplete(String uri, String filePath, View view) {
                        // A download that finishes after stopPlay, or after another instance
                        // started playing, is dropped instead of played.
                        if (isStop || lastPlayInstance != VoicePlayImpl.this) {
                            return;
                        }
                        playFilePath(filePath);
                    }

                    @Override
                    public void onCancelled(String uri, View view) {
                        playAnimition(false);
                    }
                });
            }
        }
    }

    /**
     * Every effect here, including cancelling the countdown and updating isPlay, happens only when
     * an animation was set through setAnimaition.
     */
    public void playAnimition(boolean isPaly) {
        if (animation != null) {
            if (isPaly) {
                if (animation.isRunning()) {
                    animation.stop();
                    animation.selectDrawable(0);
                }
                animation.start();
                isPlay = true;
            } else {
                resetTimeTxt();
                animation.stop();
                animation.selectDrawable(0);
                isPlay = false;
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Stops the player but does not release it, so play can reuse it after reset; isStop keeps
        // pending completion and download callbacks from acting.
        if (mediaPlayer != null) {
            playAnimition(false);
            mediaPlayer.stop();
            isPlay = false;
            isStop = true;
        }
    }

    /**
     * Unlike stopPlay, this releases the player and drops the animation, so later animation calls
     * do nothing until setAnimaition is called again.
     */
    public void onDestory() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        isPlay = false;
    }

    // 每秒倒计时刷新剩余时长
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Trace with longTime 3: the text shows 2 after one second and 1 after two. At 0 the
            // text is reset to the full 3 and nothing more is posted. A start at 0 drops to -1 and
            // simply stops.
            currentTime--;
            if (currentTime > 0) {
                timeTxt.setText(TimeUtils.formatTime(currentTime));
                handler.postDelayed(this, 1000);
            } else if (currentTime == 0) {
                resetTimeTxt();
            }
        }
    };

    public void resetTimeTxt() {
        if (timeTxt != null) {
            timeTxt.setText(TimeUtils.formatTime(longTime));
        }
        if (imgview != null) {
            // imgview's drawable must be an AnimationDrawable, or the cast throws
            // ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) imgview.getDrawable();
            animationDrawable.stop();
        }
    }
}
