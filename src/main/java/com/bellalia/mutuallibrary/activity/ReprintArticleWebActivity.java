/*
 * Shows a web page from the "url" extra in a WebView and, unless the "preview" extra is set, a
 * bottom bar to comment on, like and reward the QuestionData passed as "ArticleDetail". A like
 * goes out as a background request under QUESTION_LIKE_CODE, and onSuccess updates the icon and
 * mCount from the server's answer. Comments and rewards open other screens for a result, and
 * onActivityResult updates mBean and sets dataChanged. onDestroy compares mCount with mFirstCount
 * and checks dataChanged to decide which EventBus events to post. The more menu fetches share data
 * for the item and then prepares a share image on a worker thread before sending.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TBSWebViewUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.GetShareInfoResponse;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.model.MutualModel;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.common.widget.actionsheet.SDFileHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReprintArticleWebActivity extends BaseActivity {
    private WebView mWebView;
    private String mUrl;

    private TextView tv_comment;


    private ImageView iv_comment;
    private ImageView iv_likes;
    private ImageView iv_reward;

    private boolean preview;
    private View layout_bottom;
    QuestionData mBean;
    boolean isReward;
    private String mReason;
    /**
     * Set by a successful like toggle, a returned comment or a returned reward; onDestroy posts
     * TYPE_REPRINT_DATA_CHANGE only when it is true.
     */
    boolean dataChanged;

    private View view_error;
    private View view_content;

    private String mColumnName;

    /**
     * Request codes: QUESTION_LIKE_CODE routes through doInBackground and onSuccess, while
     * COMMENT_REQUEST_CODE and TOPIC_REQUEST_CODE come back in onActivityResult, so each code must
     * differ from the others on its path.
     */
    private final int COMMENT_REQUEST_CODE = 7004;
    private final int TOPIC_REQUEST_CODE = 7006;
    private static final int QUESTION_LIKE_CODE = 7005;
    private final int MOVE_COLUMN_CODE = 9010;
    private final int REPLY_CANCEL_TOP = 9009;
    private final int REPLY_TOP = 9003;
    private final int DEL_ARTICLE = 7009;
    private final int CHECK_REPORT = 7101;


    /**
     * mFirstCount keeps the like count at open and mCount moves by one per toggle; opened at 5 and
     * liked gives 6 (a like event on close), while liked and then unliked gives 5 again and no
     * event.
     */
    private int mFirstCount;
    private int mCount;
    private int mRewards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_article_web);
        // The loading dialog stays up until onPageFinished dismisses it.
        showDilog();
        initViews();
    }

    void initViews() {
        mWebView = (WebView) findViewById(R.id.webview);

        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_likes = (ImageView) findViewById(R.id.iv_likes);
        iv_reward = (ImageView) findViewById(R.id.iv_reward);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_comment.setOnClickListener(this);
        iv_reward.setOnClickListener(this);
        iv_likes.setOnClickListener(this);

        tv_comment.setOnClickListener(this);


        view_error = findViewById(R.id.view_error);
        view_content = findViewById(R.id.view_content);
        layout_bottom = findViewById(R.id.layout_bottom);
        // mBean must be present unless preview is true, because fillBottomView and every
        // bottom-bar handler read it.
        mUrl = getIntent().getStringExtra("url");
        preview = getIntent().getBooleanExtra("preview", false);
        mBean = (QuestionData) getIntent().getSerializableExtra("ArticleDetail");
        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so the app cache setting above is not
        // used for reading pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("jsbridge://")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


                // Once an error arrives, the content stays hidden and the error view stays shown;
                // nothing in this class switches them back.
                view_error.setVisibility(View.VISIBLE);
                view_content.setVisibility(View.GONE);
            }

        });
        TBSWebViewUtils.setAndroidWebViewUserAgent(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // In preview the title bar gets a fixed label; otherwise it takes each title the
                // page reports.
                if (preview) {
                    tv_title.setText("文章预览");
                } else {
                    tv_title.setText(title);
                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });
        // Preview hides the whole bottom bar and leaves the more button as the base layout set it,
        // so no like, reward or share action is reachable.
        if (preview) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            fillBottomView();
            img_right.setVisibility(View.VISIBLE);
            img_right.setImageResource(R.drawable.ic_more);
            layout_bottom.setVisibility(View.VISIBLE);
        }
        // Loaded last, after both clients are attached, so the first page's callbacks reach them.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Both like counters start from the same server value so onDestroy only sees a difference made
     * in this screen.
     */
    private void fillBottomView() {
        mCount = mBean.getLikeCount();
        mFirstCount = mBean.getLikeCount();
        if (mBean.isLiked()) {
            iv_likes.setImageResource(R.drawable.table_icon_laud_h);
        } else {
            iv_likes.setImageResource(R.drawable.table_icon_laud);
        }

        mRewards = mBean.getRewardCount();
        if (mBean.isRewarded()) {
            isReward = true;
            iv_reward.setImageResource(R.drawable.table_icon_money_h);
        } else {
            isReward = false;
            iv_reward.setImageResource(R.drawable.table_icon_money);
        }
    }

    @Override
    protected void rightImgClick(View view) {
        super.rightImgClick(view);
        rightImgClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 表示按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_comment) {
            addComment();
        } else if (viewId == R.id.iv_comment) {
            addComment();
        } else if (viewId == R.id.iv_likes) {
            if (UIHelper.checkMoreAuth(true, this)) {
                boolean isLike;
                if (mBean.isLiked()) {
                    isLike = false;
                }
                // The icon is not changed here: onSuccess sets it from the like state the server
                // returns, so a failed request leaves the bar as it was.
                request(QUESTION_LIKE_CODE);
            }
        } else if (viewId == R.id.iv_reward) {
            if (UIHelper.checkMoreAuth(true, this)) {
                // Three cases: already rewarded, or own item with at least one reward, opens the
                // reward list; own item with none shows a toast; anything else opens the reward
                // screen for a result.
                if (isReward) {
                    //已经打赏过了，查看打赏列表
                    Intent intent = new Intent(ReprintArticleWebActivity.this, RewardListActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("id", mBean.getId());
                    startActivity(intent);
                    return;
                } else if (mBean.getUser() != null && mBean.getUser().getUserId().equals(JumpHelper.method.getUserId())) {
                    //打赏的用户是自己
                    if (mRewards > 0) {
                        Intent intent = new Intent(ReprintArticleWebActivity.this, RewardListActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", mBean.getId());
                        startActivity(intent);
                        return;
                    }
                    ToastUtil.showToast(ReprintArticleWebActivity.this, "不能给自己打赏");
                    return;
                } else {
                    //还没打赏过
                    Intent intent = new Intent(ReprintArticleWebActivity.this, IntegralRewardActivity.class);
                    intent.putExtra("deptModel", mBean.getDeptVO());
                    intent.putExtra("userModel", mBean.getUser());
                    intent.putExtra("type", "1");
                    intent.putExtra("topicId", mBean.getId());
                    // A successful reward comes back in onActivityResult under TOPIC_REQUEST_CODE.
                    startActivityForResult(intent, TOPIC_REQUEST_CODE);
                }
            }
        } else if (viewId == R.id.img_right) {
            rightImgClick();
        }
    }

    private void rightImgClick() {
        operateTopDialog();
    }

    public void operateTopDialog() {
        // The same array builds the dialog's list and resolves a tapped position, so a row index
        // equals an index into newArray.
        final String[] newArray = getShareItems();
        ArrayList<String> actions = getShowingActions(newArray);
        MoreActionManager manager = new MoreActionManager(this, actions, new MoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                doMoreAction(position, newArray);
            }
        });
        manager.showShareDialog();
    }

    /**
     * On success the share data and the chosen type go to doShare; a failed response shows the
     * server message, and a null result does nothing.
     */
    private void getShareInfo(final String type) {
        String url = MutualAction.getCommonURL("faq/question/share/" + mBean.getId());
        QuiclyHttpUtils.createMap().get().request(url, GetShareInfoResponse.class, new QuiclyHttpUtils.Callback<GetShareInfoResponse>() {
            @Override
            public void call(boolean success, GetShareInfoResponse result, String jsonStr) {
                if (success && result != null) {
                    doShare(result.getData(), type);
                } else if (result != null) {
                    ToastUtil.showToast(ReprintArticleWebActivity.this, result.getResultMsg());
                }
            }
        });

    }

    private void doShare(final GetShareInfoResponse.ShareInfo data, final String type) {
        // Runs on its own thread because it may download the cover image; sendWechat is then
        // called from this worker thread, not the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Only a non-empty cover starting with "http" is downloaded; if that fails, or
                // there is no such cover, a bundled drawable is saved and used as the share image.
                if (!TextUtils.isEmpty(data.getCover()) && data.getCover().startsWith("http")) {
                    String shareImage = SDFileHelper.getPicName(data.getCover());
                    if (!SDFileHelper.downloadShareNetImage(shareImage, data.getCover())) {
                        shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(ReprintArticleWebActivity.this, R.drawable.app_share_doctorcircle, false));
                    }
                    BellaLiaApplication.getCallBackInstance().sendWechat(ReprintArticleWebActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage, type);
                } else {
                    String shareImage = SDFileHelper.saveMyShareDefaultBitmap(SDFileHelper.getLocalResource(ReprintArticleWebActivity.this, R.drawable.app_share_doctorcircle, false));
                    BellaLiaApplication.getCallBackInstance().sendWechat(ReprintArticleWebActivity.this, data.getUrl(), data.getDesc(), data.getTitle(), shareImage, type);
                }
            }
        }.start();
    }

    /**
     * position is an index into newArray, so the label there decides the share type; labels with
     * no branch do nothing.
     */
    private void doMoreAction(int position, String[] newArray) {
        if ("微信".equals(newArray[position])) {
            getShareInfo("share_wechat");
        } else if ("朋友圈".equals(newArray[position])) {
            getShareInfo("share_wechat_circle");
        }
    }

    /**
     * Maps each label to an action key in the same order; the index match with newArray holds only
     * while every label is one of the two handled here.
     */
    private ArrayList<String> getShowingActions(String[] newArray) {
        ArrayList<String> actions;
        if (newArray == null || newArray.length == 0) {
            actions = new ArrayList<>();
        } else {
            actions = new ArrayList<String>();

            for (String str : newArray) {
                switch (str) {
                    case "微信":
                        actions.add("share_wechat");
                        break;
                    case "朋友圈":
                        actions.add("share_wechat_circle");
                        break;
                }
            }
        }
        return actions;
    }

    private String[] getShareItems() {
        return new String[]{"朋友圈", "微信"};
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The page is blanked, history cleared and the view detached from its parent before
            // destroy, and the field is nulled so the check above skips a second teardown.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // Only a net change posts an event, and only when the item belongs to a column, whose id
        // goes into the model with the topic id.
        if (mFirstCount < mCount) {
            if (mBean.getColumn() != null) {
                MutualModel model = new MutualModel();
                model.setColumnId(mBean.getColumn().getId());
                model.setTopicId(mBean.getId());
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE, model));
            }
        } else if (mFirstCount > mCount) {
            if (mBean.getColumn() != null) {
                MutualModel model = new MutualModel();
                model.setColumnId(mBean.getColumn().getId());
                model.setTopicId(mBean.getId());
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_LIKE_CANCEL, model));
            }
        }
        if (dataChanged) {
            EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REPRINT_DATA_CHANGE));
        }

        // The base teardown runs last, after the events above are posted.
        super.onDestroy();
    }

    private void addComment() {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", mBean.getId());
        startActivityForResult(intent, COMMENT_REQUEST_CODE);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case QUESTION_LIKE_CODE:
                return mAction.getFQALike(mBean.getId(), "1", null);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case QUESTION_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        // The like state comes from the server answer, not from the local one;
                        // mCount moves one step per answer.
                        boolean likeStatus = res.getData().isLiked();
                        dataChanged = true;
                        if (likeStatus) {
                            iv_likes.setImageResource(R.drawable.table_icon_laud_h);
                            mCount++;
                            ToastUtil.showToast(this, "已点赞");
                        } else {
                            iv_likes.setImageResource(R.drawable.table_icon_laud);
                            mCount--;
                            ToastUtil.showToast(this, "取消点赞");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything; a cancelled comment or reward leaves mBean and the
        // icons as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == COMMENT_REQUEST_CODE) {
                // The reply count is raised locally by one; nothing is fetched again.
                mBean.setReplyCount(mBean.getReplyCount() + 1);
                dataChanged = true;
            } else if (requestCode == TOPIC_REQUEST_CODE) {
                // Marks the item rewarded so the next tap on the reward icon opens the reward list
                // instead.
                mBean.setRewarded(true);
                mBean.setRewardCount(mBean.getRewardCount() + 1);
                isReward = true;
                iv_reward.setImageResource(R.drawable.table_icon_money_h);
                if (mBean.getColumn() != null) {
                    MutualModel model = new MutualModel();
                    model.setColumnId(mBean.getColumn().getId());
                    model.setTopicId(mBean.getId());
                    EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_COLUMN_UPDATE_SANG, model));
                }
                dataChanged = true;
            }
        }
    }
}
