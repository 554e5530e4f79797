/*
 * Shows one post in full and lets the reader act on it. The post and pages of its comments are
 * fetched by integer request codes that select the call in doInBackground and the handling in
 * onSuccess and onFailure. fillArticleData then renders the author, text, link or card, paid lock,
 * media, attachments and an embedded H5 page. onClick and the bottom-bar callbacks return until
 * mBean, the loaded post, is set. Sheet and dialog choices reach doMoreAction by label, with mType
 * ("1" post, "2" comment), mReplyId and mSetTopData naming the target. EventBus, registered
 * outside preview, carries follow, join, refresh and finish events.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.bean.SendEvent;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.lightbridge.LightAppNativeRequest;
import com.bellalia.common.lightbridge.LightAppNativeResponse;
import com.bellalia.common.lightbridge.bean.IMPhontos;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.toolbox.H5Cache;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.common.utils.ExpressionParser;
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
import com.bellalia.mutuallibrary.adapter.CommentAdapter;
import com.bellalia.mutuallibrary.adapter.GridPictureAdapter;
import com.bellalia.mutuallibrary.adapter.MaterialFileListAdapter;
import com.bellalia.mutuallibrary.model.AttachmentModel;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.CommentListResponse;
import com.bellalia.mutuallibrary.model.CommonCard;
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
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.xiao.nicevideoplayer.ChargeVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides being the screen, the class takes view clicks and long clicks, the pull-down and pull-up
 * events of the scroll view that drive comment paging, and the comment, reward and like buttons of
 * the floating bottom bar.
 */
public class ArticleActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, FloatingBottomView.FloatingBottomViewListener {

    /**
     * Codes passed to request select a network call in doInBackground. COMMENT_REQUEST_CODE,
     * TOPIC_REQUEST_CODE, COMMENTLIST_REQUEST_CODE and MOVE_COLUMN_CODE instead tag
     * startActivityForResult calls and are matched in onActivityResult. Each value must stay
     * distinct within its group, or two results would reach the same branch.
     */
    private static final int QUESTION_LIKE_CODE = 7005;
    private final int GET_ARTICLE_DETAIL = 7002;
    private final int GET_COMMENT_LIST = 7003;
    private final int COMMENT_REQUEST_CODE = 7004;
    private final int TOPIC_REQUEST_CODE = 7006;
    private final int COMMENTLIST_REQUEST_CODE = 7007;
    private final int GET_DELETE_REPLY = 7008;
    private final int DEL_ARTICLE = 7009;
    private final int GET_POINT_BALANCE = 9001;
    private final int GET_SEEANSWER = 9002;
    private final int REPLY_TOP = 9003;
    private final int REPLY_CANCEL_TOP = 9009;
    private final int GET_GUEST_COMMENT_LIST = 9004;
    private final int GET_GUEST_ARTICLE_DETAIL = 7100;
    private final int CHECK_REPORT = 7101;
    private final int MOVE_COLUMN_CODE = 9010;
    private final int CODE_REPRINT_DATA_REFRESH = 9011;
    private final int JOIN_STATUS = 8016;
    private WebView mWebview;
    private NoScrollerGridView gridView;
    private NoScrollerListView comment_list;
    private NoScrollerListView file_list;
    private TextView txt_name, txt_position, txt_dept, hospital_txt, like, all_comment_txt, summary_txt,
            pay_txt, tv_number, voice_time, add_circle_group, circle_group_review;
    private CircleImageView iv_avater;
    private ImageView cover_img;
    private ImageView voice_img;
    ImageView link_img;
    private TextView content_txt;
    private TextView txt_time;
    private LinearLayout comment_lay, article_lay, user_lay, likesLayout;
    private CommentAdapter mAdapter;
    /**
     * mCreatorId starts empty and is set only for a personal author in fillAuthorInfo, so the
     * equals calls on it in the creator checks cannot throw on a missing value. mTopicId comes
     * from the intent and is also reassigned by payDialog.
     */
    private String mTopicId, seeAnswer, mReplyId, mCreatorId = "";

    private RelativeLayout count_ray, voice_layout, circle_group_ray;

    /**
     * Reward count of the post, read by onReward to decide whether the author may open the reward
     * list.
     */
    private int mRewards;
    /**
     * isReward becomes true once the current user has rewarded the post, either from the detail or
     * after a reward result; onReward then opens the list instead of the reward screen. stickTop
     * mirrors the loaded pin flag.
     */
    private boolean isReward = false, stickTop;

    private VoicePlayImpl voicePlayImpl;

    /**
     * Loaded post; null until the first successful detail response and replaced on each reload,
     * and read by almost every handler below.
     */
    private QuestionData mBean;

    private FloatingBottomView floatingBottomView;
    /**
     * Charge player controller kept from the pay callback, so a later successful purchase can mark
     * it bought.
     */
    private ChargeVideoPlayerController mController;
    /**
     * mType is "1" while the post is the menu target and "2" for a comment; mReason holds the
     * report reason picked in reportDialog.
     */
    private String mReason, mType;
    /**
     * mFirstCount holds the like count at load, and onDestroy compares it with mCount to decide
     * which like event to post. mCommentCount goes up after a new top-level comment.
     */
    private int mFirstCount, mCommentCount;
    private TextView tv_not_followed, tv_followed;

    private TextView question_delete_txt, rewardNum;
    private LinearLayout rewardLayout;

    /**
     * Latest pay dialog; the GET_POINT_BALANCE handler rewrites its text while it is showing.
     */
    private PayDialog payDialog;

    /**
     * Purchase confirmation, closed 2000 ms after it opens or in onDestroy.
     */
    private SangPointDialog mSangDialog;
    private RelativeLayout pay_ray, comment_ray;
    private MutualView video_play;
    /**
     * isFirst lets initCanSeeView build the video or voice block only on its first run, so
     * reloading the detail after paying or refreshing does not recreate a player.
     * isCircleColumnOpen and isManager feed the menu choices in getTopMoreActionClickItems.
     */
    private boolean isPreview, isFirst = true, seeAnswerRefresh = false, hasSetTopAuth = false, isManager = false, isCircleColumnOpen;

    private TextView all_review;
    /**
     * Circle id passed to MoveColumnActivity; taken from the post and replaced by the organisation
     * id for type 1 organisations in setJoinBottom.
     */
    private String platformId = "";
    private LayerCustomImageLayout reward_imglay;
    private PlayVoiceView playVoiceView;
    View ll_not_support_layout;
    TextView tv_not_support_msg;

    ImageView link_type_icon;
    View link_layout;
    View addtional_cover;
    TextView link_title;
    private PullToRefreshScrollView refreshScrollView;
    private MaterialFileListAdapter mFileAdapter;
    /**
     * The comment last picked in commentLayClick; pinning, collecting and its menu labels act on
     * it while mType is "2".
     */
    private CommentListData mSetTopData;

    private String mColumnId, mColumnName, mRole = "", mUserName, mGroupName = "";
    private View content_root;
    /**
     * While false, checkUserCircleJoin blocks commenting, liking, rewards and replies; JOIN_STATUS
     * results set it, and posts that need no join check set it true.
     */
    private boolean isCircleJoined;

    private int deafIconRes;
    /**
     * Holds the content model whose summary was rendered, so onResume can draw the summary and
     * body again; it is filled only when a non-card post has a summary.
     */
    List<ContentModel> listData = new ArrayList<>();
    /**
     * mUserLikeList refers to the detail's like-user list itself, and setTopicLike inserts or
     * removes the current user in it to redraw the like line without reloading.
     */
    private List<CreaterModel> mUserLikeList, mLikeTopicUser, mSangTopicUser;
    private CreaterModel mCreator;
    private TextView group_name;

    /**
     * The circle home is opened with the circleId extra only when the progress dialog is not
     * showing; super.onBackPressed runs in both cases, so the screen still closes.
     */
    @Override
    public void onBackPressed() {
        if(!mDialog.isShowing()) {
            RewardDetailActivity.toCircleHomeActivity(this, getIntent().getStringExtra("circleId"));
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mutual_activity_article_common);
        setTheme(R.style.ActionSheetStyleiOS7);

        // initView must run before the preview check below, since it reads the isPreview extra
        // into the field.
        initView();
        BellaLiaApplication.getCallBackInstance().updateAssistant();

        // Registration is skipped in preview, matching the same condition in onDestroy, so
        // unregister is never called for a subscriber that was not registered.
        if (!isPreview) {
            EventBus.getDefault().register(this);
        }
        comment_list.setFocusable(false);
    }

    private void initView() {
        tv_title.setText("帖子详情");
        content_root = findViewById(R.id.content_root);
        // The content root stays hidden until fillArticleData runs, so no half-filled layout shows
        // while the first load is pending.
        content_root.setVisibility(View.GONE);

        circle_group_ray = (RelativeLayout) getViewById(R.id.circle_group_ray);
        group_name = (TextView) getViewById(R.id.group_name);
        add_circle_group = (TextView) getViewById(R.id.add_circle_group);
        add_circle_group.setOnClickListener(this);
        circle_group_review = (TextView) getViewById(R.id.circle_group_review);


        // Starts from the intent extra and is later ORed with the server's authority flag in
        // fillArticleData, so a reload can turn it on but never off.
        hasSetTopAuth = getIntent().getBooleanExtra("hasSetTopAuth", false);

        mTopicId = getIntent().getStringExtra("topicId");
        mColumnId = getIntent().getStringExtra("columnId");
        // isPreview is read here, before any listener or request uses it; preview loads only the
        // post and disables the controls.
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        isCircleColumnOpen = getIntent().getBooleanExtra("isCircleColumnOpen", false);
        img_right = (ImageView) getViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.ic_more);
        // In preview the more button is hidden, so the post menu cannot open.
        if (isPreview) {
            img_right.setVisibility(View.GONE);
        } else {
            img_right.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(this);
        }
        deafIconRes = R.drawable.ic_default_head;

        refreshScrollView = (PullToRefreshScrollView) getViewById(R.id.refreshScrollView);
        refreshScrollView.setOnRefreshListener(this);

        article_lay = (LinearLayout) getViewById(R.id.article_lay);

        iv_avater = (CircleImageView) getViewById(R.id.iv_avater);
        txt_name = (TextView) getViewById(R.id.txt_name);
        txt_dept = (TextView) getViewById(R.id.txt_dept);
        hospital_txt = (TextView) getViewById(R.id.hospital_txt);
        txt_position = (TextView) getViewById(R.id.txt_position);

        tv_not_followed = (TextView) getViewById(R.id.tv_not_followed);
        tv_followed = (TextView) getViewById(R.id.tv_followed);

        iv_avater.setOnClickListener(this);
        txt_name.setOnClickListener(this);
        txt_dept.setOnClickListener(this);
        hospital_txt.setOnClickListener(this);
        txt_position.setOnClickListener(this);

        gridView = (NoScrollerGridView) getViewById(R.id.gridview);
        content_txt = (TextView) getViewById(R.id.content_txt);
        content_txt.setOnLongClickListener(this);
        summary_txt = (TextView) getViewById(R.id.summary_txt);
        summary_txt.setOnLongClickListener(this);
        question_delete_txt = (TextView) getViewById(R.id.question_delete_txt);


        ll_not_support_layout = getViewById(R.id.ll_not_support_layout);
        tv_not_support_msg = (TextView) getViewById(R.id.tv_not_support_msg);

        cover_img = (ImageView) getViewById(R.id.cover_img);
        cover_img.setOnClickListener(this);
        txt_time = (TextView) getViewById(R.id.txt_time);
        like = (TextView) getViewById(R.id.like);
        like.setOnClickListener(this);
        reward_imglay = (LayerCustomImageLayout) getViewById(R.id.reward_imglay);
        all_comment_txt = (TextView) getViewById(R.id.all_comment_txt);
        comment_ray = (RelativeLayout) getViewById(R.id.comment_ray);
        all_review = (TextView) getViewById(R.id.all_review);
        all_review.setOnClickListener(this);
        pay_ray = (RelativeLayout) getViewById(R.id.pay_ray);
        pay_ray.setOnClickListener(this);
        pay_txt = (TextView) getViewById(R.id.pay_txt);
        count_ray = (RelativeLayout) getViewById(R.id.count_ray);
        tv_number = (TextView) getViewById(R.id.tv_number);


        voice_layout = (RelativeLayout) getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = (ImageView) getViewById(R.id.voice_img);
        voice_time = (TextView) getViewById(R.id.voice_time);

        link_img = (ImageView) getViewById(R.id.link_img);
        link_title = (TextView) getViewById(R.id.link_title);
        link_layout = getViewById(R.id.link_layout);
        link_type_icon = (ImageView) getViewById(R.id.link_type_icon);
        addtional_cover = getViewById(R.id.addtional_cover);

        file_list = (NoScrollerListView) getViewById(R.id.file_list);
        mFileAdapter = new MaterialFileListAdapter(this);
        file_list.setAdapter(mFileAdapter);
        // Attachment taps branch on the model type: type 1 opens its file URL in WebActivity, and
        // any other type is wrapped in an ArchiveItem and opened through AttachUtils with request
        // code 1008 and the "doctorCircle" source.
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AttachmentModel model = mFileAdapter.getDataSet().get(position);
                if (model.getType() == 1){
                    Intent intent = new Intent(ArticleActivity.this, WebActivity.class);
                    intent.putExtra("URL", model.getFile().getFile_url());
                    startActivity(intent);
                }
                else {
                    FileModel fileModel = model.getFile();
                    ArchiveItem item = new ArchiveItem(fileModel.getFile_id(), fileModel.getFile_url(),
                            fileModel.getFile_name(), fileModel.getSuffix(), fileModel.getSize(), fileModel.getSizeStr());
                    AttachUtils.goArchiveDetailActivity(ArticleActivity.this, 1008, item, "doctorCircle");
                }
            }
        });
        comment_lay = (LinearLayout) getViewById(R.id.comment_lay);
        comment_list = (NoScrollerListView) getViewById(R.id.comment_list);
        mAdapter = new CommentAdapter(this, this);
        comment_list.setAdapter(mAdapter);

        // Point threshold as a string, defaulting to "10"; payDialog parses it with
        // Integer.valueOf and compares it with the cached balance, so a non-numeric stored value
        // would throw there.
        seeAnswer = PreferencesManager.getInstance(this).get("seeAnswer", "10");

        video_play = (MutualView) getViewById(R.id.video_play);


        floatingBottomView = (FloatingBottomView) getViewById(R.id.floatingBottomView);
        floatingBottomView.setFloatingBottomViewListener(this);
        rewardLayout = (LinearLayout) getViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);
        likesLayout = (LinearLayout) getViewById(R.id.likes_layout);
        rewardNum = (TextView) getViewById(R.id.reward_num);

        // The progress dialog shown here is dismissed by fillArticleData, fillCommentList or
        // onFailure when the first responses come back.
        mDialog.show();
        // The first requests go out before mWebview is assigned below; result handling that
        // touches the web view relies on it being set by the time the responses are delivered.
        getNetData();

        mWebview = (WebView) getViewById(R.id.webview);
        // After each page load the injected script reads the body height and calls App.resize,
        // which reaches resize() through the interface registered under the name "App" below, so
        // the web view's height follows its content.
        TBSLightAppWebViewClient tbsLightAppWebViewClient = new TBSLightAppWebViewClient(this, this, false, mWebview, isPreview) {
            @Override
            public void onPageFinished(WebView view, String url) {
                mWebview.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        };
        TBSWebViewUtils.initWebView(mWebview, tbsLightAppWebViewClient);
        TBSWebViewUtils.initTBSActivity(this);
        // Cache and history are cleared before any page is loaded here, so the H5 content is
        // fetched again on each visit.
        mWebview.clearCache(true);
        mWebview.clearHistory();

        // Exposes the methods of this activity marked @JavascriptInterface, here resize, to page
        // scripts as App.
        mWebview.addJavascriptInterface(this, "App");

        // The voice player is shared with PlayVoiceView, which the voice_layout click uses to play
        // the first supplement; onStop and onDestroy stop and release it.
        voicePlayImpl = new VoicePlayImpl(this,true);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);

        // The empty-comment placeholder opens the comment editor unless the post's deleted field
        // is the string "true"; it reads mBean, so it relies on the detail having loaded before it
        // is tapped.
        NoDataView.setNoCommentViewData(this, comment_list, new NoDataView.NoCommentClickCallBack() {
            @Override
            public void onClick() {
                if ("true".equals(mBean.getDeleted())) {
                    ToastUtil.showToast(ArticleActivity.this, "该帖子已被删除");
                } else {
                    addComment();
                }
            }
        });

        // In preview every control inside the scroll view is disabled, leaving the post read-only.
        if(isPreview){
            ViewUtils.disableSubControls(refreshScrollView);
        }
    }
    /**
     * The page script can call this off the UI thread, so the new size is applied inside
     * runOnUiThread. The height arrives in CSS pixels and is scaled by screen density: 500 at
     * density 3.0 gives a 1500-pixel view, as wide as the display.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mWebview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Preview fetches only the post detail; a signed-in user gets the comment list and the detail,
     * and a guest the guest variants of both. Pull-down resets pageNo to 0 before calling this.
     */
    private void getNetData() {
        if (isPreview){
            request(GET_ARTICLE_DETAIL);
        }
        else if (JumpHelper.method.isLogin()) {
            request(GET_COMMENT_LIST);
            request(GET_ARTICLE_DETAIL);
        } else {
            request(GET_GUEST_ARTICLE_DETAIL);
            request(GET_GUEST_COMMENT_LIST);
        }
        comment_list.setFocusable(false);
    }

    /**
     * pageNo is the zero-based comment page: pull-up increments it, every reload sets it back to 0
     * and a failed list request steps it back one. pageSize is 20 comments a page.
     */
    private int pageNo = 0, pageSize = 20;

    /**
     * Each request code maps to one mAction call whose return value is handed to onSuccess under
     * the same code; codes not listed here go to the base class.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_ARTICLE_DETAIL:
                // Preview reads the post through the preview endpoint instead of the normal
                // detail.
                if (isPreview){
                    return mAction.getQuestionDetailPreview(mTopicId);
                }
                return mAction.getQuestionDetail(mTopicId);
            case GET_COMMENT_LIST:
                return mAction.getReplyList(mTopicId, pageNo, pageSize);
            case GET_GUEST_COMMENT_LIST:
                return mAction.getGuestReplyList(mTopicId, pageNo, pageSize);
            case GET_GUEST_ARTICLE_DETAIL:
                return mAction.getGuestQuestionDetail(mTopicId);
            // The same call serves both like and unlike; the liked flag in the response, not the
            // local state, decides what setTopicLike shows.
            case QUESTION_LIKE_CODE:
                return mAction.getFQALike(mTopicId, "1", null);
            // mReplyId names the comment to delete, set by replyUser or commentLayClick before
            // delDialog runs.
            case GET_DELETE_REPLY:
                return mAction.getReplyDel(mReplyId, null);
            case DEL_ARTICLE:
                return mAction.deleteMyPublicContent(mTopicId);
            case GET_POINT_BALANCE:
                return mAction.getPointBalance();
            case GET_SEEANSWER:
                return mAction.seeAnswer(mTopicId);
            case REPLY_TOP:
                return mAction.replyTop(mReplyId);
            case REPLY_CANCEL_TOP:
                return mAction.replyCancelTop(mReplyId);
            // The report target and kind come from mReplyId and mType ("1" post, "2" comment), and
            // the reason from the option picked in reportDialog.
            case CHECK_REPORT:
                return mAction.checkReport(mReplyId, mType, mReason);
            // The circle id comes from the organisation author when present, else from the post
            // source, else stays empty.
            case JOIN_STATUS:
                String circleId = "";
                if (mBean.getDeptVO() != null){
                    circleId = mBean.getDeptVO().getDeptId();
                }
                else if (mBean.getSource() != null){
                    circleId = mBean.getSource().getDeptId();
                }
                return mAction.joinStatus(circleId);
        }
        return super.doInBackground(requsetCode);
    }

    /**
     * Detail results render the post; action results update local state or reload comments, and
     * most branches dismiss the progress dialog first. Every branch that casts the result checks
     * it for null first and otherwise does nothing.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_ARTICLE_DETAIL:
            case GET_GUEST_ARTICLE_DETAIL:
                fillArticleData(result);
                break;

            case QUESTION_LIKE_CODE: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        setTopicLike(res.getData().isLiked());
                    }
                }
                break;
            }

            // After a deletion the first comment page is reloaded with the signed-in list request,
            // since delDialog requires sign-in, and the progress dialog stays up until
            // fillCommentList dismisses it.
            case GET_DELETE_REPLY: {
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        pageNo = 0;
                        request(GET_COMMENT_LIST);
                    } else {
                        ToastUtil.showToast(ArticleActivity.this, res.getResultMsg());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                break;
            }

            case GET_COMMENT_LIST:
            case GET_GUEST_COMMENT_LIST: {
                fillCommentList(result);
                break;
            }
            // On success the column and topic ids are posted with TYPE_DEL_TOPIC_REFRESH before
            // the screen closes; a failure only shows the server message.
            case DEL_ARTICLE: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        MutualModel model = new MutualModel();
                        model.setColumnId(mColumnId);
                        model.setTopicId(mTopicId);
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_DEL_TOPIC_REFRESH, model));
                        finish();
                    } else {
                        ToastUtil.showToast(ArticleActivity.this, res.getResultMsg());
                    }
                }
                break;
            }

            // The fresh balance is cached under "balance", which payDialog reads first the next
            // time it opens. If the pay dialog is open its text is redone: with amount "20" and
            // balance 15 it shows only the balance, and with balance 25 it shows 20 and 25. The
            // buttons chosen when the dialog opened stay as they were.
            case GET_POINT_BALANCE: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BalanceResponse res = (BalanceResponse) result;
                    if (res.isSuccess()) {
                        int mIntegral = res.getData().getBalance();
                        PreferencesManager.getInstance(this).put("balance", mIntegral);
                        if (payDialog != null && payDialog.isShowing()) {
                            if (mIntegral < Integer.valueOf(mBean.getAmount())) {
                                payDialog.setMessageStr("" + mIntegral, "");
                            } else {
                                payDialog.setMessageStr("" + mBean.getAmount(), "" + mIntegral);
                            }
                        }
                    } else {
                        ToastUtil.showToast(ArticleActivity.this, res.getResultMsg());
                    }
                }
                break;
            }
            // After a successful purchase the video controller is marked bought, the list screens
            // get an event, a confirmation dialog shows, and the post is redrawn as visible with
            // one more viewer before the full detail is fetched again.
            case GET_SEEANSWER: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        if (mController != null) {
                            mController.setBuy(true);
                        }

                        MutualModel model = new MutualModel();
                        model.setColumnId(mColumnId);
                        model.setTopicId(mTopicId);
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SEEANSWER, model));

                        // The dismiss runnable is queued before the dialog is created, but it
                        // reads mSangDialog when it runs 2000 ms later, so it closes the dialog
                        // created just below.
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

                        mBean.setViewCount(mBean.getViewCount() + 1);
                        mBean.setCanSee(true);
                        initCanSeeView();
                        request(GET_ARTICLE_DETAIL); // the body is sent once paid for
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            }
            // The pinned comment moves to the top locally: the first entry with the same id is
            // removed and the pinned copy, flagged stickTop, is inserted at index 0, so [A, B, C]
            // with C pinned becomes [C, A, B].
            case REPLY_TOP: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        List<CommentListData> mDatas = mAdapter.getDataSet();
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getId().equals(mSetTopData.getId())) {
                                mDatas.remove(i);
                                break;
                            }
                        }
                        mSetTopData.setStickTop(true);
                        mDatas.add(0, mSetTopData);
                        mAdapter.setDataSet(mDatas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(ArticleActivity.this, res.getResultMsg());
                    }
                }
                break;
            }
            // Unpinning reloads page 0 instead of reordering locally, so the list comes back in
            // the server's order; the progress dialog is left for fillCommentList to dismiss.
            case REPLY_CANCEL_TOP: {
                pageNo = 0;

                if (JumpHelper.method.isLogin()) {
                    request(GET_COMMENT_LIST);
                } else {
                    request(GET_GUEST_COMMENT_LIST);
                }

                break;
            }
            // Status "1" hides the join bar and counts as joined; "2" shows the bar with its
            // pending label; "3" shows it with the join button; any other status leaves the views
            // unchanged. Afterwards a joined DeptVO hides the bar and marks joined, and
            // platformType 1 marks joined, whatever the status.
            case JOIN_STATUS: {
                if (result != null) {
                    MemberCircleStatusResponse response = (MemberCircleStatusResponse) result;
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            String status = response.getData().getStatus();
                            // An empty role is stored as an empty string, so mRole is never null
                            // after this response.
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

                            if (mBean.getDeptVO() != null) {
                                if (mBean.getDeptVO().isJoined()) {
                                    circle_group_ray.setVisibility(View.GONE);
                                    isCircleJoined = true;
                                }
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
            }
            // A report changes no local state; only the outcome is shown.
            case CHECK_REPORT: {
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        ToastUtil.showToast(ArticleActivity.this, "举报成功");
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;

            }
        }
    }

    /**
     * The progress dialog is dismissed and the pull-to-refresh spinner stopped on every path,
     * including a null or failed response, so a list request does not leave the screen waiting.
     */
    private void fillCommentList(Object result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (result != null) {
            CommentListResponse res = (CommentListResponse) result;
            if (res.isSuccess() && res.getData().getPageData() != null) {
                // Page 0 replaces the list; later pages append to it.
                if (pageNo == 0) {
                    mAdapter.removeAll();
                }

                mAdapter.addTotal(res.getData().getTotal());
                mAdapter.addData(res.getData().getPageData());
                mAdapter.notifyDataSetChanged();
                res.doPageInfo(refreshScrollView, pageNo, res.getData().getTotal(), pageSize);
                all_comment_txt.setText("全部评论( " + res.getData().getTotal() + " )");

                // The comment block's visibility follows the size of the page just received, not
                // the total.
                if (res.getData().getPageData().size() == 0) {
                    comment_ray.setVisibility(View.GONE);
                } else {
                    comment_ray.setVisibility(View.VISIBLE);
                }
            }
        }
        refreshScrollView.onRefreshComplete();
    }

    /**
     * Renders a detail response: content types up to 4 get the full layout, higher types get an
     * update prompt, and a failed response shows only the server message. The root view is made
     * visible and the dialog dismissed before the result is checked.
     */
    private void fillArticleData(Object result) {
        content_root.setVisibility(View.VISIBLE);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Preview sends no comment request, so the refresh spinner is stopped here instead of in
        // fillCommentList.
        if (isPreview){
            refreshScrollView.onRefreshComplete();
        }
        if (result != null) {
            QuestionDetailResponse res = (QuestionDetailResponse) result;
            if (res.isSuccess()) {
                article_lay.setVisibility(View.VISIBLE);
                deafIconRes = R.drawable.ic_default_head;
                mBean = res.getData();
                stickTop = mBean.isStickTop();
                fillAuthorInfo();
                // Types 4 and below are rendered; any larger type number takes the update branch
                // at the end.
                if (mBean.getContent().getType() <= 4){
                    ll_not_support_layout.setVisibility(View.GONE);
                    fillLinkLayout();
                    platformId = mBean.getPlatformId();
                    // isManager is true only when the server sends the string "true"; a null value
                    // counts as false.
                    isManager = mBean.getIsManager() == null ? false : "true".equals(mBean.getIsManager());
                    // The post's column name and id replace the column id from the intent, and are
                    // then passed to MoveColumnActivity and carried in the update events.
                    if (mBean.getColumn() != null) {
                        mColumnName = mBean.getColumn().getName();
                        mColumnId = mBean.getColumn().getId();
                    }

                    if (mBean.getContent() != null) {
                        ContentModel contentModel = mBean.getContent();
                        // Card posts (type 4) show their labels as the summary when present,
                        // otherwise a hashtag chosen by the card type; card types not listed leave
                        // the summary as it was.
                        if(mBean.getContent()!=null&&mBean.getContent().getType()==4){
                            if(mBean.getLabelNames()!=null){
                                summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent(WeiBoContentTextUtil.constructWeiboString(mBean.getLabelNames()), this, summary_txt));
                            }
                            else {
                                CommonCard commonCard = mBean.getContent().getCommonCard();
                                String cardType =commonCard.getType();
                                if ("live".equals(cardType)) {
                                    summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent("#直播LIVE分享#", this, summary_txt));
                                } else if ("video".equals(cardType)) {
                                    summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent("#录播分享#", this, summary_txt));
                                } else if ("disease-discuss-post".equals(cardType)) {
                                    summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent("#病例讨论分享#", this, summary_txt));
                                } else if ("disgnosis-path-post".equals(cardType)) {
                                    summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent("#诊疗路径分享#", this, summary_txt));
                                }
                            }
                        }
                        else if (contentModel.getSummary() != null) {
                            listData.clear();
                            listData.add(contentModel);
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
                    }

                    mUserLikeList = mBean.getLikeUsers();
                    // A visible post gets its full content; a locked one shows the pay block with
                    // the viewer count and price, and hides cover, body and pictures.
                    if (mBean.isCanSee()) {
                        initCanSeeView();
                    } else {
                        cover_img.setVisibility(View.GONE);
                        pay_ray.setVisibility(View.VISIBLE);
                        content_txt.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);

                        // A view count of 0 hides the count row; otherwise it reads, for example,
                        // "12人".
                        if (mBean.getViewCount() == 0) {
                            count_ray.setVisibility(View.GONE);
                        } else {
                            tv_number.setText(mBean.getViewCount() + "人");
                            count_ray.setVisibility(View.VISIBLE);
                        }

                        pay_txt.setText(getString(R.string.see_article, mBean.getAmount()));

                        ContentModel contentModel = mBean.getContent();

                        // A locked post whose first supplement is a video (type 1) with terminal
                        // "web" shows a charge player instead of the pay block: it plays freeTime
                        // seconds free, 30 becoming 30000 ms, and its pay callback keeps the
                        // controller so GET_SEEANSWER can mark it bought, then opens payDialog.
                        // Any other first supplement, or none, keeps the pay block.
                        if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                            Supplement mediaModel = contentModel.getSupplements().get(0);
                            if (mediaModel.getType() == 1 && "web".equals(contentModel.getTerminal())) {
                                pay_ray.setVisibility(View.GONE);
                                video_play.setVisibility(View.VISIBLE);
                                voice_layout.setVisibility(View.GONE);
                                String mVideoUrl = mediaModel.getUrl();

                                String play_first = mediaModel.getFirstFrame();

                                video_play.removeAllViews();

                                video_play.addVideo(mVideoUrl, play_first, "", !mBean.isCanSee(), Double.valueOf(mBean.getAmount()), contentModel.getFreeTime() * 1000L, new ChargeVideoPlayerController.ChargeListener() {
                                    @Override
                                    public void onPay(ChargeVideoPlayerController controller, View view, double amount) {
                                        mController = controller;

                                        payDialog(mTopicId);
                                    }

                                }, mediaModel.hashCode() + "", true);
                            } else {
                                video_play.setVisibility(View.GONE);
                                pay_ray.setVisibility(View.VISIBLE);
                            }
                        } else {
                            pay_ray.setVisibility(View.VISIBLE);
                        }
                    }
                    mCommentCount = mBean.getReplyCount();

                    txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));

                    // mCount and mFirstCount both start at the server count; only setTopicLike
                    // changes mCount afterwards, and onDestroy compares the two.
                    mCount = mBean.getLikeCount();
                    mFirstCount = mBean.getLikeCount();
                    if (mBean.isLiked()) {
                        floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
                    } else {
                        floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
                    }
                    setLikeUser();
                    setRewardUser(mBean.getRewardUsers());
                    mRewards = mBean.getRewardCount();
                    // A post this user has already rewarded shows the highlighted icon and
                    // disables the reward button; otherwise the button is enabled again.
                    if (mBean.isRewarded()) {
                        isReward = true;
                        floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                        floatingBottomView.ivReward.setEnabled(false);
                    } else {
                        isReward = false;
                        floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money);
                        floatingBottomView.ivReward.setEnabled(true);
                    }
                    if (!TextUtils.isEmpty(mBean.getHasAuthority())) {
                        hasSetTopAuth = hasSetTopAuth || Boolean.parseBoolean(mBean.getHasAuthority());
                    }

                    // Status "6" hides the body, summary, pictures, likes and rewards and shows
                    // the deleted notice; getStatus must not be null here, since equals is called
                    // on it.
                    if (mBean.getStatus().equals("6")) {
                        question_delete_txt.setVisibility(View.VISIBLE);
                        likesLayout.setVisibility(View.GONE);
                        rewardLayout.setVisibility(View.GONE);
                        content_txt.setVisibility(View.GONE);
                        summary_txt.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }

                    // A deleted post also hides the web view, media and the more button, so no
                    // menu can act on it.
                    if("true".equals(mBean.getDeleted())){
                        question_delete_txt.setVisibility(View.VISIBLE);
                        hideContentViews();
                        img_right.setVisibility(View.GONE);
                    }

                    // Only circle posts (platformType 2) and organisation posts ask for the join
                    // status; any other post counts as joined and hides the join bar.
                    if (mBean.getPlatformType() == 2 || mBean.getDeptVO() != null) {
                        request(JOIN_STATUS);
                    }
                    else {
                        circle_group_ray.setVisibility(View.GONE);
                        isCircleJoined = true;
                    }

                    if (mBean.getSource() != null) {
                        group_name.setText(mBean.getSource().getShowName());
                    }

                    if (mBean.getContent() != null && mBean.getContent().getType() == 4) {
                        cover_img.setVisibility(View.GONE);
                    }
                }
                else {//低版本
                    ll_not_support_layout.setVisibility(View.VISIBLE);
                    String msg = "当前版本不支持该帖子类型，请升级\n到最新版本查看";
                    final SpannableString str = new SpannableString(msg);
                    str.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            BellaLiaApplication.getCallBackInstance().updateApp(ArticleActivity.this);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.color_4BA7F7));
                            ds.setUnderlineText(false);
                        }
                    }, msg.indexOf("最新版本"), msg.indexOf("最新版本") + "最新版本".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_not_support_msg.setText(str);
                    tv_not_support_msg.setMovementMethod(LinkMovementMethod.getInstance());
                    tv_not_support_msg.setHighlightColor(Color.TRANSPARENT);//点击背景

                    hideContentViews();
                    img_right.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides every content block for deleted posts and unsupported types; it touches mWebview, so
     * the web view must be set up before it runs.
     */
    private void hideContentViews() {
        summary_txt.setVisibility(View.GONE);
        content_txt.setVisibility(View.GONE);
        likesLayout.setVisibility(View.GONE);
        mWebview.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        video_play.setVisibility(View.GONE);
        voice_layout.setVisibility(View.GONE);
    }

    /**
     * An organisation author (DeptVO present) shows its logo, the department and child names
     * joined with no separator ("A" and "B" give "AB"), and a hospital line only when one is
     * given; setJoinBottom then sets the join bar. A personal author sets mCreator and mCreatorId,
     * builds the name from name, title and departments, and sets the follow button.
     */
    private void fillAuthorInfo() {
        if (mBean.getDeptVO() != null) {//机构
            DeptVo deptVo = mBean.getDeptVO();
            Glide.with(this).load(deptVo.getLogoUrl() + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.ic_default_head)
                    .error(R.drawable.ic_default_head).
                    into(iv_avater);
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(deptVo.getDeptName())){
                stringBuffer.append(deptVo.getDeptName());
            }
            if (!TextUtils.isEmpty(deptVo.getChildName())){
                stringBuffer.append(deptVo.getChildName());
            }
            txt_name.setText(stringBuffer.toString());

            txt_position.setText("");
            if (TextUtils.isEmpty(deptVo.getHospitalName())){
                hospital_txt.setText("");
                hospital_txt.setVisibility(View.GONE);
            }
            else {
                hospital_txt.setText(deptVo.getHospitalName());
                hospital_txt.setVisibility(View.VISIBLE);
            }
            txt_dept.setText("");
            txt_dept.setVisibility(View.GONE);

            setJoinBottom(deptVo);
        } else {//个人
            hospital_txt.setVisibility(View.VISIBLE);
            txt_dept.setVisibility(View.VISIBLE);

            // Without a user object the personal branch leaves the name, avatar and follow buttons
            // as they were.
            if (mBean.getUser() != null) {
                mCreator = mBean.getUser();
                mCreatorId = mCreator.getUserId();
                Glide.with(this).load(mCreator.getHeadPicFileName() + "-small1").diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        error(R.drawable.ic_default_head).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(iv_avater);

                txt_name.setText(CommonUtils.nameJointString(mBean.getUser().getName(),
                        mBean.getUser().getDoctor() == null ? "" : mBean.getUser().getDoctor().getTitle(),
                        mBean.getUser().getDoctor() == null ? "" : mBean.getUser().getDoctor().getDepartments()));
                txt_position.setText("");
                txt_dept.setText("");

                if (mBean.getUser().getDoctor() != null) {
                    hospital_txt.setText(mBean.getUser().getDoctor().getHospital());
                } else {
                    hospital_txt.setText("");
                }

                setFollowButton();
            }
        }
    }

    /**
     * Type 3 shows a link card that opens the article URL in ReprintArticleWebActivity with the
     * whole post as an extra; type 4 shows a card whose target depends on the card type; every
     * other type, or no content, hides the link block.
     */
    private void fillLinkLayout() {
        if (mBean.getContent() == null) {
            link_layout.setVisibility(View.GONE);
        } else if (mBean.getContent().getType() == 3) {//link
            link_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBean.getContent().getArticleIcon())) {
                Glide.with(this).load(mBean.getContent().getArticleIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.icon_default_link)
                        .placeholder(R.drawable.icon_default_link)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(link_img);
            } else {
                link_img.setImageResource(R.drawable.icon_default_link);
            }
            if (!TextUtils.isEmpty(mBean.getContent().getArticleTitle())) {
                link_title.setText(WeiBoContentTextUtil.getWeiBoContent(mBean.getContent().getArticleTitle(), this, link_title));
            }

            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ArticleActivity.this, ReprintArticleWebActivity.class);
                    intent.putExtra("url", mBean.getContent().getArticleUrl());
                    intent.putExtra("preview", false);
                    intent.putExtra("ArticleDetail", mBean);
                    startActivity(intent);
                }
            });
        }
        else if(mBean.getContent().getType() == 4){
            cover_img.setVisibility(View.GONE);
            link_layout.setVisibility(View.VISIBLE);
            String cardType =mBean.getContent().getCommonCard().getType();
            // The placeholder image depends on the card type; types other than the two post kinds
            // pass 0.
            int defaultImageResource=0;
            if ("disease-discuss-post".equals(cardType)) {
                defaultImageResource=R.drawable.icon_discussion_default_link;
            } else if ("disgnosis-path-post".equals(cardType)) {
                defaultImageResource=R.drawable.share_null_box;
            }
            setLinkImg(defaultImageResource);
            // Video and live cards get a play icon and an overlay on the cover.
            if ("video".equals(cardType)||"live".equals(cardType)){
                link_type_icon.setVisibility(View.VISIBLE);
                addtional_cover.setVisibility(View.VISIBLE);
                link_type_icon.setImageResource(R.drawable.icon_video_link);
            }else {
                link_type_icon.setVisibility(View.GONE);
                addtional_cover.setVisibility(View.GONE);
            }
            content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(WeiBoContentTextUtil.constructWeiboString(mBean.getLabelNames()), MedicineApplication.context, content_txt));
            if (!TextUtils.isEmpty(mBean.getContent().getSummary())) {
                link_title.setText(WeiBoContentTextUtil.getWeiBoContent(mBean.getContent().getSummary(), MedicineApplication.context, link_title));
            }

            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Discussion and path cards open activities in another module by class name
                    // through toCaseLibActivity; any other card, including one with an empty type,
                    // opens as an H5 mini app whose URL H5Cache builds from the environment,
                    // token, project key and redirect URL.
                    if (mBean.getContent().getCommonCard() != null) {
                        CommonCard commonCard = mBean.getContent().getCommonCard();
                        String cardType = commonCard.getType();
                        if (TextUtils.isEmpty(cardType)) {
                            cardType = "";
                        }
                        if ("disease-discuss-post".equals(cardType)) {
                            Intent it = new Intent();
                            it.setClassName(view.getContext(), "com.bellalia.casediscusslibrary.activity.CaseDetailActivity");
                            toCaseLibActivity(it, commonCard);
                        } else if ("disgnosis-path-post".equals(cardType)) {
                            Intent it = new Intent();
                            it.setClassName(view.getContext(), "com.bellalia.casediscusslibrary.treatpath.TreatPathDetailActivity");
                            toCaseLibActivity(it, commonCard);

                        } else {
                            String url = H5Cache.openWebVideoDetail(view.getContext(), "YSQ",
                                                                    EnvironmentUtils.loadH5Env(view.getContext()),
                                                                    commonCard.getProjectKey(),
                                                                    JumpHelper.method.getToken(),
                                                                    AppConfig.getEnvi(view.getContext(), AppConfig.proEnvi),
                                                                    mBean.getContent().getCommonCard().getRedirectURL());
                            Intent litterAppIntent = new Intent();
                            litterAppIntent.setClassName(view.getContext(), "com.bellalia.dgroupdoctor.cordova.LitterAppActivity");
                            litterAppIntent.putExtra("urls", url);
                            litterAppIntent.putExtra("appIdLitterApp", commonCard.getProjectKey());
                            view.getContext().startActivity(litterAppIntent);
                        }
                    }
                }
            });
        }
        else {
            link_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The cover URL wins whenever it is non-null, even if empty; the article icon is used next;
     * with neither, link_img keeps its current image.
     */
    private void setLinkImg(int defaultImageResource){
        if (mBean.getContent().getCoverUrl() != null) {
            Glide.with(MedicineApplication.context).load(mBean.getContent().getCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(defaultImageResource)
                    .placeholder(defaultImageResource)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(link_img);
        } else if (!TextUtils.isEmpty(mBean.getContent().getArticleIcon())) {
            Glide.with(MedicineApplication.context).load(mBean.getContent().getArticleIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(defaultImageResource)
                    .placeholder(defaultImageResource)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(link_img);
        }
    }
    /**
     * The card id and, when the post has a source, its circle id and name are passed on. A
     * negative request code makes startActivityForResult act like startActivity, so no result
     * comes back.
     */
    private void toCaseLibActivity(Intent it, CommonCard commonCard){
        it.putExtra("id", commonCard.getId());
        if (mBean.getSource() != null){
            it.putExtra("circleId", mBean.getSource().getDeptId());
            it.putExtra("circleName", mBean.getSource().getChildName());
        }
        startActivityForResult(it, -1);
    }

    /**
     * For a type 1 organisation the join bar shows until it is joined, and platformId is replaced
     * by the organisation's id for MoveColumnActivity; any other organisation type hides both
     * follow buttons.
     */
    private void setJoinBottom(DeptVo deptVo) {
        group_name.setText(deptVo.getShowName());
        if (deptVo.getType() == 1){
            if (deptVo.isJoined()){
                circle_group_ray.setVisibility(View.GONE);
            }
            else {
                circle_group_ray.setVisibility(View.VISIBLE);
                platformId = deptVo.getDeptId();
            }
        }
        else {
            tv_followed.setVisibility(View.GONE);
            tv_not_followed.setVisibility(View.GONE);
        }
    }

    /**
     * The author sees no follow button. Otherwise the visible button carries the tag "取消关注" or
     * "关注", which onClick matches to call setAttention; the click listener is attached here each
     * time.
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
     * A failed list request steps the page back so the next pull-up asks for the same page again:
     * pull-up moves pageNo from 1 to 2, the request fails, and pageNo returns to 1. The dialog and
     * spinner are cleared for every failure.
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

        if (refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Shows the content of a post the user may see: the cover when shown and non-empty, pictures,
     * the first media supplement on the first call only, attachments and the H5 page.
     */
    private void initCanSeeView() {
        pay_ray.setVisibility(View.GONE);
        if (mBean.getContent() != null) {
            ContentModel contentModel = mBean.getContent();
            if ("true".equals(contentModel.getShow())) {
                // A cover of "[]" counts as none; Glide is called in both cases, and only the
                // visibility depends on this check.
                if (!TextUtils.isEmpty(contentModel.getCoverUrl()) && !"[]".equals(contentModel.getCoverUrl())) {
                    cover_img.setVisibility(View.VISIBLE);
                } else {
                    cover_img.setVisibility(View.GONE);

                }
                cover_img.setAdjustViewBounds(true);
                Glide.with(this).load(contentModel.getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).
                        error(R.drawable.default_img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(cover_img);
            } else {
                cover_img.setVisibility(View.GONE);
            }
            if (contentModel.getPics() != null) {
                List<String> pics = contentModel.getPics();

                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
                gridView.setAdapter(gridImgAdapter);
                gridView.setFocusable(false);
                gridImgAdapter.setDataSet(pics);
                gridImgAdapter.notifyDataSetChanged();

                // An empty picture list hides the grid even though its adapter was set.
                if (pics == null || pics.size() <= 0) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                }
            } else {
                gridView.setVisibility(View.GONE);
            }


            // isFirst is cleared before the media block is built, so later calls after paying or
            // reloading never rebuild the player; a type 1 supplement becomes a video view and
            // type 2 a voice row with its formatted duration.
            if (isFirst) {
                isFirst = false;
                if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                    Supplement mediaModel = contentModel.getSupplements().get(0);
                    if (mediaModel.getType() == 1) {
                        video_play.setVisibility(View.VISIBLE);
                        voice_layout.setVisibility(View.GONE);
                        String mVideoUrl = mediaModel.getUrl();
                        String play_first = mediaModel.getFirstFrame();
                        video_play.removeAllViews();

                        video_play.addVideo(mVideoUrl, play_first, mediaModel.hashCode() + "");
                    } else if (mediaModel.getType() == 2) {
                        video_play.setVisibility(View.GONE);
                        voice_layout.setVisibility(View.VISIBLE);
                        voice_time.setText(TimeUtils.formatTime(mediaModel.getLongTime()));
                    }
                } else {
                    voice_layout.setVisibility(View.GONE);
                    video_play.setVisibility(View.GONE);
                }
            }
            if (contentModel.getAttachments() != null) {
                mFileAdapter.resetData(contentModel.getAttachments());
                mFileAdapter.notifyDataSetChanged();
                file_list.setVisibility(View.VISIBLE);
            } else {
                file_list.setVisibility(View.GONE);
            }
            if(contentModel.getH5Url() != null){
                mWebview.loadUrl(contentModel.getH5Url().startsWith("http")?contentModel.getH5Url():("http://" + contentModel.getH5Url()));
                mWebview.setVisibility(View.VISIBLE);
            }else{
                mWebview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the like line from the server's like count and user list. Above 10 likes the names
     * stop after the tenth, or the last user if fewer, and end with the count: 15 likes with 12
     * users lists 10 names, then "等15人点赞". At 10 or fewer all names are joined with "、". A count
     * of 0 or no list hides the row.
     */
    private void setLikeUser() {
        if (mBean.getLikeUsers() != null) {

            List<CreaterModel> likeUsers = mBean.getLikeUsers();
            mLikeTopicUser = likeUsers;
            int likeCount = mBean.getLikeCount();
            if (likeCount > 0) {
                StringBuffer stringBuffer = new StringBuffer();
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

                likesLayout.setVisibility(View.VISIBLE);

                // Two leading spaces go before the names, and ExpressionParser turns any emoticon
                // codes in the names into spans.
                SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(this).addSmileySpans("  " + stringBuffer.toString(), false));
                like.setText(spanStr);
            } else {
                likesLayout.setVisibility(View.GONE);
            }
        }
        else {
            likesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * super.onClick runs first; everything after it waits for the detail and is off in preview.
     * The tag checks and the id checks are separate if chains, so a follow button reaches
     * setAttention by its tag while its id matches none of the ids below.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        final int i = view.getId();
        if (mBean == null || isPreview) {
            return;
        }

        // Joining needs the extra auth check and opens the join screen in another module, passing
        // the organisation's id or else the source's.
        if (i == R.id.add_circle_group){
            if (!UIHelper.checkMoreAuth(true, this)) {
                return;
            }

            Intent intent = new Intent();
            intent.setClassName(this, "com.bellalia.medicalcircle.activitys.MedicalHomeAddActivity");
            if (mBean.getDeptVO() != null){
                intent.putExtra("circleId", mBean.getDeptVO().getDeptId());
            }
            else if (mBean.getSource() != null){
                intent.putExtra("circleId", mBean.getSource().getDeptId());
            }
            startActivity(intent);
            return;
        }

        // Follow and unfollow tags both go to setAttention, which picks the endpoint from the
        // current state; a "加入" tag opens the organisation's circle home after sign-in.
        if ("关注".equals(view.getTag())) {
            setAttention();
        } else if ("加入".equals(view.getTag())) {
            if (!UIHelper.checkSignedIn(true, this) || mBean.getDeptVO() == null) {
                return;
            }

            RewardDetailActivity.toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());
        } else if ("取消关注".equals(view.getTag())) {
            setAttention();
        }

        // The cover opens full screen as a one-image list starting at position 0.
        if (i == R.id.cover_img) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(mBean.getContent().getCoverUrl());

            Intent intent = new Intent(this, MultiImageViewerActivity.class);
            intent.putExtra("position", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("imageUrls", urls);
            startActivity(intent);
        } else if (i == R.id.img_right) {
            // Opening the post menu points mReplyId at the topic and sets mType to "1", so delete,
            // report, pin and collect chosen next act on the post; delDialog tells post from
            // comment by comparing mReplyId with mTopicId.
            mReplyId = mTopicId;
            mType = "1";
            mCreatorId.equals(JumpHelper.method.getUserId());
            operateTopDialog();
        } else if (i == R.id.all_review) {
            addComment();
        } else if (i == R.id.pay_ray) {
            payDialog(mTopicId);
        } else if (i == R.id.voice_layout) {
            // The voice row plays the first supplement; initCanSeeView shows the row only when
            // that supplement is a voice item.
            List<Supplement> supplements = mBean.getContent().getSupplements();
            playVoiceView.setVoice(voice_layout, voice_img
                    , voice_time, supplements.get(0).getUrl()
                    , supplements.get(0).getLongTime(), supplements.get(0).getUrl());

        } else if (i == R.id.like) {
            // checkUserCircleJoin returns true when blocked, so this returns when auth fails or
            // the user has not joined.
            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return;
            }

            Intent intent = new Intent(this, LikeListActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("id", mTopicId);
            startActivity(intent);

        } else if (i == R.id.iv_avater || i == R.id.txt_name || i == R.id.txt_dept || i == R.id.hospital_txt || i == R.id.txt_position) {
            // Author taps open the circle home for an organisation, or the doctor profile with the
            // viewer's and author's ids for a person.
            if (mBean.getDeptVO() != null){
                RewardDetailActivity.toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());
            }
            else {
                Intent intent = new Intent();
                intent.setClassName(this, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                intent.putExtra("ownerId", JumpHelper.method.getUserId());
                intent.putExtra("friendId", mBean.getUser().getUserId());
                startActivity(intent);
            }

        } else if (i == R.id.reward_layout) {

            if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
                return;
            }

            // The reward list opens only when the post has at least one reward.
            if (mBean.getRewardCount() <= 0) {
                return;
            }
            Intent intent1 = new Intent(this, RewardListActivity.class);
            intent1.putExtra("type", "1");
            intent1.putExtra("id", mTopicId);
            startActivity(intent1);
        }
    }

    /**
     * Returns true, after a toast, when the user has not joined the post's circle; callers return
     * on true.
     */
    private boolean checkUserCircleJoin(){
        if (!isCircleJoined){
            ToastUtil.showToast(this, getString(R.string.no_circle_group_tip));
            return true;
        }

        return false;
    }

    /**
     * The endpoint follows the current followed state: a followed author is unfollowed, any other
     * is followed. Success posts TYPE_ATTENTION_USER with the new state, and onEventMainThread,
     * not this callback, then updates mBean and the buttons.
     */
    private void setAttention() {
        if (!UIHelper.checkMoreAuth(true, this)) {
            return;
        }

        String url;
        final String successStr;
        final String failedStr;
        if (mBean.getUser().isFollowed()) {
            url = BaseAction.getCommonURL(Constants.DOCTOR_CANCEL_ATTENTION);
            successStr = getString(R.string.cancel_attention_success_str);
            failedStr = getString(R.string.cancel_attention_failed_str);

        } else {
            url = BaseAction.getCommonURL(Constants.DOCTOR_ADD_ATTENTION);
            successStr = getString(R.string.attention_success_str);
            failedStr = getString(R.string.attention_failed_str);
        }

        ProgressDialogUtil.show(mDialog);

        QuiclyHttpUtils.createMap().put("doctorId", mBean.getUser().getUserId()).request(url, ReturnBooleanResponse.class, new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {
            @Override
            public void call(boolean success, ReturnBooleanResponse result, String jsonStr) {
                ProgressDialogUtil.dismiss(mDialog);
                // Both a successful call and a true data flag are needed; a reply whose data is
                // false shows the failure text.
                if (success && result.isData()) {
                    ToastUtil.showToast(ArticleActivity.this, successStr);
                    if (mBean.getUser().isFollowed()) {
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, false, mBean.getUser().getUserId()));
                    } else {
                        EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, true, mBean.getUser().getUserId()));
                    }
                } else {
                    ToastUtil.showToast(ArticleActivity.this, failedStr);
                }
            }
        });
    }

    /**
     * Needs circle membership; the result arrives in onActivityResult under COMMENT_REQUEST_CODE.
     */
    private void addComment() {
        if (checkUserCircleJoin()){
            return;
        }

        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", mTopicId);
        startActivityForResult(intent, COMMENT_REQUEST_CODE);
    }

    /**
     * Only RESULT_OK results are handled, and none in preview. A new top-level comment bumps the
     * count, reloads page 0 and tells the list screens; a reply or comment reward only reloads; a
     * post reward updates the reward state locally; a column move stores the new column id and
     * name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPreview) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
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
                request(GET_COMMENT_LIST);
            } else if (requestCode == TOPIC_REQUEST_CODE) {
                // The post reward is applied locally rather than reloaded: the flag and count go
                // up, the button is disabled, and the current user is put first among the reward
                // avatars.
                mBean.setRewarded(true);
                mBean.setRewardCount(mBean.getRewardCount() + 1);
                isReward = true;
                floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                floatingBottomView.ivReward.setEnabled(false);


                CreaterModel user = new CreaterModel();
                user.setHeadPicFileName(JumpHelper.method.getUserHeadPic());
                user.setName(JumpHelper.method.getUserName());
                user.setUserId(JumpHelper.method.getUserId());

                List<CreaterModel> userList = mBean.getRewardUsers();
                if(userList==null||userList.size()<=0){
                    userList = new ArrayList<>();
                    userList.add(user);
                }
                else {
                    userList.add(0, user);
                }

                setRewardUser(userList);

                MutualModel model = new MutualModel();
                model.setColumnId(mColumnId);
                model.setTopicId(mTopicId);
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SANG, model));
            } else if (requestCode == MOVE_COLUMN_CODE) {
                mColumnId = data.getStringExtra("columnId");
                mColumnName = data.getStringExtra("columnName");
            }
        }
    }

    /**
     * Like count shown now; starts at the server value, changes by one per like response and never
     * goes below 0.
     */
    private int mCount;

    /**
     * Pull-down reloads both the post and the first comment page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        pageNo = 0;
        getNetData();
    }

    /**
     * Pull-up asks for the next comment page with the signed-in or guest request; in preview
     * nothing is requested and pageNo stays.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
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
     * Opens the editor for a reply to the given id; the result reloads the list through
     * COMMENTLIST_REQUEST_CODE. Unlike addComment, no membership check is made here.
     */
    public void replyTopic(String id) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", id);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);

    }

    /**
     * Own comments are recognised by comparing display names with the current user's, and get a
     * two-item sheet, delete and reply, whose labels doMoreAction matches; anyone else's comment
     * goes straight to the reply editor. mType "2" and mReplyId make a delete act on this comment.
     */
    public void replyUser(String id, String userName) {
        if (isPreview) {
            return;
        }

        if (checkUserCircleJoin()){
            return;
        }

        mType = "2";
        mReplyId = id;
        mUserName = userName;
        if (userName.equals(JumpHelper.method.getUserName())) {
            ArrayList<String> title = new ArrayList<>();
            title.add("删除");
            title.add("回复");
            operateItemFixedDialog(title);
        } else {
            reply();
        }
    }

    /**
     * Sets the reply target without the preview and own-comment checks of replyUser; reply still
     * checks membership.
     */
    public void replyCommentUser(String id, String userName) {
        mReplyId = id;
        mUserName = userName;
        reply();
    }

    private void reply() {
        if (checkUserCircleJoin()){
            return;
        }

        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", mReplyId);
        intent.putExtra("userName", mUserName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * Opens the full reply thread of a comment, passing the post author's id.
     */
    public void loadMoreList(CommentListData data) {
        Intent intent = new Intent(this, ReplyListActivity.class);
        intent.putExtra("userData", data);
        intent.putExtra("articleType", 1);
        intent.putExtra("creatorId", mCreatorId);
        startActivity(intent);
    }

    /**
     * A comment the viewer already rewarded opens its reward list; the commenter sees the list
     * only if it has rewards and a toast otherwise; anyone else opens the reward screen, whose
     * result reloads the comments.
     */
    public void sangClick(CommentListData data) {
        if (!UIHelper.checkMoreAuth(true, this)) {
            return;
        }
        if (checkUserCircleJoin()){
            return;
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
     * Opens the reward list of a comment without the auth and membership checks of sangClick.
     */
    public void rewardLayClick(CommentListData data) {
        Intent intent = new Intent(this, RewardListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", data.getId());
        startActivity(intent);
    }

    /**
     * Comments with status 2 or without a user get no menu; otherwise the comment becomes the
     * target (mReplyId and mSetTopData) before operateDialog builds its items, which read
     * mSetTopData.
     */
    public void commentLayClick(CommentListData data) {
        if (isPreview) {
            return;
        }
        if (checkUserCircleJoin()){
            return;
        }
        mType = "2";
        if (data.getUser() != null && data.getStatus() != 2) {
            mReplyId = data.getId();


            mSetTopData = data;
            operateDialog(data);
        }
    }

    /**
     * Acts only for the post (mType "1") and only when the progress dialog is not already showing,
     * so a request already in flight blocks another. The endpoint is chosen by the current pin
     * state, and on success the local flag flips and the matching toast shows.
     */
    private void setTop() {
        if (!mBean.isStickTop() && hasSetTopAuth) {
        }

        if (!mDialog.isShowing() && "1".equals(mType)) {
            mDialog.show();
            QuiclyHttpUtils.createMap().request(mBean.isStickTop() ? BaseAction.getCommonURL("faq/question/cancelStickTop/"+mBean.getId()) : BaseAction.getCommonURL("faq/question/stickTop/"+mBean.getId()), BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr) {
                    dismissDialog();
                    if (!success) {
                        QuiclyHttpUtils.toast(getApplicationContext(), result);
                    }
                    else {
                        if("1".equals(ArticleActivity.this.mType)) {
                            mBean.setStickTop(!mBean.isStickTop());
                            ToastUtil.showToast(getBaseContext(),mBean.isStickTop()?"置顶成功":"取消置顶成功");
                        }
                    }
                }
            });
        }
    }

    /**
     * The target is the post for mType "1" and mSetTopData otherwise, and a comment target must be
     * set. Adding sends the id as "id" to faq/collect, cancelling sends it as "dataId" to
     * faq/collect/cancel; on success the collected flag of the same target is flipped.
     */
    private void collectTopic() {
        if (UIHelper.checkMoreAuth(true, this)) {
            if (mBean == null) {
                return;
            }

            boolean isCollect = mBean.isCollected();
            if ("2".equals(mType) && mSetTopData == null) {
                return;
            }

            if ("1".equals(mType)) {
                isCollect = mBean.isCollected();
            } else {
                isCollect = mSetTopData.isCollected();
            }

            String id;
            if ("1".equals(mType)) {
                id = mBean.getId();
            } else {
                id = mSetTopData.getId();
            }

            String url;
            QuiclyHttpUtils utils = QuiclyHttpUtils.createMap().put("type", mType)
                    .put(isCollect ? "dataId" : "id", id);

            if (isCollect) {
                url = BaseAction.getCommonURL("faq/collect/cancel");
            } else {
                url = BaseAction.getCommonURL("faq/collect");
            }

            // A final copy is needed because the callback is an anonymous class and isCollect is
            // assigned more than once above.
            boolean finalIsCollect = isCollect;
            utils.request(url, BaseResponse.class, new QuiclyHttpUtils.Callback<BaseResponse>() {
                @Override
                public void call(boolean success, BaseResponse result, String jsonStr) {
                    if (!success) {
                        QuiclyHttpUtils.toast(getApplicationContext(), result);
                    }
                    else {

                        if ("1".equals(mType)) {
                            mBean.setCollected(finalIsCollect ? false : true);
                        } else {
                            mSetTopData.setCollected(finalIsCollect ? false : true);
                        }
                        ToastUtil.showToast(getBaseContext(), finalIsCollect ? "取消收藏成功" : "收藏成功");
                    }
                }
            });
        }
    }

    /**
     * Post menu labels in display order: share entries (the assistant entry only when the user has
     * an assistant), collect or uncollect, move column for circle posts with columns open when the
     * user is author or manager, pin for managers of circle posts, then delete for the author or a
     * manager and report for everyone else.
     */
    public ArrayList<String> getTopMoreActionClickItems() {
        boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
        ArrayList<String> items = new ArrayList<>();

        items.add("转发好友");
        if(BellaLiaApplication.getCallBackInstance().getAssistantCount(this)>0) {
            items.add("分享给助理");
        }
        items.add("朋友圈");
        items.add("微信");
        items.add(mBean.isCollected() ? "取消收藏" : "收藏");

        if (mBean.getPlatformType() == 2 && isCircleColumnOpen && (topicCreater || isManager)) {
            items.add("移动栏目");
        }
        if (isManager && mBean.getPlatformType() == 2) {
            items.add(mBean.isStickTop() ? "取消置顶" : "置顶");
        }

        if (topicCreater || isManager) {
            items.add("删除");
        }
        else {
            items.add("举报");
        }

        return items;
    }

    /**
     * Comment menu: collect state from mSetTopData, pin for the post author or a manager, delete
     * for them or the commenter, report otherwise. mSetTopData must already be set, as
     * commentLayClick does before calling operateDialog.
     */
    public ArrayList<String> getCommentMoreActionItems(CommentListData data) {
        boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
        boolean childCreater = data.getUser().getUserId().equals(JumpHelper.method.getUserId());
        ArrayList<String> items = new ArrayList<>();

        items.add(mSetTopData.isCollected() ? "取消收藏" : "收藏");
        if (topicCreater || isManager) {
            items.add(data.isStickTop() ? "取消置顶" : "置顶");
        }

        if (topicCreater || isManager || childCreater) {
            items.add("删除");
        }
        else {
            items.add("举报");
        }

        return items;
    }

    /**
     * MoreActionManager gets action keys while doMoreAction reads the label at the same index, so
     * getShowingActions must give exactly one key per label in the same order; every label made by
     * getTopMoreActionClickItems has a case there.
     */
    public void operateTopDialog() {
        final ArrayList<String> titles = getTopMoreActionClickItems();
        ArrayList<String> actions = getShowingActions(titles);
        MoreActionManager manager = new MoreActionManager(ArticleActivity.this, actions, new MoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                ArticleActivity.this.doMoreAction(position, titles);
            }

        });
        manager.showShareDialog();

    }

    /**
     * The sheet index maps straight into titles, since the labels are the button titles.
     */
    public void operateDialog(CommentListData data) {
        final ArrayList<String> titles = getCommentMoreActionItems(data);
        VaribleActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(new VaribleActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(VaribleActionSheet actionSheet, int index) {
                        ArticleActivity.this.doMoreAction(index, titles);
                    }
                }).show();
    }

    /**
     * Shows the given labels, such as the delete and reply pair for the user's own comment, and
     * passes the picked index to doMoreAction.
     */
    public void operateItemFixedDialog(final ArrayList<String> titles) {
        VaribleActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles)
                .setCancelableOnTouchOutside(true)
                .setListener(new VaribleActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(VaribleActionSheet actionSheet, int index) {
                        ArticleActivity.this.doMoreAction(index, titles);

                    }
                }).show();
    }


    /**
     * Turns menu labels into the action keys MoreActionManager shows; a label with no case is
     * dropped, which would shift later indexes against titles.
     */
    private ArrayList<String> getShowingActions(List<String> titles) {
        ArrayList<String> actions = new ArrayList<>();
        for (String s : titles) {
            switch (s) {
                case "转发好友":
                    actions.add("action_foward");
                    break;
                case "分享给助理":
                    actions.add("action_forward_assistant");
                    break;
                case "朋友圈":
                    actions.add("share_wechat_circle");
                    break;
                case "微信":
                    actions.add("share_wechat");
                    break;
                case "收藏":
                    actions.add("action_restore_cancel");
                    break;
                case "取消收藏":
                    actions.add("action_restore");
                    break;
                case "移动栏目":
                    actions.add("action_move_column");
                    break;
                case "置顶":
                    actions.add("action_top_cancel");
                    break;
                case "取消置顶":
                    actions.add("action_top_set");
                    break;
                case "删除":
                    actions.add("action_delete");
                    break;
                case "举报":
                    actions.add("action_jvbao");
                    break;
            }
        }
        return actions;
    }

    /**
     * The share data for the post is fetched by GET, then doShare runs with the chosen target
     * type; a failure shows the server message only when a result object came back.
     */
    private void getShareInfo(final String type) {
        String url = BaseAction.getCommonURL("faq/question/share/" + mTopicId);
        QuiclyHttpUtils.createMap().get()
                .request(url, GetShareInfoResponse.class, new QuiclyHttpUtils.Callback<GetShareInfoResponse>() {

                    @Override
                    public void call(boolean success, GetShareInfoResponse result, String jsonStr) {
                        if (success && result != null) {
                            doShare(result.getData(), type);
                        } else if (result != null) {
                            ToastUtil.showToast(ArticleActivity.this, result.getResultMsg());
                        }
                    }

                });
    }

    /**
     * Runs on a new thread because the cover is downloaded before sharing. An http cover is saved
     * under a name from SDFileHelper, and a failed download or a missing or non-http cover falls
     * back to the bundled default image; sendWechat is called from this thread in both cases.
     */
    private void doShare(final GetShareInfoResponse.ShareInfo data, final String type) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String shareImage;
                if (!TextUtils.isEmpty(data.getCover()) && data.getCover().startsWith("http")) {
                    shareImage = SDFileHelper.getPicName(data.getCover());
                    if (!SDFileHelper.downloadShareNetImage(shareImage, data.getCover())) {
                        shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(ArticleActivity.this, R.drawable.app_share_doctorcircle, false));
                    }

                    BellaLiaApplication.getCallBackInstance().sendWechat(ArticleActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage, type);

                } else {
                    shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(ArticleActivity.this, R.drawable.app_share_doctorcircle, false));
                    BellaLiaApplication.getCallBackInstance().sendWechat(ArticleActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage, type);
                }
            }
        }.start();
    }

    /**
     * The picked label goes through several separate checks rather than one chain. Share, forward
     * and move run first; pin and unpin depend on mType, acting at once for the post and asking
     * for confirmation for a comment; "收藏" is matched with contains, which covers both collect and
     * uncollect.
     */
    private void doMoreAction(int index, ArrayList<String> titles) {
        String actionValue = titles.get(index);
        if ("移动栏目".equals(actionValue)) {
            Intent intent = new Intent(this, MoveColumnActivity.class);
            intent.putExtra("platformId", platformId);
            intent.putExtra("topicId", mTopicId);
            intent.putExtra("columnId", mColumnId);
            intent.putExtra("columnName", mColumnName);
            startActivityForResult(intent, MOVE_COLUMN_CODE);
        } else if ("微信".equals(actionValue)) {
            getShareInfo("share_wechat");
        } else if ("朋友圈".equals(actionValue)) {
            getShareInfo("share_wechat_circle");
        } else if ("转发好友".equals(actionValue)) {
            Intent intent = new Intent(this, ChatGroupActivity.class);

            // The URL keeps its {questionId} and {sessionGroupId} placeholders; it goes with the
            // topic id to ChatGroupActivity in the params map.
            String url = BaseAction.getCommonURL("faq/question/transmitToFriend/{questionId}/{sessionGroupId}");
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTopicId);
            params.put("url", url);
            intent.putExtra("type", "type_post_msg");
            intent.putExtra("params", (Serializable) params);
            startActivity(intent);
        } else if ("分享给助理".equals(actionValue)) {
            BellaLiaApplication.getCallBackInstance().shareToAssistant(this, mBean.getId(), "", 6);
        }

        if ("1".equals(mType)) {
            if ("置顶".equals(actionValue) || "取消置顶".equals(actionValue)) {
                setTop();
            }
        } else if ("2".equals(mType)) {
            if ("置顶".equals(actionValue)) {
                setTopDialog();
            } else if ("取消置顶".equals(actionValue)) {
                setCancelTopDialog();
            }
        }

        if ("删除".equals(actionValue)) {
            delDialog();
        } else if (actionValue.contains("收藏")) {
            collectTopic();
        }

        if ("举报".equals(actionValue)) {
            reportDialog();
        }

        if ("回复".equals(actionValue)) {
            reply();
        }
    }


    /**
     * Sign-in is required. Confirming deletes the post when mReplyId equals mTopicId, as the more
     * button sets it, and the reply named by mReplyId otherwise; the outcome arrives in onSuccess.
     */
    public void delDialog() {
        if (!UIHelper.checkSignedIn(true, this)) {
            return;
        }

        final MessageDialog messageDialog = new MessageDialog(this, null, getResources().getString(R.string.qa_search_cancel), getResources().getString(R.string.common_confirm), getResources().getString(R.string.aq_delete_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                mDialog.show();
                if (mReplyId.equals(mTopicId)) {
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

    /**
     * The reason sent is the text of the chosen option, taken from the same array by index;
     * mReplyId and mType must already name the target.
     */
    public void reportDialog() {
        if (!UIHelper.checkSignedIn(true, this)) {
            return;

        }

        final String[] array = new String[]{
                "广告或垃圾信息",
                "色情低俗内容",
                "违法信息",
                "其他"
        };
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(array)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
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

    /**
     * Stores topicId as mTopicId for the purchase calls. The first dialog uses the balance cached
     * by the last GET_POINT_BALANCE, 0 if none: with the default threshold "10" a cached 0 opens a
     * close-only dialog, and 12 opens pay-and-view. GET_POINT_BALANCE then updates only the text
     * of the open dialog.
     */
    public void payDialog(String topicId) {
        if (!UIHelper.checkMoreAuth(true, this)) {
            return;
        }

        mTopicId = topicId;

        int mIntegral = PreferencesManager.getInstance(this).get("balance", 0);

        //如果余额小于需要的积分
        if (mIntegral < Integer.valueOf(seeAnswer)) {
            showPayDialog("关闭", "", mIntegral + "", "");
        } else {
            showPayDialog("支付并查看", "取消", mBean.getAmount() + "", mIntegral + "");
        }
        request(GET_POINT_BALANCE);
    }

    /**
     * When btn2 is empty the first button only closes; otherwise it requests the purchase, and the
     * dialog stays open while GET_SEEANSWER runs. The second button always closes.
     */
    private void showPayDialog(final String btn1, final String btn2, String message1, String message2) {
        payDialog = new PayDialog(this, "", btn1, btn2, message1, message2);
        payDialog.setBtn1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(btn2)) {
                    request(GET_SEEANSWER);
                    if (hasSetTopAuth) {
                    }
                } else {
                    payDialog.dismiss();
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
     * Confirming pins the comment in mReplyId through REPLY_TOP, whose handler moves mSetTopData
     * to the top; cancelling only closes.
     */
    public void setTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel), getResources().getString(R.string.common_confirm), getResources().getString(R.string.set_top_confirm), false);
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

    /**
     * Confirming unpins the comment in mReplyId through REPLY_CANCEL_TOP, which reloads the first
     * page.
     */
    public void setCancelTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel), getResources().getString(R.string.common_confirm), getResources().getString(R.string.set_canceltop_confirm), false);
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
     * Teardown: voice playback and the purchase dialog close, a like or unlike event is posted
     * when mCount ended above or below the starting count (5 rising to 6 posts
     * TYPE_COLUMN_UPDATE_LIKE), the bus subscription is dropped outside preview, players are
     * released, cookies cleared, and the web view is detached from its clients with scripts off.
     */
    @Override
    public void onDestroy() {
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

        } else if (mFirstCount > mCount) {
            MutualModel model = new MutualModel();
            model.setColumnId(mColumnId);
            model.setTopicId(mTopicId);
            EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE_CANCEL, model));

        }

        if (!isPreview) {
            EventBus.getDefault().unregister(this);
        }

        // 释放所有NiceVideoPlayer占用的资源
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        // createInstance comes first because getInstance is used below to sync the cookie removal.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        mWebview.setWebChromeClient(null);
        mWebview.setWebViewClient(null);
        mWebview.getSettings().setJavaScriptEnabled(false);
        mWebview.clearCache(true);
    }


    /**
     * Finish closes the screen; refresh reloads the first comment page; a join event updates the
     * organisation's joined flag and join bar, or hides the bar for a joined non-organisation
     * post; a follow event for this author updates the buttons; a reprint change reloads the
     * detail. Join and follow events are ignored until the detail has loaded.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_ARTICLE) {
            pageNo = 0;

            request(GET_COMMENT_LIST);
        }
        else if (event.getWhat() == QaEvent.TYPE_JOIN_CIRCLE && mBean != null){
            if (mBean.getDeptVO() != null){
                mBean.getDeptVO().setJoined(event.isStatus());
                setJoinBottom(mBean.getDeptVO());
            }
            else if (event.isStatus()){
                circle_group_ray.setVisibility(View.GONE);
            }
        }
        else if (event.getWhat() == QaEvent.TYPE_ATTENTION_USER && mBean != null) {
            if (mBean.getUser() != null && mBean.getUser().getUserId().equals(event.getValue())) {
                mBean.getUser().setFollowed(event.isStatus());
                setFollowButton();
            }
        }else if(event.getWhat() == QaEvent.TYPE_REPRINT_DATA_CHANGE){
            request(GET_ARTICLE_DETAIL);
        }
    }

    /**
     * A pay request from elsewhere opens the pay dialog for the current topic.
     */
    public void onEventMainThread(SendEvent event) {
        if (event.what == SendEvent.PAY_SEE_ARTICLE) {
            payDialog(mTopicId);
        }
    }

    /**
     * Voice stops and the video player is released once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }

        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * On pause the JC players are released and the Nice player is suspended.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();

        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    /**
     * Escaped slashes in the parameters are undone, so a\/b becomes a/b, before Gson reads the
     * image index and URL list, which open in the full-screen viewer.
     */
    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {
        String params = request.getParams().toString().replace("\\/", "/");
        Gson gson = new Gson();
        IMPhontos imPhontos = gson.fromJson(params, IMPhontos.class);
        Intent intent = new Intent(this, MultiImageViewerActivity.class);
        intent.putExtra("position", imPhontos.index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imageUrls", imPhontos.urls);
        startActivity(intent);
    }

    /**
     * Same unescaping, then the link's href opens in WebActivity.
     */
    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
        String params = request.getParams().toString().replace("\\/", "/");
        Gson gson = new Gson();
        JumpLinkModel jumpLink = gson.fromJson(params, JumpLinkModel.class);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", jumpLink.getHref());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Page title requests are ignored, so the bar keeps the title set in initView.
     */
    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    /**
     * On return the keyboard is hidden and, when listData holds a model, the summary and body are
     * drawn again from it, with card posts getting their labels in the body instead. listData is
     * filled only for posts with a summary, so other posts are not redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        comment_list.setFocusable(false);
        gridView.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!listData.isEmpty()) {
            ContentModel contentModel = listData.get(0);
            if (contentModel.getSummary() != null) {
                listData.clear();
                listData.add(contentModel);
                summary_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getSummary(), this, summary_txt));
                summary_txt.setVisibility(View.VISIBLE);
            } else {
                summary_txt.setText("");
                summary_txt.setVisibility(View.GONE);
            }
            if (mBean.getContent() != null && mBean.getContent().getType() == 4) {
                content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(WeiBoContentTextUtil.constructWeiboString(mBean.getLabelNames()), this, content_txt));
            } else if (!TextUtils.isEmpty(contentModel.getMainBody())) {
                content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getMainBody(), this, content_txt));
                content_txt.setVisibility(View.VISIBLE);
            } else {
                content_txt.setText("");
                content_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offers a single copy action; the text, trimmed again, goes to the clipboard.
     */
    public void copyDialog(final String mainBody) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("复制")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mainBody.trim());
                            ToastUtil.showToast(ArticleActivity.this, "复制成功");

                        }
                    }
                }).show();
    }

    /**
     * Long-press on the summary or body opens the copy sheet and consumes the event; other views
     * return false.
     */
    @Override
    public boolean onLongClick(View view) {
        int i = view.getId();
        if (i == R.id.summary_txt) {
            copyDialog(summary_txt.getText().toString().trim());
            return true;
        } else if (i == R.id.content_txt) {
            copyDialog(content_txt.getText().toString().trim());
            return true;
        }

        return false;
    }

    /**
     * Shows the avatars of all given users and their count, e.g. "3人已打赏" for three; the count
     * comes from the list size, not from the post's reward count. An empty or null list hides the
     * row.
     */
    protected void setRewardUser(List<CreaterModel> rewardList) {
        if (rewardList != null && rewardList.size() > 0) {
            List<String> picUrls = new ArrayList<>();

            for (int i = 0; i < rewardList.size(); i++) {
                picUrls.add(rewardList.get(i).getHeadPicFileName());
            }
            rewardLayout.setVisibility(View.VISIBLE);
            reward_imglay.setImageList(picUrls);
            rewardNum.setText(rewardList.size() + "人已打赏");
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same name line as setLikeUser() but from the given list into tv: the list decides the names
     * and mBean's like count the total in the suffix, so a local like does not change that number.
     * A null or empty list hides the row.
     */
    protected void setLikeUser(List<CreaterModel> likeUsers, TextView tv) {
        if (likeUsers == null) {
            likesLayout.setVisibility(View.GONE);
            return;
        }
        if (likeUsers != null && likeUsers.size() > 0) {

            StringBuffer stringBuffer = new StringBuffer();
            if (mBean.getLikeCount() > 10) {
                for (int i = 0; i < likeUsers.size(); i++) {
                    stringBuffer.append(likeUsers.get(i).getName());

                    if (i < 9 && i < likeUsers.size() - 1) {
                        stringBuffer.append("、");
                    } else {
                        stringBuffer.append("等" + mBean.getLikeCount() + "人点赞");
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

            likesLayout.setVisibility(View.VISIBLE);

            SpannableString spanStr = new SpannableString(ExpressionParser.getInstance(this).addSmileySpans("  " + stringBuffer.toString(), false));
            tv.setText(spanStr);
        } else {
            likesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a like response: liked adds one to mCount, puts the current user first in
     * mUserLikeList and shows the liked icon; unliked subtracts one, kept at 0 or more, and
     * removes the first entry with the current user's id. The like line is then redrawn.
     */
    private void setTopicLike(boolean likeStatus) {
        if (likeStatus){
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
            mCount++;
            ToastUtil.showToast(this, "已点赞");
        }
        else {
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
            mCount--;
            if (mCount <= 0) {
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
            if (mUserLikeList == null || mUserLikeList.size() <= 0) {
                mUserLikeList = new ArrayList<>();
                mUserLikeList.add(user);
            } else {
                mUserLikeList.add(0, user);
            }
        }
        setLikeUser(mUserLikeList, like);
    }

    /**
     * Bottom-bar comment button; does nothing before the detail loads or in preview.
     */
    @Override
    public void onComment() {
        if (mBean == null || isPreview) {
            return;
        }

        addComment();
    }

    /**
     * Already rewarded opens the reward list; the author sees it only if rewards exist and gets a
     * toast otherwise; anyone else opens the reward screen with the organisation and author
     * models, and the result comes back under TOPIC_REQUEST_CODE.
     */
    @Override
    public void onReward() {
        if (mBean == null || isPreview) {
            return;
        }

        if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
            return;
        }

        if (isReward) {
            Intent intent1 = new Intent(this, RewardListActivity.class);
            intent1.putExtra("type", "1");
            intent1.putExtra("id", mTopicId);
            startActivity(intent1);

        } else {
            if (mCreatorId.equals(JumpHelper.method.getUserId())) {
                if (mRewards > 0) {
                    Intent intent1 = new Intent(this, RewardListActivity.class);
                    intent1.putExtra("type", "1");
                    intent1.putExtra("id", mTopicId);
                    startActivity(intent1);
                } else {
                    ToastUtil.showToast(this, "不能给自己打赏");
                }
            } else {
                Intent intent1 = new Intent(this, IntegralRewardActivity.class);
                intent1.putExtra("deptModel", mBean.getDeptVO());
                intent1.putExtra("userModel", mCreator);
                intent1.putExtra("type", "1");
                intent1.putExtra("topicId", mTopicId);
                startActivityForResult(intent1, TOPIC_REQUEST_CODE);
            }
        }
    }

    /**
     * After the auth and membership checks the like request is sent whatever the current state,
     * and the response decides the outcome.
     */
    @Override
    public void onLikes() {
        if (mBean == null || isPreview) {
            return;
        }

        if (!UIHelper.checkMoreAuth(true, this) || checkUserCircleJoin()) {
            return;
        }

        if (mBean.isLiked()) {
        }
        request(QUESTION_LIKE_CODE);
    }
}
