/*
 * Plays one voice clip at a time, from a local path or from a remote path that is first downloaded
 * into a cache directory, while it runs an animation and a seconds countdown in a text view.
 * play() silences both video players and the previously used instance, which is held in a static
 * field. isExistFile() then chooses direct, cached or download playback, and playFilePath()
 * prepares the MediaPlayer asynchronously. A Handler runnable counts the shown time down once per
 * second, and playAnimition(false) stops the animation, restores the full time and cancels the
 * countdown. Callers set the animation and views before play(), call stopPlay() to halt and call
 * onDestory() to release the player.
 */
package com.bellalia.mutuallibrary.utils;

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
import com.bellalia.common.bean.SendEvent;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;

public class VoicePlayImpl implements VoicePlayListener {
	private MediaPlayer mediaPlayer;
	/**
	 * Mirrors whether the animation was last started or stopped; it is only updated while an
	 * animation is set, and stopPlay() also clears it.
	 */
	public boolean isPlay = false;
	/**
	 * Set by stopPlay() and cleared by play(); the completion and download callbacks check it, so
	 * a stopped clip neither reports completion nor starts after its download finishes.
	 */
	public boolean isStop = false;
	private AnimationDrawable animation;
	private Context context;
	/**
	 * Seconds left on the countdown, copied from longTime when a clip is prepared and decremented
	 * by runnable.
	 */
	private int currentTime;
	private TextView timeTxt;
	private int longTime;
	private ImageView imgview;
	private Handler handler = new Handler();
	/**
	 * When true the path is played as given, bypassing the download cache.
	 */
	private boolean isLocal = false;
	/**
	 * Cache directory handed to the Downloader the first time it has no directory set.
	 */
	private String fileName = Environment.getExternalStorageDirectory()
			.getPath() + "/qalibrary/voices";

	public VoicePlayImpl(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	public VoicePlayImpl(Context context, boolean isLocal) {
		super();
		this.context = context.getApplicationContext();
		this.isLocal = isLocal;
	}

	public void setAnimaition(AnimationDrawable animation) {
		this.animation = animation;
	}

	/**
	 * time is the clip length in seconds, because runnable decrements it once per 1000 ms and
	 * formats it with TimeUtils. The image view's drawable must be an AnimationDrawable, since
	 * resetTimeTxt() casts it.
	 */
	public void setTimeTxtAndTime(TextView txt, int time, ImageView imgview) {
		this.timeTxt = txt;
		this.longTime = time;
		this.imgview = imgview;
	}

	/**
	 * Instance that most recently called play(), shared by all instances, so a new play() or
	 * onStop() halts the previous clip.
	 */
	private static VoicePlayImpl lastPlayInstance;

	public static void onStop() {
		if (lastPlayInstance != null) {
			lastPlayInstance.stopPlay();
		}
		lastPlayInstance = null;
	}

	public static void setVedioPlayAction() {
		// Any user event on a video player stops the current voice clip, so the two sounds do not
		// overlap.
		JCVideoPlayer.setJcUserAction(new JCUserAction() {
			@Override
			public void onEvent(int type, String url, int screen,
					Object... objects) {
				onStop();
			}
		});
	}

	@Override
	public void play(final String path) {
		JCVideoPlayer.releaseAllVideos();
		NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
		setVedioPlayAction();
		if (lastPlayInstance != null) {
			lastPlayInstance.stopPlay();

		}
		lastPlayInstance = this;
		isStop = false;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		boolean isPlaying = false;
		// If querying the player throws, the player is unusable, so a fresh one replaces it.
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (Exception e) {
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}
		// A player that is still playing is discarded rather than reused, and its animation and
		// countdown are stopped before the new clip is looked up.
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
			playAnimition(false);
		}
		isExistFile(path);
	}

	/**
	 * reset() returns the player to Idle so setDataSource() is accepted even after a previous
	 * clip. The path may be a remote URL, so it is prepared off the main thread and onPrepared
	 * starts it.
	 */
	private void playFilePath(final String path) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// A finished clip releases its player, so the next play() allocates a
							// new one; the two posts notify subscribers on the default EventBus.
							if (mediaPlayer != null && !isStop) {
								mediaPlayer.release();
								mediaPlayer = null;
								playAnimition(false);
								EventBus.getDefault().post(
										new QaEvent(QaEvent.TYPE_PLAY_VOICE));
								EventBus.getDefault().post(
										new SendEvent(80039));
							}
						}
					});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setLooping(false);
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			playAnimition(true);
			// The countdown restarts from the full length, and its first tick comes one second
			// later.
			currentTime = longTime;
			handler.postDelayed(runnable, 1000);
		} catch (IllegalArgumentException e) {
			// On any setup failure the player is released and nulled, and the next play() creates
			// a new one. If setDataSource() or prepareAsync() throws, the animation has not
			// started yet.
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

	/**
	 * Ticks once per second. With longTime 3 the text shows 2, then 1, then resetTimeTxt()
	 * restores 3 and no further tick is posted. A start of 0 or less becomes negative, which
	 * neither updates the text nor reposts.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			currentTime--;
			if (currentTime > 0) {
				timeTxt.setText(TimeUtils.formatTime(currentTime));
				handler.postDelayed(runnable, 1000);
			} else if (currentTime == 0) {
				resetTimeTxt();
			}
		}
	};

	/**
	 * Plays a local path directly, otherwise plays the cached file or downloads it first.
	 */
	private void isExistFile(final String path) {
		if (isLocal) {
			playFilePath(path);
		} else {
			// Downloader is a shared singleton, and it gets the voice cache directory only if no
			// directory has been set yet.
			if (TextUtils.isEmpty(Downloader.getInstance().getDir())) {
				Downloader.getInstance().init(fileName);
			}
			// Remote clips are looked up in the cache by their path, so a clip downloaded once is
			// played from disk afterwards.
			File file = Downloader.getInstance().getFile(path);
			if (file.exists()) {
				playFilePath(file.getPath());
			} else {
				Downloader.getInstance().addDownload(path,
						new DownloadListener() {
							@Override
							public void onStarted(String uri, View view) {

							}

							@Override
							public void onFailed(String uri,
									FailReason failReason, View view) {
								// A failed download stops the animation and shows a toast, and no
								// playback is tried.
								playAnimition(false);
								ToastUtil.showToast(
										BellaLiaApplication.getUniqueInstance(),
										"播放失败，请稍后再试");
							}

							@Override
							public void onComplete(String uri, String filePath,
									View view) {
								// Playback is skipped when stopPlay() ran during the download or
								// onDestory() released the player.
								if (!isStop && mediaPlayer != null) {
									playFilePath(filePath);
								}
							}

							@Override
							public void onCancelled(String uri, View view) {
								playAnimition(false);
							}
						});
			}
		}
	}

	public void playAnimition(boolean isPaly) {
		if (animation != null) {
			// A running animation is stopped and rewound to frame 0, so each clip starts the
			// animation from its first frame.
			if (isPaly) {
				if (animation.isRunning()) {
					animation.stop();
					animation.selectDrawable(0);
				}
				animation.start();
				isPlay = true;
			} else {
				// Stopping also restores the full-length time text and removes any pending
				// countdown tick.
				resetTimeTxt();
				animation.stop();
				animation.selectDrawable(0);
				isPlay = false;
				handler.removeCallbacks(runnable);
			}
		}
	}

	/**
	 * Stops without releasing. The player stays for reuse, and play() resets it. reset() stops it
	 * also while a clip is still being prepared, where stop() is not allowed.
	 */
	public void stopPlay() {
		if (mediaPlayer != null) {
			// When completion or an error has already released the player, nothing is reset and
			// isStop stays unchanged.
			playAnimition(false);
			mediaPlayer.reset();
			isPlay = false;
			isStop = true;
		}
	}

	/**
	 * Releases the player and drops the animation, so later playAnimition() calls do nothing until
	 * setAnimaition() is called again. A later play() creates a new player.
	 */
	public void onDestory() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (animation != null) {
			animation.stop();
			animation = null;
		}
		isPlay = false;
	}

	/**
	 * Restores the full-duration text and stops both the image view's animation and the set
	 * animation, without rewinding either.
	 */
	public void resetTimeTxt() {
		if (timeTxt != null) {
			timeTxt.setText(TimeUtils.formatTime(longTime));
		}
		if (imgview != null) {
			AnimationDrawable ad = (AnimationDrawable) imgview.getDrawable();
			ad.stop();
		}
		if (animation != null) {
			animation.stop();
		}
	}

}
