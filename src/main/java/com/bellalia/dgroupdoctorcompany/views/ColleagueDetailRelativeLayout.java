/*
 * Profile header view for a colleague or doctor. It inflates view_colleague_detail, forwards taps
 * to a ColleagueDetailListener, fills the name and avatar from either of two entity types, and
 * blurs the avatar on a worker thread into the title bar background. EventDispatchPlanLayout
 * reports slide offsets to onSlide, which scales, moves and fades header parts between the
 * expanded and collapsed states. Flags set by setInfo, setOfficer, cancelOfficer and
 * setDoctorAuthentication are read later by onClick and onSlide, so those setters must run first.
 * The tab methods swap the fragment in colleague_contain and tell EventDispatchTargetLayout which
 * index is showing.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalia.common.media.net.glide.ImageCallBack;
import com.bellalia.common.media.utils.DisplayUtil;
import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.fragment.ColleagueTopicsFragment;
import com.bellalia.dgroupdoctorcompany.fragment.FragmentUtils;
import com.bellalia.dgroupdoctorcompany.utils.FeatureUtils;
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.LogUtil;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.qa.utils.CommonUtils;
import com.bellalia.qa.utils.ReportUils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class ColleagueDetailRelativeLayout extends RelativeLayout implements View.OnClickListener, EventDispatchPlanLayout.OnSlideListener {

    public TextView mTvConcernnum, mTvFuns, mTvName,mBtnCancen;
    private ImageView mHeadIcon, mIconManage;
    private RelativeLayout mHeadIconRl;
    public ImageView mIvConcern, mIcManageButton;
    private TextView mTvNameTop;
    private TextView mIntroduceColleague, mTopicsColleague;
    private View mIntroduceColleagueView,mTopicsColleagueView;
    private EventDispatchTargetLayout mScrollView;
    private EventDispatchPlanLayout mScrollLayout;
    public LinearLayout mLlCancen;
    private FrameLayout mColleagueContain;
    private ImageView mHeadIconOut;
    private ImageView mBackView;
    private RelativeLayout mTitleIcon;
    private ImageView mRlTitlebarsBg;
    private LinearLayout mAttentionAndFans;
    private RelativeLayout mRlTitlebars;
    private View mRlTitlebarsBgMisty;

    ColleagueDetailListener mColleagueDetailListener;
    private ColleagueTopicsFragment mTopicsFragment;
    private ImageView mIvVariety;
    private ImageView mIvVarietyTop;
    /**
     * Passed to onManageClick. It is set by setInfo only for an officer viewed by a community
     * manager, and it is toggled by setOfficer and cancelOfficer.
     */
    private boolean isExprience = false;
    /**
     * True when the shown user has the community manager role; it stops setOfficer and
     * cancelOfficer from replacing that role icon.
     */
    private boolean isManage = false;
    /**
     * Set by setDoctorAuthentication; only when true does onSlide swap the badge between
     * mIvVariety and mIvVarietyTop.
     */
    private boolean isAuthentication = false;
    private RelativeLayout mSelectButton;
    private final Context mContext;
    /**
     * These pixel sizes are computed in field initializers, which run after the View super
     * constructor, so getContext() is already valid here. onSlide uses them as full-expansion
     * positions, with maxOffset (176dp) as the offset of a fully expanded header.
     */
    int nameTopY = DisplayUtil.dip2px(getContext(),146);
    int FansTopY = DisplayUtil.dip2px(getContext(),116);
    int namTopY = DisplayUtil.dip2px(getContext(),13);
    float maxOffset = DisplayUtil.dip2px(getContext(),176);
    int px = DisplayUtil.dip2px(getContext(),51);
    int px70 = DisplayUtil.dip2px(getContext(),70);

    public List<Fragment> mFragmentList;

    public ColleagueDetailRelativeLayout(Context context) {
        this(context, null);
    }

    public ColleagueDetailRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColleagueDetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        mContext = context;
        initView(context);
    }

    /**
     * The order matters: children must be inflated before assignViews can find them, and listeners
     * can only be attached once assignViews has filled the fields.
     */
    private void initView(Context context) {
        //将布局文件加载进来
        inflate(context, R.layout.view_colleague_detail, this);
        //初始化view
        assignViews();
        //初始化监听器
        initListener();
        //初始化数据
        initData();
    }

    private void assignViews() {
        mRlTitlebars = (RelativeLayout) findViewById(R.id.rl_titlebars);

        mRlTitlebarsBg = (ImageView) findViewById(R.id.rl_titlebars_bg);
        mRlTitlebarsBgMisty = findViewById(R.id.rl_titlebars_bg_misty);
        mScrollView = (EventDispatchTargetLayout) findViewById(R.id.scroll_view);
        mScrollLayout = (EventDispatchPlanLayout) findViewById(R.id.scrollLayout);
        mBackView = (ImageView) findViewById(R.id.back_view);
        mLlCancen = (LinearLayout) findViewById(R.id.ll_cancen);
        mIvConcern = (ImageView) findViewById(R.id.iv_concern);
        mBtnCancen = (TextView) findViewById(R.id.btn_cancen);
        mTitleIcon = (RelativeLayout) findViewById(R.id.title_icon);

        mHeadIconRl = (RelativeLayout) findViewById(R.id.head_icon_rl);
        mIconManage = (ImageView) findViewById(R.id.icon_manage);
        mHeadIconOut = (ImageView) findViewById(R.id.head_icon_out);

        mHeadIcon = (ImageView) findViewById(R.id.head_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNameTop = (TextView) findViewById(R.id.tv_name_top);
        // The collapsed-title copies of the name and badge start hidden; onSlide shows them only
        // at offset 0.
        mTvNameTop.setVisibility(INVISIBLE);
        mTvConcernnum = (TextView) findViewById(R.id.tv_concernnum);
        mTvFuns = (TextView) findViewById(R.id.tv_funs);
        mIntroduceColleague = (TextView) findViewById(R.id.introduce_colleague);
        mIntroduceColleagueView = findViewById(R.id.introduce_colleague_view);
        mTopicsColleague = (TextView) findViewById(R.id.topics_colleague);
        mTopicsColleagueView = findViewById(R.id.topics_colleague_view);
        mColleagueContain = (FrameLayout) findViewById(R.id.colleague_contain);
        mAttentionAndFans = (LinearLayout) findViewById(R.id.attention_and_fans);
        mIcManageButton = (ImageView) findViewById(R.id.ic_manage_button);
        mIvVariety = (ImageView) findViewById(R.id.iv_variety);
        mIvVarietyTop = (ImageView) findViewById(R.id.iv_variety_top);
        mIvVarietyTop.setVisibility(INVISIBLE);
        mSelectButton = (RelativeLayout) findViewById(R.id.select_button);
    }

    private void initListener() {
        mHeadIcon.setOnClickListener(this);
        mIntroduceColleague.setOnClickListener(this);
        mTopicsColleague.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mLlCancen.setOnClickListener(this);
        mTvFuns.setOnClickListener(this);
        mTvConcernnum.setOnClickListener(this);
        mScrollLayout.setOnSlideListener(this);
        mIcManageButton.setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * The same list is handed to the scroll target so it can route touch events to the fragment
     * selected by setFragmentIndex.
     */
    public void setFragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
        mScrollView.setFragmentList(fragmentList);
    }

    /**
     * Returns with no change when the entity is null or has no userId. Otherwise it fills both
     * name views, applies role flags, starts the avatar and blur loads, and picks which action
     * button to show.
     */
    public void setInfo(CompanyContactListEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.userId)) {
            return;
        }
        // An off-screen ImageView serves only as the load target, so the callback receives a full
        // bitmap for blurring without showing it anywhere.
        final ImageView loadTarget = new ImageView(mContext);
        mTvName.setText(entity.name);
        mTvNameTop.setText(entity.name);
        List<String> bizRoleCode = entity.getBizRoleCode();
        CommonUtils.showIcon(mIconManage, bizRoleCode);
        if (bizRoleCode.contains(CompanyContactListEntity.CODE_COMMUNITY_MANAGER)) {
            isManage = true;
        }
        if (bizRoleCode.contains(CompanyContactListEntity.CODE_COMMUNITY_OFFICER)) {
            // An officer counts as an expert only when the viewer is a community manager.
            if (ReportUils.isCommuniteManager()) {
                isExprience = true;
            }
        }
        if (!TextUtils.isEmpty(entity.headPicFileName)) {
            ImageUtils.showHeadPic(mHeadIcon, entity.headPicFileName);
            ImageUtils.showHeadPicNormal(loadTarget, entity.headPicFileName, new ImageCallBack() {
                @Override
                public void ImageLoadSuccess(Bitmap resource) {
                    initBackgrand(resource);
                }
            });
        }
        // The viewer's own contact record is looked up by the logged-in user id. The manage button
        // is hidden first, and a feature check then chooses between the manage button and the
        // follow button. If no record is found, the follow button keeps its layout visibility.
        CompanyContactDao companyContactDao = new CompanyContactDao(CompanyApplication.getInstance());
        String id = UserInfo.getInstance(mContext).getId();
        CompanyContactListEntity companyContactListEntity = companyContactDao.queryByUserId(id);
        mIcManageButton.setVisibility(GONE);
        if (companyContactListEntity != null) {
            if (FeatureUtils.getQoraManger(mContext)) {
                mIcManageButton.setVisibility(VISIBLE);
                mLlCancen.setVisibility(GONE);
            } else {
                mLlCancen.setVisibility(VISIBLE);
                mIcManageButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Doctor variant: it sets only the name and avatar and leaves role flags and action buttons
     * untouched.
     */
    public void setInfo(Doctor entity) {
        if (entity == null || TextUtils.isEmpty(entity.userId)) {
            return;
        }
        final ImageView loadTarget = new ImageView(mContext);
        mTvName.setText(entity.name);
        mTvNameTop.setText(entity.name);
        if (!TextUtils.isEmpty(entity.headPicFileName)) {
            ImageUtils.showHeadPic(mHeadIcon, entity.headPicFileName);
            ImageUtils.showHeadPicNormal(loadTarget, entity.headPicFileName, new ImageCallBack() {
                @Override
                public void ImageLoadSuccess(Bitmap resource) {
                    initBackgrand(resource);
                }
            });
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that initializes this class; it is
     * shared by all instances and carries the blurred result back from the worker thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * 设置背景图片
     */
    private void initBackgrand(final Bitmap bitmap) {
        LogUtil.t();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // findViewById is only a lookup here; the view itself is changed solely inside the
                // posted runnable.
                final ImageView backView = (ImageView) findViewById(R.id.rl_titlebars_bg);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                newOpts.inJustDecodeBounds = false;
                // 缩放比
                newOpts.inSampleSize = 6;
                Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
                StackBlurManager stackBlurManager = new StackBlurManager(bm);
                final Drawable drawable = new BitmapDrawable(stackBlurManager.process(10));
                // The drawable is applied through mHandler so the view change happens on the
                // handler's thread, fading in from transparent over 500 ms.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1);
                        alphaAnimation.setDuration(500L);
                        backView.startAnimation(alphaAnimation);
                        backView.setImageDrawable(drawable);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each case does nothing when no listener is set. The tab cases also update the scroll
        // target's fragment index only in that case. Views registered elsewhere without a case
        // here, such as tv_search from setManager, are ignored.
        switch (v.getId()) {
            case R.id.head_icon:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onHeadIconClick();
                }
                break;
            case R.id.back_view:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onBackClick();
                }
                break;
            case R.id.ll_cancen:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onCancenClick();
                }
                break;
            case R.id.ic_manage_button:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onManageClick(isExprience);
                }
                break;
            case R.id.tv_concernnum:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onConcernnumClick();
                }
                break;
            case R.id.tv_funs:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onFunsClick();
                }
                break;
            case R.id.introduce_colleague:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onIntroduceClick();
                    mScrollView.setFragmentIndex(0);
                }
                break;
            case R.id.topics_colleague:
                if (mColleagueDetailListener != null) {
                    mColleagueDetailListener.onTopicsClick();
                    mScrollView.setFragmentIndex(1);
                }
                break;
        }
    }

    @Override
    public void onSlide(int offset) {
        if (offset == 0) {
            mTvNameTop.setVisibility(VISIBLE);
            mTvName.setVisibility(INVISIBLE);
            if (isAuthentication) {
                mIvVarietyTop.setVisibility(VISIBLE);
                mIvVariety.setVisibility(INVISIBLE);
            }
        } else {
            mTvNameTop.setVisibility(INVISIBLE);
            mTvName.setVisibility(VISIBLE);
            if (isAuthentication) {
                mIvVarietyTop.setVisibility(INVISIBLE);
                mIvVariety.setVisibility(VISIBLE);
            }
            // Fraction of the header that is still expanded
            double alpha = (offset / maxOffset);
            mHeadIconRl.setAlpha((float) alpha);
            mHeadIconRl.setScaleX((float) alpha);
            mHeadIconRl.setScaleY((float) alpha);
            // The int cast happens before the dp conversion. At alpha 1 backY is -50dp, so the
            // background top is 50dp − 51dp = −1dp; at alpha near 0 it is about −51dp.
            int backY = DisplayUtil.dip2px(getContext(), (int) (-50 * alpha));
            double nameY = nameTopY * alpha;
            double FansY = FansTopY * alpha;
            mRlTitlebarsBg.setTop(-backY-px);

            // Offsets beyond maxOffset give alpha above 1 and leave the name and counts where they
            // were. At alpha 0.5 the name top is 73 + 13 = 86dp, and the counts top is 58 + 70 =
            // 128dp.
            if (alpha<=1) {
                int top = (int) nameY+namTopY;
                mTvName.setTop(top);
                // This local px (4dp) shadows the 51dp field of the same name; it offsets the
                // badge just below the name.
                int px = DisplayUtil.dip2px(getContext(), 4);
                mIvVariety.setTop(top + px);
                mAttentionAndFans.setTop((int) FansY + px70);
            }

            // Opacity forms a V over the offset: it is 1 at 0 and at maxOffset and 0 at the
            // midpoint. For example, 44 against 176 gives |(44 − 88) / 88| = 0.5.
            float abs = Math.abs((offset - maxOffset / 2.0f) / (maxOffset / 2.0f));
            mTvName.setAlpha(abs);
            mIvVariety.setAlpha(abs);
            mAttentionAndFans.setAlpha(abs);
            // The misty overlay runs from 0.2 when fully expanded up toward 0.4 as the header
            // collapses.
            mRlTitlebarsBgMisty.setAlpha((float) (0.4 - 0.2 * alpha));

        }
    }

    public void setFragment(Fragment topicsFragment) {
        mScrollLayout.setListFragment(topicsFragment);
    }

    /**
     * Only the expert flag and the VIP icon change. A community manager keeps the icon set by
     * CommonUtils.showIcon.
     */
    public void setOfficer() {
        if (!isManage) {
            mIconManage.setVisibility(VISIBLE);
            mIconManage.setImageResource(R.drawable.ic_qa_vip);
        }
        isExprience = true;
    }

    /**
     * Clears the expert flag; for a non-manager it also hides the icon and resets its image to the
     * manage icon.
     */
    public void cancelOfficer() {
        if (!isManage) {
            mIconManage.setVisibility(GONE);
            mIconManage.setImageResource(R.drawable.ic_qa_manage);
        }
        isExprience = false;
    }

    public void setInfo(CompanyContactListEntity companyContactListEntity, String head) {


    }

    /**
     * Shows the large badge and enables the badge swap in onSlide.
     */
    public void setDoctorAuthentication() {
        mIvVariety.setVisibility(VISIBLE);
        isAuthentication = true;
    }


    public void setColleagueDetailListener(ColleagueDetailListener colleagueDetailListener) {
        mColleagueDetailListener = colleagueDetailListener;
    }

    /**
     * Receives every tap routed through onClick. onManageClick gets the current expert flag so the
     * caller can offer grant or revoke.
     */
    public interface ColleagueDetailListener {
        void onBackClick();

        void onCancenClick();

        void onManageClick(boolean isExprience);

        void onConcernnumClick();

        void onFunsClick();

        void onHeadIconClick();

        void onTopicsClick();

        void onIntroduceClick();
    }

    /**
     * Inflates stub_viewtext into the ll_sub container and leaves its tv_search text empty and
     * hidden, with this view as its click listener.
     */
    public void setManager(boolean isManger) {
        ViewStub vsTitle = (ViewStub) findViewById(R.id.vstub_title);
        RelativeLayout mContainer = (RelativeLayout) findViewById(R.id.ll_sub);
        View inflate = ViewStub.inflate(mContext, R.layout.stub_viewtext, mContainer);
        TextView mTvSearch = (TextView) inflate.findViewById(R.id.tv_search);
        mTvSearch.setOnClickListener(this);
        mTvSearch.setText("");
        mTvSearch.setVisibility(View.GONE);
    }

    /**
     * Marks the introduction tab active in blue and the topics tab grey with a white underline,
     * shows list index 0 in colleague_contain, and syncs the scroll target to the same index so
     * touch routing matches.
     */
    public void showInfoFrtagment(FragmentManager supportFragmentManager, List<Fragment> mFragmentList) {
        mIntroduceColleague.setTextColor(Color.parseColor("#3cbaff"));
        mIntroduceColleagueView.setBackgroundColor(Color.parseColor("#3cbaff"));
        mTopicsColleague.setTextColor(Color.parseColor("#999999"));
        mTopicsColleagueView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FragmentUtils.changeFragment(supportFragmentManager, R.id.colleague_contain, mFragmentList, 0);
        mScrollView.setFragmentIndex(0);
    }

    /**
     * Mirror of showInfoFrtagment for the topics tab, using list index 1.
     */
    public void showTopicsFrtagment(FragmentManager supportFragmentManager, List<Fragment> mFragmentList) {
        mIntroduceColleague.setTextColor(Color.parseColor("#999999"));
        mTopicsColleague.setTextColor(Color.parseColor("#3cbaff"));
        mTopicsColleagueView.setBackgroundColor(Color.parseColor("#3cbaff"));
        mIntroduceColleagueView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FragmentUtils.changeFragment(supportFragmentManager, R.id.colleague_contain, mFragmentList, 1);
        mScrollView.setFragmentIndex(1);
    }

    /**
     * Doctor profiles have no follow, manage, counts or tab selector, so these are hidden and the
     * first fragment is shown with the scroll target synced to index 0.
     */
    public void showDoctorFrtagment(FragmentManager supportFragmentManager, List<Fragment> mFragmentList) {
        mLlCancen.setVisibility(GONE);
        mIcManageButton.setVisibility(GONE);
        mAttentionAndFans.setVisibility(GONE);
        mSelectButton.setVisibility(GONE);
        FragmentUtils.changeFragment(supportFragmentManager, R.id.colleague_contain, mFragmentList, 0);
        mScrollView.setFragmentIndex(0);
    }
}
