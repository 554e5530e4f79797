/*
 * Shows one question with its asker, media, attachments, best answer, rewards, likes and paged
 * comments, reusing the request, handler and list plumbing of the base detail activity. initView
 * inflates the header, wires the listeners and queues the detail, comment, reward and like
 * requests. onSuccess routes each result by request code; the GET_ARTICLE_DETAIL branch stores the
 * response in mBean and sets most visibility from its status string. Most click handlers read
 * mBean, so they do nothing until the detail has loaded. The best answer's body stays hidden
 * behind a pay dialog until GET_SEEANSWER succeeds. Results from other screens arrive through
 * onActivityResult, handler messages and EventBus events, and events are only received between
 * onResume and onPause.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.Constants;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ArticleReplyAdapter;
import com.bellalia.qa.adapter.ArticleRewardAdapter;
import com.bellalia.qa.adapter.CommentAdapter;
import com.bellalia.qa.adapter.GridPictureAdapter;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.adapter.RecommendPeopleAdapter;
import com.bellalia.qa.adapter.SiriAdapter;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.model.BalanceResponse;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CommentListResponse;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.MediaModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.model.RewardRankResponse;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.PlayVoiceView;
import com.bellalia.qa.utils.PreferencesManager;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.TextSelectUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.PayDialog;
import com.bellalia.qa.views.SangPointDialog;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnRefreshListener2 for the comment list: pulling down reloads everything from page 0,
 * and pulling up asks for the next page of comments.
 */
public class AskDetailActivity extends BaseDetailActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String ARTICLE = "article";
	public static final String ASK = "ask";
	public static final String TAG = "AskDetailActivity";
	private ImageView answer_icon_manage;
	public LinearLayout article_lay;
	/**
	 * Set when a voice clip in siri_list is tapped. While it stays true, each TYPE_PLAY_VOICE
	 * event moves playback on to the next clip, so one tap plays the rest of the list in order.
	 */
	boolean autoClick;
	/**
	 * Player behind playVoiceView for the best answer's voice clips; onStop stops it and onDestroy
	 * releases it.
	 */
	private VoicePlayImpl voicePlayImpl;
	private PlayVoiceView playVoiceView;
	private RelativeLayout voice_layout;
	private RelativeLayout question_delete_layout;
	// 已打赏
	private TextView mRewardBtnSangText;
	private ImageView answer_zan_img;
	public Button btn_answer;
	private PayDialog payDialog;
	private TextView play_voice_txt;
	private TextView end_time_txt;
	// 求助中
	private TextView wait_status_tv;
	private LinearLayout answer_sang_lay;
	private SiriAdapter mSiriAdapter;
	private NoScrollerListView siri_list;
	/**
	 * Passed as the "from" extra when ReplyListActivity is opened for the best answer's replies.
	 */
	public static final String comfrom = "best";
	public LinearLayout answer_lay, wait_lay;
	private LinearLayout answer_btn_sang;
	private TextView answer_btn_sang_txt;
	/**
	 * Respondent of the best answer, sent as "userModel" when rewarding the answer.
	 */
	private CreaterModel mAnswerCreator;
	private RelativeLayout answer_count_ray;
	private TextView answer_tv_number;
	private TextView answer_tv_desp;
	public static final String MATERIAL = "MATERIAL";
	private RelativeLayout answer_time_ray;
	private TextView answer_txt_time;
	private TextView answer_zan_count;
	private LinearLayout answer_reply_lay;
	private NoScrollerListView answer_reply_list;
	private TextView answer_load_more;

	private LinearLayout answer_lay_zan;
	private TextView answer_comment_txt;

	private RelativeLayout delete_layout;

	private TextView answer_content_txt;
	private NoScrollerGridView answer_gridView;
	private CircleImageView answer_iv_avater;
	private TextView answer_sang_count;
	public TextView content_txt;
	public ImageView icon_manage;
	public CircleImageView iv_avater;
	RelativeLayout iv_qu_alert_answer;
	private ImageView iv_sang;
	/**
	 * Second player, built with a false flag in initView and handed to VideoUtils for the
	 * question's own first media item, separate from voicePlayImpl.
	 */
	VoicePlayImpl mVoicePlayImpl;
	/**
	 * Starts non-null so the equals checks in commentLayClick can run before the detail arrives;
	 * GET_ARTICLE_DETAIL replaces it with the asker's user id.
	 */
	public String mCreatorId = "";
	/**
	 * Reward count of the question; when the asker taps reward on their own question, a count
	 * above zero opens the reward list instead of the self-reward toast.
	 */
	public int mRewards;
	private LinearLayout reward_rank_lay;
	public TextView txt_integral;
	public TextView txt_name;
	public TextView txt_time;
	MedicalFaqMediaView video_play;

	/**
	 * True once the current user has rewarded the question, either from the detail response or
	 * after a successful reward screen; then tapping reward opens the list rather than the reward
	 * screen.
	 */
	private boolean isReward;
	/**
	 * Id of the best answer, set from the detail response and after an answer reward; used for
	 * answer reward lists, the reply screen, the like request and GET_REWARD_RANK.
	 */
	private String mAnswerId;
	/**
	 * Index of the last tapped voice clip, or -1 when none has been tapped, which stops the
	 * auto-advance in onEventMainThread.
	 */
	private int mPosition = -1;

	private String mVarietieId;
	private String mDepartId;
	private TextView answer_txt_dept;
	private TextView answer_txt_position;
	public TextView txt_dept;
	public TextView txt_position;
	public CreaterModel mCreator;
	private TextView answer_txt_name;
	private LinearLayout lay_sang;
	private TextView tv_sang_count;
	/**
	 * "from" extra of the launching intent; rightImgClick compares it with the fragment type
	 * constants to pick which operate dialog to show.
	 */
	public String from = "";
	private String mAnswerUserName;
	private String mAnswerCreatorId;
	/**
	 * Whether the user has already rewarded the best answer; it mirrors isReward but for type "2"
	 * rewards.
	 */
	private boolean isAnswerReward;
	private int mAnswerRewards;
	/**
	 * Price in points to see the best answer, read from preferences with a default of "10";
	 * payDialog and GET_POINT_BALANCE parse it with Integer.valueOf, so the stored value must be a
	 * decimal integer.
	 */
	private String seeAnswer;
	/**
	 * Local like count of the best answer. setContentData seeds it from the server, and
	 * setBestLike steps it up or down and writes it back into mBean.
	 */
	private int mBestCount;

	NoScrollerListView lv_recommend_people;
	RelativeLayout rl_recomment;
	TextView tv_readcount;
	private LinearLayout mRewardBtnSang;
	public RelativeLayout rl_to_anwser;
	RelativeLayout composer_buttons_show_hide_button;
	/**
	 * Intercepts the two collect actions sent back by the ReportUils menus and passes every other
	 * message to the base activity's handler. The optional map in msg.obj carries the item id,
	 * reply id, comment id and canSee marker.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared on every message so a message without a map, or with a map that has no
			// canSee key, is treated as a plain comment action.
			mCanSee = "";
			if (null != msg.obj) {
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				procelItemId = map.get("id");
				replyid = map.get("replyId");
				mCommentId = map.get("commentId");
				mCanSee = map.get("canSee");
			}
			if (msg.what == ReportUils.TYPE_COLLECT_COMMENT) {
				// An empty canSee means the action came from an ordinary comment menu. The
				// best-answer menu always sends a non-empty marker, and then the collect is only
				// sent once the user has paid to see the answer; mBastAnsRequest marks the request
				// so onSuccess also updates mBasereplyCollect.
				if (TextUtils.isEmpty(mCanSee)) {
					request(COLLECT_COMMENT);
				} else if (mBean.isCanSee()) {
					request(COLLECT_COMMENT);
					mBastAnsRequest = true;
				} else {
					ToastUtil.showToast(AskDetailActivity.this, "请先支付积分");
				}
			} else if (msg.what == ReportUils.TYPE_HAVE_COLLECT_COMMENT) {
				// Uncollect is always sent; only best-answer messages set mBastAnsRequest, so only
				// they flip the best answer's collect label.
				if (!TextUtils.isEmpty(mCanSee)) {
					mBastAnsRequest = true;
				}
				request(UNCOLLECT_COMMENT);
			} else {
				// Messages of any other type, including the delayed request and scroll codes
				// posted in this class, are handled by the base activity's handler.
				AskDetailActivity.super.handler.handleMessage(msg);
			}
		};
	};
	/**
	 * canSee marker put into the best-answer menu map; it is "canSee" or "noSee" and never empty,
	 * which is how the handler tells best-answer actions apart from comment actions.
	 */
	private String mBasereplycansee = "noSee";
	/**
	 * Collect label passed to the best-answer menu; set from the detail response and flipped after
	 * a best-answer collect or uncollect succeeds.
	 */
	private String mBasereplyCollect = " 收藏 ";
	/**
	 * Set just before a best-answer collect or uncollect, and cleared when that request succeeds,
	 * so comment collects leave mBasereplyCollect unchanged.
	 */
	private boolean mBastAnsRequest = false;
	/**
	 * When true, statuses "1" and "5" skip notAnswerType, so the waiting layout is not forced
	 * visible and the like, reward and read-count views stay as they were.
	 */
	public boolean toAskType = false;

	/**
	 * initView queues the first network requests, and the voice player for the answer clips is
	 * built after it. The closing focus calls give focus to comment_list itself; the same sequence
	 * is repeated in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_detail);
		setTheme(R.style.ActionSheetStyleiOS7);
		// Marks this screen as a question detail for the base class; the same value 2 is passed as
		// "articleType" to ReplyListActivity.
		articleType = 2;
		initView();
		voicePlayImpl = new VoicePlayImpl(this);
		playVoiceView = new PlayVoiceView(this, voicePlayImpl);
		comment_list.setFocusable(false);
		comment_list.setFocusableInTouchMode(true);
		comment_list.requestFocus();
	}

	private LinearLayout user_lay;
	public LinearLayout ll_zan_and_reward;
	TextView iv_mustread;

	/**
	 * Binds every header view and its click listener, then shows the loading dialog and queues the
	 * detail, comment-list, reward and like requests, and finally hands the header to the base
	 * initView. Because the handlers below read mBean, they stay inert until GET_ARTICLE_DETAIL
	 * succeeds.
	 */
	private void initView() {
		mVoicePlayImpl = new VoicePlayImpl(this, false);
		View headerView = getLayoutInflater().inflate(R.layout.qa_activity_header_ask_detail, null, false);
		icon_manage = getViewById(headerView, R.id.icon_manage);
		answer_icon_manage = getViewById(headerView, R.id.answer_icon_manage);
		file_list = getViewById(headerView, R.id.file_list);
		tv_title.setText("问题详情");
		video_play = getViewById(headerView, R.id.video_play);
		lv_recommend_people = getViewById(headerView, R.id.lv_recommend_people);
		rl_recomment = getViewById(headerView, R.id.rl_recomment);
		// Read once here for payDialog and the balance check; initAnswerUI reads the same
		// preference again for its label.
		seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");
		article_lay = getViewById(headerView, R.id.article_lay);
		iv_sang = getViewById(headerView, R.id.iv_sang);
		tv_readcount = getViewById(headerView, R.id.tv_readcount);
		answer_content_txt = getViewById(headerView, R.id.answer_content_txt);
		iv_mustread = getViewById(headerView, R.id.iv_mustread);
		answer_gridView = getViewById(headerView, R.id.answer_gridView);
		answer_sang_count = getViewById(headerView, R.id.answer_sang_count);
		split_line = getViewById(headerView, R.id.split_line);

		reward_rank_lay = getViewById(headerView, R.id.reward_rank_lay);
		reward_rank_lay.setOnClickListener(this);

		wait_lay = getViewById(headerView, R.id.wait_lay);
		btn_answer = getViewById(headerView, R.id.btn_answer);
		rl_to_anwser = getViewById(headerView, R.id.rl_to_anwser);

		ll_zan_and_reward = getViewById(headerView, R.id.ll_zan_and_reward);

		mAdapter = new CommentAdapter(this, this);

		iv_avater = getViewById(headerView, R.id.iv_avater);
		txt_name = getViewById(headerView, R.id.txt_name);
		txt_dept = getViewById(headerView, R.id.txt_dept);
		txt_position = getViewById(headerView, R.id.txt_position);
		content_txt = getViewById(headerView, R.id.content_txt);
		rewardgridview = getViewById(headerView, R.id.rewardgridview);
		txt_time = getViewById(headerView, R.id.txt_time);
		gridView = getViewById(headerView, R.id.grid_view);

		iv_qu_alert_answer = getViewById(headerView, R.id.iv_qu_alert_answer);
		// Hidden until the detail response shows it, for status "4" or for a best answer the user
		// can see that has text.
		iv_qu_alert_answer.setVisibility(View.INVISIBLE);
		iv_qu_alert_answer.setOnClickListener(this);
		txt_integral = getViewById(headerView, R.id.txt_integral);
		lay_sang = getViewById(headerView, R.id.lay_sang);
		lay_sang.setOnClickListener(this);
		tv_sang_count = getViewById(headerView, R.id.tv_sang_count);
		tv_sang_count.setVisibility(View.GONE);
		question_delete_layout = getViewById(headerView, R.id.question_delete_layout);

		answer_lay = getViewById(headerView, R.id.answer_lay);
		answer_iv_avater = getViewById(headerView, R.id.answer_iv_avater);
		answer_txt_name = getViewById(headerView, R.id.answer_txt_name);
		answer_txt_dept = getViewById(headerView, R.id.answer_txt_dept);
		answer_txt_position = getViewById(headerView, R.id.answer_txt_position);

		answer_count_ray = getViewById(headerView, R.id.answer_count_ray);
		answer_tv_number = getViewById(headerView, R.id.answer_tv_number);

		answer_tv_desp = getViewById(headerView, R.id.answer_tv_desp);

		end_time_txt = getViewById(headerView, R.id.end_time_txt);
		// 求助中
		wait_status_tv = getViewById(headerView, R.id.wait_status_tv);

		answer_sang_lay = getViewById(headerView, R.id.answer_sang_lay);
		answer_btn_sang = getViewById(headerView, R.id.answer_btn_sang);
		answer_btn_sang_txt = getViewById(headerView, R.id.answer_btn_sang_txx);
		answer_btn_sang.setOnClickListener(this);
		voice_layout = getViewById(headerView, R.id.voice_layout);
		voice_layout.setOnClickListener(this);
		play_voice_txt = getViewById(headerView, R.id.play_voice_txt);
		siri_list = getViewById(headerView, R.id.siri_list);
		mSiriAdapter = new SiriAdapter(this, 1);
		siri_list.setAdapter(mSiriAdapter);
		// Remembers the tapped index for auto-advance and gives playVoiceView the row's own
		// layout, icon and duration views together with the clip URL and its length, so the tapped
		// row animates while it plays.
		siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				autoClick = true;
				mPosition = i;
				MediaModel data = mSiriAdapter.getDataSet().get(i);
				RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
				ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
				TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
				playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(), data.getLongTime(),
						data.getUrl());
			}
		});
		TextSelectUtils.textSelectAll(this, content_txt, true);
		TextSelectUtils.textSelectAll(this, answer_content_txt, true);

		answer_time_ray = getViewById(headerView, R.id.answer_time_ray);
		answer_txt_time = getViewById(headerView, R.id.answer_txt_time);

		answer_comment_txt = getViewById(headerView, R.id.answer_comment_txt);
		answer_comment_txt.setOnClickListener(this);
		answer_lay_zan = getViewById(headerView, R.id.answer_lay_zan);
		answer_lay_zan.setOnClickListener(this);
		answer_zan_img = getViewById(headerView, R.id.answer_zan_img);
		answer_zan_count = getViewById(headerView, R.id.answer_zan_count);

		findViewById(R.id.tv_title).setOnClickListener(this);
		answer_reply_lay = getViewById(headerView, R.id.answer_reply_lay);
		answer_reply_list = getViewById(headerView, R.id.answer_reply_list);
		answer_load_more = getViewById(headerView, R.id.answer_load_more);
		answer_load_more.setOnClickListener(this);
		delete_layout = getViewById(headerView, R.id.delete_layout);
		// image_lay images btn_sang
		mRewardImageLay = getViewById(headerView, R.id.image_lay);
		mRewardImages = getViewById(headerView, R.id.images);
		mRewardImageLay.setOnClickListener(this);
		mRewardImagesText = getViewById(headerView, R.id.image_reward_count);

		mRewardBtnSang = getViewById(headerView, R.id.btn_sang);
		mRewardBtnSangText = getViewById(headerView, R.id.btn_sang_text);
		mRewardBtnSang.setOnClickListener(this);

		user_lay = getViewById(headerView, R.id.user_lay);
		user_lay.setOnClickListener(this);

		// 附件资料列表
		file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() != null && view.getTag() instanceof MaterialFileListAdapter.ViewHolder) {
					MaterialFileListAdapter.ViewHolder holder = (MaterialFileListAdapter.ViewHolder) view.getTag();
					if (holder.attachment.getType() == 1) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface.callLiterApp(holder.attachment.getLink());
						}
					} else {
						if (Constants.getMedicineCompany() != null)
							Constants.getMedicineCompany().openFileAction(AskDetailActivity.this,
									holder.attachment);// 打开文件
					}
				}
			}
		});

		// The avatar and name views both open the asker's colleague page through the home
		// callback, and only once the detail has loaded a creator.
		iv_avater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getCreator() != null) {
					if (QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean
								.getCreator().getHeadPic());
					}
				}
			}
		});
		txt_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getCreator() != null) {
					if (QAHomeActivity.callBackInterface != null) {
						QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean
								.getCreator().getHeadPic());
					}
				}

			}
		});
		// The answer's name and avatar open the best answer respondent's page; they need the
		// detail loaded with a best answer and a respondent.
		answer_txt_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getBestAnswer() != null) {
					if (mBean.getBestAnswer().getRespondent() != null) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getBestAnswer()
									.getRespondent().getUserId(), mBean.getBestAnswer().getRespondent().getHeadPic());
						}
					}
				}
			}
		});
		answer_iv_avater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBean != null && mBean.getBestAnswer() != null) {
					if (mBean.getBestAnswer().getRespondent() != null) {
						if (QAHomeActivity.callBackInterface != null) {
							QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getBestAnswer()
									.getRespondent().getUserId(), mBean.getBestAnswer().getRespondent().getHeadPic());
						}
					}
				}
			}
		});

		// Loading dialog; the success and failure callbacks dismiss it.
		mDialog.show();
		from = getIntent().getStringExtra("from");
		if (TextUtils.equals(from, InvitationActivity.TAG)) {
		}

		request(GET_ARTICLE_DETAIL);

		// The comment list is fetched through the handler 600 ms later, not sent at once like the
		// other requests.
		handler.sendEmptyMessageDelayed(HANDLER_REQUEST_LIST, 600);

		request(GET_REWARD_DATA);

		request(GET_LIKE_DATA);

		initView(headerView);
	}

	/**
	 * super handles the shared views first. Every branch below sits inside the mBean check, so
	 * taps made before the detail loads do nothing here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (mBean != null) {
			// Reward flow for the question (type "1"): if already rewarded, show the list; on the
			// user's own question, show the list when it has rewards and otherwise toast that
			// self-reward is not allowed; for anyone else open IntegralRewardActivity and wait for
			// REQUEST_TOPIC_SANG_CODE.
			if (i == R.id.lay_sang || i == R.id.btn_sang) {
				// scroll makes onResume post GETREPLYLIST when the user returns from the launched
				// screen.
				scroll = true;
				notList = true;
				if (isReward) {
					Intent intent = new Intent(this, RewardListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("id", mTopicId);
					startActivity(intent);
				} else {
					if (mCreatorId.equals(JumpHelper.method.getUserId())) {
						if (mRewards > 0) {
							Intent intent = new Intent(this, RewardListActivity.class);
							intent.putExtra("type", "1");
							intent.putExtra("id", mTopicId);
							startActivity(intent);
						} else {
							ToastUtil.showToast(AskDetailActivity.this, "不能给自己打赏");
						}
					} else {
						Intent intent = new Intent(this, IntegralRewardActivity.class);
						intent.putExtra("userModel", mCreator);
						intent.putExtra("type", "1");
						intent.putExtra("topicId", mTopicId);
						startActivityForResult(intent, REQUEST_TOPIC_SANG_CODE);
					}
				}
			} else if (i == R.id.image_lay) {// 打赏
				scroll = true;
				notList = true;
				Intent intent = new Intent(this, RewardListActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("id", mTopicId);
				startActivity(intent);
			} else if (i == R.id.reward_rank_lay) {
				scroll = true;
				notList = true;
				Intent intent = new Intent(this, RewardListActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("id", mAnswerId);
				startActivity(intent);
			} else if (i == R.id.answer_comment_txt) {
				scroll = true;
				notList = true;
				Intent intent = new Intent(this, SendCommentActivity.class);
				intent.putExtra("from", "Reply");
				intent.putExtra("replyId", mAnswerId);
				intent.putExtra("userName", mAnswerUserName);
				startActivityForResult(intent, ANSWER_COMMENT_REQUEST_CODE);
			} else if (i == R.id.voice_layout) {
				if (mBean != null) {
					payDialog(mBean.getId());
				}
			} else if (i == R.id.answer_btn_sang) {// 回答添加打赏
				scroll = true;
				notList = true;
				if (isAnswerReward) {
					Intent intent = new Intent(this, RewardListActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("id", mAnswerId);
					startActivity(intent);
				} else {
					if (mAnswerCreatorId.equals(JumpHelper.method.getUserId())) {
						if (mAnswerRewards > 0) {
							Intent intent = new Intent(this, RewardListActivity.class);
							intent.putExtra("type", "2");
							intent.putExtra("id", mAnswerId);
							startActivity(intent);
						} else {
							ToastUtil.showToast(AskDetailActivity.this, "不能给自己打赏");
						}
					} else {
						Intent intent = new Intent(this, IntegralRewardActivity.class);
						intent.putExtra("userModel", mAnswerCreator);
						intent.putExtra("type", "2");
						intent.putExtra("topicId", mAnswerId);
						startActivityForResult(intent, REQUEST_ANSWER_SANG_CODE);
					}
				}
			} else if (i == R.id.answer_lay_zan) {
				// doInBackground reads mReplyId for ANSWER_LIKE_CODE, so it must be set before the
				// request is queued.
				mReplyId = mAnswerId;
				request(ANSWER_LIKE_CODE);
			} else if (i == R.id.iv_qu_alert) {
			} else if (i == R.id.answer_load_more) {
				// The full reply list of the best answer is only reachable after the user has paid
				// to see it; otherwise a toast asks them to pay.
				scroll = true;
				notList = true;
				if (mBean.isCanSee()) {
					Intent intent = new Intent(this, ReplyListActivity.class);
					intent.putExtra("userData", mBean.getBestAnswer());
					intent.putExtra("topicId", mBean.getId());
					intent.putExtra("from", comfrom);
					intent.putExtra("articleType", 2);
					startActivity(intent);
				} else {
					ToastUtil.showToast(this, getResources().getString(R.string.pay_score_confirm));
				}
			} else if (i == R.id.iv_qu_alert_answer) {
				// Menu for the best answer. Setting mReplyId to the topic id makes a delete chosen
				// here take the DEL_ARTICLE path in delDialog. The answer text is shared only when
				// it is visible, and the collect label and canSee marker come from the fields set
				// in onSuccess.
				mReplyId = mTopicId;
				boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", mBean.getId());
				if (mBean.getBestAnswer() != null && mBean.getBestAnswer().getRespondent() != null) {
					map.put("createrid", mBean.getBestAnswer().getRespondent().getUserId());
				}
				if (answer_content_txt.getText() != null && mBean.isCanSee()) {
					map.put("text", answer_content_txt.getText().toString());
				}
				// This view is only made visible once a best answer has been shown, so
				// getBestAnswer is expected to be non-null here.
				map.put("commentId", mBean.getBestAnswer().getId());
				map.put("isCommentCollect", mBasereplyCollect);
				map.put("canSee", mBasereplycansee);
				if (topicCreater) {
					ReportUils.showCopy(AskDetailActivity.this, this.getSupportFragmentManager(), null, 1, map, handler);
				} else {
					ReportUils.showCopy(AskDetailActivity.this, this.getSupportFragmentManager(), null, 1, map, handler);
				}
			}
		}
	}

	/**
	 * Builds the map for the question's top-right menu. The launching "from" value picks the
	 * dialog: the essence type shows the cancel-recommend dialog, the all type shows the recommend
	 * dialog, and anything else shows the plain operate dialog. mReplyId is set to the topic id so
	 * a delete removes the question.
	 */
	@Override
	public void rightImgClick(View v) {
		if (mBean != null) {
			scroll = true;
			mReplyId = mTopicId;
			boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", mBean.getId());
			map.put("createrid", mCreatorId);
			map.put("top", "" + mBean.top);
			map.put("text", mBean.getText());
			if (mBean.getPics() != null && mBean.getPics().size() > 0) {
				map.put("pic", mBean.getPics().get(0));
			}
			if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type)) {
				// 精华的comefrom
				map.put("esence", "esence");
			}
			// The extra key is only added for users that ReportUils reports as must-read setters;
			// the dialog reads it from the map.
			if (ReportUils.isMustReadSetter() || ReportUils.isMustReadDepartmentSetter()) {
				// 带上字符串 推荐为必读 的comefrom
				map.put("推荐为必读 ", "推荐为必读 ");
			}
			map.put("isCollect", isCollect);
			map.put("from", "askdetailactivity");
			if (mBean.getText() != null) {
				map.put("text", mBean.getText());
			}
			if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type)) {
				// 精华的推荐
				ReportUils.showOperateCancelRecommendDialog(AskDetailActivity.this,
						this.getSupportFragmentManager(), null, 1, map, handler);
			} else if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.AllFragment_Type)) {
				// 全部，普通推荐
				ReportUils.showOperateRecommendDialog(AskDetailActivity.this, this.getSupportFragmentManager(), null,
						1, map, handler);
			} else {
				if (topicCreater) {
					ReportUils.showOperateDialog(AskDetailActivity.this, this.getSupportFragmentManager(), null, 1,
							map, handler);
				} else {
					ReportUils.showOperateDialog(AskDetailActivity.this, this.getSupportFragmentManager(), null, 1,
							map, handler);
				}
			}
		}
	}

	@Override
	public void reportDialog() {
	}

	/**
	 * Only RESULT_OK results are handled. Rewards update the local model and labels at once and
	 * then reload reward data 1000 ms later through HANDLER_GET_REWARD_DATA.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == COMMENTLIST_REQUEST_CODE) {
				mAdapter.notifyDataSetChanged();
			} else if (requestCode == ANSWER_COMMENT_REQUEST_CODE) {
				if (mDialog != null)
					mDialog.show();
			} else if (requestCode == REQUEST_TOPIC_SANG_CODE) {
				// isRefresh makes onDestroy post TYPE_REFRESH_ALL so other screens reload. The
				// reward count is raised locally, for example from 3 to 4, before the server data
				// arrives.
				isRefresh = true;
				if (mDialog != null) {
					mDialog.show();
				}
				mBean.setRewarded(true);
				int rewards = mBean.getRewards();
				mBean.setRewards(rewards + 1);

				isReward = true;
				tv_sang_count.setText("已打赏");
				mRewardBtnSangText.setText("已打赏");
				iv_sang.setBackgroundResource(R.drawable.icon_dashang);

				handler.sendEmptyMessageDelayed(HANDLER_GET_REWARD_DATA, 1000);
			} else if (requestCode == REQUEST_ANSWER_SANG_CODE) {
				mBean.getBestAnswer().setRewarded(true);
				isAnswerReward = true;
				if (mDialog != null) {
					mDialog.show();
				}
				answer_btn_sang_txt.setText("已打赏");
				// The answer's reward count is bumped in both the model and mAnswerRewards; for
				// example 0 becomes 1, so the user's own answer would now open the list.
				int rewards = mBean.getBestAnswer().getRewards();
				mBean.getBestAnswer().setRewards(rewards + 1);
				mAnswerRewards = rewards + 1;
				mAnswerId = mBean.getBestAnswer().getId();
				handler.sendEmptyMessageDelayed(HANDLER_GET_REWARD_DATA, 1000);
			} else if (requestCode == REQUEST_SANG_CODE) {
				// sangCommentListData is the comment chosen for rewarding. Only the first comment
				// with the same id is marked rewarded before the list redraws and scrolls.
				String id = sangCommentListData.getId();
				List<CommentListData> datas = mAdapter.getDataSet();
				for (int i = 0; i < datas.size(); i++) {
					if (id.equals(datas.get(i).getId())) {
						mAdapter.getDataSet().get(i).setRewarded(true);
						mAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1);
						break;
					}
				}
			}
		}
	}

	/**
	 * Opens the action menu for a comment row; comments with status 2 or without a creator get no
	 * menu. helpId is set so onResume reloads the replies later. The last argument of
	 * showOperateDialogDelete is 1 when the user wrote the comment and 2 when the user only owns
	 * the question; a user who owns neither gets the plain operate dialog with type 2.
	 */
	public void commentLayClick(CommentListData data, int position) {
		if (data != null) {
			helpId = data.getId();
			if (data.getCreator() != null && data.getStatus() != 2) {

				mReplyId = data.getId();
				boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
				boolean childCreater = data.getCreator().getUserId().equals(JumpHelper.method.getUserId());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", topicId);
				map.put("commentId", data.getId());
				// The label in the menu follows the comment's collected state, which the handler
				// later maps to COLLECT_COMMENT or UNCOLLECT_COMMENT.
				if (data.isCollected()) {
					map.put("isCommentCollect", " 取消收藏 ");
				} else {
					map.put("isCommentCollect", " 收藏 ");
				}
				if (data.getContent() != null) {
					map.put("text", data.getContent().getText());
					if (data.getContent() != null && data.getContent().getPics() != null
							&& data.getContent().getPics().size() > 0) {
						map.put("pic", data.getContent().getPics().get(0));
					}
				}

				if (data.getCreator() != null) {
					map.put("createrid", data.getCreator().getUserId());
				}

				if (topicCreater) {
					if (childCreater) {
						ReportUils.showOperateDialogDelete(AskDetailActivity.this, this.getSupportFragmentManager(),
								null, 1, map, handler, 1);
					} else {
						ReportUils.showOperateDialogDelete(AskDetailActivity.this, this.getSupportFragmentManager(),
								null, 1, map, handler, 2);
					}
				} else {
					if (childCreater) {
						ReportUils.showOperateDialogDelete(AskDetailActivity.this, this.getSupportFragmentManager(),
								null, 1, map, handler, 1);
					} else {
						ReportUils.showOperateDialog(AskDetailActivity.this, this.getSupportFragmentManager(), null, 2,
								map, handler);
					}
				}
			}
		}
	}

	public void payDialog(String topicId) {
		// Sets mTopicId to the given id; voice_layout passes the question's own id.
		mTopicId = topicId;
		mDialog.show();
		// Uses the cached balance so the dialog opens at once. For example, with a balance of 6
		// and a price of "10" a single close button shows the balance; with a balance of 25 the
		// dialog offers pay-and-view with price 10 and balance 25. GET_POINT_BALANCE then
		// refreshes the cached value and the message.
		int mIntegral = PreferencesManager.getInstance(this).get("balance", 0);// 余额
		if (mIntegral < Integer.valueOf(seeAnswer)) {
			showPayDialog("关闭", "", mIntegral + "", "");
		} else {
			showPayDialog("支付并查看", "取消", seeAnswer, mIntegral + "");
		}
		request(GET_POINT_BALANCE);
	}

	/**
	 * Only the two like requests and the reward rank are built here; every other code goes to the
	 * base class. The question like sends topicId with type "1", and the answer like sends
	 * mReplyId with type "2".
	 */
	@Override
	public Object doInBackground(int requsetCode) throws HttpException {
		switch (requsetCode) {
		case QUESTION_LIKE_CODE:
			return mAction.getQALike(topicId, "1");
		case ANSWER_LIKE_CODE:
			return mAction.getQALike(mReplyId, "2");
		case GET_REWARD_RANK:
			return mAction.getRewardRank(mAnswerId, "2", pageNo, pageSize);
		default:
			return super.doInBackground(requsetCode);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		QaEvent event = new QaEvent();
		event.value = mTopicId;
		// Any successful response closes the loading dialog before the base class and the switch
		// below handle it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onSuccess(requestCode, result);
		switch (requestCode) {
		case GET_ARTICLE_DETAIL:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				QuestionDetailResponse res = (QuestionDetailResponse) result;
				if (res.isSuccess()) {
					article_lay.setVisibility(View.VISIBLE);
					int icon_default_head = R.drawable.icon_default_head;
					// mBean is the shared model that every click handler, menu and later response
					// reads.
					mBean = res.getData();
					tv_readcount.setText(mBean.readCount + "人已读");
					mCreatorId = mBean.getCreator().getUserId();
					mTopicId = mBean.getId();
					mCreator = mBean.getCreator();
					mRewards = mBean.getRewards();
					video_play.setVisibility(View.VISIBLE);
					// Only the first media item of the question is shown, and its URL is also
					// passed as the player key.
					if (mBean.content != null && mBean.content.medias != null && mBean.content.medias.size() > 0) {
						QuestionData.Content.Medias mediaModel = mBean.content.medias.get(0);
						video_play.setVisibility(View.VISIBLE);
						String hashCode;
						hashCode = mediaModel.url;
						VideoUtils.updateMideo(video_play, mediaModel.type, mediaModel.url, mediaModel.longTime,
								mVoicePlayImpl, hashCode);
					}
					// Mirrors the canSee flag into the marker the best-answer menu sends back
					// through the handler.
					if (mBean.isCanSee()) {
						mBasereplycansee = "canSee";
					} else {
						mBasereplycansee = "noSee";
					}
					if (mBean.getBestAnswer() != null && mBean.getBestAnswer().isCollected()) {
						mBasereplyCollect = " 取消收藏 ";
					} else {
						mBasereplyCollect = " 收藏 ";
					}
					CommonUtils.showIcon(mCreator, icon_manage);
					ImageUtils.showHeadPic(iv_avater, mCreator.getHeadPic());
					refreshCommentNum(mBean.getReplyCount());
					txt_name.setText(mCreator.getUsername());
					txt_position.setText(mCreator.getTitle());
					if (TextUtils.isEmpty(mCreator.getTitle())) {
						txt_position.setVisibility(View.GONE);
					} else {
						txt_position.setVisibility(View.VISIBLE);
					}
					txt_dept.setText(mCreator.getOrgName());
					if (mBean.getText() != null) {
						content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(mBean, "" + mBean.getText(),
								AskDetailActivity.this, content_txt));
					} else {
						content_txt.setText("");
					}
					isCollect = mBean.isCollected() ? "取消收藏" : "收藏";
					mCommentCount = mBean.getReplyCount();
					file_list.setVisibility(View.VISIBLE);
					// The attachment adapter is only set when files exist; file_list is still made
					// visible either way.
					if (res.getData().attachFiles != null && res.getData().attachFiles.size() > 0) {
						materialFileListAdapter.setDataSet(res.getData().attachFiles);
						file_list.setAdapter(materialFileListAdapter);
					}
					if (mBean.getPics() != null) {
						GridPictureAdapter gridImgAdapter = new GridPictureAdapter(AskDetailActivity.this, true,
								mBean.getPics());
						gridImgAdapter.setShowpicnum(false);
						gridView.setAdapter(gridImgAdapter);
						gridImgAdapter.setDataSet(mBean.getPics());
						gridImgAdapter.notifyDataSetChanged();
						if (mBean.getPics().size() > 0) {
							gridView.setVisibility(View.VISIBLE);
						} else {
							gridView.setVisibility(View.GONE);
						}
					} else {
						gridView.setVisibility(View.GONE);
					}
					txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));
					mCount = mBean.getLikes();
					// An unliked question with zero likes shows the placeholder label instead of
					// "0".
					if (mBean.isLiked()) {
						zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
						zan_count.setText("" + mBean.getLikes());
					} else {
						zan_img.setBackgroundResource(R.drawable.zan_detail_icon);
						if (mBean.getLikes() == 0) {
							zan_count.setText("点赞");
						} else {
							zan_count.setText("" + mBean.getLikes());
						}
					}
					if (mBean.recommendUserers != null && mBean.recommendUserers.size() > 0) {
						RecommendPeopleAdapter recommendPeopleAdapter = new RecommendPeopleAdapter(this,
								mBean.recommendUserers);
						lv_recommend_people.setAdapter(recommendPeopleAdapter);
						rl_recomment.setVisibility(View.VISIBLE);
					}
					if (mBean.isRewarded()) {
						isReward = true;
						tv_sang_count.setText("已打赏");
						mRewardBtnSangText.setText("已打赏");
						iv_sang.setBackgroundResource(R.drawable.icon_dashang);
					} else {
						isReward = false;
						tv_sang_count.setText("打赏");
						mRewardBtnSangText.setText("打赏");
						iv_sang.setBackgroundResource(R.drawable.icon_sang);
					}
					txt_integral.setText(mBean.getPrice() + "积分");
					// initAnswerUI needs the respondent to be non-null, and it decides the
					// answer's visibility from mBean.isCanSee.
					if (mBean.getBestAnswer() != null) {
						mAnswerId = mBean.getBestAnswer().getId();
						initAnswerUI(mBean.getBestAnswer());
					}
					// 已结束
					if (mBean.getStatus().equals("4")) {
						answer_lay.setVisibility(View.VISIBLE);
						wait_lay.setVisibility(View.GONE);
						img_right.setVisibility(View.VISIBLE);

						answer_sang_lay.setVisibility(View.VISIBLE);
						end_time_txt.setVisibility(View.GONE);

						// Reward data is requested again once the best answer's id is known.
						if (!TextUtils.isEmpty(mAnswerId)) {
							request(GET_REWARD_DATA);
						}

						// A view count of zero hides the counter row, for example "0" gives no row
						// and 12 gives "12人".
						if (mBean.getViews() == 0) {
							answer_count_ray.setVisibility(View.GONE);
						} else {
							answer_count_ray.setVisibility(View.VISIBLE);
							answer_tv_number.setText(mBean.getViews() + "人");
						}

						iv_qu_alert_answer.setVisibility(View.VISIBLE);

						mRewardBtnSang.setVisibility(View.VISIBLE);

					} else if (mBean.getStatus().equals("1")) {
						if (!toAskType) {
							notAnswerType();
						}
						img_right.setVisibility(View.INVISIBLE);
						end_time_txt.setText("至" + TimeUtils.s_long_2_str(mBean.getDeadline()) + "截止");
						answer_time_ray.setVisibility(View.GONE);

						answer_sang_lay.setVisibility(View.GONE);
						comment_lay.setVisibility(View.GONE); 
						voice_layout.setVisibility(View.GONE);
						comment_txt.setVisibility(View.GONE);
						lay_zan.setVisibility(View.GONE);
						lay_sang.setVisibility(View.GONE);
						iv_qu_alert_answer.setVisibility(View.GONE);

						mRewardBtnSang.setVisibility(View.GONE);
						rl_zan.setVisibility(View.GONE);
						rl_to_anwser.setVisibility(View.VISIBLE);
						TextView tv_integral = getViewById(R.id.tv_integral);
						tv_integral.setText("悬赏" + mBean.getPrice() + "积分");

					} else if (mBean.getStatus().equals("5")) {
						if (!toAskType) {
							notAnswerType();
						}
						img_right.setVisibility(View.INVISIBLE);
						wait_status_tv.setText("提问已过期");
						end_time_txt.setText("至" + TimeUtils.s_long_2_str(mBean.getDeadline()) + "截止");
						end_time_txt.setTextColor(getResources().getColor(R.color.color_ffbd36));
						answer_time_ray.setVisibility(View.GONE);
						answer_sang_lay.setVisibility(View.GONE);
						comment_lay.setVisibility(View.GONE);
						answer_time_ray.setVisibility(View.GONE);
						answer_reply_lay.setVisibility(View.GONE);
						answer_content_txt.setVisibility(View.GONE);
						voice_layout.setVisibility(View.GONE);
						iv_qu_alert_answer.setVisibility(View.GONE);

						rl_zan.setVisibility(View.GONE);
						rl_to_anwser.setVisibility(View.VISIBLE);
						TextView tv_integral = getViewById(R.id.tv_integral);
						tv_integral.setText("悬赏" + mBean.getPrice() + "积分");

					} else if (mBean.getStatus().equals("6")) {
						file_list.setVisibility(View.VISIBLE);
						video_play.setVisibility(View.GONE);
						question_delete_layout.setVisibility(View.VISIBLE);
						comment_txt.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						content_txt.setVisibility(View.GONE);
						answer_sang_lay.setVisibility(View.GONE);
						iv_qu_alert_answer.setVisibility(View.GONE);

						answer_lay.setVisibility(View.GONE);
						txt_integral.setVisibility(View.GONE);
						wait_lay.setVisibility(View.GONE);

						if (!TextUtils.isEmpty(mAnswerId)) {
							request(GET_REWARD_DATA);
						}

					}
					// An answer status of 6 shows delete_layout in place of the answer's body,
					// voice, pictures and actions, whatever the question's status is.
					if (mBean.getAnswerStatus() == 6) {
						delete_layout.setVisibility(View.VISIBLE);
						answer_comment_txt.setVisibility(View.GONE);
						answer_lay_zan.setVisibility(View.GONE);
						answer_content_txt.setVisibility(View.GONE);
						voice_layout.setVisibility(View.GONE);
						answer_gridView.setVisibility(View.GONE);
						siri_list.setVisibility(View.GONE);
					} else {
						delete_layout.setVisibility(View.GONE);
					}

					// Scrolls after 1000 ms, so it runs after this round of visibility changes.
					handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1000);
				} else {
					ToastUtils.showToast(this, res.getResultMsg());
				}
			}
			break;
		case GET_COMMENT_LIST:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				CommentListResponse res = (CommentListResponse) result;
				if (res.isSuccess() && res.getData().getPageData() != null) {
					// Page 0 starts a new list, as after a pull-down, so the old rows are dropped
					// before the merge.
					if (pageNo == 0) {
						mAdapter.removeAll();
					}
					if (res.getData() != null && res.getData().getPageData() != null) {
						if (res.getData().getTotal() > 0) {
							all_commom_list_tv.setText("全部评论(" + res.getData().getTotal() + ")");
						}
						List<CommentListData> data = res.getData().getPageData();
						List<CommentListData> newData = new ArrayList<CommentListData>();
						List<CommentListData> oldData = mAdapter.getDataSet();
						// Merges by the rows' equals: a row already present is replaced in place
						// and new rows are appended. For example, an old list [A, B] and a page
						// [B', C] gives [A, B', C].
						for (int i = 0; i < data.size(); i++) {
							if (!oldData.contains(data.get(i))) {
								newData.add(data.get(i));
							} else {
								int p = oldData.indexOf(data.get(i));
								oldData.set(p, data.get(i));
							}
						}
						if (res.getData().getTotal() != 0) {
							mAdapter.addTotal(res.getData().getTotal());
						}
						mAdapter.addData(newData);
						mAdapter.notifyDataSetChanged();
						res.doPageInfo(comment_list, pageNo, res.getData().getTotal(), pageSize);
					}

					// With no comments the empty-state like area shows, except for statuses "1",
					// "5" and "6", where it and the comment block stay hidden.
					if (mAdapter.getCount() > 0) {
						rl_zan.setVisibility(View.GONE);
					} else {
						rl_zan.setVisibility(View.VISIBLE);
						if (mBean.getStatus().equals("1")
								|| mBean.getStatus().equals("5")
								|| mBean.getStatus().equals("6")) {
							rl_zan.setVisibility(View.GONE);
							comment_lay.setVisibility(View.GONE);
						}
					}

					if (mAdapter.getCount() == 0) {
						comment_lay.setVisibility(View.GONE);
					} else {
						comment_lay.setVisibility(View.VISIBLE);
					}
				}
			}
			// Runs even when the response is null or failed, so the pull-to-refresh indicator
			// always stops.
			comment_list.onRefreshComplete();
			handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1);
			break;
		case COLLECT_COMMENT:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result instanceof BaseResponse) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					ToastUtil.showToast(AskDetailActivity.this, "收藏成功");
					// Only a best-answer collect, marked by the handler, flips the best-answer
					// label; then the item is refreshed through QUESTION_Comment_Item.
					if (mBastAnsRequest) {
						mBastAnsRequest = false;
						mBasereplyCollect = " 取消收藏 ";
					}
					mCommentCollect = true;
					request(QUESTION_Comment_Item);
				}
			}
			break;
		case UNCOLLECT_COMMENT:
			if (result instanceof BaseResponse) {
				BaseResponse res = (BaseResponse) result;
				if (res.isSuccess()) {
					ToastUtil.showToast(AskDetailActivity.this, "取消收藏成功");
					if (mBastAnsRequest) {
						mBastAnsRequest = false;
						mBasereplyCollect = " 收藏 ";
					}
					mCommentCollect = false;
					request(QUESTION_Comment_Item);
				}
			}
			break;
		case ANSWER_LIKE_CODE:
			if (result != null) {
				// The liked state comes from the server, and setBestLike moves the local count by
				// one in that direction.
				LikeResponse res = (LikeResponse) result;
				if (res.isSuccess()) {
					boolean status = res.getData().isLiked();
					setBestLike(status);
				}
			}
			break;
		case GET_POINT_BALANCE:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				BalanceResponse res = (BalanceResponse) result;
				if (res.isSuccess()) {
					// Caches the fresh balance for the next payDialog and, if the pay dialog is
					// open, rewrites its message with the same threshold used when it opened.
					int mIntegral = res.getData().getBalance();
					PreferencesManager.getInstance(this).put("balance", mIntegral);
					if (payDialog != null && payDialog.isShowing()) {
						if (mIntegral < Integer.valueOf(seeAnswer)) {
							payDialog.setMessageStr(mIntegral + "", "");
						} else {
							payDialog.setMessageStr(seeAnswer, mIntegral + "");
						}
					}
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}
			break;
		case GET_SEEANSWER:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// After paying, a point dialog shows for 2 seconds, the answer's body replaces the
			// locked placeholder, and the view count goes up by one locally. TYPE_REFRESH_ASK_ALL
			// tells other screens that the question changed.
			if (result != null && ((BaseResponse) result).isSuccess()) {
				SangPointDialog dialog = new SangPointDialog(this);
				dialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 2000L);
				voice_layout.setVisibility(View.GONE);
				answer_content_txt.setVisibility(View.VISIBLE);
				answer_gridView.setVisibility(View.VISIBLE);
				siri_list.setVisibility(View.VISIBLE);
				mBean.setViews(mBean.getViews() + 1);
				mBean.setCanSee(true);
				answer_count_ray.setVisibility(View.VISIBLE);
				answer_tv_number.setText(mBean.getViews() + "人");
				EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ASK_ALL, topicId));
			}
			break;
		case GET_REWARD_RANK:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Hidden first so that a failed or empty response leaves the rank area closed.
			reward_rank_lay.setVisibility(View.GONE);
			split_line.setVisibility(View.GONE);
			if (result != null) {
				RewardRankResponse res = (RewardRankResponse) result;
				List<CreaterModel> mDatas;
				if (res.isSuccess()) {
					 mDatas = res.getData().getPageData();
					if (mDatas != null) {
						if (mDatas.size() > 0) {
							answer_sang_count.setText(getString(R.string.already_reward, "" + res.getData().getTotal()));
							split_line.setVisibility(View.VISIBLE);
							ArticleRewardAdapter memberAdapter = new ArticleRewardAdapter(AskDetailActivity.this);
							rewardgridview.setEnabled(false);
							rewardgridview.setClickable(false);
							rewardgridview.setPressed(false);
							rewardgridview.setFocusable(false);
							rewardgridview.setAdapter(memberAdapter);
							// The grid shows at most six rewarders, while the label shows the
							// total; for example, 9 rewarders give 6 avatars and a total of 9.
							if (res.getData().getPageData().size() > 6) {
								memberAdapter.setDataSet(res.getData().getPageData().subList(0, 6));
							} else {
								memberAdapter.setDataSet(res.getData().getPageData());
							}
							memberAdapter.notifyDataSetChanged();

							handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1);
						} else {
							reward_rank_lay.setVisibility(View.GONE);
							split_line.setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtil.showToast(this, res.getResultMsg());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Waiting layout for questions without an answer, with the like, reward and read-count views
	 * hidden.
	 */
	private void notAnswerType() {
		wait_lay.setVisibility(View.VISIBLE);
		iv_qu_alert_answer.setVisibility(View.GONE);
		ll_zan_and_reward.setVisibility(View.GONE);
		tv_readcount.setVisibility(View.GONE);
		mZanNameText.setVisibility(View.GONE);

	}

	/**
	 * Applies a like or unlike to the best answer and copies the new count into mBean so later
	 * screens see it. For example, a count of 1 followed by an unlike gives 0 and the placeholder
	 * label. Like events sent from other screens use this too.
	 */
	private void setBestLike(boolean status) {
		if (status) {
			answer_zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
			mBestCount++;
			answer_zan_count.setText("" + mBestCount);
			answer_zan_count.setTextColor(Color.parseColor("#FF8F7C"));
			ToastUtil.showToast(AskDetailActivity.this, "已点赞");
			mBean.getBestAnswer().setLiked(true);
			mBean.getBestAnswer().setLikes(mBestCount);
		} else {
			answer_zan_img.setBackgroundResource(R.drawable.zan_line_icon);
			mBestCount--;
			if (mBestCount == 0) {
				answer_zan_count.setText("点赞");
			} else {
				answer_zan_count.setText("" + mBestCount);
				answer_zan_count.setTextColor(Color.parseColor("#666666"));
			}
			ToastUtil.showToast(AskDetailActivity.this, "取消点赞");
			mBean.getBestAnswer().setLiked(false);
			mBean.getBestAnswer().setLikes(mBestCount);
		}
	}

	/**
	 * setContentData runs first and picks the voice or text view from the answer's content; the
	 * canSee block then overrides those choices, so the answer stays locked behind voice_layout
	 * until the user has paid.
	 */
	private void initAnswerUI(CommentListData bestAnswer) {
		CommonUtils.showIcon(bestAnswer.getRespondent(), answer_icon_manage);
		ImageUtils.showHeadPic(answer_iv_avater, bestAnswer.getRespondent().getHeadPic());
		answer_txt_name.setText(bestAnswer.getRespondent().getUsername());
		answer_txt_position.setText(bestAnswer.getRespondent().getTitle());
		if (TextUtils.isEmpty(bestAnswer.getRespondent().getTitle())) {
			answer_txt_position.setVisibility(View.GONE);
		} else {
			answer_txt_position.setVisibility(View.VISIBLE);
		}
		answer_txt_dept.setText(bestAnswer.getRespondent().getOrgName());
		setContentData(bestAnswer);
		if (mBean.isCanSee()) {
			answer_content_txt.setVisibility(View.VISIBLE);
			answer_gridView.setVisibility(View.VISIBLE);
			voice_layout.setVisibility(View.GONE);
			siri_list.setVisibility(View.VISIBLE);
			iv_qu_alert_answer.setVisibility(View.VISIBLE);

		} else {
			answer_content_txt.setVisibility(View.GONE);
			answer_gridView.setVisibility(View.GONE);
			voice_layout.setVisibility(View.VISIBLE);
			iv_qu_alert_answer.setVisibility(View.GONE);
			// Reads the price again from preferences for the "see for points" label, with the same
			// default as the field.
			String seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");
			play_voice_txt.setText(getString(R.string.see_integral, seeAnswer));

			siri_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the best-answer block: time, reward and like state, the first replies, the voice or
	 * text body and the pictures. It also sets the fields that the reward and reply actions read
	 * later.
	 */
	private void setContentData(CommentListData bestAnswer) {
		if (bestAnswer != null) {

			answer_txt_time.setText(TimeUtils.f_wechat_comment_str_new(bestAnswer.getCreateTime()));

			if (bestAnswer.isRewarded()) {
				isAnswerReward = true;
				answer_btn_sang_txt.setText("已打赏");
			} else {
				isAnswerReward = false;
				answer_btn_sang_txt.setText("打赏");
			}
			mAnswerRewards = bestAnswer.getRewards();
			mAnswerCreator = bestAnswer.getRespondent();
			mBestCount = bestAnswer.getLikes();
			if (bestAnswer.isLiked()) {
				answer_zan_img.setBackgroundResource(R.drawable.qa_icon_zan_selected);
				answer_zan_count.setText("" + bestAnswer.getLikes());
			} else {
				answer_zan_img.setBackgroundResource(R.drawable.zan_line_icon);
				if (bestAnswer.getLikes() == 0) {
					answer_zan_count.setText("点赞");
				} else {
					answer_zan_count.setText("" + bestAnswer.getLikes());
				}
			}
			// A new reply adapter is built on every call, so a reload never keeps stale replies.
			ArticleReplyAdapter adapter = new ArticleReplyAdapter(AskDetailActivity.this, this, topicId, "ask");
			adapter.setCreaterId(mCreatorId);
			answer_reply_list.setAdapter(adapter);
			answer_reply_list.setFocusable(false);
			if (bestAnswer.getReplyTwoVos() != null) {
				adapter.setDataSet(bestAnswer.getReplyTwoVos());
				adapter.notifyDataSetChanged();
			}
			if (bestAnswer.getReplyCount() == 0) {
				answer_comment_txt.setText("回复");
				answer_load_more.setVisibility(View.GONE);
				answer_reply_lay.setVisibility(View.GONE);
			} else {
				answer_comment_txt.setText("" + bestAnswer.getReplyCount());
				answer_reply_lay.setVisibility(View.VISIBLE);
				// "More" appears only above three replies; for example 5 replies gives "共5条，查看更多",
				// and 3 or fewer hide it.
				if (bestAnswer.getReplyCount() > 3) {
					answer_load_more.setVisibility(View.VISIBLE);
					answer_load_more.setText("共" + bestAnswer.getReplyCount() + "条，查看更多");
				} else {
					answer_load_more.setVisibility(View.GONE);
					answer_load_more.setText("查看更多");
				}
			}
			mAnswerUserName = mBean.getBestAnswer().getRespondent().getUsername();
			mAnswerCreatorId = mBean.getBestAnswer().getRespondent().getUserId();
			if (bestAnswer.getContent() != null) {
				// An answer without text counts as a voice answer: its clips fill siri_list and
				// the menu icon is hidden.
				if (TextUtils.isEmpty(bestAnswer.getContent().getText())) {// 语音
					voice_layout.setVisibility(View.VISIBLE);
					if (bestAnswer.getContent().getMedias() != null) {
						mSiriAdapter.resetData(bestAnswer.getContent().getMedias());
						mSiriAdapter.notifyDataSetChanged();
					}
					answer_content_txt.setVisibility(View.GONE);
					iv_qu_alert_answer.setVisibility(View.GONE);
				} else {
					iv_qu_alert_answer.setVisibility(View.VISIBLE);
					answer_content_txt.setVisibility(View.VISIBLE);
					voice_layout.setVisibility(View.GONE);
					answer_content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic(bestAnswer.getContent()
							.getText(), AskDetailActivity.this, answer_content_txt, false));
				}
				if (bestAnswer.getContent().getPics() != null) {
					GridPictureAdapter gridImgAdapter = new GridPictureAdapter(AskDetailActivity.this, true,
							bestAnswer.getContent().getPics());
					gridImgAdapter.setShowpicnum(false);
					answer_gridView.setAdapter(gridImgAdapter);
					gridImgAdapter.setDataSet(bestAnswer.getContent().getPics());
					gridImgAdapter.notifyDataSetChanged();
					if (bestAnswer.getContent().getPics().size() > 0) {
						answer_gridView.setVisibility(View.VISIBLE);
					} else {
						answer_gridView.setVisibility(View.GONE);
					}
				} else {
					answer_gridView.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Replaces payDialog with a new dialog each time. The first button only sends GET_SEEANSWER
	 * when a second label was given, which is the pay variant, so the close-only variant's button
	 * does nothing here. The second button dismisses the dialog.
	 */
	private void showPayDialog(String btn1, String btn2, String message1, String message2) {
		payDialog = new PayDialog(this, "", btn1, btn2, message1, message2);
		payDialog.setBtn1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(btn2)) {
					request(GET_SEEANSWER);
				}
			}
		});
		payDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.show();
	}

	/**
	 * mReplyId equals mTopicId only when a question menu was opened, so the question is deleted; a
	 * comment menu leaves a comment id there and deletes that reply.
	 */
	@Override
	public void delDialog() {
		mDialog.show();
		if (mReplyId.equals(mTopicId)) {
			request(DEL_ARTICLE);
		} else {
			request(GET_DELETE_REPLY);
		}
	}

	@Override
	public void delRelayDialog() {
		mDialog.show();
		// replyid comes from the last handler message map, so the reply picked in that menu is
		// deleted.
		mReplyId = replyid;
		request(GET_DELETE_REPLY);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		super.onFailure(requestCode, state, result);
		// Undoes the page step from onPullUpToRefresh, so retrying asks for the same page again;
		// for example a failed page 2 sets pageNo back to 1 and the next pull-up asks for 2.
		if (requestCode == GET_COMMENT_LIST && pageNo > 0) {
			pageNo--;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
		// Set by a question reward, so other screens reload once this screen closes.
		if (isRefresh) {
			EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by unregister in onPause, so events only arrive while the screen is in the
		// foreground.
		EventBus.getDefault().register(this);
		// A static flag shared with the image viewer: when it is false the refocus and reload are
		// skipped for this resume, and it is then set back to true so the next resume behaves
		// normally.
		if (MultiImageViewerActivity.refresh) {
			comment_list.setFocusable(false);
			rewardgridview.setFocusable(false);
			gridView.setFocusable(false);
			comment_list.setFocusableInTouchMode(true);
			comment_list.requestFocus();
		}
		if ((!TextUtils.isEmpty(helpId) || scroll)&&MultiImageViewerActivity.refresh) {
			notList = true;
			handler.sendEmptyMessageDelayed(GETREPLYLIST, 400);
		}
		MultiImageViewerActivity.refresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus calls this on the main thread, so views can be changed here.
	 */
	public void onEventMainThread(QaEvent event) {
		if (event.getWhat() == QaEvent.TYPE_FINISH) {
			finish();
		} else if (event.getWhat() == QaEvent.TYPE_REFRESH_ASK_ARTICLE) {

		} else if (event.getWhat() == QaEvent.TYPE_PLAY_VOICE) {
			if (autoClick) {
				// Auto-advance: while a later clip exists, the next row is clicked, which sets
				// mPosition to it and starts playback; after the last clip autoClick clears. With
				// three clips, play moves 0, 1, 2 and then stops.
				if (mPosition != -1 && mPosition < mSiriAdapter.getDataSet().size() - 1) {
					siri_list.performItemClick(siri_list.getChildAt(mPosition + 1), mPosition + 1,
							siri_list.getItemIdAtPosition(mPosition + 1));
				} else {
					autoClick = false;
				}
			}
		} else if (event.getWhat() == QaEvent.TYPE_REFRESH_ASK_ARTICLE_BEST) {
			setBestLike(event.isStatus());
		} else if (event.getWhat() == QaEvent.TYPE_REFRESH_REWARD_ARTICLE_BEST) {
			setBestLike(event.isStatus());
		} else if (event.what == QaEvent.CLICK_USERID) {
			if (QAHomeActivity.callBackInterface != null) {
				QAHomeActivity.callBackInterface
						.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
			}

		} else if (event.what == QaEvent.CLICK_TOUSERID) {
			if (QAHomeActivity.callBackInterface != null) {
				QAHomeActivity.callBackInterface
						.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
			}
		} else if (event.what == QaEvent.CLICK_COTENT) {
			// A tap on a reply's text starts a reply to it; a non-empty from value also makes
			// onResume reload the reply list.
			ReplyTwoVos data = event.data;
			if (data != null) {
				if (!TextUtils.isEmpty(data.from)) {
					scroll = true;
				} else {
					scroll = false;
				}
				replyUser(data.getId(), data.getName(), data.parentId);
			}

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 makes GET_COMMENT_LIST clear the adapter, and the detail, reward and like data
		// are reloaded with it.
		mDialog.show();
		pageNo = 0;
		request(GET_COMMENT_LIST);
		request(GET_ARTICLE_DETAIL);
		request(GET_REWARD_DATA);
		request(GET_LIKE_DATA);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page first; onFailure moves it back if the request fails.
		pageNo++;
		request(GET_COMMENT_LIST);

	}

}
