/*
 * Shows one Q&A question, its accepted best answer and a paged list of comments, and lets the user
 * like, reward, pay to see the answer, comment, share, pin, collect, report or delete. Data
 * arrives through request codes: doInBackground turns each code into one server call, and
 * onSuccess routes the result back by the same code to fillArticleDetail, fillCommentList or a
 * small handler. fillArticleDetail stores the question in mBean, which the click handlers, menu
 * builders and callbacks read afterwards; it also decides isCircleJoined, either directly or
 * through a JOIN_STATUS request, and checkUserCircleJoin uses that flag to block posting, liking
 * and rewarding. The fields mType, mReplyId and mSetTopData record whether a menu action targets
 * the question ("1") or a comment ("2"), and they must be set before doMoreAction runs. Child
 * screens report back through onActivityResult, and other screens exchange changes with this one
 * over EventBus.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.baoyz.actionsheet.VaribleActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.bean.IMPhontos;
import com.bellalia.common.media.entity.Doctor;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.ImageLoaderHelper;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TBSLightAppWebViewClient;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.utils.ViewUtils;
import com.bellalia.common.widget.FloatingBottomView;
import com.bellalia.common.widget.LayerCustomImageLayout;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.activities.ChatGroupActivity;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.mutuallibrary.Constants;
import com.bellalia.mutuallibrary.R;
import com.bellalia.qa.WebActivity;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.mutuallibrary.adapter.ArticleReplyAdapter;
import com.bellalia.mutuallibrary.adapter.CommentAdapter;
import com.bellalia.mutuallibrary.adapter.GridPictureAdapter;
import com.bellalia.mutuallibrary.adapter.MaterialFileListAdapter;
import com.bellalia.mutuallibrary.adapter.SiriAdapter;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.AttachmentModel;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.CommentListResponse;
import com.bellalia.mutuallibrary.model.ContentModel;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.FileModel;
import com.bellalia.mutuallibrary.model.GetShareInfoResponse;
import com.bellalia.mutuallibrary.model.JumpLinkModel;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.model.MemberCircleStatusResponse;
import com.bellalia.mutuallibrary.model.MutualModel;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionDetailResponse;
import com.bellalia.mutuallibrary.model.ReturnBooleanResponse;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.AttachUtils;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.common.widget.actionsheet.SDFileHelper;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.MutualView;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.bellalia.mutuallibrary.views.PayDialog;
import com.bellalia.mutuallibrary.views.SangPointDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.smtt.sdk.WebView;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, FloatingBottomView.FloatingBottomViewListener {
    /**
     * Request code for toggling the like on the question. doInBackground sends it with type "1",
     * and onSuccess passes the server's resulting like state to setTopicLike, so the same code
     * both likes and unlikes.
     */
    private static final int QUESTION_LIKE_CODE = 7005;
    /**
     * Hidden in initView and made visible at the start of fillArticleDetail, before the result is
     * checked, so the page appears after the first detail response whether or not it succeeded.
     */
    private View content_root;
    //问题部分
    private CircleImageView iv_avater;
    private TextView txt_name;
    private TextView txt_position;
    private TextView hospital_txt;
    private TextView txt_dept;
    private ImageView cover_img;
    private NoScrollerGridView gridView;
    private TextView summary_txt;
    private TextView content_txt;
    private TextView txt_time;
    private TextView txt_integral;
    private TextView all_comment_txt;
    private TextView question_delete_txt;
    private MutualView video_play;
    private RelativeLayout voice_layout;
    private ImageView voice_img;
    private TextView voice_time;
    private PullToRefreshScrollView refresh_scroll_view;
    private FloatingBottomView floatingBottomView;
    private LinearLayout likesLayout;
    private LinearLayout rewardLayout;

    private LinearLayout best_ray;
    private CircleImageView best_iv_avater;
    private TextView best_txt_name;
    private TextView best_txt_position;
    private TextView best_hospital_txt;
    private TextView best_txt_dept;
    private TextView best_txt_integral;
    private TextView best_content_txt;
    private NoScrollerGridView best_gridview;
    private TextView best_txt_time;
    private ImageView best_zan_img;
    private TextView best_zan_count;
    private LinearLayout best_lay_zan;
    private RelativeLayout answer_pay_ray;//付费查看答案
    private TextView answer_pay_txt;
    private TextView tv_not_followed;
    private TextView tv_followed;
    /**
     * 赏
     */
    private LinearLayout best_lay_sang;
    private ImageView best_iv_sang;
    private TextView best_tv_sang_count;
    private RelativeLayout circle_group_ray;
    private TextView group_name;
    private TextView circle_group_review;
    private TextView add_circle_group;

    private TextView best_like;
    private LinearLayout best_reply_lay;
    private NoScrollerListView best_reply_list;
    private TextView best_load_more;
    private TextView best_comment_txt;
    private RelativeLayout best_common_ray;
    private TextView best_get_credits;
    private TextView like;
    private TextView rewardNum;
    private LayerCustomImageLayout reward_imglay;
    private LayerCustomImageLayout best_reward_imglay;
    //评论区域
    private TextView all_review;
    private NoScrollerListView comment_list;
    private RelativeLayout comment_ray;
    private LinearLayout comment_lay;
    private WebView webview;
    private TextView answer_tv_number;
    private TextView answer_tv_desp;
    private RelativeLayout answer_count_ray;
    private TextView end_time_txt;
    private TextView wait_status_tv;
    private LinearLayout wait_lay;
    private TextView best_reward_num;
    private LinearLayout best_reward_lay;
    private LinearLayout user_lay;
    private NoScrollerListView file_list;
    private LinearLayout article_lay;

    /**
     * Selectors for setRewardUser: the question value fills the top reward row, the answer value
     * fills the best-answer reward row.
     */
    private final int REWARD_TYPE_QUESTION = 0;
    private final int REWARD_TYPE_ANSWER = 1;
    /**
     * Question id taken from the "topicId" extra; used by detail, comment, like, pay, delete and
     * share calls, and compared with mReplyId in delDialog to tell question deletion from comment
     * deletion.
     */
    private String mTopicId;
    /**
     * Starts as the "columnId" extra, is replaced by the column in the detail response and by a
     * MOVE_COLUMN_CODE result, and goes into every MutualModel posted with a QaEvent.
     */
    private String mColumnId;
    private String mColumnName;
    /**
     * Id of the best answer; set by initBestUI only when the answer has a user, and again after an
     * answer reward, and sent as the id when opening the answer's reward list.
     */
    private String mAnswerId;
    /**
     * The request codes below are both the keys that doInBackground switches on and the keys
     * onSuccess dispatches on, so each value must stay distinct from the others declared here.
     */
    private final int GET_ARTICLE_DETAIL = 7002;
    private final int GET_COMMENT_LIST = 7003;
    private final int COMMENT_REQUEST_CODE = 7004;
    private final int COMMENTLIST_REQUEST_CODE = 7007;
    private final int GET_DELETE_REPLY = 9006;
    private final int ANSWER_COMMENT_REQUEST_CODE = 7012;
    private final int ANSWER_LIKE_CODE = 7013;
    private final int GET_SEEANSWER = 9002;
    private final int GET_POINT_BALANCE = 9001;
    /**
     * Points needed to unlock the best answer, read from preferences key "seeAnswer" with default
     * "10"; payDialog and the balance handler parse it with Integer.valueOf, so a stored
     * non-numeric value throws NumberFormatException there.
     */
    private String seeAnswer;
    private final int DEL_ARTICLE = 9007;


    /**
     * From the "isCircleColumnOpen" extra; together with platformType 2 and creator or manager
     * rights it adds the move-column entry to the top menu.
     */
    private boolean isCircleColumnOpen;
    private VoicePlayImpl voicePlayImpl;
    /**
     * Index of the voice row last tapped in siri_list, -1 until a row is tapped; the
     * TYPE_PLAY_VOICE event uses it to play the next row.
     */
    private int mPosition = -1;

    //悬赏数量
    private int mRewards;
    /**
     * Reward count of the best answer, loaded in initBestAnswer and raised by one after the user
     * rewards the answer; gates the creator's view of the reward list the same way.
     */
    private int mAnswerRewards;
    /**
     * True when the current user has already rewarded the question; onReward then opens the reward
     * list instead of the reward screen.
     */
    private boolean isReward = false;

    /**
     * The three answer-author fields are set only in initBestAnswer, which runs only for status
     * "4", so the best-answer reward click relies on that status having been loaded.
     */
    private String mAnswerUserName;
    private String mAnswerCreatorId;
    private CreaterModel mAnswerCreator;

    /**
     * The comment last opened through commentLayClick; REPLY_TOP moves it to the top of the list,
     * and collectTopic and getCommentMoreActionItems read its collect state when mType is "2".
     */
    private CommentListData mSetTopData;
    /**
     * 获取数据Bean
     */
    private QuestionData mBean;
    private MaterialFileListAdapter mFileAdapter;

    //点赞人
    private List<CreaterModel> mLikeTopicUser;
    //评论
    private CommentAdapter mAdapter;
    private PlayVoiceView playVoiceView;
    private NoScrollerListView siri_list;
    private SiriAdapter mSiriAdapter;
    /**
     * Starts as "" so the equals checks against the current user id run before loading; it stays
     * "" for questions shown with a dept, so creator-only options never appear for those.
     */
    private String mCreatorId = "";
    /**
     * Zero-based comment page. Pull-down and list reloads reset it to 0, pull-up adds one, and
     * onFailure takes one back for comment requests.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    private boolean isAnswerReward;
    /**
     * The best answer, assigned only in initBestAnswer; the answer like request and the answer
     * reward result read it.
     */
    private CommentListData mReplyModel;
    private List<CreaterModel> mLikeBestUser;
    /**
     * Like count shown on the best answer, kept at zero or above; setLikeUser uses it as the total
     * for the best-answer like text.
     */
    private int mBestCount;

    private final int REQUEST_TOPIC_SANG_CODE = 8001;
    private final int REQUEST_ANSWER_SANG_CODE = 8002;

    /**
     * Read from the intent inside initView, which onCreate calls before its EventBus check, so
     * that check sees the real value.
     */
    private boolean isPreview;
    /**
     * Lets the first detail response set up the video or voice player; later reloads (after
     * paying, comments or events) leave the player alone so playback is not reset.
     */
    private boolean isFirst = true;

    private final int GET_GUEST_COMMENT_LIST = 9004;
    private final int GET_GUEST_ARTICLE_DETAIL = 7100;
    private final int CHECK_REPORT = 7101;
    private boolean seeAnswerRefresh = false;
    private final int REPLY_TOP = 9003;
    private final int REPLY_CANCEL_TOP = 9009;
    private final int MOVE_COLUMN_CODE = 9010;
    /**
     * Starts from the "hasSetTopAuth" extra; the server's hasAuthority value can switch it on but
     * never off.
     */
    private boolean hasSetTopAuth = false;
    private boolean isManager = false;
    private boolean stickTop;

    private String mUserName;
    /**
     * "1" means menu actions target the question, "2" a comment. The top menu button sets "1";
     * replyUser and commentLayClick set "2". doMoreAction, setTop, collectTopic and CHECK_REPORT
     * read it.
     */
    private String mType = "1";
    /**
     * Id of the menu target: equal to mTopicId for the question, a comment id otherwise. It must
     * be set before delDialog, reply, reportDialog or the pin requests run.
     */
    private String mReplyId;
    private final int JOIN_STATUS = 8016;
    private String mGroupName = "";
    private String mRole = "";
    private String mReason;
    private String mCirclePlatformId = "";
    /**
     * Starts false, so gated actions are refused until fillArticleDetail or the JOIN_STATUS
     * response sets it.
     */
    private boolean isCircleJoined;//是否为这个圈子的成员
    private int mCommentCount;
    private SangPointDialog mSangDialog;
    /**
     * mFirstCount holds the question's like count at load and mCount the count after local
     * toggles; onDestroy compares them to decide which like event to post.
     */
    private int mFirstCount;
    private int mCount;
    private PayDialog payDialog;
    /**
     * Question author, set only when the question has no dept; onReward and setFollowButton read
     * it.
     */
    private CreaterModel mCreator;
    /**
     * Same list object as mLikeTopicUser when loaded; setTopicLike edits it in place and replaces
     * it with a new list when it is null or empty.
     */
    private List<CreaterModel> mUserLikeList;

    /**
     * Opens the circle home for the "circleId" extra only when the progress dialog is not showing,
     * then lets the default back handling finish the screen.
     */
    @Override
    public void onBackPressed() {
        if (!mDialog.isShowing()) {
            RewardDetailActivity.toCircleHomeActivity(this, getIntent().getStringExtra("circleId"));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_ask_detail);
        // Applies the action-sheet style theme used by the sheets this screen opens.
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        voicePlayImpl = new VoicePlayImpl(this);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
        if (!isPreview) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds every view, reads the intent extras, prepares the web view, then shows the progress
     * dialog and calls getNetData; the extras must be read before that call because the requests
     * use mTopicId and isPreview.
     */
    private void initView() {
        tv_title.setText("问题详情");
        content_root = findViewById(R.id.content_root);
        content_root.setVisibility(View.GONE);
        best_lay_sang = (LinearLayout) getViewById(R.id.best_lay_sang);
        best_lay_sang.setOnClickListener(this);
        best_iv_sang = (ImageView) getViewById(R.id.best_iv_sang);
        best_tv_sang_count = (TextView) getViewById(R.id.best_tv_sang_count);
        circle_group_ray = (RelativeLayout) getViewById(R.id.circle_group_ray);
        group_name = (TextView) getViewById(R.id.group_name);
        add_circle_group = (TextView) getViewById(R.id.add_circle_group);
        add_circle_group.setOnClickListener(this);
        circle_group_review = (TextView) getViewById(R.id.circle_group_review);
        hasSetTopAuth = getIntent().getBooleanExtra("hasSetTopAuth", false);
        mTopicId = getIntent().getStringExtra("topicId");
        mColumnId = getIntent().getStringExtra("columnId");
        seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        isCircleColumnOpen = getIntent().getBooleanExtra("isCircleColumnOpen", false);

        img_right = (ImageView) getViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.ic_more);
        // In preview the top-right menu is hidden and gets no listener, so no menu action can be
        // started there.
        if (isPreview) {
            img_right.setVisibility(View.GONE);
        } else {
            img_right.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(this);
        }
        refresh_scroll_view = (PullToRefreshScrollView) getViewById(R.id.refresh_scroll_view);
        refresh_scroll_view.setOnRefreshListener(this);
        article_lay = (LinearLayout) getViewById(R.id.article_lay);
        iv_avater = (CircleImageView) getViewById(R.id.iv_avater);
        txt_name = (TextView) getViewById(R.id.txt_name);
        txt_dept = (TextView) getViewById(R.id.txt_dept);
        hospital_txt = (TextView) getViewById(R.id.hospital_txt);
        txt_position = (TextView) getViewById(R.id.txt_position);

        iv_avater.setOnClickListener(this);
        txt_name.setOnClickListener(this);
        txt_dept.setOnClickListener(this);
        hospital_txt.setOnClickListener(this);
        txt_position.setOnClickListener(this);
        summary_txt = (TextView) getViewById(R.id.summary_txt);
        summary_txt.setOnLongClickListener(this);
        content_txt = (TextView) getViewById(R.id.content_txt);
        content_txt.setOnLongClickListener(this);
        gridView = (NoScrollerGridView) getViewById(R.id.gridview);
        txt_integral = (TextView) getViewById(R.id.txt_integral);
        cover_img = (ImageView) getViewById(R.id.cover_img);
        cover_img.setOnClickListener(this);
        txt_time = (TextView) getViewById(R.id.txt_time);
        question_delete_txt = (TextView) getViewById(R.id.question_delete_txt);
        all_comment_txt = (TextView) getViewById(R.id.all_comment_txt);
        like = (TextView) getViewById(R.id.like);
        like.setOnClickListener(this);
        reward_imglay = (LayerCustomImageLayout) getViewById(R.id.reward_imglay);

        best_ray = (LinearLayout) getViewById(R.id.best_ray);
        tv_not_followed = (TextView) getViewById(R.id.tv_not_followed);
        tv_followed = (TextView) getViewById(R.id.tv_followed);
        best_iv_avater = (CircleImageView) getViewById(R.id.best_iv_avater);
        best_txt_name = (TextView) getViewById(R.id.best_txt_name);
        best_txt_dept = (TextView) getViewById(R.id.best_txt_dept);
        best_txt_position = (TextView) getViewById(R.id.best_txt_position);
        best_hospital_txt = (TextView) getViewById(R.id.best_hospital_txt);
        best_iv_avater.setOnClickListener(this);
        best_txt_name.setOnClickListener(this);
        best_txt_dept.setOnClickListener(this);
        best_txt_position.setOnClickListener(this);
        best_hospital_txt.setOnClickListener(this);
        best_content_txt = (TextView) getViewById(R.id.best_content_txt);
        best_content_txt.setOnLongClickListener(this);
        best_gridview = (NoScrollerGridView) getViewById(R.id.best_gridview);
        best_txt_time = (TextView) getViewById(R.id.best_txt_time);
        best_zan_img = (ImageView) getViewById(R.id.best_zan_img);
        best_zan_count = (TextView) getViewById(R.id.best_zan_count);
        best_lay_zan = (LinearLayout) getViewById(R.id.best_lay_zan);
        best_lay_zan.setOnClickListener(this);
        best_like = (TextView) getViewById(R.id.best_like);
        best_like.setOnClickListener(this);
        best_reward_lay = (LinearLayout) getViewById(R.id.best_reward_lay);
        best_reward_lay.setOnClickListener(this);
        best_reward_num = (TextView) getViewById(R.id.best_reward_num);
        best_reward_imglay = (LayerCustomImageLayout) getViewById(R.id.best_reward_imglay);
        wait_lay = (LinearLayout) getViewById(R.id.wait_lay);
        answer_count_ray = (RelativeLayout) getViewById(R.id.answer_count_ray);
        answer_tv_number = (TextView) getViewById(R.id.answer_tv_number);
        answer_tv_desp = (TextView) getViewById(R.id.answer_tv_desp);
        end_time_txt = (TextView) getViewById(R.id.end_time_txt);
        wait_status_tv = (TextView) getViewById(R.id.wait_status_tv);
        best_common_ray = (RelativeLayout) getViewById(R.id.best_common_ray);
        best_comment_txt = (TextView) getViewById(R.id.best_comment_txt);
        best_comment_txt.setOnClickListener(this);
        best_reply_lay = (LinearLayout) getViewById(R.id.best_reply_lay);
        best_reply_list = (NoScrollerListView) getViewById(R.id.best_reply_list);
        best_reply_list.setFocusable(false);
        best_load_more = (TextView) getViewById(R.id.best_load_more);
        best_load_more.setOnClickListener(this);
        comment_ray = (RelativeLayout) getViewById(R.id.comment_ray);
        all_review = (TextView) getViewById(R.id.all_review);
        all_review.setOnClickListener(this);
        webview = (WebView) getViewById(R.id.webview);
        // After each page load the client runs a script that passes the body height to App.resize;
        // "App" is this activity, registered below, so the web view grows to fit its content.
        // Every link is loaded in the same web view instead of leaving the screen.
        TBSLightAppWebViewClient tbsLightAppWebViewClient = new TBSLightAppWebViewClient(this, this, false, webview, isPreview) {
            @Override
            public void onPageFinished(WebView view, String url) {
                webview.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        };
        TBSWebViewUtils.initWebView(webview, tbsLightAppWebViewClient);
        TBSWebViewUtils.initTBSActivity(this);
        // Cache and history are cleared so each visit reloads the question's H5 content.
        webview.clearCache(true);
        webview.clearHistory();
        // Exposes this activity to page scripts under the name "App"; only methods marked with
        // JavascriptInterface, such as resize, are callable from the page.
        webview.addJavascriptInterface(this, "App");
        voice_layout = (RelativeLayout) getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = (ImageView) getViewById(R.id.voice_img);
        voice_time = (TextView) getViewById(R.id.voice_time);
        video_play = (MutualView) getViewById(R.id.video_play);
        comment_lay = (LinearLayout) getViewById(R.id.comment_lay);
        comment_list = (NoScrollerListView) getViewById(R.id.comment_list);
        mAdapter = new CommentAdapter(this, this);
        comment_list.setAdapter(mAdapter);

        siri_list = (NoScrollerListView) getViewById(R.id.siri_list);

        mSiriAdapter = new SiriAdapter(this, 1);
        siri_list.setAdapter(mSiriAdapter);

        // Stores the tapped position for auto-advance and hands that row's own views and audio url
        // to playVoiceView, so the playing state is drawn in the tapped row.
        siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mPosition = position;
                Supplement data = mSiriAdapter.getDataSet().get(position);
                RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
                TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
                playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(),
                        data.getLongTime(), data.getUrl());
            }
        });
        user_lay = (LinearLayout) getViewById(R.id.user_lay);
        file_list = (NoScrollerListView) getViewById(R.id.file_list);
        mFileAdapter = new MaterialFileListAdapter(this);
        file_list.setAdapter(mFileAdapter);
        // Attachments of type 1 are links opened in WebActivity by URL; any other type is wrapped
        // in an ArchiveItem and opened by AttachUtils with request code 1009 and source
        // "doctorCircle".
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentModel model = mFileAdapter.getDataSet().get(position);
                if (model.getType() == 1) {
                    Intent intent = new Intent(AskDetailActivity.this, WebActivity.class);
                    intent.putExtra("URL", model.getFile().getFile_url());
                    startActivity(intent);
                } else {
                    FileModel fileModel = model.getFile();
                    ArchiveItem item = new ArchiveItem(fileModel.getFile_id(),
                            fileModel.getFile_url(), fileModel.getFile_name(),
                            fileModel.getSuffix(), fileModel.getSize(), fileModel.getSizeStr());
                    AttachUtils.goArchiveDetailActivity(AskDetailActivity.this,
                            1009, item, "doctorCircle");
                }
            }
        });

        answer_pay_ray = (RelativeLayout) getViewById(R.id.answer_pay_ray);
        answer_pay_txt = (TextView) getViewById(R.id.answer_pay_txt);
        // The pay button label is filled with the seeAnswer price read above.
        answer_pay_txt.setText(getString(R.string.see_integral, seeAnswer));
        answer_pay_txt.setOnClickListener(this);

        floatingBottomView = (FloatingBottomView) getViewById(R.id.floatingBottomView);
        floatingBottomView.setFloatingBottomViewListener(this);
        rewardLayout = (LinearLayout) getViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);
        likesLayout = (LinearLayout) getViewById(R.id.likes_layout);
        rewardNum = (TextView) getViewById(R.id.reward_num);
        // The dialog shown here is dismissed by fillArticleDetail, fillCommentList or onFailure
        // when the responses come back.
        mDialog.show();
        getNetData();
        comment_list.setFocusable(false);
        // Tapping the empty-comment placeholder starts a comment unless the question's deleted
        // flag is the string "true".
        NoDataView.setNoCommentViewData(this, comment_list, new NoDataView.NoCommentClickCallBack() {
            @Override
            public void onClick() {
                if (!"true".equals(mBean.getDeleted())) {
                    addComment();
                } else {
                    ToastUtil.showToast(AskDetailActivity.this, "该提问已被删除");
                }
            }
        });
        // Preview disables every control inside the scroll view, so the page can only be viewed.
        if (isPreview) {
            ViewUtils.disableSubControls(refresh_scroll_view);
        }

    }

    /**
     * 网页内容高度回调，调整WebView高度
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Preview asks only for the preview detail. Otherwise a signed-in user gets the member comment
     * list and detail, and a guest gets the guest versions of both; onSuccess sends either kind to
     * the same fill method.
     */
    private void getNetData() {
        if (isPreview) {
            request(GET_ARTICLE_DETAIL);
        } else {
            if (JumpHelper.method.isLogin()) {
                request(GET_COMMENT_LIST);
                request(GET_ARTICLE_DETAIL);
            } else {
                request(GET_GUEST_COMMENT_LIST);
                request(GET_GUEST_ARTICLE_DETAIL);
            }
        }

        // Turning off focus on the lists and grids keeps them from taking focus and scrolling the
        // page away from the top when their content loads.
        comment_list.setFocusable(false);
        best_reply_list.setFocusable(false);
        best_gridview.setFocusable(false);
        gridView.setFocusable(false);
    }


    /**
     * For dept type 1 the join bar shows only while the user is not joined, and remembers the dept
     * id as mCirclePlatformId; fillArticleDetail later sets mCirclePlatformId again from the
     * platform id. Other types hide both follow buttons.
     */
    private void setJoinBottom(DeptVo deptVo) {
        group_name.setText(deptVo.getShowName());
        if (deptVo.getType() == 1) {
            if (deptVo.isJoined()) {
                circle_group_ray.setVisibility(View.GONE);
            } else {
                circle_group_ray.setVisibility(View.VISIBLE);
                mCirclePlatformId = deptVo.getDeptId();
            }
        } else {
            tv_followed.setVisibility(View.GONE);
            tv_not_followed.setVisibility(View.GONE);
        }

    }

    /**
     * Hides both buttons on the user's own question; otherwise shows one of them, and its tag is
     * the text onClick matches to call setAttention. Needs mCreator, so it is only called when the
     * question has a user.
     */
    private void setFollowButton() {
        if (mCreatorId.equals(JumpHelper.method.getUserId())) {
            tv_followed.setVisibility(View.GONE);
            tv_not_followed.setVisibility(View.GONE);
        } else {
            if (mCreator.isFollowed()) {
                tv_followed.setVisibility(View.VISIBLE);
                tv_not_followed.setVisibility(View.GONE);
                tv_followed.setText("已关注");
                tv_followed.setTag("取消关注");
                tv_followed.setOnClickListener(this);
            } else {
                tv_followed.setVisibility(View.GONE);
                tv_not_followed.setVisibility(View.VISIBLE);
                tv_not_followed.setText("+关注");
                tv_not_followed.setTag("关注");
                tv_not_followed.setOnClickListener(this);
            }
        }
    }

    /**
     * 关注或取消关注
     */
    private void setAttention() {
        if (UIHelper.checkMoreAuth(true, this)) {
            String url;
            String successStr;
            String failedStr;
            if (mBean.getUser().isFollowed()) {
                url = MutualAction.getCommonURL(Constants.DOCTOR_CANCEL_ATTENTION);
                successStr = getString(R.string.cancel_attention_success_str);
                failedStr = getString(R.string.cancel_attention_failed_str);
            } else {
                url = MutualAction.getCommonURL(Constants.DOCTOR_ADD_ATTENTION);
                successStr = getString(R.string.attention_success_str);
                failedStr = getString(R.string.attention_failed_str);
            }
            ProgressDialogUtil.show(mDialog);
            String failedMsg = failedStr;
            String successMsg = successStr;
            QuiclyHttpUtils.createMap().put("doctorId", mBean.getUser().getUserId()).request(url, ReturnBooleanResponse.class,
                    new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {
                        @Override
                        public void call(boolean success, ReturnBooleanResponse result, String jsonStr) {
                            ProgressDialogUtil.dismiss(mDialog);
                            // Success needs both a completed call and a true data flag; any other
                            // outcome shows the failure text chosen for this direction.
                            if (success && result.isData()) {
                                ToastUtil.showToast(AskDetailActivity.this, successMsg);
                                if (mBean.getUser().isFollowed()) {//取消关注
                                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, false, mBean.getUser().getUserId()));
                                } else {//关注
                                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, true, mBean.getUser().getUserId()));
                                }
                            } else {
                                ToastUtil.showToast(AskDetailActivity.this, failedMsg);
                            }
                        }
                    });
        }
    }


    /**
     * Returns before any branch while the question is unloaded or in preview. The tag checks run
     * first and do not return, so the id chain below still runs; the follow buttons' ids match
     * none of its branches.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (mBean == null || isPreview) {
            return;
        }
        if ("关注".equals(view.getTag())) { // 关注
            setAttention();

        } else if ("加入".equals(view.getTag())) {// 加入
            if (mBean.getDeptVO() == null) {
                return;
            }
            RewardDetailActivity.toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());

        } else if ("取消关注".equals(view.getTag())) {// 取消关注
            setAttention();

        }

        // Opens the join screen by class name, passing the dept id or, when there is no dept, the
        // source id as "circleId".
        if (i == R.id.add_circle_group) {
            if (!UIHelper.checkMoreAuth(true, this)) {
                return ;
            }
            Intent mIntent = new Intent();
            mIntent.setClassName(this, "com.bellalia.medicalcircle.activitys.MedicalHomeAddActivity");
            if (mBean.getDeptVO() != null) {
                mIntent.putExtra("circleId", mBean.getDeptVO().getDeptId());
            } else if (mBean.getSource() != null) {
                mIntent.putExtra("circleId", mBean.getSource().getDeptId());
            }
            startActivity(mIntent);

        } else if (i == R.id.cover_img) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(mBean.getContent().getCoverUrl());
            Intent intent = new Intent(AskDetailActivity.this, MultiImageViewerActivity.class);
            intent.putExtra("position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("imageUrls", urls);
            startActivity(intent);

        } else if (i == R.id.reward_layout) {
            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return ;
            }
            if (mBean != null && mBean.getRewardCount() > 0) {
                Intent intent = new Intent(this, RewardListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("id", mBean.getId());
                startActivity(intent);
            }

        } else if (i == R.id.img_right) {
            mReplyId = mTopicId;
            mType = "1";
            operateTopDialog();

        } else if (i == R.id.like) {
            if (!checkUserCircleJoin()) {
                Intent intent = new Intent(this, LikeListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("id", mBean.getId());
                startActivity(intent);
            }

        } else if (i == R.id.answer_pay_txt) {
            payDialog(mBean.getId());

        } else if (i == R.id.best_like) {
            if (!checkUserCircleJoin()) {
                Intent intent = new Intent(this, LikeListActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("id", mReplyModel.getId());
                startActivity(intent);
            }

        } else if (i == R.id.best_reward_lay) {
            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return ;
            }
            if (mBean.getReply().getRewardCount() > 0) {
                rewardList(mBean.getReply().getId());
            }

        } else if (i == R.id.iv_avater || i == R.id.txt_name || i == R.id.txt_dept
                || i == R.id.txt_position || i == R.id.hospital_txt) {
            if (mBean.getDeptVO() != null) {
                RewardDetailActivity.toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());
            } else {
                Intent mIntent = new Intent();
                mIntent.setClassName(this, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                mIntent.putExtra("ownerId", JumpHelper.method.getUserId());
                mIntent.putExtra("friendId", mBean.getUser().getUserId());
                startActivity(mIntent);
            }

        } else if (i == R.id.best_iv_avater || i == R.id.best_txt_name || i == R.id.best_txt_dept
                || i == R.id.best_txt_position || i == R.id.best_hospital_txt) {
            // 点击最佳回复人的信息
            CommentListData replyModel = mBean.getReply();
            if (replyModel != null) {
                if (replyModel.getDeptVO() != null) {
                    RewardDetailActivity.toCircleHomeActivity(this, replyModel.getDeptVO().getDeptId());
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClassName(this, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                    mIntent.putExtra("ownerId", JumpHelper.method.getUserId());
                    mIntent.putExtra("friendId", replyModel.getUser().getUserId());
                    startActivity(mIntent);
                }
            }

        } else if (i == R.id.all_review) {
            addComment();

        } else if (i == R.id.reward_rank_lay) {
            if (!checkUserCircleJoin()) {
                Intent intent = new Intent(this, RewardListActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("id", mAnswerId);
                startActivity(intent);
            }

        } else if (i == R.id.best_comment_txt) {
            if (!checkUserCircleJoin()) {
                Intent intent = new Intent(this, SendCommentActivity.class);
                intent.putExtra("from", "Reply");
                intent.putExtra("replyId", mBean.getReply().getId());
                intent.putExtra("userName", mAnswerUserName);
                startActivityForResult(intent, ANSWER_COMMENT_REQUEST_CODE);
            }

        } else if (i == R.id.best_lay_sang) {
            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return ;
            }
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
                        intent.putExtra("id", mBean.getReply().getId());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(this, "不能给自己打赏");
                    }
                } else {
                    if (mReplyModel.getDeptVO() != null) {
                        Intent intent = new Intent(this, IntegralRewardActivity.class);
                        intent.putExtra("deptModel", mReplyModel.getDeptVO());
                        intent.putExtra("type", "2");
                        intent.putExtra("topicId", mReplyModel.getId());
                        startActivityForResult(intent, REQUEST_ANSWER_SANG_CODE);
                    } else {
                        Intent intent = new Intent(this, IntegralRewardActivity.class);
                        intent.putExtra("userModel", mAnswerCreator);
                        intent.putExtra("type", "2");
                        intent.putExtra("topicId", mReplyModel.getId());
                        startActivityForResult(intent, REQUEST_ANSWER_SANG_CODE);
                    }

                }
            }

        } else if (i == R.id.best_lay_zan) {
            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return ;
            }
            if (mBean.isLiked()) {

            }
            request(ANSWER_LIKE_CODE);

        } else if (i == R.id.best_load_more) {
            if (mBean.isCanSee()) {
                Intent intent = new Intent(this, ReplyListActivity.class);
                intent.putExtra("userData", mBean.getReply());
                intent.putExtra("topicId", mBean.getId());
                intent.putExtra("from", "best");
                intent.putExtra("articleType", 2);
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.pay_score_confirm));
            }

        } else if (i == R.id.voice_layout) {
            List<Supplement> supplements = mBean.getContent().getSupplements();
            playVoiceView.setVoice(voice_layout, voice_img, voice_time, supplements.get(0).getUrl(), supplements.get(0).getLongTime(),
                    supplements.get(0).getUrl());

        }
    }

    /**
     * Returns through COMMENT_REQUEST_CODE, which reloads page 0 of the comments and notifies the
     * column list.
     */
    private void addComment() {
        if (!checkUserCircleJoin()) {
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("topicId", mTopicId);
            startActivityForResult(intent, COMMENT_REQUEST_CODE);
        }

    }

    /**
     * Shows the dialog at once using the cached "balance" preference (default 0), then asks for
     * the real balance; the GET_POINT_BALANCE handler rewrites the message of the open dialog.
     * Example with price 10: a cached 4 gives a close-only dialog showing "4".
     */
    public void payDialog(String topicId) {
        if (UIHelper.checkMoreAuth(true, this)) {
            int mIntegral = PreferencesManager.getInstance(this).get("balance", 0);
            // An empty second button label is what makes the first button inert in showPayDialog,
            // so a short balance cannot start a payment.
            if (mIntegral < Integer.valueOf(seeAnswer)) {
                showPayDialog("关闭", "", "" + mIntegral, "");
            } else {
                showPayDialog("支付并查看", "取消", seeAnswer, "" + mIntegral);
            }
            request(GET_POINT_BALANCE);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_ARTICLE_DETAIL:
                return isPreview ? mAction.getQuestionDetailPreview(mTopicId) : mAction.getQuestionDetail(mTopicId);
            case GET_COMMENT_LIST:
                return mAction.getReplyList(mTopicId, pageNo, pageSize);
            case GET_DELETE_REPLY:
                return mAction.getReplyDel(mReplyId, null);
            case REPLY_TOP:
                return mAction.replyTop(mReplyId);
            case REPLY_CANCEL_TOP:
                return mAction.replyCancelTop(mReplyId);
            case QUESTION_LIKE_CODE:
                return mAction.getFQALike(mTopicId, "1", null);
            case ANSWER_LIKE_CODE:
                return mAction.getFQALike(mReplyModel.getId(), "2", null);
            case GET_SEEANSWER:
                return mAction.seeAnswer(mTopicId);
            case GET_POINT_BALANCE:
                return mAction.getPointBalance();
            case GET_GUEST_COMMENT_LIST:
                return mAction.getGuestReplyList(mTopicId, pageNo, pageSize);
            case GET_GUEST_ARTICLE_DETAIL:
                return mAction.getGuestQuestionDetail(mTopicId);
            case CHECK_REPORT:
                return mAction.checkReport(mReplyId, mType, mReason);
            // Circle id comes from the dept, then the source, and is "" when the question has
            // neither.
            case JOIN_STATUS: {
                String circleId = "";
                if (mBean.getDeptVO() != null) {
                    circleId = mBean.getDeptVO().getDeptId();
                } else if (mBean.getSource() != null) {
                    circleId = mBean.getSource().getDeptId();
                }
                return mAction.joinStatus(circleId);
            }
            case DEL_ARTICLE:
                return mAction.deleteMyPublicContent(mTopicId);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_ARTICLE_DETAIL:
                fillArticleDetail(result);
                break;
            case GET_COMMENT_LIST:
                fillCommentList(result);
                break;
            case QUESTION_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        boolean likeStatus = res.getData().isLiked();
                        setTopicLike(likeStatus);
                    }
                }
                break;
            case ANSWER_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        boolean status = res.getData().isLiked();
                        setBestLike(status);
                    }
                }
                break;
            case GET_SEEANSWER:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {

                        // After payment, other screens are told the column item changed, a
                        // confirmation dialog is shown, and the answer views are revealed before
                        // the detail is fetched again.
                        MutualModel model = new MutualModel();
                        model.setColumnId(mColumnId);
                        model.setTopicId(mTopicId);
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SEEANSWER, model));
                        // The delayed task reads the mSangDialog field only when it runs after
                        // 2000 ms, so it closes the dialog created right after it is posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSangDialog != null && mSangDialog.isShowing()) {
                                    mSangDialog.dismiss();
                                }
                            }
                        }, 2000);
                        mSangDialog = new SangPointDialog.Builder(this).create();
                        mSangDialog.show();
                        best_content_txt.setVisibility(View.VISIBLE);
                        best_gridview.setVisibility(View.VISIBLE);
                        siri_list.setVisibility(View.VISIBLE);
                        // The view count is raised locally so the counter is right before the
                        // refetch: 0 becomes 1, and the row shows "1人".
                        mBean.setViewCount(mBean.getViewCount() + 1);
                        mBean.setCanSee(true);
                        if (mBean.getViewCount() == 0) {
                            answer_count_ray.setVisibility(View.GONE);
                        } else {
                            answer_count_ray.setVisibility(View.VISIBLE);
                            answer_tv_number.setText(mBean.getViewCount() + "人");
                        }
                        answer_pay_ray.setVisibility(View.GONE);
                        request(GET_ARTICLE_DETAIL); // the answer is sent once paid for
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
                        // The fresh balance is cached for the next payDialog. Only the message of
                        // an open dialog changes; its buttons keep the labels chosen from the
                        // cached value.
                        int mIntegral = res.getData().getBalance();
                        PreferencesManager.getInstance(this).put("balance", mIntegral);
                        if (payDialog != null && payDialog.isShowing()) {
                            if (mIntegral < Integer.valueOf(seeAnswer)) {
                                payDialog.setMessageStr("" + mIntegral, "");
                            } else {
                                payDialog.setMessageStr(seeAnswer, "" + mIntegral);
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case GET_GUEST_COMMENT_LIST:
                fillCommentList(result);
                break;
            case GET_GUEST_ARTICLE_DETAIL:
                fillArticleDetail(result);
                break;
            case CHECK_REPORT:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        ToastUtil.showToast(this, "举报成功");
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case REPLY_TOP:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        // Pinning is applied locally: the entry with the same id is taken out,
                        // then mSetTopData is marked pinned and put first. With [a, b, c] and b
                        // pinned, the list becomes [b, a, c].
                        List<CommentListData> mDatas = mAdapter.getDataSet();
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getId().equals(
                                    mSetTopData.getId())) {
                                mDatas.remove(i);
                                break;
                            }
                        }
                        mSetTopData.setStickTop(true);
                        mDatas.add(0, mSetTopData);
                        mAdapter.setDataSet(mDatas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case JOIN_STATUS:
                if (result != null) {
                    MemberCircleStatusResponse response = (MemberCircleStatusResponse) result;
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            // Status "1" means member, "2" shows the pending-review notice without
                            // a join button, "3" shows the join button; any other value leaves the
                            // earlier state.
                            String status = response.getData().getStatus();
                            if (TextUtils.isEmpty(response.getData().getRole())) {
                                mRole = "";
                            } else {
                                mRole = response.getData().getRole();
                            }
                            if ("1".equals(status)) {
                                circle_group_ray.setVisibility(View.GONE);
                                isCircleJoined = true;
                            } else if ("2".equals(status)) {
                                circle_group_ray.setVisibility(View.VISIBLE);
                                circle_group_review.setVisibility(View.VISIBLE);
                                add_circle_group.setVisibility(View.GONE);
                                isCircleJoined = false;
                            } else if ("3".equals(status)) {
                                circle_group_ray.setVisibility(View.VISIBLE);
                                circle_group_review.setVisibility(View.GONE);
                                add_circle_group.setVisibility(View.VISIBLE);
                                isCircleJoined = false;
                            }
                            // These overrides come after the status: a joined dept or platform
                            // type 1 always counts as joined.
                            if (mBean.getDeptVO() != null && mBean.getDeptVO().isJoined()) {
                                isCircleJoined = true;
                                circle_group_ray.setVisibility(View.GONE);
                            }
                            if (mBean.getPlatformType() == 1) {
                                isCircleJoined = true;
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, response.getResultMsg());
                    }
                }
                break;
            case DEL_ARTICLE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    // Deleting the question tells the column list to refresh and closes this
                    // screen.
                    if (res.isSuccess()) {
                        MutualModel model = new MutualModel();
                        model.setColumnId(mColumnId);
                        model.setTopicId(mTopicId);
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_DEL_TOPIC_REFRESH, model));
                        finish();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case GET_DELETE_REPLY:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    // After a comment is deleted, page 0 is reloaded; on success the progress
                    // dialog stays until fillCommentList dismisses it.
                    if (res.isSuccess()) {
                        pageNo = 0;
                        request(GET_COMMENT_LIST);
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                break;
            case REPLY_CANCEL_TOP:
                // Unpinning reloads page 0 from the member or guest list according to sign-in,
                // without reading the response.
                pageNo = 0;
                if (JumpHelper.method.isLogin()) {
                    request(GET_COMMENT_LIST);
                } else  {
                    request(GET_GUEST_COMMENT_LIST);
                }
                break;
        }
    }

    /**
     * Page 0 replaces the adapter's items; later pages are added to them. Paging state goes to the
     * response's doPageInfo, and the section's visibility follows the size of the page just
     * received.
     */
    private void fillCommentList(Object result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (result != null) {
            CommentListResponse res = (CommentListResponse) result;
            if (res.isSuccess() && res.getData().getPageData() != null) {
                if (pageNo == 0) {
                    mAdapter.removeAll();
                }
                mAdapter.addTotal(res.getData().getTotal());
                mAdapter.addData(res.getData().getPageData());
                mAdapter.notifyDataSetChanged();
                res.doPageInfo(refresh_scroll_view, pageNo, res.getData().getTotal(), pageSize);
                all_comment_txt.setText("全部评论( " + res.getData().getTotal() + " )");
                if (res.getData().getPageData().size() == 0) {
                    comment_ray.setVisibility(View.GONE);
                } else {
                    comment_ray.setVisibility(View.VISIBLE);
                }
            }
        }
        // Always ends the pull animation, also when the response is null or unsuccessful.
        refresh_scroll_view.onRefreshComplete();
    }

    /**
     * Copies the question response into mBean and the views, then sets the best answer, pay area,
     * status layout, permissions and circle membership, and may start a JOIN_STATUS request. The
     * status and deleted blocks come after the content blocks on purpose, so their hiding wins.
     */
    private void fillArticleDetail(Object result) {
        content_root.setVisibility(View.VISIBLE);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Preview sends no comment request, so the pull animation has to end here.
        if (isPreview) {
            refresh_scroll_view.onRefreshComplete();
        }
        if (result != null) {
            QuestionDetailResponse res = (QuestionDetailResponse) result;
            if (res.isSuccess()) {
                article_lay.setVisibility(View.VISIBLE);

                mBean = res.getData();
                stickTop = mBean.isStickTop();
                mRewards = mBean.getRewardCount();

                // 头像或者logo
                if (mBean.getDeptVO() != null) {
                    DeptVo deptVo = mBean.getDeptVO();
                    gildeLoadPic(deptVo.getLogoUrl(), iv_avater, R.drawable.ic_default_head);
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                        stringBuffer.append(deptVo.getDeptName());
                    }

                    if(!TextUtils.isEmpty(deptVo.getChildName())){
                        stringBuffer.append(deptVo.getChildName());
                    }

                    // The shown name is the dept name followed by the child name with no
                    // separator; "A" and "B" give "AB".
                    txt_name.setText(stringBuffer.toString());
                    hospital_txt.setText(deptVo.getHospitalName());
                    txt_position.setText("");
                    txt_dept.setText("");
                    setJoinBottom(deptVo);
                }else if(mBean.getUser() != null){
                    mCreator = mBean.getUser();
                    mCreatorId = mBean.getUser().getUserId();
                    gildeLoadPic(mCreator.getHeadPicFileName(), iv_avater, R.drawable.ic_default_head);
                    txt_name.setText(CommonUtils.nameJointString(mCreator.getName(),
                        mCreator.getDoctor() == null ? "" : mCreator.getDoctor().getTitle(),
                        mCreator.getDoctor() == null ? "" : mCreator.getDoctor().getDepartments()));
                    txt_position.setText("");
                    txt_dept.setText("");
                    if (mCreator.getDoctor() != null) {
                        Doctor doctor = mCreator.getDoctor();
                        hospital_txt.setText(doctor.getHospital());
                    } else {
                        hospital_txt.setText("");
                    }
                    setFollowButton();
                }


                if(mBean.getColumn() != null){
                    mColumnName = mBean.getColumn().getName();
                    mColumnId = mBean.getColumn().getId();
                }

                if (mBean.getContent() != null) {
                    ContentModel contentModel = mBean.getContent();
                    // The summary shows whenever it is not null, even empty; the main body needs
                    // actual text.
                    if (contentModel.getSummary() != null) {
                        //内容加上  标题
                        summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getSummary(), this, summary_txt));
                        summary_txt.setVisibility(View.VISIBLE);
                    } else {
                        summary_txt.setText("");
                        summary_txt.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(contentModel.getMainBody())) {
                        content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getMainBody(), this, content_txt));
                        content_txt.setVisibility(View.VISIBLE);
                    } else {
                        content_txt.setText("");
                        content_txt.setVisibility(View.GONE);
                    }

                    // A fresh picture adapter is created on every load; the grid shows only when
                    // the list has at least one picture.
                    if (contentModel.getPics() != null) {
                        GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
                        gridView.setAdapter(gridImgAdapter);
                        gridView.setFocusable(false);
                        gridImgAdapter.setDataSet(contentModel.getPics());
                        gridImgAdapter.notifyDataSetChanged();
                        if (contentModel.getPics().size() > 0) {
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            gridView.setVisibility(View.GONE);
                        }
                    } else {
                        gridView.setVisibility(View.GONE);
                    }

                    //视频 语音
                    if (isFirst) {
                        // Only the first supplement is used: type 1 becomes an inline video keyed
                        // by the supplement's hash code, type 2 shows the voice row with its
                        // formatted length.
                        isFirst = false;
                        if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                            Supplement mediaModel = contentModel.getSupplements().get(0);
                            if (mediaModel.getType() == 1) {//视频
                                video_play.setVisibility(View.VISIBLE);
                                voice_layout.setVisibility(View.GONE);
                                String mVideoUrl = mediaModel.getUrl();
                                String play_first = mediaModel.getFirstFrame();
                                video_play.addVideo(mVideoUrl, play_first, mediaModel.hashCode() + "");
                            } else if (mediaModel.getType() == 2) {//语音
                                video_play.setVisibility(View.GONE);
                                voice_layout.setVisibility(View.VISIBLE);
                                voice_time.setText(TimeUtils.formatTime(mediaModel.getLongTime()));
                            }
                        } else {
                            voice_layout.setVisibility(View.GONE);
                            video_play.setVisibility(View.GONE);
                        }
                    }

                    // The cover shows only when show is the string "true" and the url is neither
                    // empty nor the literal "[]".
                    if ("true".equals(contentModel.getShow())) {
                        if (!TextUtils.isEmpty(contentModel.getCoverUrl()) && !"[]".equals(contentModel.getCoverUrl())) {
                            cover_img.setVisibility(View.VISIBLE);
                        } else {
                            cover_img.setVisibility(View.GONE);
                        }
                        ImageLoaderHelper.getInstance().displayImage(
                                contentModel.getCoverUrl(), cover_img, CommonUtils
                                        .getNoOptions(R.drawable.default_img), false);
                    } else {
                        cover_img.setVisibility(View.GONE);
                    }

                    //文档
                    if (contentModel.getAttachments() != null) {
                        mFileAdapter.resetData(contentModel.getAttachments());
                        file_list.setVisibility(View.VISIBLE);
                        mFileAdapter.notifyDataSetChanged();
                    } else {
                        file_list.setVisibility(View.GONE);
                    }
                    if (contentModel.getH5Url() != null) {
                        webview.loadUrl(contentModel.getH5Url().startsWith("http") ?
                                contentModel.getH5Url() : ("http://" + contentModel.getH5Url()));
                        webview.setVisibility(View.VISIBLE);
                    } else {
                        webview.setVisibility(View.GONE);
                    }
                }

                mCommentCount = mBean.getReplyCount();
                //点赞人
                mLikeTopicUser = mBean.getLikeUsers();
                setLikeUser(mLikeTopicUser, like);
                setRewardUser(mBean.getRewardUsers(), REWARD_TYPE_QUESTION);
                txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));
                // Both counters start from the server value, so onDestroy sees only the toggles
                // made on this screen.
                mCount = mBean.getLikeCount();
                mFirstCount = mBean.getLikeCount();
                if (mBean.isLiked()) {
                    floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
                } else {
                    floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
                }
                mUserLikeList = mBean.getLikeUsers();
                // A user who already rewarded sees the filled icon and cannot tap it again.
                if (mBean.isRewarded()) {
                    isReward = true;
                    floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                    floatingBottomView.ivReward.setEnabled(false);
                } else {
                    isReward = false;
                    floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money);
                    floatingBottomView.ivReward.setEnabled(true);
                }
                //积分
                txt_integral.setText(mBean.getAmount() + "学币");
                txt_integral.setVisibility(View.VISIBLE);

                // The best-answer header is filled whenever a reply exists, while its content,
                // likes and replies are filled only for status "4" below.
                if (mBean.getReply() != null) {
                    initBestUI(mBean.getReply());
                }
                // Without payment the answer's text, pictures and voice list are hidden and the
                // pay area is shown.
                if (mBean.isCanSee()) {
                    answer_pay_ray.setVisibility(View.GONE);
                    best_content_txt.setVisibility(View.VISIBLE);
                    best_gridview.setVisibility(View.VISIBLE);
                } else {
                    best_content_txt.setVisibility(View.GONE);
                    best_gridview.setVisibility(View.GONE);
                    siri_list.setVisibility(View.GONE);
                    answer_pay_ray.setVisibility(View.VISIBLE);
                }
                if (mBean.getViewCount() == 0) {
                    answer_count_ray.setVisibility(View.GONE);
                } else {
                    answer_count_ray.setVisibility(View.VISIBLE);
                    answer_tv_number.setText(mBean.getViewCount() + "人");
                }


                // Statuses "1" and "2" only show the waiting area. "3" adds the deadline and hides
                // the answer, comment and menu parts. "4" fills the best answer. "5" marks the
                // question expired. "6" hides the content as deleted.
                if ("1".equals(mBean.getStatus())) {
                    wait_lay.setVisibility(View.VISIBLE);
                } else if ("2".equals(mBean.getStatus())) {
                    wait_lay.setVisibility(View.VISIBLE);
                } else if ("3".equals(mBean.getStatus())) {
                    wait_lay.setVisibility(View.VISIBLE);
                    end_time_txt.setText("至" + TimeUtils.s_long_2_str(mBean.getDeadline()) + "截止");
                    best_common_ray.setVisibility(View.GONE);
                    best_reward_lay.setVisibility(View.GONE);
                    comment_lay.setVisibility(View.GONE);
                    siri_list.setVisibility(View.GONE);
                    answer_pay_ray.setVisibility(View.GONE);
                    img_right.setVisibility(View.GONE);
                    floatingBottomView.setVisibility(View.GONE);
                } else if ("4".equals(mBean.getStatus())) {// 有最佳回复

                    wait_lay.setVisibility(View.GONE);
                    initBestAnswer();
                    floatingBottomView.setVisibility(View.VISIBLE);

                } else if ("5".equals(mBean.getStatus())) {// 已过期
                    answer_pay_ray.setVisibility(View.GONE);
                    wait_lay.setVisibility(View.VISIBLE);
                    wait_status_tv.setText("已过期");
                    end_time_txt.setText("至" + TimeUtils.s_long_2_str(mBean.getDeadline()) + "截止");
                    best_common_ray.setVisibility(View.GONE);
                    best_reward_lay.setVisibility(View.GONE);
                    comment_lay.setVisibility(View.GONE);
                    siri_list.setVisibility(View.GONE);
                    img_right.setVisibility(View.GONE);
                    floatingBottomView.setVisibility(View.GONE);
                } else if ("6".equals(mBean.getStatus())) {
                    answer_pay_ray.setVisibility(View.GONE);
                    question_delete_txt.setVisibility(View.VISIBLE);
                    summary_txt.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    content_txt.setVisibility(View.GONE);
                    summary_txt.setVisibility(View.GONE);
                    img_right.setVisibility(View.GONE);
                    floatingBottomView.setVisibility(View.GONE);
                }

                // A server value can only turn the pin permission on; when it is already true from
                // the intent, the server value is not read.
                if (!TextUtils.isEmpty(mBean.getHasAuthority())) {
                    hasSetTopAuth = hasSetTopAuth ? hasSetTopAuth : Boolean.parseBoolean(mBean
                            .getHasAuthority());
                }
                // A deleted question hides every content part, whatever its status.
                if ("true".equals(mBean.getDeleted())) {// 已删除
                    question_delete_txt.setVisibility(View.VISIBLE);
                    content_txt.setVisibility(View.GONE);
                    summary_txt.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    video_play.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.GONE);
                    webview.setVisibility(View.GONE);
                }
                mCirclePlatformId = mBean.getPlatformId();
                if (mBean.getIsManager() == null) {
                    isManager = false;
                } else {
                    // Any value other than the exact string "true" means not a manager.
                    isManager = "true".equals(mBean.getIsManager()) ? true : false;
                }
                // Platform type 2 or a dept needs a JOIN_STATUS check; in every other case the
                // user counts as joined right away.
                if (mBean.getPlatformType() == 2 || mBean.getDeptVO() != null) {//platformType=2或者deptvo不为空，查询圈子加入状态
                    request(JOIN_STATUS);
                } else {
                    circle_group_ray.setVisibility(View.GONE);
                    isCircleJoined = true;
                }

                // The source's name, when present, replaces the group name set by setJoinBottom.
                if (mBean.getSource() != null) {
                    group_name.setText(mBean.getSource().getShowName());
                }
            } else {
                Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs only for status "4". Stores the best answer and its author for the reward and like
     * handlers, then fills content, media, likes, rewards and the first-level replies, hiding the
     * paid parts until mBean allows viewing.
     */
    private void initBestAnswer() {
        mReplyModel = mBean.getReply();
        if (mReplyModel != null && mReplyModel.getContent() != null) {
            ContentModel contentModel = mReplyModel.getContent();
            if (!TextUtils.isEmpty(contentModel.getMainBody())) {
                best_content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getMainBody(), this, best_content_txt));
            } else {
                best_content_txt.setText("");
            }
            mAnswerCreator = mReplyModel.getUser();
            mAnswerUserName = mReplyModel.getUser().getName();
            mAnswerCreatorId = mReplyModel.getUser().getUserId();
            mAnswerRewards = mReplyModel.getRewardCount();
            if (mReplyModel.isRewarded()) {
                isAnswerReward = true;
            } else {
                isAnswerReward = false;
            }

            if (contentModel.getPics() != null) {
                List<String> pics = contentModel.getPics();
                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
                best_gridview.setAdapter(gridImgAdapter);
                best_gridview.setFocusable(false);
                gridImgAdapter.setDataSet(pics);
                gridImgAdapter.notifyDataSetChanged();
                // Pictures show only when there are some and the user may see the answer.
                if (pics.size() > 0 && mBean.isCanSee()) {
                    best_gridview.setVisibility(View.VISIBLE);
                } else {
                    best_gridview.setVisibility(View.GONE);
                }
            } else {
                best_gridview.setVisibility(View.GONE);
            }
            // Only a voice supplement (type 2) fills the voice list, with all supplements of the
            // answer.
            if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                Supplement mediaModel = contentModel.getSupplements().get(0);
                if (mediaModel.getType() == 1) {//视频

                } else if (mediaModel.getType() == 2) {//语音
                    mSiriAdapter.resetData(mReplyModel.getContent().getSupplements());
                    mSiriAdapter.notifyDataSetChanged();
                    if (mBean.isCanSee()) {
                        siri_list.setVisibility(View.VISIBLE);
                    } else {
                        siri_list.setVisibility(View.GONE);
                    }
                }
            } else {
                siri_list.setVisibility(View.GONE);
            }
            best_txt_time.setText(TimeUtils.mutual_wechat_comment_str(mReplyModel.getCreateTime()));
            mBestCount = mReplyModel.getLikeCount();
            if (mReplyModel.isLiked()) {
                best_zan_img.setImageResource(R.drawable.mutual_good_click);
                best_zan_count.setText(mBestCount + "");
            } else {
                best_zan_img.setImageResource(R.drawable.mutual_good);
                // A zero or negative count is stored as 0 and the count label shows the like
                // prompt instead of a number.
                if (mBestCount <= 0) {
                    mBestCount = 0;
                    best_zan_count.setText("点赞");
                } else {
                    best_zan_count.setText(mBestCount + "");
                }
            }
            // An answer the user already rewarded gets the rewarded icon and label and cannot be
            // tapped again.
            if (mReplyModel.isRewarded()) {
                best_lay_sang.setEnabled(false);
                best_iv_sang.setImageResource(R.drawable.rewarded);
                best_tv_sang_count.setText("已打赏");
            }
            mLikeBestUser = mReplyModel.getLikeUsers();
            setLikeUser(mLikeBestUser, best_like);
            setRewardUser(mReplyModel.getRewardUsers(), REWARD_TYPE_ANSWER);
            ArticleReplyAdapter adapter = new ArticleReplyAdapter(this, this);
            best_reply_list.setAdapter(adapter);
            adapter.setDataSet(mReplyModel.getReplyTwoVos());
            adapter.notifyDataSetChanged();
            // With more than three replies a "see more" row shows the total: 7 replies give
            // "共7条，查看更多". Zero replies hide the whole reply area.
            if (mReplyModel.getReplyCount() == 0) {
                best_comment_txt.setText("回复");
                best_load_more.setVisibility(View.GONE);
                best_reply_lay.setVisibility(View.GONE);
            } else {
                best_comment_txt.setText(mReplyModel.getReplyCount() + "");
                best_reply_lay.setVisibility(View.VISIBLE);
                best_reply_list.setVisibility(View.VISIBLE);
                if (mReplyModel.getReplyCount() > 3) {
                    best_load_more.setVisibility(View.VISIBLE);
                    best_load_more.setText("共" + mReplyModel.getReplyCount() + "条，查看更多");
                } else {
                    best_load_more.setVisibility(View.GONE);
                    best_load_more.setText("查看更多");
                }
            }


        }
    }

    /**
     * Shows the server's like state and keeps mCount at zero or above. The like text is rebuilt
     * from a locally edited list: the user is removed on unlike, put first on like. The total in
     * that text still comes from mBean's like count, which this method does not change.
     */
    private void setTopicLike(boolean likeStatus) {
        if(likeStatus){//点赞
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
            mCount++;
            ToastUtil.showToast(this, "已点赞");
        } else {//取消点赞
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
            mCount--;
            if(mCount <= 0){
                mCount = 0;
            }
            ToastUtil.showToast(this, "取消点赞");
        }
        if (!likeStatus) {
            for (int i = 0; i < mUserLikeList.size(); i++) {
                if (mUserLikeList.get(i).getUserId().equals(JumpHelper.method.getUserId())) {
                    mUserLikeList.remove(i);
                    break;
                }
            }
        } else {
            CreaterModel user = new CreaterModel();
            user.setHeadPicFileName(JumpHelper.method.getUserHeadPic());
            user.setName(JumpHelper.method.getUserName());
            user.setUserId(JumpHelper.method.getUserId());
            if (mUserLikeList != null && mUserLikeList.size() > 0) {
                mUserLikeList.add(0, user);
            } else {
                mUserLikeList = new ArrayList<>();
                mUserLikeList.add(user);
            }
        }
        setLikeUser(mUserLikeList, like);
    }

    /**
     * Also used for the TYPE_REFRESH_ASK_ARTICLE_BEST event. It copies the new state into mBean's
     * reply so later screens opened from it agree; on like the user is added at the end of the
     * list, unlike the question list.
     */
    private void setBestLike(boolean status) {
        if (!status) {
            best_zan_img.setImageResource(R.drawable.mutual_good);
            mBestCount--;
            if (mBestCount <= 0) {
                best_zan_count.setText("点赞");
                mBestCount = 0;
            } else {
                best_zan_count.setText(mBestCount + "");
            }
            ToastUtil.showToast(this, "取消点赞");
            mBean.getReply().setLiked(false);
            mBean.getReply().setLikeCount(mBestCount);
            for (int i = 0; i < mLikeBestUser.size(); i++) {
                if (mLikeBestUser.get(i).getUserId().equals(JumpHelper.method.getUserId())) {
                    mLikeBestUser.remove(i);
                    break;
                }
            }
        } else {
            best_zan_img.setImageResource(R.drawable.mutual_good_click);
            mBestCount++;
            best_zan_count.setText(mBestCount + "");
            ToastUtil.showToast(this, "已点赞");
            mBean.getReply().setLiked(true);
            mBean.getReply().setLikeCount(mBestCount);
            CreaterModel user = new CreaterModel();
            user.setHeadPicFileName(JumpHelper.method.getUserHeadPic());
            user.setName(JumpHelper.method.getUserName());
            user.setUserId(JumpHelper.method.getUserId());
            if (mLikeBestUser == null || mLikeBestUser.size() <= 0) {
                mLikeBestUser = new ArrayList<>();
            }
            mLikeBestUser.add(user);
        }
        setLikeUser(mLikeBestUser, best_like);
    }


    /**
     * Fills the best answer's header. A dept, when present, overwrites the avatar, name and
     * hospital set from the user, the same rule as the question header.
     */
    public void initBestUI(CommentListData bestAnswer) {
        int deafIconRes = R.drawable.ic_default_head;
        if (bestAnswer.getUser() != null) {
            CreaterModel createrModel = bestAnswer.getUser();
            gildeLoadPic(createrModel.getHeadPicFileName(), best_iv_avater, deafIconRes);
            best_txt_name.setText(CommonUtils.nameJointString(createrModel.getName(),
                    createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getTitle(),
                    createrModel.getDoctor() == null ? "" : createrModel.getDoctor().getDepartments()));
            best_txt_position.setText("");
            best_txt_dept.setText("");
            if (createrModel.getDoctor() != null) {
                Doctor doctor = createrModel.getDoctor();
                best_hospital_txt.setText(doctor.getHospital());
            } else {
                best_hospital_txt.setText("");
            }
            // mAnswerId is only set when the answer has a user.
            mAnswerId = bestAnswer.getId();
        }
        if (bestAnswer.getDeptVO() != null) {
            DeptVo deptVo = bestAnswer.getDeptVO();
            gildeLoadPic(deptVo.getLogoUrl(), best_iv_avater, R.drawable.ic_default_head);
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                stringBuffer.append(deptVo.getDeptName());
            }

            if(!TextUtils.isEmpty(deptVo.getChildName())){
                stringBuffer.append(deptVo.getChildName());
            }

            best_txt_name.setText(stringBuffer.toString());
            best_txt_position.setText("");
            best_txt_dept.setText("");
            best_hospital_txt.setText(deptVo.getHospitalName());
        }

    }


    /**
     * A failed comment page takes pageNo back by one so the next pull-up asks for the same page: 2
     * fails, becomes 1, the next pull-up asks for 2 again. The dialog and the pull animation are
     * always ended.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if ((requestCode == GET_COMMENT_LIST || requestCode == GET_GUEST_COMMENT_LIST) && pageNo > 0) {
            pageNo--;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (refresh_scroll_view != null) {
            refresh_scroll_view.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mDialog.show();
        pageNo = 0;
        getNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (!isPreview) {
            pageNo++;
            if (JumpHelper.method.isLogin()) {
                request(GET_COMMENT_LIST);
            } else {
                request(GET_GUEST_COMMENT_LIST);
            }

        }

    }


    /**
     * Replies to the comment stored by replyUser; the result code reloads both the detail and the
     * comment list.
     */
    private void reply() {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", mReplyId);
        intent.putExtra("userName", mUserName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * 置顶
     */
    private void setTop() {
        if (!mBean.isStickTop()) {
        }
        if (!mDialog.isShowing() && "1".equals(mType)) {//问题置顶
            mDialog.show();
            QuiclyHttpUtils.createMap().request(mBean.isStickTop() ?
                            MutualAction.getCommonURL("faq/question/cancelStickTop/" + mBean.getId()) :
                            MutualAction.getCommonURL("faq/question/stickTop/" + mBean.getId()), BaseResponse.class,
                    new QuiclyHttpUtils.Callback<BaseResponse>() {
                        @Override
                        public void call(boolean success, BaseResponse result, String jsonStr) {
                            dismissDialog();
                            if (!success) {
                                QuiclyHttpUtils.toast(getApplicationContext(), result);
                            } else {
                                // mType is checked again because another menu may have changed it
                                // while the request was running.
                                if ("1".equals(mType)) {
                                    mBean.setStickTop(!mBean.isStickTop());
                                    ToastUtil.showToast(getBaseContext(),
                                            mBean.isStickTop() ? "置顶成功" : "取消置顶成功");
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 收藏
     */
    private void collectTopic() {
        if (!UIHelper.checkMoreAuth(true, this) || mBean == null) {
            return ;
        }
        if (mBean.isCollected()) {
        }
        // The request is skipped only when type "1" has no question loaded or type "2" has no
        // comment stored.
        boolean unCheck = true;
        if ((!"1".equals(mType) || mBean != null) && (!"2".equals(mType) || mSetTopData != null)) {
            unCheck = false;
        }
        if (unCheck) {
            return ;
        }
        boolean isCollect = "1".equals(mType) ? mBean.isCollected() : mSetTopData.isCollected();
        String id = "1".equals(mType) ? mBean.getId() : mSetTopData.getId();
        QuiclyHttpUtils.createMap().put("type", mType).put((isCollect ? "dataId" : "id"), id).request(isCollect ?
                MutualAction.getCommonURL("faq/collect/cancel") : MutualAction.getCommonURL("faq/collect"),
                BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                    @Override
                    public void call(boolean success, BaseResponse result, String jsonStr) {
                        if (!success) {
                            QuiclyHttpUtils.toast(getApplicationContext(), result);
                        } else {
                            if ("1".equals(mType)) {
                                mBean.setCollected(!isCollect);
                            } else {
                                mSetTopData.setCollected(!isCollect);
                            }
                            ToastUtil.showToast(getBaseContext(),
                                    isCollect ? "取消收藏成功" : "收藏成功");
                        }
                    }
                });

    }

    /**
     * Confirming sends REPLY_CANCEL_TOP with mReplyId, which onSuccess follows with a list reload.
     */
    public void setCancelTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm),
                getResources().getString(R.string.set_canceltop_confirm), false);

        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                mDialog.show();
                request(REPLY_CANCEL_TOP);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 更多操作
     */
    public ArrayList<String> getTopMoreActionClickItems(){
        // The titles are the keys that getShowingActions and doMoreAction match by text, so a
        // changed string must change in all three places. Order: forward, two share entries,
        // collect toggle, then optional move and pin, then report or delete.
        ArrayList<String> items = new ArrayList<>();
        boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
        items.add("转发好友");
        items.add("朋友圈");
        items.add("微信");
        items.add(mBean.isCollected() ? "取消收藏" : "收藏");
        if(mBean.getPlatformType() == 2 && isCircleColumnOpen){
            if(topicCreater || isManager){
                items.add("移动栏目");
            }
        }
        // The question pin toggle is offered only to managers on platform type 2.
        if(isManager && mBean.getPlatformType() == 2){
            items.add(mBean.isStickTop() ? "取消置顶" : "置顶");
        }
        // Creators and managers get delete; everyone else gets report.
        if(!topicCreater && !isManager){
            items.add("举报");
        } else {
            items.add("删除");
        }
        return items;
    }

    /**
     * 用来回复的更多操作
     * @param data
     * @return
     */
    public ArrayList<String> getCommentMoreActionItems(CommentListData data){
        // mSetTopData must already be the comment passed in, as commentLayClick ensures, because
        // the collect label is read from it. The topic creator and managers may pin; the comment's
        // author, the creator and managers may delete.
        ArrayList<String> items = new ArrayList<>();
        boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
        boolean childCreater = data.getUser().getUserId().equals(JumpHelper.method.getUserId());
        items.add(mSetTopData.isCollected() ? "取消收藏" : "收藏");
        if(topicCreater || isManager){
            items.add(data.isStickTop() ? "取消置顶" : "置顶");
        }
        if(!topicCreater && !isManager && !childCreater){
            items.add("举报");
        } else {
            items.add("删除");
        }
        return items;
    }

    public void operateTopDialog() {
        // The panel's position is used as an index into titles, so every title must map to exactly
        // one action to keep both lists aligned; each title this menu builds has a mapping.
        final ArrayList<String> titles = getTopMoreActionClickItems();
        ArrayList<String> actions =getShowingActions(titles);
        MoreActionManager manager = new MoreActionManager(this, actions, new MoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                doMoreAction(position, titles);
            }
        });
        manager.showShareDialog();
    }

    /**
     * Sheet positions match the titles list directly, so doMoreAction gets the right title.
     */
    public void operateDialog(final CommentListData data) {
        final ArrayList<String> titles = getCommentMoreActionItems(data);
        VaribleActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true).setListener(new VaribleActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(VaribleActionSheet actionSheet, int index) {
                doMoreAction(index,titles);
            }
        }).show();
    }

    /**
     * Same as operateDialog but with a caller-given title list, used for a user's own reply.
     */
    public void operateItemFixedDialog(final ArrayList<String> titles) {
        VaribleActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true).setListener(new VaribleActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(VaribleActionSheet actionSheet, int index) {
                doMoreAction(index,titles);
            }
        }).show();
    }

    // 把操作标题对应为更多操作面板的action
    private ArrayList<String> getShowingActions(List<String> titles) {
        // Any title with no case here adds no action and would shift the positions of every later
        // entry.
        ArrayList<String> actions = new ArrayList<>();
        for (String title : titles) {
            switch (title) {
                case "转发好友":
                    actions.add("action_foward");
                    break;
                case "移动栏目":
                    actions.add("action_move_column");
                    break;
                case "微信":
                    actions.add("share_wechat");
                    break;
                case "朋友圈":
                    actions.add("share_wechat_circle");
                    break;
                case "置顶":
                    actions.add("action_top_cancel");
                    break;
                case "收藏":
                    actions.add("action_restore_cancel");
                    break;
                case "取消置顶":
                    actions.add("action_top_set");
                    break;
                case "取消收藏":
                    actions.add("action_restore");
                    break;
                case "举报":
                    actions.add("action_jvbao");
                    break;
                case "删除":
                    actions.add("action_delete");
                    break;
            }
        }
        return actions;
    }

    //分享
    private void getShareInfo(final String type) {
        // Fetches share data for the question with a GET and hands it to doShare. On failure the
        // server message is shown, or a fixed failure text when no result came back.
        String url = MutualAction.getCommonURL("faq/question/share/" + mTopicId);
        QuiclyHttpUtils.createMap().get().request(url, GetShareInfoResponse.class, new QuiclyHttpUtils.Callback<GetShareInfoResponse>() {
            @Override
            public void call(boolean success, GetShareInfoResponse result, String jsonStr) {
                if(success && result != null){
                    doShare(result.getData(), type);
                } else {
                    ToastUtil.showToast(AskDetailActivity.this, result != null ? result.getResultMsg() : "分享失败");

                }
            }
        });
    }

    /**
     * Runs on a new thread because it may download the cover. A non-http cover, or a failed
     * download, falls back to a saved copy of the bundled share picture before the application
     * callback sends the share.
     */
    private void doShare(final GetShareInfoResponse.ShareInfo data, final String type){
        new Thread(){
            @Override
            public void run() {
                super.run();
                if(!TextUtils.isEmpty(data.getCover()) && data.getCover().startsWith("http")){
                    String shareImage =SDFileHelper.getPicName(data.getCover());
                    if(!SDFileHelper.downloadShareNetImage(shareImage,data.getCover())){
                        shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(AskDetailActivity.this, R.drawable.app_share_doctorcircle, false));
                    }
                    BellaLiaApplication.getCallBackInstance().sendWechat(AskDetailActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage  , type);
                } else {
                    String shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(AskDetailActivity.this, R.drawable.app_share_doctorcircle, false));
                    BellaLiaApplication.getCallBackInstance().sendWechat(AskDetailActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage  , type);
                }
            }
        }.start();
    }

    /**
     * @param index
     * @param titles
     */
    private void doMoreAction(int index,ArrayList<String> titles) {
        String item = titles.get(index);
        if ("移动栏目".equals(item)) {
            Intent intent = new Intent(this, MoveColumnActivity.class);
            intent.putExtra("platformId", mCirclePlatformId);
            intent.putExtra("topicId", mTopicId);
            intent.putExtra("columnId", mColumnId);
            intent.putExtra("columnName", mColumnName);
            startActivityForResult(intent, MOVE_COLUMN_CODE);
        } else if ("微信".equals(item)) {
            getShareInfo("share_wechat");
        } else if ("朋友圈".equals(item)) {
            getShareInfo("share_wechat_circle");

        } else if ("转发好友".equals(item)) {
            Intent intent = new Intent(this, ChatGroupActivity.class);
            // The url template is passed with its placeholders unfilled, together with the
            // question id, for the chat screen to use.
            String url = BaseAction.getCommonURL("faq/question/transmitToFriend/{questionId}/{sessionGroupId}");
            Map<String,String> params = new HashMap<>();
            params.put("id",mTopicId);
            params.put("url",url);
            intent.putExtra("type", "type_post_msg");
            intent.putExtra("params", (Serializable) params);
            startActivity(intent);
        } else {
            // The question pin toggles at once; a comment pin or unpin first asks for
            // confirmation.
            if(mType.equals("1") && ("置顶".equals(item) || "取消置顶".equals(item))){//问题置顶
                setTop();
            } else if(mType.equals("2")){//置顶回复
                if("置顶".equals(item)){
                    setTopDialog();
                } else if("取消置顶".equals(item)){
                    setCancelTopDialog();
                }

            }

            if ("删除".equals(item)) {

                delDialog();
            } else {
                if(item.contains("收藏")){
                    collectTopic();
                }
                if ("举报".equals(item)) {
                    reportDialog();
                }
                if ("回复".equals(item)) {
                    reply();
                }
            }
        }
    }


    /**
     * Only signed-in users can report. The chosen reason is the text at the tapped index, sent
     * with mReplyId and mType, so the question or the comment is reported depending on which menu
     * opened this.
     */
    public void reportDialog() {
        if (UIHelper.checkSignedIn(true, this)) {
            final String[] array = new String[]{"广告或垃圾信息", "色情低俗内容", "违法信息", "其他"};
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(array)
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    mReason = array[index];
                    request(CHECK_REPORT);
                }
            }).show();
        }
    }

    /**
     * Preview ignores every result, and only RESULT_OK results change anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPreview) { // 预览不处理
            return;
        }
        if (resultCode == RESULT_OK) {
            // A new comment reloads page 0 and tells the column list the comment count changed.
            if (requestCode == COMMENT_REQUEST_CODE) {
                mCommentCount++;
                pageNo = 0;
                mDialog.show();
                request(GET_COMMENT_LIST);
                MutualModel model = new MutualModel();
                model.setColumnId(mColumnId);
                model.setTopicId(mTopicId);
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_COMMENT, model));
            } else if (requestCode == COMMENTLIST_REQUEST_CODE) {
                pageNo = 0;
                mDialog.show();
                request(GET_ARTICLE_DETAIL);
                request(GET_COMMENT_LIST);
            } else if (requestCode == ANSWER_COMMENT_REQUEST_CODE) {
                mDialog.show();
                request(GET_ARTICLE_DETAIL);
            } else if (requestCode == REQUEST_TOPIC_SANG_CODE) {
                mBean.setRewarded(true);
                int rewards = mBean.getRewardCount();
                mBean.setRewardCount(rewards + 1);
                isReward = true;
                floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                floatingBottomView.ivReward.setEnabled(false);
                CreaterModel user = new CreaterModel();
                user.setHeadPicFileName(JumpHelper.method.getUserHeadPic());
                user.setName(JumpHelper.method.getUserName());
                user.setUserId(JumpHelper.method.getUserId());
                List<CreaterModel> userList = mBean.getRewardUsers();
                if (userList != null && userList.size() > 0) {
                    userList.add(0, user);
                } else {
                    userList = new ArrayList<>();
                    userList.add(user);
                }
                setRewardUser(userList, REWARD_TYPE_QUESTION);
                MutualModel model = new MutualModel();
                model.setColumnId(mColumnId);
                model.setTopicId(mTopicId);
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SANG, model));
            } else if (requestCode == REQUEST_ANSWER_SANG_CODE) {
                mReplyModel.setRewarded(true);
                isAnswerReward = true;
                best_iv_sang.setImageResource(R.drawable.rewarded);
                best_tv_sang_count.setText("已打赏");
                best_lay_sang.setEnabled(false);
                int rewards = mReplyModel.getRewardCount();
                mReplyModel.setRewardCount(rewards + 1);
                mAnswerRewards = rewards + 1;
                mAnswerId = mReplyModel.getId();
                CreaterModel user = new CreaterModel();
                user.setHeadPicFileName(JumpHelper.method.getUserHeadPic());
                user.setName(JumpHelper.method.getUserName());
                user.setUserId(JumpHelper.method.getUserId());
                List<CreaterModel> userList = mReplyModel.getRewardUsers();
                if (userList != null && userList.size() > 0) {
                    userList.add(0, user);
                } else {
                    userList = new ArrayList<>();
                    userList.add(user);
                }
                setRewardUser(userList, REWARD_TYPE_ANSWER);
            } else if (requestCode == MOVE_COLUMN_CODE) {
                mColumnId = data.getStringExtra("columnId");
                mColumnName = data.getStringExtra("columnName");
            }
        }
    }

    /**
     * Called from the comment adapter to open the full reply list of one comment.
     */
    public void loadMoreList(CommentListData data) {
        Intent intent = new Intent(this, ReplyListActivity.class);
        intent.putExtra("userData", data);
        intent.putExtra("articleType", 2);
        intent.putExtra("topicId", mBean.getId());
        startActivity(intent);
    }

    /**
     * Only the three text views with copy support consume the long press; any other view returns
     * false.
     */
    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.summary_txt) {
            copyDialog(summary_txt.getText().toString().trim());
        } else if (id == R.id.content_txt) {
            copyDialog(content_txt.getText().toString().trim());
        } else if (id == R.id.best_content_txt) {
            copyDialog(best_content_txt.getText().toString().trim());
        } else {
            return false;
        }
        return true;
    }

    /**
     * A zero placeholder falls back to the default image. The "-small1" suffix is added to the url
     * before loading, and the same resource serves as placeholder and error image.
     */
    private void gildeLoadPic(String imgUrl, ImageView avaterView, int deafIconRes) {
        if (deafIconRes == 0)
            deafIconRes = R.drawable.default_img;
        Glide.with(this).load(imgUrl + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE).error(deafIconRes)
                .placeholder(deafIconRes).override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(avaterView);
    }

    //打赏人
    protected void setRewardUser(List<CreaterModel> rewardList, int rewardType) {

        if (rewardList != null && rewardList.size() > 0) {
            List<String> picUrls = new ArrayList<>();
            for (int i = 0; i < rewardList.size(); i++) {
                picUrls.add(rewardList.get(i).getHeadPicFileName());
            }
            if (rewardType == REWARD_TYPE_QUESTION) {
                if (picUrls.size() <= 0) {
                    rewardLayout.setVisibility(View.GONE);
                } else {
                    rewardLayout.setVisibility(View.VISIBLE);
                    reward_imglay.setImageList(picUrls);
                    rewardNum.setText(mBean.getRewardCount() + "人已打赏");
                }
            } else if (rewardType == REWARD_TYPE_ANSWER) {
                best_reward_lay.setVisibility(View.VISIBLE);
                best_reward_num.setText(mBean.getReply().getRewardCount() + "人打赏");
                //设置显示个数
                if (picUrls.size() <= 5) {
                    best_reward_imglay.setImageList(picUrls);
                } else {
                    best_reward_imglay.setImageList(picUrls.subList(0, 5));
                }
            }
        }
    }

    //点赞人
    protected void setLikeUser(List<CreaterModel> likeUsers, TextView tv) {
        if (likeUsers != null ) {
            if (likeUsers.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                // The best-answer text takes its total from mBestCount, the question text from
                // mBean's like count.
                int likeCount = tv == best_like ? mBestCount : mBean.getLikeCount();
                if (likeCount > 10) {
                    for (int i = 0; i < likeUsers.size(); i++) {
                        stringBuffer.append(likeUsers.get(i).getName());
                        if (i < 9 && i < likeUsers.size() - 1) {
                            stringBuffer.append("、");
                        } else {
                            stringBuffer.append("等" + likeCount + "人点赞");
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < likeUsers.size(); i++) {
                        stringBuffer.append(likeUsers.get(i).getName());
                        if (i < likeUsers.size() - 1) {
                            stringBuffer.append("、");
                        }
                    }
                }
                // Two leading spaces are added and the text is passed through the expression
                // parser, so emoticon codes in names become images.
                SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(this).addSmileySpans(
                        "  " + stringBuffer.toString(), false));
                tv.setText(spanStr);
                if (tv == best_like) {
                    best_like.setVisibility(View.VISIBLE);
                } else if (tv == like) {
                    likesLayout.setVisibility(View.VISIBLE);
                }

            } else {
                if (tv == best_like) {
                    best_like.setVisibility(View.GONE);
                } else if (tv == like) {
                    likesLayout.setVisibility(View.GONE);
                }

            }
        } else {
            if (tv == best_like) {
                best_like.setVisibility(View.GONE);
            } else if (tv == like) {
                likesLayout.setVisibility(View.GONE);
            }

        }

    }




    /**
     * The bottom bar's comment button is ignored until the question loads and in preview.
     */
    @Override
    public void onComment() {
        if (mBean != null && !isPreview) {
            addComment();
        }
    }

    /**
     * Null and preview checks come first so the sign-in and membership prompts are not shown then.
     * Past rewarders and owners see the list (owners only when rewards exist); others get the
     * reward screen with the dept or the author.
     */
    @Override
    public void onReward() {
        if (mBean == null || isPreview || !UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
            return ;
        }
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
                    ToastUtil.showToast(this, "不能给自己打赏");
                }
            } else if (mBean.getDeptVO() != null) {
                Intent intent = new Intent(this, IntegralRewardActivity.class);
                intent.putExtra("deptModel", mBean.getDeptVO());
                intent.putExtra("type", "1");
                intent.putExtra("topicId", mTopicId);
                startActivityForResult(intent, REQUEST_TOPIC_SANG_CODE);
            } else {
                Intent intent = new Intent(this, IntegralRewardActivity.class);
                intent.putExtra("userModel", mCreator);
                intent.putExtra("type", "1");
                intent.putExtra("topicId", mTopicId);
                startActivityForResult(intent, REQUEST_TOPIC_SANG_CODE);
            }
        }
    }

    /**
     * Sends the same toggle request whatever the current state; the server's answer sets the icon.
     */
    @Override
    public void onLikes() {
        if (mBean == null || isPreview || !UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
            return ;
        }
        if (mBean.isLiked()) {

        }
        request(QUESTION_LIKE_CODE);
    }

    /**
     * Replies from members return with COMMENTLIST_REQUEST_CODE, which reloads the detail and the
     * list.
     */
    public void reply(String id, String userName) {
        if (!checkUserCircleJoin()) {
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("from", "Reply");
            intent.putExtra("replyId", id);
            intent.putExtra("userName", userName);
            startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
        }
    }

    /**
     * 对回复操作
     * @param id
     * @param userName
     */
    public void replyUser(String id, String userName){
        if(isPreview || checkUserCircleJoin()){
            return;
        }
        mType = "2";
        mReplyId = id;
        mUserName = userName;
        if(userName.equals(JumpHelper.method.getUserName())){//自己的回复
            final ArrayList<String> title = new ArrayList<>();
            title.add("删除");
            title.add("回复");
            operateItemFixedDialog(title);
        } else {
            reply(id, userName);
        }
    }

    /**
     * 回复的评论操作
     * @param userName
     */
    public void replyCommentUser(String id, String userName){
        reply(id, userName);
    }

    /**
     * 打赏回复的点击
     * @param data
     */
    public void sangClick(CommentListData data) {
        if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
            return ;
        }
        if (data.isRewarded()) {
            Intent intent = new Intent(this, RewardListActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("id", data.getId());
            startActivity(intent);
        } else {
            if (data.getUser().getUserId().equals(JumpHelper.method.getUserId())) {
                if (data.getRewardCount() > 0) {
                    Intent intent = new Intent(this, RewardListActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "不能给自己打赏");
                }
            } else {
                Intent intent = new Intent(this, IntegralRewardActivity.class);
                intent.putExtra("userModel", data.getUser());
                intent.putExtra("type", "2");
                intent.putExtra("topicId", data.getId());
                startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
            }
        }
    }


    /**
     * 回复列表打赏人的点击
     *
     * @param data
     */
    public void rewardLayClick(CommentListData data) {
        Intent intent = new Intent(this, RewardListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", data.getId());
        startActivity(intent);
    }


    /**
     * 回复的操作
     *
     * @param data
     */
    public void commentLayClick(CommentListData data) {
        if(isPreview || checkUserCircleJoin()){
            return;
        }
        mType = "2";
        mSetTopData = data;
        if (data.getUser() == null || data.getStatus() == 2) { // 已删除
            return;
        } else {
            mReplyId = data.getId();
            operateDialog(data);
        }

    }

    /**
     * 判断是否为这个圈子的成员
     * @return true表示不是圈子成员
     */
    private boolean checkUserCircleJoin(){
        // Shows a toast as a side effect, so callers put it last in their || chains and the toast
        // appears only after the other checks pass.
        boolean joinBlocked = false;
        if(!isCircleJoined){
            ToastUtil.showToast(this, getString(R.string.no_circle_group_tip));
            joinBlocked = true;
        }
        return joinBlocked;
    }

    private void showPayDialog(final String btn1, final String btn2, final String message1, final String message2) {
        // Each call replaces the payDialog field. The first button pays only when a second label
        // was given; it does not close the dialog, and the GET_SEEANSWER handler updates the page.
        payDialog = new PayDialog(this, "", btn1, btn2, message1, message2);
        payDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(btn2)) {
                    request(GET_SEEANSWER);
                    if (hasSetTopAuth) {
                    }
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
     * Only signed-in users can delete. Confirming deletes the whole question when mReplyId is the
     * question id, otherwise that comment; mReplyId must be set by a menu first.
     */
    public void delDialog() {
        if (UIHelper.checkSignedIn(true, this)) {
            final MessageDialog messageDialog = new MessageDialog(this, null,
                    getResources().getString(R.string.qa_search_cancel),
                    getResources().getString(R.string.common_confirm),
                    getResources().getString(R.string.aq_delete_confirm), false);

            messageDialog.setBtn2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    mDialog.show();
                    if (mReplyId.equals(mTopicId)) { // 删除问题
                        request(DEL_ARTICLE);
                    } else {
                        request(GET_DELETE_REPLY);
                    }

                }
            });
            messageDialog.setBtn1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }
    /**
     * Confirming sends REPLY_TOP, whose handler moves mSetTopData to the top of the list.
     */
    public void setTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm),
                getResources().getString(R.string.set_top_confirm), false);

        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                mDialog.show();
                request(REPLY_TOP);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }



    @Override
    protected void onStop() {
        super.onStop();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (mSangDialog != null && mSangDialog.isShowing()) {
            mSangDialog.dismiss();
        }
        if (mFirstCount < mCount) {
            MutualModel model = new MutualModel();
            model.setColumnId(mColumnId);
            model.setTopicId(mTopicId);
            EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE, model));
        } else if(mFirstCount > mCount){
            MutualModel model = new MutualModel();
            model.setColumnId(mColumnId);
            model.setTopicId(mTopicId);
            EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE_CANCEL, model));
        }
        if (!isPreview) {
            EventBus.getDefault().unregister(this);
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * EventBus delivers these on the main thread. A refresh reloads page 0 and the detail.
     * Play-next clicks the row after mPosition and stops after the last row: with three rows,
     * finishing row 1 plays row 2, finishing row 2 plays nothing.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_ASK_ARTICLE) {
            pageNo = 0;
            request(GET_COMMENT_LIST);
            request(GET_ARTICLE_DETAIL);
        } else if (event.getWhat() == QaEvent.TYPE_PLAY_VOICE) { // 播放下一条语音
            if (mPosition != -1 && mPosition < mSiriAdapter.getDataSet().size() - 1) {
                siri_list.performItemClick(siri_list.getChildAt(mPosition + 1), mPosition + 1,
                        siri_list.getItemIdAtPosition(mPosition + 1));
            }
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_ASK_ARTICLE_BEST) { // 点赞最佳回复
            setBestLike(event.isStatus());
        } else if (event.getWhat() == QaEvent.TYPE_JOIN_CIRCLE && mBean != null) {//加入圈子
            // A dept join updates the dept model and runs setJoinBottom again; without a dept,
            // only a join hides the join bar.
            if (mBean.getDeptVO() != null) {
                mBean.getDeptVO().setJoined(event.isStatus());
                setJoinBottom(mBean.getDeptVO());
            } else if (event.isStatus()) {
                circle_group_ray.setVisibility(View.GONE);
            }
        } else if (event.getWhat() == QaEvent.TYPE_ATTENTION_USER && mBean != null) {//关注状态变化
            if (mBean.getUser() != null) {
                // Only an event for this question's author changes the follow button.
                if (mBean.getUser().getUserId().equals(event.getValue())) {
                    mBean.getUser().setFollowed(event.isStatus());
                    setFollowButton();
                }
            }
        }

    }

    private void rewardTopic() {
        if (mBean.getRewardCount() > 0) {
            Intent intent = new Intent(this, RewardListActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("id", mBean.getId());
            startActivity(intent);
        }
    }

    /**
     * Opens the reward list of one answer or comment (type "2").
     */
    private void rewardList(String id) {
        Intent intent = new Intent(this, RewardListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }


    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {
        String params = request.getParams().toString().replace("\\/","/");
        Gson gson = new Gson();
        IMPhontos imPhontos = gson.fromJson(params,IMPhontos.class);
        Intent intent = new Intent(this, MultiImageViewerActivity.class);
        intent.putExtra("position", imPhontos.index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imageUrls", imPhontos.urls);
        startActivity(intent);
    }

    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
        String params = request.getParams().toString().replace("\\/","/");
        Gson gson = new Gson();
        JumpLinkModel jumpLink = gson.fromJson(params,JumpLinkModel.class);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", jumpLink.getHref());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Title changes asked by the page are ignored, so the native title stays.
     */
    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 避免一打开就弹出软键盘
        comment_list.setFocusable(false);
        best_reply_list.setFocusable(false);
        best_gridview.setFocusable(false);
        gridView.setFocusable(false);
        // Hides any soft keyboard, using the title view's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tv_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The sheet has one button at index 0; choosing it puts the trimmed text on the clipboard and
     * confirms with a toast.
     */
    public void copyDialog(final String mainBody) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("复制")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                if (index == 0) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(mainBody.trim());
                    ToastUtil.showToast(AskDetailActivity.this,"复制成功");
                }
            }
        }).show();
    }
}
