/*
 * Shows one reward question in full: its author or circle, text, pictures, voice or video, H5
 * body, attachments, likes, rewards, the chosen best answer and a paged list of answers. From this
 * screen the user can like, reward, answer, reply, collect, pin, move, report, share or delete.
 * Each server call goes through request with one of the integer codes below: doInBackground maps
 * the code to a MutualAction call, and onSuccess or onFailure handles the result under the same
 * code, often by refilling views or starting a follow-up request. fillArticleDetail stores the
 * question in mBean and derives the author, best answer, manager and circle-join state that later
 * click handlers read. The shared fields mType, mReplyId and mSetTopData carry the target of a
 * menu from the tap that opened it, through doMoreAction, to the request. Child-screen results
 * come back in onActivityResult, and changes that other screens must see are posted as QaEvent
 * through EventBus.
 */
package com.bellalia.mutuallibrary.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.AttachmentModel;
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
import com.bellalia.common.widget.actionsheet.SDFileHelper;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.MutualView;
import com.bellalia.mutuallibrary.views.NoDataView;
import com.bellalia.mutuallibrary.views.NoticeDialog;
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

/**
 * Handles taps and long presses on its own views, pull-to-refresh paging on the scroll view, and
 * the floating bottom bar's comment, reward and like callbacks (onComment, onReward and onLikes),
 * all in one place.
 */
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, FloatingBottomView.FloatingBottomViewListener {
    /**
     * Selects which avatar strip setRewardUser fills: 0 for the question's own reward row, 1 for
     * the best answer's card.
     */
    private final int REWARD_TYPE_QUESTION = 0;
    private final int REWARD_TYPE_ANSWER = 1;
    /**
     * 话题点赞和取消点赞
     */
    private static final int QUESTION_LIKE_CODE = 7005;
    /**
     * Codes handed to request(). doInBackground and onSuccess both switch on them, and a code with
     * no case in doInBackground falls through to the base class, so values in this set must not
     * repeat.
     */
    private final int GET_ARTICLE_DETAIL = 7002;
    private final int GET_COMMENT_LIST = 7003;
    /**
     * Codes for startActivityForResult. onActivityResult picks the refresh or local update to run
     * by matching them.
     */
    private final int COMMENT_REQUEST_CODE = 7004;
    private final int COMMENTLIST_REQUEST_CODE = 7007;
    private final int SANG_REQUEST_CODE = 7009;
    private final int SET_BEST_CODE = 7010;
    private final int BESTSANG_REQUEST_CODE = 7011;
    private final int BEST_COMMENT_REQUEST_CODE = 7012;
    private final int BEST_QUESTION_LIKE_CODE = 7013;
    private final int REPLY_TOP = 9003;
    private final int GET_DELETE_REPLY = 9006;
    private final int DEL_ARTICLE = 9007;
    /**
     * Guest variants, used by getNetData and the paging handlers when no user is signed in.
     * onSuccess treats them exactly like the signed-in codes.
     */
    private final int GET_GUEST_COMMENT_LIST = 9004;
    private final int GET_GUEST_ARTICLE_DETAIL = 7100;
    private final int CHECK_REPORT = 7101;
    private final int REPLY_CANCEL_TOP = 9009;
    private final int MOVE_COLUMN_CODE = 9010;
    /**
     * Asks for the user's membership state in the question's circle. The answer drives the join
     * bar and isCircleJoined.
     */
    private final int JOIN_STATUS = 8016;
    /**
     * The question as last loaded by fillArticleDetail. It stays null until a detail load
     * succeeds, which is why onClick, onComment, onReward, onLikes and onEventMainThread return
     * early while it is null.
     */
    private QuestionData mBean;
    private CommentAdapter mAdapter;
    private MaterialFileListAdapter mFileAdapter;
    /**
     * Question id from the launching intent. It is used by the detail, answer-list, delete, share,
     * forward and question-like requests.
     */
    private String mTopicId;
    /**
     * Starts from the intent, then is overwritten by the detail's column and by a
     * MoveColumnActivity result. It is sent in every QaEvent payload and passed to the move
     * screen.
     */
    private String mColumnId;
    /**
     * Zero-based page of the answer list. It is reset to 0 before any full reload and raised by
     * one on pull-up. onFailure lowers it again after a failed list request so the same page can
     * be retried.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    /**
     * User id of the question's author, set only for questions with no DeptVO. It stays "" for
     * circle-authored questions, so the isMine comparisons never see null.
     */
    private String mCreatorId = "";

    private TextView txt_dept;
    private CreaterModel mCreator;
    private TextView txt_name;
    private LinearLayout all_lay;
    private LinearLayout article_lay;
    private TextView summary_txt;
    private TextView txt_position;
    private boolean isRefresh;
    /**
     * Id of the best answer, copied from mReplyModel in initBestAnswer. It is the target of the
     * best-answer like and of its reply editor.
     */
    private String mBestReplyId = "";
    private String mBestUserName = "";
    /**
     * Which kind of item a menu acts on: "1" for the question itself, "2" for an answer. The tap
     * that opens a menu sets it, and getNewArray, collectTopic, setTop, doMoreAction and the
     * report request read it.
     */
    private String mType = "1";
    private TextView hospital_txt;
    private LinearLayout best_reply_lay;
    private TextView best_load_more;
    private TextView all_comment_txt;
    private TextView best_comment_txt;
    private String mUserName;
    /**
     * Report reason picked in reportDialog. CHECK_REPORT sends it together with mReplyId and
     * mType.
     */
    private String mReason;
    /**
     * Id of the item the next delete, pin, report, best-answer, like or reply request acts on.
     * Opening the question menu sets it to mTopicId, and delDialog relies on that equality to
     * choose between deleting the question and deleting an answer.
     */
    private String mReplyId;
    /**
     * The answer whose menu was opened last. Its collected flag decides the collect title and is
     * flipped by collectTopic. REPLY_TOP moves this object to the head of the list.
     */
    private CommentListData mSetTopData;
    private LinearLayout best_lay_zan;
    private String mColumnName;
    /**
     * Read from the intent first. fillArticleDetail can only turn it on, from the detail's
     * hasAuthority string, and never turns it off.
     */
    private boolean hasSetTopAuth = false;
    private FloatingBottomView floatingBottomView;
    private LinearLayout rewardLayout;
    private LinearLayout likesLayout;
    private LayerCustomImageLayout reward_imglay;
    private LayerCustomImageLayout best_reward_imglay;
    private TextView rewardNum;
    private TextView like;
    private TextView content_txt;
    private RelativeLayout answer_ray;
    private Button best_btn_sang;
    private LinearLayout best_lay_sang;
    /**
     * Shared by playVoiceView for the question's voice supplement. onStop stops it and onDestroy
     * releases it.
     */
    private VoicePlayImpl voicePlayImpl;
    private LinearLayout reward_rank_lay;
    private LinearLayout best_reward_lay;
    private PlayVoiceView playVoiceView;
    private RelativeLayout voice_layout;
    private ImageView voice_img;
    private TextView voice_time;
    private NoScrollerListView file_list;
    private NoScrollerListView all_list;
    private RelativeLayout circle_group_ray;
    private TextView tv_followed;
    private TextView tv_not_followed;
    private TextView question_delete_txt;
    private TextView tv_integral;
    /**
     * Guards the media block in fillArticleDetail so the video or voice view is set up on the
     * first successful load only, not again on each pull-down refresh.
     */
    private boolean isFirst = true;
    private TextView best_hospital_txt;
    private TextView btn_answer;
    private NoScrollerGridView gridview;
    private NoScrollerGridView rewardgridview;
    private List<CreaterModel> mLikeBestUser;
    private TextView best_reward_num;
    private NoScrollerListView best_reply_list;
    private TextView best_get_credits;
    private TextView best_tv_sang_count;
    private TextView add_circle_group;
    private TextView group_name;
    /**
     * Parsed from the detail's isManager string, where only "true" counts. It adds the pin,
     * move-column and delete items to the menus.
     */
    private boolean isManager = false;
    private ImageView iv_notice;
    private TextView circle_group_review;
    private View content_root;
    private int deafIconRes;
    private CircleImageView iv_avater;
    private TextView txt_time;
    private TextView txt_integral;
    private TextView best_txt_integral;
    private LinearLayout lay_status;
    /**
     * Question like count at the last detail load. onDestroy compares mCount against it to decide
     * which like event to post.
     */
    private int mFirstCount;
    private List<CreaterModel> mLikeTopicUser;
    /**
     * Names shown under the question. It is the same list object returned by mBean.getLikeUsers()
     * until setTopicLike has to create a new one.
     */
    private List<CreaterModel> mUserLikeList;
    private String mGroupName = "";

    /**
     * Opens the circle home screen for the given circle id through JumpHelper's name-based jump. A
     * null or empty id does nothing.
     */
    public static void toCircleHomeActivity(Context context, String circleId) {
        if (!TextUtils.isEmpty(circleId)) {
            Intent intent = new Intent();
            intent.putExtra("extra_id", circleId);
            JumpHelper.jump(context, intent, "MedicalCircleHomeActivity", -1);
        }
    }

    /**
     * Unless the progress dialog is showing, opens the circle home for the intent's circleId extra
     * before the normal back handling runs. With no such extra, toCircleHomeActivity does nothing
     * and only the normal back remains.
     */
    @Override
    public void onBackPressed() {
        if (!mDialog.isShowing()) {
            toCircleHomeActivity(this, getIntent().getStringExtra("circleId"));
        }
        super.onBackPressed();
    }

    /**
     * The views are bound and the first load starts inside initView. EventBus registration is
     * skipped in preview, which matches the same guard around unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_reward_detail);
        setTheme(R.style.ActionSheetStyleiOS7);
        deafIconRes = R.drawable.ic_default_head;
        initView();
        if (!isPreview) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Preview mode: the question is loaded through the preview endpoint, the answer list is not
     * fetched, the more button is hidden, EventBus is not used, and the click, menu and bottom-bar
     * handlers do nothing.
     */
    private boolean isPreview;
    /**
     * From the intent. Together with platform type 2 and owner or manager rights, it decides
     * whether a move-column item is offered.
     */
    private boolean isCircleColumnOpen;
    private PullToRefreshScrollView refresh_scroll_view;
    private TextView all_review;// 评论
    private NoScrollerGridView best_rewardgridview;
    private NoScrollerGridView best_gridview;
    private ImageView best_zan_img;
    private TextView best_sang_count;
    private TextView best_like;
    private TextView best_content_txt;
    private TextView best_zan_count;
    /**
     * Shows the question's H5 body when one is given. Its height is set from the page through
     * resize.
     */
    private WebView webview;
    private ImageView cover_img;

    /**
     * Binds every view and reads the intent extras. It then sets up the web view bridge and the
     * attachment list, shows the progress dialog and starts the first load. content_root stays
     * hidden until fillArticleDetail makes it visible.
     */
    private void initView() {
        tv_title.setText("悬赏提问");
        content_root = findViewById(R.id.content_root);
        content_root.setVisibility(View.GONE);
        best_lay_sang = getViewById(R.id.best_lay_sang);
        best_lay_sang.setOnClickListener(this);
        best_iv_sang = getViewById(R.id.best_iv_sang);
        best_tv_sang_count = getViewById(R.id.best_tv_sang_count);
        circle_group_ray = getViewById(R.id.circle_group_ray);
        group_name = getViewById(R.id.group_name);
        add_circle_group = getViewById(R.id.add_circle_group);
        add_circle_group.setOnClickListener(this);
        circle_group_review = getViewById(R.id.circle_group_review);
        // The extras have to be read before the isPreview checks below and before getNetData,
        // which needs mTopicId and isPreview.
        hasSetTopAuth = getIntent().getBooleanExtra("hasSetTopAuth", false);
        mTopicId = getIntent().getStringExtra("topicId");
        mColumnId = getIntent().getStringExtra("columnId");
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        isCircleColumnOpen = getIntent().getBooleanExtra("isCircleColumnOpen", false);
        summary_txt = getViewById(R.id.summary_txt);
        summary_txt.setOnLongClickListener(this);
        img_right = getViewById(R.id.img_right);
        img_right.setImageResource(R.drawable.ic_more);
        // In preview the more-actions button is hidden, so the question menu can never open there.
        if (isPreview) {
            img_right.setVisibility(View.GONE);
        } else {
            img_right.setVisibility(View.VISIBLE);
            img_right.setOnClickListener(this);
        }
        article_lay = getViewById(R.id.article_lay);
        refresh_scroll_view = getViewById(R.id.refresh_scroll_view);
        refresh_scroll_view.setOnRefreshListener(this);
        iv_notice = getViewById(R.id.iv_notice);
        iv_notice.setOnClickListener(this);
        all_lay = getViewById(R.id.all_lay);
        all_list = getViewById(R.id.all_list);
        mAdapter = new CommentAdapter(this, this);
        all_list.setAdapter(mAdapter);
        all_list.setFocusable(false);
        iv_avater = getViewById(R.id.iv_avater);
        txt_name = getViewById(R.id.txt_name);
        txt_dept = getViewById(R.id.txt_dept);
        hospital_txt = getViewById(R.id.hospital_txt);
        txt_position = getViewById(R.id.txt_position);
        tv_not_followed = getViewById(R.id.tv_not_followed);
        tv_followed = getViewById(R.id.tv_followed);
        iv_avater.setOnClickListener(this);
        txt_name.setOnClickListener(this);
        txt_dept.setOnClickListener(this);
        hospital_txt.setOnClickListener(this);
        txt_position.setOnClickListener(this);
        tv_integral = getViewById(R.id.tv_integral);
        content_txt = getViewById(R.id.content_txt);
        content_txt.setOnLongClickListener(this);
        btn_answer = getViewById(R.id.btn_answer);
        btn_answer.setOnClickListener(this);
        txt_time = getViewById(R.id.txt_time);
        gridview = getViewById(R.id.gridview);
        answer_ray = getViewById(R.id.answer_ray);
        txt_reward_status = getViewById(R.id.txt_reward_status);
        question_delete_txt = getViewById(R.id.question_delete_txt);
        like = getViewById(R.id.like);
        like.setOnClickListener(this);
        user_lay = getViewById(R.id.user_lay);

        best_ray = getViewById(R.id.best_ray);
        best_reward_num = getViewById(R.id.best_reward_num);
        best_iv_avater = getViewById(R.id.best_iv_avater);
        best_txt_name = getViewById(R.id.best_txt_name);
        best_txt_dept = getViewById(R.id.best_txt_dept);
        best_txt_position = getViewById(R.id.best_txt_position);
        best_hospital_txt = getViewById(R.id.best_hospital_txt);
        best_iv_avater.setOnClickListener(this);
        best_txt_name.setOnClickListener(this);
        best_txt_dept.setOnClickListener(this);
        best_txt_position.setOnClickListener(this);
        best_hospital_txt.setOnClickListener(this);
        best_content_txt = getViewById(R.id.best_content_txt);
        best_content_txt.setOnLongClickListener(this);
        best_gridview = getViewById(R.id.best_gridview);
        best_txt_time = getViewById(R.id.best_txt_time);
        best_zan_img = getViewById(R.id.best_zan_img);
        best_zan_count = getViewById(R.id.best_zan_count);
        best_lay_zan = getViewById(R.id.best_lay_zan);
        best_lay_zan.setOnClickListener(this);
        best_like = getViewById(R.id.best_like);
        best_like.setOnClickListener(this);
        best_get_credits = getViewById(R.id.best_get_credits);
        best_reply_list = getViewById(R.id.best_reply_list);
        best_reply_list.setFocusable(false);
        best_load_more = getViewById(R.id.best_load_more);
        best_load_more.setOnClickListener(this);
        best_reply_lay = getViewById(R.id.best_reply_lay);
        best_comment_txt = getViewById(R.id.best_comment_txt);
        best_comment_txt.setOnClickListener(this);
        all_comment_txt = getViewById(R.id.all_comment_txt);
        comment_ray = getViewById(R.id.comment_ray);
        all_review = getViewById(R.id.all_review);
        all_review.setOnClickListener(this);

        voice_layout = getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = getViewById(R.id.voice_img);
        voice_time = getViewById(R.id.voice_time);
        video_play = getViewById(R.id.video_play);

        reward_imglay = getViewById(R.id.reward_imglay);
        best_reward_lay = getViewById(R.id.best_reward_lay);
        best_reward_lay.setOnClickListener(this);
        best_reward_imglay = getViewById(R.id.best_reward_imglay);

        webview = getViewById(R.id.webview);
        // After each page finishes loading, the page is asked to report its body height back
        // through the "App" bridge, so resize can fit the web view to its content.
        TBSLightAppWebViewClient tbsLightAppWebViewClient = new TBSLightAppWebViewClient(
                this, this, false, webview, isPreview) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                webview.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(webView, url);
            }
        };
        TBSWebViewUtils.initWebView(webview, tbsLightAppWebViewClient);
        TBSWebViewUtils.initTBSActivity(this);
        webview.clearCache(true);
        webview.clearHistory();
        // Exposes this activity to page scripts under the name "App". Only methods marked
        // @JavascriptInterface, such as resize, can be called from the page.
        webview.addJavascriptInterface(this, "App");

        cover_img = getViewById(R.id.cover_img);
        cover_img.setOnClickListener(this);

        voicePlayImpl = new VoicePlayImpl(this, true);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);

        this.file_list = (NoScrollerListView) getViewById(R.id.file_list);
        this.mFileAdapter = new MaterialFileListAdapter(this);
        this.file_list.setAdapter(this.mFileAdapter);
        // Attachment rows of type 1 are links and open in WebActivity. Any other type is treated
        // as a stored file and opens in the archive viewer with request code 1010.
        this.file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentModel data = mFileAdapter.getDataSet().get(position);
                if (data.getType() == 1) {// 外链
                    Intent intent = new Intent(RewardDetailActivity.this, WebActivity.class);
                    intent.putExtra("URL", data.getFile().getFile_url());
                    startActivity(intent);
                } else {
                    FileModel file = data.getFile();
                    ArchiveItem archive = new ArchiveItem(file.getFile_id(), file.getFile_url(), file
                            .getFile_name(), file.getSuffix(), file.getSize(), file.getSizeStr());
                    AttachUtils.goArchiveDetailActivity(RewardDetailActivity.this, 1010, archive,
                            "doctorCircle");
                }
            }
        });
        floatingBottomView = (FloatingBottomView) getViewById(R.id.floatingBottomView);
        floatingBottomView.setFloatingBottomViewListener(this);
        rewardLayout = (LinearLayout) getViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);
        likesLayout = (LinearLayout) getViewById(R.id.likes_layout);
        rewardNum = getViewById(R.id.reward_num);
        // The dialog shown here is later dismissed by whichever of fillCommentList,
        // fillArticleDetail or onFailure runs.
        mDialog.show();
        this.getNetData();
        // The empty-list view offers a way to answer. Its callback reads mBean, which only exists
        // once the detail has arrived.
        NoDataView.setNoCommentViewData(this, all_list, new NoDataView.NoCommentClickCallBack() {

            @Override
            public void onClick() {
                if (!"true".equals(mBean.getDeleted())) {
                    addAnsewer();
                } else {
                    ToastUtil.showToast(RewardDetailActivity.this, "该悬赏已被删除");
                }
            }
        });
        // In preview every child control inside the scroll view is disabled, on top of the
        // isPreview guards in the handlers.
        if (isPreview) {
            ViewUtils.disableSubControls(refresh_scroll_view);
        }
    }

    /**
     * H5调用 重新设置webView的高度
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.setLayoutParams(new LinearLayout.LayoutParams(RewardDetailActivity.this.getResources().getDisplayMetrics().widthPixels,
                        (int) (height * RewardDetailActivity.this.getResources().getDisplayMetrics().density)));
            }
        });
    }


    /**
     * Picks the endpoints by mode. Preview fetches only the preview detail, a signed-in user
     * fetches the answers and the detail, and a guest gets the guest versions of both. Callers
     * that want a full reload set pageNo to 0 first.
     */
    private void getNetData() {
        if (isPreview) {
            request(GET_ARTICLE_DETAIL);
        } else if (JumpHelper.method.isLogin()) {
            request(GET_COMMENT_LIST);
            request(GET_ARTICLE_DETAIL);
        } else {
            request(GET_GUEST_COMMENT_LIST);
            request(GET_GUEST_ARTICLE_DETAIL);
        }
        best_reply_list.setFocusable(false);
        all_list.setFocusable(false);
    }


    /**
     * For a type 1 circle, a joined user gets no join bar. Otherwise the bar shows, the circle id
     * is remembered in mCirclePlatformId, and JOIN_STATUS asks for the exact state. Circles of any
     * other type only hide both follow buttons.
     */
    private void setJoinBottom(DeptVo model) {
        group_name.setText(model.getShowName());
        if (model.getType() == 1) {
            if (model.isJoined()) {
                circle_group_ray.setVisibility(View.GONE);
            } else {
                circle_group_ray.setVisibility(View.VISIBLE);
                mCirclePlatformId = model.getDeptId();
                request(JOIN_STATUS);
            }
        } else {
            tv_followed.setVisibility(View.GONE);
            tv_not_followed.setVisibility(View.GONE);
        }
    }


    /**
     * Shows one of the two follow buttons, or neither on one's own question. The tag set here is
     * the text onClick matches before calling setAttention, so the tags and those checks must
     * change together. mCreator must already be set; fillArticleDetail sets it just before the
     * call.
     */
    private void setFollowButton() {
        if (mCreatorId.equals(JumpHelper.method.getUserId())) {
            tv_followed.setVisibility(View.GONE);
            tv_not_followed.setVisibility(View.GONE);
        } else if (mCreator.isFollowed()) {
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


    /**
     * Follows or unfollows the author according to the current followed flag. On success the flag
     * is not changed here. A QaEvent with the new state is posted instead, and onEventMainThread
     * in this same activity applies it and redraws the follow button.
     */
    private void setAttention() {
        if (UIHelper.checkMoreAuth(true, this)) {
            String url = "";
            String success = "";
            String failed = "";
            if (mBean.getUser().isFollowed()) {
                url = MutualAction.getCommonURL(Constants.DOCTOR_CANCEL_ATTENTION);
                success = getString(R.string.cancel_attention_success_str);
                failed = getString(R.string.cancel_attention_failed_str);
            } else {
                url = MutualAction.getCommonURL(Constants.DOCTOR_ADD_ATTENTION);
                success = getString(R.string.attention_success_str);
                failed = getString(R.string.attention_failed_str);
            }
            ProgressDialogUtil.show(mDialog);
            final String successMsg = success;
            final String failedMsg = failed;
            QuiclyHttpUtils.createMap().put("doctorId", mBean.getUser().getUserId())
                    .request(url, ReturnBooleanResponse.class, new QuiclyHttpUtils.Callback<ReturnBooleanResponse>() {

                        @Override
                        public void call(boolean success, ReturnBooleanResponse result, String json) {
                            ProgressDialogUtil.dismiss(mDialog);
                            if (success && result.isData()) {
                                ToastUtil.showToast(RewardDetailActivity.this, successMsg);
                                // The event carries the opposite of the flag read before the call:
                                // if the author was followed, this was an unfollow, so false is
                                // posted.
                                if (mBean.getUser().isFollowed()) {
                                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, false, mBean.getUser().getUserId()));
                                } else {
                                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_ATTENTION_USER, true, mBean.getUser().getUserId()));
                                }
                            } else {
                                ToastUtil.showToast(RewardDetailActivity.this, failedMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Ignores every tap until the detail has loaded, and all taps in preview. The tag checks run
     * first and separately from the id chain, so a tagged view is still tested against the ids
     * below.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (mBean != null && !isPreview) {
            if ("关注".equals(view.getTag())) {
                setAttention();
            } else if ("加入".equals(view.getTag())) {
                if (mBean.getDeptVO() == null) {
                    return;
                }
                toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());
            } else if ("取消关注".equals(view.getTag())) {
                setAttention();
            }
            // The circle add screen gets the circle id from DeptVO, or else from the source. If
            // neither exists, the intent carries no circleId.
            if (id == R.id.add_circle_group) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.bellalia.medicalcircle.activitys.MedicalHomeAddActivity");
                    if (mBean.getDeptVO() != null) {
                        intent.putExtra("circleId", mBean.getDeptVO().getDeptId());
                    } else if (mBean.getSource() != null) {
                        intent.putExtra("circleId", mBean.getSource().getDeptId());
                    }
                    startActivity(intent);
                }
            } else if (id == R.id.cover_img) {
                // Opens the image viewer on the single cover URL at position 0.
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(mBean.getContent().getCoverUrl());
                Intent intent = new Intent(this, MultiImageViewerActivity.class)
                        .putExtra("position", 0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putStringArrayListExtra("imageUrls", urls);
                startActivity(intent);
            } else if (id == R.id.reward_layout) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (mBean != null && mBean.getRewardCount() > 0) {
                        Intent intent = new Intent(this, RewardListActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", mBean.getId());
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.img_right) {// 更多操作
                mReplyId = mTopicId;
                mType = "1";
                operateTopDialog();
            } else if (id == R.id.iv_notice) {
                NoticeDialog dialog = new NoticeDialog(this);
                dialog.show();
            } else if (id == R.id.btn_answer) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    addAnsewer();
                }
            } else if (id == R.id.voice_layout) {
                // Only the first supplement is played. Its URL is passed as both the source and
                // the key.
                List<Supplement> medias = mBean.getContent().getSupplements();
                playVoiceView.setVoice(voice_layout, voice_img, voice_time, medias.get(0)
                        .getUrl(), medias.get(0).getLongTime(), medias.get(0).getUrl());
            } else if (id == R.id.best_load_more) {
                if (!checkUserCircleJoin()) {
                    Intent intent = new Intent(this, ReplyListActivity.class);
                    intent.putExtra("userData", mReplyModel);
                    intent.putExtra("from", "best");
                    intent.putExtra("articleType", 3);
                    intent.putExtra("creatorId", mCreatorId);
                    startActivity(intent);
                }
            } else if (id == R.id.all_review) {// 评论
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        Intent intent = new Intent(this, SendCommentActivity.class);
                        intent.putExtra("topicId", mTopicId);
                        startActivityForResult(intent, COMMENT_REQUEST_CODE);
                    }
                }
            } else if (id == R.id.best_lay_sang) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        bestSangClick(mReplyModel);
                    }
                }
            } else if (id == R.id.best_reward_lay) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    // Opens the best answer's reward list only when it has at least one reward.
                    if (!checkUserCircleJoin() && mBean.getReply().getRewardCount() > 0) {
                        rewardList(mBean.getReply());
                    }
                }
            } else if (id == R.id.best_comment_txt) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        Intent intent = new Intent(this, SendCommentActivity.class);
                        intent.putExtra("from", "Reply");
                        intent.putExtra("replyId", mBestReplyId);
                        intent.putExtra("userName", mBestUserName);
                        startActivityForResult(intent, BEST_COMMENT_REQUEST_CODE);
                    }
                }
            } else if (id == R.id.best_lay_zan) {// 点赞或者取消赞
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        mReplyId = mBestReplyId;
                        if (mBean.isLiked()) {// 取消赞
                        }
                        request(BEST_QUESTION_LIKE_CODE);
                    }
                }
            } else if (id == R.id.like) {
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        Intent intent = new Intent(this, LikeListActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", mBean.getId());
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.best_like) {// 赞的人列表
                if (UIHelper.checkMoreAuth(true, this)) {
                    if (!checkUserCircleJoin()) {
                        Intent intent = new Intent(this, LikeListActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("id", mReplyModel.getId());
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.iv_avater || id == R.id.txt_name
                    || id == R.id.txt_dept || id == R.id.txt_position
                    || id == R.id.hospital_txt) {
                if (mBean.getDeptVO() != null) {
                    toCircleHomeActivity(this, mBean.getDeptVO().getDeptId());
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(this,
                            "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                    intent.putExtra("ownerId", JumpHelper.method.getUserId());
                    intent.putExtra("friendId", mBean.getUser().getUserId());
                    startActivity(intent);
                }
            } else if (id == R.id.best_iv_avater || id == R.id.best_txt_name
                    || id == R.id.best_txt_dept || id == R.id.best_txt_position
                    || id == R.id.best_hospital_txt) {
                if (mReplyModel.getDeptVO() != null) {
                    toCircleHomeActivity(this, mReplyModel.getDeptVO().getDeptId());
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(this,
                            "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                    intent.putExtra("ownerId", JumpHelper.method.getUserId());
                    intent.putExtra("friendId", mReplyModel.getUser().getUserId());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Join events set the circle's joined flag and rerun setJoinBottom. When there is no DeptVO, a
     * join event just hides the join bar. Follow events apply only when their user id matches this
     * question's author.
     */
    public void onEventMainThread(QaEvent event) {
        if (mBean == null) {
            return;
        }
        if (event.getWhat() == QaEvent.TYPE_JOIN_CIRCLE) {
            if (mBean.getDeptVO() != null) {
                mBean.getDeptVO().setJoined(event.isStatus());
                setJoinBottom(mBean.getDeptVO());
            } else {
                if (event.isStatus()) {
                    circle_group_ray.setVisibility(View.GONE);
                }
            }
        } else if (event.getWhat() == QaEvent.TYPE_ATTENTION_USER) {
            if (mBean.getUser() != null && mBean.getUser().getUserId().equals(event.getValue())) {
                mBean.getUser().setFollowed(event.isStatus());
                setFollowButton();
            }
        }
    }

    /**
     * Opens the answer editor in "reward" mode. Its result returns as COMMENT_REQUEST_CODE and
     * reloads the first answer page.
     */
    private void addAnsewer() {
        if (UIHelper.checkMoreAuth(true, this)) {
            if (!checkUserCircleJoin()) {
                Intent intent = new Intent(this, SendCommentActivity.class);
                intent.putExtra("topicId", mTopicId);
                intent.putExtra("from", "reward");
                startActivityForResult(intent, COMMENT_REQUEST_CODE);
            }
        }
    }

    /**
     * Opens the question's reward list, but only when it has at least one reward.
     */
    private void rewardTopic() {
        if (UIHelper.checkMoreAuth(true, this)) {
            if (mBean.getRewardCount() > 0) {
                Intent intent = new Intent(this, RewardListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("id", mBean.getId());
                startActivity(intent);
            }
        }
    }

    private List<CreaterModel> mSangBestUser;
    private List<CreaterModel> mSangTopicUser;
    private int mBestCount;
    private TextView best_txt_dept;
    private TextView best_txt_time;
    private TextView best_txt_position;
    private CommentListData mReplyModel;
    private CircleImageView best_iv_avater;
    private LinearLayout best_ray;
    private TextView best_txt_name;
    private ImageView best_iv_sang;
    private LinearLayout user_lay;
    private MutualView video_play;

    /**
     * Builds a menu title array with collect first. For the question in a circle with column moves
     * open, and for its author or someone with top rights, the move item comes second, followed by
     * the older titles. The two share titles are optionally put in front. Example: {"删除"} for an
     * uncollected question with no move and with sharing becomes {"朋友圈","微信","收藏","删除"}. If the
     * target for mType is missing, the input comes back unchanged.
     */
    private String[] getNewArray(String[] older, boolean hasShare) {
        String[] newStrs = older;
        if (("1".equals(mType) && mBean == null)
                || ("2".equals(mType) && mSetTopData == null)) {

        } else {
            boolean isCollect = false;
            if ("1".equals(mType)) {
                isCollect = mBean.isCollected();
            } else {
                isCollect = mSetTopData.isCollected();
            }
            boolean isMine = mCreatorId.equals(JumpHelper.method
                    .getUserId());
            if ("1".equals(mType)
                    && mBean.getPlatformType() == 2
                    && isCircleColumnOpen
                    && (isMine || hasSetTopAuth)) {// 移动栏目
                newStrs = new String[older.length + 2];
                newStrs[0] = isCollect ? "取消收藏" : "收藏";
                newStrs[1] = "移动栏目";
                for (int i = 0; i < older.length; i++) {
                    newStrs[i + 2] = older[i];
                }
            } else {
                if ("1".equals(mType)) {
                    newStrs = new String[older.length + 1];
                    newStrs[0] = isCollect ? "取消收藏" : "收藏";
                    for (int i = 0; i < older.length; i++) {
                        newStrs[i + 1] = older[i];
                    }
                } else {
                    newStrs = new String[older.length + 1];
                    newStrs[0] = isCollect ? "取消收藏" : "收藏";
                    for (int i = 0; i < older.length; i++) {
                        newStrs[i + 1] = older[i];
                    }
                }
            }
            if (hasShare) {// 分享
                newStrs = addShareItems(newStrs);
            }
        }
        return newStrs;
    }

    /**
     * Returns a new array two slots longer, with the two share titles first and the input after
     * them. An input of length 3 gives length 5.
     */
    private String[] addShareItems(String[] older) {
        String[] newStrs = new String[older.length + 2];
        newStrs[0] = "朋友圈";
        newStrs[1] = "微信";
        for (int i = 0; i < older.length; i++) {
            newStrs[i + 2] = older[i];
        }
        return newStrs;
    }

    /**
     * Pins or unpins the question only. It does nothing while the progress dialog is already
     * showing or when mType is not "1". The URL chooses stickTop or cancelStickTop from the
     * current flag, and on success the flag is flipped locally and the toast names the new state.
     */
    private void setTop() {
        final boolean isTop = mBean.isStickTop() ? false : true;
        if (!mDialog.isShowing() && "1".equals(mType)) {
            mDialog.show();
            String url = mBean.isStickTop() ? MutualAction
                    .getCommonURL("faq/question/cancelStickTop/" + mBean.getId())
                    : MutualAction.getCommonURL("faq/question/stickTop/"
                    + mBean.getId());
            QuiclyHttpUtils
                    .createMap().request(url, BaseResponse.class,
                    new QuiclyHttpUtils.Callback<BaseResponse>() {

                        @Override
                        public void call(boolean success, BaseResponse result,
                                         String json) {
                            dismissDialog();
                            if (!success) {

                                QuiclyHttpUtils.toast(
                                        getApplicationContext(), result);
                            } else {
                                if ("1".equals(mType)) {
                                    mBean.setStickTop(!mBean.isStickTop());
                                    ToastUtil.showToast(getBaseContext(),
                                            mBean.isStickTop() ? "置顶成功"
                                                    : "取消置顶成功");
                                }
                            }

                        }
                    });

        }
    }

    /**
     * Collects or uncollects whichever item mType targets. The parameter name depends on
     * direction: collecting sends "id" and cancelling sends "dataId". The state before the call is
     * kept in collected, and the callback flips the flag from that value.
     */
    private void collectTopic() {
        if (UIHelper.checkMoreAuth(true, this)) {
            if (mBean != null) {
                if (!(("1".equals(mType) && mBean == null)
                        || ("2".equals(mType) && mSetTopData == null))) {
                    boolean isCollect = false;
                    if ("1".equals(mType)) {
                        isCollect = mBean.isCollected();
                    } else {
                        isCollect = mSetTopData.isCollected();
                    }
                    String id = "";
                    if ("1".equals(mType)) {
                        id = mBean.getId();
                    } else {
                        id = mSetTopData.getId();
                    }
                    final boolean collected = isCollect;
                    QuiclyHttpUtils
                            .createMap()
                            .put("type", mType)
                            .put(isCollect ? "dataId" : "id", id)
                            .request(isCollect ? MutualAction
                                            .getCommonURL("faq/collect/cancel")
                                    : MutualAction.getCommonURL("faq/collect"),
                                    BaseResponse.class,
                                    new QuiclyHttpUtils.Callback<BaseResponse>() {

                                        @Override
                                        public void call(boolean success,
                                                         BaseResponse result, String json) {
                                            if (!success) {
                                                QuiclyHttpUtils
                                                        .toast(getApplicationContext(),
                                                                result);
                                            } else {
                                                if ("1".equals(mType)) {
                                                    mBean.setCollected(collected ? false
                                                            : true);
                                                } else {
                                                    mSetTopData
                                                            .setCollected(collected ? false
                                                                    : true);
                                                }
                                                ToastUtil
                                                        .showToast(
                                                                getBaseContext(),
                                                                !collected ? "收藏成功"
                                                                        : "取消收藏成功");

                                            }

                                        }
                                    });
                }
            }
        }
    }

    /**
     * Maps each title to the action key the sheet displays. Titles with no mapping are dropped,
     * and a null or empty array gives an empty list.
     */
    private ArrayList<String> getShowingActions(String[] array) {
        ArrayList<String> actions;
        if (array == null || array.length == 0) {
            actions = new ArrayList<String>();
        } else {
            actions = new ArrayList<String>();
            String ss;
            for (int i = 0, length = array.length; i < length; i++) {
                ss = array[i];
                switch (ss) {
                    case "朋友圈":
                        actions.add("share_wechat_circle");
                        break;
                    case "微信":
                        actions.add("share_wechat");
                        break;
                    case "举报":
                        actions.add("action_jvbao");
                        break;
                    case "取消收藏":
                        actions.add("action_restore");
                        break;
                    case "收藏":
                        actions.add("action_restore_cancel");
                        break;
                    case "取消置顶":
                        actions.add("action_top_set");
                        break;
                    case "置顶":
                        actions.add("action_top_cancel");
                        break;
                    case "移动栏目":
                        actions.add("action_move_column");
                        break;
                    case "删除":
                        actions.add("action_delete");
                        break;
                }
            }
        }
        return actions;

    }

    /**
     * Runs on a new thread because it may download the cover image. An http cover is saved under a
     * name taken from its URL. If that download fails, or there is no http cover, the bundled
     * share bitmap is saved and used. shareType is passed through as the target chosen in
     * doMoreAction.
     */
    private void doShare(final GetShareInfoResponse.ShareInfo data, final String shareType) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!TextUtils.isEmpty(data.getCover()) && data.getCover().startsWith("http")) {
                    String imageName = SDFileHelper.getPicName(data.getCover());
                    if (!SDFileHelper.downloadShareNetImage(imageName, data.getCover())) {
                        imageName = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(RewardDetailActivity.this, R.drawable.app_share_doctorcircle, false));
                    }
                    BellaLiaApplication.getCallBackInstance().sendWechat(
                            RewardDetailActivity.this, data.getUrl(),
                            data.getDesc(), data.getTitle(),
                            imageName, shareType);
                } else {
                    String imageName = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(RewardDetailActivity.this, R.drawable.app_share_doctorcircle, false));
                    BellaLiaApplication.getCallBackInstance().sendWechat(
                            RewardDetailActivity.this, data.getUrl(),
                            data.getDesc(), data.getTitle(),
                            imageName, shareType);
                }
            }
        }.start();
    }

    /**
     * Fetches the question's share title, description, URL and cover, then hands them to doShare.
     * On failure it toasts the server message, or a fixed text when no response object came back.
     */
    private void getShareInfo(final String shareType) {
        String url = MutualAction.getCommonURL("faq/question/share/" + mTopicId);
        QuiclyHttpUtils.createMap()
                .get()
                .request(url, GetShareInfoResponse.class,
                        new QuiclyHttpUtils.Callback<GetShareInfoResponse>() {

                            @Override
                            public void call(boolean success,
                                             GetShareInfoResponse data, String json) {
                                if (success && data != null) {
                                    doShare(data.getData(), shareType);
                                } else {
                                    ToastUtil.showToast(RewardDetailActivity.this, data != null ? data.getResultMsg() : "分享失败");
                                }
                            }
                        });
    }

    /**
     * Acts on the title picked from whichever menu was open, so the question menu and the answer
     * menus share one handler. The mType and mReplyId values set when the menu opened decide the
     * target. Move, share and forward are handled first. After that, separate checks run, and each
     * known title matches only one of them.
     */
    private void doMoreAction(int position, ArrayList<String> titles) {
        String title = titles.get(position);
        if ("移动栏目".equals(title)) {
            Intent intent = new Intent(this,
                    MoveColumnActivity.class);
            intent.putExtra("platformId", mCirclePlatformId);
            intent.putExtra("topicId", mTopicId); //话题ID
            intent.putExtra("columnId", mColumnId); //栏目ID
            intent.putExtra("columnName", mColumnName);
            startActivityForResult(intent, MOVE_COLUMN_CODE);
        } else if ("微信".equals(title)) {
            getShareInfo("share_wechat");
        } else if ("朋友圈".equals(title)) {
            getShareInfo("share_wechat_circle");
        } else if ("转发好友".equals(title)) {
            Intent intent = new Intent(this, ChatGroupActivity.class);
            // The chat-group screen receives the question id and a URL whose two placeholders are
            // left unfilled here.
            String urlAdd = BaseAction
                    .getCommonURL("faq/question/transmitToFriend/{questionId}/{sessionGroupId}");
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mTopicId);
            params.put("url", urlAdd);
            intent.putExtra("type", "type_post_msg");
            intent.putExtra("params", (Serializable) params);
            startActivity(intent);

        } else {
            if ("1".equals(mType)) {
                // For the question, both pin titles go to setTop, which picks the direction from
                // the stored flag. For an answer, each title has its own confirm dialog.
                if ("置顶".equals(title) || "取消置顶".equals(title)) {
                    setTop();
                }
            } else if ("2".equals(mType)) {
                if ("置顶".equals(title)) {
                    setTopDialog();
                } else if ("取消置顶".equals(title)) {
                    setCancelTopDialog();
                }
            }
            if ("设置为最佳答案".equals(title)) {// 设置最佳答案
                bestAnswerDialog();
            }
            if ("删除".equals(title)) {
                delDialog();
            } else if (title.contains("收藏")) {
                collectTopic();
            }
            if ("举报".equals(title)) {
                reportDialog();
            }
            if ("回复".equals(title)) {
                reply();
            }

        }
    }

    /**
     * Question menu titles in display order: forward, the two shares, then collect or uncollect.
     * Move-column follows for the author or a manager when the question is in a circle (platform
     * type 2) with column moves open, and pin follows for managers of such a circle. Last comes
     * report for others, or delete for the author and managers. Example: a manager viewing another
     * user's uncollected, unpinned circle question with moves off gets 转发好友, 朋友圈, 微信, 收藏, 置顶, 删除.
     */
    public ArrayList<String> getTopMoreActionClickItems() {
        ArrayList<String> stringArray = new ArrayList<>();
        boolean isMine = mCreatorId.equals(JumpHelper.method
                .getUserId());
        stringArray.add("转发好友");
        stringArray.add("朋友圈");
        stringArray.add("微信");
        stringArray.add(mBean.isCollected() ? "取消收藏" : "收藏");
        if (mBean.getPlatformType() == 2
                && isCircleColumnOpen && (isMine || isManager)) {// 移动栏目
            stringArray.add("移动栏目");
        }
        if (isManager && (mBean.getPlatformType() == 2)) {
            stringArray.add(mBean.isStickTop() ? "取消置顶" : "置顶");
        }

        if (!isMine && !isManager) {
            stringArray.add("举报");
        } else {
            stringArray.add("删除");// 删除
        }
        return stringArray;
    }

    /**
     * Answer menu titles. The collect state comes from mSetTopData, so commentLayClick must set
     * that field before this runs. Pin is offered to the question author or a manager. Delete is
     * offered to the author, a manager or the answer's writer, and report to everyone else.
     */
    public ArrayList<String> getCommentMoreActionItems(CommentListData bean) {
        ArrayList<String> stringArray = new ArrayList<>();
        boolean isMine = mCreatorId.equals(JumpHelper.method
                .getUserId());
        // bean.getUser() must not be null here. commentLayClick only opens this menu for rows that
        // have a user.
        boolean isReplyCreator = bean.getUser().getUserId().equals(JumpHelper.method.getUserId());
        stringArray.add(mSetTopData.isCollected() ? "取消收藏"
                : "收藏");
        try {
            // The best-answer item is offered only while the status parses below 4, to the
            // question author or to holders of top rights on a circle question. A status that is
            // not a number skips the item without a message.
            if (Integer.parseInt(mBean.getStatus()) < 4) {
                if (isMine
                        || (mBean.getDeptVO() != null && hasSetTopAuth)) {
                    stringArray.add("设置为最佳答案");
                }
            }
        } catch (Exception e) {
        }
        if (isMine || isManager) {
            stringArray.add(bean.isStickTop() ? "取消置顶"
                    : "置顶");
        }
        if (!isMine && !isManager && !isReplyCreator) {
            stringArray.add("举报");
        } else {
            stringArray.add("删除");// 删除
        }

        return stringArray;
    }

    /**
     * Titles and their action keys come from the same list, so the position the action manager
     * reports indexes straight back into titles in doMoreAction.
     */
    public void operateTopDialog() {
        final ArrayList<String> titles = getTopMoreActionClickItems();
        final ArrayList<String> actions = getShowingActions(titles);
        MoreActionManager mMoreActionManager = new MoreActionManager(
                RewardDetailActivity.this, actions,
                new MoreActionManager.CallBack() {

                    @Override
                    public void onItemClick(int position) {
                        doMoreAction(position, titles);
                    }
                });
        mMoreActionManager.showShareDialog();
    }

    /**
     * Shows an answer's menu as a plain action sheet. The tapped index maps directly into titles.
     */
    public void operateDialog(CommentListData bean) {
        final ArrayList<String> titles = getCommentMoreActionItems(bean);
        VaribleActionSheet.createBuilder(this,
                getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles).setCancelableOnTouchOutside(true)
                .setListener(new VaribleActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(VaribleActionSheet varActionSheet, int index) {
                        doMoreAction(index, titles);
                    }

                    @Override
                    public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * The same sheet for a list the caller supplies. replyUser uses it to offer delete or reply on
     * one's own row.
     */
    public void operateItemFixedDialog(final ArrayList<String> titles) {
        VaribleActionSheet.createBuilder(this,
                getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(titles).setCancelableOnTouchOutside(true)
                .setListener(new VaribleActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(VaribleActionSheet varActionSheet, int index) {
                        doMoreAction(index, titles);
                    }

                    @Override
                    public void onDismiss(VaribleActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Titles without a mapping are dropped, which would shift later positions against the titles
     * list that doMoreAction indexes. Every title that getTopMoreActionClickItems produces has a
     * case here.
     */
    private ArrayList<String> getShowingActions(List<String> array) {
        ArrayList<String> actions = new ArrayList<String>();
        for (int i = 0, length = array.size(); i < length; i++) {
            String ss = array.get(i);
            switch (ss) {
                case "朋友圈":
                    actions.add("share_wechat_circle");
                    break;
                case "转发好友":
                    actions.add("action_foward");
                    break;
                case "微信":
                    actions.add("share_wechat");
                    break;
                case "举报":
                    actions.add("action_jvbao");
                    break;
                case "取消收藏":
                    actions.add("action_restore");
                    break;
                case "收藏":
                    actions.add("action_restore_cancel");
                    break;
                case "取消置顶":
                    actions.add("action_top_set");
                    break;
                case "置顶":
                    actions.add("action_top_cancel");
                    break;

                case "移动栏目":
                    actions.add("action_move_column");
                    break;
                case "删除":
                    actions.add("action_delete");
                    break;
            }
        }
        return actions;

    }

    /**
     * Asks to confirm unpinning the answer in mReplyId. On confirm, REPLY_CANCEL_TOP runs, and its
     * success reloads the first answer page.
     */
    public void setCancelTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm), getResources()
                .getString(R.string.set_canceltop_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                mDialog.show();
                request(REPLY_CANCEL_TOP);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Needs a signed-in user. The chosen reason is stored in mReason, and CHECK_REPORT sends it
     * with mReplyId and mType, so those fields must already point at the reported item.
     */
    public void reportDialog() {
        if (UIHelper.checkSignedIn(true, this)) {
            final String[] array = {"广告或垃圾信息", "色情低俗内容", "违法信息", "其他"};
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(array)
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            mReason = array[index];
                            request(CHECK_REPORT);
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }
                    }).show();
        }
    }

    /**
     * Maps each request code to a MutualAction call and returns its response for onSuccess. The
     * target fields are read when this runs, so mTopicId, mReplyId, mType and mReason must be set
     * before request is called.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        Object obj = null;
        switch (requsetCode) {
            case GET_COMMENT_LIST:
                // pageNo and pageSize decide the slice of answers. For example, page 2 with size
                // 20 asks for the third block of twenty.
                obj = mAction.getReplyList(mTopicId, pageNo, pageSize);
                break;
            case GET_DELETE_REPLY:
                obj = mAction.getReplyDel(mReplyId, null);
                break;
            case GET_ARTICLE_DETAIL:
                if (isPreview) {
                    // Preview uses its own detail endpoint, and onSuccess fills the screen from
                    // that result the same way.
                    obj = mAction.getQuestionDetailPreview(mTopicId);
                } else {
                    obj = mAction.getQuestionDetail(mTopicId);
                }
                break;
            case REPLY_TOP:
                obj = mAction.replyTop(mReplyId);
                break;
            case DEL_ARTICLE:
                obj = mAction.deleteMyPublicContent(mTopicId);
                break;
            case GET_GUEST_COMMENT_LIST:
                obj = mAction.getGuestReplyList(mTopicId, pageNo, pageSize);
                break;
            case GET_GUEST_ARTICLE_DETAIL:
                obj = mAction.getGuestQuestionDetail(mTopicId);
                break;
            case CHECK_REPORT:
                obj = mAction.checkReport(mReplyId, mType, mReason);
                break;
            case REPLY_CANCEL_TOP:
                obj = mAction.replyCancelTop(mReplyId);
                break;
            case QUESTION_LIKE_CODE:
                // The question's like sends type "1" with mTopicId, and the best answer's like
                // sends type "2" with mReplyId.
                obj = mAction.getFQALike(mTopicId, "1", null);
                break;
            case BEST_QUESTION_LIKE_CODE:
                obj = mAction.getFQALike(mReplyId, "2", null);
                break;
            case SET_BEST_CODE:
                obj = mAction.getReplyBest(mReplyId);
                break;
            case JOIN_STATUS:
                // The circle id comes from DeptVO, or else from the source. If neither exists, an
                // empty id is sent.
                String circleId = "";
                if (mBean.getDeptVO() != null) {
                    circleId = mBean.getDeptVO().getDeptId();
                } else if (mBean.getSource() != null) {
                    circleId = mBean.getSource().getDeptId();
                }
                obj = mAction.joinStatus(circleId);
                break;
            default:
                // Codes not listed here are left to the base class.
                obj = super.doInBackground(requsetCode);
                break;
        }
        return obj;
    }

    /**
     * Handles each result under its request code. Results are cast to the response type that
     * doInBackground's call returns for that code, and a null result does nothing.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_COMMENT_LIST:
                fillCommentList(result);
                break;
            case GET_GUEST_COMMENT_LIST:
                fillCommentList(result);
                break;
            // After an answer is deleted, the list reloads from page 0. On success the dialog is
            // left for fillCommentList to dismiss.
            case GET_DELETE_REPLY:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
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
            // A deleted question posts a topic-refresh event carrying its column and id, then
            // closes this screen.
            case DEL_ARTICLE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        MutualModel mMutualModel = new MutualModel();
                        mMutualModel.setColumnId(mColumnId);
                        mMutualModel.setTopicId(mTopicId);
                        EventBus.getDefault().post(
                                new QaEvent(QaEvent.TYPE_DEL_TOPIC_REFRESH, mMutualModel));
                        finish();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case GET_ARTICLE_DETAIL:
                fillArticleDetail(result);
                break;
            case GET_GUEST_ARTICLE_DETAIL:
                fillArticleDetail(result);
                break;
            // Puts the pinned answer at the top locally instead of reloading. Its old copy is
            // removed by id, then mSetTopData is flagged as pinned and inserted at index 0.
            case REPLY_TOP:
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
                        mAdapter.resetData(mDatas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            // After an unpin, page 0 is reloaded so the answer returns to its server position.
            case REPLY_CANCEL_TOP:
                pageNo = 0;
                if (JumpHelper.method.isLogin()) {
                    request(GET_COMMENT_LIST);
                } else {
                    request(GET_GUEST_COMMENT_LIST);
                }
                break;
            // isLiked in the response is the state after the toggle, and setTopicLike adjusts the
            // count from it.
            case QUESTION_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        isRefresh = true;
                        setTopicLike(res.getData().isLiked());
                    }
                }
                break;
            case BEST_QUESTION_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        boolean isLike = res.getData().isLiked();
                        setBestLike(isLike);
                    }
                }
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
            // Choosing a best answer reloads both the detail and page 0 of the answers, because
            // the status and the best-answer card both change.
            case SET_BEST_CODE:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        pageNo = 0;
                        request(GET_ARTICLE_DETAIL);
                        request(GET_COMMENT_LIST);
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            // Status "1" hides the bar and marks the user as joined. "2" shows the bar with
            // circle_group_review and hides the join button. "3" shows the join button. A joined
            // DeptVO, or platform type 1, also counts as joined whatever the status says.
            // isCircleJoined is never turned off here.
            case JOIN_STATUS:
                if (result != null) {
                    MemberCircleStatusResponse response = (MemberCircleStatusResponse) result;
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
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
                            } else if ("3".equals(status)) {
                                circle_group_ray.setVisibility(View.VISIBLE);
                                circle_group_review.setVisibility(View.GONE);
                                add_circle_group.setVisibility(View.VISIBLE);
                            }
                            if (mBean.getDeptVO() != null && mBean.getDeptVO().isJoined()) {
                                isCircleJoined = true;
                                circle_group_ray.setVisibility(View.GONE);
                            }
                            if (mBean.getPlatformType() == 1) {//平台
                                isCircleJoined = true;
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, response.getResultMsg());
                    }
                }
                break;
        }
    }

    /**
     * Page 0 replaces the adapter's data, and later pages append to it. doPageInfo receives the
     * page, total and page size to set the scroll view's paging state. The total also feeds the
     * heading. The section's visibility follows the size of the page just returned.
     */
    private void fillCommentList(Object result) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (result != null) {
            CommentListResponse res = (CommentListResponse) result;
            if (res.isSuccess() && (res.getData().getPageData() != null)) {
                if (pageNo == 0) {
                    mAdapter.removeAll();
                }
                mAdapter.addTotal(res.getData().getTotal());
                mAdapter.addData(res.getData().getPageData());
                mAdapter.notifyDataSetChanged();
                res.doPageInfo(refresh_scroll_view, pageNo, res.getData().getTotal(), pageSize);
                all_comment_txt.setText("全部答案( " + res.getData().getTotal() + " )");
                if (res.getData().getPageData().size() == 0) {
                    comment_ray.setVisibility(View.GONE);
                } else {
                    comment_ray.setVisibility(View.VISIBLE);
                }

            }
        }
        // Called on every path, including a null or failed result, so the refresh spinner always
        // stops.
        refresh_scroll_view.onRefreshComplete();
    }

    /**
     * Fills the whole header from the detail and derives the state other handlers use: mBean, the
     * author fields, column, like and reward lists, isManager, hasSetTopAuth and
     * mCirclePlatformId. It then asks for the join status when the question belongs to a circle.
     * content_root becomes visible even when the call failed.
     */
    private void fillArticleDetail(Object result) {
        content_root.setVisibility(View.VISIBLE);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (isPreview) {
            refresh_scroll_view.onRefreshComplete();
        }
        if (result != null) {
            QuestionDetailResponse res = (QuestionDetailResponse) result;
            if (res.isSuccess()) {
                article_lay.setVisibility(View.VISIBLE);
                mBean = res.getData();
                stickTop = mBean.isStickTop();
                // A circle-authored question shows the circle's logo and its name joined from two
                // parts, and leaves mCreatorId empty. A user-authored question shows the doctor's
                // name, title and department, plus the follow buttons.
                if (mBean.getDeptVO() != null) {
                    DeptVo dept = mBean.getDeptVO();
                    glideLoadPic(dept.getLogoUrl());
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(dept.getDeptName())) {
                        stringBuffer.append(dept.getDeptName());
                    }
                    if (!TextUtils.isEmpty(dept.getChildName())) {
                        stringBuffer.append(dept.getChildName());
                    }
                    txt_name.setText(stringBuffer.toString());
                    hospital_txt.setText(dept.getHospitalName());
                    txt_dept.setText("");
                    txt_position.setText("");
                    setJoinBottom(dept);
                } else if (mBean.getUser() != null) {
                    mCreatorId = mBean.getUser().getUserId();
                    mCreator = mBean.getUser();
                    glideLoadPic(mCreator.getHeadPicFileName());
                    txt_name.setText(CommonUtils.nameJointString(
                            mCreator.getName(),
                            mCreator.getDoctor() == null ? ""
                                    : mCreator.getDoctor().getTitle(),
                            mCreator.getDoctor() == null ? ""
                                    : mCreator.getDoctor().getDepartments()));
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
                if (mBean.getColumn() != null) {
                    mColumnName = mBean.getColumn().getName();
                    mColumnId = mBean.getColumn().getId();
                }
                if (mBean.getContent() != null) {
                    ContentModel content = mBean.getContent();
                    if (content.getSummary() != null) {
                        summary_txt.setText(WeiBoContentTextUtil
                                .getWeiBoContent(content.getSummary(), this,
                                        summary_txt));
                        summary_txt.setVisibility(View.VISIBLE);
                    } else {
                        summary_txt.setText("");
                        summary_txt.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(content.getMainBody())) {
                        content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(content.getMainBody(), this, content_txt));
                        content_txt.setVisibility(View.VISIBLE);
                    } else {
                        content_txt.setText("");
                        content_txt.setVisibility(View.GONE);
                    }
                    // 去显示 图片 语音 视频
                    if (content.getPics() != null) {
                        List<String> urlList = content.getPics();
                        GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this, true);
                        gridview.setAdapter(gridImgAdapter);
                        gridview.setFocusable(false);
                        gridImgAdapter.setDataSet(urlList);
                        gridImgAdapter.notifyDataSetChanged();
                        if (urlList.size() > 0) {
                            gridview.setVisibility(View.VISIBLE);
                        } else {
                            gridview.setVisibility(View.GONE);
                        }
                    } else {
                        gridview.setVisibility(View.GONE);
                    }
                    // Media set up on the first load is not rebuilt by later refreshes. Only the
                    // first supplement counts: type 1 is shown as video, type 2 as voice.
                    if (isFirst) {
                        isFirst = false;
                        if (content.getSupplements() != null && !content.getSupplements().isEmpty()) {
                            Supplement mediaModel = content.getSupplements().get(0);
                            if (mediaModel.getType() == 1) {
                                video_play.setVisibility(View.VISIBLE);
                                voice_layout.setVisibility(View.GONE);
                                String mVideoUrl = mediaModel.getUrl();
                                String play_first = mediaModel.getFirstFrame();
                                // The supplement's hash code is passed as the player's key.
                                video_play.addVideo(mVideoUrl, play_first, mediaModel.hashCode() + "");
                            } else if (mediaModel.getType() == 2) {
                                video_play.setVisibility(View.GONE);
                                voice_layout.setVisibility(View.VISIBLE);
                                voice_time.setText(TimeUtils.formatTime(mediaModel
                                        .getLongTime()));
                            }
                        } else {
                            voice_layout.setVisibility(View.GONE);
                            video_play.setVisibility(View.GONE);
                        }
                    }
                    // The cover shows only when the show flag is "true" and the URL is neither
                    // empty nor "[]". The image loads even when the view is hidden.
                    if ("true".equals(content.getShow())) {
                        if (!TextUtils.isEmpty(content.getCoverUrl()) && !"[]".equals(content.getCoverUrl())) {
                            cover_img.setVisibility(View.VISIBLE);
                        } else {
                            cover_img.setVisibility(View.GONE);
                        }
                        ImageLoaderHelper.getInstance().displayImage(
                                content.getCoverUrl(), cover_img,
                                CommonUtils.getNoOptions(R.drawable.default_img),false);
                    } else {
                        cover_img.setVisibility(View.GONE);
                    }
                    if (content.getAttachments() != null) {
                        mFileAdapter.resetData(content.getAttachments());
                        mFileAdapter.notifyDataSetChanged();
                        file_list.setVisibility(View.VISIBLE);
                    } else {
                        file_list.setVisibility(View.GONE);
                    }
                    if (content.getH5Url() != null) {
                        webview.loadUrl(content.getH5Url().startsWith("http") ? content
                                .getH5Url() : ("http://" + content.getH5Url()));
                        webview.setVisibility(View.VISIBLE);
                    } else {
                        webview.setVisibility(View.GONE);
                    }
                }
                floatingBottomView.setCommentNum(mBean.getReplyCount());
                txt_time.setText(TimeUtils.mutual_wechat_comment_str(mBean.getCreateTime()));
                // mCount is the live like count that setTopicLike moves. mFirstCount keeps the
                // value from this load for the comparison in onDestroy.
                mCount = mBean.getLikeCount();
                mFirstCount = mBean.getLikeCount();
                if (mBean.isLiked()) {
                    floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
                } else {
                    floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
                }
                tv_integral.setText(mBean.getAmount() + "学币");
                mLikeTopicUser = new ArrayList<>();
                if (mBean.getLikeUsers() != null) {
                    mLikeTopicUser.addAll(mBean.getLikeUsers());
                } else {
                    mLikeTopicUser.clear();
                }

                if (mBean.isRewarded()) {
                    floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                    floatingBottomView.ivReward.setEnabled(false);
                }
                setLikeUser(mBean.getLikeUsers(), like);
                setRewardUser(mBean.getRewardUsers(), REWARD_TYPE_QUESTION);
                mUserLikeList = mBean.getLikeUsers();
                // The status picks the layout. "2" hides the best answer. "4" shows the
                // best-answer card and the reward status text. "5" shows that text with no card.
                // "6" hides the content and the more button. getStatus must not return null here.
                if (mBean.getStatus().equals("2")) {
                    best_ray.setVisibility(View.GONE);
                } else if (mBean.getStatus().equals("4")) {
                    best_ray.setVisibility(View.VISIBLE);
                    answer_ray.setVisibility(View.GONE);
                    initBestAnswer();
                    txt_reward_status.setText("悬赏已结束");
                    txt_reward_status.setVisibility(View.VISIBLE);
                } else if (mBean.getStatus().equals("5")) {
                    answer_ray.setVisibility(View.GONE);
                    best_ray.setVisibility(View.GONE);
                    txt_reward_status.setText("悬赏已结束");
                    txt_reward_status.setVisibility(View.VISIBLE);
                } else if (mBean.getStatus().equals("6")) {
                    question_delete_txt.setVisibility(View.VISIBLE);
                    content_txt.setVisibility(View.GONE);
                    summary_txt.setVisibility(View.GONE);
                    gridview.setVisibility(View.GONE);
                    video_play.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.GONE);
                    img_right.setVisibility(View.GONE);
                }
                // Only a non-empty hasAuthority string is looked at, and a true value already set
                // from the intent is kept.
                if (!TextUtils.isEmpty(mBean.getHasAuthority())) {
                    hasSetTopAuth = hasSetTopAuth ? hasSetTopAuth : Boolean
                            .parseBoolean(mBean.getHasAuthority());
                }
                if ("true".equals(mBean.getDeleted())) {
                    question_delete_txt.setVisibility(View.VISIBLE);
                    content_txt.setVisibility(View.GONE);
                    summary_txt.setVisibility(View.GONE);
                    gridview.setVisibility(View.GONE);
                    video_play.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.GONE);
                    answer_ray.setVisibility(View.GONE);
                    cover_img.setVisibility(View.GONE);
                    webview.setVisibility(View.GONE);
                }

                mCirclePlatformId = mBean.getPlatformId();
                isManager = mBean.getIsManager() == null ? false : "true".equals(mBean.getIsManager());
                // Questions in a circle, or written by one, need the server's join status. All
                // others count as joined at once, so checkUserCircleJoin lets the user act.
                if (mBean.getPlatformType() == 2 || mBean.getDeptVO() != null) {
                    request(JOIN_STATUS);
                } else {
                    circle_group_ray.setVisibility(View.GONE);
                    isCircleJoined = true;
                }
                if (mBean.getSource() != null) {
                    group_name.setText(mBean.getSource().getShowName());
                }
            } else {
                Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Loads the header avatar or circle logo with "-small1" appended to the URL. A failed load
     * shows the default head.
     */
    private void glideLoadPic(String picUrl) {
        Glide.with(RewardDetailActivity.this)
                .load(picUrl + "-small1")
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.ic_default_head)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(iv_avater);
    }

    /**
     * Fills the best-answer card from mBean's reply: author or circle, text, pictures, time, like
     * count, reward state, the like and reward strips, and the replies the server embedded. A null
     * reply leaves the card untouched. The reply count decides the more link: above 3 it shows
     * "共N条，查看更多", so 7 replies gives 共7条，查看更多.
     */
    private void initBestAnswer() {
        question_delete_txt.setVisibility(View.GONE);
        mReplyModel = mBean.getReply();
        if (mReplyModel != null) {
            mBestReplyId = mReplyModel.getId();
            if (mReplyModel.getDeptVO() != null) {
                DeptVo dept = mReplyModel.getDeptVO();
                Glide.with(RewardDetailActivity.this)
                        .load(dept.getLogoUrl() + "-small1")
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.ic_default_head)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(best_iv_avater);
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(dept.getDeptName())) {
                    stringBuffer.append(dept.getDeptName());
                }
                if (!TextUtils.isEmpty(dept.getChildName())) {
                    stringBuffer.append(dept.getChildName());
                }
                best_txt_name.setText(stringBuffer.toString());
                best_txt_position.setText("");
                best_txt_dept.setText("");
                best_hospital_txt.setText(dept.getHospitalName());
            } else {
                CreaterModel user = mReplyModel.getUser();
                answer_ray.setVisibility(View.GONE);
                Glide.with(RewardDetailActivity.this)
                        .load(user.getHeadPicFileName() + "-small1")
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.ic_default_head)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(best_iv_avater);
                best_txt_name.setText(CommonUtils.nameJointString(user
                                .getName(),
                        user.getDoctor() == null ? "" : user.getDoctor()
                                .getTitle(),
                        user.getDoctor() == null ? "" : user.getDoctor()
                                .getDepartments()));
                best_txt_position.setText("");
                best_txt_dept.setText("");
                if (user.getDoctor() != null) {
                    Doctor doctor = user.getDoctor();
                    best_hospital_txt.setText(doctor.getHospital());
                } else {
                    best_hospital_txt.setText("");
                }
            }
            if (mReplyModel.getContent().getMainBody() != null) {
                best_content_txt.setText(WeiBoContentTextUtil
                        .getWeiBoContent(mReplyModel.getContent().getMainBody(),
                                this, best_content_txt));
            } else {
                best_content_txt.setText("");
            }
            if (mReplyModel.getContent().getPics() != null) {
                List<String> urlList = mReplyModel.getContent().getPics();
                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this, true);
                best_gridview.setAdapter(gridImgAdapter);
                best_gridview.setFocusable(false);
                gridImgAdapter.setDataSet(urlList);
                gridImgAdapter.notifyDataSetChanged();
                if (urlList.size() > 0) {
                    best_gridview.setVisibility(View.VISIBLE);
                } else {
                    best_gridview.setVisibility(View.GONE);
                }
            } else {
                best_gridview.setVisibility(View.GONE);
            }
            best_txt_time
                    .setText(TimeUtils.mutual_wechat_comment_str(mReplyModel
                            .getCreateTime()));
            // mBestCount is the live like count that setBestLike moves. An unliked answer with
            // zero or fewer likes shows the "点赞" placeholder instead of a number.
            mBestCount = mReplyModel.getLikeCount();
            if (mReplyModel.isLiked()) {
                best_zan_img.setImageResource(R.drawable.mutual_good_click);
                best_zan_count.setText(mBestCount + "");
            } else {
                best_zan_img.setImageResource(R.drawable.mutual_good);
                if (mBestCount <= 0) {
                    mBestCount = 0;
                    best_zan_count.setText("点赞");
                } else {
                    best_zan_count.setText(mBestCount + "");
                }
            }
            // The card shows the question's full reward amount as the credits earned.
            best_get_credits.setText(getString(R.string.get_reward_integral, mBean.getAmount() + ""));
            best_get_credits.setVisibility(View.VISIBLE);
            // Once the user has rewarded this answer, the reward button is disabled and shows its
            // rewarded state.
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
     * Applies the like state the server returned for the best answer. It updates the icon and
     * count, writes both back into mBean's reply, and adds or removes the current user in the
     * names list. setLikeUser then reads the updated count. Example: 3 likes and an unlike give 2;
     * 1 like and an unlike give 0 and the placeholder text.
     */
    private void setBestLike(boolean isLiked) {
        if (!isLiked) {
            best_zan_img.setImageResource(R.drawable.mutual_good);
            mBestCount--;
            if (mBestCount <= 0) {
                mBestCount = 0;
                best_zan_count.setText("点赞");
            } else {
                best_zan_count.setText(mBestCount + "");
            }
            ToastUtil.showToast(this, "取消点赞");
            mBean.getReply().setLiked(false);
            mBean.getReply().setLikeCount(mBestCount);
            // Only the first entry with the current user's id is removed.
            for (int i = 0; i < mLikeBestUser.size(); i++) {
                if (mLikeBestUser.get(i).getUserId()
                        .equals(JumpHelper.method.getUserId())) {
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

            CreaterModel bean = new CreaterModel();
            bean.setHeadPicFileName(JumpHelper.method
                    .getUserHeadPic());
            bean.setName(JumpHelper.method
                    .getUserName());
            bean.setUserId(JumpHelper.method
                    .getUserId());
            // A null or empty list is replaced by a new one. The user is appended at the end here,
            // while setTopicLike puts the user first.
            if (mLikeBestUser == null || mLikeBestUser.size() <= 0) {
                mLikeBestUser = new ArrayList<>();
            }
            mLikeBestUser.add(bean);
        }
        setLikeUser(mLikeBestUser, best_like);
    }

    /**
     * Undoes a page advance so the next pull-up asks for the same page again, then clears the
     * dialog and stops the refresh spinner. Page 0 is never lowered.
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

    /**
     * A pull-down reloads everything from the first answer page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mDialog.show();
        pageNo = 0;
        this.getNetData();
    }

    /**
     * pageNo is raised before the request, and onFailure lowers it if the request fails.
     */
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
     * Opens the editor to answer the given id. Its result reloads the first answer page.
     */
    public void replyTopic(String dataId) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", dataId);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * Points mType and mReplyId at the tapped answer. If the row's user name equals the current
     * user's name, the user is offered delete or reply. Otherwise the reply editor opens directly.
     */
    public void replyUser(String dataId, String userName) {
        if (!isPreview) {
            mType = "2";
            mReplyId = dataId;
            mUserName = userName;
            if (userName.equals(JumpHelper.method.getUserName())) {
                ArrayList<String> title = new ArrayList<String>();
                title.add("删除");
                title.add("回复");
                operateItemFixedDialog(title);
            } else {
                reply();
            }
        }
    }

    /**
     * Targets a nested reply and opens the editor without changing mType.
     */
    public void replyCommentUser(String dataId, String userName) {
        mReplyId = dataId;
        mUserName = userName;
        reply();
    }

    /**
     * Opens the reply editor for mReplyId and mUserName. It is blocked with a toast when the user
     * has not joined the circle.
     */
    private void reply() {
        if (!checkUserCircleJoin()) {
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("from", "Reply");
            intent.putExtra("replyId", mReplyId);
            intent.putExtra("userName", mUserName);
            startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
        }
    }

    /**
     * Shows every reply of one answer in ReplyListActivity, with the question author's id.
     */
    public void loadMoreList(CommentListData bean) {
        Intent intent = new Intent(this, ReplyListActivity.class);
        intent.putExtra("userData", bean);
        intent.putExtra("articleType", 3);
        intent.putExtra("creatorId", mCreatorId);
        startActivity(intent);
    }

    /**
     * Reward tap on an answer. An answer already rewarded by the user, or one's own answer with
     * rewards, opens its reward list. One's own answer with none gets a toast. Otherwise the
     * reward screen opens for the author with type "2".
     */
    public void sangClick(CommentListData bean) {
        if (UIHelper.checkMoreAuth(true, this)) {
            if (!checkUserCircleJoin()) {
                if (bean.isRewarded()) {
                    rewardList(bean);
                } else if (bean.getUser().getUserId()
                        .equals(JumpHelper.method.getUserId())) {
                    if (bean.getRewardCount() > 0) {
                        rewardList(bean);
                    } else {
                        ToastUtil.showToast(this, "不能给自己打赏");
                    }
                } else {
                    Intent intent = new Intent(this, IntegralRewardActivity.class);
                    intent.putExtra("userModel", bean.getUser());
                    intent.putExtra("type", "2");
                    intent.putExtra("topicId", bean.getId());
                    startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Type "2" asks the reward list for an answer, not the question.
     */
    private void rewardList(CommentListData bean) {
        Intent intent = new Intent(this, RewardListActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("id", bean.getId());
        startActivity(intent);
    }

    public void rewardLayClick(CommentListData bean) {
        rewardList(bean);
    }

    /**
     * Like sangClick but for the best answer. A circle-authored answer passes its DeptVO instead
     * of the user. The result returns as BESTSANG_REQUEST_CODE so the card can be updated locally.
     */
    public void bestSangClick(CommentListData bean) {
        if (bean.isRewarded()) {// 打赏列表
            rewardList(bean);
        } else if (bean.getUser().getUserId()
                .equals(JumpHelper.method.getUserId())) {
            if (bean.getRewardCount() > 0) {
                rewardList(bean);
            } else {
                ToastUtil.showToast(this, "不能给自己打赏");
            }
        } else if (bean.getDeptVO() != null) {
            Intent intent = new Intent(this, IntegralRewardActivity.class);
            intent.putExtra("deptModel", bean.getDeptVO());
            intent.putExtra("type", "2");
            intent.putExtra("topicId", bean.getId());
            startActivityForResult(intent, BESTSANG_REQUEST_CODE);
        } else {
            Intent intent = new Intent(this, IntegralRewardActivity.class);
            intent.putExtra("userModel", bean.getUser());
            intent.putExtra("type", "2");
            intent.putExtra("topicId", bean.getId());
            startActivityForResult(intent, BESTSANG_REQUEST_CODE);
        }
    }

    /**
     * Opens an answer's menu, except in preview or when the user has not joined. Rows without a
     * user, or with status 2, get no menu. mReplyId and mSetTopData are set before the menu is
     * built because getCommentMoreActionItems and doMoreAction read them.
     */
    public void commentLayClick(CommentListData mData) {
        if (!isPreview) {
            if (!checkUserCircleJoin()) {
                mType = "2";

                if (mData.getUser() != null && mData.getStatus() != 2) {// 已被删除不能回复
                    mReplyId = mData.getId();
                    mSetTopData = mData;
                    operateDialog(mData);
                }

            }
        }
    }

    /**
     * Deletes the question when mReplyId equals mTopicId, and otherwise deletes the answer with
     * that id. Opening the question menu sets that equality.
     */
    public void delDialog() {
        if (UIHelper.checkSignedIn(true, this)) {
            final MessageDialog messageDialog = new MessageDialog(this, null,
                    getResources().getString(R.string.qa_search_cancel),
                    getResources().getString(R.string.common_confirm), getResources()
                    .getString(R.string.aq_delete_confirm), false);
            messageDialog.setBtn2ClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Asks to confirm making the answer in mReplyId the best answer. The confirm sends
     * SET_BEST_CODE, which reloads the detail and answers on success.
     */
    public void bestAnswerDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm), getResources()
                .getString(R.string.aq_setbest_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                mDialog.show();
                request(SET_BEST_CODE);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Acts only on RESULT_OK and never in preview. New answers and replies reload page 0. A
     * question reward is applied locally. A best-answer reward updates its card. A best-answer
     * reply reloads the detail. A column move stores the new column.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isPreview && resultCode == Activity.RESULT_OK) {
            if (requestCode == COMMENT_REQUEST_CODE) {
                pageNo = 0;
                mDialog.show();
                request(GET_COMMENT_LIST);
                isRefresh = true;
                // Tells list screens that this question's answer count changed.
                MutualModel mMutualModel = new MutualModel();
                mMutualModel.setColumnId(mColumnId);
                mMutualModel.setTopicId(mTopicId);
                EventBus.getDefault().post(
                        new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_COMMENT,
                                mMutualModel));
            } else if (requestCode == COMMENTLIST_REQUEST_CODE) {
                pageNo = 0;
                mDialog.show();
                request(GET_COMMENT_LIST);
            } else if (requestCode == SANG_REQUEST_CODE) {
                isRefresh = true;
                floatingBottomView.ivReward.setImageResource(R.drawable.table_icon_money_h);
                floatingBottomView.ivReward.setEnabled(false);
                int rewardCount = mBean.getRewardCount();
                rewardCount++;
                mBean.setRewardCount(rewardCount);
                CreaterModel bean = new CreaterModel();
                bean.setHeadPicFileName(JumpHelper.method
                        .getUserHeadPic());
                bean.setName(JumpHelper.method
                        .getUserName());
                bean.setUserId(JumpHelper.method
                        .getUserId());
                List<CreaterModel> userList = mBean.getRewardUsers();
                if (userList != null && userList.size() > 0) {
                    userList.add(0, bean);
                } else {
                    userList = new ArrayList<>();
                    userList.add(bean);
                }
                setRewardUser(userList, REWARD_TYPE_QUESTION);
                MutualModel mMutualModel = new MutualModel();
                mMutualModel.setColumnId(mColumnId);
                mMutualModel.setTopicId(mTopicId);
                EventBus.getDefault().post(
                        new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SANG,
                                mMutualModel));
            } else if (requestCode == BESTSANG_REQUEST_CODE) {
                // The best answer is marked rewarded, its count goes up by one, and the current
                // user is added at the front of its avatars, all without a reload.
                mReplyModel.setRewarded(true);
                best_iv_sang.setImageResource(R.drawable.rewarded);
                best_tv_sang_count.setText("已打赏");
                best_lay_sang.setEnabled(false);
                int rewardCount = mReplyModel.getRewardCount();
                rewardCount++;
                mReplyModel.setRewardCount(rewardCount);
                CreaterModel bean = new CreaterModel();
                bean.setHeadPicFileName(JumpHelper.method
                        .getUserHeadPic());
                bean.setName(JumpHelper.method
                        .getUserName());
                bean.setUserId(JumpHelper.method
                        .getUserId());
                List<CreaterModel> userList = mReplyModel.getRewardUsers();
                if (userList != null && userList.size() > 0) {
                    userList.add(0, bean);
                } else {
                    userList = new ArrayList<>();
                    userList.add(bean);
                }
                setRewardUser(userList, REWARD_TYPE_ANSWER);
            } else if (requestCode == BEST_COMMENT_REQUEST_CODE) {
                mDialog.show();
                request(GET_ARTICLE_DETAIL);
            } else if (requestCode == MOVE_COLUMN_CODE) {
                mColumnId = data.getStringExtra("columnId");
                mColumnName = data.getStringExtra("columnName");
            }
        }
    }

    /**
     * Asks to confirm pinning the answer in mReplyId. On success, onSuccess reorders the list
     * using mSetTopData.
     */
    public void setTopDialog() {
        final MessageDialog messageDialog = new MessageDialog(this, null,
                getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm), getResources()
                .getString(R.string.set_top_confirm), false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                mDialog.show();
                request(REPLY_TOP);
            }
        });
        messageDialog.setBtn1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * Releases both kinds of video player so nothing keeps playing while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    /**
     * Bridge call from the H5 page. Escaped slashes ("\/") in the params text are turned into "/"
     * before Gson reads index and urls, then the image viewer opens at that index.
     */
    @Override
    public void getBigPhotos(LightAppNativeRequest request, LightAppNativeResponse response) {
        final String paramsData = request.getParams().toString().replace("\\/", "/");
        Gson gson = new Gson();
        IMPhontos iPhontos = gson.fromJson(paramsData, IMPhontos.class);
        Intent intent = new Intent(this, MultiImageViewerActivity.class)
                .putExtra("position", iPhontos.index)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putStringArrayListExtra("imageUrls", iPhontos.urls);
        startActivity(intent);
    }

    /**
     * Bridge call from the H5 page. Slashes are unescaped the same way, and the parsed href opens
     * in WebActivity.
     */
    @Override
    public void getJumpLink(LightAppNativeRequest request, LightAppNativeResponse response) {
        final String paramsData = request.getParams().toString().replace("\\/", "/");
        Gson gson = new Gson();
        JumpLinkModel jumpModel = gson.fromJson(paramsData, JumpLinkModel.class);
        Intent intent = new Intent(RewardDetailActivity.this, WebActivity.class);
        intent.putExtra("URL", jumpModel.getHref());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Page requests to change the title are ignored, and the screen keeps its own title.
     */
    @Override
    public void setTitle(LightAppNativeRequest request, LightAppNativeResponse response) {
    }

    /**
     * Makes the embedded lists and grids non-focusable again and hides the soft keyboard using the
     * title view's window token.
     */
    @Override
    protected void onResume() {
        super.onResume();
        all_list.setFocusable(false);
        best_reply_list.setFocusable(false);
        best_gridview.setFocusable(false);
        best_reply_list.setFocusable(false);
        gridview.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stops voice playback and releases the video player once the screen is no longer visible.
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
     * Compares the like count from the load with the current one and posts a like or unlike event
     * for the column lists. Equal counts post nothing. Example: loaded 5 and now 6 posts
     * TYPE_COLUMN_UPDATE_LIKE.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (mFirstCount < mCount) {
            MutualModel mMutualModel = new MutualModel();
            mMutualModel.setColumnId(mColumnId);
            mMutualModel.setTopicId(mTopicId);
            EventBus.getDefault().post(
                    new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE,
                            mMutualModel));
        } else if (mFirstCount > mCount) {
            MutualModel mMutualModel = new MutualModel();
            mMutualModel.setColumnId(mColumnId);
            mMutualModel.setTopicId(mTopicId);
            EventBus.getDefault().post(
                    new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE_CANCEL,
                            mMutualModel));
        }
        if (!isPreview) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * The sheet has a single item, so index 0 is the copy. The text is trimmed again before it
     * goes to the clipboard.
     */
    public void copyDialog(final String mainBody) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("复制")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(mainBody.trim());
                            ToastUtil.showToast(RewardDetailActivity.this, "复制成功");
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * A long press on the summary, body or best-answer text offers to copy its shown text. Any
     * other view returns false, so its default long press runs.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean isOnLongClick = true;
        int id = v.getId();
        if (id == R.id.summary_txt) {
            String mainBody = summary_txt.getText().toString().trim();
            copyDialog(mainBody);
        } else if (id == R.id.content_txt) {
            String mainBody = content_txt.getText().toString().trim();
            copyDialog(mainBody);
        } else if (id == R.id.best_content_txt) {
            String mainBody = best_content_txt.getText().toString().trim();
            copyDialog(mainBody);
        } else {
            isOnLongClick = false;
        }
        return isOnLongClick;
    }

    /**
     * Live like count of the question. setTopicLike moves it and keeps it at 0 or above.
     */
    private int mCount;
    private TextView txt_reward_status;
    private boolean stickTop;

    /**
     * Applies the question's like state returned by the server: the icon, mCount (kept at 0 or
     * above) and a toast. It also adds the current user at the front of the names list on a like,
     * or removes the first match on an unlike. A null or empty list is replaced by a new one
     * holding just that user.
     */
    private void setTopicLike(boolean isLiked) {
        if (isLiked) {
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud_h);
            mCount++;
            ToastUtil.showToast(RewardDetailActivity.this, "已点赞");
        } else {
            floatingBottomView.ivLikes.setImageResource(R.drawable.table_icon_laud);
            mCount--;
            if (mCount <= 0) {
                mCount = 0;
            }
            ToastUtil.showToast(RewardDetailActivity.this, "取消点赞");
        }
        if (!isLiked) {
            for (int i = 0; i < mUserLikeList.size(); i++) {
                if (mUserLikeList.get(i).getUserId()
                        .equals(JumpHelper.method.getUserId())) {
                    mUserLikeList.remove(i);
                    break;
                }
            }
        } else {
            CreaterModel bean = new CreaterModel();
            bean.setHeadPicFileName(JumpHelper.method
                    .getUserHeadPic());
            bean.setName(JumpHelper.method
                    .getUserName());
            bean.setUserId(JumpHelper.method
                    .getUserId());
            if (mUserLikeList == null || mUserLikeList.size() <= 0) {
                mUserLikeList = new ArrayList<>();
                mUserLikeList.add(bean);
            } else {
                mUserLikeList.add(0, bean);
            }
        }
        setLikeUser(mUserLikeList, like);
    }

    /**
     * Draws reward avatars for the question (type 0) or the best answer (type 1). A null or empty
     * list leaves the current views unchanged. The question strip gets every avatar and the count
     * from mBean.
     */
    protected void setRewardUser(List<CreaterModel> reward_users, int type) {
        if (reward_users != null && reward_users.size() > 0) {
            List<String> heads = new ArrayList<String>();
            for (int i = 0; i < reward_users.size(); i++) {
                heads.add(reward_users.get(i).getHeadPicFileName());
            }
            if (type == REWARD_TYPE_QUESTION) {
                if (heads.size() <= 0) {
                    rewardLayout.setVisibility(View.GONE);
                } else {
                    rewardLayout.setVisibility(View.VISIBLE);
                    reward_imglay.setImageList(heads);
                    rewardNum.setText(mBean.getRewardCount() + "人已打赏");
                }
            } else if (type == REWARD_TYPE_ANSWER) {
                best_reward_lay.setVisibility(View.VISIBLE);
                best_reward_num.setText(mBean.getReply().getRewardCount() + "人打赏");
                // The best-answer avatar strip shows the full list when there are five or fewer
                // heads. Past five it is cut with subList(0, 5), so 6 heads show 5.
                if (heads.size() <= 5) {
                    best_reward_imglay.setImageList(heads);
                } else {
                    best_reward_imglay.setImageList(heads.subList(0, 5));
                }
            }
        }
    }

    /**
     * Fills the names line for either the question (this.like) or the best answer (best_like).
     * Which one is decided by comparing the TextView passed in. A null or empty list hides that
     * line. The text goes through the smiley parser with two leading spaces.
     */
    protected void setLikeUser(List<CreaterModel> likesUser, TextView like) {
        if (likesUser != null) {
            if (likesUser.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                // Both the threshold and the total shown come from the like count of the
                // question or of the best answer, matching the row being filled. Above 10, at most
                // ten names are joined with "、" and
                // then "等N人点赞" is added. Example: 12 likes gives name1、…、name10等12人点赞. At 10 or
                // fewer, every name in the list is joined.
                int likeCount = like == best_like ? mBean.getReply().getLikeCount() : mBean.getLikeCount();
                if (likeCount > 10) {
                    for (int i = 0; i < likesUser.size(); i++) {
                        stringBuffer.append(likesUser.get(i).getName());
                        // The suffix follows the last name when the list has fewer than ten
                        // entries: 4 names with a count of 12 give name1、…、name4等12人点赞.
                        if (i < 9 && i < likesUser.size() - 1) {
                            stringBuffer.append("、");
                        } else {
                            stringBuffer.append("等" + likeCount + "人点赞");
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < likesUser.size(); i++) {
                        stringBuffer.append(likesUser.get(i).getName());
                        if (i < likesUser.size() - 1) {
                            stringBuffer.append("、");
                        }
                    }
                }
                SpannableString sp = new SpannableString(ExpressionParser.getInstance(
                        this).addSmileySpans("  " + stringBuffer.toString(), false));
                like.setText(sp);
                if (like == best_like) {
                    best_like.setVisibility(View.VISIBLE);
                } else if (like == this.like) {
                    likesLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (like == best_like) {
                    best_like.setVisibility(View.GONE);
                } else if (like == this.like) {
                    likesLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (like == best_like) {
                best_like.setVisibility(View.GONE);
            } else if (like == this.like) {
                likesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whether the user may act on this question. fillArticleDetail and the JOIN_STATUS result set
     * it, and nothing here clears it.
     */
    private boolean isCircleJoined;
    /**
     * Circle id sent to MoveColumnActivity. It is set from the detail's platform id and by
     * setJoinBottom.
     */
    private String mCirclePlatformId = "";
    private String mRole = "";

    /**
     * Returns true, after a toast, when the user has not joined the circle. Callers go on only
     * when it returns false.
     */
    private boolean checkUserCircleJoin() {
        boolean canNotReply = false;
        if (!isCircleJoined) {
            ToastUtil.showToast(this, getString(R.string.no_circle_group_tip));
            canNotReply = true;
        }
        return canNotReply;
    }

    private RelativeLayout comment_ray;

    /**
     * Comment button on the bottom bar. It opens the answer editor, and the result reloads page 0.
     */
    @Override
    public void onComment() {
        if (mBean != null && !isPreview) {
            if (UIHelper.checkMoreAuth(true, this)) {
                if (!checkUserCircleJoin()) {
                    Intent intent = new Intent(this, SendCommentActivity.class);
                    intent.putExtra("topicId", mTopicId);
                    startActivityForResult(intent, COMMENT_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Reward button on the bottom bar. A question the user already rewarded opens its list. A
     * circle-authored question goes to the reward screen with its DeptVO. The author gets the list
     * or a toast. Anyone else goes to the reward screen with the user. The result returns as
     * SANG_REQUEST_CODE.
     */
    @Override
    public void onReward() {
        if (mBean != null && !isPreview) {
            if (UIHelper.checkMoreAuth(true, this)) {
                if (!checkUserCircleJoin()) {
                    if (mBean.isRewarded()) {// 打赏列表
                        rewardTopic();
                    } else if (mBean.getDeptVO() != null) {
                        Intent intent = new Intent(this, IntegralRewardActivity.class);
                        intent.putExtra("deptModel", mBean.getDeptVO());
                        intent.putExtra("type", "1");
                        intent.putExtra("topicId", mTopicId);
                        startActivityForResult(intent, SANG_REQUEST_CODE);
                    } else if (mBean.getUser().getUserId().equals(JumpHelper.method.getUserId())) {
                        if (mBean.getRewardCount() > 0) {
                            rewardTopic();
                        } else {
                            ToastUtil.showToast(RewardDetailActivity.this, "不能给自己打赏");
                        }
                    } else {
                        Intent intent = new Intent(this, IntegralRewardActivity.class);
                        intent.putExtra("userModel", mBean.getUser());
                        intent.putExtra("type", "1");
                        intent.putExtra("topicId", mTopicId);
                        startActivityForResult(intent, SANG_REQUEST_CODE);
                    }
                }
            }
        }
    }

    /**
     * The like request toggles the like, and setTopicLike applies the state the response returns.
     */
    @Override
    public void onLikes() {
        if (mBean != null && !isPreview) {
            if (UIHelper.checkMoreAuth(true, RewardDetailActivity.this)) {
                if (!checkUserCircleJoin()) {
                    if (mBean.isLiked()) {// 取消赞
                        request(QUESTION_LIKE_CODE);
                    } else {
                        request(QUESTION_LIKE_CODE);
                    }
                }
            }
        }
    }
}
