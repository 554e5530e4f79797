/*
 * Shows one learning-material item with its comments. A detail request fills a list header with
 * the title, the content, attachments, questionnaires, videos, the point-claim button and
 * recommended people. The comment list below it handles replies, likes and rewards. Work is keyed
 * by integer request codes: doInBackground picks the server call for a code and onSuccess renders
 * its result on the UI thread, and codes not handled here fall through to the superclass. Claiming
 * points, finishing a questionnaire, liking or replying each end by re-requesting the detail or
 * comment list, so the screen shows server state. EventBus events are received only between
 * onResume and onPause.
 */
package com.bellalia.qa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.lightbridge.LightAppWebViewClient;
import com.bellalia.common.media.entity.TitleDes;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.JCVideoPlayerActivity;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.qa.Constants;
import com.bellalia.qa.R;
import com.bellalia.qa.WebActivity;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.BaseDetailActivity;
import com.bellalia.qa.activity.MultiImageViewerActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.adapter.MaterialQuestionListAdapter;
import com.bellalia.qa.adapter.MaterialReplyListAdapter;
import com.bellalia.qa.adapter.MaterialVideoListAdapter;
import com.bellalia.qa.adapter.RecommendPeopleAdapter;
import com.bellalia.qa.callback.ReplyDeleteCallBack;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.http.action.QAAction;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.DoLikeResponse;
import com.bellalia.qa.model.GetPointResult;
import com.bellalia.qa.model.MaterialDetailResult;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.ReplyListResult;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.views.NoDataView;
import com.bellalia.qa.views.RoundProgressBar;
import com.bellalia.qa.widget.CustomGetPointDialog;
import com.bellalia.qa.widget.CustomReceiveView;
import com.bellalia.surveylibrary.activity.PlanExamActivity;
import com.bellalia.surveylibrary.widget.dialog.HealthPlanItemsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * ReplyDeleteCallBack brings in the delete, like, reward and reply methods near the end of the
 * class. Each stores the target reply id in replyId and then either issues a request code or opens
 * another screen for a result.
 */
public class BaseMaterialDetailActivity extends BaseDetailActivity implements View.OnClickListener, ReplyDeleteCallBack {
    /**
     * Last detail response whose isSuccess was true. It stays null until the first one arrives, so
     * rightImgClick and the point-claim branch of onSuccess both check it before reading data from
     * it.
     */
    private QuestionDetailResponse result;

    private LinearLayout file_header_layout;

    private TextView common_title_textView;

    private TextView common_desc2;

    private TextView back_btn;

    TextView tv_readcount;

    private TextView get_point_tv;

    private NoScrollerListView file_list;

    private NoScrollerListView questionarie_list;

    private NoScrollerListView video_list;

    private CustomReceiveView customReceiveView;

    private MaterialFileListAdapter materialFileListAdapter;

    private MaterialQuestionListAdapter materialQuestionListAdapter;

    private MaterialVideoListAdapter materialVideoListAdapter;

    private MaterialReplyListAdapter CommentAdapter;

    /**
     * Request codes added by this class. doInBackground switches on a code before delegating to
     * the superclass, so a value equal to one the superclass handles would be taken by the switch
     * here first.
     */
    private static final int GET_MATERIAL_POINT = 4;

    private static final int GET_SURVEY_POINT = 6;

    private static final int GET_REPLY_LIST = 2;

    private static final int REPLY_USER = 3;

    private static final int DELETE_REPLY = 5;

    private static final int DO_LIKE = 7;

    private static final int DO_REPLY_LIKE = 8;

    private static final int GET_REPLY_DETAIL_ITEM = 12;

    /**
     * Request code for the comment and reply composer screens. Any result for it, whatever its
     * result code, reloads the comment list in onActivityResult.
     */
    private static final int REPLY_REQUEST_CODE = 201;

    private static final int REWARD_REQUEST_CODE = 401;

    /**
     * Has the same value as REPLY_REQUEST_CODE, so results sent with it take the reply branch of
     * onActivityResult.
     */
    private static final int REPLY_MORE_REQUEST_CODE = 201;

    /**
     * Request code for PlanExamActivity. A RESULT_OK for it carries the answer sheet id that the
     * survey point claim needs.
     */
    private static final int request_code = 101;

    private RoundProgressBar progressbar;

    private WebView material_content_webview;

    TextView material_delete;

    private TextView progress;

    private TextView material_name;

    private View contentView;

    private TextView material_creatTime;

    private RelativeLayout root_view;

    /**
     * Sent with GET_SURVEY_POINT. It is set from the exam result and cleared before a material
     * point claim.
     */
    private String answerSheetId;

    private String materialId;

    private String surveyId;

    /**
     * Shared by the reply actions. Each delete, like, reward or reply call overwrites it, so it
     * always names the most recent target.
     */
    private String replyId;

    /**
     * Point value of the questionnaire last opened through planExam. show() displays it after the
     * survey point claim succeeds.
     */
    private int score = 0;

    private int replyListPageindex = 0;

    private boolean hasMore = true;

    private boolean fromRefresh = true;

    private View replyHeaderView;

    private int doLikeOrRewardPostion;

    View headerView;

    TextView tv_nocontent;

    String itemId = "";

    /**
     * Creator of the material, filled in from each successful detail response. It stays empty
     * until then, so the owner comparisons in rightImgClick and commentLayClick are false before
     * the detail loads.
     */
    public String mCreatorId = "";

    /**
     * Taken from the launching intent in initData. It selects which operation dialog rightImgClick
     * shows.
     */
    public String from = "";

    LinearLayout ll_content;

    RelativeLayout ll_nocontent;

    NoScrollerListView lv_recommend_people;
    RelativeLayout rl_recomment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initWebView because it looks up the WebView. initData runs last
        // because the responses it triggers write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        setTheme(R.style.ActionSheetStyleiOS7);
        initView();
        initWebView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus registration here is paired with unregistration in onPause, so QaEvent
        // callbacks only arrive while the screen is in the foreground.
        ImPolling.getInstance().onResume();
        EventBus.getDefault().register(this);

        // MultiImageViewerActivity.refresh is a static flag. While it is true, focus moves to the
        // comment list.
        if (MultiImageViewerActivity.refresh) {
            comment_list.setFocusable(false);
            comment_list.setFocusableInTouchMode(true);
            comment_list.requestFocus();
        }
        // When a comment target is pending (helpId is set or scroll is true), the reply list is
        // reloaded after a 400 ms delay through the inherited handler. notList is set before this
        // happens.
        if (!TextUtils.isEmpty(helpId) || scroll) {
            if (MultiImageViewerActivity.refresh) {
                notList = true;
                handler.sendEmptyMessageDelayed(GETREPLYLIST, 400);
            }
        }
        // Setting the flag back to true means that code which clears it suppresses these steps for
        // the next resume only.
        MultiImageViewerActivity.refresh = true;
    }

    /**
     * Runs on the main thread by EventBus naming convention. Each event type maps to one action,
     * and the best-answer refresh type is deliberately ignored.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_REWARD_ARTICLE) {//评论数量更新
            // The reward-article refresh event only reloads the comment list, not the detail.
            request(GET_COMMENT_LIST);
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_REWARD_ARTICLE_BEST) {//点赞数量更新，此处不处理
        } else if (event.what == QaEvent.CLICK_USERID) {
            if (QAHomeActivity.callBackInterface != null) {
                // Both user-click events open the colleague detail through the static callback
                // when one is installed. The clicked user's id is passed along with the material
                // creator's head picture, which reads mBean, filled in by a successful detail
                // response.
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
            }
        } else if (event.what == QaEvent.CLICK_TOUSERID) {
            if (QAHomeActivity.callBackInterface != null) {
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
            }
        } else if (event.what == QaEvent.CLICK_COTENT) {
            ReplyTwoVos data = event.data;
            if (data != null) {
                if (!TextUtils.isEmpty(data.from)) {
                    // scroll records whether the clicked reply content has a from value. onResume
                    // uses scroll to decide whether to reload the reply list after the composer
                    // returns.
                    scroll = true;
                } else {
                    scroll = false;
                }
                // Calls the three-argument replyUser overload with the clicked reply's id, name
                // and parent id, not the Reply-based method defined below.
                replyUser(data.getId(), data.getName(), data.parentId);
            }

        }
    }


    @Override
    public void rightImgClick(View view) {
        // Collects the topic fields that ReportUils dialogs read by key. Nothing is shown until a
        // detail response with data has been stored.
        HashMap<String, String> map = new HashMap<>();
        if (result != null) {
            QuestionData data = result.getData();
            if (data != null) {
                map.put("id", data.getId());
                map.put("text", data.digest);
                map.put("title", data.name);
                map.put("top", data.top + "");
                map.put("createrid", mCreatorId + "");
                map.put("isCollect", isCollect);
                // The must-read entry is added only for users whom ReportUils reports as must-read
                // setters, either overall or per department.
                if (ReportUils.isMustReadSetter() || ReportUils.isMustReadDepartmentSetter()) {
                    map.put("推荐为必读 ", "推荐为必读 ");
                }
                // The essence marker key compares from against BaseAllFragment's essence type,
                // while the dialog choice below compares it against ArticleActivity's essence
                // type.
                if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type)) {
                    map.put("esence", "esence");//精华
                }

                //传递来源
                map.put("from", "MaterialDetailActivity");
                // Both owner and non-owner paths open the same operate dialog. Essence and
                // all-list sources get the cancel-recommend and recommend dialogs instead.
                boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
                if (!TextUtils.isEmpty(from) && from.equals(ArticleActivity.EssenceFragment_Type)) {//精华
                    ReportUils.showOperateCancelRecommendDialog(this, getSupportFragmentManager(), null, 1, map, handler);
                } else if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.AllFragment_Type)) {
                    ReportUils.showOperateRecommendDialog(this, getSupportFragmentManager(), null, 1, map, handler);//推荐
                } else {
                    if (topicCreater) {
                        ReportUils.showOperateDialog(this, getSupportFragmentManager(), null, 1, map, handler);
                    } else {
                        ReportUils.showOperateDialog(this, getSupportFragmentManager(), null, 1, map, handler);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: polling is paused and EventBus unregistered.
        ImPolling.getInstance().onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tv_title.setText("资料详情");
        // All detail widgets live in this inflated header rather than in the activity layout. It
        // is later passed to the inherited initView and can be removed from the comment list when
        // commenting is not allowed.
        headerView = getLayoutInflater().inflate(R.layout.qa_material_header, null, false);
        common_title_textView = (TextView) headerView.findViewById(R.id.common_title_textView);
        tv_readcount = (TextView) headerView.findViewById(R.id.tv_readcount);
        common_desc2 = (TextView) headerView.findViewById(R.id.common_desc2);
        back_btn = (TextView) headerView.findViewById(R.id.back_btn);
        get_point_tv = (TextView) headerView.findViewById(R.id.get_point_tv);
        lv_recommend_people = (NoScrollerListView) getViewById(headerView, R.id.lv_recommend_people);
        rl_recomment = (RelativeLayout) getViewById(headerView, R.id.rl_recomment);
        ll_nocontent = (RelativeLayout) headerView.findViewById(R.id.ll_nocontent);
        tv_nocontent = (TextView) headerView.findViewById(R.id.tv_nocontent);
        ll_content = (LinearLayout) headerView.findViewById(R.id.ll_content);
        material_delete = (TextView) headerView.findViewById(R.id.material_delete);
        material_name = (TextView) headerView.findViewById(R.id.material_name);
        material_creatTime = (TextView) headerView.findViewById(R.id.material_creatTime);
        material_content_webview = (WebView) headerView.findViewById(R.id.material_content_webview);
        file_list = (NoScrollerListView) headerView.findViewById(R.id.file_list);
        questionarie_list = (NoScrollerListView) headerView.findViewById(R.id.questionarie_list);
        video_list = (NoScrollerListView) headerView.findViewById(R.id.video_list);
        customReceiveView = (CustomReceiveView) headerView.findViewById(R.id.custom_receive_view);
        root_view = (RelativeLayout) headerView.findViewById(R.id.root_view);
        progressbar = (RoundProgressBar) headerView.findViewById(R.id.progressBar);
        progress = (TextView) headerView.findViewById(R.id.progress);
        //add header view
        addFileListHeaderView(file_list);
        get_point_tv.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        common_desc2.setVisibility(View.GONE);
        common_title_textView.setText("资料详情");
        materialFileListAdapter = new MaterialFileListAdapter(this);
        // planExam stores the questionnaire's point value before opening the exam, so that show()
        // can report it once the survey claim succeeds. The exam is started for request_code, and
        // its result leads to GET_SURVEY_POINT.
        materialQuestionListAdapter = new MaterialQuestionListAdapter(this) {
            @Override
            public void planExam(MaterialDetailResult.Data.Questionarie questionarie) {
                BaseMaterialDetailActivity.this.score = questionarie.getPoint();
                Intent exam = new Intent(BaseMaterialDetailActivity.this, PlanExamActivity.class);
                exam.putExtra("title", questionarie.getName());
                exam.putExtra("surveyId", questionarie.getQuestionaryId());
                exam.putExtra("id", questionarie.getId());
                TitleDes titleDes = new TitleDes();
                titleDes.titleBackGroundColor = BaseMaterialDetailActivity.this.getResources().getColor(R.color.white);
                titleDes.titleTextColor = BaseMaterialDetailActivity.this.getResources().getColor(R.color.color_666666);
                titleDes.titleRightTextColor = BaseMaterialDetailActivity.this.getResources().getColor(R.color.color_666666);
                exam.putExtra("titleDes", titleDes);
                BaseMaterialDetailActivity.this.startActivityForResult(exam, request_code);
            }
        };
        materialVideoListAdapter = new MaterialVideoListAdapter(this) {
            @Override
            public void videoPlay(MaterialDetailResult.Data.Video video) {
                Intent intent = new Intent(BaseMaterialDetailActivity.this, JCVideoPlayerActivity.class);
                intent.putExtra("videoUrl", video.getPlay_url());
                intent.putExtra("play_first", video.getPlay_first());
                // The player always starts from position 0; it is passed as a long.
                intent.putExtra("position", (long) 0);
                BaseMaterialDetailActivity.this.startActivity(intent);
            }
        };
        file_list.setAdapter(materialFileListAdapter);
        questionarie_list.setAdapter(materialQuestionListAdapter);
        replyHeaderView = getLayoutInflater().inflate(R.layout.icl_material_reply_head_view, null);

        // Opens the composer for a top-level comment on this material. Its result returns through
        // REPLY_REQUEST_CODE, which reloads the comments.
        replyHeaderView.findViewById(R.id.reply_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseMaterialDetailActivity.this, SendCommentActivity.class);
                intent.putExtra("topicId", materialId);
                intent.putExtra("from", "Reply_Material");
                startActivityForResult(intent, REPLY_REQUEST_CODE);
            }
        });

        video_list.setAdapter(materialVideoListAdapter);

        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are identified by their ViewHolder tag. A click on any row without one,
                // such as a header, does nothing.
                if (view.getTag() != null && view.getTag() instanceof MaterialFileListAdapter.ViewHolder) {
                    MaterialFileListAdapter.ViewHolder holder = (MaterialFileListAdapter.ViewHolder) view.getTag();
                    // Attachments of type 1 are links and open in WebActivity. Any other type goes
                    // to the openFileAction hook and is ignored when no hook is registered.
                    if (holder.attachment.getType() == 1) {
                        Intent intent = new Intent(BaseMaterialDetailActivity.this, WebActivity.class);
                        intent.putExtra("URL", holder.attachment.getLink());
                        startActivity(intent);
                    } else {
                        if (Constants.getMedicineCompany() != null) {
                            Constants.getMedicineCompany().openFileAction(BaseMaterialDetailActivity.this, holder.attachment);
                        }
                    }
                }
            }
        });

        // The reply header is added to the comment list after the inherited setup has been given
        // the detail header.
        initView(headerView);
        comment_list.getRefreshableView().addHeaderView(replyHeaderView);
    }

    private void addFileListHeaderView(NoScrollerListView listView) {
        contentView = LayoutInflater.from(this).inflate(R.layout.icl_material_file_head_view, null);
        file_header_layout = (LinearLayout) contentView.findViewById(R.id.file_header_layout);
        questionarie_list.addHeaderView(contentView);
    }

    private void initData() {
        // Three requests start at once: the detail, the comment list and the like data.
        // articleType 4 is set before the inherited request code paths run.
        from = getIntent().getStringExtra("from");
        articleType = 4;
        materialId = getIntent().getStringExtra("topicId");
        request(GET_ARTICLE_DETAIL);
        request(GET_COMMENT_LIST);
        request(GET_LIKE_DATA);
    }

    public void commentLayClick(CommentListData data, int position) {
        if (data != null) {
            // helpId is recorded even for skipped comments. onResume uses it to decide whether to
            // reload replies.
            helpId = data.getId();
            if (data.getCreator() != null) {
                // Comments with status 2 or with no creator get no dialog.
                if (data.getStatus() != 2) {
                    mReplyId = data.getId();
                    boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
                    // 是否是自己发表的评论
                    boolean childCreater = data.getCreator().getUserId().equals(JumpHelper.method.getUserId());
                    HashMap<String, String> map = new HashMap<>();
                    // The map carries the inherited topicId, not materialId. Only the first
                    // picture of the comment is passed along.
                    map.put("id", topicId);
                    map.put("commentId", data.getId());
                    if (data.isCollected()) {
                        map.put("isCommentCollect", " 取消收藏 ");
                    } else {
                        map.put("isCommentCollect", " 收藏 ");
                    }
                    if (data.getContent() != null) {
                        map.put("text", data.getContent().getText());

                        if (data.getContent() != null && data.getContent().getPics() != null &&
                                data.getContent().getPics().size() > 0) {
                            map.put("pic", data.getContent().getPics().get(0));
                        }
                    }
                    if (data.getCreator() != null) {
                        map.put("createrid", data.getCreator().getUserId());
                    }

                    // Dialog choice: the viewer's own comment gets delete mode 1 whether or not
                    // they own the topic. The topic owner viewing someone else's comment gets
                    // delete mode 2. Anyone else gets the plain operate dialog with type 2.
                    if (topicCreater) {
                        if (childCreater) {
                            ReportUils.showOperateDialogDelete(this, getSupportFragmentManager(), null, 1, map, handler, 1);
                        } else {
                            ReportUils.showOperateDialogDelete(this, getSupportFragmentManager(), null, 1, map, handler, 2);
                        }
                    } else {

                        if (childCreater) {//自己创建的
                            ReportUils.showOperateDialogDelete(this, getSupportFragmentManager(), null, 1, map, handler, 1);
                        } else {
                            ReportUils.showOperateDialog(this, getSupportFragmentManager(), null, 2, map, handler);
                        }

                    }


                }
            }
        }
    }


    private void initWebView() {
        // MyWebviewclient is installed before setWebview hands the view to inherited setup. The
        // light-app listener attached right after this has empty callbacks.
        material_content_webview.setWebViewClient(new MyWebviewclient());
        setWebview(material_content_webview);
        WebSettings settings = material_content_webview.getSettings();
        LightAppWebViewClient webViewClient = getWebviewClient();
        webViewClient.setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
		});
        //支持App内部javascript交互
        settings.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes every load of the content go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Splits touch gestures between the WebView and the scrolling parent. On down, the parent
        // is told not to intercept. On each move, the dominant direction decides: horizontal keeps
        // the gesture in the WebView, vertical lets the parent list take it. For example, a move
        // of dx 30 and dy 10 stays in the WebView, while dx 5 and dy 40 lets the list scroll.
        material_content_webview.setOnTouchListener(new View.OnTouchListener() {
            private float startx;
            private float starty;
            private float offsetx;
            private float offsety;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //请求父控件不要拦截事件
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);
                        if (offsetx > offsety) {//左右滑动的话，让父控件不要拦截
                            //获取父控件，请求父控件不要拦截事件
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {//上下滑动的话，让父控件拦截
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        break;
                }
                // Returning false leaves normal WebView touch handling in place; this listener
                // only adjusts parent interception.
                return false;
            }
        });

        material_content_webview.setVerticalScrollBarEnabled(false);
        material_content_webview.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.get_point_tv) {
            // A material claim carries no answer sheet, so any id left over from a finished
            // questionnaire is cleared first.
            answerSheetId = "";
            request(GET_MATERIAL_POINT);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        QAAction action = new QAAction(this);
        Object object = null;
        switch (requsetCode) {
            case GET_SURVEY_POINT:
                object = action.getSurveyIntegral(materialId, surveyId, answerSheetId);
                break;
            case GET_MATERIAL_POINT:
                object = action.getMaterialIntegral(materialId, null);
                break;
            case GET_ARTICLE_DETAIL:
                object = action.getQuestionDetail(materialId);
                break;
            default:
                object = super.doInBackground(requsetCode);
                break;
        }
        return object;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        // The superclass sees every result first, then the progress dialog is dismissed before
        // this class renders its own codes.
        dismissDialog();
        if (GET_MATERIAL_POINT == requestCode) {
            if (result != null && result instanceof GetPointResult) {
                if (((GetPointResult) result).isSuccess()) {
                    // A toast and the points dialog appear only for result code "1". Other codes
                    // on a successful response still lead to the detail reload below.
                    if (((GetPointResult) result).getResultCode().equals("1")) {
                        UIHelper.ToastMessage(BaseMaterialDetailActivity.this, "领取成功");
                        // 无积分信息时不再刷新详情
                        if (this.result == null || TextUtils.isEmpty(this.result.getData().onePoint)) {
                            return;
                        }
                        // Shows the onePoint value from the stored detail. The early return above
                        // therefore also skips the detail reload for that case.
                        CustomGetPointDialog dialog = new CustomGetPointDialog.Builder(BaseMaterialDetailActivity.this).create(this.result.getData().onePoint);
                        dialog.show();
                    }
                } else {
                    UIHelper.ToastMessage(BaseMaterialDetailActivity.this, ((GetPointResult) result).getResultMsg());
                }
                // Reloaded after both success and failure so the claim button shows the server's
                // new status.
                request(GET_ARTICLE_DETAIL);
            }
        } else if (GET_SURVEY_POINT == requestCode) {
            if (result != null && result instanceof GetPointResult) {
                if (((GetPointResult) result).isSuccess()) {
                    if (((GetPointResult) result).getResultCode().equals("1")) {
                        UIHelper.ToastMessage(BaseMaterialDetailActivity.this, "领取成功");
                        // Shows the dialog with the score saved by planExam.
                        show();
                    }
                } else {
                    UIHelper.ToastMessage(BaseMaterialDetailActivity.this, ((GetPointResult) result).getResultMsg());
                }
                request(GET_ARTICLE_DETAIL);
            }
        } else if (requestCode == DO_LIKE) {
            // A successful like re-requests the detail, and that response redraws the like icon
            // and count.
            if (result != null && result instanceof DoLikeResponse) {
                DoLikeResponse doLikeResponse = (DoLikeResponse) result;
                if (doLikeResponse.isSuccess()) {
                    request(GET_ARTICLE_DETAIL);
                } else {
                    UIHelper.ToastMessage(BaseMaterialDetailActivity.this, doLikeResponse.getResultMsg());
                }
            }
        } else if (requestCode == GET_ARTICLE_DETAIL) {
            if (result != null && result instanceof QuestionDetailResponse) {
                if (((QuestionDetailResponse) result).isSuccess()) {
                    // The response is stored before rendering so that later point claims and the
                    // operation dialog read the latest data.
                    this.result = (QuestionDetailResponse) result;
                    ll_content.setVisibility(View.VISIBLE);
                    ll_nocontent.setVisibility(View.GONE);
                    QuestionDetailResponse bean = (QuestionDetailResponse) result;
                    QuestionData data = bean.getData();
                    mBean = data;
                    mCount = mBean.getLikes();
                    if (data != null) {
                        // Content that begins with http or HTTP is loaded as a URL. Any other text
                        // is rendered as inline HTML against a fixed base URL, in UTF-8.
                        if (data.content.text.startsWith("http") || data.content.text.startsWith("HTTP")) {
                            material_content_webview.loadUrl(data.content.text);
                        } else {
                            material_content_webview.loadDataWithBaseURL("http://default.file.example/app/JSBridge.js", data.content.text, "text/html", "utf-8", null);
                        }
                    }
                    //评论的数量
                    refreshCommentNumDelete(data.getReplyCount());
                    material_name.setVisibility(View.VISIBLE);
                    material_content_webview.setVisibility(View.VISIBLE);
                    video_list.setVisibility(View.VISIBLE);
                    file_list.setVisibility(View.VISIBLE);
                    comment_list.setVisibility(View.VISIBLE);
                    material_name.setText(data.name);
                    material_creatTime.setText(TimeUtils.f_wechat_comment_str_new(data.getCreateTime()));
                    CreaterModel mCreator = data.getCreator();
                    // The creator id is refreshed on every successful load, because it drives the
                    // owner checks in the dialogs.
                    mCreatorId = mCreator.getUserId();
                    //点赞状态
                    if (mBean.isLiked()) {
                        zan_img.setBackgroundResource(R.drawable.qa_icon_zan_selected);
                        zan_count.setText(mBean.getLikes() + "");
                    } else {
                        zan_img.setBackgroundResource(R.drawable.zan_detail_icon);
                        if (mBean.getLikes() == 0) {
                            zan_count.setText("点赞");
                        } else {
                            zan_count.setText(mBean.getLikes() + "");
                        }
                    }

                    //收藏是否变化
                    if (mBean.isCollected()) {
                        isCollect = "取消收藏";
                    } else {
                        isCollect = "收藏";
                    }

                    // Statuses 1, 2 and 3 each set their own fixed label, a gray background and a
                    // coin icon, and disable the button. Any other value shows a claim label with
                    // onePoint and enables it again.
                    if (data.getPoint == 1) {
                        get_point_tv.setText("已领取");
                        get_point_tv.setTextColor(getResources().getColor(R.color.white));
                        Drawable mDrawable = getResources().getDrawable(R.drawable.jingbi);
                        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                        get_point_tv.setCompoundDrawables(mDrawable, null, null, null);
                        get_point_tv.setBackgroundResource(R.drawable.icl_button_gray_bg);
                        get_point_tv.setEnabled(false);
                    } else if (data.getPoint == 3) {
                        get_point_tv.setText("已领完");
                        get_point_tv.setTextColor(getResources().getColor(R.color.white));
                        Drawable mDrawable = getResources().getDrawable(R.drawable.jingbi);
                        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                        get_point_tv.setCompoundDrawables(mDrawable, null, null, null);
                        get_point_tv.setBackgroundResource(R.drawable.icl_button_gray_bg);
                        get_point_tv.setEnabled(false);
                    } else if (data.getPoint == 2) {
                        get_point_tv.setText("积分不足");
                        get_point_tv.setTextColor(getResources().getColor(R.color.white));
                        Drawable mDrawable = getResources().getDrawable(R.drawable.jingbi);
                        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                        get_point_tv.setCompoundDrawables(mDrawable, null, null, null);
                        get_point_tv.setBackgroundResource(R.drawable.icl_button_gray_bg);
                        get_point_tv.setEnabled(false);
                    } else {
                        get_point_tv.setText("领取" + data.onePoint + "积分");
                        get_point_tv.setEnabled(true);
                    }

                    // The receiver strip is filled only when the response includes the user list.
                    if (data.getUser != null) {
                        customReceiveView.setData2(data.getUser, data.getUserCount);
                    }

                    if (mBean.recommendUserers != null && mBean.recommendUserers.size() > 0) {//向谁推荐了
                        RecommendPeopleAdapter recommendPeopleAdapter = new RecommendPeopleAdapter(this, mBean.recommendUserers);
                        lv_recommend_people.setAdapter(recommendPeopleAdapter);
                        rl_recomment.setVisibility(View.VISIBLE);
                    }


                    // The percentage is shown as text and also as progress, so it is assumed to be
                    // on the same scale as the RoundProgressBar.
                    tv_readcount.setText(data.readCount + "人已读");
                    progress.setText("已领" + data.percentage + "%");
                    progressbar.setProgress(data.percentage);
                    // With no questionnaires, both the heading and the list are hidden. Otherwise
                    // the adapter is emptied and refilled, so a reload never duplicates rows.
                    if (data.questionaries == null || data.questionaries.size() == 0) {
                        file_header_layout.setVisibility(View.GONE);
                        questionarie_list.setVisibility(View.GONE);
                    } else {
                        file_header_layout.setVisibility(View.VISIBLE);
                        materialQuestionListAdapter.removeAll();
                        if (data.questionaries.size() > 0) {
                            questionarie_list.setVisibility(View.VISIBLE);
                            materialQuestionListAdapter.addData(data.questionaries);
                            materialQuestionListAdapter.notifyDataSetChanged();
                        }
                    }
                    // Commenting starts enabled on every load. The privilege check below may turn
                    // it off again.
                    addComment_list = true;//允许评论
                    materialFileListAdapter.removeAll();
                    if (data.attachFiles != null) {
                        materialFileListAdapter.addData(data.attachFiles);
                        materialFileListAdapter.notifyDataSetChanged();
                    }

                    // The recommendation panel is hidden first and shown again only when there are
                    // recommended users. A reload without any therefore clears a panel left over
                    // from the previous load.
                    rl_recomment.setVisibility(View.GONE);
                    if (mBean.recommendUserers != null && mBean.recommendUserers.size() > 0) {//向谁推荐了
                        RecommendPeopleAdapter recommendPeopleAdapter = new RecommendPeopleAdapter(this, mBean.recommendUserers);
                        lv_recommend_people.setAdapter(recommendPeopleAdapter);
                        rl_recomment.setVisibility(View.VISIBLE);
                    }
                    // Status "6" replaces the material with the deleted-content text and hides the
                    // body, lists, right icon and content block.
                    if (data.getStatus().equals("6")) {
                        material_delete.setVisibility(View.VISIBLE);
                        material_delete.setText(getResources().getString(R.string.aq_delete_content));
                        material_name.setVisibility(View.GONE);
                        material_content_webview.setVisibility(View.GONE);
                        video_list.setVisibility(View.GONE);
                        file_list.setVisibility(View.GONE);
                        img_right.setVisibility(View.GONE);
                        ll_content.setVisibility(View.GONE);
                    } else {
                        //isPrivlige 为 "0" 时不能评论
                        if (!TextUtils.isEmpty(data.isPrivlige) && data.isPrivlige.equals("0")) {
                            addComment_list = false;
                            img_right.setVisibility(View.GONE);
                        }

                        // When commenting is off, pulling is disabled, a no-permission empty view
                        // is installed, the inherited comment data is cleared and the detail
                        // header is removed from the list.
                        if (!addComment_list) {
                            comment_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            NoDataView.setViewData(this, comment_list, getResources().getDrawable(R.drawable.qa_nodata), "对不起，您当前没有权限查看");
                            mAdapter.getDataSet().clear();
                            comment_list.getRefreshableView().removeHeaderView(headerView);
                            mAdapter.notifyDataSetChanged();//显示暂无内容
                            comment_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                    // Videos are replaced wholesale on each load, like attachments and
                    // questionnaires.
                    materialVideoListAdapter.removeAll();
                    materialVideoListAdapter.addData(data.videos);
                    materialVideoListAdapter.notifyDataSetChanged();

                } else {
                    // Result code "20000" switches to the no-content panel and shows the server
                    // message when there is one. Any other failure only shows a toast.
                    if (!TextUtils.isEmpty(((QuestionDetailResponse) result).getResultCode()) && ((QuestionDetailResponse) result).getResultCode().equals("20000")) {
                        ll_content.setVisibility(View.GONE);
                        ll_nocontent.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(((QuestionDetailResponse) result).getResultMsg())) {
                            tv_nocontent.setText(((QuestionDetailResponse) result).getResultMsg() + "");
                        }
                    } else {
                        UIHelper.ToastMessage(BaseMaterialDetailActivity.this, ((QuestionDetailResponse) result).getResultMsg());
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
    }

    @Override
    public boolean onIntercept(int requestCode, Object result) {
        return super.onIntercept(requestCode, result);
    }

    private void getData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The exam screen returns the answer sheet id and the questionnaire id. These are stored
        // before GET_SURVEY_POINT, because doInBackground reads them from the fields.
        if (requestCode == request_code && resultCode == RESULT_OK) {
            answerSheetId = data.getStringExtra("answerSheetId");
            surveyId = data.getStringExtra("id");
            request(GET_SURVEY_POINT);
        } else if (requestCode == REPLY_REQUEST_CODE || resultCode == REPLY_REQUEST_CODE) {
            fromRefresh = false;
            request(GET_COMMENT_LIST);
            getItemData();
        } else if (requestCode == REWARD_REQUEST_CODE && resultCode == RESULT_OK) {
            fromRefresh = false;
            //刷新评论
            request(GET_COMMENT_LIST);
            getItemData();
        }
    }

    public void getItemData() {
        request(GET_REPLY_DETAIL_ITEM);
    }

    /**
     * Dialog shown after a successful survey point claim, using the score saved in planExam. It
     * can be cancelled, and its confirm button only dismisses it.
     */
    private void show() {
        HealthPlanItemsDialog dialog = new HealthPlanItemsDialog.Builder(BaseMaterialDetailActivity.this, new HealthPlanItemsDialog.CustomClickEvent() {
            @Override
            public void onClick(HealthPlanItemsDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss(HealthPlanItemsDialog dialog) {

            }
        })
                .setPositive("确认")
                .setScore(String.valueOf(score))
                .setTitle("提交成功，获得积分")
                .setMessage("积分已存入你的个人积分账户\n可以在‘我’-‘我的积分’中查看。")
                .setItemImg(R.drawable.health_plan_do_items_tick)
                .create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (addComment_list) {
            // Reloads the detail and the first comment page, with pageNo set to 0. The spinner and
            // dialog close after a fixed 2000 ms, whether or not the responses have arrived.
            request(GET_ARTICLE_DETAIL);
            pageNo = 0;
            mDialog.show();
            request(GET_COMMENT_LIST);
            comment_list.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    comment_list.onRefreshComplete();
                }
            }, 2000);
        } else {
            // Without comment permission, pulling stays disabled and the refresh indicator is
            // closed after 100 ms, so it does not hang.
            comment_list.setMode(PullToRefreshBase.Mode.DISABLED);
            comment_list.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    comment_list.onRefreshComplete();
                }
            }, 100);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (addComment_list) {
            // The next page comes from the number of loaded items with integer division. For
            // example, 20 items with pageSize 10 gives page 3, and 25 items also gives 3.
            pageNo = mAdapter.getDataSet().size() / pageSize + 1;
            mDialog.show();
            request(GET_COMMENT_LIST);
            comment_list.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    comment_list.onRefreshComplete();
                }
            }, 2000);
        } else {
            comment_list.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    comment_list.onRefreshComplete();
                }
            }, 100);
        }
    }

    @Override
    public void deleteMaterialReply(String replyId) {
        //删除原资料回复
        showDilog();
        // The top-level delete leaves itemId unchanged and sets the flag to false. deleteReply
        // below sets both. The flag tells which kind of delete the DELETE_REPLY result belongs to.
        this.replyId = replyId;
        isDeleteComment = false;
        request(DELETE_REPLY);
    }

    boolean isDeleteComment;

    @Override
    public void deleteReply(String replyId, String itemId) {
        showDilog();
        this.replyId = replyId;
        this.itemId = itemId;
        isDeleteComment = true;
        request(DELETE_REPLY);
    }

    @Override
    public void doLike(ReplyListResult.Data.PageData pageData, int position) {
        // The row position is kept so the like result can be matched to that row.
        replyId = pageData.getId();
        doLikeOrRewardPostion = position;
        request(DO_REPLY_LIKE);
    }

    @Override
    public void doReward(ReplyListResult.Data.PageData pageData, int position) {
        replyId = pageData.getId();
        doLikeOrRewardPostion = position;
        // A reply that already has rewards opens the reward list. Otherwise the viewer's own reply
        // only shows a toast, and any other reply opens the reward screen for REWARD_REQUEST_CODE.
        if (pageData.getReward() != 0) {
            startActivity(new Intent(this, RewardListActivity.class)
                    .putExtra("REWARD_USER", pageData));
        } else {
            if (BellaLiaApplication.getCallBackInstance().getAppUserId().equals(pageData.getUserId())){
                UIHelper.ToastMessage(BaseMaterialDetailActivity.this, "不能给自己的评论打赏");
            }else{
                startActivityForResult(new Intent(this, IntegralRewardActivity.class)
                        .putExtra("REWARD_USER", pageData), REWARD_REQUEST_CODE);
            }
        }
    }

    @Override
    public void replyMaterial(ReplyListResult.Data.PageData pageData) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", materialId);
        // toType "2" targets a top-level reply. replyUser below uses "3" and also passes the
        // nested reply's own id as toReplyId.
        intent.putExtra("toType", "2");
        intent.putExtra("from", "Reply_User");
        intent.putExtra("replyId", pageData.getId());
        replyId = pageData.getId();
        intent.putExtra("toUserId", pageData.getUserId());
        intent.putExtra("toUserName", pageData.getUserName());
        startActivityForResult(intent, REPLY_REQUEST_CODE);
    }

    @Override
    public void replyUser(ReplyListResult.Data.PageData.Reply reply) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", materialId);
        intent.putExtra("toType", "3");
        intent.putExtra("from", "Reply_User");
        replyId = reply.getReplyId();
        intent.putExtra("replyId", reply.getReplyId());
        intent.putExtra("toUserId", reply.getUserId());
        intent.putExtra("toUserName", reply.getUserName());
        intent.putExtra("toReplyId", reply.getId());
        startActivityForResult(intent, REPLY_REQUEST_CODE);
    }

    @Override
    public void moreReply(ReplyListResult.Data.PageData.Reply reply) {
        // Opens the full thread for a reply. Its result reuses REPLY_REQUEST_CODE, so returning
        // reloads the comment list.
        replyId = reply.getReplyId();
        Intent intent = new Intent(this, MyMoreReplyActivity.class);
        intent.putExtra("replyId", reply.getReplyId());
        intent.putExtra("topicId", materialId);
        startActivityForResult(intent, REPLY_REQUEST_CODE);
    }

    @Override
    public void setWebview(WebView webview) {
        super.setWebview(webview);
    }

    /**
     * Client installed on the content WebView before setWebview is called.
     */
    public class MyWebviewclient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so pages with SSL errors are not shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true marks every navigation as handled, so links clicked in the content do
            // not load in this WebView.
            return true;
        }
    }

}
