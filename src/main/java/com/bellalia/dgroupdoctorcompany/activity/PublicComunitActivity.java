/*
 * Shows a notice detail screen: an HTML body in a WebView, with attachment, questionnaire and
 * video lists below it inside a pull-to-refresh scroll view. onCreate inflates the layout, then
 * runs initViews, initWebView and initData in that order. initViews reads the "urls" extra, and
 * initWebView posts it to the drugorg/notice/get endpoint through HttpManager with request code
 * GET_MATERIAL_DETAIL while a loading dialog is shown. The PubMessage reply is handled in
 * onSuccess(Result), which parses the attachment JSON, loads the body either as a URL or as inline
 * HTML, and refills the adapters. A second path, doInBackground with onSuccess(int, Object), fills
 * the same views from a MaterialDetailResult.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.utils.MActivityManager;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.JCVideoPlayerActivity;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.entity.PubMessage;
import com.bellalia.dgroupdoctorcompany.entity.TitleJS;
import com.bellalia.dgroupdoctorcompany.js.LightAppActivity;
import com.bellalia.dgroupdoctorcompany.js.LightAppWebViewClient;
import com.bellalia.dgroupdoctorcompany.js.MyJsInterface;
import com.bellalia.dgroupdoctorcompany.utils.TitleManager;
import com.bellalia.imsdk.net.ImPolling;
import com.bellalia.qa.action.InformationCenterAction;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.adapter.MaterialQuestionListAdapter;
import com.bellalia.qa.adapter.MaterialReplyListAdapter;
import com.bellalia.qa.adapter.MaterialVideoListAdapter;
import com.bellalia.qa.model.MaterialDetailResult;
import com.bellalia.qa.ui.SendCommentActivity;
import com.bellalia.surveylibrary.activity.PlanExamActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mDialog, webview, getWebviewClient and dismissDialog are inherited, not declared here; the three
 * listener interfaces route clicks, pull gestures and HttpManager replies back into this activity.
 */
public class PublicComunitActivity extends LightAppActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManager.OnHttpListener {
    /**
     * Request code shared by getPublicDetail, doInBackground and onSuccess(int, Object), so all
     * three refer to the same notice-detail request.
     */
    private static final int GET_MATERIAL_DETAIL = 1;
    /**
     * Request code for SendCommentActivity started from the empty-reply prompt; its result is only
     * passed to super.onActivityResult.
     */
    private static final int REPLY_REQUEST_CODE = 201;

    private PullToRefreshScrollView material_scrollView;
    LinearLayout ll_content;
    RelativeLayout ll_nocontent;
    TextView tv_nocontent;

    private TextView back_btn;
    private TextView common_title_textView;
    private TextView common_desc2;
    private TextView material_name;
    private TextView material_creatTime;
    private TextView like_count;
    private WebView material_content_webview;
    private NoScrollerListView file_list;
    private LinearLayout file_header_layout;
    private View contentView;
    private NoScrollerListView questionarie_list;
    private NoScrollerListView video_list;
    private NoScrollerListView reply_list;
    private LinearLayout empty;
    private String materialId;
    private MaterialFileListAdapter materialFileListAdapter;
    private MaterialQuestionListAdapter materialQuestionListAdapter;
    private MaterialVideoListAdapter materialVideoListAdapter;
    private MaterialReplyListAdapter materialReplyListAdapter;
    /**
     * Request code for PlanExamActivity started from a questionnaire row; like 201, its result is
     * left to the base class.
     */
    private static final int request_code = 101;
    /**
     * Intent extra keys read in initWebView: showTitle reveals the top bar, noCache sets
     * LOAD_NO_CACHE, and check_404 enables swapping in the bundled not-found page.
     */
    public static final String INTENT_SHOW_TITLE = "showTitle";
    public static final String INTENT_NO_CACHE = "noCache";
    public static final String INTENT_CHECK_404 = "check_404";
    private View replyHeaderView;
    /**
     * Paging state for onPullUpToRefresh: the index grows by one on each pull while hasMore is
     * true.
     */
    private int replyListPageindex = 0;
    private boolean hasMore = true;
    String mFrom;
    private boolean check404;
    /**
     * Read from the "urls" extra and sent as the "id" parameter of the detail request; it is also
     * what doInBackground passes to getPubDetail.
     */
    String url;
    /**
     * Root of the inflated layout, kept so setTitleRightButton can hand it to TitleManager.
     */
    View v;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        v = View.inflate(this, R.layout.activity_material_detail, null);
        setContentView(v);
        // Order matters: initViews sets url and builds the dialog and views that initWebView uses
        // to start the request, while initData only fills materialId, which is read later when the
        // reply prompt is tapped.
        initViews();
        initWebView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IM polling follows this screen's foreground state: resumed here, paused in onPause.
        ImPolling.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImPolling.getInstance().onPause();
    }

    void initViews() {
        url = getIntent().getStringExtra("urls");
        // Outside taps cannot dismiss the dialog; it is shown when the request starts and
        // dismissed by onPageFinished, onSuccess(int, Object) or onFailure(Exception, String,
        // int).
        mDialog = new ProgressDialog(this, R.style.IMDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载");
        common_title_textView = (TextView) findViewById(R.id.common_title_textView);
        common_desc2 = (TextView) findViewById(R.id.common_desc2);
        back_btn = (TextView) findViewById(R.id.back_btn);
        // Hides the parts of the shared material-detail layout that this notice screen does not
        // use: points, empty panel, progress, name, time, like count and the custom receive view.
        findViewById(R.id.get_point_tv).setVisibility(View.GONE);
        findViewById(R.id.ll_nocontent).setVisibility(View.GONE);
        findViewById(R.id.ll_progress).setVisibility(View.GONE);
        tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_nocontent = (RelativeLayout) findViewById(R.id.ll_nocontent);
        findViewById(R.id.material_name).setVisibility(View.GONE);
        findViewById(R.id.material_creatTime).setVisibility(View.GONE);
        material_content_webview = (WebView) findViewById(R.id.material_content_webview);
        findViewById(R.id.like_count).setVisibility(View.GONE);
        file_list = (NoScrollerListView) findViewById(R.id.file_list);
        questionarie_list = (NoScrollerListView) findViewById(R.id.questionarie_list);
        reply_list = (NoScrollerListView) findViewById(R.id.reply_list);
        video_list = (NoScrollerListView) findViewById(R.id.video_list);
        findViewById(R.id.custom_receive_view).setVisibility(View.GONE);
        material_scrollView = (PullToRefreshScrollView) findViewById(R.id.material_scrollView);

        // Pulling is disabled, but the refresh listener is still attached, so the pull callbacks
        // below stay connected.
        material_scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        material_scrollView.setOnRefreshListener(this);
        // The header is added before setAdapter further down, which ListView requires on older
        // Android releases.
        addFileListHeaderView(file_list);
        back_btn.setOnClickListener(this);
        common_desc2.setVisibility(View.GONE);
        common_title_textView.setText(" ");
        empty = (LinearLayout) findViewById(R.id.icl_empty);
        materialFileListAdapter = new MaterialFileListAdapter(this);
        // Each questionnaire row opens PlanExamActivity with its name, questionnaire id and row id
        // under the extras "title", "surveyId" and "id".
        materialQuestionListAdapter = new MaterialQuestionListAdapter(this) {
            @Override
            public void planExam(MaterialDetailResult.Data.Questionarie questionarie) {
                Intent intent = new Intent(PublicComunitActivity.this,
                        PlanExamActivity.class);
                intent.putExtra("title", questionarie.getName());
                intent.putExtra("surveyId", questionarie.getQuestionaryId());
                intent.putExtra("id", questionarie.getId());

                startActivityForResult(intent, request_code);
            }
        };

        materialVideoListAdapter = new MaterialVideoListAdapter(this) {
            @Override
            public void videoPlay(MaterialDetailResult.Data.Video video) {
                Intent intent = new Intent(PublicComunitActivity.this, JCVideoPlayerActivity.class);
                intent.putExtra("videoUrl", video.getPlay_url());
                intent.putExtra("play_first", video.getPlay_first());
                // A start position of 0L makes the player begin at the start of the clip.
                intent.putExtra("position", 0L);
                startActivity(intent);
            }
        };
        materialReplyListAdapter = new MaterialReplyListAdapter(this, null);
        file_list.setAdapter(materialFileListAdapter);
        questionarie_list.setAdapter(materialQuestionListAdapter);
        empty.setVisibility(View.GONE);
        reply_list.setAdapter(materialReplyListAdapter);
        video_list.setAdapter(materialVideoListAdapter);
        file_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (view.getTag() != null
                                && view.getTag() instanceof MaterialFileListAdapter.ViewHolder) {
                        }

                    }
                });
        // The empty-reply prompt opens the comment editor for this topic. Its result comes back
        // under REPLY_REQUEST_CODE.
        findViewById(R.id.empty_reply_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(PublicComunitActivity.this,
                                SendCommentActivity.class);
                        // materialId is set by initData after initViews returns, but this listener
                        // only reads it on a tap, so by then the value is in place.
                        i.putExtra("topicId", materialId);
                        i.putExtra("from", "Reply_Material");

                        startActivityForResult(i, REPLY_REQUEST_CODE);
                    }
                });
    }

    /**
     * Inflates the file-list header and keeps its file_header_layout, whose visibility both
     * success handlers set from the questionnaire count.
     */
    private void addFileListHeaderView(NoScrollerListView file_list) {
        contentView = LayoutInflater.from(this).inflate(
                R.layout.icl_material_file_head_view, null);
        file_header_layout = (LinearLayout) contentView
                .findViewById(R.id.file_header_layout);
        file_list.addHeaderView(contentView);
    }



    private void initData() {
        // getStringExtra returns null when "topicId" is absent, and then the reply prompt sends a
        // null topicId.
        materialId = getIntent().getStringExtra("topicId");
    }

    /**
     * Sets up the content WebView, sets the title from the intent, registers page, title and touch
     * callbacks, and starts the detail request when url is not empty.
     */
    private void initWebView() {
        material_content_webview.setWebViewClient(new MyWebviewclient());
        setWebview(material_content_webview);
        WebSettings settings = material_content_webview.getSettings();

        // The LightAppWebViewClient from the base class carries the page-lifecycle and title
        // callbacks set below.
        LightAppWebViewClient webviewClient = getWebviewClient();
        webviewClient
                .setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }
                });

        // JavaScript must be on for page scripts to reach the androidJS bridge added further down.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(!TextUtils.isEmpty(mFrom) && "heart".equals(mFrom)) {
            common_title_textView.setText("");
        }else{
            // The "title" extra is shown now, and setTitle later keeps it in place of the page
            // title.
            common_title_textView.setText(getIntent().getStringExtra("title"));
        }

        if (getIntent().getBooleanExtra(INTENT_SHOW_TITLE, false)) {
            findViewById(R.id.group_personal_data_top).setVisibility(View.VISIBLE);
        }

        // This listener dismisses the loading dialog once a page finishes loading; it is
        // registered after the empty one above.
        webviewClient
                .setmLightAppListener(new LightAppWebViewClient.LightAppListener() {
                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
        // The request and the dialog happen only when url is non-empty; otherwise neither starts.
        if (!TextUtils.isEmpty(url)) {
            if (mDialog != null) {
                mDialog.show();
            }
            getPublicDetail(url);
        }

        // Pages call into native code through the JavaScript name androidJS, bound to the
        // inherited webview.
        webview.addJavascriptInterface(new MyJsInterface(this, webview),
                "androidJS");

        if (getIntent().getBooleanExtra(INTENT_NO_CACHE, false)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        check404 = getIntent().getBooleanExtra(INTENT_CHECK_404, false);

        // Title callback from the web client: an exact "404 Not Found" page title with check404 on
        // loads the bundled not-found page. Otherwise the page title fills the title bar only when
        // no "title" extra was given.
        webviewClient.setTitle = new LightAppWebViewClient.SetTitle() {
            @Override
            public void setTitle(String title) {
                if(!TextUtils.isEmpty(mFrom) && "heart".equals(mFrom)){
                    common_title_textView.setText("");
                }else if (check404 && "404 Not Found".equals(title)) {
                    webview.loadUrl("file:///android_asset/article_no_found.html");
                } else if (TextUtils.isEmpty(getIntent().getStringExtra(
                        "title"))) {
                    common_title_textView
                            .setText(title);
                }
            }

            @Override
            public void setTitleRightButton(final TitleJS title) {
                // Shows the right-hand title text given by the page. Tapping it opens the
                // phone/WeChat invite screen for title.activityId.
                TitleManager.showText(PublicComunitActivity.this, v, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CompanyApplication.context, InvateDoctorByPhoneWeiXinActity.class);
                        intent.putExtra("activityId", title.activityId);
                        // The start goes through the application context rather than an Activity,
                        // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CompanyApplication.context.startActivity(intent);
                        // After launching the invite screen, asks MActivityManager to finish
                        // InviteDoctorActivity.
                        MActivityManager.getInstance().finishActivityE(InviteDoctorActivity.class);
                    }

                }, title.title);

            }
        };

        // Keeps horizontal drags inside the web view, lets the parent scroll vertically
        material_content_webview.setOnTouchListener(new View.OnTouchListener() {
            private float offsetx;
            private float offsety;
            private float startx;
            private float starty;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // On touch down the parent is first blocked from intercepting, so the move
                        // events that decide the drag direction reach this listener.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        startx = event.getX();
                        starty = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Example: moving 30 px sideways and 10 px down keeps the parent blocked,
                        // so the page pans. Moving 5 px sideways and 40 px down lets the scroll
                        // view take the gesture.
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);
                        if (offsetx > offsety) {
                            v.getParent().requestDisallowInterceptTouchEvent(
                                    true);

                        } else {
                            v.getParent().requestDisallowInterceptTouchEvent(
                                    false);

                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still does its own
                // scrolling and taps.
                return false;
            }
        });
        material_content_webview.setVerticalScrollBarEnabled(false);
        material_content_webview.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // initViews registers this listener only on back_btn; the back case closes the screen.
        switch (v.getId()) {
            case R.id.reply_tv: {
                break;
            }
            case R.id.back_btn: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        super.onSuccess(requestCode, result);
        dismissDialog();
        switch (requestCode) {
            case GET_MATERIAL_DETAIL: {
                //材料详情返回
                if (result != null
                        && result instanceof MaterialDetailResult) {
                    if (((MaterialDetailResult) result).isSuccess()) {
                        ll_content.setVisibility(View.VISIBLE);
                        ll_nocontent.setVisibility(View.GONE);
                        if (((MaterialDetailResult) result).getData().getContent().startsWith("http")|| ((MaterialDetailResult) result).getData().getContent().startsWith("HTTP")) {
                            material_content_webview.loadUrl(((MaterialDetailResult) result).getData().getContent());

                        }else {
                            // Inline HTML gets a fixed base URL, and relative references inside
                            // the markup resolve against it.
                            material_content_webview.loadDataWithBaseURL("http://default.file.example/app/JSBridge.js", ((MaterialDetailResult) result).getData().getContent(), "text/html", "utf-8", null);
                        }
                        // The file-list header appears only when at least one questionnaire is
                        // present; a null or empty list hides it.
                        if(((MaterialDetailResult) result).getData().getQuestionaries()!=null&&((MaterialDetailResult) result).getData().getQuestionaries().size() !=0) {
                            file_header_layout.setVisibility(View.VISIBLE);
                        }else {
                            file_header_layout.setVisibility(View.GONE);
                        }



                        // Each adapter is emptied before refilling, so a repeated success replaces
                        // rows instead of appending duplicates.
                        materialFileListAdapter.removeAll();
                        materialFileListAdapter.addData(((MaterialDetailResult) result).getData().getAttachment());
                        materialFileListAdapter.notifyDataSetChanged();

                         materialQuestionListAdapter.removeAll();
                        materialQuestionListAdapter.addData(((MaterialDetailResult) result).getData().getQuestionaries());
                        materialQuestionListAdapter.notifyDataSetChanged();

                        materialVideoListAdapter.removeAll();
                        materialVideoListAdapter.addData(((MaterialDetailResult) result).getData().getVideos());
                        materialVideoListAdapter.notifyDataSetChanged();
                        break;
                    }else {
                        // Result code "20000" swaps in the no-content panel and shows the server
                        // message when one is given; any other failure only toasts the message.
                        if (!TextUtils.isEmpty(((MaterialDetailResult) result).getResultCode())&&((MaterialDetailResult) result).getResultCode().equals("20000")) {
                            ll_content.setVisibility(View.GONE);
                            ll_nocontent.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(((MaterialDetailResult) result).getResultMsg())) tv_nocontent.setText(""+((MaterialDetailResult) result).getResultMsg());
                            break;
                        }else{
                            UIHelper.ToastMessage(this, ((MaterialDetailResult) result).getResultMsg());
                            break;
                        }
                    }
                }
                break;
            }

            default:
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        if (hasMore) {
            replyListPageindex++;
        } else {
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                    UIHelper.ToastMessage(PublicComunitActivity.this, "没有更多数据");
                }
            });

        }
    }

    @Override
    public void onSuccess(Result response) {
        if(response.resultCode == 1){
            if(response instanceof PubMessage){
                PubMessage pubMessage = (PubMessage)response;
                MaterialDetailResult result = new MaterialDetailResult();
                MaterialDetailResult.Data data = new MaterialDetailResult.Data();
                         // The attachment field is JSON text and is parsed into a list of
                         // Attachment objects with Gson and a TypeToken.
                         List<MaterialDetailResult.Data.Attachment> attachments= GsonUtil.getGson().fromJson(pubMessage.data.attachment,
                      new TypeToken<List<MaterialDetailResult.Data.Attachment>>(){}.getType());
                data.setAttachment(attachments);
                // Only the attachments are set on the built Data; questionnaires and videos are
                // not, so those two lists come from whatever Data holds by default.
                result.setData(data);
                // The notice title replaces the title-bar text set from the intent.
                common_title_textView.setText(pubMessage.data.title);
                if (pubMessage.data.content.startsWith("http")|| pubMessage.data.content.startsWith("HTTP")) {
                    material_content_webview.loadUrl(pubMessage.data.content);

                }else {
                    material_content_webview.loadDataWithBaseURL("http://default.file.example/app/JSBridge.js", pubMessage.data.content, "text/html", "utf-8", null);
                }
                ll_content.setVisibility(View.VISIBLE);
                ll_nocontent.setVisibility(View.GONE);
                if(result.getData().getQuestionaries()!=null && result.getData().getQuestionaries().size() !=0) {
                    file_header_layout.setVisibility(View.VISIBLE);
                }else {
                    file_header_layout.setVisibility(View.GONE);
                }
                materialFileListAdapter.removeAll();
                materialFileListAdapter.addData(result.getData().getAttachment());
                materialFileListAdapter.notifyDataSetChanged();

                materialQuestionListAdapter.removeAll();
                materialQuestionListAdapter.addData(result.getData().getQuestionaries());
                materialQuestionListAdapter.notifyDataSetChanged();

                materialVideoListAdapter.removeAll();
                materialVideoListAdapter.addData(result.getData().getVideos());
                materialVideoListAdapter.notifyDataSetChanged();

            }
        }else {
            // No exception is passed, so onFailure only dismisses the dialog and toasts resultMsg.
            onFailure(null, response.resultMsg, response.resultCode);
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        InformationCenterAction action = new InformationCenterAction((this));
        switch (requsetCode) {
            case GET_MATERIAL_DETAIL: {
                //获取材料讨论详情
                return action.getPubDetail(url);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(ArrayList response) {

    }

    @Override
    public void onFailure(Exception e, String errorMsg, int s) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            UIHelper.ToastMessage(this, errorMsg);
        }
    }

    /**
     * Posts the notice id as the "id" form field. The reply is parsed as PubMessage and delivered
     * to this activity's OnHttpListener callbacks under GET_MATERIAL_DETAIL.
     */
    public void getPublicDetail(String id){
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id",id);
        new HttpManager<PubMessage>().post(this, "drugorg/notice/get", PubMessage.class, maps, this, false, GET_MATERIAL_DETAIL);
    }

    @Override
    public void setWebview(WebView webview) {
        super.setWebview(webview);
    }

    /**
     * Web client installed first in initWebView, before setWebview is called.
     */
    private class MyWebviewclient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled, so the failing page is not shown.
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
            // Returning true tells the WebView the URL was handled, so when this client is active
            // a tapped link does not navigate inside the view.
            return true;
        }
    }
}
