/*
 * Shows one reward question in detail: a header view with the question, its creator, media,
 * attachments, pictures and a best-answer block sits above the comment list kept by the base
 * detail activity. initView binds the header and issues the comment-list, reward and like
 * requests, and 600 ms later message 9201 on this class's handler issues the article-detail
 * request. doInBackground serves three request codes itself and hands the rest to the base class,
 * while onSuccess updates the screen by request code. The detail result sets mBean, mCreatorId
 * and, for statuses "4" and "6" when a best answer is present, mBestAnswer and mBestReplyId; the
 * other handlers read these, and onClick and rightImgClick do nothing until mBean exists. A click
 * sets mReplyId or mIsBastAnswerRequest before a request so that doInBackground and onSuccess know
 * which item the request concerns, and EventBus events are only received between onResume and
 * onPause.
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
import com.bellalia.qa.adapter.CommentAdapter;
import com.bellalia.qa.adapter.GridPictureAdapter;
import com.bellalia.qa.adapter.MaterialFileListAdapter;
import com.bellalia.qa.adapter.RecommendPeopleAdapter;
import com.bellalia.qa.fragments.BaseAllFragment;
import com.bellalia.qa.model.CommentListData;
import com.bellalia.qa.model.CreaterModel;
import com.bellalia.qa.model.LikeResponse;
import com.bellalia.qa.model.QaEvent;
import com.bellalia.qa.model.QuestionData;
import com.bellalia.qa.model.QuestionDetailResponse;
import com.bellalia.qa.model.ReplyTwoVos;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ImageUtils;
import com.bellalia.qa.utils.ReportUils;
import com.bellalia.qa.utils.TextSelectUtils;
import com.bellalia.qa.utils.VideoUtils;
import com.bellalia.qa.utils.VoicePlayImpl;
import com.bellalia.qa.views.CircleImageView;
import com.bellalia.qa.views.MedicalFaqMediaView;
import com.bellalia.qa.views.NoticeDialog;
import com.bellalia.qa.views.WeiBoContentTextUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class RewardDetailActivity extends BaseDetailActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    NoScrollerListView lv_recommend_people;
    private TextView txt_name;
    private TextView txt_dept;
    private TextView txt_position;
    private LinearLayout user_lay;
    private TextView tv_integral;
    private TextView content_txt;
    private TextView txt_time;
    private CircleImageView iv_avater;
    private ImageView icon_manage;
    private ImageView best_icon_manage;
    private RelativeLayout answer_ray;
    ArticleReplyAdapter adapter;
    private LinearLayout best_ray;
    private Button btn_answer;
    private TextView txt_reward_status;
    private LinearLayout btn_sang;
    private ImageView iv_sang;
    private TextView tv_sang_count;
    private LinearLayout best_btn_sang;
    private TextView best_btn_sang_text;
    private LinearLayout best_reply_lay;
    private CircleImageView best_iv_avater;
    private TextView best_txt_name;
    private TextView best_txt_dept;
    private TextView best_txt_position;
    private TextView best_txt_integral;
    private TextView best_content_txt;
    private NoScrollerGridView best_gridview;
    private TextView best_txt_time;
    private ImageView best_zan_img;
    private TextView best_zan_count;
    private TextView best_comment_txt;
    private NoScrollerListView best_reply_list;
    private TextView best_load_more;
    private TextView best_sang_count;
    private LinearLayout lay_sang;
    private LinearLayout reward_rank_lay;
    private LinearLayout best_lay_zan;
    private LinearLayout article_lay;
    MedicalFaqMediaView video_play;
    /**
     * True from onCreate until the end of the first onResume, so the focus reset in onResume is
     * skipped on the first resume and runs only on later returns to this screen.
     */
    boolean create;
    TextView iv_mustread;
    /**
     * Comment page index. Pull-down and a successful best-answer set put it back to 0, and pull-up
     * derives it from the number of rows already loaded.
     */
    public int pageNo = 0;
    int mCommentCount;
    private int pageSize = 20;
    /**
     * User id of the question's creator, copied from the detail response. It stays empty until
     * then, so the creator comparisons in the click handlers are false before the detail arrives.
     */
    private String mCreatorId = "";
    /**
     * Id of the best answer. The best-answer like, reply and reward-rank actions target it, and it
     * stays empty when no best answer has been loaded.
     */
    private String mBestReplyId = "";
    /**
     * Display name of the best answer's respondent, handed to the reply screen when replying to
     * the best answer.
     */
    private String mBestUserName = "";
    private CreaterModel mCreator;
    private String mDepartId;
    private String mVarietieId;
    private ImageView iv_notice;
    TextView tv_readcount;
    /**
     * Local like count of the best answer. initBestData seeds it from the answer and setBestLike
     * raises or lowers it by one per toggle.
     */
    private int mBestCount;
    private LinearLayout mRewardBtnSang;
    private TextView mRewardBtnSangText;
    /**
     * Best answer object from the last detail response. It is passed whole to the reply list and
     * reward screens and is marked rewarded after a successful best-answer reward.
     */
    private CommentListData mBestAnswer;
    private RelativeLayout question_delete_layout;
    /**
     * Reset to 0 here only by a pull-down refresh.
     */
    int scrollX;
    int scrollY;
    /**
     * 推荐布局
     */
    RelativeLayout rl_recomment;
    /**
     * Value of the launch intent's "from" extra; it may be null, which the TextUtils.isEmpty
     * checks allow for. It decides which ReportUils operate dialog the menus open and whether the
     * "esence" key is sent.
     */
    public String from = "";
    /**
     * 是否为最佳答案的收藏；
     */
    private boolean mIsBastAnswerRequest;
    /**
     * Collect label for the best answer, including its surrounding spaces, in the same form
     * commentLayClick uses for a comment's isCommentCollect. It is set from the detail response
     * and flipped by collect or uncollect results that arrive while mIsBastAnswerRequest is true.
     */
    private String mBastAnswerCollect;
    RelativeLayout composer_buttons_show_hide_button;
    /**
     * 点赞和复制
     */
    RelativeLayout iv_qu_alert_bestanswer;
    /**
     * 语音播放
     */
    private VoicePlayImpl mVoicePlayImpl;
    /**
     * Replaces the base activity's handler for this screen and is passed to every ReportUils
     * dialog opened here. It handles two message codes itself and forwards every other message,
     * such as GETREPLYLIST from onResume, to the base handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // REFRESH_BESTANSWER starts the set-best-answer request through bestAnswerDialog.
            if (msg.what == ReportUils.REFRESH_BESTANSWER) {
                bestAnswerDialog();
            } else if (msg.what == 9201) {
                mDialog.show();
                request(GET_ARTICLE_DETAIL);
            } else {
                // other messages go to the base activity's handler
                RewardDetailActivity.super.handler.handleMessage(msg);
            }
        }
    };

    /**
     * Binds the layout and header, then sets base-class fields for this screen type: showimage
     * "1", articleType 3 and the answer list label. The first data requests are issued from
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        setTheme(R.style.ActionSheetStyleiOS7);
        // The static refresh flag is set to true here so that the first onResume, when a reply
        // target or scroll is pending, may reload the reply list.
        MultiImageViewerActivity.refresh = true;
        initView();
        // Set after initView so that onResume can tell the first resume from later ones.
        create = true;
        // The grids and the comment list give up focus, and the comment list then requests it in
        // touch mode, so focus rests on the comment list instead of the picture grids. onResume
        // repeats the same steps on later resumes.
        comment_list.setFocusable(false);
        showimage = "1";
        articleType = 3;
        answerList = "全部答案";
        rewardgridview.setFocusable(false);
        gridView.setFocusable(false);
        comment_list.setFocusableInTouchMode(true);
        comment_list.requestFocus();
    }

    /**
     * Inflates the question header, binds every header view and its click listeners, and starts
     * loading. Every header view is looked up in headerView and not in the activity layout; only
     * composer_buttons_show_hide_button and tv_title are found in the activity itself.
     */
    private void initView() {
        //语音
        mVoicePlayImpl = new VoicePlayImpl(this,false);
        // The header is inflated with no parent; it is passed to the base class through
        // initView(headerView) at the end of this method.
        View headerView = getLayoutInflater().inflate(R.layout.qa_activity_reward_layout_header, null, false);
        icon_manage = (ImageView) getViewById(headerView, R.id.icon_manage);
        best_icon_manage = (ImageView) getViewById(headerView, R.id.best_icon_manage);
        tv_title.setText("悬赏提问");
        video_play = getViewById(headerView, R.id.video_play);
        file_list = getViewById(headerView, R.id.file_list);
        composer_buttons_show_hide_button = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composer_buttons_show_hide_button.setOnClickListener(this);
        article_lay = getViewById(headerView, R.id.article_lay);
        iv_notice = getViewById(headerView, R.id.iv_notice);
        iv_notice.setOnClickListener(this);
        tv_readcount = getViewById(headerView, R.id.tv_readcount);
        lv_recommend_people = getViewById(headerView, R.id.lv_recommend_people);
        rl_recomment = getViewById(headerView, R.id.rl_recomment);
        mAdapter = new CommentAdapter(this, this);
        iv_avater = getViewById(headerView, R.id.iv_avater);
        txt_name = getViewById(headerView, R.id.txt_name);
        txt_dept = getViewById(headerView, R.id.txt_dept);
        iv_mustread = getViewById(headerView, R.id.iv_mustread);
        txt_position = getViewById(headerView, R.id.txt_position);
        tv_integral = getViewById(headerView, R.id.tv_integral);
        content_txt = getViewById(headerView, R.id.content_txt);
        btn_answer = getViewById(headerView, R.id.btn_answer);
        btn_answer.setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        iv_qu_alert_bestanswer = getViewById(headerView, R.id.iv_qu_alert_bestanswer);
        iv_qu_alert_bestanswer.setOnClickListener(this);
        txt_time = getViewById(headerView, R.id.txt_time);
        gridView = getViewById(headerView, R.id.gridView);
        answer_ray = getViewById(headerView, R.id.answer_ray);
        txt_reward_status = getViewById(headerView, R.id.txt_reward_status);
        lay_sang = getViewById(headerView, R.id.lay_sang);
        // The reward row starts hidden but keeps its click listener, and onClick handles it like
        // btn_sang.
        lay_sang.setVisibility(View.GONE);
        lay_sang.setOnClickListener(this);
        tv_sang_count = getViewById(headerView, R.id.tv_sang_count);
        iv_sang = getViewById(headerView, R.id.iv_sang);
        btn_sang = getViewById(headerView, R.id.btn_sang);
        best_reply_lay = getViewById(headerView, R.id.best_reply_lay);
        question_delete_layout = getViewById(headerView, R.id.question_delete_layout);
        file_list = getViewById(headerView, R.id.file_list);
        best_ray = getViewById(headerView, R.id.best_ray);
        best_iv_avater = getViewById(headerView, R.id.best_iv_avater);
        best_txt_name = getViewById(headerView, R.id.best_txt_name);
        best_txt_dept = getViewById(headerView, R.id.best_txt_dept);
        best_txt_position = getViewById(headerView, R.id.best_txt_position);
        best_txt_integral = getViewById(headerView, R.id.best_txt_integral);
        best_content_txt = getViewById(headerView, R.id.best_content_txt);
        best_btn_sang = getViewById(headerView, R.id.best_btn_sang);
        best_btn_sang.setOnClickListener(this);
        best_btn_sang_text = getViewById(headerView, R.id.best_btn_sang_text);
        best_gridview = getViewById(headerView, R.id.best_gridview);
        reward_rank_lay = getViewById(headerView, R.id.reward_rank_lay);
        reward_rank_lay.setOnClickListener(this);
        rewardgridview = getViewById(headerView, R.id.best_rewardgridview);
        best_txt_time = getViewById(headerView, R.id.best_txt_time);
        best_zan_img = getViewById(headerView, R.id.best_zan_img);
        best_zan_count = getViewById(headerView, R.id.best_zan_count);
        best_comment_txt = getViewById(headerView, R.id.best_comment_txt);
        best_comment_txt.setOnClickListener(this);
        best_lay_zan = getViewById(headerView, R.id.best_lay_zan);
        best_lay_zan.setOnClickListener(this);
        best_reply_list = getViewById(headerView, R.id.best_reply_list);
        best_load_more = getViewById(headerView, R.id.best_load_more);
        best_load_more.setOnClickListener(this);
        best_sang_count = getViewById(headerView, R.id.best_sang_count);
        user_lay = getViewById(headerView, R.id.user_lay);

        mRewardImageLay = getViewById(headerView, R.id.image_lay);
        mRewardImages = getViewById(headerView, R.id.images);
        mRewardImageLay.setOnClickListener(this);
        mRewardImagesText = getViewById(headerView, R.id.image_reward_count);
        // Same view as btn_sang, bound to a second field. Its text label mRewardBtnSangText is
        // what the detail response and the reward results change.
        mRewardBtnSang = getViewById(headerView, R.id.btn_sang);
        mRewardBtnSangText = getViewById(headerView, R.id.btn_sang_text);
        mRewardBtnSang.setOnClickListener(this);
        user_lay.setOnClickListener(this);
        // A tap on the creator's avatar or name opens the colleague page through
        // QAHomeActivity.callBackInterface. It does nothing until mBean and its creator are
        // loaded, or when no callback is registered.
        iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null && mBean.getCreator() != null && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }
            }
        });
        TextSelectUtils.textSelectAll(this,content_txt,true);
        TextSelectUtils.textSelectAll(this,best_content_txt,true);
        iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null && mBean.getCreator() != null && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }
            }
        });
        txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null && mBean.getCreator() != null && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getCreator().getUserId(), mBean.getCreator().getHeadPic());
                }
            }
        });
        // The best answer's avatar and name open the respondent's colleague page. This needs
        // mBean, its best answer and the respondent to be present.
        best_iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null && mBean.getBestAnswer() != null &&
                        mBean.getBestAnswer().getRespondent() != null && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getBestAnswer().getRespondent().getUserId(), mBean.getBestAnswer().getRespondent().getHeadPic());
                }
            }
        });
        best_txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null && mBean.getBestAnswer() != null &&
                        mBean.getBestAnswer().getRespondent() != null && QAHomeActivity.callBackInterface != null) {
                    QAHomeActivity.callBackInterface.callColleagueDetail(mBean.getBestAnswer().getRespondent().getUserId(), mBean.getBestAnswer().getRespondent().getHeadPic());
                }
            }
        });
        // The progress dialog stays up until a success or failure result dismisses it. The "from"
        // extra is read here, before any menu can use it.
        mDialog.show();
        from = getIntent().getStringExtra("from");
        // An attachment row of type 1 opens its link through the home callback. Any other type is
        // opened by Constants.getMedicineCompany() when that is set. Rows whose tag is not a
        // MaterialFileListAdapter.ViewHolder are ignored.
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() != null && view.getTag() instanceof MaterialFileListAdapter.ViewHolder) {
                    MaterialFileListAdapter.ViewHolder holder = (MaterialFileListAdapter.ViewHolder) view.getTag();
                    if (holder.attachment.getType() == 1) {
                        if (QAHomeActivity.callBackInterface != null)
                            QAHomeActivity.callBackInterface.callLiterApp(holder.attachment.getLink());
                    } else {
                        if (Constants.getMedicineCompany() != null)
                            Constants.getMedicineCompany().openFileAction(RewardDetailActivity.this, holder.attachment);
                    }
                }
            }
        });
        // Comments, reward data and like data are requested at once. The article detail, which
        // fills mBean, follows through message 9201 after 600 ms.
        request(GET_COMMENT_LIST);
        request(GET_REWARD_DATA);
        request(GET_LIKE_DATA);
        handler.sendEmptyMessageDelayed(9201, 600);
        // Handed to the base class only after all header fields are bound, the listeners are set
        // and the first requests are issued.
        initView(headerView);
    }

    /**
     * After the base class handles the click, this method dispatches by view id, but only once
     * mBean has been loaded. Leaving for another screen sets scroll and notList first, so that
     * onResume reloads the reply list on return.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int i = v.getId();
        // The whole chain below hangs on this check: before the detail response, none of these ids
        // does anything here.
        if (mBean != null)
            if (i == R.id.iv_notice) {
                NoticeDialog mNoticeDialog = new NoticeDialog(this);
                mNoticeDialog.show();
            }
            else if (i == R.id.lay_sang
                    || i == R.id.btn_sang) {
                // scroll makes the next onResume post GETREPLYLIST, even when helpId is empty.
                scroll = true;
                notList = true;
                // Three outcomes. A question already rewarded opens the reward list (type "1").
                // The creator's own question opens that list only if it has rewards and otherwise
                // shows a toast that you cannot reward yourself. Any other user opens
                // IntegralRewardActivity.
                if (mBean.isRewarded()) {
                    Intent intent = null;
                    intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("showimage", showimage);
                    intent.putExtra("id", mBean.getId());
                    startActivity(intent);
                } else {
                    if (mBean.getCreator().getUserId().equals(JumpHelper.method.getUserId())) {
                        if (mBean.getRewards() > 0) {
                            Intent intent = null;
                            intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("showimage", showimage);
                            intent.putExtra("id", mBean.getId());
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(RewardDetailActivity.this, "不能给自己打赏");
                        }
                    } else {
                        // Started for SANG_REQUEST_CODE; onActivityResult reloads the detail and
                        // reward data when it returns RESULT_OK.
                        Intent intent = new Intent(RewardDetailActivity.this, IntegralRewardActivity.class);
                        intent.putExtra("userModel", mBean.getCreator());
                        intent.putExtra("type", "1");
                        intent.putExtra("topicId", mBean.getId());
                        startActivityForResult(intent, SANG_REQUEST_CODE);

                    }
                }
            } else if (i == R.id.image_lay) {
                scroll = true;
                notList = true;
                Intent intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("showimage", showimage);
                intent.putExtra("id", mBean.getId());
                startActivity(intent);
            } else if (i == R.id.best_load_more) {
                scroll = true;
                notList = true;
                // Opens the full reply list of the best answer, passing the whole mBestAnswer
                // object and the marker "best".
                Intent intent = new Intent(RewardDetailActivity.this, ReplyListActivity.class);
                intent.putExtra("userData", mBestAnswer);
                intent.putExtra("from", "best");
                intent.putExtra("articleType", 3);
                startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
            } else if (i == R.id.best_btn_sang) {
                scroll = true;
                notList = true;
                bestSangClick(mBestAnswer);
            } else if (i == R.id.best_comment_txt) {
                notList = true;
                scroll = true;
                Intent intent = new Intent(RewardDetailActivity.this, SendCommentActivity.class);
                intent.putExtra("from", "Reply");
                intent.putExtra("replyId", mBestReplyId);
                intent.putExtra("userName", mBestUserName);
                startActivityForResult(intent, BEST_COMMENT_REQUEST_CODE);
            } else if (i == R.id.best_lay_zan) {
                // doInBackground reads mReplyId for BEST_QUESTION_LIKE_CODE, so it must point at
                // the best answer before the request is issued.
                mReplyId = mBestReplyId;
                mDialog.show();
                request(BEST_QUESTION_LIKE_CODE);
            } else if (i == R.id.reward_rank_lay) {
                scroll = true;
                notList = true;
                // Reward ranking for the best answer: type "2" with mBestReplyId as the id, unlike
                // the question's own reward list, which uses type "1" with the question id.
                Intent intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("showimage", showimage);
                intent.putExtra("id", mBestReplyId);
                startActivityForResult(intent, COMMENTLIST_REQUEST_CODE);
            } else if (i == R.id.iv_qu_alert) {
                // mReplyId is pointed at the question itself. The map carries the question's id,
                // text, creator id, top flag, collect label and first picture, and the creator is
                // sent as "createrid" instead of a user id.
                mReplyId = mTopicId;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", mBean.getId());
                hashMap.put("text", mBean.getText());
                //不给userId，给createrid
                hashMap.put("createrid", mCreatorId);
                hashMap.put("top", "" + mBean.top);
                hashMap.put("isCollect", isCollect);
                hashMap.put("from", "rewarddetailactivity");
                if (mBean.getPics() != null && mBean.getPics().size() > 0) {
                    hashMap.put("pic", mBean.getPics().get(0));
                }
                boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
                // The "esence" key is added when the screen was opened from the essence list or
                // from the all list.
                if ((!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type))
                        || (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.AllFragment_Type))) {
                    hashMap.put("esence", "esence");
                }
                // Opened from the essence list, the cancel-recommend dialog is used; from the all
                // list, the recommend dialog; from anywhere else, the plain operate dialog.
                if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type))
                    ReportUils.showOperateCancelRecommendDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
                else if ((!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.AllFragment_Type))) {
                    ReportUils.showOperateRecommendDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
                } else {
                    if (topicCreater)
                        ReportUils.showOperateDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
                    else
                        ReportUils.showOperateDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
                }

            } else if (i == R.id.iv_qu_alert_bestanswer) {
                // Menu for the best answer. It sends the answer's text, id, collect label and
                // respondent id and opens the copy dialog. The flag set here lets the collect
                // result update mBastAnswerCollect instead of a comment.
                mReplyId = mTopicId;
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", mBean.getId());
                if (best_content_txt.getText() != null && !TextUtils.isEmpty(best_content_txt.getText().toString()))
                    hashMap.put("text", best_content_txt.getText().toString());
                hashMap.put("commentId", mBean.getBestAnswer().getId());
                hashMap.put("isCommentCollect", mBastAnswerCollect);
                mIsBastAnswerRequest = true;
                if (mBean.getBestAnswer() != null && mBean.getBestAnswer().getRespondent() != null)
                    hashMap.put("createrid", mBean.getBestAnswer().getRespondent().getUserId());
                ReportUils.showCopy(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
            }
    }

    /**
     * Title-bar menu for the question. It builds the same map as the iv_qu_alert click, adds the
     * must-read key when ReportUils reports either must-read setter, and does nothing while mBean
     * is null.
     */
    @Override
    public void rightImgClick(View v) {
        mReplyId = mTopicId;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (mBean != null) {
            hashMap.put("id", mBean.getId());
            hashMap.put("text", mBean.getText());
            //不给userId，给createrid
            hashMap.put("createrid", mCreatorId);
            hashMap.put("top", "" + mBean.top);
            hashMap.put("isCollect", isCollect);
            hashMap.put("from", "rewarddetailactivity");
            if (mBean.getPics() != null && mBean.getPics().size() > 0) {
                hashMap.put("pic", mBean.getPics().get(0));
            }
            if (ReportUils.isMustReadSetter() || ReportUils.isMustReadDepartmentSetter()) {
                hashMap.put("推荐为必读 ", "推荐为必读 ");
            }
            // Unlike the iv_qu_alert click, only the essence source adds "esence" here.
            if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type)) {
                hashMap.put("esence", "esence");
            }
            boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
            if (!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.EssenceFragment_Type))
                ReportUils.showOperateCancelRecommendDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
            else if ((!TextUtils.isEmpty(from) && from.equals(BaseAllFragment.AllFragment_Type))) {
                ReportUils.showOperateRecommendDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
            } else {
                if (topicCreater)
                    ReportUils.showOperateDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
                else
                    ReportUils.showOperateDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, hashMap, handler);
            }
        }
    }

    @Override
    public void reportDialog() {

    }

    /**
     * Serves three request codes here: the best answer's reward ranking (by mBestReplyId, page
     * pageNo, size pageSize), the question like (topicId with "1") and the best-answer like
     * (mReplyId with "2"). Any other code falls through to the base class.
     */
    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_REWARD_RANK:
                return mAction.getRewardRank(mBestReplyId, "2", pageNo, pageSize);
            case QUESTION_LIKE_CODE://点赞接口
                return mAction.getQALike(topicId, "1");
            case BEST_QUESTION_LIKE_CODE:
                return mAction.getQALike(mReplyId, "2");
        }
        return super.doInBackground(requsetCode);
    }

    /**
     * Updates the screen from a finished request. The progress dialog is closed before the base
     * class handles the result, and then the cases below act on the codes this screen cares about.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        super.onSuccess(requestCode, result);
        QaEvent qaEvent = new QaEvent();
        qaEvent.value = mTopicId;
        switch (requestCode) {
            // The detail response drives almost the whole header. It sets mBean, mTopicId,
            // mCreatorId and mCreator, fills the creator, content, media, pictures and like state,
            // and then shows or hides blocks according to the question's status.
            case GET_ARTICLE_DETAIL:
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (result != null) {
                    QuestionDetailResponse res = (QuestionDetailResponse) result;
                    if (res.isSuccess()) {
                        article_lay.setVisibility(View.VISIBLE);
                        int icon_default_head = R.drawable.icon_default_head;
                        // From here on, the click handlers guarded by mBean become active.
                        mBean = res.getData();
                        tv_readcount.setText(mBean.readCount + "人已读");
                        mCreatorId = mBean.getCreator().getUserId();
                        // Only the first media item is shown, and its url doubles as the key
                        // passed to VideoUtils.updateMideo.
                        if (mBean.content != null && mBean.content.medias != null && mBean.content.medias.size() > 0) {
                            QuestionData.Content.Medias mediaModel = mBean.content.medias.get(0);
                            String hashCode = mediaModel.url;
                            video_play.setVisibility(View.VISIBLE);
                            VideoUtils.updateMideo(video_play,mediaModel.type, mediaModel.url, mediaModel.longTime,mVoicePlayImpl,hashCode);
                        }
                        mTopicId = mBean.getId();
                        mCreator = mBean.getCreator();
                        if (res.getData().attachFiles != null && res
                                .getData().attachFiles.size() > 0) {
                            materialFileListAdapter.setDataSet(res
                                    .getData().attachFiles);
                            file_list.setAdapter(materialFileListAdapter);
                        }
                        // The creator's title row is hidden when the title is empty, so no blank
                        // line is left.
                        ImageUtils.showHeadPic(iv_avater, mCreator.getHeadPic());
                        CommonUtils.showIcon(mCreator, icon_manage);
                        txt_name.setText(mCreator.getUsername());
                        txt_position.setText(mCreator.getTitle());
                        if (TextUtils.isEmpty(mCreator.getTitle()))
                            txt_position.setVisibility(View.GONE);
                        else
                            txt_position.setVisibility(View.VISIBLE);
                        txt_dept.setText(mCreator.getOrgName());
                        if (mBean.getText() != null)
                            content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(mBean, "" + mBean.getText(), this, content_txt));
                        else
                            content_txt.setText("");

                        file_list.setVisibility(View.VISIBLE);
                        // The collect label chosen here is passed as "isCollect" in the menu maps.
                        if (mBean.isCollected())
                            isCollect = "取消收藏";
                        else
                            isCollect = "收藏";

                        // mCommentCount takes the reply count from the detail response.
                        mCommentCount=mBean.getReplyCount();
                        if (res
                                .getData().attachFiles != null && res
                                .getData().attachFiles.size() > 0) {
                            materialFileListAdapter.setDataSet(res
                                    .getData().attachFiles);
                            file_list.setAdapter(materialFileListAdapter);
                        }

                        // The picture grid is shown only for a non-null, non-empty picture list. A
                        // null or empty list hides it.
                        if (mBean.getPics() != null) {

                            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this, true, mBean.getPics());
                            gridImgAdapter.setShowpicnum(false);
                            gridView.setAdapter(gridImgAdapter);
                            gridImgAdapter.setDataSet(mBean.getPics());
                            gridImgAdapter.notifyDataSetChanged();
                            if (mBean.getPics() != null) {
                                if (mBean.getPics().size() > 0)
                                    gridView.setVisibility(View.VISIBLE);
                                else
                                    gridView.setVisibility(View.GONE);
                            } else {
                                gridView.setVisibility(View.GONE);
                            }
                        } else {
                            gridView.setVisibility(View.GONE);
                        }
                        // The recommended-people block is shown only when the list has entries. An
                        // empty list leaves its visibility as it was.
                        if (mBean.recommendUserers != null && mBean.recommendUserers.size() > 0) {
                            RecommendPeopleAdapter recommendPeopleAdapter = new RecommendPeopleAdapter(this, mBean.recommendUserers);
                            lv_recommend_people.setAdapter(recommendPeopleAdapter);
                            rl_recomment.setVisibility(View.VISIBLE);
                        }
                        txt_time.setText(TimeUtils.f_wechat_comment_str_new(mBean.getCreateTime()));
                        // mCount takes the like total. An unliked question with 0 likes shows the
                        // word for "like" instead of the number 0.
                        mCount = mBean.getLikes();
                        if (mBean.isLiked()) {
                            zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
                            zan_count.setText("" + mBean.getLikes());
                        } else {
                            zan_img.setBackgroundResource(R.drawable.zan_detail_icon);
                            if (mBean.getLikes() == 0)
                                zan_count.setText("点赞");
                            else
                                zan_count.setText("" + mBean.getLikes());
                        }
                        // The best answer's collect label is padded with spaces, the same form
                        // commentLayClick puts in its map.
                        if (mBean.getBestAnswer() != null && mBean.getBestAnswer().isCollected())
                            mBastAnswerCollect = " 取消收藏 ";
                        else
                            mBastAnswerCollect = " 收藏 ";
                        // The same rewarded or not-rewarded label is written to both tv_sang_count
                        // and the btn_sang text.
                        if (mBean.isRewarded()) {
                            tv_sang_count.setText("已打赏");
                            mRewardBtnSangText.setText("已打赏");
                            iv_sang.setBackgroundResource(R.drawable.icon_dashang);
                        } else {
                            tv_sang_count.setText("打赏");
                            mRewardBtnSangText.setText("打赏");
                            iv_sang.setBackgroundResource(R.drawable.icon_sang);
                        }
                        tv_integral.setText("悬赏" + mBean.getPrice() + "积分");

                        // Status "2" keeps the answer area visible and hides the best-answer block
                        // and the deleted layout.
                        if (mBean.getStatus().equals("2")) {
                            question_delete_layout.setVisibility(View.GONE);
                            answer_ray.setVisibility(View.VISIBLE);
                            best_ray.setVisibility(View.GONE);
                        }
                        else if (mBean.getStatus().equals("4")) {
                            // Status "4" hides the answer button, shows the ended text through
                            // bestAnswerUI and, when a best answer exists, stores its id and
                            // respondent name and fills the best-answer block.
                            btn_answer.setVisibility(View.GONE);
                            question_delete_layout.setVisibility(View.GONE);
                            bestAnswerUI();
                            if (mBean.getBestAnswer() != null) {
                                mBestAnswer = mBean.getBestAnswer();

                                mBestReplyId = mBestAnswer.getId();
                                mBestUserName = mBestAnswer.getRespondent().getUsername();
                                initBestData(mBestAnswer);
                            }
                        } else if (mBean.getStatus().equals("5")) {
                            // Status "5" shows the ended text but hides both the answer area and
                            // the best-answer block.
                            btn_answer.setVisibility(View.GONE);
                            question_delete_layout.setVisibility(View.GONE);
                            answer_ray.setVisibility(View.GONE);
                            best_ray.setVisibility(View.GONE);
                            txt_reward_status.setText("悬赏已结束");
                            txt_reward_status.setVisibility(View.VISIBLE);
                            comment_txt.setVisibility(View.VISIBLE);
                        } else if (mBean.getStatus().equals("6")) {
                            // Status "6" shows the deleted layout and hides the content,
                            // attachments, media, pictures, answer area and title-bar image.
                            question_delete_layout.setVisibility(View.VISIBLE);
                            btn_answer.setVisibility(View.GONE);
                            file_list.setVisibility(View.GONE);
                            txt_reward_status.setVisibility(View.GONE);
                            content_txt.setVisibility(View.GONE);
                            comment_txt.setVisibility(View.VISIBLE);
                            answer_ray.setVisibility(View.GONE);
                            video_play.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            img_right.setVisibility(View.GONE);
                            // In status "6" the best-answer block is shown only when
                            // getAnswerStatus() is above 0, and filled only if a best answer is
                            // present.
                            if (mBean.getAnswerStatus() > 0) {
                                best_ray.setVisibility(View.VISIBLE);
                                if (mBean.getBestAnswer() != null) {
                                    mBestAnswer = mBean.getBestAnswer();
                                    mBestReplyId = mBestAnswer.getId();
                                    mBestUserName = mBestAnswer.getRespondent().getUsername();
                                    initBestData(mBestAnswer);
                                }
                            } else
                                best_ray.setVisibility(View.GONE);
                        }

                        // Both adapters get the creator id, so rows can be compared with the
                        // question's creator. The best-reply adapter exists only after
                        // initBestData has run.
                        if (adapter != null)
                            adapter.setCreaterId(mCreatorId);
                        if (mAdapter != null)
                            mAdapter.setCreaterId(mCreatorId);
                        // The comment counter is refreshed from the reply count in the detail
                        // response.
                        refreshCommentNum(mBean.getReplyCount());
                    } else
                        ToastUtils.showToast(this, res.getResultMsg());
                }
                break;
            case COLLECT_COMMENT:
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                // The instanceof check also skips a null result.
                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(RewardDetailActivity.this, "收藏成功");
                        // mIsBastAnswerRequest tells a best-answer collect apart from a comment
                        // collect, because both arrive under the same request codes. It is set
                        // by the iv_qu_alert_bestanswer menu and cleared by a comment's menu
                        // (commentLayClick) or on success.
                        if (mIsBastAnswerRequest) {
                            mBastAnswerCollect = " 取消收藏 ";
                            mIsBastAnswerRequest = false;
                        } else {
                            mCommentCollect = true;
                            request(QUESTION_Comment_Item);
                        }
                    }
                }
                break;
            case UNCOLLECT_COMMENT:
                // Mirror of the collect case: on success it sets the best answer's label back to
                // collect, or marks the comment uncollected and reloads it.
                if (result instanceof BaseResponse) {
                    BaseResponse data = (BaseResponse) result;
                    if (data.isSuccess()) {
                        ToastUtil.showToast(RewardDetailActivity.this, "取消收藏成功");
                        if (mIsBastAnswerRequest) {
                            mBastAnswerCollect = " 收藏 ";
                            mIsBastAnswerRequest = false;
                        } else {
                            mCommentCollect = false;
                            request(QUESTION_Comment_Item);
                        }
                    }
                }
                break;
            // On success, pageNo is reset, the detail and comment item are reloaded, and
            // mSetBaseAnswer is set. A status "4" detail then shows the new best answer. On
            // failure the dialog is closed and the server message is shown.
            case SET_BEST_CODE:
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        pageNo = 0;
                        request(GET_ARTICLE_DETAIL);
                        request(QUESTION_Comment_Item);
                        mSetBaseAnswer = true;
                    } else {
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
                break;
            // The server's liked flag, not a local toggle, decides whether setBestLike adds or
            // removes one like.
            case BEST_QUESTION_LIKE_CODE: //点赞评论
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (result != null) {
                    LikeResponse res = (LikeResponse) result;
                    if (res.isSuccess()) {
                        boolean status = res.getData().isLiked();
                        setBestLike(status);

                    }
                }
                break;
        }
    }

    /**
     * 设置点赞的操作
     */
    private void setBestLike(boolean status) {
        // The count is stepped locally instead of being read from the server. Example: 4 likes and
        // status true shows 5 and stores 5 on mBean's best answer; with status false, 1 like
        // becomes 0 and the label changes back to the word for "like". This requires
        // mBean.getBestAnswer() to be non-null.
        if (status) {
            best_zan_img.setBackgroundResource(R.drawable.qa_icon_zan_selected);
            mBestCount++;
            best_zan_count.setText("" + mBestCount);
            ToastUtil.showToast(RewardDetailActivity.this, "已点赞");
            mBean.getBestAnswer().setLiked(true);
            mBean.getBestAnswer().setLikes(mBestCount);
            zan_count.setTextColor(Color.parseColor("#FF8F7C"));
        } else {
            best_zan_img.setBackgroundResource(R.drawable.qa_zan_line_icon);
            mBestCount--;
            zan_count.setTextColor(Color.parseColor("#666666"));
            if (mBestCount == 0)
                best_zan_count.setText("点赞");
            else
                best_zan_count.setText("" + mBestCount);
            ToastUtil.showToast(RewardDetailActivity.this, "取消点赞");
            mBean.getBestAnswer().setLiked(false);
            mBean.getBestAnswer().setLikes(mBestCount);
        }
    }

    /**
     * Fills the best-answer block from one answer; the respondent must be non-null. It also
     * rebuilds the best-reply adapter and stores it in adapter, which the detail response later
     * uses.
     */
    private void initBestData(CommentListData bestAnswer) {
        int icon_default_head = R.drawable.icon_default_head;
        ImageUtils.showHeadPic(best_iv_avater, bestAnswer.getRespondent().getHeadPic());
        CommonUtils.showIcon(bestAnswer.getRespondent(), best_icon_manage);
        best_txt_name.setText(bestAnswer.getRespondent().getUsername());
        best_txt_position.setText(bestAnswer.getRespondent().getTitle());

        best_txt_dept.setText(bestAnswer.getRespondent().getOrgName());
        if (bestAnswer.getContent() != null) {
            if (bestAnswer.getContent().getText() != null)
                best_content_txt.setText(
                        WeiBoContentTextUtil.getWeiBoContentWithNoTopic(bestAnswer.getContent().getText()
                                , this, best_content_txt, false));
            else
                best_content_txt.setText("");
            // The answer's picture grid is shown only for a non-empty list. If the answer has no
            // content at all, the grid and text keep their previous state.
            if (bestAnswer.getContent().getPics() != null) {

                GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this, true, bestAnswer.getContent().getPics());
                gridImgAdapter.setShowpicnum(false);
                best_gridview.setAdapter(gridImgAdapter);
                gridImgAdapter.setDataSet(bestAnswer.getContent().getPics());
                gridImgAdapter.notifyDataSetChanged();
                if (bestAnswer.getContent().getPics().size() > 0)
                    best_gridview.setVisibility(View.VISIBLE);
                else
                    best_gridview.setVisibility(View.GONE);
            } else {
                best_gridview.setVisibility(View.GONE);
            }
        }

        // The integral line uses the question's price from mBean, not a value from the answer.
        best_txt_integral.setText(getString(R.string.get_reward_integral, mBean.getPrice()));
        best_txt_time.setText(TimeUtils.f_wechat_comment_str_new(bestAnswer.getCreateTime()));

        if (bestAnswer.isRewarded()) {
            best_btn_sang_text.setText("已打赏");
        } else {
            best_btn_sang_text.setText("打赏");
        }
        // Each fill of the best answer requests the reward data again.
        request(GET_REWARD_DATA);
        // Seeds the count that setBestLike later steps up or down.
        mBestCount = bestAnswer.getLikes();
        if (bestAnswer.isLiked()) {
            best_zan_img.setBackgroundResource(R.drawable.icon_zan_selected);
            best_zan_count.setText("" + bestAnswer.getLikes());
        } else {
            best_zan_img.setBackgroundResource(R.drawable.zan_line_icon);
            if (bestAnswer.getLikes() == 0)
                best_zan_count.setText("点赞");
            else
                best_zan_count.setText("" + bestAnswer.getLikes());
        }

        // A new adapter is made on every call and bound to best_reply_list with the answer's
        // second-level replies.
        adapter = new ArticleReplyAdapter(this, this, topicId, "best");
        adapter.setCreaterId(mCreatorId);
        best_reply_list.setAdapter(adapter);
        best_reply_list.setFocusable(false);
        adapter.setDataSet(bestAnswer.getReplyTwoVos());
        adapter.notifyDataSetChanged();

        // Reply count 0 hides the replies and shows the word for "reply". Counts 1 to 3 show the
        // replies without a more link. Above 3 the more link shows the total, so 5 replies reads
        // as 5 in all with a prompt to view more.
        if (bestAnswer.getReplyCount() == 0) {
            best_comment_txt.setText("回复");
            best_load_more.setVisibility(View.GONE);
            best_reply_lay.setVisibility(View.GONE);
        } else {
            best_comment_txt.setText("" + bestAnswer.getReplyCount());
            best_reply_lay.setVisibility(View.VISIBLE);
            if (bestAnswer.getReplyCount() > 3) {
                best_load_more.setVisibility(View.VISIBLE);
                best_load_more.setText("共" + bestAnswer.getReplyCount() + "条，查看更多");
            } else {
                best_load_more.setVisibility(View.GONE);
                best_load_more.setText("查看更多");
            }
        }
    }

    /**
     * Block layout for a closed question with a best answer: the answer area is hidden, the best
     * block is shown, and the ended text and comment counter are made visible.
     */
    private void bestAnswerUI() {
        answer_ray.setVisibility(View.GONE);
        best_ray.setVisibility(View.VISIBLE);
        txt_reward_status.setText("悬赏已结束");
        txt_reward_status.setVisibility(View.VISIBLE);
        comment_txt.setVisibility(View.VISIBLE);
    }

    /**
     * mSetBaseAnswer is cleared only when the progress dialog was still showing at the time of
     * failure.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        if (mDialog != null && mDialog.isShowing()) {
            mSetBaseAnswer = false;
            mDialog.dismiss();
        }
    }

    /**
     * Reward action for an answer, following the same three outcomes as the question's reward but
     * with type "2", the answer's respondent and BESTSANG_REQUEST_CODE.
     */
    public void bestSangClick(final CommentListData date) {
        // helpId being non-empty makes the next onResume post GETREPLYLIST.
        helpId = date.getId();
        if (date.isRewarded()) {
            Intent intent = null;
            intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("showimage", "1");
            intent.putExtra("id", date.getId());
            startActivity(intent);
        } else {
            if (date.getRespondent().getUserId().equals(JumpHelper.method.getUserId())) {
                if (date.getRewards() > 0) {
                    Intent intent = null;
                    intent = new Intent(RewardDetailActivity.this, RewardListActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("showimage", "1");
                    intent.putExtra("id", date.getId());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(RewardDetailActivity.this, "不能给自己打赏");
                }
            } else {
                Intent intent = new Intent(RewardDetailActivity.this, IntegralRewardActivity.class);
                intent.putExtra("userModel", date.getRespondent());
                intent.putExtra("type", "2");
                intent.putExtra("topicId", date.getId());
                startActivityForResult(intent, BESTSANG_REQUEST_CODE);
            }
        }

    }

    /**
     * Opens the operate menu for one comment. It does nothing for a null comment, one without a
     * creator, or one whose status is 2.
     */
    public void commentLayClick(final CommentListData date, int position) {
        if (date != null) {
            helpId = date.getId();
            if (date.getCreator() != null && date.getStatus() != 2) {
                // mReplyId now names this comment for any follow-up request, and clearing the flag
                // sends collect results to the comment instead of the best answer.
                mReplyId = date.getId();
                mIsBastAnswerRequest = false;
                boolean topicCreater = mCreatorId.equals(JumpHelper.method.getUserId());
                boolean childCreater = date.getCreator().getUserId().equals(JumpHelper.method.getUserId());
                // Concatenation turns a null status into the text "null", so the equals checks
                // below cannot throw on it.
                String mTopicStatus = "" + mBean.getStatus();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", topicId);
                map.put("commentId", date.getId());
                if (date.isCollected())
                    map.put("isCommentCollect", " 取消收藏 ");
                else
                    map.put("isCommentCollect", " 收藏 ");
                if (date.getContent() != null) {
                    map.put("text", date.getContent().getText());
                    if (date.getContent().getPics() != null && date.getContent().getPics().size() > 0)
                        map.put("pic", date.getContent().getPics().get(0));
                }

                if (date.getCreator() != null)
                    map.put("createrid", date.getCreator().getUserId());
                map.put("createridArticleId", mCreatorId);
                map.put("from", "rewarddetailactivity");
                // Mode chosen for the topic's creator: their own comment gets mode 1, or mode 4
                // under status "2" when the comment's creator differs from mCreatorId; another
                // user's comment gets mode 2, or mode 3 under status "2".
                if (topicCreater) {
                    if (childCreater) {
                        if (!mTopicStatus.equals("2"))
                            ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 1);
                        else {
                            if (mCreatorId.equals(date.getCreator().getUserId()))
                                ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 1);
                            else
                                ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 4);
                        }
                    } else {
                        if (!mTopicStatus.equals("2"))
                            ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 2);
                        else
                            ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 3);
                    }
                } else {
                    // A comment's own author gets delete mode 1. Anyone else gets the plain
                    // operate dialog with type 2.
                    if (childCreater)
                        ReportUils.showOperateDialogDelete(RewardDetailActivity.this, getSupportFragmentManager(), null, 1, map, handler, 1);
                    else {
                        String[] items = {"举报"};
                        ReportUils.showOperateDialog(RewardDetailActivity.this, getSupportFragmentManager(), null, 2, map, handler);
                    }
                }
            }
        }

    }

    /**
     * Shows the progress dialog and issues SET_BEST_CODE. It is reached through REFRESH_BESTANSWER
     * on the handler.
     */
    public void bestAnswerDialog() {
        mDialog.show();
        request(SET_BEST_CODE);
    }

    /**
     * Acts only on RESULT_OK. A best-answer reward marks the answer and both labels as rewarded
     * and reloads reward data. A question reward sets isRefresh and reloads the detail and reward
     * data. A comment reward marks the first list row whose id matches sangCommentListData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BESTSANG_REQUEST_CODE:
                    best_btn_sang_text.setText("已打赏");
                    mRewardBtnSangText.setText("已打赏");
                    mBestAnswer.setRewarded(true);
                    request(GET_REWARD_DATA);
                    break;
                case SANG_REQUEST_CODE: //文章详情的打赏
                    isRefresh = true;
                    request(GET_ARTICLE_DETAIL);
                    request(GET_REWARD_DATA);
                    break;
                case REQUEST_SANG_CODE:
                    // The loop stops at the first matching id, so only one row is updated even if
                    // ids repeat.
                    String id = sangCommentListData.getId();
                    List<CommentListData> sets = mAdapter.getDataSet();
                    for (int i = 0; i < sets.size(); i++) {
                        if (id.equals(sets.get(i).getId())) {
                            mAdapter.getDataSet().get(i).setRewarded(true);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The views and adapter are released after the base class is destroyed. If a question reward
     * succeeded on this screen, TYPE_REFRESH_ALL is posted so other screens can reload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        comment_list = null;
        rewardgridview = null;
        gridView = null;
        rewardgridview = null;
        best_gridview = null;
        mAdapter = null;
        if (isRefresh)
            EventBus.getDefault().post(new QaEvent(QaEvent.TYPE_REFRESH_ALL));
    }

    /**
     * Paired with the register in onResume, so events are received only while this screen is in
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for EventBus events. On later resumes it resets focus, and when a reply target
     * (helpId) or scroll is pending it asks the base handler for the reply list after 400 ms. Both
     * steps are skipped while the static refresh flag is false.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
        if (!create && MultiImageViewerActivity.refresh) {
            comment_list.setFocusable(false);
            rewardgridview.setFocusable(false);
            gridView.setFocusable(false);
            comment_list.setFocusableInTouchMode(true);
            comment_list.requestFocus();
        }
        if ((!TextUtils.isEmpty(helpId) || scroll) && MultiImageViewerActivity.refresh) {
            notList = true;
            handler.sendEmptyMessageDelayed(GETREPLYLIST, 400);
        }

        // From here on onResume treats every resume as a return, and the flag is set back to true
        // for the next one.
        create = false;
        MultiImageViewerActivity.refresh = true;
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread. A finish event closes
     * the screen, a refresh event reloads comments, and a best-answer like event updates the
     * best-answer like display.
     */
    public void onEventMainThread(QaEvent event) {
        if (event.getWhat() == QaEvent.TYPE_FINISH) {
            finish();
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_REWARD_ARTICLE) {
            request(GET_COMMENT_LIST);
        } else if (event.getWhat() == QaEvent.TYPE_REFRESH_REWARD_ARTICLE_BEST) {
            setBestLike(event.isStatus());
        } else if (event.what == QaEvent.CLICK_USERID) {
            if (QAHomeActivity.callBackInterface != null) {
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
            }
        } else if (event.what == QaEvent.CLICK_TOUSERID) {
            if (QAHomeActivity.callBackInterface != null) {
                QAHomeActivity.callBackInterface.callColleagueDetail(event.value, mBean.getCreator().getHeadPic());
            }
        } else if (event.what == QaEvent.CLICK_COTENT) {
            // Tapping a reply's content starts a reply to it. A non-empty from field sets scroll,
            // so the next onResume reloads the reply list.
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

    /**
     * Resets paging and scroll offsets, then reloads comments, detail, reward and like data
     * together behind the progress dialog.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mDialog.show();
        pageNo = 0;
        scrollY = 0;
        scrollX = 0;
        request(GET_COMMENT_LIST);
        request(GET_ARTICLE_DETAIL);
        request(GET_REWARD_DATA);
        request(GET_LIKE_DATA);
    }

    /**
     * The next page comes from integer division of the loaded row count. With 40 rows and pageSize
     * 20 this gives 40/20+1 = 3, and with 25 rows it gives 1+1 = 2.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = mAdapter.getDataSet().size() / pageSize + 1;
        mDialog.show();
        request(GET_COMMENT_LIST);
    }

}
