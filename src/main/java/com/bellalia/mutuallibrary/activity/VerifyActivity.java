/*
 * Shows one pending question or reward post to its author or to a circle manager, and lets them
 * approve, reject or pay for it. Loading starts in initView, which shows the progress dialog and
 * issues GET_ARTICLE_DETAIL. Each request code passed to request() picks the server call in
 * doInBackground and the matching branch in onSuccess. The detail response fills the content views
 * and sets questionType, questionStatus, identify and payType. payType then decides what the
 * bottom buttons do: operateDialog reads payType, and agree for CHECK_QUESTION, at confirm time to
 * choose the next request.
 */
package com.bellalia.mutuallibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.NoScrollerListView;
import com.bellalia.common.widget.dialog.MessageDialog;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.mutuallibrary.R;
import com.bellalia.qa.WebActivity;
import com.bellalia.mutuallibrary.adapter.GridPictureAdapter;
import com.bellalia.mutuallibrary.adapter.MaterialFileListAdapter;
import com.bellalia.mutuallibrary.model.AttachmentModel;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.ContentModel;
import com.bellalia.mutuallibrary.model.CreaterModel;
import com.bellalia.mutuallibrary.model.DeptData;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.FileModel;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.QuestionDetailResponse;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.AttachUtils;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.MutualView;
import com.bellalia.mutuallibrary.views.MyWebviewclient;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

/*
 * 待审核页面（管理员或者本人）
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes shared by doInBackground and onSuccess; each value must stay distinct so that
     * a response reaches the right branch.
     */
    private final int GET_ARTICLE_DETAIL = 7002;
    private final int GET_POINT_BALANCE = 9001;
    private final int CHECK_QUESTION = 9002;
    private final int PAY_BYSELF = 9003;

    /**
     * Read once from the launching Intent, then sent with every request except the balance call
     * and passed on to the detail screens.
     */
    private String mTopicId;
    private CircleImageView iv_avater;
    private TextView txt_name;
    private TextView txt_time;
    private TextView content_txt;
    private NoScrollerGridView gridview;
    private TextView txt_ask;
    private TextView txt_integral;
    private TextView txt_integral_status;
    private TextView txt_verify_desp;
    private TextView txt_verify_refuse;
    private TextView bottom_btn1;
    private TextView bottom_btn2;
    private LinearLayout bottom_lay;
    private ImageView cover_img;
    private MutualView video_play;
    private RelativeLayout voice_layout;
    private ImageView voice_img;
    private TextView voice_time;
    private NoScrollerListView file_list;
    private WebView webview;
    private PlayVoiceView playVoiceView;
    private VoicePlayImpl voicePlayImpl;

    /**
     * Set only when a successful detail response arrives; the voice click handler reads its
     * content, so that handler relies on a detail load having completed.
     */
    private QuestionData questionData;

    /**
     * Taken from the detail response; in the approved and fallback status branches a value of 1
     * selects the reviewer wording over the author/manager wording.
     */
    private int identify;
    private String questionType; //3：悬赏
    private String questionStatus; //1:审核中, 2:审核不通过, 3:审核通过
    /**
     * Holds the attachment rows; the item click listener indexes its data set by the clicked
     * position.
     */
    private MaterialFileListAdapter mFileAdapter;
    private boolean isManager;
    /**
     * Sent as the decision flag with CHECK_QUESTION: "false" after the reject button and "true"
     * after confirming payment as manager.
     */
    private String agree;
    private boolean rewardArticle;
    /**
     * Starts at 0 and is reset by each detail load: 1 for the manager's approve/reject, 2 for
     * paying personally, 3 for opening the post detail. The reject button also sets it to 1.
     */
    private int payType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mutual_activity_verify);
        // initView looks views up by id, so it has to run after setContentView has inflated the
        // layout.
        initView();
    }

    private void initView() {
        // Read before any request is made, because GET_ARTICLE_DETAIL at the end of initView sends
        // it.
        mTopicId = getIntent().getStringExtra("topicId");

        iv_avater = getViewById(R.id.iv_avater);
        txt_name = getViewById(R.id.txt_name);
        txt_time = getViewById(R.id.txt_time);
        content_txt = getViewById(R.id.content_txt);
        gridview = getViewById(R.id.gridview);
        txt_ask = getViewById(R.id.txt_ask);
        txt_integral = getViewById(R.id.txt_integral);
        txt_integral_status = getViewById(R.id.txt_integral_status);
        txt_verify_desp = getViewById(R.id.txt_verify_desp);
        txt_verify_refuse = getViewById(R.id.txt_verify_refuse);
        bottom_btn1 = getViewById(R.id.bottom_btn1);
        bottom_btn1.setOnClickListener(this);
        bottom_btn2 = getViewById(R.id.bottom_btn2);
        bottom_btn2.setOnClickListener(this);
        bottom_lay = getViewById(R.id.bottom_lay);
        cover_img = getViewById(R.id.cover_img);
        video_play = getViewById(R.id.video_play);
        voice_layout = getViewById(R.id.voice_layout);
        voice_layout.setOnClickListener(this);
        voice_img = getViewById(R.id.voice_img);
        voice_time = getViewById(R.id.voice_time);
        file_list = getViewById(R.id.file_list);
        // The adapter is attached here while still empty; onSuccess later fills it with resetData,
        // so the list can be clicked only after data arrives.
        mFileAdapter = new MaterialFileListAdapter(this);
        file_list.setAdapter(mFileAdapter);
        file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into the adapter's data set, since the list has no header
                // rows.
                AttachmentModel model = mFileAdapter.getDataSet().get(position);
                // Type 1 attachments are opened as a URL in WebActivity. Every other type is
                // wrapped in an ArchiveItem and handed to the archive detail screen.
                if (model.getType() == 1) {
                    Intent intent = new Intent(VerifyActivity.this, WebActivity.class);
                    intent.putExtra("URL", model.getFile().getFile_url());
                    startActivity(intent);
                } else {
                    FileModel fileModel = model.getFile();
                    ArchiveItem item = new ArchiveItem(
                            fileModel.getFile_id(), fileModel.getFile_url(), fileModel.getFile_name(),
                            fileModel.getSuffix(), fileModel.getSize(), fileModel.getSizeStr());
                    // 1008 and "doctorCircle" are passed through unchanged to AttachUtils.
                    AttachUtils.goArchiveDetailActivity(VerifyActivity.this,
                            1008, item, "doctorCircle");
                }
            }
        });

        webview = getViewById(R.id.webview);
        webview.setWebViewClient(new MyWebviewclient(VerifyActivity.this));
        WebSettings settings = webview.getSettings();
        // JavaScript is enabled for the H5 link that onSuccess may load into this view.
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load of the H5 link go to the network instead of using cached
        // pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebChromeClient(new WebChromeClient());
        // One player is shared by PlayVoiceView and the lifecycle methods; onStop stops it and
        // onDestroy releases it.
        voicePlayImpl = new VoicePlayImpl(VerifyActivity.this, true);
        playVoiceView = new PlayVoiceView(VerifyActivity.this, voicePlayImpl);

        // The progress dialog stays visible until onSuccess or onFailure dismisses it for this
        // request.
        mDialog.show();
        request(GET_ARTICLE_DETAIL);
    }

    @Override
    public void onClick(View view) {
        // The base class gets each click first, then the ids below are matched.
        super.onClick(view);

        int i = view.getId();
        // Reject sets payType to 1 and agree to "false". The confirm handler routes payType 1 to
        // CHECK_QUESTION, so the reject reaches the server as agree=false. payType stays 1
        // afterwards, so a later tap on the second button still counts as the manager's payment.
        if (i == R.id.bottom_btn1) {
            //审核不通过
            payType = 1;
            agree = "false";
            operateDialog("您确认审核不通过吗？");
        } else if (i == R.id.bottom_btn2) {
            //payType 1：果断支付，2：自己支付，3：帖子详情
            if (payType == 1) {
                //果断支付
                agree = "true";
                operateDialog("您确认支付吗？");
            } else if (payType == 2) {
                // The author's own payment leaves agree unchanged, because operateDialog sends
                // PAY_BYSELF for payType 2, and that call takes only the topic id.
                operateDialog("自己支付，该问题将以个人身份发布，是否确认支付？");
            } else if (payType == 3) {
                //查看详情
                if ("3".equals(questionType)) {
                    //悬赏文章进入详情
                    Intent intent = new Intent(this, RewardDetailActivity.class);
                    intent.putExtra("topicId", mTopicId);
                    startActivity(intent);
                } else {
                    //提问进入详情
                    Intent intent = new Intent(this, AskDetailActivity.class);
                    intent.putExtra("topicId", mTopicId);
                    startActivity(intent);
                }
            }
        } else if (i == R.id.voice_layout) {
            // Only the first supplement is played. This layout is made visible only when that
            // supplement has type 2 (audio), and its URL is passed in two argument positions.
            List<Supplement> supplements = questionData.getContent().getSupplements();
            playVoiceView.setVoice(voice_layout, voice_img, voice_time,
                    supplements.get(0).getUrl(), supplements.get(0).getLongTime(), supplements.get(0).getUrl());
        }
    }

    @Override
    public Object doInBackground(int requsetCode) throws HttpException {
        switch (requsetCode) {
            case GET_ARTICLE_DETAIL: {
                return mAction.getWaitAudit(mTopicId);
            }
            case GET_POINT_BALANCE: {
                return mAction.getDeptBalance();
            }
            case CHECK_QUESTION: {
                // Sends the agree value that was set by the button tap before the dialog was
                // confirmed.
                return mAction.checkQuestion(mTopicId, agree);
            }
            case PAY_BYSELF: {
                return mAction.paySelf(mTopicId);
            }
        }
        return super.doInBackground(requsetCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case GET_ARTICLE_DETAIL: {
                // The dialog is dismissed before the result is checked, so it also closes when the
                // result is null or the response failed.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A null result leaves the screen unchanged, with only the layout's defaults
                // visible.
                if (result != null) {
                    QuestionDetailResponse res = (QuestionDetailResponse) result;
                    if (res.isSuccess()) {

                        questionData = res.getData();
                        if (questionData != null) {
                            // The creation time is shown in the relative format from TimeUtils.
                            txt_time.setText(TimeUtils.mutual_wechat_comment_str(questionData.getCreateTime()));
                            if (questionData.getContent() != null) {
                                ContentModel contentModel = questionData.getContent();
                                // The summary is turned into styled text by WeiBoContentTextUtil,
                                // with content_txt passed in as the target view.
                                content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(contentModel.getSummary(), this, content_txt));
                                if (contentModel.getPics() != null) {
                                    List<String> pics = contentModel.getPics();
                                    // A new adapter is built on each load, so a repeated load
                                    // replaces the old pictures rather than adding to them.
                                    GridPictureAdapter gridImgAdapter = new GridPictureAdapter(this);
                                    gridview.setAdapter(gridImgAdapter);
                                    gridImgAdapter.setDataSet(pics);
                                    gridImgAdapter.notifyDataSetChanged();

                                    // A non-null but empty list hides the grid, the same as a null
                                    // list.
                                    if (pics.size() > 0) {
                                        gridview.setVisibility(View.VISIBLE);
                                    } else {
                                        gridview.setVisibility(View.GONE);
                                    }
                                } else {
                                    gridview.setVisibility(View.GONE);
                                }
                                //音频视频
                                if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                                    // Only the first supplement counts: type 1 shows the video
                                    // player and hides the voice row, type 2 does the reverse. Any
                                    // other type leaves both visibilities as they were.
                                    Supplement mediaModel = contentModel.getSupplements().get(0);
                                    if (mediaModel.getType() == 1) {
                                        //视频
                                        video_play.setVisibility(View.VISIBLE);
                                        voice_layout.setVisibility(View.GONE);
                                        String mVideoUrl = mediaModel.getUrl();
                                        String play_first = mediaModel.getFirstFrame();
                                        // The supplement's hashCode, as a string, is passed as the
                                        // third argument to addVideo.
                                        video_play.addVideo(mVideoUrl, play_first, "" + mediaModel.hashCode());
                                    } else if (mediaModel.getType() == 2) {
                                        //音频
                                        video_play.setVisibility(View.GONE);
                                        voice_layout.setVisibility(View.VISIBLE);
                                        // The stored duration is formatted for the voice row;
                                        // playback starts only when the row is tapped.
                                        voice_time.setText(TimeUtils.formatTime(mediaModel.getLongTime()));
                                    }
                                } else {
                                    voice_layout.setVisibility(View.GONE);
                                    video_play.setVisibility(View.GONE);
                                }
                                //附件
                                if (contentModel.getAttachments() != null) {
                                    // Any non-null attachment list, even an empty one, makes the
                                    // file list visible.
                                    mFileAdapter.resetData(contentModel.getAttachments());
                                    mFileAdapter.notifyDataSetChanged();
                                    file_list.setVisibility(View.VISIBLE);
                                } else {
                                    file_list.setVisibility(View.GONE);
                                }
                                //h5链接
                                if (contentModel.getH5Url() != null) {
                                    String h5Url = contentModel.getH5Url();
                                    webview.loadUrl(h5Url.startsWith("http://") || h5Url.startsWith("https://") ?
                                            h5Url : ("http://" + h5Url));
                                    webview.setVisibility(View.VISIBLE);
                                } else {
                                    webview.setVisibility(View.GONE);
                                }
                                // The cover appears only when show is the string "true" and the
                                // cover URL is non-empty. Glide is called even for an empty URL
                                // and then falls back to the error drawable in the hidden view.
                                if ("true".equals(contentModel.getShow())) {
                                    if (TextUtils.isEmpty(contentModel.getCoverUrl())) {
                                        //处理是否显示封面
                                        cover_img.setVisibility(View.GONE);
                                    } else {
                                        cover_img.setVisibility(View.VISIBLE);
                                    }
                                    Glide.with(this)
                                            .load(contentModel.getCoverUrl())
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                            .error(R.drawable.cover_no_image)
                                            .into(cover_img);
                                } else {
                                    cover_img.setVisibility(View.GONE);
                                }
                            }

                            // Type and status are read after the content is drawn; the branches
                            // below use both to set the title and buttons.
                            questionType = questionData.getType();
                            //审核状态
                            questionStatus = questionData.getStatus();

                            CreaterModel user = questionData.getUser();
                            // The avatar is requested at its original size instead of the view's
                            // size, with a default head image on error.
                            Glide.with(this)
                                    .load(user.getHeadPicFileName())
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .error(R.drawable.ic_default_head)
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .into(iv_avater);

                            txt_name.setText(user.getName());
                            identify = questionData.getIdentify();

                            // The amount is shown as plain text by appending it to an empty
                            // string.
                            txt_integral.setText("" + questionData.getAmount());

                            // desp holds "悬赏" or "提问" and is inserted into the reviewer text in
                            // the approved and fallback branches.
                            String desp;
                            if ("3".equals(questionType)) {
                                tv_title.setText("悬赏审核");
                                rewardArticle = true;
                                desp = "悬赏";
                                // Default reward wording, replaced with the author and circle
                                // display name when a DeptVO is present.
                                txt_ask.setText("以圈子身份发起悬赏");
                                if (questionData.getDeptVO() != null) {
                                    DeptVo deptVO = questionData.getDeptVO();
                                    txt_ask.setText(user.getName() + "以" +
                                            deptVO.getShowName() + "身份悬赏");
                                }
                                txt_verify_desp.setText("使用圈子学币悬赏，悬赏产生的收益将属于圈子。产生的退款将退回圈子账户。");
                            } else {
                                tv_title.setText("提问审核");
                                desp = "提问";
                                rewardArticle = false;
                                // For a question sent to a department, each missing name part
                                // becomes empty. With hospital "A", department null and child "C"
                                // the text ends "身份问AC". The text is built only when a DeptVO is
                                // present.
                                if (questionData.getToDept() != null) {
                                    DeptData deptData = questionData.getToDept();
                                    if (questionData.getDeptVO() != null) {
                                        DeptVo deptVO = questionData.getDeptVO();
                                        txt_ask.setText(user.getName() + "以" +
                                                deptVO.getShowName() + "身份问" + (deptData.getHospitalName() == null ? "" : deptData.getHospitalName()) +
                                                (deptData.getDeptName() == null ? "" : deptData.getDeptName()) + (deptData.getChildName() == null ? "" : deptData.getChildName()));
                                    }
                                } else {
                                    // Questions not sent to a department name the user they are
                                    // addressed to; again the text is set only when a DeptVO
                                    // exists.
                                    CreaterModel toUserData = questionData.getToUser();
                                    if (questionData.getDeptVO() != null) {
                                        DeptVo deptVO = questionData.getDeptVO();
                                        txt_ask.setText(user.getName() + "以" +
                                                deptVO.getShowName() + "身份问" + toUserData.getName());
                                    }
                                }
                                txt_verify_desp.setText("使用圈子学币提问，问题产生的收益将属于圈子。产生的退款将退回圈子账户。");
                                txt_verify_desp.setVisibility(View.VISIBLE);
                            }
                            // Comparing the logged-in user's id with the author's id splits the
                            // pending state into the author view and the manager view.
                            if ("1".equals(questionStatus)) {
                                //等待审核
                                if (JumpHelper.method.getUserId().equals(questionData.getUser().getUserId())) {
                                    //本人,否则是管理员
                                    isManager = false;
                                    //审核中不显示文字
                                    bottom_btn1.setVisibility(View.GONE);
                                    // The author sees only the self-pay button; payType 2 makes
                                    // the confirm step send PAY_BYSELF.
                                    bottom_btn2.setText("自己支付");
                                    txt_verify_desp.setText("圈子管理员还未审核，请耐心等待");
                                    txt_verify_desp.setVisibility(View.VISIBLE);
                                    payType = 2;
                                } else {
                                    //管理员
                                    isManager = true;
                                    bottom_btn1.setText("审核不通过");
                                    bottom_btn2.setText("果断支付");
                                    txt_integral_status.setText("申请圈子代付");
                                    payType = 1;
                                    txt_verify_desp.setVisibility(View.VISIBLE);
                                    request(GET_POINT_BALANCE);
                                }
                                bottom_lay.setVisibility(View.VISIBLE);
                            } else if ("2".equals(questionStatus)) {
                                //管理员审核不通过
                                questionData.getAuditor();

                                // The rejected state clears the title and shows the refusal line
                                // below. Only the author keeps an action, paying personally.
                                tv_title.setText("");
                                bottom_lay.setVisibility(View.VISIBLE);
                                if (JumpHelper.method.getUserId().equals(questionData.getUser().getUserId())) {
                                    //本人
                                    bottom_btn2.setText("自己支付");
                                    bottom_btn2.setVisibility(View.VISIBLE);
                                    bottom_btn1.setVisibility(View.GONE);
                                    payType = 2;
                                    //管理员不同意
                                    txt_verify_refuse.setText(getString(R.string.reject_pay,
                                            TextUtils.isEmpty(questionData.getAuditor())? "" : questionData.getAuditor()));
                                    txt_verify_desp.setVisibility(View.GONE);
                                } else {
                                    // Non-authors get no buttons, but bottom_lay is still made
                                    // visible.
                                    bottom_btn1.setVisibility(View.GONE);
                                    bottom_btn2.setVisibility(View.GONE);
                                    txt_verify_refuse.setText(getString(R.string.manager_fail,
                                            TextUtils.isEmpty(questionData.getAuditor())? "" : questionData.getAuditor()));
                                    txt_verify_desp.setVisibility(View.GONE);
                                }
                                txt_verify_refuse.setVisibility(View.VISIBLE);
                            } else if ("3".equals(questionStatus)) {
                                //审核通过，可进入详情
                                payType = 3;
                                bottom_lay.setVisibility(View.VISIBLE);
                                bottom_btn1.setVisibility(View.GONE);
                                bottom_btn2.setText("帖子详情");
                                bottom_btn2.setVisibility(View.VISIBLE);
                                // identify 1 shows the reviewer text built from the author's shown
                                // name and desp; otherwise the auditor's name fills the
                                // manager_pass string.
                                if (identify == 1) {
                                    //审核人
                                    txt_verify_desp.setText(String.format(getString(R.string.verify_identify_desp),
                                            txt_name.getText(), desp));
                                } else {
                                    //本人或管理员
                                    txt_verify_desp.setText(getString(R.string.manager_pass,
                                            TextUtils.isEmpty(questionData.getAuditor())? "" : questionData.getAuditor()));
                                }
                                txt_verify_desp.setVisibility(View.VISIBLE);
                            } else {
                                //其他状态按审核通过处理
                                payType = 3;
                                bottom_lay.setVisibility(View.VISIBLE);
                                bottom_btn1.setVisibility(View.GONE);
                                bottom_btn2.setText("帖子详情");
                                bottom_btn2.setVisibility(View.VISIBLE);
                                if (identify == 1) {
                                    //审核人
                                    txt_verify_desp.setText(String.format(getString(R.string.verify_identify_desp),
                                            txt_name.getText(), desp));
                                } else {
                                    //本人或管理员
                                    txt_verify_desp.setText(getString(R.string.manager_pass,
                                            TextUtils.isEmpty(questionData.getAuditor())? "" : questionData.getAuditor()));
                                }
                                txt_verify_desp.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A failed detail response shows the server message and closes the screen,
                        // since there is nothing to review.
                        Toast.makeText(this, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
            break;
            case GET_POINT_BALANCE: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BalanceResponse res = (BalanceResponse) result;
                    if (res.isSuccess()) {
                        // The balance is stored under "balance" in preferences before it is shown.
                        int mIntegral = res.getData().getBalance();
                        //缓存余额
                        PreferencesManager.getInstance(this).put("balance", mIntegral);
                        // Status "3" always shows the default text. Otherwise a positive balance
                        // such as 50 fills dept_balance with "50", and 0 or less shows the
                        // default.
                        if ("3".equals(questionStatus)) {
                            txt_integral_status.setText("申请圈子代付");
                        } else {
                            if (mIntegral > 0) {
                                txt_integral_status.setText(getString(R.string.dept_balance, mIntegral + ""));
                            } else {
                                txt_integral_status.setText("申请圈子代付");
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
            }
            break;
            case CHECK_QUESTION: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    BaseResponse res = (BaseResponse) result;
                    if (res.isSuccess()) {
                        // A successful approve or reject closes the screen; a failure shows the
                        // message and keeps the screen open, so the user can try again.
                        finish();
                    } else {
                        ToastUtil.showToast(this, res.getResultMsg());
                    }
                }
            }
            break;
            case PAY_BYSELF: {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The result is cast and used here without a null check, unlike the other
                // branches.
                BaseResponse res = (BaseResponse) result;
                if (res.isSuccess()) {
                    finish();
                } else {
                    ToastUtil.showToast(this, res.getResultMsg());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The base class handles the failure first; the progress dialog is then closed, whichever
        // request failed.
        super.onFailure(requestCode, state, result);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Builds a cancel/confirm dialog with the given question as its title. The second button
     * confirms, and the action is chosen from payType at the moment of the tap, not when the
     * dialog is built.
     */
    public void operateDialog(String title) {
        final MessageDialog messageDialog = new MessageDialog(this, null, getResources().getString(R.string.qa_search_cancel),
                getResources().getString(R.string.common_confirm), title, false);
        messageDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                // payType 0 or 1 sends CHECK_QUESTION with the current agree value, and 2 sends
                // PAY_BYSELF. Any other value, 3 included, only closes the dialog.
                if (payType == 0 || payType == 1) {
                    //审核通过和不通过
                    mDialog.show();
                    request(CHECK_QUESTION);
                } else if (payType == 2) {
                    //自己支付
                    mDialog.show();
                    request(PAY_BYSELF);
                }
            }
        });
        // The first button is cancel and only closes the dialog, leaving payType and agree as they
        // were set.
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
        // Leaving the screen stops any voice playback and releases the shared video player, so
        // neither keeps playing in the background.
        if (voicePlayImpl != null) {
            voicePlayImpl.stopPlay();
        }
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final release of the voice player, plus the video players that JCVideoPlayer manages.
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        JCVideoPlayer.releaseAllVideos();
    }
}
