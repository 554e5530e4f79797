/*
 * Plays a promotion as an ordered list of items, each a voice text, survey, red packet, video or
 * picture slideshow. LoadingView fills listPromotion through OnDataSuccess or OnNewYearDataSuccess
 * and, for the normal layout, reports loaded frames through onLoadSourceComplte; either path then
 * posts MSG_DISMISS_LOADING, which calls gotoIndexPromotion at mPromotionIndex. gotoIndexPromotion
 * sets the bottom buttons and posts the item type through PostMsg, and MyHandler stops what was
 * playing and shows the matching view. End-of-item callbacks from the voice player, the speech
 * synthesizer, the video controller, the survey and the red packet call goNext or finish, so
 * progress is driven by those callbacks. isCustomVoice and mts_isPlaying decide which audio path
 * the play/pause button, lifecycle methods and network events act on, and isNewYear switches off
 * every use of the picture player.
 */
package com.bellalia.promotionsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.BellaLiaBaseActivity;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.NavBarUtil;
import com.bellalia.common.utils.StatusBarUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.downloader.DownloadListener;
import com.bellalia.common.utils.downloader.Downloader;
import com.bellalia.common.utils.downloader.FailReason;
import com.bellalia.promotionsdk.R;
import com.bellalia.promotionsdk.bean.NetChangeEvent;
import com.bellalia.promotionsdk.bean.PicText;
import com.bellalia.promotionsdk.bean.PromotionInfo;
import com.bellalia.promotionsdk.bean.PromotionItem;
import com.bellalia.promotionsdk.bean.PromotionTemplate;
import com.bellalia.promotionsdk.interfaces.LoadDataStatusListener;
import com.bellalia.promotionsdk.interfaces.OnLoadingStatusListener;
import com.bellalia.promotionsdk.interfaces.RedPicketStatusListener;
import com.bellalia.promotionsdk.utils.DensityUtil;
import com.bellalia.promotionsdk.utils.NetUtil;
import com.bellalia.promotionsdk.utils.VoicePlayer;
import com.bellalia.promotionsdk.widget.BigPicView;
import com.bellalia.promotionsdk.widget.LoadingView;
import com.bellalia.promotionsdk.widget.PicturePlayer.pictureplayerview.PicturePlayerView;
import com.bellalia.promotionsdk.widget.RedPicketView;
import com.bellalia.promotionsdk.widget.SurveyView;
import com.bellalia.promotionsdk.widget.TipDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.xiao.nicevideoplayer.ExPlayerController;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own child views: survey completion, button clicks, loading results,
 * leaving the big picture view and red packet results all come back here and move playback along.
 */
public class SceneActivity extends BellaLiaBaseActivity
		implements SurveyView.OnSurveyCompleteListener, View.OnClickListener,
		OnLoadingStatusListener, LoadDataStatusListener, BigPicView.BigPicStatusListener, RedPicketStatusListener {
	private final String TAG = SceneActivity.class.getSimpleName();
	private Context mContext;
	private FrameLayout flRoot;
	private NiceVideoPlayer niceVideoPlayer;
	private ExPlayerController controller;
	private PicturePlayerView playerImg;
	private TextView voiceText;
	private ImageView ivPic;
	private ImageView promotionBg;
	private SurveyView mSurveyView;
	private FrameLayout flSurveyView;
	private LoadingView loadingView;
	private FrameLayout flContent;
	private RelativeLayout rlBottom;
	private ImageButton ibBack;
	private ImageButton ibSkip;
	private ImageButton ibStartOrStop;
	private ImageButton ibClose;
	private BigPicView bigPicView;
	private RedPicketView redPicketView;
	private PromotionInfo mPromotionInfo;
	/**
	 * Items in play order, addressed by mPromotionIndex; cleared and refilled whenever a data
	 * callback arrives.
	 */
	private List<PromotionItem> listPromotion = new ArrayList<>();
	private String mPromotionId;
	/**
	 * Current item position. gotoIndexPromotion ignores values outside 0..size-1, and goNext never
	 * moves it past the last item.
	 */
	private int mPromotionIndex = 0;
	/**
	 * Time of the last skip click that isFastDoubleClick accepted; 0 until the first one.
	 */
	private long lastClickTime;
	private TipDialog tipDialog;
	/**
	 * Set by the close button so that an MSG_DISMISS_LOADING still queued after finish does not
	 * start the first item.
	 */
	private boolean isClose = false;
	/**
	 * Folder for downloaded custom voice files, set by initPath. playCustomVoice and
	 * downLoadResouce both build a file path as this folder plus the last path segment of the URL,
	 * so two URLs ending in the same file name resolve to one cached file.
	 */
	public String voiceFilePath = "";
	/**
	 * Frame the picture player is reset to after every stop or rewind; set by onLoadSourceComplte
	 * and recycled in onDestroy.
	 */
	private Bitmap mFirstBitmap;  //第一帧Bitmap
	/**
	 * Position in picTextList of the slide whose narration is playing.
	 */
	private int mPPTIndex = 0;
	private List<PicText> picTextList = new ArrayList<>();
	/**
	 * True while a PPT item narrates its slides; it makes the end-of-audio callbacks step to the
	 * next slide instead of calling goNext.
	 */
	private boolean isPPTStatus = false;
	/**
	 * Image shown in ivPic for the current PPT item, reused when the image is tapped to open the
	 * big picture view.
	 */
	private String pptPicUrl = "";
	/**
	 * Taken from the "platform" intent extra, default 1, and passed on to redPicketView.prepare.
	 */
	private int PLATFORM_TYPE = 1;
	private String mUserId;
	/**
	 * Copy of the resource paths LoadingView reported; the player itself gets them as an array.
	 */
	private List<String> listPaths = new ArrayList<>();
	/**
	 * 播放语音
	 */
	private SpeechSynthesizer mTts;
	/**
	 * Handler message codes. PostMsg maps item types 1 to 5 onto the first five and passes
	 * MSG_PLAY_PPT and MSG_DISMISS_LOADING through unchanged.
	 */
	public static final int MSG_VOICE = 1000;
	public static final int MSG_SURVEY = 1002;
	public static final int MSG_REDPACKAGE = 1003;
	public static final int MSG_VIDEO = 1004;
	public static final int MSG_PPT = 1005;
	public static final int MSG_PLAY_PPT = 1006;
	public static final int MSG_DISMISS_LOADING = 20002;
	/**
	 * Created while the activity is constructed, so it runs on the main thread and can touch views
	 * directly.
	 */
	private MyHandler myHandler = new MyHandler(this);
	/**
	 * Becomes true only in setLayoutChange. Every picture player call in this class is wrapped in
	 * a check on it, because that layout hides the player.
	 */
	private boolean isNewYear = false;
	/*判断自定义音频是否正在播放*/
	private boolean isCustomVoice = false;
	/*判断科大讯飞声音是否正在播放*/
	private boolean mts_isPlaying = false;

	/**
	 * The two extras are read back by getArgs. FLAG_ACTIVITY_NEW_TASK lets a context that is not
	 * an activity start this screen.
	 */
	public static void goToPromotionUI(Context context, String promotionId, int platform) {
		Intent intent = new Intent(context, SceneActivity.class);
		intent.putExtra("promotionId", promotionId);
		intent.putExtra("platform", platform);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Static and holding the activity only weakly, so delayed messages do not keep a finished
	 * activity alive; once it is collected, messages are dropped.
	 */
	public static final class MyHandler extends Handler {
		private final WeakReference<SceneActivity> mActivity;

		public MyHandler(SceneActivity activity) {
			mActivity = new WeakReference<SceneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SceneActivity activity = mActivity.get();
			if (activity != null) {
				// Every message, including the PPT and dismiss-loading ones, reads the current
				// item first. The item is null when listPromotion holds no entry at mPromotionIndex.
				PromotionItem item = activity.mPromotionIndex < activity.listPromotion.size()
						? activity.listPromotion.get(activity.mPromotionIndex) : null;
				switch (msg.what) {
					// Voice item: shows the scrolling text and hides the other views, then lets
					// playCustomVoice choose between a recorded file and speech synthesis. Nothing
					// plays if the promotion has no template.
					case MSG_VOICE:
						activity.stopAll();
						/*语音*/
						if (null != item) {
							activity.flContent.setVisibility(View.VISIBLE);
							if (activity.isNewYear){
								activity.flContent.setBackgroundResource(R.drawable.bg_yellow_border_player);
							}
							activity.voiceText.setVisibility(View.VISIBLE);
							activity.niceVideoPlayer.setVisibility(View.GONE);
							activity.ivPic.setVisibility(View.GONE);
							activity.flSurveyView.setVisibility(View.GONE);
							activity.redPicketView.setVisibility(View.GONE);
							activity.voiceText.setText(item.getText());
							if (activity.mPromotionInfo != null) {
								PromotionTemplate template = activity.mPromotionInfo.getTemplate();
								if (null != template) {
									activity.playCustomVoice(item.getVoiceUrl(), template, item.getText());
								}
							}
						}
						break;
					// Survey item: hides the content frame and shows the survey view.
					case MSG_SURVEY:
						activity.stopAll();
						if (item != null) {
							/*问卷*/
							activity.flContent.setVisibility(View.GONE);
							activity.flSurveyView.setVisibility(View.VISIBLE);
							activity.redPicketView.setVisibility(View.GONE);
							if (activity.mPromotionInfo != null) {
								// A saved answer sheet for this survey is opened; any other
								// survey is prepared fresh.
								if (activity.mPromotionInfo.getUserAnswerMap() != null
										&& !activity.mPromotionInfo.getUserAnswerMap().isEmpty()
										&& activity.mPromotionInfo.getUserAnswerMap().get(item.getSurveyId()) != null) {
									String surveyId = item.getSurveyId();
									activity.mSurveyView.getAnswerSheet(surveyId, activity.mPromotionInfo.getPromotionId(),
											activity.mPromotionInfo.getUserAnswerMap().get(surveyId));
								} else {
									activity.mSurveyView.prepare(item.getSurveyId(), activity.mPromotionInfo.getPromotionId());
								}
							}
						}
						break;
					// Red packet item: the view gets the promotion id, the item, the platform type
					// from the intent and the promotion type.
					case MSG_REDPACKAGE:
						activity.stopAll();
						if (item != null) {
							/*红包*/
							activity.flContent.setVisibility(View.GONE);
							activity.flSurveyView.setVisibility(View.GONE);
							activity.redPicketView.setVisibility(View.VISIBLE);
							if (activity.mPromotionInfo != null) {
								activity.redPicketView.prepare(activity.mPromotionId, item, activity.PLATFORM_TYPE,
										activity.mPromotionInfo.getPromotionType());
							}
						}
						break;
					// Video item. Unlike the other cases it does not call stopAll; it only stops
					// the voice player and, when it is speaking, stops and destroys the
					// synthesizer before showing the video.
					case MSG_VIDEO:
						if (activity.isNewYear){
							activity.flContent.setBackgroundResource(R.drawable.bg_yellow_border_player);
						}
						VoicePlayer.getInstance().stopPlay();
						if (activity.mTts != null && activity.mTts.isSpeaking()) {
							activity.mTts.stopSpeaking();
							activity.mTts.destroy();
						}
						/*视频*/
						if (item != null) {
							if (!activity.isNewYear){
								activity.playerImg.stop();
								activity.playerImg.setIndexFrame(activity.mFirstBitmap);
							}
							activity.flContent.setVisibility(View.VISIBLE);
							activity.flSurveyView.setVisibility(View.GONE);
							// The URL is set up before any of the start calls below, which act on
							// the current player state.
							activity.niceVideoPlayer.setUp(item.getUrl(), null);
							activity.voiceText.setVisibility(View.GONE);
							activity.ivPic.setVisibility(View.GONE);
							activity.niceVideoPlayer.setVisibility(View.VISIBLE);
							activity.redPicketView.setVisibility(View.GONE);
							// Chooses how to start from the player's state: a paused player gets
							// its state set and is restarted, a completed one is restarted, and
							// anything else is started fresh.
							if (activity.niceVideoPlayer != null) {
								if (activity.niceVideoPlayer.isPaused()) {
									activity.niceVideoPlayer.setmCurrentState(7);
									activity.niceVideoPlayer.restart();
								} else if (activity.niceVideoPlayer.isCompleted()) {
									activity.niceVideoPlayer.restart();
								} else {
									activity.niceVideoPlayer.start();
								}
							}
						}
						break;
					// Narrates slide mPPTIndex of the current PPT item. It expects MSG_PPT to have
					// filled picTextList and mPPTIndex to lie within it; isPPTStatus is set so the
					// end callbacks continue the slideshow.
					case MSG_PLAY_PPT:
						activity.stopAll();
						if (activity.mPromotionInfo != null) {
							activity.isPPTStatus = true;
							PicText picText = activity.picTextList.get(activity.mPPTIndex);
							PromotionTemplate temp = activity.mPromotionInfo.getTemplate();
							if (null != temp && null != picText) {
								activity.playCustomVoice(picText.getUrl(), temp, picText.getText());
							}
						}
						break;
					// PPT item: loads its picture into ivPic, stops playback, copies the slide
					// list and resets to slide 0 before posting MSG_PLAY_PPT. Resetting first
					// matters, because MSG_PLAY_PPT reads the list at mPPTIndex.
					case MSG_PPT:
						/*PPT*/
						if (item != null) {
							activity.pptPicUrl = item.getPicUrl();
							Glide.with(activity.mContext).load(activity.pptPicUrl)
									.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(activity.ivPic);
							activity.stopAll();
							activity.flContent.setVisibility(View.VISIBLE);
							if (activity.isNewYear){
								activity.flContent.setBackgroundResource(R.drawable.transparent_border_transparent_bg);
							}
							activity.flSurveyView.setVisibility(View.GONE);
							activity.voiceText.setVisibility(View.GONE);
							activity.ivPic.setVisibility(View.VISIBLE);
							activity.niceVideoPlayer.setVisibility(View.GONE);
							activity.redPicketView.setVisibility(View.GONE);
							activity.picTextList.clear();
							activity.picTextList.addAll(item.getVpictureList());
							activity.mPPTIndex = 0;
							activity.PostMsg(MSG_PLAY_PPT);
						}
						break;
					// Sent once loading is over: shows the bottom bar and starts the item at
					// mPromotionIndex unless the close button was pressed.
					case MSG_DISMISS_LOADING:
						activity.rlBottom.setVisibility(View.VISIBLE);
						activity.flSurveyView.setVisibility(View.GONE);
						if (!activity.isClose) {
							activity.gotoIndexPromotion(activity.mPromotionIndex);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Halts every kind of playback before a new item is shown. The synthesizer is destroyed and
	 * then created again, so after this call mTts is a fresh instance with no parameters. The
	 * picture player is rewound to the first frame. One try block covers everything, so an
	 * exception in an early step skips the remaining steps and is only printed.
	 */
	public void stopAll() {
		try {
			videoPause();
			VoicePlayer.getInstance().stopPlay();
			if (null != mTts) {
				mTts.stopSpeaking();
				mTts.destroy();
				mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
			}
			if (!isNewYear){
				if (playerImg.isPaused()) {
					playerImg.pause();
					playerImg.seekTo(0);
					playerImg.setIndexFrame(mFirstBitmap);
				} else if (playerImg.isPlaying()) {
					playerImg.stop();
					playerImg.seekTo(0);
					playerImg.setIndexFrame(mFirstBitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses how an item or slide is voiced. With a URL, a file already in voiceFilePath named
	 * after the URL's last segment plays at once and starts or resumes the picture animation;
	 * otherwise it is downloaded and voiceloadListener plays it when done. For example
	 * ".../audio/intro.mp3" looks for voiceFilePath/intro.mp3. Without a URL the text is spoken by
	 * setParam using the template's voice settings, and with no template nothing plays.
	 */
	public void playCustomVoice(String voiceUrl, PromotionTemplate template, String voiceText) {
		if (!TextUtils.isEmpty(voiceUrl)) {
			File voiceFile = new File(voiceFilePath + File.separator + new File(voiceUrl).getName());
			if (voiceFile.exists()) {
				VoicePlayer.getInstance().playRecord(voiceFile.getPath(), onEndListener);
				isCustomVoice = true;
				if (!isNewYear){
					if (playerImg.isPaused()) {
						playerImg.resume();
					} else {
						playerImg.start();
					}
				}
			} else {
				downLoadResouce(voiceUrl, voiceFilePath, voiceloadListener);
			}
		} else {
			if (template != null) {
				setParam(voiceText,
						template.getVoiceType(),
						template.getSpeed(),
						template.getTone(),
						template.getVolume());
			}
		}
	}


	/**
	 * Moves to the next item only when one exists. With 3 items and index 2 nothing happens, so
	 * callers that must leave after the last item check for it and call finish themselves.
	 */
	public void goNext() {
		int size = listPromotion.size();
		/*下一个活动*/
		if (mPromotionIndex < size - 1) {
			mPromotionIndex++;
			gotoIndexPromotion(mPromotionIndex);
		}
	}

	/**
	 * Order matters here: mUserId must be set before initPath, the layout before initView, and
	 * getArgs before loadingView.prepare, which needs mPromotionId. Without WiFi, loading waits
	 * until the user picks continue in the tip dialog.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mContext = this;
		mUserId = JumpHelper.method.getUserId();
		initPath();
		NiceUtil.scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_scene);
		NiceUtil.hideActionBar(mContext);
		initView();
		getArgs();
		/*语音播放*/
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		if (!NetUtil.isWiFi(mContext)) {
			tipDialog();
		} else {
			if (!TextUtils.isEmpty(mPromotionId)) {
				loadingView.prepare(mPromotionId, mUserId);
			}
		}
		if (NavBarUtil.hasNavBar(mContext)) {
			NavBarUtil.hideBottomUIMenu(this);
		}
	}


	/**
	 * 配置录音路径
	 */
	public void initPath() {
		// The user id names a subfolder of the app's external files folder, so each user keeps
		// separate voice files.
		voiceFilePath = getExternalFilesDir(mUserId).getPath() + File.separator + "voice_file";
	}

	private void getArgs() {
		if (getIntent() != null) {
			mPromotionId = getIntent().getStringExtra("promotionId");
			PLATFORM_TYPE = getIntent().getIntExtra("platform", 1);
		}
	}


	/**
	 * 自定义音频下载
	 */
	private DownloadListener voiceloadListener = new DownloadListener() {
		@Override
		public void onStarted(String uri, View view) {
			Log.d(TAG, "开始下载音频");
		}

		@Override
		public void onFailed(String uri, FailReason failReason, View view) {
			Log.d(TAG, "音频下载失败，failReason：" + failReason.toString());
		}

		@Override
		public void onComplete(String uri, String filePath, View view) {
			Log.d(TAG, "音频下载完成");
			isCustomVoice = true;
			VoicePlayer.getInstance().playRecord(filePath, onEndListener);
			if (!isNewYear){
				if (playerImg.isPaused()) {
					playerImg.resume();
				} else {
					playerImg.start();
				}
			}
		}

		@Override
		public void onCancelled(String uri, View view) {
			Log.d(TAG, "取消音频下载");
		}
	};

	/**
	 * 下载资源，已存在时直接回调完成
	 *
	 * @param resource
	 * @param outFilePath
	 * @param loadlistener
	 */
	public void downLoadResouce(String resource, String outFilePath, DownloadListener loadlistener) {
		// Reports an existing file through onComplete right away on the calling thread, with a
		// null view; otherwise the downloader is pointed at outFilePath and the URL is queued.
		String temPath = outFilePath + File.separator + new File(resource).getName();
		File outFile = new File(temPath);
		if (outFile.exists()) {
			loadlistener.onComplete(resource, outFile.getPath(), null);
		} else {
			Downloader downloader = Downloader.getInstance();
			downloader.init(outFilePath);
			downloader.addDownload(resource, loadlistener);
		}
	}

	/**
	 * 录音回放监听
	 */
	private VoicePlayer.OnEndListener onEndListener = new VoicePlayer.OnEndListener() {
		@Override
		public void onEnd() {
			if (!isNewYear){
				playerImg.stop();
				playerImg.seekTo(0);
				playerImg.setIndexFrame(mFirstBitmap);
			}
			if (bigPicView.getVisibility() == View.VISIBLE) {
				bigPicView.setVisibility(View.GONE);
				rlBottom.setVisibility(View.VISIBLE);
			}
			if (isPPTStatus) {
				if (mPPTIndex == picTextList.size() - 1) {
					isPPTStatus = false;
					ibStartOrStop.setVisibility(View.GONE);
					goNext();
				} else if (mPPTIndex >= 0 && mPPTIndex < picTextList.size() - 1) {
					mPPTIndex = mPPTIndex + 1;
					PostMsg(MSG_PLAY_PPT);
				}
			} else {
				goNext();
			}
		}

		@Override
		public boolean isPlaying() {
			return false;
		}
	};

	/**
	 * Acts only when the player is preparing, prepared, playing or buffering. It pauses and then
	 * releases, so the next video item has to be set up again.
	 */
	public void videoPause() {
		if (niceVideoPlayer != null && (niceVideoPlayer.isBufferingPlaying() || niceVideoPlayer.isPlaying()
				|| niceVideoPlayer.isPreparing() || niceVideoPlayer.isPrepared())) {
			niceVideoPlayer.pause();
			niceVideoPlayer.releasePlayer();
		}
	}

	/**
	 * Loads the frames into the picture player with a second argument of 120 per frame, so 25
	 * frames give 3000. The player runs briefly, and after 2 seconds it is rewound to the first
	 * frame, the loading view is hidden, the bars are restored and MSG_DISMISS_LOADING starts the
	 * first item.
	 */
	@Override
	public void onLoadSourceComplte(List<String> resorces, Bitmap firstMap) {
		mFirstBitmap = firstMap;
		listPaths.clear();
		listPaths.addAll(resorces);
		String[] tempArrary = new String[resorces.size()];
		playerImg.setDataSource(resorces.toArray(tempArrary), resorces.size() * 120);
		playerImg.start();
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playerImg.pause();
				playerImg.seekTo(0);
				playerImg.setIndexFrame(mFirstBitmap);
				loadingView.setVisibility(View.GONE);
				rlBottom.setVisibility(View.VISIBLE);
				NiceUtil.showActionBar(mContext);  //显示ActionBar
				StatusBarUtil.transparentStatusBar(SceneActivity.this);  //使状态栏占位结束
				PostMsg(MSG_DISMISS_LOADING);
			}
		}, 2 * 1000);
	}

	/**
	 * Queued messages and delayed runnables are removed first, so the delayed start from
	 * onLoadSourceComplte cannot run after finish.
	 */
	@Override
	public void onLoadCancle() {
		myHandler.removeCallbacksAndMessages(null);
		stopAll();
		finish();
	}


	/**
	 * Sets up the controls for an item and posts its type. Back is disabled at 0; skip is disabled
	 * for surveys (type 2) and for the last item; play/pause shows only for types 1 and 5. For
	 * example, with 4 items, position 3 of type 1 enables back, disables skip as the last item,
	 * shows play/pause and posts MSG_VOICE.
	 */
	private void gotoIndexPromotion(@IntRange int position) {
		Log.d("gotoIndexPromotion", position + "");
		int size = listPromotion.size();
		if (position >= 0 && position <= size - 1) {
			if (position == 0) {
				/*第一个活动*/
				ibBack.setBackgroundResource(R.drawable.promotion_share_icon_back_h);
				ibBack.setEnabled(false);
			} else {
				ibBack.setBackgroundResource(R.drawable.promotion_share_icon_back);
				ibBack.setEnabled(true);
			}
			PromotionItem item = listPromotion.get(position);
			if (item != null) {
				if (item.getType() == 2) {
					ibSkip.setBackgroundResource(R.drawable.promotion_share_icon_skip_h);
					ibSkip.setEnabled(false);
				} else {
					ibSkip.setBackgroundResource(R.drawable.promotion_share_icon_skip);
					ibSkip.setEnabled(true);
				}
				if (item.getType() == 1 || item.getType() == 5) {
					ibStartOrStop.setVisibility(View.VISIBLE);
					ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
				} else {
					ibStartOrStop.setVisibility(View.GONE);
				}
				/*最后一个*/
				if (position == size - 1) {
					ibSkip.setBackgroundResource(R.drawable.promotion_share_icon_skip_h);
					ibSkip.setEnabled(false);
				}
				PostMsg(item.getType());
			}
		}
	}

	/**
	 * 消息分发，活动类型 1-5 对应各自的消息
	 *
	 * @param MsgIndex
	 */
	public void PostMsg(@IntRange int MsgIndex) {
		switch (MsgIndex) {
			case 1:
				/*语音*/
				myHandler.sendEmptyMessage(MSG_VOICE);
				break;
			case 2:
				/*问卷*/
				myHandler.sendEmptyMessage(MSG_SURVEY);
				break;
			case 3:
				/*红包*/
				myHandler.sendEmptyMessage(MSG_REDPACKAGE);
				break;
			case 4:
				/*视频*/
				myHandler.sendEmptyMessage(MSG_VIDEO);
				break;
			case 5:
				/*PPT*/
				myHandler.sendEmptyMessage(MSG_PPT);
				break;
			case MSG_PLAY_PPT:
				/*PPT音频*/
				myHandler.sendEmptyMessage(MSG_PLAY_PPT);
				break;
			case MSG_DISMISS_LOADING:
				myHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
				break;
			default:
				break;
		}
	}

	/**
	 * 参数设置
	 */
	public void setParam(@NonNull String text, @Nullable String voiceType, @IntRange int speed, @IntRange int tone, @IntRange int volume) {
		// 清空参数
		mTts.setParameter(SpeechConstant.PARAMS, null);
		// 根据合成引擎设置相应参数
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		// 设置在线合成发音人
		mTts.setParameter(SpeechConstant.VOICE_NAME, ("1".equals(voiceType) ? "xiaoyu" : "xiaoyan"));
		if (speed == 0) {
			speed = 70;
		}
		mTts.setParameter(SpeechConstant.SPEED, "" + speed);
		if (tone == 0) {
			tone = 50;
		}
		mTts.setParameter(SpeechConstant.PITCH, "" + tone);
		if (volume == 0) {
			volume = 50;
		}
		mTts.setParameter(SpeechConstant.VOLUME, "" + volume);
		//设置播放器音频流类型
		mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
		mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.wav");
		int code = mTts.startSpeaking(text, mTtsListener);
		if (code != ErrorCode.SUCCESS) {
			ToastUtil.showToast(getBaseContext(), "语音合成失败,错误码: " + code);
		}
	}

	/**
	 * 语音合成初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				ToastUtil.showToast(getBaseContext(), "初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 语音合成监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			Log.d(TAG, "开始播放语音");
			isCustomVoice = false;
			mts_isPlaying = true;
			if (!isNewYear){
				playerImg.setIndexFrame(mFirstBitmap);
				playerImg.seekTo(0);
				if (playerImg.isPaused()) {
					playerImg.resume();
				} else {
					playerImg.start();
				}
			}
		}

		@Override
		public void onSpeakPaused() {
			Log.d(TAG, "语音暂停");
		}

		@Override
		public void onSpeakResumed() {
			Log.d(TAG, "重新播放语音");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
									 String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			Log.d(TAG, "语音播放进度 Progress：" + percent);
		}

		// On error nothing advances; only code 20002 shows its message to the user. On success it
		// does the same as onEndListener: it resets the picture player, closes the big picture
		// view and steps the slideshow or calls goNext.
		@Override
		public void onCompleted(SpeechError error) {
			Log.d(TAG, "语音播放完成");
			if (error != null) {
				Log.e(TAG, error.toString());
				if (error.getErrorCode() == 20002) {
					ToastUtil.showToast(mContext, error.getMessage());
				}
			} else {
				if (!isNewYear){
					playerImg.stop();
					playerImg.seekTo(0);
					playerImg.setIndexFrame(mFirstBitmap);
				}
				if (bigPicView.getVisibility() == View.VISIBLE) {
					bigPicView.setVisibility(View.GONE);
					rlBottom.setVisibility(View.VISIBLE);
				}
				if (isPPTStatus) {
					if (mPPTIndex == picTextList.size() - 1) {
						isPPTStatus = false;
						ibStartOrStop.setVisibility(View.GONE);
						goNext();
					} else if (mPPTIndex >= 0 && mPPTIndex < picTextList.size() - 1) {
						mPPTIndex = mPPTIndex + 1;
						PostMsg(MSG_PLAY_PPT);
					}
				} else {
					goNext();
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * When a video ends in full screen, it leaves full screen, forces landscape again and restores
	 * the status bar before moving on.
	 */
	private ExPlayerController.PlayStatusListener videoPlayListener = new ExPlayerController.PlayStatusListener() {
		@Override
		public void videoPlayFinish() {
			Log.d(TAG, "视频播放完成");
			if (niceVideoPlayer.isFullScreen()) {
				niceVideoPlayer.exitFullScreen();
				NiceUtil.scanForActivity(mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				NiceUtil.setCustomizeStatusBarViewVis(mContext, false);  //播放结束后，隐藏自定义状态栏
				StatusBarUtil.transparentStatusBar(SceneActivity.this);
			}
			goNext();
		}
	};

	/**
	 * Finds the views and registers this activity, or its listener fields, on each of them. The
	 * video controller is created here with the finish listener, so video items advance by
	 * themselves.
	 */
	private void initView() {
		flRoot = (FrameLayout) findViewById(R.id.fl_root);
		niceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.video_play);
		controller = new ExPlayerController(this);
		controller.setPlayStatusListener(videoPlayListener);
		niceVideoPlayer.setController(controller);
		niceVideoPlayer.continueFromLastPosition(false);
		playerImg = (PicturePlayerView) findViewById(R.id.play_img);
		voiceText = (TextView) findViewById(R.id.tv_content);
		voiceText.setMovementMethod(ScrollingMovementMethod.getInstance());
		promotionBg = (ImageView) findViewById(R.id.promotion_bg);
		mSurveyView = (SurveyView) findViewById(R.id.survey_view);
		mSurveyView.setOnSurveyCompleteListener(this);
		loadingView = (LoadingView) findViewById(R.id.promotion_view_loading);
		loadingView.setOnLoadSourceListener(this);
		loadingView.setLoadDataStatusListener(this);
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		ivPic.setOnClickListener(this);
		rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibBack.setOnClickListener(this);
		ibSkip = (ImageButton) findViewById(R.id.ib_skip);
		ibSkip.setOnClickListener(this);
		ibStartOrStop = (ImageButton) findViewById(R.id.ib_start_stop);
		ibStartOrStop.setOnClickListener(this);
		ibClose = (ImageButton) findViewById(R.id.ib_close);
		ibClose.setOnClickListener(this);
		bigPicView = (BigPicView) findViewById(R.id.big_pic_view);
		bigPicView.setExitBigPicListener(this);
		redPicketView = (RedPicketView) findViewById(R.id.red_picket);
		redPicketView.setRedPicketStatusListener(this);  //设置红包状态监听
		flSurveyView = (FrameLayout) findViewById(R.id.fl_surveyView);
	}

	/**
	 * Close sets isClose before finishing. Back replays the previous item. Tapping the PPT image
	 * opens the big picture view and hides the bottom bar. Skip is debounced and leaves PPT mode;
	 * it hides a video that is still preparing, and it never skips a survey or the last item.
	 * Play/pause toggles whichever audio path is active.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_close) {
			isClose = true;
			finish();
		} else if (id == R.id.ib_back) {
			if (mPromotionIndex != 0) {
				mPromotionIndex = mPromotionIndex - 1;
				gotoIndexPromotion(mPromotionIndex);
			}
		} else if (id == R.id.iv_pic) {
			bigPicView.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(pptPicUrl)) {
				bigPicView.prepare(pptPicUrl);
			}
		} else if (id == R.id.ib_skip) {
			if (!isFastDoubleClick()) {
				if (niceVideoPlayer.isPreparing()) {
					flContent.setVisibility(View.GONE);
				}
				if (isPPTStatus) {
					isPPTStatus = false;
				}
				PromotionItem item = mPromotionIndex < listPromotion.size() ? listPromotion.get(mPromotionIndex) : null;
				if ((item != null && item.getType() == 2) || mPromotionIndex == listPromotion.size() - 1) {
					/*问卷或最后一个活动，不执行跳过操作*/
				} else {
					goNext();
				}
			}
		} else if (id == R.id.ib_start_stop) {
			if (isCustomVoice) {
				if (VoicePlayer.getInstance().isPlaying) {
					ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
					VoicePlayer.getInstance().pausePlay();
					if (!isNewYear){
						playerImg.pause();
					}
				} else {
					ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
					VoicePlayer.getInstance().resumePlay();
					if (!isNewYear){
						playerImg.resume();
					}
				}
			} else {
				// The synthesizer's own state is not queried; mts_isPlaying is the only record of
				// whether speech is running.
				if (mts_isPlaying) {
					mTts.pauseSpeaking();
					mts_isPlaying = false;
					ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
					if (!isNewYear){
						playerImg.pause();
					}
				} else {
					mTts.resumeSpeaking();
					mts_isPlaying = true;
					ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
					if (!isNewYear){
						playerImg.resume();
					}
				}
			}
		}
	}

	/**
	 * Releases the picture player, synthesizer, voice player singleton, video player and
	 * first-frame bitmap. Queued messages are removed last so that delayed runnables do not touch
	 * released objects.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (!isNewYear){
			playerImg.stop();
		}
		if (mTts != null) {
			mTts.stopSpeaking();
			mTts.destroy();
		}
		VoicePlayer.getInstance().stopPlay();
		VoicePlayer.getInstance().releaseInstance();
		if (niceVideoPlayer != null) {
			niceVideoPlayer.pause();
			niceVideoPlayer.releasePlayer();
		}
		controller = null;
		if (mFirstBitmap != null && !mFirstBitmap.isRecycled()) {
			mFirstBitmap.recycle();
			mFirstBitmap = null;
		}
		myHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Resumes whichever audio path was active. A paused picture player resumes from the first
	 * frame; otherwise, once frames have loaded, it starts again after a 1 second delay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isCustomVoice) {
			if (null != VoicePlayer.getInstance()) {
				VoicePlayer.getInstance().resumePlay();
			}
		} else {
			if (null != mTts) {
				mTts.resumeSpeaking();
			}
		}
		if (!isNewYear){
			if (playerImg != null) {
				playerImg.setScaleType(1);
				if (playerImg.isPaused()) {
					playerImg.setIndexFrame(mFirstBitmap);
					playerImg.resume();
				} else if (mFirstBitmap != null) {
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							playerImg.setIndexFrame(mFirstBitmap);
							playerImg.start();
						}
					}, 1000);

				}
			}
		}
	}

	/**
	 * Pauses the active audio path and the picture player; video is left as it is.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isCustomVoice) {
			if (null != VoicePlayer.getInstance()) {
				VoicePlayer.getInstance().pausePlay();
			}
		} else {
			if (null != mTts) {
				mTts.pauseSpeaking();
			}
		}
		if (!isNewYear){
			if (playerImg != null) {
				playerImg.pause();
			}
		}
	}


	@Override
	protected boolean isStatusBarCustomizeEnable() {
		return false;
	}

	/**
	 * Stores the answer sheet in a new map with a single entry, replacing any earlier answers, so
	 * MSG_SURVEY reopens this sheet if the user goes back to the survey. The last item finishes
	 * the screen; any other moves on.
	 */
	@Override
	public void onComplete(String surveyId, String answerSheetId) {
		if (mPromotionInfo != null) {
			Map<String, String> map = new HashMap<>();
			map.put(surveyId, answerSheetId);
			mPromotionInfo.setUserAnswerMap(map);
		}
		if (!isNewYear){
			playerImg.setIndexFrame(mFirstBitmap);
		}
		if (mPromotionIndex == listPromotion.size() - 1) {
			finish();
		} else {
			goNext();
		}
	}

	//双击操作
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@SuppressLint("ResourceType")
	public void tipDialog() {
		TipDialog customDialog = new TipDialog.Builder(this,
				new TipDialog.CustomClickEvent() {

					@Override
					public void onDismiss(TipDialog customDialog) {
						finish();
						customDialog.dismiss();
					}

					@Override
					public void onClick(TipDialog customDialog) {
						if (!TextUtils.isEmpty(mPromotionId)) {
							loadingView.prepare(mPromotionId, mUserId);
						}
						customDialog.dismiss();
					}
				})
				.setSureColor(R.color.dialog_btn_text_color)
				.setCancleColor(R.color.dialog_btn_text_color)
				.setTitle("提示")
				.setMessage(getString(R.string.promotion_wifi_tip))
				.setPositive("继续观看")
				.setNegative("退出")
				.create();
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	/**
	 * 活动数据回调，加载背景图
	 *
	 * @param promotionInfo
	 * @param bgUrl
	 */
	@Override
	public void OnDataSuccess(PromotionInfo promotionInfo, String bgUrl) {
		mPromotionInfo = promotionInfo;
		if (mPromotionInfo != null) {
			mPromotionId = TextUtils.isEmpty(mPromotionInfo.getPromotionId()) ? "" : mPromotionInfo.getPromotionId();
			listPromotion.clear();
			listPromotion.addAll(mPromotionInfo.getPromotionItemList());
			Glide.with(mContext).load(bgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(promotionBg);
			flContent.setBackgroundResource(R.drawable.bg_border_player);
		}
	}

	/**
	 * 新年背景加载回调
	 * @param promotionInfo
	 * @param bitmap
	 */
	@Override
	public void OnNewYearDataSuccess(PromotionInfo promotionInfo, Bitmap bitmap) {
		mPromotionInfo = promotionInfo;
		if (mPromotionInfo != null) {
			mPromotionId = TextUtils.isEmpty(mPromotionInfo.getPromotionId()) ? "" : mPromotionInfo.getPromotionId();
			listPromotion.clear();
			listPromotion.addAll(mPromotionInfo.getPromotionItemList());
			promotionBg.setImageBitmap(bitmap);
			//问卷、红包ui
			setLayoutChange();
			loadingView.setVisibility(View.GONE);
			NiceUtil.showActionBar(mContext);  //显示ActionBar
			StatusBarUtil.transparentStatusBar(SceneActivity.this);  //使状态栏占位结束
			myHandler.postDelayed(new Runnable() {
				@Override
				@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
				public void run() {
					rlBottom.setVisibility(View.VISIBLE);
					rlBottom.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_enter_anim));
					if (!isFinishing() && !isDestroyed()) {
						PostMsg(MSG_DISMISS_LOADING);
					}
				}
			}, 1 * 1000);
		}
	}

	/**
	 * Any string posted on the default EventBus reaches this method; only "promotion_off_line"
	 * closes the screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOffLineEvent(String data) {
		if ("promotion_off_line".equals(data)) {
			finish();
		}
	}

	/**
	 * 网络切换监听回调
	 *
	 * @param netChangeEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetChangeEvent(NetChangeEvent netChangeEvent) {
		if (netChangeEvent.getNetStatus() == 0) {
			//断网提示情况下
			if (isCustomVoice){
				if (VoicePlayer.getInstance().isPlaying){
					VoicePlayer.getInstance().pausePlay();
				}
			}else {
				if (mts_isPlaying){
					mTts.pauseSpeaking();
					mts_isPlaying = false;
				}
			}
			if (niceVideoPlayer != null) {
				if (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying()) {
					niceVideoPlayer.pause();
				}
			}
			if (ibStartOrStop != null) {
				ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_play);
			}
			if (!isNewYear){
				if (playerImg != null) {
					playerImg.pause();
				}
			}
			switchIipDialog();
		}
	}

	@Override
	public void onExitBigPic() {
		bigPicView.setVisibility(View.GONE);
		rlBottom.setVisibility(View.VISIBLE);
	}

	@SuppressLint("ResourceType")
	public void switchIipDialog() {
		if (tipDialog == null || !tipDialog.isShowing()) {
			tipDialog = new TipDialog.Builder(this,
					new TipDialog.CustomClickEvent() {

						@Override
						public void onDismiss(TipDialog customDialog) {
							finish();
							customDialog.dismiss();
						}

						@Override
						public void onClick(TipDialog customDialog) {
							if (ibStartOrStop != null) {
								ibStartOrStop.setBackgroundResource(R.drawable.promotion_share_icon_stop);
							}
							if (isCustomVoice){
								VoicePlayer.getInstance().resumePlay();
							}else {
								if (!mts_isPlaying && mTts != null) {
									mTts.resumeSpeaking();
									mts_isPlaying = true;
								}
							}
							if (niceVideoPlayer != null) {
								if (niceVideoPlayer.isPaused()) {
									niceVideoPlayer.restart();
								} else if (niceVideoPlayer.isCompleted() || niceVideoPlayer.isError()) {
									niceVideoPlayer.restart();
								}
							}
							if (playerImg != null && playerImg.isPaused() && mFirstBitmap != null) {
								playerImg.setIndexFrame(mFirstBitmap);
								playerImg.resume();
							}
							customDialog.dismiss();
						}
					})
					.setSureColor(R.color.dialog_btn_text_color)
					.setCancleColor(R.color.dialog_btn_text_color)
					.setTitle("提示")
					.setMessage(getString(R.string.promotion_wifi_tip))
					.setPositive("继续观看")
					.setNegative("退出")
					.create();
			tipDialog.setCanceledOnTouchOutside(false);
			tipDialog.show();
		}
	}

	/**
	 * The last red packet closes the screen; any other moves on.
	 */
	@Override
	public void OnRedPicketComplete() {
		if (mPromotionIndex == listPromotion.size() - 1) {
			finish();
		} else {
			goNext();
		}
	}

	@Override
	public void OnUpDateAmount(int amount) {
		if (!listPromotion.isEmpty()){
			listPromotion.get(mPromotionIndex).setAmount(amount);
		}
	}

	/**
	 * 新年ui设置
	 */
	public void setLayoutChange(){
		isNewYear = true;
		playerImg.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		lp.width = DensityUtil.dip2px(mContext,280);
		lp.bottomMargin = DensityUtil.dip2px(mContext,28);
		lp.topMargin = DensityUtil.dip2px(mContext,28);
		mSurveyView.setLayoutParams(lp);
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp2.gravity = Gravity.CENTER;
		lp2.width = DensityUtil.dip2px(mContext,472);
		lp2.height = DensityUtil.dip2px(mContext,270);
		flContent.setLayoutParams(lp2);
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp3.gravity = Gravity.CENTER;
		lp3.width = DensityUtil.dip2px(mContext,189f);
		lp3.height = DensityUtil.dip2px(mContext,320f);
		redPicketView.ivStart.setLayoutParams(lp3);
		FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp4.gravity = Gravity.CENTER;
		lp4.width = DensityUtil.dip2px(mContext,218f);
		lp4.height = DensityUtil.dip2px(mContext,360f);
		redPicketView.llEnd.setLayoutParams(lp4);
	}
}
