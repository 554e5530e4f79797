/*
 * Shows one comment (author, text or voice clips, pictures, like and reward state) above a paged
 * list of its replies, and lets the user like, reward, reply to it or jump to its question. The
 * comment comes either as serialized CommentListData in the launching Intent, or is fetched: by
 * "replyId" when opened from the collection or my-replies screens, or by "id" when isMessageIn is
 * set. Server calls are keyed by integer request codes: doInBackground maps each code to an
 * mAction call, and onSuccess and onFailure switch on the same code to update views, pageNo and
 * the loading dialog. replyId, mData, createrModel, pageNo and mCount are shared by all these
 * callbacks, and onDestroy posts EventBus refresh events chosen by articleType and flags set
 * during the visit.
 */
package com.bellalia.qa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.qa.R;
import com.bellalia.qa.adapter.ArticleReplyAdapter;
import com.bellalia.qa.adapter.GridPictureAdapter;
import com.bellalia.qa.adapter.SiriAdapter;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CommentListDataResponse;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.MediaModel;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.ReplyListResponse;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.utils.ActivityChoiceUtils;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.PlayVoiceView;
import com.bellalia.qa.utils.TextSelectUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReplyListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Request codes for request(); each one selects a branch in doInBackground and in onSuccess or
     * onFailure. SANG_REQUEST_CODE and COMMENTLIST_REQUEST_CODE are instead activity-result codes
     * for the reward and send-comment screens.
     */
    private final int GET_REPLY_LIST = 9001;
    private final int GET_SEEANSWER = 9002;
    private final int SANG_REQUEST_CODE = 7006;
    private final int COMMENTLIST_REQUEST_CODE = 7007;
    /**
     * Handler message code that reloads the reply list from page 0; it is public so other code
     * holding the handler can trigger the reload.
     */
    public static final int GETREPLYLIST = 3001;
    private final int QUESTION_LIKE_CODE = 7008;
    /**
     * Used only when launched from MyCollectActivity or MyReplyActivity, where the comment detail
     * must be fetched by mReplyId before anything can be shown.
     */
    private static final int QUESTION_Comment_Item = 18011;


    /**
     * Zero-based page index: pull-up increments it, a failed list request rolls it back, and
     * pull-down, the handler reload and a successful delete reset it to 0.
     */
    private int pageNo = 0;
    private int pageSize = 100;
    /**
     * Id of the comment whose replies are listed and liked; set from the Intent "id" in message
     * mode or from the data in initData. It is separate from mReplyId, used only for the detail
     * fetch, and from replyid, the delete target.
     */
    private String replyId;

    private NoScrollerListView reply_list, siri_list;
    private LinearLayout reply_layout;
    private PullToRefreshScrollView refreshScrollView;

    private ArticleReplyAdapter adapter;
    private SiriAdapter mSiriAdapter;
    private LinearLayout lay_sang;
    private RelativeLayout delete_layout;
    private ImageView iv_sang, icon_manage;

    /**
     * Besides deleting, a successful result reloads the list from page 0.
     */
    private final int GET_DELETE_REPLY = 19006;//删除回复

    /**
     * Author shown in the header, taken from the data's creator or, when that is null, its
     * respondent. It must be set before initData runs and before the reply or reward taps.
     */
    private CreaterModel createrModel = null;
    /**
     * When true the header is not built from Intent data; it is filled from the reply-list
     * response instead.
     */
    private boolean isMessageIn = false;

    /**
     * The comment being shown; every successful reply-list response replaces it, so the reward
     * taps and backPage use the latest server copy.
     */
    private CommentListData mData;
    private String mReplyId;
    private int mType;

    private NoScrollerGridView gridView;
    private LinearLayout lay_zan;
    private ImageView item_zan_img;
    private TextView item_zan_count, item_tv_sang_count;
    private CircleImageView comment_iv_avater;
    private TextView comment_txt_name;
    private TextView comment_txt_dept;
    private TextView comment_txt_position;
    private TextView item_txt_time;
    private TextView comment_txt_integral;
    private TextView item_comment_txt;
    private TextView comment_content_txt;
    /**
     * Index of the voice clip tapped last, or -1 when none was; the voice-play event uses it to
     * continue with the next clip.
     */
    private int mPosition = -1;
    private PlayVoiceView playVoiceView;
    private VoicePlayImpl voicePlayImpl;
    private String mTopicId;
    private boolean isCansee;
    private String mFrom = "";
    /**
     * Set by a successful like, a reward and every onResume; when true onDestroy posts a refresh
     * event for the article type.
     */
    private boolean isRefresh;
    /**
     * When the Intent flag is true, taps on the header or comment text open the parent question.
     */
    private boolean isImJump;
    /**
     * Set only by a successful like; together with mFrom equal to "best" it makes onDestroy post
     * the like-state event.
     */
    private boolean isClickRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the first request, because it reads the Intent and may set
        // replyId, mData and createrModel that the request and its result use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_reply_list);
        initView();
        // Voice objects are created after initView; the clip click listener only reads
        // playVoiceView when a clip is tapped, so the order is harmless.
        voicePlayImpl = new VoicePlayImpl(this);
        playVoiceView = new PlayVoiceView(this, voicePlayImpl);
        mDialog.show();
        // In the collection and my-replies path initView has already queued the detail request,
        // whose result requests the list again once replyId is known.
        request(GET_REPLY_LIST);
        // Keeps the list inside the scroll view from taking focus; onResume and onActivityResult
        // repeat this.
        reply_list.setFocusable(false);
    }


    /**
     * Reply id taken from the last handler message that carried a map; it is the id
     * GET_DELETE_REPLY sends and stays as it was when a message has no obj.
     */
    public String replyid = "";
    /**
     * Message obj, when present, must be a HashMap of String to String with a "replyId" key,
     * otherwise the cast throws. what 2 starts the delete, GETREPLYLIST reloads page 0.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                replyid = map.get("replyId");
            }
            if (msg.what == 2) {
                if (replyid != null) {
                    delRelayDialog();
                }
            } else if (msg.what == GETREPLYLIST) {
                // Resetting to page 0 makes onSuccess clear the adapter before adding, so the
                // reload replaces rather than appends.
                pageNo = 0;
                request(GET_REPLY_LIST);
            }
        }
    };

    //删除回复资讯
    public void delRelayDialog() {
        // The dialog is dismissed either by the failure branch of the delete result or by the list
        // reload that a successful delete starts.
        mDialog.show();
        request(GET_DELETE_REPLY);
    }

    private void initView() {
        tv_title.setText("评论详情");
        // articleType picks which refresh event onDestroy posts; the default 0 matches none of 1,
        // 2 or 3, so no event is posted.
        mType = getIntent().getIntExtra("articleType", 0);

        reply_layout = (LinearLayout) getViewById(R.id.reply_layout);
        reply_layout.setOnClickListener(this);

        refreshScrollView = (PullToRefreshScrollView) getViewById(R.id.refreshScrollView);
        refreshScrollView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        comment_iv_avater = (CircleImageView) getViewById(R.id.comment_iv_avater);
        icon_manage = (ImageView) getViewById(R.id.icon_manage);
        comment_txt_name = (TextView) getViewById(R.id.comment_txt_name);
        comment_txt_dept = (TextView) getViewById(R.id.comment_txt_dept);
        comment_txt_position = (TextView) getViewById(R.id.comment_txt_position);
        comment_txt_integral = (TextView) getViewById(R.id.comment_txt_integral);
        comment_content_txt = (TextView) getViewById(R.id.comment_content_txt);
        item_txt_time = (TextView) getViewById(R.id.item_txt_time);

        item_comment_txt = (TextView) getViewById(R.id.item_comment_txt);
        item_comment_txt.setOnClickListener(this);


        item_zan_img = (ImageView) getViewById(R.id.item_zan_img);
        item_zan_count = (TextView) getViewById(R.id.item_zan_count);
        lay_sang = (LinearLayout) getViewById(R.id.lay_sang);
        lay_sang.setOnClickListener(this);

        iv_sang = (ImageView) getViewById(R.id.iv_sang);
        item_tv_sang_count = (TextView) getViewById(R.id.item_tv_sang_count);

        reply_list = (NoScrollerListView) getViewById(R.id.reply_list);
        // Created with an empty parent id; initData sets the real one once the comment id is
        // known.
        adapter = new ArticleReplyAdapter(this, this, "");
        reply_list.setAdapter(adapter);

        lay_zan = (LinearLayout) getViewById(R.id.lay_zan);
        lay_zan.setOnClickListener(this);


        gridView = (NoScrollerGridView) getViewById(R.id.gridView);

        delete_layout = (RelativeLayout) getViewById(R.id.delete_layout);


        siri_list = (NoScrollerListView) getViewById(R.id.siri_list);
        mSiriAdapter = new SiriAdapter(this, 1);
        siri_list.setAdapter(mSiriAdapter);
        siri_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before playing so that the end-of-playback event can
                // advance to position + 1.
                mPosition = position;
                MediaModel data = mSiriAdapter.getDataSet().get(position);
                RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
                ImageView voice_img = (ImageView) view.findViewById(R.id.voice_img);
                TextView voice_time = (TextView) view.findViewById(R.id.voice_time);
                playVoiceView.setVoice(voice_layout, voice_img, voice_time, data.getUrl(), data.getLongTime(), data.getUrl());
            }
        });
        comment_content_txt.setOnClickListener(this);
        TextSelectUtils.textSelectAll(ReplyListActivity.this, comment_content_txt, true);


        // Two launch modes: the collection and my-replies screens pass only a reply id and author
        // and the detail is fetched; every other caller must pass "userData" unless isMessageIn is
        // true, since mData is read directly here.
        String from = getIntent().getStringExtra("from");
        isImJump = getIntent().getBooleanExtra("isImJump", false);
        if (TextUtils.equals(from, "MyCollectActivity") || TextUtils.equals(from, "MyReplyActivity")) {
            mReplyId = getIntent().getStringExtra("replyId");
            createrModel = (CreaterModel) getIntent().getSerializableExtra("creator");
            request(QUESTION_Comment_Item);
        } else {
            mData = (CommentListData) getIntent().getSerializableExtra("userData");
            isMessageIn = getIntent().getBooleanExtra("isMessageIn", false);
            // mFrom stays empty unless passed; only the value "best" changes onDestroy.
            if (getIntent().getStringExtra("from") != null) {
                mFrom = getIntent().getStringExtra("from");
            } else {
                mFrom = "";
            }
            if (isMessageIn) {
                // Only the id is read in message mode; the header is filled when the first
                // reply-list page arrives.
                replyId = getIntent().getStringExtra("id");
            } else {
                isReward = mData.isRewarded();
                if (mData.getCreator() != null) {
                    createrModel = mData.getCreator();
                } else {
                    createrModel = mData.getRespondent();
                }
                initData(mData);
            }
        }
    }

    /**
     * Whether the current user already rewarded this comment; decides between the reward list and
     * the reward screen on tap.
     */
    private boolean isReward;

    /**
     * Fills the header, like and reward state, pictures, text or voice clips and, outside message
     * mode, the reply list from mBean. It needs createrModel set beforehand, and it sets replyId
     * so later like and list requests target this comment.
     */
    private void initData(CommentListData mBean) {
        replyId = mBean.getId();
        adapter.setParentId(replyId);
        reply_layout.setVisibility(View.VISIBLE);
        int icon_url = R.drawable.icon_default_head;
        ImageUtils.showHeadPic(comment_iv_avater, createrModel.getHeadPic());
        CommonUtils.showIcon(createrModel, icon_manage);
        comment_txt_name.setText(createrModel.getUsername());
        comment_txt_dept.setText(createrModel.getOrgName());
        // The title view is hidden when the title is empty but its text is still set from the same
        // value.
        if (TextUtils.isEmpty(createrModel.getTitle())) {
            comment_txt_position.setVisibility(View.GONE);
        } else {
            comment_txt_position.setVisibility(View.VISIBLE);
        }
        comment_txt_position.setText(createrModel.getTitle());
        item_txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));

        // Seeds the local like counter; like results then change it by one instead of refetching.
        // Example: 3 likes, a like result makes it 4.
        mCount = mBean.getLikes();
        if (mBean.isLiked()) {
            item_zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
            item_zan_count.setText(mBean.getLikes() + "");
            item_zan_count.setTextColor(Color.parseColor("#FF8F7C"));
        } else {
            item_zan_img.setBackgroundResource(R.drawable.zan_line_icon);
            item_zan_count.setTextColor(Color.parseColor("#666666"));
            // With zero likes the label text is shown instead of "0".
            if (mBean.getLikes() == 0) {
                item_zan_count.setText("点赞");
            } else {
                item_zan_count.setText(mBean.getLikes() + "");
            }
        }
        if (mBean.isRewarded()) {//检查打赏列表中是否有自己
            isReward = true;
            item_tv_sang_count.setText("已打赏");
            item_tv_sang_count.setTextColor(getResources().getColor(R.color.reward_color));
            iv_sang.setBackgroundResource(R.drawable.icon_dashang);

        } else {
            isReward = false;
            item_tv_sang_count.setText("打赏");
            item_tv_sang_count.setTextColor(getResources().getColor(R.color.color_666666));
            iv_sang.setBackgroundResource(R.drawable.icon_sang);

        }


        // The picture grid shows only when the content has a non-empty picture list; a null
        // content or list hides it.
        if (mBean.getContent() != null && mBean.getContent().getPics() != null) {
            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this, true, mBean.getContent().getPics());
            gridImgAdapter.setShowpicnum(false);
            gridView.setAdapter(gridImgAdapter);
            gridImgAdapter.setDataSet(mBean.getContent().getPics());
            gridImgAdapter.notifyDataSetChanged();
            if (mBean.getContent().getPics().size() > 0) {
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
        // Text wins over voice: the voice list is filled and shown only when the text is empty and
        // the medias list is non-null.
        if (mBean.getContent() != null && !TextUtils.isEmpty(mBean.getContent().getText())) {
            comment_content_txt.setText(WeiBoContentTextUtil.getWeiBoContentWithNoTopic(mBean.getContent().getText(), this, comment_content_txt, true));
            TextSelectUtils.textSelectAll(ReplyListActivity.this, comment_content_txt, true);
        } else if (mBean.getContent() != null && mBean.getContent().getMedias() != null) {
            mSiriAdapter.resetData(mBean.getContent().getMedias());
            mSiriAdapter.notifyDataSetChanged();
            siri_list.setVisibility(View.VISIBLE);
        }
        if (mBean.getQuestionStatus() == 6) {
            delete_layout.setVisibility(View.GONE);
        }

        // With status 2 the delete layout is shown and the like, reward, content and reply-count
        // views are hidden; any other status hides the delete layout.
        if (mBean.getStatus() == 2) {
            delete_layout.setVisibility(View.VISIBLE);
            lay_zan.setVisibility(View.GONE);
            lay_sang.setVisibility(View.GONE);
            comment_content_txt.setVisibility(View.GONE);
            item_comment_txt.setVisibility(View.GONE);
        } else {
            delete_layout.setVisibility(View.GONE);
        }

        // In message mode the reply list response fills the adapter, so the data's replies are not
        // copied here; otherwise getReplyTwoVos must be non-null for addAll.
        if (!isMessageIn) {
            if (adapter != null && adapter.getDataSet() != null && adapter.getDataSet().size() > 0) {
                adapter.getDataSet().clear();
            }
            adapter.getDataSet().addAll(mBean.getReplyTwoVos());
            adapter.notifyDataSetChanged();
        }
        // Tapping the avatar or name opens the author's colleague detail through QAHomeActivity's
        // static callback; nothing happens when that callback is null.
        comment_iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createrModel != null && createrModel != null) {
                    if (QAHomeActivity.callBackInterface != null) {
                        QAHomeActivity.callBackInterface.callColleagueDetail(createrModel.getUserId(), createrModel.getHeadPic());
                    }
                }
            }
        });
        comment_txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createrModel != null && createrModel != null) {
                    if (QAHomeActivity.callBackInterface != null) {
                        QAHomeActivity.callBackInterface.callColleagueDetail(createrModel.getUserId(), createrModel.getHeadPic());
                    }
                }
            }
        });
    }

    /**
     * Last like state reported by the server; it is sent along in the "best" refresh events from
     * onDestroy.
     */
    private boolean likeStatus;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Like acts as a toggle: the server's response tells whether the comment is now liked, and
        // onSuccess adjusts the count from that.
        if (id == R.id.lay_zan) {
            mDialog.show();
            request(QUESTION_LIKE_CODE);
        } else if (id == R.id.item_comment_txt) {

            // Replies to the comment itself, using the header author's name.
            replyUser(replyId, createrModel.getUsername());

        } else if (id == R.id.lay_sang) {
            // Already rewarded opens the reward list. For the user's own comment the list opens
            // only if it has rewards, otherwise a toast refuses; anyone else's comment opens the
            // reward screen for a result.
            if (isReward) {//如果已经打赏了
                Intent intent = new Intent(this, RewardListActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("id", mData.getId());
                startActivity(intent);
            } else {
                if (createrModel.getUserId().equals(JumpHelper.method.getUserId())) {
                    if (mData.getRewards() > 0) {
                        Intent intent = new Intent(this, RewardListActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("id", mData.getId());
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(ReplyListActivity.this, "不能给自己打赏");
                    }
                } else {
                    Intent intent = new Intent(this, IntegralRewardActivity.class);
                    intent.putExtra("userModel", createrModel);
                    intent.putExtra("type", "2");
                    intent.putExtra("topicId", mData.getId());
                    startActivityForResult(intent, SANG_REQUEST_CODE);
                }
            }
        } else if (id == R.id.reply_layout || id == R.id.comment_content_txt) {
            // Header and content taps lead to the parent question only when the screen was opened
            // with isImJump.
            if (isImJump) {
                backPage();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down restarts at page 0 so the result replaces the adapter contents.
        pageNo = 0;
        request(GET_REPLY_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up asks for the next page; if it fails onFailure steps pageNo back.
        pageNo++;
        request(GET_REPLY_LIST);
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_REPLY_LIST:
                return mAction.getReplyCommentList(replyId, pageNo, pageSize);
            case QUESTION_LIKE_CODE:
                return mAction.getQALike(replyId, "2");
            case GET_DELETE_REPLY:
                return mAction.getReplyDel(replyid);
            case QUESTION_Comment_Item:
                return mAction.getCommentDetail(mReplyId);

        }
        return super.doInBackground(requsetCode);
    }

    private int mCount;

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
                        // The count is adjusted locally from the returned state. Example: mCount 1
                        // and the new state is not liked, so mCount becomes 0 and the label text
                        // is shown.
                        likeStatus = res.getData().isLiked();
                        if (likeStatus) {//已点赞
                            item_zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
                            mCount++;
                            item_zan_count.setText(mCount + "");
                            ToastUtil.showToast(this, "已点赞");
                        } else {
                            item_zan_img.setBackgroundResource(R.drawable.zan_line_icon);
                            mCount--;
                            if (mCount == 0) {
                                item_zan_count.setText("点赞");
                            } else {
                                item_zan_count.setText(mCount + "");
                            }
                            ToastUtil.showToast(this, "取消点赞");
                        }
                        // Both flags make onDestroy tell other screens to refresh.
                        isRefresh = true;
                        isClickRefresh = true;
                    }
                }
                break;
            case GET_REPLY_LIST:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    ReplyListResponse res = (ReplyListResponse) result;
                    if (res.isSuccess()) {
                        mData = res.getData();
                        // Runs for every page-0 response in message mode, including pull-down and
                        // the reload after each onResume, so the header is rebuilt from the newest
                        // data each time.
                        if (isMessageIn && pageNo == 0 && mData != null)//消息进来获取一次
                        {
                            isReward = mData.isRewarded();
                            if (mData.getCreator() != null) {
                                createrModel = mData.getCreator();
                            } else {
                                createrModel = mData.getRespondent();
                            }
                            initData(mData);
                        }
                        // The reply-count label shows text when the count is 0 and the number
                        // otherwise.
                        if (res.getData().getReplyCount() == 0) {
                            item_comment_txt.setText("回复");
                        } else {
                            item_comment_txt.setText(res.getData().getReplyCount() + "");
                        }
                        // Page 0 replaces the list and later pages append. Example: with pageSize
                        // 100, pageNo 1 adds up to 100 more replies below the first 100.
                        if (pageNo == 0)
                            adapter.getDataSet().clear();
                        if (res.getData().getReplyTwoVos() != null && res.getData().getReplyTwoVos().size() > 0) {
                            adapter.getDataSet().addAll(res.getData().getReplyTwoVos());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Completes the pull gesture whatever the result, including a null or unsuccessful
                // response.
                refreshScrollView.onRefreshComplete();
                break;
            case GET_DELETE_REPLY:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    // On success the dialog stays up until the reload's result dismisses it; on
                    // failure the server message is shown.
                    if (res.isSuccess()) {
                        pageNo = 0;
                        request(GET_REPLY_LIST);
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
                break;
            case QUESTION_Comment_Item:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only a CommentListDataResponse with non-null data is used; anything else leaves
                // the screen empty except for the dismissed dialog.
                if (result instanceof CommentListDataResponse) {
                    CommentListDataResponse data = (CommentListDataResponse) result;
                    if (data.isSuccess() && data.data != null) {
                        mData = data.data;
                        isReward = mData.isRewarded();
                        // Taps on empty parts of the picture grid open the parent question, chosen
                        // by the fetched comment's questionType and questionId.
                        gridView.setOnTouchBlankPositionListener(new NoScrollerGridView.OnTouchBlankPositionListener() {
                            @Override
                            public boolean onTouchBlankPosition(View view) {
                                QuestionData tag = (QuestionData) view.getTag();
                                ActivityChoiceUtils.startActivity(ReplyListActivity.this, mData.getQuestionType() + "", mData.getQuestionId());
                                return false;
                            }
                        });
                        // initData sets replyId from the fetched comment, so the list request that
                        // follows targets this comment.
                        initData(mData);
                        request(GET_REPLY_LIST);

                    }

                }


                break;


        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base class handles failures first; the branches below only close the dialog and undo
        // paging.
        super.onFailure(requestCode, state, result);
        switch (requestCode) {


            case QUESTION_LIKE_CODE:
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case GET_REPLY_LIST:
                // Rolls the page back so the next pull-up asks for the same page. Example: pageNo
                // 2 fails, becomes 1, and the next pull-up requests 2 again.
                if (pageNo > 0) {
                    pageNo--;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                refreshScrollView.onRefreshComplete();
                break;

        }
    }


    //评论点击
    public void replyUser(String id, String userName) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", id);
        intent.putExtra("userName", userName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    /**
     * Builds the same Intent as the two-argument overload.
     */
    public void replyUser(String id, String userName, String parentId) {
        Intent intent = new Intent(this, SendCommentActivity.class);
        intent.putExtra("from", "Reply");
        intent.putExtra("replyId", id);
        intent.putExtra("userName", userName);
        startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reward result is handled; mData is updated too so later taps treat the
        // comment as rewarded.
        super.onActivityResult(requestCode, resultCode, data);
        reply_list.setFocusable(false);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SANG_REQUEST_CODE) {
                isReward = true;
                item_tv_sang_count.setText("已打赏");
                mData.setRewarded(true);
                isRefresh = true;
                iv_sang.setBackgroundResource(R.drawable.icon_dashang);
            }
        }
    }

    //跳转详情
    private void backPage() {
        if (mData != null) {
            String topicId = mData.getQuestionId();
            int type = mData.getCollectType();
            int qType = mData.getQuestionType();

            Log.d("dev :", "583 : ReplyListActivity : backPage : " + topicId + ", " + type);
            ActivityChoiceUtils.startActivity(ReplyListActivity.this, qType + "", topicId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRefresh) {
            if (mType == 1) {
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ARTICLE));
            } else if (mType == 2) {
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ASK_ARTICLE));
            } else if (mType == 3) {
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_ARTICLE));
            }
        }
        if (isClickRefresh && !TextUtils.isEmpty(mFrom) && mFrom.equals("best")) {
            if (mType == 2) {
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ASK_ARTICLE_BEST, likeStatus));
            } else if (mType == 3) {
                EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_REWARD_ARTICLE_BEST, likeStatus));
            }
        }
        // Releases the voice player and drops any pending reload so the handler does not request
        // after destroy.
        if (voicePlayImpl != null)
            voicePlayImpl.onDestory();
        handler.removeMessages(GETREPLYLIST);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible.
        if (voicePlayImpl != null)
            voicePlayImpl.stopPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so QaEvents reach this screen only while it is
        // resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        reply_list.setFocusable(false);
        // Reloads page 0 one second after every resume, which picks up replies added on the
        // send-comment screen.
        handler.sendEmptyMessageDelayed(GETREPLYLIST, 1000);
        isRefresh = true;
    }

    /**
     * Runs on the main thread for QaEvents posted while resumed. A voice-play event clicks the
     * next clip when one exists: with 3 clips and mPosition 0 it clicks 1, at index 2 it stops.
     * The user-id events open a colleague detail; the content event replies to the tapped reply.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_PLAY_VOICE) {
            if (mPosition != -1 && mPosition < mSiriAdapter.getDataSet().size() - 1) {
                siri_list.performItemClick(siri_list.getChildAt(mPosition + 1), mPosition + 1, siri_list.getItemIdAtPosition(mPosition + 1));
            }
        } else if(event.what == QaEvent.CLICK_USERID){
            if(QAHomeActivity.callBackInterface!=null){
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value,null);
            }
        }else if(event.what == QaEvent.CLICK_TOUSERID){
            if(QAHomeActivity.callBackInterface!=null){
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value,null);
            }
        }else if(event.what == QaEvent.CLICK_COTENT){
            // The event carries the tapped reply; its id and name become the reply target.
            ReplyTwoVos data = event.data;
            if(data!=null){
                replyUser(data.getId(), data.getName());
            }

        }
    }
}
