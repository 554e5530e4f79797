/*
 * Runs an article detail screen: the article header, a paged comment list, likes and rewards, plus
 * actions such as delete, pin, recommend, collect and must-read recommendation. Actions start from
 * clicks, pull gestures, results from other screens, or Messages on the shared handler, and most
 * of them end in request(code). doInBackground turns the code into one mAction call, and onSuccess
 * updates the adapter, views and fields under the same code. Fields carry context between these
 * steps: topicId names the article, helpId the comment to refresh, mReplyId and mCommentId the
 * targets from a handler payload, and pageNo and pageSize drive paging. initView creates mAdapter
 * and comment_list, so it has to run before any comment result arrives.
 */
package com.bellalia.qa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.SetMustReadResponse;
import com.bellalia.common.media.config.UserInfo;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.CommentAdapter;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CommentListDataResponse;
import com.bellalia.qa.model.CommentListResponse;
import com.bellalia.qa.model.LikeDetailResponse;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.RewardDetailResponse;
import com.bellalia.qa.utils.MustReadUtils;
import com.bellalia.qa.utils.PointUtils;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.ToTopUtils;
import com.bellalia.qa.views.HeadImageLayout;
import com.bellalia.qa.views.RecommendMustReadDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文章落地页基类
 */
public abstract class BaseDetailActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Delay in milliseconds for messages posted right after a list change; 1 ms only pushes the
     * work to a later pass of the message loop.
     */
    public static final int REFRESH_TIME = 1;
    /**
     * One-second delay used before reloading comments after returning from the comment screen, and
     * before SCROLL_TO_NOW after a page load.
     */
    public static final int REFRESH_TIME_TWO = 1000;
    /**
     * Handler code that refreshes either the single comment in helpId or the whole article detail,
     * depending on scroll.
     */
    public static final int GETREPLYLIST = 3001;
    //置顶
    public static final int QUESTION_SETTOP = 18004;
    public static final int QUESTION_CANCELTOP = 18005;
    //推荐
    public static final int QUESTION_SETRECOMMENDS = 18006;
    public static final int QUESTION_CANCELCOMMENDS = 18007;

    public static final int DEL_ARTICLE = 9007;
    public static final int GET_DELETE_REPLY = 9006;

    /**
     * The codes from here on are the keys of the doInBackground and onSuccess switches. They are
     * final fields with constant initialisers, so they count as constant expressions and can be
     * case labels, and two equal values in one switch would stop compilation.
     */
    public final int GET_ARTICLE_DETAIL = 7002;
    public final int GET_COMMENT_LIST = 7003;
    /**
     * Activity result codes: COMMENT_REQUEST_CODE after a top-level comment from the bottom bar,
     * COMMENTLIST_REQUEST_CODE after a reply from inside the list. onActivityResult reloads
     * comments only for the first of these.
     */
    public final int COMMENT_REQUEST_CODE = 7004;
    public static final int QUESTION_LIKE_CODE = 7005;
    public final int TOPIC_REQUEST_CODE = 7006;
    public final int COMMENTLIST_REQUEST_CODE = 7007;
    public final int SANG_REQUEST_CODE = 7009;
    public final int COLLECT = 7010;
    public final int UNCOLLECT = 7011;
    public final int COLLECT_COMMENT = 7012;
    public final int ANSWER_LIKE_CODE = 7013;
    public final int GET_REWARD_DATA = 7014;
    public final int GET_LIKE_DATA =7015;

    public final int REQUEST_TOPIC_SANG_CODE = 8001;
    public final int REQUEST_ANSWER_SANG_CODE = 8002;

    public final int GET_POINT_BALANCE = 9001;//获取积分余额
    public final int GET_SEEANSWER = 9002; // 同行可见
    public final int GET_REWARD_RANK = 9005; // 获取打赏信息

    public final int RECOMMEND_MUST_READ = 9008;

    public final int REQUEST_SANG_CODE = 9100;

    public static int HANDLER_GET_REWARD_DATA = 1009;

    public static int HANDLER_SOLLER = 1013;

    public final int HANDLER_REQUEST_QUEST_LIST = 9200;
    public final int HANDLER_REQUEST_LIST = 9201;

    public final int SCROLL_TO_NOW = 10000;//只是为了定位位置

    public final int SET_BEST_CODE = 17010; // 设置该回复为最佳答案

    public final int BESTSANG_REQUEST_CODE = 17011; // 设置该回复为最佳答案 - 赏金

    public final int BEST_COMMENT_REQUEST_CODE = 17012; //最佳答案 - 评论

    public final int UNCOLLECT_COMMENT = 17013; //取消收藏评论

    /**
     * topicId is read from the intent in onCreate and is the id that every article-level request
     * sends. mTopicId starts as a copy; delDialog compares mReplyId against it, and posted events
     * carry it.
     */
    public String topicId;
    /**
     * Reply to act on: delRelayDialog sets it from the handler payload, and the GET_DELETE_REPLY
     * and SET_BEST_CODE requests read it. onSuccess uses it again to find the removed row.
     */
    public String mReplyId;
    public String mCommentId;
    public String mTopicId;
    public int mCommentCount;
    /**
     * Like count on display. The QUESTION_LIKE_CODE result moves it by one locally instead of
     * reloading, and never takes it below zero.
     */
    public int mCount;


    public final int ANSWER_COMMENT_REQUEST_CODE = 27012; // 答主：追加评论部分

    public final int BEST_QUESTION_LIKE_CODE = 27013; //最佳答案 - 点赞

    public NoScrollerListView file_list;
    public MaterialFileListAdapter materialFileListAdapter;
    public CommentAdapter mAdapter;
    public NoScrollerGridView gridView;
    public NoScrollerGridView rewardgridview;

    public static final int QUESTION_Item = 18010;
    public static final int QUESTION_Comment_Item = 18011;

    public boolean isRefresh;
    public PullToRefreshListView comment_list;
    public TextView comment_txt;
    public RelativeLayout comment_lay;
    public RelativeLayout rl_zan;
    /**
     * Filled from the handler's HashMap payload. A non-null replyid is what sends a delete message
     * to delRelayDialog instead of delDialog.
     */
    public String procelItemId;
    public String replyid;

    public String mCanSee;

    public TextView zan_count;
    public ImageView zan_img;
    /**
     * Collected state to apply to the comment named by mCommentId the next time its detail comes
     * back. The COLLECT_COMMENT and UNCOLLECT_COMMENT results set it.
     */
    public boolean mCommentCollect;

    public TextView all_commom_list_tv;
    /**
     * Label for the article collect action; it switches between 收藏 and 取消收藏 after each successful
     * collect or uncollect.
     */
    public String isCollect = "收藏";

    /**
     * Zero-based comment page index. With 0, the next GET_COMMENT_LIST result clears the adapter
     * before merging.
     */
    public int pageNo = 0;
    public int pageSize = 20;
    /**
     * Id of the comment whose detail QUESTION_Comment_Item fetches. replyUser and sangClick set it
     * before opening another screen.
     */
    public String helpId = "";
    /**
     * Passed as the showimage extra when the author of a comment opens its reward list.
     */
    public String showimage = "";

    RelativeLayout composer_buttons_show_hide_button;
    /**
     * Time of the first title tap, in milliseconds; 0 means no tap has been recorded yet.
     */
    public long startTime;
    /**
     * One-shot switch for GETREPLYLIST. When true, that message reloads the article detail instead
     * of a single comment, and it is cleared there.
     */
    public boolean scroll;
    private String mDepartId;
    private String mVarietieId;
    /**
     * Set by HANDLER_REQUEST_QUEST_LIST when the reload did not start at page 0. The next
     * GET_COMMENT_LIST success consumes it, and onFailure for that code clears it.
     */
    private boolean mRequestPrevPage;
    /**
     * Set when the comment screen opens. GETREPLYLIST schedules HANDLER_SOLLER only while it is
     * false, and the GET_REWARD_DATA result schedules it only while it is true and then clears it.
     */
    public boolean notList;
    /**
     * When true, the next successful QUESTION_Comment_Item result removes that comment from the
     * list instead of updating it, then resets the flag.
     */
    public boolean mSetBaseAnswer;
    public CommentListData sangCommentListData;

    public View split_line;
    /**
     * When false, GET_COMMENT_LIST results are dropped entirely: no merge, no onRefreshComplete
     * and no previous-page step.
     */
    public boolean addComment_list = true;
    public LinearLayout lay_zan;
    public HeadImageLayout mRewardImages;
    public TextView mRewardImagesText;
    public RelativeLayout mRewardImageLay;
    /**
     * Last like list from GET_LIKE_DATA. addZanText and removeZanText edit it locally, so the
     * names line updates without a reload.
     */
    public LikeDetailResponse.DataBean mZanData;
    TextView mZanNameText;
    /**
     * Article data. Its status and type decide whether the empty-comment prompt shows, and its top
     * field follows the pin and unpin results.
     */
    public QuestionData mBean;


    public int articleType;
    /**
     * Prefix for the comment header count, shown for example as 全部评论(12).
     */
    public String answerList = "全部评论";
    /**
     * Built with the no-argument constructor during construction, so it runs on the UI thread and
     * every branch may touch views. When msg.obj is present it must be a HashMap<String,String>.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Cleared for each message, so a payload without canSee never keeps a value from an
            // earlier one. The other payload fields keep their old values when obj is null.
            mCanSee = "";
            if (msg.obj != null) {
                HashMap<String, String> toDel = (HashMap<String, String>) msg.obj;
                procelItemId = toDel.get("id");
                replyid = toDel.get("replyId");
                mCommentId = toDel.get("commentId");
                mCanSee = toDel.get("canSee");
            }
            if (msg.what == ReportUils.REFRESH_DELDATA) {
                if (replyid != null) {
                    delRelayDialog();
                } else {
                    delDialog();
                }

            } else if (msg.what == ReportUils.REFRESH_REPORT) {
                reportDialog();
            } else if (msg.what == ReportUils.TYPE_MAKETOP) {
                toTop();
            } else if (msg.what == ReportUils.TYPE_RECOMENDS) {
                recommends();
            } else if (msg.what == ReportUils.TYPE_CANCEL_RECOMENDS) {
                cancelRecommends();
            } else if (msg.what == ReportUils.TYPE_CANCEL_TOP) {
                cancelTop();
            } else if (msg.what == HANDLER_REQUEST_QUEST_LIST) {
                // Requests the current page, then, when not on the first page, steps back one page
                // once that page has loaded and requests again; pageNo 2 asks for page 2, then
                // page 1, and leaves pageNo at 1.
                request(GET_COMMENT_LIST);
                if (pageNo!=0){
                    mRequestPrevPage = true;
                }
            } else if (msg.what == GETREPLYLIST) {
                // Without scroll, the grids are made unfocusable so the comment list can take
                // focus, and only the comment in helpId is refreshed. With scroll, the article
                // detail is reloaded instead.
                if (!scroll) {
                    comment_list.setFocusable(false);
                    if (rewardgridview != null) {
                        rewardgridview.setFocusable(false);
                    }
                    if (gridView != null) {
                        gridView.setFocusable(false);
                    }
                    comment_list.setFocusableInTouchMode(true);
                    comment_list.requestFocus();
                    request(QUESTION_Comment_Item);
                } else {
                    request(GET_ARTICLE_DETAIL);
                    if (!notList) {
                        handler.sendEmptyMessageDelayed(HANDLER_SOLLER, REFRESH_TIME);
                        notList = false;
                    }
                }
                // Cleared after every GETREPLYLIST, whichever branch ran, so the next message
                // takes the single-comment path unless scroll is set again.
                scroll = false;
            } else if (msg.what == ReportUils.TYPE_COLLECT) {
                request(COLLECT);
            } else if (msg.what == ReportUils.TYPE_HAVE_COLLECT) {
                request(UNCOLLECT);
            } else if (msg.what == HANDLER_REQUEST_LIST) {
                request(GET_COMMENT_LIST);
            } else if (msg.what == ReportUils.TYPE_COLLECT_COMMENT) {
                request(COLLECT_COMMENT);
            } else if (msg.what == ReportUils.TYPE_HAVE_COLLECT_COMMENT) {
                request(UNCOLLECT_COMMENT);
            } else if (msg.what != HANDLER_SOLLER && msg.what == ReportUils.TYPE_RECOMMEND_MUST_READ){
                // 必读内容部门设置人选择部门和品种后推荐必读，其他用户直接推荐
                if (ReportUils.isMustReadDepartmentSetter()){
                    ReportUils.showSelectDepartmentAndVarieties(BaseDetailActivity.this,
                            getSupportFragmentManager(), handler);
                }else{
                    // Sends whatever mDepartId and mVarietieId hold at this moment. Both are null
                    // until onActivityResult sets them for request code 1002 or 1003.
                    request(RECOMMEND_MUST_READ);
                }
            }
        }
    };

    /**
     * Does nothing here, so a report message has no effect unless a subclass overrides this.
     */
    public void reportDialog() {
    }
    /**
     * This method and cancelRecommends, cancelTop and toTop show the wait dialog and fire their
     * request. onSuccess dismisses the dialog for every code before it looks at the result.
     */
    public void recommends() {
        mDialog.show();
        request(QUESTION_SETRECOMMENDS,false);
    }

    public void cancelRecommends(){
        mDialog.show();
        request(QUESTION_CANCELCOMMENDS,false);//调用接口，取消推荐
    }

    public void cancelTop() {
        mDialog.show();
        request(QUESTION_CANCELTOP, false);
    }

    /**
     * The payload id is not used here; mReplyId decides. If it equals mTopicId, the article itself
     * is deleted (DEL_ARTICLE, which closes the screen on success); otherwise the reply with that
     * id is deleted. mReplyId must be non-null when this runs.
     */
    public void delDialog() {
        mDialog.show();
        if (mReplyId.equals(mTopicId)) {
            request(DEL_ARTICLE);
        } else {
            request(GET_DELETE_REPLY);
        }
    }

    public void toTop() {
        mDialog.show();
        request(QUESTION_SETTOP,false);
    }

    /**
     * Copies the payload's replyId into mReplyId, because GET_DELETE_REPLY reads its target from
     * mReplyId both when sending and when removing the row in onSuccess.
     */
    public void delRelayDialog() {
        mDialog.show();
        mReplyId = replyid;
        request(GET_DELETE_REPLY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // img_right and the icon_back_n view are used right after super.onCreate, so the base
        // class must have set them up by this point.
        img_right.setImageResource(R.drawable.qa_icon_more_gray);
        img_right.setVisibility(View.VISIBLE);
        materialFileListAdapter = new MaterialFileListAdapter(this);
        ImageView back = (ImageView) findViewById(R.id.icon_back_n);
        back.setImageResource(R.drawable.icon_base_back);

        // Null when the starting intent has no topicId extra; every article request then sends
        // null.
        topicId = getIntent().getStringExtra("topicId");
        mTopicId = topicId;

        // java.util.Timer runs this task once, one second later, on its own background thread
        // rather than the UI thread. Both the read mark and the EventBus post happen on that
        // thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                MustReadUtils.read(BaseDetailActivity.this, topicId);
                refreshAllMustRead();
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Posts a must-read event of type CLEAR_ONE_READ carrying topicId in its map. Each EventBus
     * subscriber receives it on the thread its thread mode selects.
     */
    public void refreshAllMustRead() {
        // 通知必读列表刷新
        QaEvent event = new QaEvent();
        event.what = QaEvent.TYPE_MUST_READ;
        event.value = QaEvent.CLEAR_ONE_READ;
        HashMap<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        event.map = map;
        EventBus.getDefault().post(event);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_COMMENT_LIST://获取评论列表
                return mAction.getReplyList(topicId, pageNo, pageSize);
            case QUESTION_Item:
                return mAction.getSingleItems(topicId);
            case QUESTION_LIKE_CODE://赞
                return mAction.getQALike(topicId, "1");
            case QUESTION_Comment_Item://指定评论详情
                return mAction.getCommentDetail(helpId);
            case COLLECT:
                return mAction.collect(topicId, UserInfo.getInstance(this).getId(), "1", "");
            case UNCOLLECT:
                return mAction.unCollect(topicId, UserInfo.getInstance(this).getId());
            case COLLECT_COMMENT:
                return mAction.collectComment(mCommentId, "", "2", "");
            case UNCOLLECT_COMMENT:
                return mAction.unCollectComment(mCommentId, UserInfo.getInstance(this).getId());
            case DEL_ARTICLE:
                return mAction.deleteMyPublicContent(topicId);
            case GET_DELETE_REPLY:
                return mAction.getReplyDel(mReplyId);
            case GET_REWARD_DATA:
                // Rewards use a fixed page size of 40 and the first page, whatever page comments are on.
                return mAction.getRewardData(topicId, 0, 40);
            case GET_ARTICLE_DETAIL:
                return mAction.getQuestionDetail(topicId);
            case QUESTION_SETTOP://置顶
                return mAction.setTop(topicId);
            case QUESTION_CANCELTOP://取消置顶
                return mAction.cancelTop(topicId);
            case QUESTION_SETRECOMMENDS://推荐
                return mAction.setRecommeds(topicId);
            case QUESTION_CANCELCOMMENDS://取消推荐
                return mAction.cancelRecommeds(topicId);
            case GET_LIKE_DATA:
                // Like paging reuses the comment list's pageNo and pageSize. onPullDownToRefresh
                // sets pageNo to 0 before asking, so that path always gets the first page of
                // likes.
                return mAction.getLikeDetail(topicId,pageNo,pageSize);
            case RECOMMEND_MUST_READ:
                return mAction.recommendMustRed(topicId,mDepartId,mVarietieId);
            case GET_SEEANSWER: // 同行可见
                return mAction.seeAnswer(topicId);
            case GET_POINT_BALANCE:
                return mAction.getPointBalance();
            case SET_BEST_CODE:
                return mAction.getReplyBest(mReplyId);
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        QaEvent event = new QaEvent();
        event.value = mTopicId;

        // Closes the wait dialog for every code here, so the dismiss calls inside the cases find
        // it already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        switch (requestCode) {
            case GET_COMMENT_LIST://获取评论列表
                 if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (result != null) {
                    CommentListResponse res = (CommentListResponse) result;
                    if (res.isSuccess() && res.getData().getPageData() != null) {
                        // With addComment_list false, the break leaves the switch at once,
                        // skipping onRefreshComplete and the previous-page step below.
                        if (!addComment_list) {
                            break;
                        }
                        // Page 0 means a fresh load, so the rows are cleared and the page is
                        // merged into an empty list.
                        if (pageNo == 0) {
                            mAdapter.removeAll();
                        }


                        if (res.getData() != null && res.getData().getPageData() != null) {

                            // The header count is updated only when the page has rows, so an empty
                            // page keeps the previous label.
                            if (all_commom_list_tv != null && res.getData().getPageData().size() > 0) {
                                all_commom_list_tv.setText(answerList + "(" + res.getData().getTotal() + ")");
                            }
                            List<CommentListData> data = res.getData().getPageData();
                            // Merge by equality: a row already present is replaced in place, and
                            // new rows are appended. Example: old [A, B] with page [B', C] becomes
                            // [A, B', C].
                            List<CommentListData> newData = new ArrayList<CommentListData>();
                            List<CommentListData> oldData = mAdapter.getDataSet();
                            for (int i = 0; i < data.size(); i++) {
                                if (!oldData.contains(data.get(i))) {
                                    newData.add(data.get(i));
                                } else {
                                    int p = oldData.indexOf(data.get(i));
                                    oldData.set(p, data.get(i));
                                }
                            }
                            // A total of 0 is not forwarded, so the adapter keeps its previous
                            // total.
                            if (res.getData().getTotal()!=0) {
                                mAdapter.addTotal(res.getData().getTotal());
                            }
                            mAdapter.addData(newData);
                            mAdapter.notifyDataSetChanged();
                            // Hands the page index, total and page size to the response, together
                            // with the list view, so it can set the list's paging state.
                            res.doPageInfo(comment_list, pageNo, res.getData().getTotal(), pageSize);
                        }
                    }
                }
                // Ends the pull indicator for every result that reaches this point, even when the
                // response was null or unsuccessful.
                comment_list.onRefreshComplete();
                handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, REFRESH_TIME_TWO);
                if (mRequestPrevPage) {
                    mRequestPrevPage = false;
                    pageNo--;
                    request(GET_COMMENT_LIST);
                }

                break;
            case QUESTION_LIKE_CODE://赞
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        isRefresh = true;
                        // 赞成功之后   拿到设置为已点赞
                        String name = UserInfo.getInstance(this).getUserName();
                        String id = UserInfo.getInstance(this).getId();
                        // The server's isLiked decides the direction. True counts up and adds the
                        // current user to the names line; false counts down only when the count is
                        // above zero. Example: mCount 1 and an unlike give 0, and the label then
                        // shows 点赞 instead of 0.
                        if (res.getData().isLiked()) {
                            zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
                            mCount++;
                            zan_count.setText("" + mCount);
                            ToastUtil.showToast(this, "已点赞");
                            addZanText(name, id);
                        } else {
                            zan_img.setBackgroundResource(R.drawable.zan_detail_icon);
                            if (mCount > 0) {
                                mCount--;
                                if (mCount == 0){
                                    zan_count.setText("点赞");
                                }else {
                                    zan_count.setText("" + mCount);
                                }
                                removeZanText(name, id);
                                ToastUtil.showToast(this, "取消点赞");
                            }
                        }
                    }
                }
                break;
            case QUESTION_Comment_Item://指定评论详情
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result instanceof CommentListDataResponse) {
                    CommentListDataResponse data = (CommentListDataResponse) result;
                    // The row is found through CommentListData equality with the returned item. If
                    // that comment is not loaded (p < 0), nothing changes and no scroll message is
                    // sent.
                    if (data.isSuccess() && data.data != null) {
                        CommentListData newdata = data.data;
                        List<CommentListData> oldData = mAdapter.getDataSet();
                        int p = oldData.indexOf(newdata);
                        if (p >= 0) {
                            // Status 2 only updates the status of the loaded row and copies none
                            // of the other fields.
                            if (newdata.getStatus()==2){
                                oldData.get(p).setStatus(2);
                            }else {
                                // Set before the request to mark a best-answer change; the row
                                // leaves this list once and the flag resets.
                                if (mSetBaseAnswer){
                                    mSetBaseAnswer = false;
                                    oldData.remove(p);
                                }else {
                                    oldData.get(p).setReplyTwoVos(newdata.getReplyTwoVos());
                                    oldData.get(p).setReplyCount(newdata.getReplyCount());
                                    oldData.get(p).setContent(newdata.getContent());
                                    oldData.get(p).setLiked(newdata.isLiked());
                                    oldData.get(p).setLikes(newdata.getLikes());
                                    oldData.get(p).setRewarded(newdata.isRewarded());
                                    oldData.get(p).setRewards(newdata.getRewards());
                                    // The collected state comes from the local flag set by the
                                    // collect calls, not from the server, and only for the
                                    // comment those calls named.
                                    if (TextUtils.equals(newdata.getId(), mCommentId)) {
                                        oldData.get(p).setCollected(mCommentCollect);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, REFRESH_TIME);
                        }
                    }
                }
                break;
            case COLLECT:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(this, "收藏成功");
                        // Success only flips the action label; the article data is not reloaded.
                        isCollect = "取消收藏";
                    } else {
                        ToastUtil.showToast(this, data.getResultMsg());
                    }

                }
                break;
            case UNCOLLECT:
                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(this, "取消收藏成功");
                        isCollect = "收藏";
                    } else {
                        ToastUtil.showToast(this, data.getResultMsg());
                    }
                }
                break;
            case COLLECT_COMMENT:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(this, "收藏成功");
                        mCommentCollect = true;
                        // Refetches the comment named by helpId, not mCommentId, so the row shows
                        // the new state only when both name the same comment.
                        request(QUESTION_Comment_Item);
                    } else {
                        ToastUtil.showToast(this, data.getResultMsg());
                    }

                }
                break;
            case UNCOLLECT_COMMENT:

                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(this, "取消收藏成功");
                        mCommentCollect = false;
                        request(QUESTION_Comment_Item);
                    } else {
                        ToastUtil.showToast(this, data.getResultMsg());
                    }
                }
                break;
            case DEL_ARTICLE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        ToastUtil.showToast(this, "删除成功");
                        // Announces the deletion with the article id before closing the screen.
                        QaEvent qaEvent = new QaEvent();
                        qaEvent.what = QaEvent.TYPE_DELETE;
                        qaEvent.value = mTopicId;
                        EventBus.getDefault().post(qaEvent);
                        finish();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            case GET_DELETE_REPLY:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        List<CommentListData> oldData = mAdapter.getDataSet();
                        // A probe row holding only the id. The lookup finds the deleted row only
                        // if CommentListData equality matches on id.
                        CommentListData nowdate = new CommentListData();
                        nowdate.setId(mReplyId);
                        int p = oldData.indexOf(nowdate);
                        if (p >= 0) {
                            oldData.remove(p);
                        }

                        // With no rows left, the comment prompt shows, except when mBean has
                        // status 1, 5 or 6; then both views are hidden. Unlike refreshCommentNum,
                        // there is no type-3 exception here, and mBean must be non-null.
                        if (mAdapter.getCount() == 0) {
                            rl_zan.setVisibility(View.VISIBLE);
                            comment_lay.setVisibility(View.GONE);
                            if (mBean.getStatus().equals("1")||mBean.getStatus().equals("5")||mBean.getStatus().equals("6")) {
                                rl_zan.setVisibility(View.GONE);
                                comment_lay.setVisibility(View.GONE);
                            }
                        } else {
                            rl_zan.setVisibility(View.GONE);
                            comment_lay.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Scrolls back to the current position after the row is removed.
                        handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1);
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                break;
            case QUESTION_SETTOP://置顶
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BaseResponse baseResponse = (BaseResponse) result;
                if (baseResponse.isSuccess()) {
                    event.what = QaEvent.TYPE_TOP;
                    // Only the local copy changes to top = 1; the article is not reloaded.
                    mBean.top = 1;
                    EventBus.getDefault().post(event);
                    ToastUtil.showToast(this, "置顶成功");
                } else {
                    ToastUtil.showToast(this, baseResponse.getResultMsg());
                }
                break;
            case QUESTION_CANCELTOP://取消置顶
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                baseResponse = (BaseResponse) result;
                if (baseResponse.isSuccess()) {

                    event.what = QaEvent.TYPE_CLEANTOP;
                    EventBus.getDefault().post(event);
                    mBean.top = 0;
                    ToastUtil.showToast(this, "取消置顶成功");
                } else {
                    ToastUtil.showToast(this, baseResponse.getResultMsg());
                }
                break;
            case QUESTION_SETRECOMMENDS://推荐
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                baseResponse = (BaseResponse) result;
                if (baseResponse.isSuccess()) {//获取数据成功
                    event.what = QaEvent.TYPE_RECOMMEND;
                    ToastUtil.showToast(BaseDetailActivity.this, "推荐成功");
                    EventBus.getDefault().post(event);
                } else {
                    ToastUtil.showToast(BaseDetailActivity.this, baseResponse.getResultMsg());
                }
                break;
            case QUESTION_CANCELCOMMENDS://取消推荐
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                baseResponse = (BaseResponse) result;
                if (baseResponse.isSuccess()) {//获取数据成功
                    ToastUtil.showToast(BaseDetailActivity.this, "取消推荐成功");
                    event.what = QaEvent.TYPE_CLEANRECOMMEND;
                    EventBus.getDefault().post(event);
                    // Undoing a recommendation posts the event and then closes the screen.
                    finish();
                } else {
                    ToastUtil.showToast(BaseDetailActivity.this, baseResponse.getResultMsg());
                }
                break;
            case GET_REWARD_DATA:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result instanceof RewardDetailResponse) {
                    RewardDetailResponse data = (RewardDetailResponse) result;
                    if (data.isSuccess() && data.data != null) {
                        RewardDetailResponse.DataBean bean = data.data;
                        showSangImage(bean);
                    }
                }
                // Set when the comment screen opened. The reward result then schedules
                // HANDLER_SOLLER after 400 ms and clears the flag, so it fires once.
                if (notList){
                    handler.sendEmptyMessageDelayed(HANDLER_SOLLER, 400);
                    notList = false;
                }
                break;
            case GET_LIKE_DATA:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result instanceof LikeDetailResponse) {
                    LikeDetailResponse data = (LikeDetailResponse) result;
                    if (data.isSuccess() && data.data != null) {
                        LikeDetailResponse.DataBean bean = data.data;
                        // Kept so later like toggles can edit the names line locally.
                        mZanData = bean;
                        showZanText(bean);
                    }
                }
                break;
            case RECOMMEND_MUST_READ:
                if (result instanceof SetMustReadResponse) {
                    SetMustReadResponse data = (SetMustReadResponse) result;
                    // Result code "1" with data "true" means the recommendation was recorded and
                    // the dialog opens; "1" with any other data means this user had already
                    // recommended it.
                    if (TextUtils.equals(data.getResultCode(), "1")) {
                        if (TextUtils.equals(data.data, "true")){
                            RecommendMustReadDialog dialog = new RecommendMustReadDialog(this);
                            dialog.show();
                        }else{
                            ToastUtil.showToast(this, "你已经推荐过");
                        }
                    } else {
                        ToastUtil.showToast(this, data.getResultMsg());
                    }
                }
                break;
        }
    }

    // 刷新评论列表头部
    public void refreshCommentNum(int num){
        // With a positive count, the header shows for example 全部评论(3) and the empty prompt is
        // hidden. The header text is only set when rl_zan exists.
        if (rl_zan!=null) {
            if (num > 0) {
                all_commom_list_tv.setText(answerList + "(" + num + ")");
                rl_zan.setVisibility(View.GONE);
            } else {
                rl_zan.setVisibility(View.VISIBLE);
                boolean show = true;
                if (mBean != null ){
                    if (!TextUtils.isEmpty(mBean.getStatus())) {
                        if (mBean.getStatus().equals("1") || mBean.getStatus().equals("5") || mBean.getStatus().equals("6") ) {
                            show = false;
                        }
                    }
                }
                if (mBean != null ){
                    if (!TextUtils.isEmpty(mBean.getType())) {
                        // Type "3" with status "5" overrides the hiding rule above. Example:
                        // status "5" first sets show to false, then type "3" sets it back to true.
                        if (mBean.getType().equals("3") && mBean.getStatus().equals("5")) {
                            show = true;
                        }
                    }
                }

                if (!show){
                    rl_zan.setVisibility(View.GONE);
                    comment_lay.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the block above and sets comment_lay from num alone: hidden at 0, visible
        // otherwise.
        if (comment_lay!=null) {
            if (num == 0) {
                comment_lay.setVisibility(View.GONE);
            } else {
                comment_lay.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Same header and visibility logic as refreshCommentNum, but without the status and type rules
     * for the empty prompt.
     */
    public void refreshCommentNumDelete(int num){
        if (rl_zan!=null) {
            if (num > 0) {
                all_commom_list_tv.setText(answerList + "(" + num + ")");
                rl_zan.setVisibility(View.GONE);
            } else {
                rl_zan.setVisibility(View.VISIBLE);
            }
        }
        if (comment_lay!=null) {
            if (num == 0) {
                comment_lay.setVisibility(View.GONE);
            } else {
                comment_lay.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.lay_zan || i == R.id.zan_img) {
            // The dialog stays up until onSuccess for QUESTION_LIKE_CODE closes it.
            mDialog.show();
            //点赞
            request(QUESTION_LIKE_CODE);
        } else if (i == R.id.comment_txt || i == R.id.rl_zan || i == R.id.btn_answer) {
            // Sets both flags before opening the comment screen, so the later reward result and
            // GETREPLYLIST take their after-comment paths.
            scroll = true;
            //进入评论界面
            notList = true;
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("topicId", topicId);
            startActivityForResult(intent, COMMENT_REQUEST_CODE);


        } else if (i == R.id.zan_name_text) {//查看点赞列表
            scroll = true;
            toZanList();
        } else if (i == R.id.tv_title) {//两秒内再次点击标题回到顶部
            // Two title taps within 2000 ms scroll to the top. Example: a tap at 0 ms records the
            // time, a tap at 1500 ms scrolls, and a tap at 2500 ms only records a new start.
            // startTime is not reset after a scroll, so a third tap still within 2000 ms of the
            // first also scrolls.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                long endTime = System.currentTimeMillis();
                if (endTime - startTime < 2000) {
                    ToTopUtils.toTop(comment_list);
                } else {
                    startTime = System.currentTimeMillis();
                }
            }
        } else if (i == R.id.composer_buttons_show_hide_button) {
            // The floating button scrolls to the top on every tap, with no timing rule.
            ToTopUtils.toTop(comment_list);
        }

    }


    public void showSangImage(RewardDetailResponse.DataBean bean) {
        // bean.pageData must be non-null; an empty list hides the reward row and the split line.
        int size = bean.pageData.size();
        String s;
        if (size > 0) {
            ArrayList<String> selected = new ArrayList<>();
            mRewardImageLay.setVisibility(View.VISIBLE);
            int count = size;
            mRewardImagesText.setVisibility(View.VISIBLE);
            String des;
            // At most five avatars are shown, taken from the first entries of the page.
            if (size > 5) {
                count = 5;
                des = "等" + bean.total + "人已打赏";
            } else {
                des = size + "人已打赏";
            }
            int points = 0;
            for (int i = 0; i < count; i++) {
                RewardDetailResponse.DataBean.PageDataBean dataBean = bean.pageData.get(i);
                selected.add(dataBean.avatar);
            }
            for (int i = 0; i < bean.pageData.size(); i++) {
                RewardDetailResponse.DataBean.PageDataBean dataBean = bean.pageData.get(i);
                points += dataBean.integral;
            }
            s = des + points + "积分";

            // The chosen avatars are reversed before display, so the first entry of the page is
            // drawn last.
            Collections.reverse(selected);
            // The reward text shown comes from PointUtils using allTotal and allReward.
            PointUtils.showPoint(mRewardImagesText, bean.allTotal, bean.allReward);
            mRewardImages.setImageList(selected);
        } else {
            mRewardImageLay.setVisibility(View.GONE);
            if (split_line != null) {
                split_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a probe holding only name and userId. The like is removed only if the probe equals a
     * list entry, and nothing happens while mZanData is null.
     */
    public void removeZanText(String name, String id) {
        LikeDetailResponse.DataBean.PageDataBean dataBean = new LikeDetailResponse.DataBean.PageDataBean();
        dataBean.name = name;
        dataBean.userId = id;
        if (mZanData != null) {
            mZanData.pageData.remove(dataBean);
            showZanText(mZanData);
        }
    }

    public void addZanText(String name, String id) {
        // Makes the names line visible before the first name is added.
        if (!mZanNameText.isShown()) {
            mZanNameText.setVisibility(View.VISIBLE);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.icon_zan_selected);
        }
        if (mZanData == null) {
            mZanData = new LikeDetailResponse.DataBean();
        }
        LikeDetailResponse.DataBean.PageDataBean dataBean = new LikeDetailResponse.DataBean.PageDataBean();
        dataBean.name = name;
        dataBean.userId = id;
        // Inserted at index 0, so the current user's name comes first on the names line.
        mZanData.pageData.add(0, dataBean);
        showZanText(mZanData);
    }

    /**
     * Shows up to ten names joined with 、, plus a suffix when there are more. Example: 12 entries
     * with total 12 give ten names followed by 等12人点赞. An empty list hides the line.
     */
    public void showZanText(LikeDetailResponse.DataBean bean) {
        mZanNameText.setVisibility(View.VISIBLE);
        int likes = bean.pageData.size();
        if (likes > 0) {
            StringBuilder builder = new StringBuilder();
            int count = likes;
            String s = "";
            if (likes > 10) {
                count = 10;
                s = "等" + bean.total + "人点赞";
            }
            for (int i = 0; i < count; i++) {
                LikeDetailResponse.DataBean.PageDataBean dataBean = bean.pageData.get(i);
                builder.append(dataBean.name);
                if (i != count - 1) {
                    builder.append("、");
                }
            }
            builder.append(s);
            mZanNameText.setText(builder.toString());
            mZanNameText.setTextColor(Color.parseColor("#999999"));
        } else {
            mZanNameText.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the full like list for this article; the extra key is id, not topicId.
     */
    public void toZanList() {
        Intent intent = new Intent(this, ZanListActivity.class);
        intent.putExtra("id", topicId);
        startActivity(intent);
    }

    /**
     * Uses COMMENTLIST_REQUEST_CODE, so returning from the comment screen only redraws the adapter
     * and does not reload comments.
     */
    public void replyTopic(String id) {
        //点开发表评论留言
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("topicId", id);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    public void replyUser(String id, String userName, String parentId) {
        // helpId takes the parent comment, so a later single-comment refresh updates the thread
        // that holds this reply.
        helpId = parentId;
        //点评论留言
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", id);
        intent.putExtra("userName", userName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    public void replyUser(String id, String userName, String parentId,String comfrom) {
        // A reply from the best-answer area sets scroll, so the next GETREPLYLIST reloads the
        // article detail, where that answer appears. comfrom must be non-null.
        if (comfrom.equals("best")) {
            scroll = true;
        }
            helpId = parentId;
            //点评论留言
            Intent intent = new Intent(this, SendCommentActivity.class);
            intent.putExtra("from", "Reply");
            intent.putExtra("replyId", id);
            intent.putExtra("userName", userName);
            startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * 回复用户
     */
    public void replyUser(String id, String userName) {
        // Here the replied comment is itself the one helpId will refresh.
        helpId = id;

        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", id);
        intent.putExtra("userName", userName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * Posts SCROLL_TO_NOW after 1 ms, on the same message path the list updates use.
     */
    public void refreshToNowPosition() {
        handler.sendEmptyMessageDelayed(SCROLL_TO_NOW, 1);
    }

    /**
     * Passes the whole comment and the article type to the reply list screen.
     */
    public void loadMoreList(CommentListData data) {
        Intent intent = new Intent(this, ReplyListActivity.class);
        intent.putExtra("userData", data);
        intent.putExtra("articleType", articleType);
        startActivity(intent);
    }

    /**
     * 打赏评论：已打赏或自己的评论查看打赏列表，否则进入打赏界面
     */
    public void sangClick(CommentListData data) {
        // Stores the comment before leaving, so it is known when the reward screen returns.
        helpId = data.getId();
        sangCommentListData = data;
        if (data.isRewarded()) {
            Intent intent = new Intent(this, RewardListActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("showimage", "1");
            intent.putExtra("id", data.getId());
            startActivity(intent);
        } else if (data.getCreator().getUserId().equals(JumpHelper.method.getUserId())) {
            // On their own comment, the author can only view rewards that exist, using the
            // showimage field instead of the fixed "1" used for rewarded comments.
            if (data.getRewards() > 0) {
                Intent intent = new Intent(this, RewardListActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("showimage", showimage);
                intent.putExtra("id", data.getId());
                startActivity(intent);
            } else {
                ToastUtil.showToast(this, "不能给自己打赏");
            }
        } else {
            Intent intent = new Intent(this, IntegralRewardActivity.class);
            intent.putExtra("userModel", data.getCreator());
            intent.putExtra("type", "2");
            intent.putExtra("topicId", data.getId());
            startActivityForResult(intent, REQUEST_SANG_CODE);
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // A failed page load clears the pending previous-page step, so a later success does not
        // step back unexpectedly.
        if (requestCode == GET_COMMENT_LIST) {
            mRequestPrevPage = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == COMMENT_REQUEST_CODE) {
            if (comment_txt != null) {
                comment_txt.setText("发表评论");
            }
            isRefresh = true;
            // When data is present it must carry a non-null comment extra. The value "comment"
            // always triggers a reload one second later; otherwise the reload happens only when
            // the list is on page 0.
            if (data != null&&data.getStringExtra("comment").equals("comment")){
                mDialog.show();
                handler.sendEmptyMessageDelayed(HANDLER_REQUEST_QUEST_LIST, REFRESH_TIME_TWO);
            } else {
                if (pageNo==0){
                    mDialog.show();
                    handler.sendEmptyMessageDelayed(HANDLER_REQUEST_QUEST_LIST, REFRESH_TIME_TWO);
                }
            }
        } else if (requestCode == COMMENTLIST_REQUEST_CODE) {
            mAdapter.notifyDataSetChanged();
        }else if (requestCode==1002){
            if (data!=null) {

                String department = data.getStringExtra("departments");

                Log.e("dev :", "1066 : ArticleActivity : onActivityResult : " + department);
                if (department != null) {
                    String[] split = department.split(",");
                    for (String s : split) {
                        Log.e("dev :", "1070 : ArticleActivity : onActivityResult : " + s);
                    }
                    //显示等待窗口
                    showDilog();
                    // replaceFirst removes only the first comma. Example: ",a,b" becomes "a,b".
                    // Varieties are cleared, so the request targets departments only.
                    mDepartId = department.replaceFirst(",", "");
                    mVarietieId = "";

                    request(RECOMMEND_MUST_READ);
                }
            }
        } else if (requestCode==1003){
            if (data!=null) {
                String mStrMedia = data.getStringExtra("mediea");
                String medieaName = data.getStringExtra("medieaName");
                String medieaIds = data.getStringExtra("medieaIds");

                Log.e("dev :", "1077 : ArticleActivity : onActivityResult : "+mStrMedia +", " +medieaName);
                if (!TextUtils.isEmpty(medieaIds)) {
                    // Same comma rule for variety ids. Departments are cleared below, so the
                    // request targets varieties only.
                    mVarietieId = medieaIds.replaceFirst(",", "");
                }
                //显示等待窗口
                showDilog();
                mDepartId = "";
                request(RECOMMEND_MUST_READ);
            }
        }
    }

    /**
     * view is the header layout. comment_txt and zan_name_text must exist in it, while zan_img,
     * rl_zan and lay_zan are optional.
     */
    public void initView(View view) {
        comment_txt = (TextView) getViewById(view, R.id.comment_txt);
        comment_txt.setOnClickListener(this);

        zan_img = (ImageView) getViewById(view, R.id.zan_img);
        if (zan_img != null) {
            zan_img.setOnClickListener(this);
        }
        zan_count = (TextView) getViewById(view, R.id.zan_count);

        rl_zan = (RelativeLayout) getViewById(view, R.id.rl_zan);
        if (rl_zan != null) {
            rl_zan.setOnClickListener(this);
        }
        mZanNameText = (TextView) getViewById(view, R.id.zan_name_text);
        mZanNameText.setOnClickListener(this);


        // The list comes from the activity layout, not from the header, and the header view is
        // added as its first list header.
        comment_list = (PullToRefreshListView) getViewById(R.id.comment_list);
        comment_list.getRefreshableView().addHeaderView(view);
        composer_buttons_show_hide_button = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composer_buttons_show_hide_button.setOnClickListener(this);
        // PULL_FROM_START enables only the pull-down gesture. Further pages load through the
        // ToTopUtils callback below, which sets pageNo itself.
        comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        comment_list.setOnRefreshListener(this);
        mAdapter = new CommentAdapter(this, this);
        comment_list.setAdapter(mAdapter);

        all_commom_list_tv = (TextView) getViewById(view, R.id.all_commom_list_tv);

        // The scroll listener passes back a page number. The callback stores it in pageNo before
        // requesting, so the result is merged as that page.
        comment_list.setOnScrollListener(ToTopUtils.toTop(this, mAdapter, comment_list, composer_buttons_show_hide_button, new ToTopUtils.refreshData() {
            @Override
            public void refresh(int no) {
                pageNo = no;
                request(GET_COMMENT_LIST);
            }
        },this));


        lay_zan = (LinearLayout) getViewById(view, R.id.lay_zan);
        if (lay_zan != null) {
            lay_zan.setOnClickListener(this);
        }

        if (findViewById(R.id.tv_title) != null) {
            findViewById(R.id.tv_title).setOnClickListener(this);
        }

        comment_lay = (RelativeLayout) getViewById(view, R.id.comment_lay);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo is reset before the four requests, so comments and likes both load from the first
        // page.
        mDialog.show();
        pageNo = 0;
        request(GET_COMMENT_LIST);
        request(GET_ARTICLE_DETAIL);
        request(GET_REWARD_DATA);
        request(GET_LIKE_DATA);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is derived from the number of loaded rows. Example: 40 rows with pageSize
        // 20 give pageNo 3.
        pageNo = mAdapter.getDataSet().size() / pageSize + 1;
        request(GET_COMMENT_LIST);
    }

}
