/*
 * Binds QuestionData items into mutual_article_item rows. For each row it chooses which header,
 * media, answer, pay and reward views show, based on the item type ("1", "2" or "3"), the content
 * type and isCanSee. getView fills a cached ViewHolder, passes link cards to fillLinkLayout and
 * footer counts to fillBottomInfo, and wires clicks that open other screens through start, which
 * prefers the fragment over the activity. Paying runs payClick, then getPointBalance, then
 * seeAnswer from the dialog; these share mTopicId, payDialog and mController. Every constructor
 * registers on the default EventBus, so the owner must call onDestory; QaEvent posts and forwarded
 * activity results patch items in place and refresh the list.
 */
package com.bellalia.mutuallibrary.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bellalia.common.AppConfig;
import com.bellalia.common.Cts;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.http.BaseResponse;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.toolbox.H5Cache;
import com.bellalia.common.utils.CommonUtils;
import com.bellalia.common.utils.EnvironmentUtils;
import com.bellalia.common.utils.ExpressionParser;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.TimelineUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.LoginClick;
import com.bellalia.common.widget.NoScrollerGridView;
import com.bellalia.common.widget.QMUIAlignMiddleImageSpan;
import com.bellalia.mutuallibrary.R;
import com.bellalia.mutuallibrary.activity.ArticleActivity;
import com.bellalia.mutuallibrary.activity.AskDetailActivity;
import com.bellalia.mutuallibrary.activity.IntegralRewardActivity;
import com.bellalia.mutuallibrary.activity.ReprintArticleWebActivity;
import com.bellalia.mutuallibrary.activity.RewardDetailActivity;
import com.bellalia.mutuallibrary.activity.RewardListActivity;
import com.bellalia.mutuallibrary.activity.SendCommentActivity;
import com.bellalia.mutuallibrary.activity.TopicAttentionActivity;
import com.bellalia.mutuallibrary.http.action.MutualAction;
import com.bellalia.mutuallibrary.model.BalanceResponse;
import com.bellalia.mutuallibrary.model.ColumnData;
import com.bellalia.mutuallibrary.model.CommentListData;
import com.bellalia.mutuallibrary.model.CommonCard;
import com.bellalia.mutuallibrary.model.ContentModel;
import com.bellalia.mutuallibrary.model.DeptVo;
import com.bellalia.mutuallibrary.model.JumpToCircleHomeEvent;
import com.bellalia.mutuallibrary.model.LikeResponse;
import com.bellalia.mutuallibrary.model.MutualModel;
import com.bellalia.mutuallibrary.model.PayForAnswerEvent;
import com.bellalia.mutuallibrary.model.QaEvent;
import com.bellalia.mutuallibrary.model.QuestionData;
import com.bellalia.mutuallibrary.model.Supplement;
import com.bellalia.mutuallibrary.utils.PlayVoiceView;
import com.bellalia.mutuallibrary.utils.PreferencesManager;
import com.bellalia.mutuallibrary.utils.VoicePlayImpl;
import com.bellalia.mutuallibrary.utils.WeiBoContentTextUtil;
import com.bellalia.mutuallibrary.views.CircleImageView;
import com.bellalia.mutuallibrary.views.CustomTextView;
import com.bellalia.mutuallibrary.views.MedicalFaqVoicePlayView;
import com.bellalia.mutuallibrary.views.MutualView;
import com.bellalia.mutuallibrary.views.PayDialog;
import com.bellalia.mutuallibrary.views.SangPointDialog;
import com.xiao.nicevideoplayer.ChargeVideoPlayerController;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ColumnQuestionAdapter extends BaseAdapter<QuestionData> {

    /**
     * Assigned by initData in every constructor. It inflates rows, resolves colours, drawables and
     * strings, reads preferences, builds dialogs and starts the card and reward screens.
     */
    protected Context mContext;
    /**
     * The public constructors set either mActivity or mFragement, never both. getActivity and
     * operateDialog try the activity first and fall back to the fragment, while start checks the
     * fragment first.
     */
    private Activity mActivity;
    private Fragment mFragement;
    private LayoutInflater mLayoutInflater;
    /**
     * Request codes that start passes on. onActivityResult compares the returned code with them:
     * TOPIC_REQUEST_CODE marks the remembered item rewarded, and COMMENT_REQUEST_CODE adds one to
     * its reply count.
     */
    private final int TOPIC_REQUEST_CODE = 8005;
    private final int COMMENT_REQUEST_CODE = 8006;
    /**
     * One voice player handed to every voice view that getView binds, so all rows play through a
     * single instance. initData creates it, and the five-argument constructor replaces it with the
     * caller's player.
     */
    private VoicePlayImpl mVoicePlayImpl;
    /**
     * Held in a field so that getPointBalance, whose reply arrives after the dialog is open, can
     * rewrite the dialog that payClick showed. The second button's listener also uses it to
     * dismiss.
     */
    private PayDialog payDialog;
    /**
     * Defaults to empty. fillBottomInfo shows the source line while it is empty, and
     * onContentClick forwards it to every detail screen as the columnId extra.
     */
    private String mColumnId = "";
    /**
     * Empty unless the four-argument fragment constructor sets it. fillBottomInfo compares it with
     * two fixed titles that force the source line on even inside a column.
     */
    private String mColumnTitle = "";
    /**
     * Set only by the pay button of a locked video player built for a type "1" row. After
     * seeAnswer succeeds, the controller is marked bought and started, so that video continues in
     * place without a rebind.
     */
    private ChargeVideoPlayerController mController;
    /**
     * Topic id of the item whose pay flow is running. payClick writes it and seeAnswer sends it to
     * the server, so seeAnswer must always follow a payClick for the same item.
     */
    private String mTopicId;
    /**
     * Size of the whole result set, given by addTotal, not the number of loaded rows. Only the row
     * whose position equals mTotal - 1 shows the all-loaded footer; while it stays 0, no position
     * matches.
     */
    private int mTotal;
    /**
     * When true, fillBottomInfo hides the source line on every row, whatever the column id or
     * title.
     */
    private boolean mHideSource;
    /**
     * When true, split_view is hidden on every row, including the last one.
     */
    private boolean mHideSplit = false;

    /**
     * Changed through enableTopAuth. getView passes it to setFlag for each row, and onContentClick
     * passes it as the hasSetTopAuth extra.
     */
    private boolean hasSetTopAuth = false;
    /**
     * Only stored here and forwarded by onContentClick as the isCircleColumnOpen extra to the
     * detail screens.
     */
    private boolean isCircleColumnOpen;

    public void enableTopAuth(boolean enable) {
        hasSetTopAuth = enable;
    }

    public void setIsCircleColumnOpen(boolean isCircleColumnOpen) {
        this.isCircleColumnOpen = isCircleColumnOpen;
    }

    /**
     * Activity-hosted list without a column id. hideSource removes the source line, hideSplit
     * removes the split line, and mColumnId stays empty.
     */
    public ColumnQuestionAdapter(Context context, Activity activity, boolean hideSource, boolean hideSplit) {
        super(context);
        mHideSource = hideSource;
        mActivity = activity;
        mHideSplit = hideSplit;
        initData(context);
    }

    public ColumnQuestionAdapter(Context context, Activity activity, boolean hideSource, boolean hideSplit,boolean isCircleColumnOpen) {
        super(context);
        mHideSource = hideSource;
        mActivity = activity;
        mHideSplit = hideSplit;
        this.isCircleColumnOpen = isCircleColumnOpen;
        initData(context);
    }

    /**
     * Fragment-hosted list. start then calls the fragment's startActivityForResult, so results
     * return to the fragment. mHideSplit keeps its false default.
     */
    public ColumnQuestionAdapter(Context context, Fragment fragement, boolean hideSource) {
        super(context);
        mHideSource = hideSource;
        mFragement = fragement;
        initData(context);
    }

    /**
     * Shared base for the column constructors. initData runs first, then the column id replaces
     * the empty default. mHideSource stays false, so a non-empty id hides the source line unless
     * the title matches one of the two fixed titles.
     */
    private ColumnQuestionAdapter(Context context, String columnId) {
        super(context);
        initData(context);
        mColumnId = columnId;
    }

    public ColumnQuestionAdapter(Context context, Activity activity, String columnId) {
        this(context, columnId);
        mActivity = activity;
    }

    public ColumnQuestionAdapter(Context context, Fragment fragement, String columnId) {
        this(context, columnId);
        mFragement = fragement;
    }

    public ColumnQuestionAdapter(Context context, Fragment fragement, String columnId, String columnTitle) {
        this(context, columnId);
        mFragement = fragement;
        mColumnTitle = columnTitle;
    }

    /**
     * Like the fragment column constructor, but it reads the seeAnswer price a second time and
     * swaps the voice player built by initData for the caller's. Voice rows then play through the
     * player the caller controls.
     */
    public ColumnQuestionAdapter(Context context, Fragment fragement, String columnId, VoicePlayImpl voicePlayImpl, PlayVoiceView playVoiceView) {
        this(context, columnId);
        mFragement = fragement;
        seeAnswer = PreferencesManager.getInstance(mContext).get("seeAnswer", "10");
        mVoicePlayImpl = voicePlayImpl;
    }

    /**
     * Every constructor reaches this once, so each instance registers once on EventBus. The
     * see-answer price is read as a string, "10" when the preference is unset, and payClick later
     * parses it as an integer.
     */
    private void initData(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mVoicePlayImpl = new VoicePlayImpl(mContext, false);
        seeAnswer = PreferencesManager.getInstance(mContext).get("seeAnswer", "10");
        registerEventBus();
    }

    /**
     * Protected so that a subclass can change how it subscribes. After registration, EventBus
     * delivers QaEvent posts to onEventMainThread on the main thread.
     */
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void addTotal(int total) {
        mTotal = total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Looks up the item by position and hands it to the three-argument overload, which does
        // all the binding.
        return getView(position, getItem(position), convertView);
    }

    /**
     * Holds every view of mutual_article_item that getView touches, so a recycled row needs no
     * second lookup. getHolder builds it once per inflated view.
     */
    public class ViewHolder {
        View layout_usermsg;
        CircleImageView iv_avater;
        TextView txt_name;
        TextView txt_position;
        TextView txt_dept;
        TextView hospital_txt;
        CustomTextView content_txt;
        FrameLayout gridLayout;
        TextView pictureCountText;
        NoScrollerGridView gridView;
        LinearLayout lay_status;
        //悬赏状态/积分数量
        TextView txt_integral;
        TextView txt_reward_status;
        RelativeLayout pay_ray;
        TextView pay_txt;
        MutualView cover_img;
        TextView tv_attachment;
        RelativeLayout voice_layout;
        MutualView video_play;
        TextView tv_desp;
        RelativeLayout count_ray;
        TextView tv_number;

        //回复
        LinearLayout answer_lay;
        CircleImageView answer_iv_avater;
        TextView answer_txt_name;

        TextView answer_hospital_txt;
        TextView answer_txt_dept;
        TextView answer_txt_position;

        TextView answer_tv_number;
        TextView answer_content_txt;
        RelativeLayout answer_voice_ray;
        RelativeLayout answer_voice_layout;
        MedicalFaqVoicePlayView answer_voice;
        MedicalFaqVoicePlayView voice;
        RelativeLayout answer_pay_ray;
        TextView answer_pay_txt;
        TextView answer_tv_desp;
        RelativeLayout answer_count_ray;
        TextView voice_number;

        //评论+打赏
        TextView txt_time;
        LinearLayout llComment;
        TextView comment_txt;
        LinearLayout lay_zan;
        ImageView zan_img;
        TextView zan_count;

        LinearLayout lay_sang;
        ImageView iv_sang;
        TextView tv_sang_count;

        View split_view;//每个item的分割线
        TextView all_load_complete;
        ImageView link_img;
        ImageView link_type_icon;
        View addtional_cover;
        TextView link_title;
        View link_layout;

        TextView tv_not_support_msg;
        public TextView txt_resource;
        public View     tv_charge;
    }

    private ViewHolder getHolder(View convertView) {
        // The holder lives in the view's tag. A fresh inflation has none, so one is built and
        // stored. A recycled convertView returns its existing holder with all references intact.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.txt_resource = getViewById(convertView, R.id.txt_resource);
            holder.layout_usermsg = getViewById(convertView, R.id.layout_usermsg);
            holder.iv_avater = getViewById(convertView, R.id.iv_avater);
            holder.txt_name = getViewById(convertView, R.id.txt_name);
            holder.txt_position = getViewById(convertView, R.id.txt_position);
            holder.txt_dept = getViewById(convertView, R.id.txt_dept);

            holder.hospital_txt = getViewById(convertView, R.id.hospital_txt);

            holder.content_txt = getViewById(convertView, R.id.content_txt);
            holder.gridLayout = getViewById(convertView, R.id.gridLayout);
            holder.pictureCountText = getViewById(convertView, R.id.picture_count_text);

            holder.gridView = getViewById(convertView, R.id.gridView);
            holder.lay_status = getViewById(convertView, R.id.lay_status);
            holder.txt_integral = getViewById(convertView, R.id.txt_integral);
            holder.txt_reward_status = getViewById(convertView, R.id.txt_reward_status);
            holder.pay_ray = getViewById(convertView, R.id.pay_ray);
            holder.pay_txt = getViewById(convertView, R.id.pay_txt);
            holder.cover_img = getViewById(convertView, R.id.cover_img);
            holder.tv_attachment = getViewById(convertView, R.id.tv_attachment);

            holder.voice_layout = getViewById(convertView, R.id.voice_layout);
            holder.video_play = getViewById(convertView, R.id.video_play);
            holder.tv_desp = getViewById(convertView, R.id.tv_desp);
            holder.count_ray = getViewById(convertView, R.id.count_ray);
            holder.tv_number = getViewById(convertView, R.id.tv_number);

            holder.answer_lay = getViewById(convertView, R.id.answer_lay);
            holder.answer_iv_avater = getViewById(convertView, R.id.answer_iv_avater);
            holder.answer_txt_name = getViewById(convertView, R.id.answer_txt_name);

            holder.answer_hospital_txt = getViewById(convertView, R.id.answer_hospital_txt);

            holder.answer_txt_dept = getViewById(convertView, R.id.answer_txt_dept);
            holder.answer_txt_position = getViewById(convertView, R.id.answer_txt_position);

            holder.answer_tv_number = getViewById(convertView, R.id.answer_tv_number);
            holder.answer_content_txt = getViewById(convertView, R.id.answer_content_txt);
            holder.answer_voice_ray = getViewById(convertView, R.id.answer_voice_ray);
            holder.answer_voice_layout = getViewById(convertView, R.id.answer_voice_layout);
            holder.answer_voice = getViewById(convertView, R.id.answer_voice);
            holder.voice = getViewById(convertView, R.id.voice);
            holder.answer_pay_ray = getViewById(convertView, R.id.answer_pay_ray);
            holder.answer_pay_txt = getViewById(convertView, R.id.answer_pay_txt);
            holder.answer_tv_desp = getViewById(convertView, R.id.answer_tv_desp);
            holder.answer_count_ray = getViewById(convertView, R.id.answer_count_ray);
            holder.voice_number = getViewById(convertView, R.id.voice_number);

            holder.llComment = getViewById(convertView, R.id.ll_comment);
            holder.txt_time = getViewById(convertView, R.id.txt_time);
            holder.comment_txt = getViewById(convertView, R.id.comment_txt);
            holder.lay_zan = getViewById(convertView, R.id.lay_zan);
            holder.zan_img = getViewById(convertView, R.id.zan_img);
            holder.zan_count = getViewById(convertView, R.id.zan_count);

            holder.lay_sang = getViewById(convertView, R.id.lay_sang);
            holder.iv_sang = getViewById(convertView, R.id.iv_sang);
            holder.tv_sang_count = getViewById(convertView, R.id.tv_sang_count);

            holder.split_view = getViewById(convertView, R.id.split_view);
            holder.all_load_complete = getViewById(convertView, R.id.all_load_complete);

            holder.link_img = getViewById(convertView, R.id.link_img);
            holder.link_type_icon = getViewById(convertView, R.id.link_type_icon);
            holder.addtional_cover = getViewById(convertView, R.id.addtional_cover);
            holder.link_title = getViewById(convertView, R.id.link_title);
            holder.link_layout = getViewById(convertView, R.id.link_layout);

            holder.tv_not_support_msg = getViewById(convertView, R.id.tv_not_support_msg);
            holder.tv_charge = getViewById(convertView,R.id.tv_charge);

            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Binds one row. Because convertView may be recycled, most steps set the visibility of a view
     * in both branches; a view left untouched keeps whatever the previous item set.
     */
    public View getView(int position, final QuestionData mBean, View convertView) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.mutual_article_item, null);
        final ViewHolder holder = getHolder(convertView);
        // Department posts show the department logo and the department name followed directly by
        // the child name (e.g. "A" and "B" give "AB"), hide the department line, and show the
        // hospital only when it is non-empty. Author posts show the avatar and a name joined with
        // the doctor's title and departments, or empty strings when there is no doctor, and the
        // doctor's hospital.
        if (mBean.getDeptVO() != null) {
            DeptVo deptVo = mBean.getDeptVO();
            // getHeaderUrl appends the small-size suffix to URLs not ending in .png or .jpg. The
            // placeholder and error images are the same default drawable, so a slow or failed load
            // looks the same.
            Glide.with(getContext()).load(getHeaderUrl(deptVo.getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.medical_icon_default_image).error(R.drawable.medical_icon_default_image).into(holder.iv_avater);
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                stringBuffer.append(deptVo.getDeptName());
            }
            if (!TextUtils.isEmpty(deptVo.getChildName())) {
                stringBuffer.append(deptVo.getChildName());
            }
            holder.txt_name.setText(stringBuffer.toString());
            holder.txt_position.setText("");
            if (TextUtils.isEmpty(deptVo.getHospitalName())) {
                holder.hospital_txt.setText("");
                holder.hospital_txt.setVisibility(View.GONE);
            } else {
                holder.hospital_txt.setText(deptVo.getHospitalName());
                holder.hospital_txt.setVisibility(View.VISIBLE);
            }
            holder.txt_dept.setText("");
            holder.txt_dept.setVisibility(View.GONE);
        } else {
            holder.hospital_txt.setVisibility(View.VISIBLE);
            holder.txt_dept.setVisibility(View.VISIBLE);
            if (mBean.getUser() != null) {
                Glide.with(getContext()).load(getHeaderUrl(mBean.getUser().getHeadPicFileName())).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_head).placeholder(R.drawable.ic_default_head).into(holder.iv_avater);
                holder.txt_name.setText(CommonUtils.nameJointString(mBean.getUser().getName(),
                        mBean.getUser().getDoctor() != null && !TextUtils.isEmpty(mBean.getUser().getDoctor().getTitle()) ? mBean.getUser().getDoctor().getTitle() : "",
                        mBean.getUser().getDoctor() != null && !TextUtils.isEmpty(mBean.getUser().getDoctor().getDepartments()) ? mBean.getUser().getDoctor().getDepartments() : ""));
                holder.txt_position.setText("");
                holder.txt_dept.setText("");
                holder.txt_dept.setVisibility(View.GONE);
                if (mBean.getUser().getDoctor() != null) {
                    holder.hospital_txt.setText(mBean.getUser().getDoctor().getHospital());
                } else {
                    holder.hospital_txt.setText("");
                }
            }
        }

        // Runs for every row before the type branches, with the current top-pin permission.
        setFlag(mBean, holder, hasSetTopAuth);
        // Content types above 4 cannot be rendered. A type "1" row with such content keeps only
        // its header and shows an upgrade notice, and every content, media, status and answer view
        // is hidden.
        if ("1".equals(mBean.getType()) && mBean.getContent() != null && mBean.getContent().getType() > 4) {
            holder.tv_not_support_msg.setVisibility(View.VISIBLE);
            final String msg = "  当前版本不支持该帖子类型，请升级到 最新版本 查看";
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.color_4BA7F7)); //设置字体颜色
                    ds.setUnderlineText(false); //去掉下划线
                }

                @Override
                public void onClick(View widget) {
                    BellaLiaApplication.getCallBackInstance().updateApp(mContext);
                }
            };
            // The clickable span covers the characters that indexOf finds, so the link text in msg
            // and in these calls must match. If it does not, indexOf returns -1 and setSpan throws
            // for the negative start.
            builder.setSpan(clickableSpan, msg.indexOf("最新版本"), msg.indexOf("最新版本") + "最新版本".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Drawable iconDrawable = mContext.getResources().getDrawable(R.drawable.share_icon_sigh);
            if (iconDrawable != null) {
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            }
            // The icon span replaces index 0, the first of the two leading spaces in msg, so the
            // warning sign leads the text and the second space separates it from the words.
            ImageSpan alignMiddleImageSpan = new QMUIAlignMiddleImageSpan(iconDrawable, -100, 1.0f);
            builder.setSpan(alignMiddleImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_not_support_msg.setText(builder);
            // Without LinkMovementMethod, the ClickableSpan never receives taps. The transparent
            // highlight stops a coloured background from flashing over the link when it is
            // pressed.
            holder.tv_not_support_msg.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_not_support_msg.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            holder.lay_status.setVisibility(View.GONE);
            holder.layout_usermsg.setVisibility(View.VISIBLE);
            holder.content_txt.setVisibility(View.GONE);
            holder.link_layout.setVisibility(View.GONE);
            holder.gridLayout.setVisibility(View.GONE);
            holder.cover_img.setVisibility(View.GONE);
            holder.tv_attachment.setVisibility(View.GONE);
            holder.pay_ray.setVisibility(View.GONE);
            holder.voice_layout.setVisibility(View.GONE);
            holder.video_play.setVisibility(View.GONE);
            holder.answer_lay.setVisibility(View.GONE);
        } else {
            holder.tv_not_support_msg.setVisibility(View.GONE);
            holder.content_txt.setVisibility(View.VISIBLE);
            holder.lay_status.setVisibility(View.VISIBLE);

            // Card content (type 4) shows its label names built into one string; other content
            // shows its summary. With neither, the text is cleared so a recycled row does not keep
            // the previous item's text.
            if (mBean.getContent() != null && mBean.getContent().getType() == 4) {
                holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(WeiBoContentTextUtil.constructWeiboString(mBean.getLabelNames()), mContext, holder.content_txt));
            } else if (mBean.getContent() != null && !TextUtils.isEmpty(mBean.getContent().getSummary()))
                holder.content_txt.setText(WeiBoContentTextUtil.getWeiBoContent(mBean.getContent().getSummary(), mContext, holder.content_txt));
            else
                holder.content_txt.setText("");

            // fillLinkLayout picks the link card from the content type. Later steps may still hide
            // cover_img for cards and media for type "2" rows.
            fillLinkLayout(mBean, holder);
            // First pass by item type. Only a type "2" row with a reply fills the answer header
            // here, with a department logo and name or the replier's avatar, joined name and
            // hospital. The canSee branches and the final rule below set answer_lay again.
            if ("1".equals(mBean.getType())) {
                holder.answer_lay.setVisibility(View.GONE);
                holder.video_play.setVisibility(View.GONE);
            } else if ("2".equals(mBean.getType())) {
                holder.video_play.setVisibility(View.GONE);
                // Department names are again joined without a separator. For a user reply the
                // title and departments fall back to empty strings when the replier has no doctor
                // record.
                if (mBean.getReply() != null) {
                    holder.answer_lay.setVisibility(View.VISIBLE);
                    final CommentListData comment = mBean.getReply();
                    if (comment.getDeptVO() != null) {
                        DeptVo deptVo = comment.getDeptVO();
                        Glide.with(getContext()).load(getHeaderUrl(deptVo.getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.medical_icon_default_image).placeholder(R.drawable.medical_icon_default_image).into(holder.answer_iv_avater);
                        StringBuffer stringBuffer = new StringBuffer();
                        if (!TextUtils.isEmpty(deptVo.getDeptName())) {
                            stringBuffer.append(deptVo.getDeptName());
                        }
                        if (!TextUtils.isEmpty(deptVo.getChildName())) {
                            stringBuffer.append(deptVo.getChildName());
                        }
                        holder.answer_txt_name.setText(stringBuffer.toString());
                        holder.answer_hospital_txt.setText(deptVo.getHospitalName());
                        holder.answer_txt_position.setText("");
                        holder.answer_txt_dept.setText("");
                    } else {
                        Glide.with(getContext()).load(getHeaderUrl(comment.getUser().getHeadPicFileName())).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.ic_default_head).placeholder(R.drawable.ic_default_head).into(holder.answer_iv_avater);
                        holder.answer_txt_name.setText(CommonUtils.nameJointString(comment.getUser().getName(), comment.getUser().getDoctor() == null ? "" : comment.getUser().getDoctor().getTitle(),
                                comment.getUser().getDoctor() == null ? "" : comment.getUser().getDoctor().getDepartments()));
                        holder.answer_txt_position.setText("");
                        holder.answer_txt_dept.setText("");
                        if (comment.getUser().getDoctor() != null) {
                            holder.answer_hospital_txt.setText(comment.getUser().getDoctor().getHospital());
                        } else {
                            holder.answer_hospital_txt.setText("");
                        }

                    }
                } else {
                    holder.answer_lay.setVisibility(View.GONE);
                    holder.answer_count_ray.setVisibility(View.GONE);
                    holder.answer_voice_ray.setVisibility(View.GONE);
                    holder.answer_content_txt.setVisibility(View.GONE);
                }
            } else if ("3".equals(mBean.getType())) {
                holder.video_play.setVisibility(View.GONE);
                holder.answer_lay.setVisibility(View.GONE);
            }

            // Content the viewer may already see. The pay and count strips are hidden, and
            // pictures, attachment notice, cover, the first media supplement and the answer body
            // are shown when present.
            if (mBean.isCanSee()) {
                holder.count_ray.setVisibility(View.GONE);
                holder.answer_count_ray.setVisibility(View.GONE);
                holder.pay_ray.setVisibility(View.GONE);
                holder.answer_pay_ray.setVisibility(View.GONE);
                if (mBean.getContent() != null) {
                    ContentModel contentModel = mBean.getContent();
                    // 图片内容
                    if (contentModel.getPics() != null) {
                        // A new GridPictureAdapter is built on every bind and given the picture
                        // list. The count label shows the list size, e.g. 4 pictures show "4", and
                        // an empty list hides the grid; the grid itself is disabled and
                        // unclickable here.
                        GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, false, 3);
                        holder.gridView.setEnabled(false);
                        holder.gridView.setClickable(false);
                        holder.gridView.setPressed(false);
                        holder.gridView.setAdapter(gridImgAdapter);
                        List<String> data = contentModel.getPics();
                        gridImgAdapter.setDataSet(data);
                        gridImgAdapter.notifyDataSetChanged();
                        int size = data.size();
                        holder.pictureCountText.setText(String.valueOf(size));
                        if (size > 0) {
                            holder.gridLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.gridLayout.setVisibility(View.GONE);
                        }
                    } else {
                        holder.gridLayout.setVisibility(View.GONE);
                    }

                    if (contentModel.getAttachments() != null) {
                        holder.tv_attachment.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_attachment.setVisibility(View.GONE);
                    }

                    // The literal text "[]" is treated like an empty cover value, so an empty JSON
                    // array string shows no cover.
                    if (!TextUtils.isEmpty(contentModel.getCoverUrl()) && !"[]".equals(contentModel.getCoverUrl())) {
                        holder.cover_img.removeAllViews();
                        holder.cover_img.addImage(contentModel.getCoverUrl());
                        holder.cover_img.setVisibility(View.VISIBLE);
                    } else {
                        holder.cover_img.setVisibility(View.GONE);
                    }

                    if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                        // Only the first supplement is shown: type 1 binds the video player, type
                        // 2 the voice view.
                        Supplement mediaModel = contentModel.getSupplements().get(0);
                        if (mediaModel.getType() == 1) {
                            holder.video_play.setVisibility(View.VISIBLE);
                            holder.voice_layout.setVisibility(View.GONE);

                            String mVideoUrl = mediaModel.getUrl();
                            String play_first = mediaModel.getFirstFrame();
                            holder.video_play.removeAllViews();
                            // The player is built with its locked flag off, because isCanSee is
                            // true in this branch. getAmount must hold a number for
                            // Double.valueOf; freeTime is multiplied by 1000 (30 becomes 30000);
                            // and the supplement's hash code is passed as a string. onPay does
                            // nothing, because nothing is left to buy.
                            holder.video_play.addVideo(mVideoUrl, play_first, "", !mBean.isCanSee(), Double.valueOf(mBean.getAmount()), contentModel.getFreeTime() * 1000, new ChargeVideoPlayerController.ChargeListener() {
                                        @Override
                                        public void onPay(ChargeVideoPlayerController videoPlayerController, View view, double amount) {
                                        }
                                    }
                                    , "" + mediaModel.hashCode());
                        } else if (mediaModel.getType() == 2) {
                            holder.video_play.setVisibility(View.GONE);
                            holder.voice_layout.setVisibility(View.VISIBLE);
                            // The voice view receives the URL, the duration and the shared player,
                            // so only one voice plays at a time across rows.
                            holder.voice.setVoice(mediaModel.getUrl(), mediaModel.getLongTime()).setVoicePlay(mVoicePlayImpl);
                        }
                    } else {
                        holder.voice_layout.setVisibility(View.GONE);
                        holder.video_play.setVisibility(View.GONE);
                    }

                    if ("1".equals(mBean.getType())) {
                        holder.answer_lay.setVisibility(View.GONE);
                    } else if ("2".equals(mBean.getType())) {
                        // Repeats the answer check for visible type "2" rows; without a reply, the
                        // whole answer block with its counter, voice and body is hidden.
                        if (mBean.getReply() != null) {
                            holder.answer_lay.setVisibility(View.VISIBLE);
                            CommentListData comment = mBean.getReply();

                            // The answer body gets two leading spaces before smiley spans are
                            // applied; the first space then becomes the answer_tip image at 32 by
                            // 16 dp, so the badge leads the text. An empty body hides the text
                            // view.
                            if (!TextUtils.isEmpty(comment.getContent().getMainBody())) {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.answer_tip);
                                drawable.setBounds(0, 0, CommonUtils.dip2px(mContext, 32), CommonUtils.dip2px(mContext, 16));
                                ImageSpan imageSpan = new ImageSpan(drawable);
                                SpannableString spannableString = new SpannableString(ExpressionParser.getInstance(mContext).addSmileySpans("  " + comment.getContent().getMainBody(), false));
                                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                holder.answer_content_txt.setText(spannableString);
                                holder.answer_content_txt.setVisibility(View.VISIBLE);
                            } else {
                                holder.answer_content_txt.setText("");
                                holder.answer_content_txt.setVisibility(View.GONE);
                            }
                            if (comment.getContent().getSupplements() != null && !comment.getContent().getSupplements().isEmpty()) {
                                Supplement mediaModel = comment.getContent().getSupplements().get(0);
                                holder.answer_voice_ray.setVisibility(View.VISIBLE);
                                // Only the first voice supplement is playable in the row, but the
                                // label counts all of them; three supplements read "3条语音".
                                holder.voice_number.setText(comment.getContent().getSupplements().size() + "条语音");
                                holder.voice_number.setVisibility(View.VISIBLE);
                                holder.answer_voice.setVoice(mediaModel.getUrl(), mediaModel.getLongTime()).setVoicePlay(mVoicePlayImpl);
                            } else {
                                holder.answer_voice_ray.setVisibility(View.GONE);
                                holder.voice_number.setVisibility(View.GONE);
                            }
                        } else {
                            holder.answer_lay.setVisibility(View.GONE);
                            holder.answer_count_ray.setVisibility(View.GONE);
                            holder.answer_voice_ray.setVisibility(View.GONE);
                            holder.answer_content_txt.setVisibility(View.GONE);
                        }
                    } else if ("3".equals(mBean.getType())) {
                        holder.answer_lay.setVisibility(View.GONE);
                    }
                }
            } else {
                // Locked type "1": the viewer count shows as the count followed by "人" and hides
                // at 0, and the answer counter is always hidden. The price strip shows unless the
                // amount is exactly the string "0", which also hides the video.
                if (mBean.getType().equals("1")) {
                    if (mBean.getViewCount() == 0) {
                        holder.count_ray.setVisibility(View.GONE);
                    } else {
                        holder.tv_number.setText(mBean.getViewCount() + "人");
                        holder.count_ray.setVisibility(View.VISIBLE);
                    }
                    holder.answer_count_ray.setVisibility(View.GONE);
                    if ("0".equals(mBean.getAmount())) {
                        holder.pay_ray.setVisibility(View.GONE);
                        holder.video_play.setVisibility(View.GONE);
                    } else {
                        holder.pay_ray.setVisibility(View.VISIBLE);
                        holder.pay_txt.setText(mContext.getString(R.string.see_article, mBean.getAmount()));
                        ContentModel contentModel = mBean.getContent();
                        if (contentModel.getSupplements() != null && !contentModel.getSupplements().isEmpty()) {
                            Supplement mediaModel = contentModel.getSupplements().get(0);
                            // A video supplement whose terminal is "web" replaces the price strip
                            // with a locked player built with the free time. Its pay button stores
                            // the controller in mController and runs the same payClick as the
                            // strip, so seeAnswer can unlock and start it afterwards.
                            if (mediaModel.getType() == 1 && "web".equals(contentModel.getTerminal())) {
                                holder.video_play.setVisibility(View.VISIBLE);
                                holder.voice_layout.setVisibility(View.GONE);
                                String mVideoUrl = mediaModel.getUrl();
                                String play_first = mediaModel.getFirstFrame();
                                holder.pay_ray.setVisibility(View.GONE);
                                holder.video_play.removeAllViews();
                                holder.video_play.addVideo(mVideoUrl, play_first, "", !mBean.isCanSee(), Double.valueOf(mBean.getAmount()), contentModel.getFreeTime() * 1000, new ChargeVideoPlayerController.ChargeListener() {
                                            @Override
                                            public void onPay(ChargeVideoPlayerController videoPlayerController, View view, double amount) {
                                                mController = videoPlayerController;
                                                payClick(mBean);
                                            }
                                        }
                                        , "" + mediaModel.hashCode());
                            } else {
                                holder.video_play.setVisibility(View.GONE);
                            }
                        } else {
                            holder.video_play.setVisibility(View.GONE);
                        }
                    }
                    // Attachment, answer, voice, grid, cover and answer detail views are hidden on
                    // every locked type "1" row. What remains is text, link card, view count and
                    // either the price strip or the video.
                    holder.tv_attachment.setVisibility(View.GONE);
                    holder.answer_pay_ray.setVisibility(View.GONE);
                    holder.answer_lay.setVisibility(View.GONE);
                    holder.voice_layout.setVisibility(View.GONE);
                    holder.gridLayout.setVisibility(View.GONE);
                    holder.cover_img.setVisibility(View.GONE);
                    holder.answer_content_txt.setVisibility(View.GONE);
                    holder.answer_voice_ray.setVisibility(View.GONE);
                } else if (mBean.getType().equals("2")) {
                    // Locked type "2": the price is the shared seeAnswer value, not the item's
                    // amount. The answer block is shown with its body and voice hidden, and the
                    // viewer count moves from count_ray into the answer block.
                    holder.answer_pay_txt.setText(mContext.getString(R.string.see_answer, seeAnswer));
                    holder.pay_ray.setVisibility(View.GONE);
                    holder.answer_pay_ray.setVisibility(View.VISIBLE);
                    holder.answer_lay.setVisibility(View.VISIBLE);
                    holder.answer_voice_ray.setVisibility(View.GONE);
                    holder.answer_content_txt.setVisibility(View.GONE);
                    if (mBean.getContent() != null) {
                        ContentModel contentModel = mBean.getContent();
                        if (contentModel.getAttachments() != null) {
                            holder.tv_attachment.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_attachment.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(contentModel.getCoverUrl())) {
                            holder.cover_img.removeAllViews();
                            holder.cover_img.addImage(contentModel.getCoverUrl());
                            holder.cover_img.setVisibility(View.VISIBLE);
                        } else {
                            holder.cover_img.setVisibility(View.GONE);
                        }
                        // 图片内容
                        if (contentModel.getPics() != null) {
                            GridPictureAdapter gridImgAdapter = new GridPictureAdapter(mContext, false, 3);
                            holder.gridView.setAdapter(gridImgAdapter);
                            List<String> data = contentModel.getPics();
                            gridImgAdapter.setDataSet(data);
                            gridImgAdapter.notifyDataSetChanged();
                            int size = data.size();
                            holder.pictureCountText.setText(String.valueOf(size));
                            if (size > 0) {
                                holder.gridLayout.setVisibility(View.VISIBLE);
                            } else {
                                holder.gridLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.gridLayout.setVisibility(View.GONE);
                        }
                    }

                    holder.count_ray.setVisibility(View.GONE);
                    if (mBean.getViewCount() == 0) {
                        holder.answer_count_ray.setVisibility(View.GONE);
                    } else {
                        holder.answer_tv_number.setText(mBean.getViewCount() + "人");
                        holder.answer_count_ray.setVisibility(View.VISIBLE);
                    }
                } else if (mBean.getType().equals("3")) {
                    // Locked type "3" rows show no media, answers, counts or pay strips; the
                    // points label set further down carries the row.
                    holder.count_ray.setVisibility(View.GONE);
                    holder.answer_count_ray.setVisibility(View.GONE);
                    holder.pay_ray.setVisibility(View.GONE);
                    holder.tv_attachment.setVisibility(View.GONE);
                    holder.answer_pay_ray.setVisibility(View.GONE);
                    holder.answer_lay.setVisibility(View.GONE);
                    holder.voice_layout.setVisibility(View.GONE);
                    holder.gridLayout.setVisibility(View.GONE);
                    holder.cover_img.setVisibility(View.GONE);
                    holder.tv_attachment.setVisibility(View.GONE);
                    holder.answer_content_txt.setVisibility(View.GONE);
                    holder.answer_voice_ray.setVisibility(View.GONE);
                    holder.video_play.setVisibility(View.GONE);
                }
            }
            // Final say on the answer block, applied after both canSee branches. Type "2" shows it
            // exactly when a reply exists, and types "1" and "3" never show it; other types keep
            // what the branches set.
            if (mBean.getType().equals("2")) {
                holder.answer_lay.setVisibility(mBean.getReply() != null ? View.VISIBLE : View.GONE);
            } else if (mBean.getType().equals("3")) {
                holder.answer_lay.setVisibility(View.GONE);
            } else if (mBean.getType().equals("1")) {
                holder.answer_lay.setVisibility(View.GONE);
            }

            // Rewarded items show the rewarded label, icon and colour; the others show the plain
            // reward label. The item is stored as the tag for code that reads it from the view.
            if (mBean.isRewarded()) {
                holder.tv_sang_count.setText("已打赏");
                holder.iv_sang.setBackgroundResource(R.drawable.rewarded);
                holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.reward_color));
            } else {
                holder.tv_sang_count.setText("打赏");
                holder.iv_sang.setBackgroundResource(R.drawable.reward);
                holder.tv_sang_count.setTextColor(mContext.getResources().getColor(R.color.txt_blue_7AA4C9));
            }
            holder.lay_sang.setTag(mBean);
            // The listener is wrapped by LoginClick.newClick, and inside it checkMoreAuth must
            // also pass before sangClick runs.
            holder.lay_sang.setOnClickListener(LoginClick.newClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UIHelper.checkMoreAuth(true, getActivity()))
                        sangClick(mBean);
                }
            }));
            // Only type "3" rows show the item amount through reward_integral. Statuses "4", "5"
            // and "6" replace it with the status label; every other type hides both labels.
            if (mBean.getType().equals("3")) {
                holder.txt_integral.setText(mContext.getString(R.string.reward_integral, mBean.getAmount()));
                if (mBean.getStatus().equals("4") || mBean.getStatus().equals("5") || mBean.getStatus().equals("6")) {
                    holder.txt_reward_status.setVisibility(View.VISIBLE);
                    holder.txt_integral.setVisibility(View.GONE);
                } else {
                    holder.txt_reward_status.setVisibility(View.GONE);
                    holder.txt_integral.setVisibility(View.VISIBLE);
                }
            } else if (mBean.getType().equals("2")) {
                holder.txt_integral.setVisibility(View.GONE);
                holder.txt_reward_status.setVisibility(View.GONE);

            } else if (mBean.getType().equals("1")) {
                holder.txt_integral.setVisibility(View.GONE);
                holder.txt_reward_status.setVisibility(View.GONE);

            } else {
                holder.txt_integral.setVisibility(View.GONE);
                holder.txt_reward_status.setVisibility(View.GONE);
            }

            // Tapping the text opens the same detail screen as tapping the row.
            holder.content_txt.setTag(mBean);
            holder.content_txt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onContentClick(v, mBean);
                }
            });
            // A long press offers to copy the text the row shows: label names for card content,
            // otherwise the summary of the item in the tag. Returning true stops the press from
            // also counting as a click.
            holder.content_txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    QuestionData questionData = (QuestionData) v.getTag();
                    if (mBean.getContent() != null && mBean.getContent().getType() == 4) {
                        operateDialog(WeiBoContentTextUtil.constructWeiboString(mBean.getLabelNames()));
                    } else {
                        operateDialog(questionData.getContent().getSummary());
                    }
                    return true;
                }
            });
            // Header of the answer block. It opens the replying department's circle home with its
            // dept id, or the replier's doctor profile with the current user as owner. It reads
            // getReply at click time, and the views it sits on are visible only when a reply
            // exists.
            LoginClick listener = LoginClick.newClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UIHelper.checkSignedIn(true, getActivity()))
                        return;
                    if (mBean.getReply().getDeptVO() != null) {
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                        intent.putExtra("extra_id", mBean.getReply().getDeptVO().getDeptId());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setClassName(mContext, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                        intent2.putExtra("ownerId", JumpHelper.method.getUserId());
                        intent2.putExtra("friendId", mBean.getReply().getUser().getUserId());
                        mContext.startActivity(intent2);
                    }
                }
            });
            // The same listener serves all five answer header views, so tapping any of them opens
            // the same target.
            holder.answer_iv_avater.setOnClickListener(listener);
            holder.answer_txt_name.setOnClickListener(listener);
            holder.answer_txt_position.setOnClickListener(listener);
            holder.answer_txt_dept.setOnClickListener(listener);
            holder.answer_hospital_txt.setOnClickListener(listener);
            holder.txt_resource.setTag(mBean);
            holder.txt_resource.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // resourceClick returns at once when the item has neither a column nor a
                    // source.
                    resourceClick(mBean);
                }
            });

            // With splits enabled, only the last loaded row shows split_view; with 10 loaded rows,
            // it appears on position 9 only.
            if (mHideSplit)
                holder.split_view.setVisibility(View.GONE);
            else if (position == dataSet.size() - 1) {
                holder.split_view.setVisibility(View.VISIBLE);
            } else {
                holder.split_view.setVisibility(View.GONE);
            }
            // Compared with mTotal, not the loaded count, so the footer appears only when the
            // final row of the whole set is bound. With 25 in total, position 24 shows it.
            if (position == mTotal - 1) {
                holder.all_load_complete.setVisibility(View.VISIBLE);
            } else {
                holder.all_load_complete.setVisibility(View.GONE);
            }

            // The article price strip and the answer price strip both start the same payClick flow
            // for this item.
            holder.pay_ray.setTag(mBean);
            holder.pay_ray.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    payClick(mBean);
                }
            });
            holder.answer_pay_ray.setTag(mBean);
            holder.answer_pay_ray.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    payClick(mBean);
                }
            });

            // 回答隐藏头部
            if ("2".equals(mBean.getType())) {
                // Type "2" rows also hide the header, cover, video, voice, picture grid and
                // attachment shown earlier, so the row is left with its text, link card and answer
                // block.
                holder.layout_usermsg.setVisibility(View.GONE);
                holder.cover_img.setVisibility(View.GONE);
                holder.video_play.setVisibility(View.GONE);
                holder.voice_layout.setVisibility(View.GONE);
                holder.gridLayout.setVisibility(View.GONE);
                holder.tv_attachment.setVisibility(View.GONE);
            } else {
                holder.layout_usermsg.setVisibility(View.VISIBLE);
            }

            // Card content never shows a cover in a type "1" row, even when one was bound above.
            if ("1".equals(mBean.getType()) && mBean.getContent() != null
                    && mBean.getContent().getType() == 4) {
                holder.cover_img.setVisibility(View.GONE);
            }
        }
        // The footer is filled for every row, including rows showing the upgrade notice.
        fillBottomInfo(mBean, holder);

        // This reads the item's DeptVO at click time, not at bind time. It opens the circle home
        // for department posts and the author's doctor profile otherwise, when there is an author.
        LoginClick clickListener = LoginClick.newClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIHelper.checkSignedIn(true, getActivity()))
                    return;
                if (mBean.getDeptVO() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.bellalia.medicalcircle.activitys.MedicalCircleHomeActivity");
                    intent.putExtra("extra_id", mBean.getDeptVO().getDeptId());
                    mContext.startActivity(intent);
                } else if (mBean.getUser() != null) {
                    Intent intent2 = new Intent();
                    intent2.setClassName(mContext, "com.bellalia.dgroupdoctor.ui.circle.DoctorInfoActivity");
                    intent2.putExtra("ownerId", JumpHelper.method.getUserId());
                    intent2.putExtra("friendId", mBean.getUser().getUserId());
                    mContext.startActivity(intent2);
                }
            }
        });

        // All five header views share one listener, so any of them opens the circle home or the
        // doctor profile.
        holder.iv_avater.setOnClickListener(clickListener);
        holder.txt_name.setOnClickListener(clickListener);
        holder.txt_dept.setOnClickListener(clickListener);
        holder.txt_position.setOnClickListener(clickListener);
        holder.hospital_txt.setOnClickListener(clickListener);

        // Tapping anywhere else in the row opens the detail screen chosen by onContentClick.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(v, mBean);
            }
        });
        return convertView;
    }

    /**
     * Shows the source line when sources are not hidden and either no column id was given or the
     * title matches one of the two fixed titles. For example, column "abc" with title "热门" shows
     * it, while "abc" with any other title hides it. Time, likes and reply count follow.
     */
    private void fillBottomInfo(QuestionData mBean, ViewHolder holder) {
        // 列表中不需要展示来源信息
        if (mHideSource) {
            holder.txt_resource.setVisibility(View.GONE);
        } else {
            // 热门贴和悬赏贴
            if ("".equals(mColumnId) || "热门".equals(mColumnTitle) || "悬赏".equals(mColumnTitle)) {
                holder.txt_resource.setVisibility(View.VISIBLE);
                setSource(mBean, holder);
            } else {
                holder.txt_resource.setVisibility(View.GONE);
            }
        }

        // The like and comment groups hide when their count is 0, but the counts are written
        // either way.
        holder.txt_time.setText(TimelineUtils.formatTime(mBean.getCreateTime()));
        setLike(mBean, holder.lay_zan, holder.zan_img, holder.zan_count);
        holder.llComment.setVisibility(mBean.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
        holder.comment_txt.setText(String.valueOf(mBean.getReplyCount()));
    }

    /**
     * Builds the link card under the content text from the content type: type 3 is an article
     * link, type 4 a card, and anything else hides the card.
     */
    private void fillLinkLayout(final QuestionData mBean, ViewHolder holder) {
        // 内容为null时,不显示展示框
        if (mBean.getContent() == null) {
            // Returns early because every later step reads getContent.
            holder.link_layout.setVisibility(View.GONE);
            return;
        }
        // Starts at 0, so card types without a known default use no placeholder or error image.
        int type = mBean.getContent().getType();
        int defaultImageResource = 0;

        // 图文
        if (type == 3) {
            // Article links use the generic link icon as the default image, and their title shows
            // in the card when present.
            holder.link_layout.setVisibility(View.VISIBLE);
            setLinkImgResource(mBean, holder, R.drawable.icon_default_link);

            if (!TextUtils.isEmpty(mBean.getContent().getArticleTitle())) {
                holder.link_title.setText(WeiBoContentTextUtil.getWeiBoContent(mBean.getContent().getArticleTitle(), mContext, holder.link_title));
            }
            // Opens the web article screen with the article URL, preview off and the whole item as
            // the "ArticleDetail" extra, so QuestionData must be a Serializable or Parcelable type
            // that an Intent can carry.
            holder.link_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReprintArticleWebActivity.class);
                    intent.putExtra("url", mBean.getContent().getArticleUrl());
                    intent.putExtra("preview", false);
                    intent.putExtra("ArticleDetail", mBean);
                    mContext.startActivity(intent);
                }
            });
        }
        // 卡片类型
        else if (type == 4) {
            // Cards never show the cover image; their picture goes into link_img through
            // setLinkImg.
            holder.cover_img.setVisibility(View.GONE);//卡片类型
            holder.link_layout.setVisibility(View.VISIBLE);
            // The two case-discussion card types get their own default images; every other card
            // type keeps 0.
            String cardType = mBean.getContent().getCommonCard().getType();
            if ("disease-discuss-post".equals(cardType)) {//会诊
                defaultImageResource = R.drawable.icon_discussion_default_link;
            } else if ("disgnosis-path-post".equals(cardType)){
                defaultImageResource = R.drawable.share_null_box;
            }
            setLinkImg(mBean, holder, defaultImageResource);
            // Video and live cards add a play icon and an extra cover layer over the image; other
            // card types hide both.
            if ("video".equals(cardType) || "live".equals(cardType)) {
                holder.link_type_icon.setVisibility(View.VISIBLE);
                holder.addtional_cover.setVisibility(View.VISIBLE);
                holder.link_type_icon.setImageResource(R.drawable.icon_video_link);
            } else {
                holder.link_type_icon.setVisibility(View.GONE);
                holder.addtional_cover.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBean.getContent().getSummary())) {
                holder.link_title.setText(WeiBoContentTextUtil.getWeiBoContent(mBean.getContent().getSummary(), mContext, holder.link_title));
            }
            // The card type is read again at click time, and an empty type is turned into "" so
            // the comparisons below fall through to the web branch.
            holder.link_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBean.getContent().getCommonCard() != null) {
                        CommonCard commonCard = mBean.getContent().getCommonCard();
                        String cardType = commonCard.getType();
                        if (TextUtils.isEmpty(cardType)) {
                            cardType = "";
                        }
                        // Case cards open a detail screen by class name with the card id. When the
                        // item has a source, the circle id and name are added, and the screen is
                        // started through start with no request code.
                        if ("disease-discuss-post".equals(cardType)) {//会诊
                            Intent it = new Intent();
                            it.setClassName(v.getContext(), "com.bellalia.casediscusslibrary.activity.CaseDetailActivity");
                            it.putExtra("id", commonCard.getId());
                            //群组名和ID在这里添加
                            if (mBean.getSource() != null) {
                                it.putExtra("circleId", mBean.getSource().getDeptId());
                                it.putExtra("circleName", mBean.getSource().getChildName());
                            }
                            start(it, -1);
                        } else if ("disgnosis-path-post".equals(cardType)) {
                            Intent it = new Intent();
                            it.setClassName(v.getContext(), "com.bellalia.casediscusslibrary.treatpath.TreatPathDetailActivity");
                            it.putExtra("id", commonCard.getId());
                            //群组名和ID在这里添加
                            if (mBean.getSource() != null) {
                                it.putExtra("circleId", mBean.getSource().getDeptId());
                                it.putExtra("circleName", mBean.getSource().getChildName());
                            }
                            start(it, -1);
                        }
                        else {
                            // Every other card opens in a web container. H5Cache builds the URL
                            // from a fixed app tag, the H5 environment, the card's project key,
                            // the session token, the app environment and the card's redirect URL.
                            // The intent is started directly from the clicked view's context, not
                            // through start.
                            String url = H5Cache.openWebVideoDetail(v.getContext(), "YSQ", EnvironmentUtils.loadH5Env(v.getContext()), commonCard.getProjectKey(), JumpHelper.method.getToken(), AppConfig.getEnvi(v.getContext(), AppConfig.proEnvi), mBean.getContent().getCommonCard().getRedirectURL());
                            Intent litterAppIntent = new Intent();
                            litterAppIntent.setClassName(v.getContext(), "com.bellalia.dgroupdoctor.cordova.LitterAppActivity");
                            litterAppIntent.putExtra("urls", url);
                            litterAppIntent.putExtra("appIdLitterApp", commonCard.getProjectKey());//传入ID
                            v.getContext().startActivity(litterAppIntent);
                        }
                    }
                }
            });
        } else {
            holder.link_layout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null cover URL is always used, even when empty; the article icon is used only when
     * there is no cover. Images load at original size through the application context, with the
     * chosen default as both placeholder and error image.
     */
    private void setLinkImg(QuestionData mBean, ViewHolder holder, int defaultImageResource) {
        if (mBean.getContent().getCoverUrl() != null) {
            Glide.with(MedicineApplication.context).load(mBean.getContent().getCoverUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(defaultImageResource).placeholder(defaultImageResource).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.link_img);
        } else if (!TextUtils.isEmpty(mBean.getContent().getArticleIcon())) {
            Glide.with(MedicineApplication.context).load(mBean.getContent().getArticleIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(defaultImageResource).placeholder(defaultImageResource).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.link_img);
        }
    }

    /**
     * Uses the article icon when present; otherwise it sets the default drawable directly, so a
     * recycled row never shows a previous item's image.
     */
    private void setLinkImgResource(QuestionData mBean, ViewHolder holder, int defaultImageResource) {
        if (!TextUtils.isEmpty(mBean.getContent().getArticleIcon())) {
            Glide.with(mContext).load(mBean.getContent().getArticleIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(defaultImageResource).placeholder(defaultImageResource).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.link_img);
        } else {
            holder.link_img.setImageResource(defaultImageResource);
        }
    }

    private String getHeaderUrl(String url) {
        String headUrl = url;
        if (headUrl != null && !headUrl.endsWith(".png") && !headUrl.endsWith(".jpg")) {
            headUrl += "-small1";
        }
        return headUrl;
    }

    /**
     * Prefers the activity passed to a constructor and falls back to the fragment's host. It
     * returns null when the fragment is detached or neither was given.
     */
    public Activity getActivity() {
        return mActivity != null ? mActivity : (mFragement != null ? mFragement.getActivity() : null);
    }

    /**
     * Picks the detail screen by item type: type "2" opens AskDetailActivity, type "3"
     * RewardDetailActivity, and type "1" or any other value ArticleActivity. Each gets the topic
     * id, column id and both flags.
     */
    protected void onContentClick(View v, QuestionData mBean) {
        Intent it;
        switch (mBean.getType()) {
            case "1":
                it = new Intent(v.getContext(), ArticleActivity.class);
                it.putExtra("topicId", mBean.getId());
                it.putExtra("columnId", mColumnId);
                it.putExtra("hasSetTopAuth", hasSetTopAuth);
                it.putExtra("isCircleColumnOpen", isCircleColumnOpen);
                break;
            case "2":
                it = new Intent(v.getContext(), AskDetailActivity.class);
                it.putExtra("topicId", mBean.getId());
                it.putExtra("columnId", mColumnId);
                it.putExtra("hasSetTopAuth", hasSetTopAuth);
                it.putExtra("isCircleColumnOpen", isCircleColumnOpen);
                break;
            case "3":
                it = new Intent(v.getContext(), RewardDetailActivity.class);
                it.putExtra("topicId", mBean.getId());
                it.putExtra("columnId", mColumnId);
                it.putExtra("hasSetTopAuth", hasSetTopAuth);
                it.putExtra("isCircleColumnOpen", isCircleColumnOpen);
                break;
            default:
                it = new Intent(v.getContext(), ArticleActivity.class);
                it.putExtra("topicId", mBean.getId());
                it.putExtra("columnId", mColumnId);
                it.putExtra("hasSetTopAuth", hasSetTopAuth);
                it.putExtra("isCircleColumnOpen", isCircleColumnOpen);
                break;
        }
        // A request code of -1 asks for no result, so the screen starts as with a plain
        // startActivity.
        start(it, -1);
    }

    /**
     * Platform type 2 uses the source's show name and ends with a slash; other items use the
     * column name followed by "栏目/". A column named "X" gives "/X栏目/". With no name, the line is
     * cleared and hidden.
     */
    protected void setSource(QuestionData mBean, ViewHolder holder) {
        String source;
        if (mBean.getPlatformType() == 2) {
            source = (mBean.getSource() == null ? "" : mBean.getSource().getShowName());
        } else {
            source = mBean.getColumn() == null ? "" : mBean.getColumn().getName();
        }
        if (!TextUtils.isEmpty(source)) {
            holder.txt_resource.setText("/" + source + (mBean.getPlatformType() == 2 ? "/" : "栏目/"));
            holder.txt_resource.setVisibility(View.VISIBLE);
        } else {
            holder.txt_resource.setText("");
            holder.txt_resource.setVisibility(View.GONE);
        }
    }

    // 设置置顶
    protected void setFlag(QuestionData mBean, ViewHolder holder, boolean hasAuth) {
    }

    /**
     * Does nothing unless checkMoreAuth passes. The cached "balance" preference (0 when unset) is
     * compared with the seeAnswer price for every item type. A balance below the price opens a
     * single-button dialog showing the balance; otherwise it opens a two-button dialog showing the
     * price and the balance.
     */
    private void payClick(final QuestionData mBeanData) {
        if (UIHelper.checkMoreAuth(true, getActivity())) {
            mTopicId = mBeanData.getId();
            String amount = "";
            int mIntegral = PreferencesManager.getInstance(mContext).get("balance", 0);
            // seeAnswer must hold a decimal integer, or Integer.valueOf throws. With the default
            // "10", a balance of 5 opens ("关闭", "", "5", "") and amount stays empty; a balance of
            // 20 on a type "2" item opens ("支付并查看", "取消", "10", "20").
            if (mIntegral < Integer.valueOf(seeAnswer)) {
                showPayDialog(mBeanData, "关闭", "", "" + mIntegral, "");
            } else {
                // Type "1" items show their own amount, and other types the shared see-answer
                // price.
                if (mBeanData.getType().equals("1")) {
                    amount = "" + mBeanData.getAmount();
                } else {
                    amount = seeAnswer;
                }

                showPayDialog(mBeanData, "支付并查看", "取消", amount, "" + mIntegral);
            }
            // The balance is always fetched again from the server after the dialog opens;
            // getPointBalance rewrites the open dialog and the cached value.
            getPointBalance(amount);
        }
    }

    /**
     * A new PayDialog replaces any previous one in payDialog. The first button pays only when a
     * second button label was given, which payClick does only when the cached balance covers the
     * price, so the low-balance dialog's first button does not pay. The second button dismisses.
     */
    private void showPayDialog(final QuestionData mBeanData, final String btn1, final String btn2, final String message1, final String message2) {
        payDialog = new PayDialog(mContext, "", btn1, btn2, message1, message2);
        payDialog.setBtn1ClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(btn2)) {
                    seeAnswer(mBeanData);
                }
            }
        });
        payDialog.setBtn2ClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        payDialog.show();

    }

    /**
     * The fragment takes priority, so results return to the fragment's onActivityResult. When
     * neither a fragment nor an activity was given, the intent is not started.
     */
    private void start(Intent intent, int requestCode) {
        if (mFragement != null)
            mFragement.startActivityForResult(intent, requestCode);
        else if (mActivity != null)
            mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * The action sheet needs a FragmentManager: the fragment's, or the support manager of a
     * FragmentActivity. Any other host shows nothing.
     */
    public void operateDialog(final String summary) {
        ActionSheet.Builder builder = null;
        if (mFragement != null) {
            builder = ActionSheet.createBuilder(mContext, mFragement.getFragmentManager());
        }
        else if (mActivity != null && (mActivity instanceof FragmentActivity)) {
            builder = ActionSheet.createBuilder(mContext, ((FragmentActivity) mActivity).getSupportFragmentManager());
        }
        if (builder != null) {
            builder.setCancelButtonTitle("取消")
                    .setOtherButtonTitles("复制")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Index 0 is the only other button, copy. A null summary copies an
                            // empty string, and other text is trimmed first.
                            switch (index) {
                                case 0:
                                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(summary == null ? "" : summary.trim());
                                    ToastUtil.showToast(mContext, "复制成功");
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Platform type 2 posts a JumpToCircleHomeEvent for a non-empty source dept id, leaving
     * navigation to whoever subscribes. Other items open the topic list for the item's column.
     */
    public void resourceClick(final QuestionData data) {
        if (data == null || (data.getColumn() == null && data.getSource() == null)) {
            return;
        }

        if (data.getPlatformType() == 2) {
            String sourceId = data.getSource() == null ? "" : data.getSource().getDeptId();
            if (!TextUtils.isEmpty(sourceId)) {
                EventBus.getDefault().post(new JumpToCircleHomeEvent(sourceId));
            }
        } else {
            ColumnData column = data.getColumn();
            Intent intent = new Intent(getContext(), TopicAttentionActivity.class);
            intent.putExtra("type", "column");
            intent.putExtra("labelName", column.getName());
            intent.putExtra("mColumnId", column.getId());
            start(intent, -1);
        }
    }

    /**
     * The like group shows only for a positive count, and the count text is written in both cases.
     */
    private void setLike(QuestionData data, LinearLayout lay_zan, ImageView zan_img, TextView zan_count) {
        lay_zan.setVisibility(data.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
        zan_count.setText(String.valueOf(data.getLikeCount()));
    }

    /**
     * Rewarded items open the reward list. On the user's own post, the list opens only when others
     * have rewarded it; otherwise a toast explains that users cannot reward themselves. Any other
     * post opens the points reward screen for a result.
     */
    public void sangClick(final QuestionData data) {
        if (data != null) {

            // A local variable; the mTopicId field that seeAnswer reads is left unchanged.
            String mTopicId = data.getId();
            if (data.isRewarded()) {
                Intent intent = new Intent(mContext, RewardListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("id", mTopicId);
                start(intent, -1);
            } else {
                // Compares the author's id with the signed-in user's id to detect the user's own
                // post.
                if (data.getUser().getUserId().equals(JumpHelper.method.getUserId())) {
                    // 已被人打赏
                    if (data.getRewardCount() > 0) {
                        Intent intent = new Intent(mContext, RewardListActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("id", mTopicId);
                        start(intent, -1);
                    } else {
                        ToastUtil.showToast(mContext, "不能给自己打赏");
                    }

                } else {
                    // Remembered so that onActivityResult can mark this item rewarded when the
                    // reward screen returns RESULT_OK under TOPIC_REQUEST_CODE. Department posts
                    // pass the department model, and other posts the author model.
                    lastJumpData = data;
                    if (data.getDeptVO() != null) {
                        Intent intent = new Intent(mContext, IntegralRewardActivity.class);
                        intent.putExtra("deptModel", data.getDeptVO());
                        intent.putExtra("type", "1");
                        intent.putExtra("topicId", mTopicId);
                        intent.putExtra("from", "all");
                        start(intent, TOPIC_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(mContext, IntegralRewardActivity.class);
                        intent.putExtra("userModel", data.getUser());
                        intent.putExtra("type", "1");
                        intent.putExtra("topicId", mTopicId);
                        intent.putExtra("from", "all");
                        start(intent, TOPIC_REQUEST_CODE);
                    }
                }
            }
        }
    }

    /**
     * At most one pending item. sangClick sets it, and onActivityResult reads and clears it on the
     * next result, whatever the request code.
     */
    private QuestionData lastJumpData = null;

    /**
     * The adapter is not a screen, so the host must forward its own results here for items to
     * update. The return value tells the caller whether one of this adapter's codes changed an
     * item.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the checks, so a cancelled or unrelated result also drops the pending
        // item and a later result cannot update it.
        final QuestionData targetData = lastJumpData;
        lastJumpData = null;
        if (resultCode == Activity.RESULT_OK && targetData != null) {
            boolean changed = false;
            if (requestCode == TOPIC_REQUEST_CODE) {
                targetData.setRewarded(true);
                changed = true;
            } else if (requestCode == COMMENT_REQUEST_CODE) {
                targetData.setReplyCount(targetData.getReplyCount() + 1);
                changed = true;
            }
            // Refreshes after any OK result with a pending item, even when the code matched
            // neither request code.
            notifyDataSetChanged();

            if (changed) {
                return true;
            }
        }
        return false;
    }

    private void reply(QuestionData data) {
        lastJumpData = data;
        Intent intent = new Intent(getContext(), SendCommentActivity.class);
        intent.putExtra("from", "topicId");
        intent.putExtra("topicId", data.getId());
        intent.putExtra("userName", data.getUser().getName());
        start(intent, COMMENT_REQUEST_CODE);
    }

    private void likeClick(final QuestionData data, final LinearLayout lay_zan, final ImageView zan_img, final TextView zan_count, final String topicId) {
        boolean bool = data.isLiked();//true:赞过
        if (bool) {
        }
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override
            public Object doInBackground(int requsetCode) throws HttpException {
                MutualAction action = new MutualAction(Cts.getContext());
                return action.getFQALike(topicId, "1", null);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null && ((LikeResponse) result).isSuccess()) {
                    if (result != null) {
                        LikeResponse res = (LikeResponse) result;
                        if (res.isSuccess()) {
                            boolean likeStatus = res.getData().isLiked();//true:赞过
                            if (likeStatus) {
                                ToastUtil.showToast(mContext, "已点赞");
                            } else {
                                ToastUtil.showToast(mContext, "取消点赞");
                            }
                            if (data != null) {
                                data.setLiked(likeStatus);
                                int likes = data.getLikeCount();
                                if (likeStatus) {
                                    likes += 1;
                                    data.setLikeCount(likes);
                                } else if ((likes - 1) <= 0) {
                                    data.setLikeCount(0);
                                } else {
                                    data.setLikeCount(likes - 1);
                                }
                                setLike(data, lay_zan, zan_img, zan_count);
                            }
                        } else {
                            Toast.makeText(mContext, res.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    onFailure(requestCode, 0, result);
                }
            }

            @Override
            public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                if (result instanceof LikeResponse) {
                    LikeResponse res = (LikeResponse) result;
                    ToastUtil.showToast(mContext, res.getResultMsg());
                }
            }
        });
    }

    /**
     * Fetches the points balance in the background. On success it stores it under "balance", the
     * key payClick reads, and rewrites the pay dialog if it is still showing. Failures and
     * unsuccessful replies leave the dialog as it was first shown.
     */
    private void getPointBalance(final String amount) {
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override
            public Object doInBackground(int requsetCode) throws HttpException {
                MutualAction action = new MutualAction(Cts.getContext());
                return action.getPointBalance();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null && ((BalanceResponse) result).isSuccess()) {
                    if (result != null) {
                        BalanceResponse res = (BalanceResponse) result;
                        if (res.isSuccess()) {
                            int mIntegral = res.getData().getBalance();//积分余额
                            PreferencesManager.getInstance(mContext).put("balance", mIntegral);
                            // An empty amount, from the low-balance case, or a balance below the
                            // amount shows only the balance. For example, amount "10" with a
                            // fetched balance of 7 shows ("7", ""), while a balance of 20 shows
                            // ("10", "20").
                            if (payDialog != null && payDialog.isShowing()) {
                                // 余额不足时 amount 为空
                                if (TextUtils.isEmpty(amount) || mIntegral < Integer.valueOf(amount)) {
                                    payDialog.setMessageStr("" + mIntegral, "");
                                } else {
                                    payDialog.setMessageStr(amount, "" + mIntegral);
                                }
                            }
                        } else {
                            ToastUtil.showToast(mContext, res.getResultMsg());
                        }
                    }
                } else {
                    onFailure(requestCode, 0, result);
                }
            }

            @Override
            public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Dialog shown after a successful payment. The delayed task in seeAnswer checks whether it is
     * still showing.
     */
    private SangPointDialog mSangDialog;
    /**
     * Price for seeing content, kept as a string read from preferences. It is shown in the answer
     * pay text and parsed as an integer in payClick.
     */
    private String seeAnswer;

    /**
     * Pays for the topic in mTopicId, not the topic of data, so the two match only when payClick
     * set the field for this item first. On success the item becomes visible locally and a
     * PayForAnswerEvent is posted for other screens.
     */
    private void seeAnswer(final QuestionData data) {
        AsyncTaskManager.getInstance(Cts.getContext()).request(0, new OnDataListener() {
            @Override
            public Object doInBackground(int requsetCode) throws HttpException {
                MutualAction action = new MutualAction(Cts.getContext());
                return action.seeAnswer(mTopicId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null && ((BaseResponse) result).isSuccess()) {
                    if (result != null) {
                        BaseResponse res = (BaseResponse) result;
                        if (res.isSuccess()) {
                            // Set only when the pay flow started from a locked video; that player
                            // is marked bought and started.
                            if (mController != null) {
                                mController.setBuy(true);
                                mController.startVideo();
                            }
                            // One more viewer is counted and canSee flips, so the next bind takes
                            // the visible branch.
                            data.setViewCount(data.getViewCount() + 1);
                            data.setCanSee(true);
                            PayForAnswerEvent event = new PayForAnswerEvent();
                            event.type = "查看答案支付学币成功";
                            event.obj = data;
                            EventBus.getDefault().post(event);
                            // The list is rebound only when the content has no free time. With
                            // free time, rebinding would rebuild video_play through removeAllViews
                            // and addVideo, so the list is left as it is and the current player
                            // keeps going.
                            if (data.getContent() == null || data.getContent().getFreeTime() == 0) {
                                notifyDataSetChanged();
                            }
                            // After two seconds the detail screen opens, but only if the success
                            // dialog is still showing. Type "2" opens AskDetailActivity, type "3"
                            // RewardDetailActivity, and anything else ArticleActivity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mSangDialog != null && mSangDialog.isShowing()) {
                                        mSangDialog.dismiss();
                                        Intent it;
                                        switch (data.getType()) {
                                            default:
                                                if (data.getContent() != null && data.getContent().getSupplements() != null && !data.getContent().getSupplements().isEmpty()) {
                                                    Supplement mediaModel = data.getContent().getSupplements().get(0);
                                                    // For the default branch, a first supplement that is
                                                    // a video with free time 0 opens nothing. All other
                                                    // content, including content with no supplements,
                                                    // opens ArticleActivity.
                                                    if (mediaModel.getType() == 1 && mediaModel.getFreeTime() == 0) {
                                                    } else {
                                                        it = new Intent(mContext, ArticleActivity.class);
                                                        it.putExtra("topicId", data.getId());
                                                        start(it, -1);
                                                    }
                                                } else {
                                                    it = new Intent(mContext, ArticleActivity.class);
                                                    it.putExtra("topicId", data.getId());
                                                    start(it, -1);
                                                }
                                                break;
                                            case "2":
                                                it = new Intent(mContext, AskDetailActivity.class);
                                                it.putExtra("topicId", data.getId());
                                                start(it, -1);
                                                break;
                                            case "3":
                                                it = new Intent(mContext, RewardDetailActivity.class);
                                                it.putExtra("topicId", data.getId());
                                                start(it, -1);
                                                break;
                                        }
                                    }
                                }
                            }, 2000);
                            // Created after the delayed task is posted but before it runs, so the
                            // task sees this dialog and acts only if the user has not closed it
                            // within the two seconds.
                            mSangDialog = new SangPointDialog.Builder(mContext).create();
                            mSangDialog.show();
                        } else {
                            ToastUtil.showToast(mContext, res.getResultMsg());
                        }
                    }
                } else {
                    onFailure(requestCode, 0, result);
                }
            }

            @Override
            public boolean onIntercept(int requestCode, Object result) {
                return false;
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Shows the server message when there is one, and otherwise the fixed
                // payment-failed text.
                if (result instanceof BaseResponse && !TextUtils.isEmpty(((BaseResponse) result).getResultMsg())) {
                    ToastUtil.showToast(mContext, ((BaseResponse) result).getResultMsg());
                } else {
                    ToastUtil.showToast(mContext, "支付失败");
                }
            }
        });
    }

    /**
     * Must be called by the owner when the list is destroyed. Every constructor registered the
     * adapter on EventBus, and without this call the bus keeps delivering events to it.
     */
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a QaEvent to every loaded item whose id equals the event's topic id. Reward adds one
     * reward and marks it rewarded; like and unlike move the count by one and set the flag;
     * comment adds one reply; see-answer sets canSee.
     */
    public void onEventMainThread(QaEvent event) {
        if (dataSet == null || dataSet.isEmpty())
            return;
        // With no model the id stays empty, so only an item whose id is the empty string would
        // match.
        MutualModel model = event.getModel();
        String id = "";
        if (model != null) {
            id = model.getTopicId();
        }

        for (int i = 0; i < dataSet.size(); i++) {
            QuestionData data = dataSet.get(i);
            if (data != null) {
                if (TextUtils.equals(id, data.getId())) {
                    if (event.getWhat() == QaEvent.TYPE_COLUMN_UPDATE_SANG) {
                        data.setRewarded(true);
                        data.setRewardCount(data.getRewardCount() + 1);
                    } else if (event.getWhat() == QaEvent.TYPE_COLUMN_UPDATE_LIKE) {
                        data.setLiked(true);
                        data.setLikeCount(data.getLikeCount() + 1);
                    } else if (event.getWhat() == QaEvent.TYPE_COLUMN_UPDATE_COMMENT) {
                        data.setReplyCount(data.getReplyCount() + 1);
                    } else if (event.getWhat() == QaEvent.TYPE_COLUMN_UPDATE_LIKE_CANCEL) {
                        data.setLiked(false);
                        data.setLikeCount(data.getLikeCount() - 1);
                    } else if (event.getWhat() == QaEvent.TYPE_COLUMN_UPDATE_SEEANSWER) {
                        data.setCanSee(true);
                    }
                }
            }
        }

        // The list is refreshed even when no item matched.
        notifyDataSetChanged();
    }
}
