/*
 * Shows the detail screen for one course. On the first onStart it posts the intent's classId and
 * courseId to the course-detail endpoint, then fills the header, the owner block, the publish
 * range and the bottom buttons from the returned model. The model's identity field sets the role
 * that is passed to the classroom. It also picks between edit and enter, a wait-or-enter pair
 * timed one hour before start, or an enroll button. Scrolling fades the toolbar in over the header
 * image. The share URL is fetched on the first share tap and cached. Enrolling, or an OK result
 * from the edit screen, loads the detail again.
 */
package com.bellalia.microschool.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.glide.GlideCircleHoopTransform;
import com.bellalia.common.http.BooleanResponse;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.TimeUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.microschool.R;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseDetailResponse;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtDetailShareResponse;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.ui.classroom.ClassRoomActivity;
import com.bellalia.microschool.ui.classroom.CourseRole;
import com.bellalia.microschool.utils.WXTConstants;
import com.bellalia.microschool.view.GradationScrollView;

import java.util.ArrayList;

public class LessonDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LessonDetailActivity.class.getSimpleName();

    /**
     * Request code for the edit screen; only an OK result under this code makes onActivityResult
     * reload the detail.
     */
    private static final int REQUEST_CODE_EDIT_LESSON = 98;
    /**
     * Request code handed to the startup bridge's entry when it sets up the enroll button.
     */
    private static final int REQUEST_CODE_ENROLL_ID = 99;

    /**
     * One hour in milliseconds (3,600,000), added to System.currentTimeMillis() so that a course's
     * classroom opens an hour before beginTime.
     */
    private static final int ONE_HOUR = 60 * 60 * 1000;

    private View toolBar;
    private TextView titleText;
    private ImageView shareBtn;

    private GradationScrollView mScrollView;
    private ImageView mHeadBg;
    private TextView mTitleText;
    private ImageView mDoctorImage;
    private TextView mNameText;
    private TextView mCompanyText;
    private TextView mTimeText;
    private TextView mMemberText;
    private View rangeLayout;
    private TextView mRangeText;
    private TextView mDescriptionText;

    private LinearLayout mBottomLayout;
    private Button mEditBtn;
    private Button mEnterBtn;
    private Button mEnrollBtn;
    private Button mWaitBtn;

    private String classId;//课程所属班级id
    private String courseId;// 课程id
    /**
     * Detail model from the last successful load, null until then. getShareInfo returns early
     * while it is null, and checkAlreadyEnterLesson and dialogEnrollSuccessful read its beginTime.
     */
    private WxtCourseItemModel mCourseDetail;
    private String mShareUrl;// 课程分享地址
    /**
     * Kept unchanged when the loaded identity is not "0", "1" or "2", so it stays STUDENT unless a
     * load says otherwise.
     */
    private CourseRole mRole = CourseRole.STUDENT;// 用户角色

    /**
     * Cleared on the first onStart, so coming back to this screen does not reload by itself. Later
     * reloads come only from enrolling, the enroll dialog and the edit result.
     */
    private boolean needRefreshNet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);

        fitStatusBar();

        initView();
        initData();
        setListener();
    }

    /**
     * On API 23 and up, lets content draw under a transparent status bar and sizes the
     * statusLayout spacer to the bar's height, so the toolbar sits below the bar. Below API 23 the
     * window and the spacer are left as the layout defines them.
     */
    private final void fitStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            View statusLayout = findViewById(R.id.statusLayout);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.getLayoutParams().height = getStatusBarHeight();
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Answers false to the base activity's hook, since fitStatusBar handles the status bar for
     * this screen.
     */
    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    /**
     * Looks up the platform dimension by name; if it is not found, the id is 0 and the method
     * returns 0, which leaves the spacer with no height.
     */
    private final int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        Resources res = getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = res.getDimensionPixelSize(resId);
        }
        return result;
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        titleText = (TextView) findViewById(R.id.title);
        shareBtn = (ImageView) findViewById(R.id.shareBtn);

        // Starts the toolbar background and title fully transparent, so they appear only as the
        // user scrolls over the header.
        setTitleLayoutAlpha(0.f);

        mScrollView = (GradationScrollView) findViewById(R.id.scrollView);
        mHeadBg = (ImageView) findViewById(R.id.headBg);
        mTitleText = (TextView) findViewById(R.id.titleText);
        mDoctorImage = (ImageView) findViewById(R.id.doctorImage);
        mNameText = (TextView) findViewById(R.id.nameText);
        mCompanyText = (TextView) findViewById(R.id.companyText);
        mTimeText = (TextView) findViewById(R.id.timeText);
        mMemberText = (TextView) findViewById(R.id.memberText);
        rangeLayout = findViewById(R.id.rangeLayout);
        mRangeText = (TextView) findViewById(R.id.rangeText);
        mDescriptionText = (TextView) findViewById(R.id.descriptionText);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mEditBtn = (Button) findViewById(R.id.editBtn);
        mEnterBtn = (Button) findViewById(R.id.enterBtn);
        mEnrollBtn = (Button) findViewById(R.id.enrollBtn);
        mWaitBtn = (Button) findViewById(R.id.waitBtn);
    }

    /**
     * Either extra is null if the caller did not put it; both go unchecked into every request URL.
     */
    private void initData() {
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
    }

    private void setListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);

        // Share is wired only when the entry supports it; otherwise the button is removed from the
        // layout.
        if (StartupBridge.getInstance().getWXTEntry().isSupportShare()) {
            shareBtn.setOnClickListener(this);
        } else {
            shareBtn.setVisibility(View.GONE);
        }

        mEditBtn.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);
        mWaitBtn.setOnClickListener(this);

        // Alpha is the scroll offset divided by the header height minus the toolbar height. For
        // example, a 600px header and a 150px toolbar give a 450px range, so y = 315 gives 0.7 and
        // y = 450 or more gives full opacity.
        mScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                //滚动范围
                float scrollViewMeasuredHeight = mHeadBg.getHeight() - toolBar.getHeight();
                //标题栏渐变
                float alpha = (float) y / scrollViewMeasuredHeight;
                setTitleLayoutAlpha(alpha);
            }
        });
    }

    /**
     * Clamps alpha to the range 0 to 1. The title stays invisible until alpha passes 0.7 and then
     * takes alpha directly, so it pops in near the end of the fade. The toolbar background's alpha
     * scales from 0 to 255; mutate() keeps that change from reaching other users of the same
     * drawable.
     */
    private void setTitleLayoutAlpha(float alpha) {
        if (alpha > 1.f) {
            alpha = 1.f;
        }
        if (alpha < 0.f) {
            alpha = 0.f;
        }

        if (alpha > 0.7f) {
            titleText.setAlpha(alpha);
        } else {
            titleText.setAlpha(0.f);
        }

        Drawable drawable = toolBar.getBackground();
        if (drawable != null) {
            drawable.mutate().setAlpha((int) (255.f * alpha));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only on the first start, so the detail request is not repeated each time the screen
        // becomes visible.
        if (needRefreshNet) {
            needRefreshNet = false;
            requestDetail();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Built for every click, but only the edit branch fills and uses it.
        Intent intent = new Intent();
        if (id == R.id.back_btn) {

            onBackPressed();

        } else if (id == R.id.shareBtn) {
            // The first tap fetches the URL and opens the sheet from the callback; later taps
            // reuse the cached URL.
            if (TextUtils.isEmpty(mShareUrl)) {
                requestShareUrl();
            } else {
                operateTopDialog();
            }

        } else if (id == R.id.editBtn) {
            intent.setClass(this, EditLessonActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("courseId", courseId);
            startActivityForResult(intent, REQUEST_CODE_EDIT_LESSON);

        } else if (id == R.id.enterBtn) {
            // Before the detail has loaded, mRole is still its STUDENT default.
            ClassRoomActivity.launch(this, mRole, courseId);

        } else if (id == R.id.waitBtn) {

        }
    }

    /**
     * The callback looks up position in newArray, whose labels are in the same order as the action
     * keys, so both lists must change together. The assistant share uses the title text shown in
     * the view, not the model.
     */
    private void operateTopDialog() {
        final String newArray[] = {"朋友圈", "微信", "分享给助理"};
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("share_wechat_circle");
        actionList.add("share_wechat");
        actionList.add("action_forward_assistant");
        MoreActionManager manager = new MoreActionManager(this, actionList, new MoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                if ("微信".equals(newArray[position])) {
                    getShareInfo("share_wechat");
                } else if ("朋友圈".equals(newArray[position])) {
                    getShareInfo("share_wechat_circle");
                } else if ("分享给助理".equals(newArray[position])) {
                    BellaLiaApplication.getCallBackInstance()
                            .shareToAssistant(LessonDetailActivity.this,
                                    courseId,
                                    mTitleText.getText().toString(),
                                    3);
                }
            }
        });
        manager.showShareDialog();
    }

    /**
     * Does nothing until a detail load has stored mCourseDetail; it sends the cached share URL
     * with the course theme.
     */
    private void getShareInfo(String type) {
        if (mCourseDetail == null) {
            return;
        }

        BellaLiaApplication.getCallBackInstance().sendWechat(this, mShareUrl, mCourseDetail.theme, "微学堂", "", type);
    }

    /**
     * GET request. In every case the progress dialog is dismissed first. A null response shows a
     * generic failure toast, and missing data shows the server's message. On success the URL is
     * cached before the sheet opens.
     */
    private void requestShareUrl() {
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtDetailShare(courseId);
        QuiclyHttpUtils.createMap().get().request(url, WxtDetailShareResponse.class, new QuiclyHttpUtils.Callback<WxtDetailShareResponse>() {

            @Override
            public void call(boolean isSuceess, WxtDetailShareResponse response, String jsonString) {
                ProgressDialogUtil.dismiss(mDialog);
                if (null == response) {
                    ToastUtil.showToast(getApplication(), "请求失败!");
                } else if (null == response.data) {
                    ToastUtil.showToast(getApplication(), response.getResultMsg());
                } else {
                    mShareUrl = response.data.shareUrl;
                    operateTopDialog();
                }
            }
        });
    }

    /**
     * POSTs as JSON. The three updates run in order: updateBasicInfoData stores mCourseDetail
     * first, because the enrolled-state check and the enroll-button setup in updateOperateButton
     * read it.
     */
    private void requestDetail() {
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseDetail(classId, courseId);
        QuiclyHttpUtils.createMap().post().toRequestJson().request(url, WxtCourseDetailResponse.class,
                new QuiclyHttpUtils.Callback<WxtCourseDetailResponse>() {

                    @Override
                    public void call(boolean isSuceess, WxtCourseDetailResponse response, String jsonString) {
                        ProgressDialogUtil.dismiss(mDialog);
                        if (null == response) {
                            ToastUtil.showToast(getApplication(), "请求失败!");
                        } else if (null == response.data) {
                            ToastUtil.showToast(getApplication(), response.getResultMsg());
                        } else {
                            updateBasicInfoData(response.data);
                            updatePublishRange(response.data);
                            updateOperateButton(response.data);
                        }
                    }
                });
    }

    private void updateBasicInfoData(WxtCourseItemModel baisc) {
        mCourseDetail = baisc;

        // Cover loads with disk caching off, so each load fetches it again; the default background
        // shows while loading and on error.
        Glide.with(this).load(baisc.coverImgUrl).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.wxt_detail_default_bg)
                .error(R.drawable.wxt_detail_default_bg)
                .into(mHeadBg);
        mTitleText.setText(baisc.theme);
        mTimeText.setText(TimeUtils.week_long_2_str_d(baisc.beginTime));
        // Sign-up count arrives as a string; null or empty shows as "0人".
        if (TextUtils.isEmpty(baisc.signUpCount)) {
            mMemberText.setText("0人");
        } else {
            mMemberText.setText(baisc.signUpCount + "人");
        }
        if (TextUtils.isEmpty(baisc.introduce)) {
            mDescriptionText.setText("暂无");
        } else {
            mDescriptionText.setText(baisc.introduce);
        }

        // With no owner, the avatar, name and company views keep whatever they already show.
        if (baisc.owner != null) {
            // 构造圆形头像效果
            Glide.with(this).load(baisc.owner.userHeadPic).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.assistant_default_header)
                    .error(R.drawable.assistant_default_header)
                    .transform(new CenterCrop(this), new GlideCircleHoopTransform(this))
                    .into(mDoctorImage);
            StringBuilder name = new StringBuilder();
            // Builds "name|department" and adds "|title" only when an academic title is present,
            // for example "A|B|C".
            name.append(baisc.owner.userName)
                    .append("|")
                    .append(baisc.owner.deptName);
            if (!TextUtils.isEmpty(baisc.owner.academicTitle)) {
                name.append("|").append(baisc.owner.academicTitle);
            }
            mNameText.setText(name.toString());
            // Hides the company line when hospitalName is null or empty, and shows it again on a
            // later load that has one.
            if (TextUtils.isEmpty(baisc.owner.hospitalName)) {
                mCompanyText.setVisibility(View.GONE);
            } else {
                mCompanyText.setVisibility(View.VISIBLE);
                mCompanyText.setText(baisc.owner.hospitalName);
            }
        }
    }

    /**
     * publishType "2" hides the range row. Otherwise one circle shows its name, and several show
     * the first name plus "等", the count, "个" and the bridge's business type. With three circles
     * this gives "<first>等3个<type>". Nothing here sets the row visible again once it has been
     * hidden.
     */
    private void updatePublishRange(WxtCourseItemModel baisc) {
        if ("2".equals(baisc.publishType)) {
            rangeLayout.setVisibility(View.GONE);
        } else {
            if (baisc.courseRange != null && baisc.courseRange.size() > 0) {
                int size = baisc.courseRange.size();
                String name = baisc.courseRange.get(0).circleName;
                if (size == 1) {
                    mRangeText.setText(name);
                } else {
                    StringBuilder circle = new StringBuilder()
                            .append(TextUtils.isEmpty(name) ? "" : name);
                    if (size > 0) {
                        circle.append("等")
                                .append(size)
                                .append("个").append(StartupBridge.getInstance().getWXTEntry().getBusinessType());
                    }
                    mRangeText.setText(circle.toString());
                }
            } else {
                rangeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Identity "0" maps to TEACHER, "1" to ASSISTANT and "2" to STUDENT. Teachers and assistants
     * get edit and enter. Other users count as enrolled when userStatus is "1" or "2"; otherwise
     * they get the enroll button, whose click runs requestEnrollBtn. Buttons are only shown here,
     * never hidden.
     */
    private void updateOperateButton(WxtCourseItemModel baisc) {
        if ("0".equals(baisc.identity)) {
            mRole = CourseRole.TEACHER;
        } else if ("1".equals(baisc.identity)) {
            mRole = CourseRole.ASSISTANT;
        } else if ("2".equals(baisc.identity)) {
            mRole = CourseRole.STUDENT;
        }

        if ("0".equals(baisc.identity) || "1".equals(baisc.identity)) {
            // 老师或助理
            mEditBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setVisibility(View.VISIBLE);
        } else if ("1".equals(baisc.userStatus) || "2".equals(baisc.userStatus)) {
            // 已经报名
            checkAlreadyEnterLesson();
        } else {
            //未报名
            mEnrollBtn.setVisibility(View.VISIBLE);
            StartupBridge.getInstance().getWXTEntry().setEnrollButton(this, mEnrollBtn, mCourseDetail, REQUEST_CODE_ENROLL_ID, new WXTEnrollClickListener() {
                @Override
                public void onEnrollClick(View view) {
                    requestEnrollBtn();
                }

            });
        }
    }

    /**
     * Requires mCourseDetail to be set. With now at 10:00 the limit is 11:00: a beginTime of 10:45
     * shows enter, while 12:00 shows wait. Enroll is always hidden.
     */
    private void checkAlreadyEnterLesson() {
        mEnrollBtn.setVisibility(View.GONE);
        long currTime = System.currentTimeMillis() + ONE_HOUR;// 提前1小时允许进入课程
        if (mCourseDetail.beginTime <= currTime) {
            // 距开课不足1小时或已开课，可以进入课程
            mWaitBtn.setVisibility(View.GONE);
            mEnterBtn.setVisibility(View.VISIBLE);
        } else {
            // 还未到上课时间，需要显示等待上课按钮
            mWaitBtn.setVisibility(View.VISIBLE);
            mEnterBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Disables enroll while the request runs, which blocks repeated taps, and enables it again in
     * the callback whatever the outcome.
     */
    private void requestEnrollBtn() {
        mEnrollBtn.setEnabled(false);
        ProgressDialogUtil.show(mDialog);
        String url = WXTConstants.getUrlWxtCourseEnroll(classId, courseId);
        QuiclyHttpUtils.createMap().post().request(url, BooleanResponse.class,
                new QuiclyHttpUtils.Callback<BooleanResponse>() {

                    @Override
                    public void call(boolean isSuceess, BooleanResponse response, String jsonString) {
                        // On success it starts a reload, but at once switches the buttons and
                        // picks the dialog text from the beginTime already loaded. The dialog's OK
                        // button reloads once more.
                        ProgressDialogUtil.dismiss(mDialog);
                        mEnrollBtn.setEnabled(true);
                        if (null == response) {
                            ToastUtil.showToast(getApplication(), "请求失败!");
                        } else if (response.isData()) {
                            requestDetail();
                            checkAlreadyEnterLesson();
                            dialogEnrollSuccessful();
                        } else {
                            ToastUtil.showToast(getApplication(), response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * Chooses the message with the same one-hour rule as checkAlreadyEnterLesson, so its text
     * matches the button just shown.
     */
    private void dialogEnrollSuccessful() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.alertDialogTheme);
        long currTime = System.currentTimeMillis() + ONE_HOUR;
        String message;
        if (mCourseDetail.beginTime <= currTime) {
            message = "报名成功，可以进入课室了！";
        } else {
            message = "报名成功，上课前1小时课室将会开放，请留意系统上课通知！";
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestDetail();
            }
        }).create().show();
    }

    /**
     * Cancelled or failed results are ignored, and only the edit request code is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_EDIT_LESSON:
                requestDetail();// 编辑完成返回，重新拉取数据后刷新界面
                break;
            default:
                break;
        }
    }

}
