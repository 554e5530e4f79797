/*
 * Header for a colleague or doctor detail screen: it inflates dg_view_titlebar into itself, binds
 * the child views, and registers itself both as their click listener and as the slide listener of
 * the EventDispatchPlanLayout. setInfo fills in the name and avatar and starts a background job
 * that blurs the head picture into the header backdrop. onSlide then drives the collapsing effect
 * from the reported offset: it fades and scales the avatar, moves the name and counters, and swaps
 * in a compact top title when the offset reaches 0. Clicks are forwarded to a
 * ColleagueDetailListener, so clicks do nothing until setColleagueDetailListener has been called.
 */
package com.bellalia.dgroupdoctorcompany.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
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
import com.bellalia.dgroupdoctorcompany.utils.ImageUtils;
import com.bellalia.dgroupdoctorcompany.utils.LogUtil;
import com.bellalia.dgroupdoctorcompany.utils.UserInfo;
import com.bellalia.qa.utils.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class TitleBarRelativeLayout extends RelativeLayout implements View.OnClickListener, EventDispatchPlanLayout.OnSlideListener {
    /**
     * 背景view1
     */
    private ImageView mRlTitlebarsBg;
    /**
     * 背景view2
     */
    private View mRlTitlebarsBgMisty;
    private ImageView mBackView;
    /**
     * 聊天view
     */
    public LinearLayout mLlCancen;
    /**
     * 聊天图标
     */
    public ImageView mIvConcern;
    /**
     * 聊天按钮
     */
    public TextView mBtnCancen;
    /**
     * 头部view父类
     */
    private RelativeLayout mHeadIconRl;
    /**
     * 头像
     */
    private ImageView mHeadIcon;
    /**
     * 头部view名字
     */
    public TextView mTvName;
    /**
     * Vip图片 显示隐藏
     */
    private ImageView mIvVariety;
    /**
     * 海星图标显示隐藏
     */
    public ImageView mIcManageButton;
    /**
     * 顶部名字
     */
    private TextView mTvNameTop;
    /**
     * 顶部图标
     */
    private ImageView mIvVarietyTop;
    /**
     * 关注父类
     */
    private LinearLayout mAttentionAndFans;
    /**
     * 关注数
     */
    public TextView mTvConcernnum;
    public TextView mTvFuns;
    /**
     * Shared by all instances; new Handler() binds to the looper of the thread that initializes
     * the class, and initBackgrand posts its view updates through it.
     */
    private static Handler mHandler = new Handler();

    private boolean mIsManage = false;
    /**
     * When false, onSlide leaves the visibility of both variety icons untouched.
     */
    private boolean mIsAuthentication = false;
    private RelativeLayout mSelectButton;
    EventDispatchPlanLayout mScrollLayout;
    /**
     * 管理员图标
     */
    private ImageView mIconManage;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() is usable here;
     * these dp values become pixel targets for onSlide, e.g. the name moves down to 146dp plus
     * 13dp from the top.
     */
    int nameTopY = DisplayUtil.dip2px(getContext(), 146);
    int FansTopY = DisplayUtil.dip2px(getContext(), 116);
    int namTopY = DisplayUtil.dip2px(getContext(), 13);

    /**
     * Full slide range: an offset equal to 176dp in pixels gives alpha 1 in onSlide.
     */
    float maxOffset = DisplayUtil.dip2px(getContext(), 176);

    int px = DisplayUtil.dip2px(getContext(), 51);

    int px70 = DisplayUtil.dip2px(getContext(), 70);
    /**
     * 页卡
     */
    public List<Fragment> mFragmentList;
    /**
     * fragment包裹view
     */
    private EventDispatchTargetLayout mScrollView;
    /**
     * 上下文
     */
    private final Context mContext;
    ColleagueDetailRelativeLayout.ColleagueDetailListener mColleagueDetailListener;

    public TitleBarRelativeLayout(Context context) {
        this(context, null);
    }

    public TitleBarRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void assignViews() {
        mRlTitlebarsBg = (ImageView) findViewById(R.id.rl_titlebars_bg);
        mRlTitlebarsBgMisty = findViewById(R.id.rl_titlebars_bg_misty);
        mBackView = (ImageView) findViewById(R.id.back_view);
        mLlCancen = (LinearLayout) findViewById(R.id.ll_cancen);
        mIvConcern = (ImageView) findViewById(R.id.iv_concern);
        mBtnCancen = (TextView) findViewById(R.id.btn_cancen);
        mHeadIconRl = (RelativeLayout) findViewById(R.id.head_icon_rl);
        mIconManage = (ImageView) findViewById(R.id.icon_manage);
        mScrollLayout = (EventDispatchPlanLayout) findViewById(R.id.scrollLayout);
        mHeadIcon = (ImageView) findViewById(R.id.head_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNameTop = (TextView) findViewById(R.id.tv_name_top);
        // The top name and top icon start hidden; onSlide shows them only when the offset reaches
        // 0.
        mTvNameTop.setVisibility(INVISIBLE);
        mTvConcernnum = (TextView) findViewById(R.id.tv_concernnum);
        mTvFuns = (TextView) findViewById(R.id.tv_funs);

        mScrollView = (EventDispatchTargetLayout) findViewById(R.id.scroll_view);
        mAttentionAndFans = (LinearLayout) findViewById(R.id.attention_and_fans);
        mIcManageButton = (ImageView) findViewById(R.id.ic_manage_button);
        mIvVariety = (ImageView) findViewById(R.id.iv_variety);
        mIvVarietyTop = (ImageView) findViewById(R.id.iv_variety_top);
        mIvVarietyTop.setVisibility(INVISIBLE);

        mSelectButton = (RelativeLayout) findViewById(R.id.select_button);

        mTvName.setText("11111111111111111111");
    }

    /**
     * 初始化view
     *
     * @param context
     */
    private void initView(Context context) {
        // Children must be inflated before assignViews looks them up, and looked up before
        // initListener attaches listeners to them.
        inflate(context, R.layout.dg_view_titlebar, this);
        assignViews();
        initListener();
        initData();

    }


    private void initListener() {
        mHeadIcon.setOnClickListener(this);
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
     * 页卡
     *
     * @param fragmentList
     */
    public void setFragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
        // Fragment order matters: onClick selects index 0 for the introduce tab and index 1 for
        // the topics tab.
        mScrollView.setFragmentList(fragmentList);
    }

    /**
     * 个人信息
     *
     * @param entity
     */
    public void setInfo(CompanyContactListEntity entity) {
        // Ignored when the entity is null or has no userId.
        if (entity != null && !TextUtils.isEmpty(entity.userId)) {
            // A detached ImageView serves as the target of the second load, whose callback hands
            // the bitmap to initBackgrand for the blurred backdrop while mHeadIcon shows the
            // normal avatar.
            final ImageView loadTarget = new ImageView(mContext);
            mTvName.setText(entity.name);
            mTvNameTop.setText(entity.name);
            List<String> bizRoleCode = entity.getBizRoleCode();
            CommonUtils.showIcon(mIconManage, bizRoleCode);
            // mIsManage is only ever set to true here, so a later call with a non-manager entity
            // keeps the earlier true.
            if (bizRoleCode.contains(CompanyContactListEntity.CODE_COMMUNITY_MANAGER)) {
                mIsManage = true;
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
            CompanyContactDao dao = new CompanyContactDao(CompanyApplication.getInstance());
            //当前登录用户的通讯录信息
            String id = UserInfo.getInstance(mContext).getId();
            // The manage button depends on the logged-in user's own roles, not on the displayed
            // entity. With the community-manager code it shows the manage button and hides the
            // chat link; otherwise it does the reverse. If no contact row is found, the button
            // stays hidden and the chat link keeps its current visibility.
            CompanyContactListEntity entity1 = dao.queryByUserId(id);
            mIcManageButton.setVisibility(GONE);
            if (entity1 != null) {
                List<String> bizRoleCode1 = entity1.getBizRoleCode();
                if (bizRoleCode1.contains(CompanyContactListEntity.CODE_COMMUNITY_MANAGER)) {
                    mIcManageButton.setVisibility(VISIBLE);
                    mLlCancen.setVisibility(GONE);
                } else {
                    mLlCancen.setVisibility(View.VISIBLE);
                    mIcManageButton.setVisibility(GONE);
                }
            }

        }
    }

    /**
     * 个人信息
     *
     * @param entity
     */
    public void setInfo(Doctor entity) {
        // Same as the contact version, but only sets the name and avatar; role icons and the
        // manage and chat buttons are left as they are.
        if (entity != null && !TextUtils.isEmpty(entity.userId)) {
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
    }

    /**
     * 背景图片
     *
     * @param bitmap
     */
    private void initBackgrand(final Bitmap bitmap) {
        LogUtil.t();
        // Decoding and blurring run on a new thread; the view itself is touched only in the
        // Runnable posted to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ImageView backView = (ImageView) findViewById(R.id.rl_titlebars_bg);
                //bitmap 转换byte[]
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The bitmap is round-tripped through PNG bytes so it can be re-decoded with the
                // options below; PNG is lossless, so the quality argument of 10 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 10, os);
                //byte[] 压缩转换bitmap
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // RGB_565 and a sample size of 6 shrink the decoded copy before it is handed to
                // the blur.
                newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                newOpts.inJustDecodeBounds = false;
                newOpts.inSampleSize = 6;//设置缩放比例
                Bitmap bitmap1 = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, newOpts);
                StackBlurManager _stackBlurManager = new StackBlurManager(bitmap1);
                final Drawable drawable = new BitmapDrawable(_stackBlurManager.process(10));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fades the new backdrop in over 500 ms as it is set.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        backView.startAnimation(alphaAnimation);
                        backView.setImageDrawable(drawable);
                    }
                });

            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        // Each case forwards to the listener only when one is set. The introduce and topics cases
        // also switch mScrollView to fragment 0 or 1, and that switch is skipped too when no
        // listener is set. The tv_search view registered in setManager has no case and falls to
        // default.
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
            default:
                break;
        }
    }

    @Override
    public void onSlide(int offset) {
        // Offset 0 is the collapsed state: the compact top title replaces the large name, and no
        // position or alpha changes are applied.
        if (offset == 0) {
            mTvNameTop.setVisibility(VISIBLE);
            mTvName.setVisibility(INVISIBLE);
            if (mIsAuthentication) {
                mIvVarietyTop.setVisibility(VISIBLE);
                mIvVariety.setVisibility(INVISIBLE);
            }
        } else {
            mTvNameTop.setVisibility(INVISIBLE);
            mTvName.setVisibility(VISIBLE);
            if (mIsAuthentication) {
                mIvVarietyTop.setVisibility(INVISIBLE);
                mIvVariety.setVisibility(VISIBLE);
            }

            // alpha is the slide fraction, rising to 1 at maxOffset. At half range (alpha 0.5) the
            // avatar is at 0.5 opacity and scale, the name top is at 73dp + 13dp, the counters top
            // is at 58dp + 70dp, and the misty overlay is at 0.4 − 0.1 = 0.3.
            double alpha = offset / maxOffset;

            mHeadIconRl.setAlpha((float) alpha);
            mHeadIconRl.setScaleX((float) alpha);
            mHeadIconRl.setScaleY((float) alpha);

            // backY is a negative pixel value, so the backdrop top is 50·alpha dp minus 51dp:
            // about −51dp near collapse, −26dp at alpha 0.5 and −1dp at alpha 1.
            int backY = DisplayUtil.dip2px(getContext(), (int) -(50 * alpha));
            double nameY = nameTopY * alpha;
            double FansY = FansTopY * alpha;
            mRlTitlebarsBg.setTop(-backY - px);
            // Beyond maxOffset the name and counters keep their last positions, while the avatar's
            // scale and alpha keep growing past 1.
            if (alpha <= 1.0) {
                int top = (int) nameY + namTopY;
                mTvName.setTop(top);
                // This local 4dp px shadows the 51dp field, placing the variety icon 4dp below the
                // name's top.
                int px = DisplayUtil.dip2px(getContext(), 4);
                mIvVariety.setTop(top + px);
                mAttentionAndFans.setTop((int) FansY + px70);
            }
            // Distance from mid-range as a fraction: 1 at both ends and 0 at the midpoint. For
            // example, an offset of 0.75·maxOffset gives 0.5, and the name and counters are
            // invisible halfway through the slide.
            float abs = Math.abs((offset - maxOffset / 2) / (maxOffset / 2));
            mTvName.setAlpha(abs);
            mIvVariety.setAlpha(abs);
            mAttentionAndFans.setAlpha(abs);
            mRlTitlebarsBgMisty.setAlpha((float) (0.4 - 0.2 * alpha));
        }
    }

    /**
     * 设置滑动列表fragment
     *
     * @param topicsFragment
     */
    public void setFragment(Fragment topicsFragment) {
        // The list fragment is handed to the slide layout, whose slide offsets come back through
        // onSlide.
        mScrollLayout.setListFragment(topicsFragment);
    }

    /**
     * This listener receives every click forwarded by onClick; if it is null, those clicks do
     * nothing.
     */
    public void setColleagueDetailListener(ColleagueDetailRelativeLayout.ColleagueDetailListener colleagueDetailListener) {
        mColleagueDetailListener = colleagueDetailListener;
    }

    /**
     * 是否是管理员   true/false
     *
     * @param manager
     */
    public void setManager(boolean manager) {
        // Inflates stub_viewtext into ll_sub, registers its search text for clicks, and leaves
        // that text empty and GONE; each call adds another inflated copy.
        ViewStub stub = (ViewStub) findViewById(R.id.vstub_title);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.ll_sub);
        View inflate = ViewStub.inflate(mContext, R.layout.stub_viewtext, rl);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_search);
        tv.setOnClickListener(this);
        tv.setText("");
        tv.setVisibility(GONE);
    }
}
