/*
 * Runs the live classroom screen for one course, which launch opens with a role and a course id.
 * After the first layout pass the screen builds the message list adapter and asks the presenter to
 * start the course. Once onCourseStartSuccess stores the LiveCourse, presenter callbacks and
 * EventBus events drive the status badge, the role-specific buttons, the courseware pager, the
 * side panel, polling and message loading, and most handlers do nothing while liveCourse is still
 * null. One onClick serves the many controls, choosing a branch by the drawable id stored as each
 * view's tag. Recent discussions pass through a three-item strip that a background thread fills,
 * and each redraw goes back to the main thread through a Handler.
 */
package com.bellalia.microschool.ui.classroom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.media.net.glide.GlideUtils;
import com.bellalia.common.utils.DisplayUtil;
import com.bellalia.common.widget.actionsheet.MoreActionManager;
import com.bellalia.microschool.R;
import com.bellalia.microschool.base.BaseMVPActivity;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.bean.CourseWare;
import com.bellalia.microschool.data.bean.LiveCourse;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.data.bean.PrerecordMessage;
import com.bellalia.microschool.data.bean.WXTEvent;
import com.bellalia.microschool.data.db.Discuss;
import com.bellalia.microschool.data.db.VoiceMessage;
import com.bellalia.microschool.data.db.WXTMessage;
import com.bellalia.microschool.data.model.UserModelImpl;
import com.bellalia.microschool.ui.classroom.discuss.DiscussFragment;
import com.bellalia.microschool.ui.classroom.fragment.CourseNotStartYetDialog;
import com.bellalia.microschool.ui.classroom.fragment.EndCourseDialogFragment;
import com.bellalia.microschool.ui.classroom.fragment.MediaFragment;
import com.bellalia.microschool.ui.classroom.fragment.StudentRightFragment;
import com.bellalia.microschool.ui.classroom.fragment.TeacherRightFragment;
import com.bellalia.microschool.ui.classroom.fragment.TextFragment;
import com.bellalia.microschool.ui.classroom.fragment.VoiceFragment;
import com.bellalia.microschool.ui.classroom.notify.NotifyFragment;
import com.bellalia.microschool.ui.classroom.prerecord.PreRecordDialogFragment;
import com.bellalia.microschool.ui.courseware.CourseWareActivity;
import com.bellalia.microschool.ui.phtotselect.PreviewFragment;
import com.bellalia.microschool.utils.DrawableUtils;
import com.bellalia.microschool.utils.GsonUtil;
import com.bellalia.microschool.utils.Rotate3dAnimation;
import com.bellalia.microschool.utils.SPUtils;
import com.bellalia.microschool.utils.StringFormatUtils;
import com.bellalia.microschool.view.BlankClickRecyclerView;
import com.bellalia.microschool.view.highlight.HighLight;
import com.bellalia.microschool.view.highlight.position.OnBaseCallback;
import com.bellalia.microschool.view.highlight.shape.LeftCornerShape;
import com.bellalia.microschool.view.highlight.shape.OvalLightShape;
import com.bellalia.microschool.view.highlight.shape.RectLightShape;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ClassRoomActivity extends BaseMVPActivity<ClassRoomPresenter> implements ClassRoomContract.View, View.OnClickListener {

    public static String TAG = ClassRoomActivity.class.getSimpleName();
    /**
     * Request flags passed to fetchPrerecordMessage and handed back to onPrerecordMessageFetch.
     * The first opens the pre-record dialog; the second only refreshes the count badge and any
     * dialog that is already open.
     */
    private static final int FLAG_JUMP_PRE_RECORD = 0;
    private static final int FLAG_JUST_GET_COUNT = 1;

    /**
     * Intent extra keys that launch writes and initParams reads back.
     */
    private static final String COURSE_ROLE = "course_role";
    private static final String COURSE_ID = "course_id";

    /**
     * Fragment tags used to find fragments again later. TAG_BOTTOM_MENU marks the teacher input
     * panel, TAG_STUDENT_INPUT the student comment box in the button bar, TAG_RIGHT_MENU the
     * teacher or student side panel, and TAG_DISCUSS the discussion dialog.
     */
    private static final String PRE_RECORD_TAG = "pre_record_tag";
    private static final String TAG_BOTTOM_MENU = "bottom_menu";
    private static final String TAG_RIGHT_MENU = "tag_right_menu";
    private static final String TAG_STUDENT_INPUT = "tag_student_input";
    private static final String TAG_END_COURSE = "end_course";
    private static final String TAG_NOTIFY = "tag_notify";
    private static final String TAG_DISCUSS = "tag_discuss";

    /**
     * Badge flip timing in milliseconds. Each flip-out waits 30000 ms before it starts, and every
     * quarter turn lasts 500 ms.
     */
    private static final int ANIM_ROTATE_START_OFFSET = 30000;
    private static final int ANIM_ROTATE_DURING = 500;

    private TextView tvClassName;
    private TextView tvCourseName;
    private TextView tvStatus;
    private TextView tvClickCanEnd;
    private CourseRole role;
    private String courseId;
    private LiveCourse liveCourse;

    /**
     * Handler that DanmuTask posts strip redraws to. onDestroy and onNewIntent drop every pending
     * post on it.
     */
    private static Handler TASK_HANDLER = new Handler();
    private TextView tvCourseWareIndicator;
    private ViewPager courseWareList;
    /**
     * Request codes for CourseWareActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_EDIT_COURSE_WARE = 1000;
    private static final int REQUEST_CHOOSE_MATERIAL = 1001;
    private FrameLayout courseStatusContainer;
    private LinearLayout llButtonContainer;
    private FrameLayout flLeftMenu;
    private HighLight highLight;
    private BlankClickRecyclerView explainList;
    private LinearLayoutManager explainLayoutManager;
    private View activityRootView;
    private int initMeasuredHeight;
    private FrameLayout flUntouchableContent;
    private CourseWareListAdapter courseWareListAdapter;
    private ExplainListAdapter explainListAdapter;
    private ImageView ivSlideSwitch;
    private ImageView ivEmptyCourseWare;
    private TextView tvAutoPlaySwitch;
    private TextView tvPreRecordCount;
    private ImageView ivPreRecord;
    /**
     * Pre-recorded message count as last fetched from the presenter, raised locally after each
     * successful send. A positive value makes the courseware screen open read-only from onClick.
     */
    private int currentPreRecordCount;
    private TextView tvDiscussCount;
    private LinearLayout llDiscussContainer;
    /**
     * Keyboard watcher built in init. It is registered whenever a text input appears and removed
     * only when a TextFragment is taken off the bottom menu.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardChangeListener;
    /**
     * The discussion strip, oldest first, holding at most three items. DanmuTask evicts the head
     * before each put, and the main thread reads the queue in refreshDanmuList and when it needs
     * the latest discussion id.
     */
    private ArrayBlockingQueue<Discuss> danmuList = new ArrayBlockingQueue<>(3);
    private DanmuTask task;
    private Thread danmuThread;
    private ImageView ivDanmuSwitch;
    /**
     * Stop flag for DanmuTask's loop. onDestroy and onNewIntent set it, and onLatestDiscussFetch
     * clears it when it starts a new task.
     */
    private boolean shouldInterceptDanmuTask = false;
    /**
     * When true, a finished voice item chains into the next playable one; switchAutoPlayTask
     * toggles it.
     */
    private boolean autoPlay = false;
    /**
     * Set by the layout listener when the keypad covers more than a quarter of the root height.
     * dispatchTouchEvent and the list's item-tap handler read it.
     */
    private boolean keyboardVisiable = false;
    private MicroSchoolUser teacherInfo;
    /**
     * Checked at the end of every flip step; once set, the badge animation loop stops at the next
     * step boundary.
     */
    private boolean shouldStopRotate = false;
    /**
     * Ids of every discussion already shown or queued. The initial load and later fetches both
     * check it, so the same discussion is never added twice.
     */
    private HashSet<String> discussIdSet = new HashSet<>();
    /**
     * When false, setBottomCancelable dims the content, and onClick, the list taps and the slide
     * preview all ignore input.
     */
    private boolean bottomCancelable = true;
    /**
     * Becomes true after the first discussion load; from then on onStart refetches newer
     * discussions and messages.
     */
    private boolean initialGetDiscuss = false;
    /**
     * True only while the slide area is closed because of the keyboard rather than by the user.
     * replaceBottomFragment and removeBottomMenu reopen the slide only in that case.
     */
    private boolean autoCloseSlide = false;
    private RelativeLayout rlSlideContainer;
    /**
     * Set once an autoplay tap has been performed, so later autoplay starts resume from the item
     * after the current one instead of replaying it.
     */
    private boolean hasStartAutoPlay = false;
    private RelativeLayout listContainer;


    /**
     * Opens the classroom. initParams reads both extras back and closes the screen when either is
     * missing.
     */
    public static void launch(Context context, CourseRole role, String courseId) {
        Intent intent = new Intent(context, ClassRoomActivity.class);
        intent.putExtra(COURSE_ROLE, role);
        intent.putExtra(COURSE_ID, courseId);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public ClassRoomPresenter createPresenter() {
        return new ClassRoomPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_class_room);
        // Registered before any course data exists; onEventMainThread returns early until
        // liveCourse is set. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // initParams must run first because setupLeftMenu and the posted list setup both read
        // role. setupLeftMenu needs flLeftMenu, which initView looks up.
        initParams();
        initView();
        setupLeftMenu();
        activityRootView = findViewById(R.id.course_class_room_root);
        // Detects the soft keyboard by comparing the visible window frame with the root view's
        // height. It does nothing while the discussion dialog exists, and it skips passes where
        // the keypad height has not changed. When the keypad appears, it closes the slide area,
        // disables its switch and sets autoCloseSlide so the slide can be reopened later. When the
        // keypad disappears, it reverses those changes.
        keyboardChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Keypad height handled on the previous pass; -1 means no pass has been handled yet.
            private int oldChangeValue = -1;

            @Override
            public void onGlobalLayout() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DISCUSS);
                if (fragment != null && fragment instanceof DiscussFragment) {
                    return;
                }
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);

                final int screenHeight = activityRootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Repeated layout passes with the same keypad height exit here, so switchSlide is
                // not rerun on every pass.
                if (oldChangeValue != -1 && oldChangeValue == keypadHeight) {
                    return;
                }
                oldChangeValue = keypadHeight;
                // Example: a root height of 1920 and a visible bottom of 1100 give a keypad of
                // 820, which is above 1920 × 0.25 = 480, so the keyboard counts as shown. A gap of
                // only 126 for a navigation bar stays below the threshold.
                if (keypadHeight > screenHeight * 0.25) {
                    keyboardVisiable = true;
                    // keyboard probably just became visible
                    switchSlide(false);
                    autoCloseSlide = true;
                    ivSlideSwitch.setEnabled(false);
                } else {
                    // The slide changes are undone only after a keyboard was recorded as shown, so
                    // ordinary layout passes leave a slide the user closed still closed.
                    if (keyboardVisiable) {
                        keyboardVisiable = false;
                        autoCloseSlide = false;
                        switchSlide(true);
                        ivSlideSwitch.setEnabled(true);
                    }
                }
            }
        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event of a touch can dismiss the keyboard. When it does, the event is
        // consumed, so the tap outside the box does not also click the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The keyboardVisiable check keeps taps outside the box from being swallowed when no
            // keypad is up.
            if (isShouldHideInput(v, ev) && keyboardVisiable) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    switchSlide(true);
                    keyboardVisiable = false;
                    ivSlideSwitch.setEnabled(true);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // For events other than down, the window's views get the event first and the activity's
        // onTouchEvent handles what they leave. This is the order Activity's default dispatch
        // uses; the default also calls onUserInteraction, but only for down events.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when a touch lands outside the row holding the focused text box. The check
     * applies only when focus is on an EditText whose parent is a LinearLayout; in every other
     * case the method returns false. The hit area spans the full screen width and runs vertically
     * from the row's top to its bottom.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            View row = ((View) v.getParent());
            if (row != null && row instanceof LinearLayout) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                row.getLocationInWindow(leftTop);
                int top = leftTop[1];
                int bottom = top + row.getHeight();
                int left = 0;
                int right = getResources().getDisplayMetrics().widthPixels;


                // For non-students the area reaches 44dp higher. Example at density 3: a row with
                // top 1500 and height 120 gives a teacher area from 1368 to 1620. A touch at y
                // 1400 returns false and one at y 1300 returns true. The bounds are strict, so a
                // touch exactly on an edge counts as outside.
                if (role != CourseRole.STUDENT) {
                    top -= DisplayUtil.dip2px(this, 44);
                }

                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    // 点击的是输入框区域，保留点击EditText的事件
                    return false;
                } else {
                    return true;
                }
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * The presenter answers through onCourseStartSuccess. This is only called from the posted list
     * setup, so the adapter exists before any course callback arrives.
     */
    private void startCurrentStudy() {
        getPresenter().start(courseId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // init reads the course from getIntent, so the new intent replaces the one that opened
        // the screen.
        setIntent(intent);
        // Stops this instance's danmu loop, pending posts and flip animation before init rebuilds
        // the screen for the new intent's course. The next fetch starts a new loop on an empty
        // strip.
        shouldInterceptDanmuTask = true;
        if (danmuThread != null) {
            danmuThread.interrupt();
        }
        task = null;
        danmuList.clear();
        discussIdSet.clear();
        TASK_HANDLER.removeCallbacksAndMessages(null);
        if (courseStatusContainer != null) {
            courseStatusContainer.clearAnimation();
        }
        if (explainListAdapter != null) {
            explainListAdapter.destroy();
        }
        // init's post starts the study once the new list adapter is in place.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the interrupt so the loop also ends at its next check if the
        // interrupt lands outside sleep or take.
        shouldInterceptDanmuTask = true;
        if (danmuThread != null) {
            danmuThread.interrupt();
        }
        // Drops strip redraws that DanmuTask has already posted, so none of them runs against this
        // destroyed screen.
        TASK_HANDLER.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (courseStatusContainer != null) {
            courseStatusContainer.clearAnimation();
        }
        if (explainListAdapter != null) {
            explainListAdapter.destroy();
        }
        // Clears the text input cached through SPUtils.
        SPUtils.cacheTextInput(this, "");
    }

    /**
     * For a teacher entering a form 0 course for the first time, shows the teacher guide and
     * records that it was seen. For a student in a form 0 course, only the first-entry flag is
     * saved here. Other forms get nothing. The method runs from posts in setStudentButtons and
     * setTeacherButtons, after the button bar has been laid out.
     */
    private void showGuide() {
        if (liveCourse != null) {
            if (role == CourseRole.TEACHER && liveCourse.getForm() == 0) {
                boolean isFirst = getPresenter().isFirstEnterAsTeacher();
                if (isFirst) {
                    showTeacherGuide();
                    getPresenter().saveUserGuideInfo(CourseRole.TEACHER);
                }
            } else if (role == CourseRole.STUDENT && liveCourse != null && liveCourse.getForm() == 0) {
                boolean isFrist = getPresenter().isFirstEnterAsStudent();
                if (isFrist) {
                    getPresenter().saveUserGuideInfo(CourseRole.STUDENT);
                }
            }
        }
    }

    /**
     * Builds a two-step overlay with both steps anchored on the auto-play switch; each tip's top
     * sits 20dp above the switch's top. The overlay intercepts taps and is not removed
     * automatically, so steps advance through next.
     */
    private void showStudentGuide() {
        highLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(R.id.course_auto_play_switch, R.layout.student_guide_1
                        , new OnBaseCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                marginInfo.topMargin = rectF.top - DisplayUtil.dip2px(ClassRoomActivity.this, 20);
                            }
                        }, new LeftCornerShape(this))
                .addHighLight(R.id.course_auto_play_switch, R.layout.student_guide_2
                        , new OnBaseCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                marginInfo.topMargin = rectF.top - DisplayUtil.dip2px(ClassRoomActivity.this, 20);
                            }
                        }, new LeftCornerShape(this)
                );
        highLight.show();
    }

    /**
     * Builds up to four steps: the active courseware or material button, the whole button bar, the
     * pre-record button when the teacher left menu supplied one, and the status badge. Each
     * callback sets the tip's margin from the anchor rectangle that HighLight passes in.
     */
    private void showTeacherGuide() {
        highLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .enableNext()
                .addHighLight(R.id.teacher_active_button, R.layout.teacher_guide_1
                        , new OnBaseCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The bottom margin equals the anchor's own height. For example, a
                                // button spanning 1700 to 1832 gives 132.
                                marginInfo.bottomMargin = rectF.bottom - rectF.top;
                            }
                        }, new OvalLightShape())
                .addHighLight(R.id.course_ll_button_container, R.layout.teacher_guide_2,
                        new OnBaseCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                marginInfo.bottomMargin = 1;
                            }
                        },
                        new LeftCornerShape(this));
        View preRecord = findViewById(R.id.pre_record);
        if (preRecord != null) {
            highLight.addHighLight(preRecord, R.layout.teacher_guide_3,
                    new OnBaseCallback() {
                        @Override
                        public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                            // The bottom margin is the distance from the anchor's bottom edge to
                            // the bottom of the screen. A screen height of 2000 and a rectangle
                            // bottom of 600 give 1400.
                            int screenHeight = getResources().getDisplayMetrics().heightPixels;
                            marginInfo.bottomMargin = screenHeight - rectF.bottom;
                        }
                    }, new RectLightShape());
        }

        highLight.addHighLight(R.id.course_status_container, R.layout.teacher_guide_4, new OnBaseCallback() {
            @Override
            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // The top margin is set at the badge's bottom edge, so the tip starts just below
                // it.
                marginInfo.topMargin = rectF.bottom;
            }
        }, new OvalLightShape());
        highLight.show();
    }

    /**
     * Moves the overlay on by one step. highLight is null until a guide has been built, so this
     * does nothing before that.
     */
    public void nextGuide(View view) {
        if (highLight != null) {
            highLight.next();
        }
    }


    /**
     * Rebuilds the left menu for the role. Teachers get notification and pre-record entries,
     * assistants get notification only, and students get an empty menu. ivPreRecord and
     * tvPreRecordCount exist only after the teacher branch runs.
     */
    private void setupLeftMenu() {
        // The menu is cleared first because refreshCourse calls this method again, and without
        // clearing a second menu would stack on top of the first.
        flLeftMenu.removeAllViews();
        if (role == CourseRole.TEACHER) {
            View leftMenu = LayoutInflater.from(this).inflate(R.layout.layout_class_room_left_menu_teacher, flLeftMenu, false);
            TextView tvNotification = (TextView) leftMenu.findViewById(R.id.notification);
            tvNotification.setTag(R.drawable.icon_course_notification);
            tvNotification.setOnClickListener(this);
            FrameLayout preRecord = (FrameLayout) leftMenu.findViewById(R.id.pre_record);
            preRecord.setTag(R.drawable.icon_course_pre_record);
            preRecord.setOnClickListener(this);
            //泡泡缩放
            ivPreRecord = (ImageView) leftMenu.findViewById(R.id.iv_pre_record);


            tvPreRecordCount = (TextView) leftMenu.findViewById(R.id.tv_prerecord_count);
            flLeftMenu.addView(leftMenu);
        } else if (role == CourseRole.ASSISTANT) {
            View leftMenu = LayoutInflater.from(this).inflate(R.layout.layout_class_room_left_menu_others, flLeftMenu, false);
            TextView tvNotification = (TextView) leftMenu.findViewById(R.id.notification);
            tvNotification.setTag(R.drawable.icon_course_notification);
            tvNotification.setOnClickListener(this);
            flLeftMenu.addView(leftMenu);
        }
    }

    /**
     * Reads the launch extras and shows a toast and finishes when the course id is empty or the
     * role is missing. finish does not return from init, so the rest of the setup still runs on
     * this call.
     */
    private void initParams() {
        role = (CourseRole) getIntent().getSerializableExtra(COURSE_ROLE);
        courseId = getIntent().getStringExtra(COURSE_ID);
        if (TextUtils.isEmpty(courseId) || role == null) {
            toast("遇到了一个问题...");
            finish();
        }
    }

    /**
     * Looks up the views, tags each clickable view with the drawable id that onClick switches on,
     * sizes the slide area, and wires the courseware pager and its indicator. The message list
     * setup is deferred to a post.
     */
    private void initView() {
        flUntouchableContent = (FrameLayout) findViewById(R.id.untouchable_content);
        View view = findViewById(R.id.iv_back);
        view.setTag(R.drawable.icon_class_back);
        view.setOnClickListener(this);

        View viewShare = findViewById(R.id.class_room_share);
        // Whether the share button shows depends on the startup bridge entry.
        viewShare.setVisibility(StartupBridge.getInstance().getWXTEntry().isSupportShare() ? View.VISIBLE : View.GONE);
        viewShare.setTag(R.drawable.icon_class_share);
        viewShare.setOnClickListener(this);

        if (StartupBridge.getInstance().getWXTEntry().isSupportShare()) {
            viewShare.setVisibility(View.VISIBLE);
        } else {
            viewShare.setVisibility(View.GONE);
        }

        tvClassName = (TextView) findViewById(R.id.tv_class_name);

        tvCourseName = (TextView) findViewById(R.id.tv_course_name);

        llButtonContainer = (LinearLayout) findViewById(R.id.course_ll_button_container);

        listContainer = (RelativeLayout) findViewById(R.id.list_container);
        flLeftMenu = (FrameLayout) findViewById(R.id.class_room_left_menu);
        explainList = (BlankClickRecyclerView) findViewById(R.id.list);
        ivDanmuSwitch = (ImageView) findViewById(R.id.danmu_switch);
        tvDiscussCount = (TextView) findViewById(R.id.discuss_count);
        tvDiscussCount.setTag(R.drawable.icon_discuss);
        tvDiscussCount.setOnClickListener(this);
        llDiscussContainer = (LinearLayout) findViewById(R.id.latest_discuss_container);
        ivDanmuSwitch.setSelected(true);
        llDiscussContainer.setVisibility(View.VISIBLE);
        ivDanmuSwitch.setTag(R.drawable.selector_danmu_switch);
        ivDanmuSwitch.setOnClickListener(this);
        ivSlideSwitch = (ImageView) findViewById(R.id.slide_switch);
        ivSlideSwitch.setTag(R.drawable.icon_close_slide);
        ivSlideSwitch.setOnClickListener(this);
        rlSlideContainer = (RelativeLayout) findViewById(R.id.slide_container);

        //tag setting
        explainList.setTag(R.id.list);
        // The list's tag is its view id rather than a drawable id; a tap on the list reaches the
        // onClick branch that closes the bottom menu.
        explainList.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = rlSlideContainer.getLayoutParams();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The slide area is given a 16:9 height. For example, a width of 1080 gives 1080 × 9 / 16
        // = 607.5, which becomes 608 after the +0.5 rounding.
        layoutParams.height = (int) (screenWidth * 9f / 16f + 0.5f);
        rlSlideContainer.setLayoutParams(layoutParams);

        // Posted so list setup runs after the first layout pass. The adapter is created here, and
        // the course is requested from inside this runnable, so course and message callbacks come
        // after explainListAdapter exists.
        listContainer.post(new Runnable() {
            @Override
            public void run() {
                explainLayoutManager = new LinearLayoutManager(ClassRoomActivity.this);
                explainList.setLayoutManager(explainLayoutManager);
                explainListAdapter = new ExplainListAdapter(role);
                explainListAdapter.setOnExplainActionListener(new ExplainListAdapter.OnExplainActionListener() {
                    @Override
                    public void onItemClick(WXTMessage wxtMessage) {
                        // Jumps the pager to the slide a message was sent on. For example, an id
                        // matching the third courseware moves the pager to item 2, without a
                        // smooth scroll, but only when the pager has at least three pages.
                        if (wxtMessage == null) {
                            return;
                        }
                        String coursewareId = wxtMessage.getCoursewareId();
                        if (!TextUtils.isEmpty(coursewareId) && liveCourse != null) {
                            List<CourseWare> coursewareList = liveCourse.getCoursewareList();
                            if (coursewareList == null || coursewareList.size() <= 0) {
                                return;
                            }

                            int itemCount = coursewareList.size();
                            for (int i = 0; i < itemCount; i++) {
                                CourseWare courseWare = coursewareList.get(i);
                                if (coursewareId.equals(courseWare.getId())) {
                                    if (courseWareListAdapter.getCount() - 1 >= i) {
                                        courseWareList.setCurrentItem(i, false);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onVoicePlayFinish(VoiceMessage voiceMessage, int adapterPosition) {
                        // When autoplay is on, a finished voice item starts the next playable one;
                        // -1 means there is none, so the chain stops.
                        if (autoPlay) {
                            int nextPlayPosition = explainListAdapter.findNextPlayPosition(adapterPosition);
                            if (nextPlayPosition != -1) {
                                startAutoPlay(nextPlayPosition);
                            }
                        }
                    }

                    @Override
                    public void saveReadStatus(WXTMessage message) {
                        if (message != null) {
                            // Read status is persisted through the presenter.
                            getPresenter().saveMessageReadStatus(message);
                        }
                    }

                    @Override
                    public void onImageScale(String imageMessageUrl) {
                        ArrayList<String> strings = new ArrayList<>();
                        strings.add(imageMessageUrl);
                        PreviewFragment.newInstance(strings, true).show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onVideoStateChange(int state) {

                    }

                    @Override
                    public void onOtherClick() {
                        // A tap on an item closes the bottom menu unless the keyboard is up or the
                        // bottom is locked.
                        if (keyboardVisiable || !bottomCancelable) {
                            return;
                        }
                        removeBottomMenu();
                    }
                });
                explainList.setBlankListener(new BlankClickRecyclerView.BlankListener() {

                    @Override
                    public void onBlankClick() {
                        // Taps on blank list space also close the bottom menu; this path does not
                        // check the keyboard state.
                        if (!bottomCancelable) {
                            return;
                        }
                        removeBottomMenu();
                    }
                });
                explainList.setAdapter(explainListAdapter);
                explainList.setRecyclerListener(new RecyclerView.RecyclerListener() {
                    @Override
                    public void onViewRecycled(RecyclerView.ViewHolder holder) {
                        // Releases the shared player when the recycled row owns it, so the player
                        // is not left attached to a row that will be reused.
                        if (holder instanceof ExplainListAdapter.VideoHolder) {
                            ExplainListAdapter.VideoHolder videoHolder = (ExplainListAdapter.VideoHolder) holder;
                            if (videoHolder.niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                            }
                        }
                    }
                });
                explainList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // While the list is dragged or settling, a playing video is suspended once
                        // it is more than one row outside the fully visible range. Example: with
                        // first 5 and last 8, a video at index 3 is suspended, while one at 4 or 9
                        // keeps playing.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int first = llm.findFirstCompletelyVisibleItemPosition();
                            int last = llm.findLastCompletelyVisibleItemPosition();
                            int currentPlayVideoIndex = explainListAdapter.getCurrentPlayVideoIndex();
                            if (currentPlayVideoIndex < first - 1 || currentPlayVideoIndex > last + 1) {
                                NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
                            }
                        }
                    }
                });
                // With no item animator, list changes appear without animation.
                explainList.setItemAnimator(null);
                startCurrentStudy();
                // Students and assistants start with autoplay on; switchAutoPlayTask flips the
                // flag from false to true here.
                if (role != CourseRole.TEACHER) {
                    switchAutoPlayTask();
                }
            }
        });

        //课程状态
        tvStatus = (TextView) findViewById(R.id.course_status);
        tvClickCanEnd = (TextView) findViewById(R.id.click_to_end);
        courseStatusContainer = (FrameLayout) findViewById(R.id.course_status_container);
        // The badge carries the running icon tag for every status. onClick acts on it only for
        // teachers, and setCourseStatus disables the badge once the course has ended.
        courseStatusContainer.setTag(R.drawable.icon_course_running);
        courseStatusContainer.setOnClickListener(this);
        ivEmptyCourseWare = (ImageView) findViewById(R.id.iv_empty_course_ware);
        courseWareList = (ViewPager) findViewById(R.id.course_ware_list);
        courseWareListAdapter = new CourseWareListAdapter();
        courseWareListAdapter.setOnItemClickListener(new CourseWareListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String url) {
                // A tap on a slide opens the full-screen preview only while the bottom is not
                // locked.
                if (bottomCancelable) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(url);
                    PreviewFragment.newInstance(urls, true).show(getSupportFragmentManager(), "");
                }
            }
        });
        courseWareList.setAdapter(courseWareListAdapter);
        tvCourseWareIndicator = (TextView) findViewById(R.id.course_ware_indicator);
        courseWareList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is one-based. With five slides and the third selected it shows
                // 3/5; an empty pager shows 0/0.
                int count = courseWareListAdapter.getCount();
                int current = 0;
                if (count != 0) {
                    current = courseWareList.getCurrentItem() + 1;
                }
                tvCourseWareIndicator.setText(String.format(Locale.getDefault(), "%1$d/%2$d", current, count));
                // The selected page's image is reloaded each time a page is selected.
                refreshPageImageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvAutoPlaySwitch = (TextView) findViewById(R.id.course_auto_play_switch);
        tvAutoPlaySwitch.setTag(R.drawable.selector_auto_play);
        tvAutoPlaySwitch.setOnClickListener(this);
    }

    /**
     * Locks or unlocks the content area under the bottom panel. While locked, the area gets a
     * #99000000 foreground and this activity as its click listener. Taps that reach the frame
     * itself land in onClick, which returns at once while bottomCancelable is false. Unlocking
     * clears both.
     */
    public void setBottomCancelable(boolean bottomCancelable) {
        this.bottomCancelable = bottomCancelable;
        if (bottomCancelable) {
            flUntouchableContent.setForeground(new ColorDrawable(Color.TRANSPARENT));
            flUntouchableContent.setOnClickListener(null);
        } else {
            flUntouchableContent.setForeground(new ColorDrawable(Color.parseColor("#99000000")));
            flUntouchableContent.setOnClickListener(this);
        }
    }

    /**
     * Reloads the slide image for a pager position. It finds the page by the tag
     * StringFormatUtils.generateViewPagerTag builds and expects a FrameLayout whose first child is
     * an ImageView. Pages the pager has not created are skipped. position must be a valid index
     * into the courseware list.
     */
    private void refreshPageImageView(int position) {
        View viewWithTag = courseWareList.findViewWithTag(StringFormatUtils.generateViewPagerTag(position));
        if (viewWithTag instanceof FrameLayout) {
            FrameLayout fl = (FrameLayout) viewWithTag;
            View childAt = fl.getChildAt(0);
            if (childAt instanceof ImageView) {
                ImageView iv = (ImageView) childAt;
                List<CourseWare> coursewareList = liveCourse.getCoursewareList();
                if (coursewareList != null) {
                    CourseWare courseWare = coursewareList.get(position);
                    if (courseWare != null) {
                        Glide.with(this).load(courseWare.getUrl()).into(iv);
                    }
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Once the first discussion load has happened, coming back to the screen catches up. It
        // asks for discussions newer than the strip's last one and for messages newer than the
        // list's newest; the last argument is true when the list is empty.
        if (initialGetDiscuss) {
            // The array copy keeps the queue's order, so its last element is the newest
            // discussion. With an empty strip, the string initialised here is sent unchanged.
            Discuss[] discusses = danmuList.toArray(new Discuss[danmuList.size()]);
            String latestId = "";
            if (discusses.length != 0) {
                Discuss discuss = discusses[discusses.length - 1];
                latestId = discuss.getId();
            }
            getPresenter().fetchNewestDanmuList(courseId, latestId);
            String latestMessageId = getLatestMessageId();
            getPresenter().fetchLatestMessage(liveCourse.getCourseId(), latestMessageId, 0, latestMessageId == null);
        }
    }

    /**
     * Paints the badge from the status and begin time with a 10dp corner radius. Status 1 with a
     * future begin time shows the not-started red badge and stops the flip. Status 1 after the
     * begin time shows the running green badge, and teachers also get the flip to the end hint.
     * Any other status shows the grey ended badge and disables it.
     */
    private void setCourseStatus() {
        if (liveCourse != null) {
            int status = liveCourse.getStatus();
            int radius = DisplayUtil.dip2px(this, 10);
            if (status == 1) {
                long beginTime = liveCourse.getBeginTime();
                long currentTimeMillis = System.currentTimeMillis();
                // Example: a begin time 60000 ms after the current time takes the not-started
                // branch; a begin time 1000 ms in the past takes the running branch.
                if (beginTime > currentTimeMillis) {
                    shouldStopRotate = true;
                    if (courseStatusContainer != null) {
                        courseStatusContainer.clearAnimation();
                    }
                    tvStatus.setText("未开始");
                    tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable(radius, Color.parseColor("#f85d5d")));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_course_not_start);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvStatus.setCompoundDrawables(drawable, null, null, null);
                    courseStatusContainer.setEnabled(true);
                    tvClickCanEnd.setVisibility(View.INVISIBLE);
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    shouldStopRotate = false;
                    tvStatus.setText("进行中");
                    tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable(radius, Color.parseColor("#09d1a2")));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_course_running);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvStatus.setCompoundDrawables(drawable, null, null, null);
                    courseStatusContainer.setEnabled(true);
                    tvStatus.setVisibility(View.VISIBLE);
                    // Only the teacher's badge alternates with the end hint, because onClick acts
                    // on the badge only for teachers.
                    if (role != CourseRole.TEACHER) {
                        tvClickCanEnd.setVisibility(View.INVISIBLE);
                    } else {
                        tvClickCanEnd.setVisibility(View.VISIBLE);
                        startFlipAnimation();
                    }
                }
            } else {
                shouldStopRotate = true;
                if (courseStatusContainer != null) {
                    courseStatusContainer.clearAnimation();
                }
                tvStatus.setVisibility(View.VISIBLE);
                tvClickCanEnd.setVisibility(View.INVISIBLE);
                tvStatus.setText("已结束");
                tvStatus.setBackgroundDrawable(DrawableUtils.generateRectDrawable(radius, Color.parseColor("#d4d4d4")));
                Drawable drawable = getResources().getDrawable(R.drawable.icon_course_end);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvStatus.setCompoundDrawables(drawable, null, null, null);
                // Disabling the badge keeps it from offering the end or not-started dialog after
                // the course has ended.
                courseStatusContainer.setEnabled(false);
            }
        }
    }

    // Flips the status badge back and forth between the status text and the "click to end" hint
    private void startFlipAnimation() {
        // Posted so the badge has been measured; the pivot is its centre, so a 240 × 80 badge
        // turns around (120, 40).
        courseStatusContainer.post(new Runnable() {
            public Rotate3dAnimation flipOutFirst;
            public Rotate3dAnimation flipInFirst;
            public Rotate3dAnimation flipOutSecond;
            public Rotate3dAnimation flipInSecond;

            @Override
            public void run() {
                final int centerX = courseStatusContainer.getWidth() / 2;
                final int centerY = courseStatusContainer.getHeight() / 2;

                // The four steps form a loop: a flip-out showing the status, a flip-in showing the
                // hint, a flip-out showing the hint, then a flip-in showing the status, which
                // leads back to the first. Both flip-outs carry the 30000 ms start offset, so each
                // face stays about 30 seconds plus one second of turning.
                flipOutFirst = new Rotate3dAnimation(ClassRoomActivity.this, 0, -90, centerX, centerY, 1f, Rotate3dAnimation.ROTATE_X_AXIS, true);
                flipOutFirst.setInterpolator(new AccelerateInterpolator());
                flipOutFirst.setDuration(ANIM_ROTATE_DURING);
                flipOutFirst.setStartOffset(ANIM_ROTATE_START_OFFSET);
                flipOutFirst.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvClickCanEnd.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every step checks the flag when it ends, so setting shouldStopRotate
                        // ends the loop at the next boundary, and clearAnimation in
                        // setCourseStatus cuts the current step.
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipInFirst);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                flipInFirst = new Rotate3dAnimation(ClassRoomActivity.this, 90, 0, centerX, centerY, 1f, Rotate3dAnimation.ROTATE_X_AXIS, false);
                flipInFirst.setInterpolator(new DecelerateInterpolator());
                flipInFirst.setDuration(ANIM_ROTATE_DURING);
                flipInFirst.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The text swap happens at the start of a flip-in, when the badge sits at
                        // 90 degrees and is edge-on to the viewer.
                        tvStatus.setVisibility(View.INVISIBLE);
                        tvClickCanEnd.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipOutSecond);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                flipOutSecond = new Rotate3dAnimation(ClassRoomActivity.this, 0, -90, centerX, centerY, 1f, Rotate3dAnimation.ROTATE_X_AXIS, true);
                flipOutSecond.setInterpolator(new AccelerateInterpolator());
                flipOutSecond.setDuration(ANIM_ROTATE_DURING);
                flipOutSecond.setStartOffset(ANIM_ROTATE_START_OFFSET);
                flipOutSecond.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.INVISIBLE);
                        tvClickCanEnd.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipInSecond);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                flipInSecond = new Rotate3dAnimation(ClassRoomActivity.this, 90, 0, centerX, centerY, 1f, Rotate3dAnimation.ROTATE_X_AXIS, false);
                flipInSecond.setInterpolator(new DecelerateInterpolator());
                flipInSecond.setDuration(ANIM_ROTATE_DURING);
                flipInSecond.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvClickCanEnd.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!shouldStopRotate) {
                            courseStatusContainer.startAnimation(flipOutFirst);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The loop starts only if the status has not already stopped the flip by the time
                // this post runs.
                if (!shouldStopRotate) {
                    courseStatusContainer.startAnimation(flipOutFirst);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared video player is released whenever the screen stops, so playback does not
        // continue while it is hidden.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    /**
     * Rebuilds the bottom bar for the current status and role; status 9 hides the bar entirely.
     * Teachers get the fixed buttons without the auto-play switch, students get the comment box,
     * and assistants get a single courseware or material button. Students and assistants also get
     * the switch.
     */
    private void initBottomButton() {
        if (liveCourse != null) {
            if (9 == liveCourse.getStatus()) {
                llButtonContainer.getMeasuredHeight();
                llButtonContainer.setVisibility(View.GONE);
            } else {
                switch (role) {
                    case TEACHER:
                        tvAutoPlaySwitch.setVisibility(View.GONE);
                        setTeacherButtons(liveCourse);
                        break;
                    case STUDENT:
                        setStudentButtons();
                        tvAutoPlaySwitch.setVisibility(View.VISIBLE);

                        break;
                    case ASSISTANT:
                        tvAutoPlaySwitch.setVisibility(View.VISIBLE);
                        setAssistantButtons(liveCourse.getForm());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds the assistant's single button from the form: form 0 gives the courseware button and
     * any other form gives the material button. The tag sits on the inflated root, so the whole
     * row picks the onClick branch.
     */
    private void setAssistantButtons(int form) {
        llButtonContainer.removeAllViews();
        View root = LayoutInflater.from(this).inflate(R.layout.layout_assistant_button, llButtonContainer, false);
        TextView tvAssistantAction = (TextView) root.findViewById(R.id.tv_assistant);
        int drawableId;
        String text;
        if (form == 0) {
            drawableId = R.drawable.icon_course_courseware;
            root.setTag(R.drawable.icon_course_courseware);
            text = "课件";
        } else {
            drawableId = R.drawable.icon_course_material;
            root.setTag(R.drawable.icon_course_material);
            text = "素材";
        }
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvAssistantAction.setCompoundDrawables(drawable, null, null, null);
        tvAssistantAction.setText(text);
        root.setOnClickListener(this);
        llButtonContainer.addView(root);
    }

    /**
     * Puts the student comment box into the button bar under TAG_STUDENT_INPUT. Sends go to
     * sendDiscuss, and onDiscussSendSuccess finds the box by that tag to clear it. The keyboard
     * listener is registered here so the slide area collapses while the student types.
     */
    private void setStudentButtons() {
        if (liveCourse != null) {
            llButtonContainer.removeAllViews();
            TextFragment textFragment = TextFragment.newInstance(role, false, "输入评论或提问", false, false);
            textFragment.setOnSendListener(new TextFragment.OnSendListener() {
                @Override
                public void onSend(String msg) {
                    getPresenter().sendDiscuss(msg, liveCourse.getCourseId());
                }

                @Override
                public void onSwitchVoiceClick() {

                }
            });
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardChangeListener);
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.course_ll_button_container, textFragment, TAG_STUDENT_INPUT);
            ft.commit();
            // The guide waits for the button bar to be laid out.
            llButtonContainer.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    /**
     * Builds the teacher bar: a fixed row for voice, text, media and material or courseware, plus
     * the active button. In form 0 the fixed buttons are enabled only when courseware exists, so
     * an empty list disables all four; in other forms they are always enabled.
     */
    private void setTeacherButtons(LiveCourse liveCourse) {
        if (liveCourse != null) {
            llButtonContainer.removeAllViews();
            boolean enable;
            if (liveCourse.getForm() == 0) {
                enable = liveCourse.getCoursewareList() != null && liveCourse.getCoursewareList().size() > 0;
            } else {
                enable = true;
            }
            //图标
            int[] resIds = new int[4];
            // Each index matches a child of fixed_button_container in order and becomes that
            // child's onClick tag, so the layout may hold at most four children.
            resIds[0] = R.drawable.selector_selected_icon_course_voice;
            resIds[1] = R.drawable.selector_selected_icon_course_text;
            resIds[2] = R.drawable.selector_selected_icon_course_media;

            if (liveCourse.isOnlyVoice()) {
                resIds[3] = R.drawable.icon_course_material;
            } else {
                resIds[3] = R.drawable.icon_course_courseware;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.layout_teacher_buttons, llButtonContainer, false);
            LinearLayout fixedButtons = (LinearLayout) view.findViewById(R.id.fixed_button_container);
            for (int i = 0; i < fixedButtons.getChildCount(); i++) {
                FrameLayout fl = (FrameLayout) fixedButtons.getChildAt(i);
                fl.setTag(resIds[i]);
                fl.setOnClickListener(this);
                fl.setEnabled(enable);
            }

            // The active button's label, icon and tag follow isOnlyVoice: material for voice-only
            // courses and courseware otherwise.
            TextView activeButton = (TextView) view.findViewById(R.id.teacher_active_button);
            Drawable drawable;
            if (liveCourse.isOnlyVoice()) {
                activeButton.setText("素材");
                drawable = getResources().getDrawable(R.drawable.icon_course_material);
                activeButton.setTag(R.drawable.icon_course_material);
            } else {
                activeButton.setText("课件");
                drawable = getResources().getDrawable(R.drawable.icon_course_courseware);
                activeButton.setTag(R.drawable.icon_course_courseware);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            activeButton.setCompoundDrawables(drawable, null, null, null);
            activeButton.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 6));
            activeButton.setOnClickListener(this);
            llButtonContainer.addView(view);
            // The guide is shown after the new bar has been laid out.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }


    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    public void onClick(View view) {
        // Nothing runs before the course is loaded or while the bottom is locked. Views whose tag
        // is not an Integer are ignored.
        if (liveCourse != null && bottomCancelable) {
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                int drawableId = (int) tag;
                if (drawableId == R.drawable.selector_selected_icon_course_voice) {
                    // The voice, text and media buttons toggle. A tap on the selected button
                    // closes its panel. A tap on another button clears every selection and then
                    // opens its own panel in place of whatever panel was showing.
                    if (view.isSelected()) {
                        view.setSelected(false);
                        removeBottomMenu();
                    } else {
                        clearSelected();
                        view.setSelected(true);
                        replaceBottomFragment(VoiceFragment.newInstance(VoiceFragment.VoiceFor.EXPLAIN));
                    }
                } else if (drawableId == R.drawable.selector_selected_icon_course_text) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                        removeBottomMenu();
                        hideSoftInputMethod();
                        setTextInputHint(false);
                    } else {
                        clearSelected();
                        view.setSelected(true);
                        TextFragment fragment = TextFragment.newInstance(role, false, "输入文字内容", true, true);
                        fragment.setOnSendListener(new TextFragment.OnSendListener() {
                            @Override
                            public void onSend(String text) {
                                sendTextMessage(text);
                            }

                            @Override
                            public void onSwitchVoiceClick() {

                            }
                        });
                        // The keyboard listener is attached when the teacher text panel opens;
                        // removeBottomMenu detaches it when that panel is removed.
                        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardChangeListener);
                        replaceBottomFragment(fragment);
                        setTextInputHint(true);
                    }
                } else if (drawableId == R.drawable.selector_selected_icon_course_media) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                        removeBottomMenu();
                    } else {
                        clearSelected();
                        view.setSelected(true);
                        replaceBottomFragment(MediaFragment.newInstance());
                    }

                } else if (drawableId == R.drawable.icon_course_material) {
                    CourseWareActivity.launch(ClassRoomActivity.this, courseId, liveCourse.getCoursewareList(), true, REQUEST_CHOOSE_MATERIAL, CourseWareActivity.OpenAs.MATERIAL, role);
                } else if (drawableId == R.drawable.icon_course_courseware) {
                    // Courseware can be edited only before the start, meaning status 1 with a
                    // future begin time, and only while nothing is pre-recorded. Example: begin
                    // time ahead, status 1 and a count of 0 give edit mode; the same with a count
                    // of 2 opens read-only.
                    boolean canEdit = false;
                    long beginTime = liveCourse.getBeginTime();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (beginTime > currentTimeMillis && liveCourse.getStatus() == 1) {
                        if (currentPreRecordCount > 0) {
                            canEdit = false;
                        } else {
                            canEdit = true;
                        }
                    }

                    CourseWareActivity.launch(ClassRoomActivity.this, courseId, liveCourse.getCoursewareList(), canEdit, REQUEST_EDIT_COURSE_WARE, CourseWareActivity.OpenAs.COURSEWARE, role);
                } else if (drawableId == R.drawable.icon_course_notification) {
                    showNotifyDialog();
                } else if (drawableId == R.drawable.icon_course_pre_record) {
                    // Fetches the pre-recorded messages first; onPrerecordMessageFetch opens the
                    // dialog when they arrive.
                    getPresenter().fetchPrerecordMessage(liveCourse.getCourseId(), FLAG_JUMP_PRE_RECORD);
                } else if (drawableId == R.drawable.selector_danmu_switch) {
                    // Only the strip's visibility changes; DanmuTask keeps filling the queue while
                    // the strip is hidden.
                    boolean selected = ivDanmuSwitch.isSelected();
                    if (selected) {
                        ivDanmuSwitch.setSelected(false);
                        llDiscussContainer.setVisibility(View.GONE);
                    } else {
                        ivDanmuSwitch.setSelected(true);
                        llDiscussContainer.setVisibility(View.VISIBLE);
                    }
                } else if (drawableId == R.drawable.icon_close_slide) {
                    // A manual toggle clears autoCloseSlide, so closing the bottom menu later does
                    // not undo the user's choice.
                    autoCloseSlide = false;
                    boolean isClose = rlSlideContainer.getVisibility() == View.GONE;
                    switchSlide(isClose);
                } else if (drawableId == R.drawable.icon_course_running) {
                    // For teachers only: after the begin time the badge offers the end dialog, and
                    // before it the not-started dialog.
                    if (role == CourseRole.TEACHER) {
                        if (System.currentTimeMillis() > liveCourse.getBeginTime()) {
                            showEndCourseDialog();
                        } else {
                            showCourseNotStartYetDialog();
                        }
                    }
                } else if (drawableId == R.drawable.selector_auto_play) {
                    switchAutoPlayTask();
                } else if (drawableId == R.drawable.icon_class_back) {
                    finish();
                } else if (drawableId == R.drawable.icon_discuss) {
                    // The true flag makes onDiscussFetch open the discussion dialog when the list
                    // arrives.
                    getPresenter().fetchDiscussList(courseId, true);
                } else if (drawableId == R.drawable.icon_class_share) {
                    // onShareInfoLoad receives the share link and shows the share sheet.
                    getPresenter().getShareInfo(courseId);
                } else if (drawableId == R.id.list) {
                    removeBottomMenu();
                }
            }
        }
    }

    private void showCourseNotStartYetDialog() {
        if (liveCourse != null) {
            CourseNotStartYetDialog
                    .newInstance(liveCourse.getBeginTime()).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Flips autoplay. Turning it on updates the label and icon, and, once the adapter exists,
     * starts from the current or first playable item; if autoplay has already run, it starts from
     * the item after that one. Either -1 or -2 from the adapter means there is nothing to start.
     * Turning it off only changes the label and icon.
     */
    private void switchAutoPlayTask() {
        if (!autoPlay) {
            autoPlay = true;
            tvAutoPlaySwitch.setText("手动播放");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_auto_play_pause);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAutoPlaySwitch.setCompoundDrawables(drawable, null, null, null);
            if (explainListAdapter != null) {
                int first = explainListAdapter.findCurrentPlayOrFirst();
                if (first == -2 || first == -1) {
                    return;
                }
                if (hasStartAutoPlay) {
                    first = explainListAdapter.findNextPlayPosition(first);
                    if (first == -1) {
                        return;
                    }
                }
                startAutoPlay(first);
            }
        } else {
            autoPlay = false;
            tvAutoPlaySwitch.setText("自动播放");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_auto_play_play);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvAutoPlaySwitch.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Scrolls to the item, then after 100 ms, when the row should be bound, taps its voice control
     * in code. A reply row is tapped only when its voice reply container is visible. If the holder
     * is missing or of another type, nothing happens and hasStartAutoPlay is left unchanged.
     */
    private void startAutoPlay(final int position) {
        explainList.scrollToPosition(position);
        final int temp = position;
        explainList.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = explainList.findViewHolderForAdapterPosition(temp);
                if (viewHolder instanceof ExplainListAdapter.VoiceHolder) {
                    ExplainListAdapter.VoiceHolder voiceHolder = (ExplainListAdapter.VoiceHolder) viewHolder;
                    View view = voiceHolder.itemView.findViewById(R.id.explain_voice_content_root);
                    view.performClick();
                    hasStartAutoPlay = true;
                } else if (viewHolder instanceof ExplainListAdapter.ReplyHolder) {
                    ExplainListAdapter.ReplyHolder replyHolder = (ExplainListAdapter.ReplyHolder) viewHolder;
                    View replyContainer = replyHolder.itemView.findViewById(R.id.voice_reply_container);
                    if (replyContainer.getVisibility() == View.VISIBLE) {
                        replyContainer.performClick();
                    }
                    hasStartAutoPlay = true;
                }
            }
        }, 100);
    }

    private void showNotifyDialog() {
        if (liveCourse != null) {
            NotifyFragment fragment = NotifyFragment.newInstance(liveCourse.getCourseId());
            fragment.show(getSupportFragmentManager(), TAG_NOTIFY);
        }
    }

    /**
     * Sets the teacher text button's label: true gives "收起" and false gives "文字". Nothing happens
     * when the current layout has no view with that id.
     */
    private void setTextInputHint(boolean close) {
        View view = findViewById(R.id.course_text_input);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (close) {
                tv.setText("收起");
            } else {
                tv.setText("文字");
            }
        }
    }

    private void showEndCourseDialog() {
        EndCourseDialogFragment fragment = EndCourseDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), TAG_END_COURSE);
    }

    /**
     * Shows or hides the slide area and turns the switch arrow to 0 degrees when open and 180 when
     * closed. Only form 0 courses can open it; a request to open in any other form closes it
     * instead. Nothing happens before the course is loaded.
     */
    private void switchSlide(boolean open) {
        if (liveCourse != null) {
            if (open && liveCourse.getForm() == 0) {
                ivSlideSwitch.setRotation(0);
                rlSlideContainer.setVisibility(View.VISIBLE);
            } else {
                ivSlideSwitch.setRotation(180);
                rlSlideContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; with nothing focused, nothing is
     * done.
     */
    private void hideSoftInputMethod() {
        InputMethodManager imm = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        if (imm != null) {
            View currentFocus = getWindow().getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Shows a teacher input panel in the bottom menu container, replacing any panel already there.
     * The list's nested scrolling stays off while a panel is shown, and removeBottomMenu turns it
     * back on.
     */
    private void replaceBottomFragment(Fragment fragment) {
        explainList.setNestedScrollingEnabled(false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.bottom_menu_container, fragment, TAG_BOTTOM_MENU);
        ft.commit();
        // Running the commit at once attaches the panel before this method returns and before the
        // caller changes the label.
        fm.executePendingTransactions();
        // A slide the keyboard closed is reopened when a panel is swapped in.
        if (autoCloseSlide && rlSlideContainer.getVisibility() == View.GONE) {
            switchSlide(true);
            ivSlideSwitch.setEnabled(true);
        }
    }

    /**
     * Resets the teacher bar: the text label goes back to its default, the keyboard is hidden, and
     * every button is deselected.
     */
    private void clearSelected() {
        setTextInputHint(false);
        hideSoftInputMethod();
        chearSelectedNestedView(llButtonContainer);
    }

    /**
     * Deselects every child and recurses only into LinearLayouts; children of other containers are
     * not visited.
     */
    private void chearSelectedNestedView(LinearLayout ll) {
        int childCount = ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = ll.getChildAt(i);
            child.setSelected(false);
            if (child instanceof LinearLayout) {
                chearSelectedNestedView((LinearLayout) child);
            }
        }
    }

    /**
     * Closes the bottom panel, restores nested scrolling, resets the buttons, and reopens the
     * slide if the keyboard closed it. Unlike replaceBottomFragment, the removal commits
     * asynchronously.
     */
    private void removeBottomMenu() {
        explainList.setNestedScrollingEnabled(true);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.bottom_menu_container);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
        // The keyboard listener is detached only when a text panel is removed. The student comment
        // box lives in the button bar rather than this container, so its listener stays
        // registered.
        if (fragment instanceof TextFragment) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardChangeListener);
        }
        clearSelected();
        if (autoCloseSlide && rlSlideContainer.getVisibility() == View.GONE) {
            switchSlide(true);
            ivSlideSwitch.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first. If it does not take it, an open bottom panel
        // is closed. Otherwise the presenter is told the user is leaving, with the learn record
        // id, and the default back behaviour runs.
        if (!NiceVideoPlayerManager.instance().onBackPressd()) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag(TAG_BOTTOM_MENU);
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
                clearSelected();
                setTextInputHint(false);
                return;
            }
            if (liveCourse != null) {
                getPresenter().leaveClassRoom(liveCourse.getCourseId(), liveCourse.getLearnRecordId());
            }
            super.onBackPressed();
        }

    }

    /**
     * Asks the presenter to end the course, using the course id and class id.
     */
    public void onEndCourseConfirm() {
        if (liveCourse != null) {
            getPresenter().endCourse(liveCourse.getCourseId(), liveCourse.getClassId());
        }
    }

    /**
     * Marks the course ended locally with status 9 and rebuilds the badge, the left menu and the
     * bottom bar.
     */
    @Override
    public void refreshCourse() {
        if (liveCourse != null) {
            liveCourse.setStatus(9);
            setCourseStatus();
            setupLeftMenu();
            initBottomButton();
        }
    }

    @Override
    public void onCourseStartSuccess(LiveCourse liveCourse) {
        // On the first course data, the screen is painted in this order: buttons, badge, course
        // type, title, courseware and side panel. Then polling starts and the local messages and
        // local discussions are loaded. A teacher also fetches the pre-record count.
        if (liveCourse != null) {
            this.liveCourse = liveCourse;

            initBottomButton();
            setCourseStatus();
            setCourseType();
            setTitleInfo();
            setCourseWare();
            setupRightMenu();
            getPresenter().startCoursePolling(liveCourse.getCourseId(), liveCourse.getLearnRecordId());
            getPresenter().getLocalMessageList(liveCourse.getCourseId());
            getPresenter().fetchFetchLocalDiscuss(liveCourse.getCourseId());
            if (role == CourseRole.TEACHER) {
                getPresenter().fetchPrerecordMessage(courseId, FLAG_JUST_GET_COUNT);
            }
        }
    }


    @Override
    public void onInitDiscussLoad(List<Discuss> discusses) {
        // Seeds the strip with at most the first three discussions. Any id already seen is
        // dropped, and the rest are sorted oldest first by send time before they are appended; for
        // example, send times 30, 10 and 20 become 10, 20 and 30. The queue's addAll throws
        // IllegalStateException past three items, so temp is capped at three. initialGetDiscuss is
        // set even when the list is null.
        if (discusses != null) {
            ArrayList<Discuss> temp = new ArrayList<>();
            //最大三个
            if (discusses.size() > 0) {
                temp.add(discusses.get(0));
            }
            if (discusses.size() > 1) {
                temp.add(discusses.get(1));
            }
            if (discusses.size() > 2) {
                temp.add(discusses.get(2));
            }

            Iterator<Discuss> iterator = temp.iterator();
            while (iterator.hasNext()) {
                Discuss next = iterator.next();
                if (discussIdSet.contains(next.getId())) {
                    iterator.remove();
                    continue;
                }
                discussIdSet.add(next.getId());
            }
            Collections.sort(temp, new Comparator<Discuss>() {
                @Override
                public int compare(Discuss o1, Discuss o2) {
                    return Long.compare(o1.getSendTime(), o2.getSendTime());
                }
            });
            danmuList.addAll(temp);
        }
        refreshDanmuList();
        initialGetDiscuss = true;
    }


    /**
     * Rebuilds the strip views from the queue, oldest at the top. After each text is laid out, a
     * text of two or more lines gets a pill background rounded only on the left, with a radius of
     * half the row height, so a row 96 px tall gets a radius of 48. GradientDrawable reads the
     * corner array as pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    private void refreshDanmuList() {
        llDiscussContainer.removeAllViews();
        for (Discuss discuss : danmuList) {
            View view = buildDanmuView(discuss);
            llDiscussContainer.addView(view);
            final TextView tvContent = (TextView) view.findViewById(R.id.discuss_content);
            final View finalView = view;
            tvContent.setText(discuss.getContent());
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = tvContent.getLineCount();
                    if (lineCount >= 2) {
                        int measuredHeight = finalView.getMeasuredHeight();
                        float radius = measuredHeight / 2.0f;
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                        gradientDrawable.setColor(Color.parseColor("#4c000000"));
                        finalView.setBackground(gradientDrawable);
                    }
                }
            });

            ImageView ivDiscussAvatar = (ImageView) view.findViewById(R.id.discuss_user_avatar);
            MicroSchoolUser microSchoolUser = discuss.getMicroSchoolUser();
            if (microSchoolUser != null) {
                // The avatar is drawn as a circle through GlideUtils, and only when the discussion
                // carries a user.
                GlideUtils.loadCircle(this, microSchoolUser.getAvatar(), ivDiscussAvatar);
            }
        }
    }

    @Override
    public synchronized void onLatestDiscussFetch(List<Discuss> latest) {
        if (task == null) {
            shouldInterceptDanmuTask = false;
            task = new DanmuTask();
            danmuThread = new Thread(task);
            danmuThread.start();
        }
        ArrayList<Discuss> temp = new ArrayList<>();
        for (Discuss discuss : latest) {
            if (!discussIdSet.contains(discuss.getId())) {
                discussIdSet.add(discuss.getId());
                temp.add(discuss);
            }
        }
        task.putInDanmuBuffer(temp);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DISCUSS);
        if (fragment instanceof DiscussFragment) {
            DiscussFragment discussFragment = (DiscussFragment) fragment;
            discussFragment.onNewDiscussArrive(temp);
        }
    }

    @Override
    public void onShareInfoLoad(final String shareUrl) {
        final String shareChat = "微信";
        final String shareChatCircle = "朋友圈";
        // Share labels and actions are listed in the same order: position 0 is moments and
        // position 1 is chat. The tapped position selects a label, and the label picks the share
        // type, so reordering one list without the other swaps the targets.
        final String[] newArray = {shareChatCircle, shareChat};
        ArrayList<String> actions = new ArrayList<>();
        actions.add("share_wechat_circle");
        actions.add("share_wechat");
        MoreActionManager manager = new MoreActionManager(this, actions, new MoreActionManager.CallBack() {
            @Override
            public void onItemClick(int position) {
                if (shareChat.equals(newArray[position])) {
                    launchShare("share_wechat", shareUrl);
                } else if (shareChatCircle.equals(newArray[position])) {
                    launchShare("share_wechat_circle", shareUrl);
                }
            }
        });
        manager.showShareDialog();
    }

    /**
     * Sends the share through the application callback with the course theme as the title; nothing
     * happens before the course is loaded.
     */
    private void launchShare(String type, String shareUrl) {
        if (liveCourse != null) {
            BellaLiaApplication.getCallBackInstance().
                    sendWechat(this, shareUrl, liveCourse.getTheme(),
                            "微学堂", "", type);
        }
    }

    /**
     * Public entry for an up-vote on this course, passed straight to the presenter.
     */
    public void sendOneUpVote() {
        getPresenter().sendOneUpVote(courseId);
    }

    /**
     * Stores the count and updates the badge: zero hides the badge and keeps its space.
     * tvPreRecordCount exists only after the teacher left menu has been built.
     */
    public void setPreRecordCount(int count) {
        currentPreRecordCount = count;
        if (count == 0) {
            tvPreRecordCount.setVisibility(View.INVISIBLE);
        } else {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(count));
        }
    }

    public void onVoiceReplySuccess(String msgId, long sendTime, Discuss replied, int type,
                                    String filePath, String url) {
        if (liveCourse.getCoursewareList() != null && liveCourse.getCoursewareList().size() > 0) {
            CourseWare courseWare = liveCourse.getCoursewareList().get(courseWareList.getCurrentItem());
            if (courseWare != null) {
                courseWare.getId();
            }
        }
    }

    /**
     * Delegates the reward to the startup bridge entry with the owner, course and class ids.
     */
    public void reward() {
        if (liveCourse != null) {
            StartupBridge.getInstance().getWXTEntry()
                    .reward(liveCourse.getOwnerId(), liveCourse.getCourseId(), liveCourse.getClassId());
        }
    }

    /**
     * Sends the picked images with the current courseware id attached.
     */
    public void sendImageListMedia(List<String> list) {
        if (liveCourse != null) {
            getPresenter().sendImageListMessage(liveCourse.getCourseId(), getCurrentCourseWareId(), list);
        }
    }

    /**
     * Inflates one strip row using the container's layout params without attaching it;
     * refreshDanmuList adds it and fills it in.
     */
    private View buildDanmuView(Discuss discuss) {
        return LayoutInflater.from(this).inflate(R.layout.layout_discuss_danmu, llDiscussContainer, false);
    }

    /**
     * Replaces the side panel: non-students get TeacherRightFragment built from the role, students
     * get StudentRightFragment built from the course. Non-students also fetch the reward count,
     * and every role fetches the up-vote count; the results come back through onRewardFetch and
     * onUpVoteFetch.
     */
    private void setupRightMenu() {
        if (liveCourse != null) {
            Fragment fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (role != CourseRole.STUDENT) {
                fragment = TeacherRightFragment.newInstance(role);
            } else {
                fragment = StudentRightFragment.newInstance(liveCourse);
            }
            ft.replace(R.id.right_menu_container, fragment, TAG_RIGHT_MENU);
            ft.commit();
            //get reward count
            if (role != CourseRole.STUDENT) {
                getPresenter().fetchRewardCount(liveCourse.getCourseId());
            }
            //get up vote count
            getPresenter().fetchUpVoteCount(liveCourse.getCourseId());
        }
    }


    private void setCourseWare() {
        if (liveCourse != null) {
            // The placeholder is shown first and swapped for the pager only when the adapter
            // reports pages.
            ivEmptyCourseWare.setVisibility(View.VISIBLE);
            courseWareList.setVisibility(View.GONE);

            List<CourseWare> coursewareList = liveCourse.getCoursewareList();
            courseWareListAdapter.setCourseWareList(coursewareList);
            int count = courseWareListAdapter.getCount();
            if (count == 0) {
                ivEmptyCourseWare.setVisibility(View.VISIBLE);
                courseWareList.setVisibility(View.GONE);

                // The placeholder image and scale type depend on role. With no courseware the
                // auto-play switch is hidden for every role, and when courseware exists it is
                // shown again only for students.
                if (role != CourseRole.STUDENT) {
                    ivEmptyCourseWare.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ivEmptyCourseWare.setImageResource(R.drawable.img_default_course_ware);
                } else {
                    ivEmptyCourseWare.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivEmptyCourseWare.setImageResource(R.drawable.wxt_detail_default_bg);
                }


                tvCourseWareIndicator.setVisibility(View.INVISIBLE);
                tvAutoPlaySwitch.setVisibility(View.INVISIBLE);
            } else {
                ivEmptyCourseWare.setVisibility(View.GONE);
                courseWareList.setVisibility(View.VISIBLE);
                tvCourseWareIndicator.setVisibility(View.VISIBLE);
                if (role == CourseRole.STUDENT) {
                    tvAutoPlaySwitch.setVisibility(View.VISIBLE);
                }
            }
            // The indicator is one-based: with four slides and the pager on item 0 it reads 1/4,
            // and with none it reads 0/0.
            int current = 0;
            if (count != 0) {
                current = courseWareList.getCurrentItem() + 1;
            }
            tvCourseWareIndicator.setText(String.format(Locale.getDefault(), "%1$d/%2$d", current, count));


        }
    }

    private void setTitleInfo() {
        if (liveCourse != null) {
            // The class name is filled in later by onOwnerInfoLoaded.
            getPresenter().getOwnerInfo(liveCourse.getOwnerId());
            tvCourseName.setText(liveCourse.getTheme());
        }
    }

    private void setCourseType() {
        if (liveCourse != null) {
            // A voice-only course hides the slide area and gives its measured height to the list
            // container. Example: a slide area of 608 and a list of 900 give a list of 1508. If
            // the slide area has not been measured yet, its height is 0 and the list keeps its
            // size.
            if (liveCourse.isOnlyVoice()) {
                int measuredHeight = rlSlideContainer.getMeasuredHeight();
                rlSlideContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams();
                layoutParams.height += measuredHeight;
                listContainer.setLayoutParams(layoutParams);
                ivSlideSwitch.setEnabled(false);
                ivSlideSwitch.setVisibility(View.INVISIBLE);
            } else {
                rlSlideContainer.setVisibility(View.VISIBLE);
                ivSlideSwitch.setEnabled(true);
                ivSlideSwitch.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOwnerInfoLoaded(MicroSchoolUser microSchoolUser) {
        this.teacherInfo = microSchoolUser;
        // The title reads as the owner's name followed by "的课室"; microSchoolUser must be non-null
        // here.
        tvClassName.setText(String.format("%1$s的课室", microSchoolUser.getName()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only after the course has loaded. An edited courseware list triggers
        // a refresh when the result is OK. A chosen material is parsed from JSON into a
        // CourseWare, and its url is sent as an image message with no courseware id. Parse errors
        // are printed, and the refresh still runs afterwards.
        if (liveCourse != null) {
            if (requestCode == REQUEST_EDIT_COURSE_WARE) {
                if (resultCode == RESULT_OK) {
                    getPresenter().refreshCourseWare(courseId);
                }
            } else if (requestCode == REQUEST_CHOOSE_MATERIAL) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String json = data.getStringExtra("result_select_material");
                        try {
                            CourseWare courseWare = GsonUtil.fromJson(json, CourseWare.class);
                            if (courseWare != null) {
                                String url = courseWare.getUrl();
                                getPresenter().sendImageMessage(liveCourse.getCourseId(), null, url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getPresenter().refreshCourseWare(courseId);
                }
            }
        }
    }

    @Override
    public void onCourseWareRefresh(List<CourseWare> data) {
        // Stores the new courseware, repaints the pager and rebuilds the bottom bar, because the
        // teacher buttons are enabled or disabled by courseware. The current slide's image is
        // reloaded unless the list is empty.
        if (liveCourse != null) {
            liveCourse.setCoursewareList(data);
            setCourseWare();
            initBottomButton();
            if (data == null || data.size() == 0) {
                return;
            }
            refreshPageImageView(courseWareList.getCurrentItem());
        }
    }

    @Override
    public void onPollingResult(int comments, int onlineCount) {
        // The online count goes to whichever side panel is showing, and the discussion count goes
        // to the counter.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            TeacherRightFragment teacherRightFragment = (TeacherRightFragment) fragment;
            teacherRightFragment.setOnlineCount(onlineCount);
        } else if (fragment instanceof StudentRightFragment) {
            StudentRightFragment studentRightFragment = (StudentRightFragment) fragment;
            studentRightFragment.setOnlineCount(onlineCount);
        }
        tvDiscussCount.setText(String.valueOf(comments));
    }

    @Override
    public void onLocalMessageLoad(List<WXTMessage> wxtMessages) {
        // Fills the adapter with local messages and starts autoplay if nothing is playing or
        // paused. It then asks the server for anything newer than the newest local id; the last
        // argument is true when there are no local messages.
        if (liveCourse != null) {
            explainListAdapter.setWxtMessages(wxtMessages);
            boolean isPlaying = explainListAdapter.isPlaying();
            if (autoPlay && !isPlaying && !explainListAdapter.isPause()) {
                tryAutoPlay();
            }
            String latestId;
            if (wxtMessages == null || wxtMessages.size() == 0) {
                latestId = null;
            } else {
                WXTMessage wxtMessage = wxtMessages.get(wxtMessages.size() - 1);
                latestId = wxtMessage.getId();
            }
            getPresenter().fetchLatestMessage(liveCourse.getCourseId(), latestId, 0, latestId == null);
        }
    }

    @Override
    public void onLatestFetch() {
        // Appends the locally stored messages that are newer than the adapter's last one.
        List<WXTMessage> wxtMessages = explainListAdapter.getWxtMessages();
        String latestId;
        if (wxtMessages == null || wxtMessages.size() == 0) {
            latestId = null;
        } else {
            WXTMessage wxtMessage = wxtMessages.get(wxtMessages.size() - 1);
            latestId = wxtMessage.getId();
        }
        List<WXTMessage> messageList = getPresenter().queryLocalMessage(liveCourse.getCourseId(), latestId);
        LinearLayoutManager layoutManager = (LinearLayoutManager) explainList.getLayoutManager();
        // Whether the last row was visible is recorded before appending. If it was and autoplay is
        // off, the list scrolls to the new end after 100 ms. Example: with 10 items and last
        // visible 9, adding 3 scrolls to 12; with last visible 6, the list stays put.
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        final int itemCount = explainListAdapter.getItemCount();
        explainListAdapter.addNewMessage(messageList);
        if (!autoPlay) {
            explainList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastVisibleItemPosition == itemCount - 1) {
                        explainList.scrollToPosition(explainListAdapter.getItemCount() - 1);
                    }
                }
            }, 100);
        }

        boolean isPlaying = explainListAdapter.isPlaying();
        // Autoplay resumes with the new items if nothing is playing or paused.
        if (autoPlay && !isPlaying && !explainListAdapter.isPause()) {
            tryAutoPlay();
        }
        // A teacher's pre-record count may have changed, so it is refetched.
        if (role == CourseRole.TEACHER) {
            getPresenter().fetchPrerecordMessage(courseId, FLAG_JUST_GET_COUNT);
        }

        // If a new message points to courseware missing from the local list, the courseware is
        // refreshed; with no list at all, the refresh happens immediately.
        if (liveCourse != null && messageList != null) {
            List<CourseWare> coursewareList = liveCourse.getCoursewareList();
            if (coursewareList == null) {
                getPresenter().refreshCourseWare(courseId);
                return;
            }
            List<String> courseWareIds = new ArrayList<>();
            for (CourseWare courseWare : coursewareList) {
                if (courseWare != null) {
                    courseWareIds.add(courseWare.getId());
                }
            }
            boolean needRefresh = false;
            for (WXTMessage wxtMessage : messageList) {
                if (wxtMessage == null) {
                    continue;
                }
                String coursewareId = wxtMessage.getCoursewareId();
                if (!courseWareIds.contains(coursewareId)) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                getPresenter().refreshCourseWare(courseId);
            }
        }
    }

    private void tryAutoPlay() {
        // Only non-teachers autoplay. The 200 ms delay lets new rows bind before lookup, and once
        // autoplay has run it moves on to the next playable item.
        if (role != CourseRole.TEACHER) {
            explainList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentPlayOrFirst = explainListAdapter.findCurrentPlayOrFirst();
                    if (currentPlayOrFirst == -1 || currentPlayOrFirst == -2) {
                        return;
                    }
                    if (hasStartAutoPlay) {
                        currentPlayOrFirst = explainListAdapter.findNextPlayPosition(currentPlayOrFirst);
                    }
                    if (currentPlayOrFirst == -2) {
                        return;
                    }
                    startAutoPlay(currentPlayOrFirst);
                }
            }, 200);
        }
    }

    /**
     * The voice message is sent with the current courseware id attached.
     */
    public void sendExplainVoice(String voicePath, int duration) {
        if (liveCourse != null) {
            String courseWardId = getCurrentCourseWareId();
            getPresenter().sendVoiceMessage(voicePath, duration, liveCourse.getCourseId(), courseWardId);
        }
    }

    /**
     * Returns null for form 1. Otherwise it returns the id of the pager's current slide when the
     * list is long enough. Example: pager item 2 with three slides gives the third id; item 2 with
     * two slides gives null.
     */
    @Nullable
    private String getCurrentCourseWareId() {
        String courseWardId = null;
        if (liveCourse.getForm() == 1) {
            courseWardId = null;
        } else {
            int currentItem = courseWareList.getCurrentItem();
            List<CourseWare> coursewareList = liveCourse.getCoursewareList();
            if (coursewareList != null && coursewareList.size() > currentItem) {
                CourseWare courseWare = coursewareList.get(currentItem);
                if (courseWare != null) {
                    courseWardId = courseWare.getId();
                }
            }
        }
        return courseWardId;
    }

    @Override
    public void onSendVoiceFail() {
        toast("发送失败，请重试");
    }

    @Override
    public void onVoiceMessageSendSuccess() {
        // Resets the voice or media panel, raises the local pre-record count and pulses its icon.
        // The next fetch with FLAG_JUST_GET_COUNT replaces the local count with the server list's
        // size.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof VoiceFragment) {
            VoiceFragment voiceFragment = (VoiceFragment) fragment;
            voiceFragment.reset();
        } else if (fragment instanceof MediaFragment) {
            MediaFragment mediaFragment = (MediaFragment) fragment;
            mediaFragment.reset();
        }
        currentPreRecordCount++;
        if (tvPreRecordCount != null) {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
        }
        animateOnePreRecordSend();
    }

    /**
     * Both axes pass through 0.5, 0.7, 0.5, 0.9 and 1.0 over 600 ms, so each of the four segments
     * lasts 150 ms and the icon ends at full size.
     */
    private void animateOnePreRecordSend() {
        if (ivPreRecord != null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivPreRecord,
                    "scaleX", 0.5f, 0.7f, 0.5f, 0.9f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivPreRecord,
                    "scaleY", 0.5f, 0.7f, 0.5f, 0.9f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.setDuration(600);
            animSet.playTogether(scaleX, scaleY);
            animSet.start();
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Events are ignored until
     * the course loads, and bitType picks the branch. New-message and status events act only when
     * their course id matches; reward, praise and comment events are applied without that check.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(WXTEvent wxtEvent) {
        if (liveCourse == null) {
            return;
        }
        Log.d(TAG, "onEventMainThread: " + wxtEvent.toString());
        String bitType = wxtEvent.getBitType();
        if ("micro_new_livemsg".equals(bitType)) {// （语音,文字）
            if (liveCourse.getCourseId() != null && liveCourse.getCourseId().equals(wxtEvent.getCourseId())) {
                // The fetch asks for messages newer than the list's newest; onLatestFetch then
                // appends them.
                String latestId = getLatestMessageId();
                getPresenter().fetchLatestMessage(liveCourse.getCourseId(), latestId, 0, latestId == null);
            }
        } else if ("micro_new_reward".equals(bitType)) {//打赏
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
            int amount = wxtEvent.getAmount();
            if (fragment instanceof TeacherRightFragment) {
                TeacherRightFragment teacherRightFragment = (TeacherRightFragment) fragment;
                teacherRightFragment.setRewardCount(amount);
            }
        } else if ("micro_new_parise".equals(bitType)) {//点赞
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
            int amount = wxtEvent.getAmount();
            if (fragment instanceof TeacherRightFragment) {
                TeacherRightFragment teacherRightFragment = (TeacherRightFragment) fragment;
                teacherRightFragment.setUpVoteCountWithAnimation(amount);
            } else if (fragment instanceof StudentRightFragment) {
                StudentRightFragment studentRightFragment = (StudentRightFragment) fragment;
                studentRightFragment.setLatestUpVote(amount);
            }
        } else if ("micro_new_comment".equals(bitType)) {//评论
            // The event amount becomes the discussion count, and the strip fetches discussions
            // newer than its last one.
            tvDiscussCount.setText(String.valueOf(wxtEvent.getAmount()));
            Discuss[] discusses = danmuList.toArray(new Discuss[danmuList.size()]);
            String latestId = "";
            if (discusses.length != 0) {
                Discuss discuss = discusses[discusses.length - 1];
                latestId = discuss.getId();
            }
            getPresenter().fetchNewestDanmuList(liveCourse.getCourseId(), latestId);
        } else if ("micro_course_status".equals(bitType)) {//状态改变
            int status = wxtEvent.getStatus();
            // Status -1 is ignored.
            if (status == -1) {
                return;
            }
            if (liveCourse.getCourseId() != null && liveCourse.getCourseId().equals(wxtEvent.getCourseId())) {
                if (status == 2) {//开始
                    liveCourse.setStatus(1);
                    // The begin time is set one second in the past so setCourseStatus takes the
                    // running branch.
                    liveCourse.setBeginTime(System.currentTimeMillis() - 1000);//只要不超过当前时间即可
                    setCourseStatus();
                    initBottomButton();
                    setupRightMenu();
                } else if (status == 9) {//结束
                    liveCourse.setStatus(9);
                    setCourseStatus();
                    initBottomButton();
                }
            }
        }
    }

    /**
     * Returns the id of the adapter's newest message, or null when the adapter is empty.
     */
    @Nullable
    private String getLatestMessageId() {
        List<WXTMessage> wxtMessages = explainListAdapter.getWxtMessages();
        String latestId;
        if (wxtMessages == null || wxtMessages.size() == 0) {
            latestId = null;
        } else {
            WXTMessage wxtMessage = wxtMessages.get(wxtMessages.size() - 1);
            latestId = wxtMessage.getId();
        }
        return latestId;
    }

    /**
     * Text messages carry the current courseware id; the result arrives through onSendTextSuccess
     * or onSendTextFail.
     */
    public void sendTextMessage(String text) {
        if (liveCourse != null) {
            String courseWardId = getCurrentCourseWareId();
            getPresenter().sendTextMessage(text, liveCourse.getCourseId(), courseWardId);
        }
    }

    @Override
    public void onSendTextSuccess() {
        // Resets the text label and panel, raises the local pre-record count and pulses its icon.
        setTextInputHint(false);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_BOTTOM_MENU);
        if (fragment instanceof TextFragment) {
            TextFragment textFragment = (TextFragment) fragment;
            textFragment.reset();
        }
        currentPreRecordCount++;
        if (tvPreRecordCount != null) {
            tvPreRecordCount.setVisibility(View.VISIBLE);
            tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
        }
        animateOnePreRecordSend();
    }

    @Override
    public void onSendTextFail() {
        toast("发送失败，请重试");
    }

    /**
     * Sends the image with the current courseware id attached.
     */
    public void sendImageMediaResources(String imagePath) {
        if (liveCourse != null) {
            String courseWardId = getCurrentCourseWareId();
            getPresenter().senImageMedia(imagePath, liveCourse.getCourseId(), courseWardId);
        }
    }

    /**
     * Sends the video description string with the current courseware id attached.
     */
    public void sendVideoResources(String mediaResourceInfo) {
        if (liveCourse != null) {
            String courseWardId = getCurrentCourseWareId();
            getPresenter().senVideoMedia(mediaResourceInfo, liveCourse.getCourseId(), courseWardId);
        }
    }

    /**
     * Sends the file with the current courseware id attached.
     */
    public void sendFileMessage(final String path) {
        if (liveCourse != null) {
            String courseWardId = getCurrentCourseWareId();
            getPresenter().sendFileMedia(path, liveCourse.getCourseId(), courseWardId);
        }
    }

    /**
     * Passes the user lookup through to the presenter; the callback receives the result.
     */
    public void queryUserInfo(UserModelImpl.OnUserLoadCallBack onUserLoadCallBack, String userId) {
        getPresenter().queryUserInfo(onUserLoadCallBack, userId);
    }

    @Override
    public void onPrerecordMessageFetch(List<PrerecordMessage> data, int flag) {
        // Both flags first pass the data through updateProrecordMsg with the courseware list. The
        // jump flag opens a new dialog, and the count flag updates a dialog that is already open.
        // With either flag, non-null data sets the count to its size, and zero hides the badge.
        if (liveCourse != null) {
            if (flag == FLAG_JUMP_PRE_RECORD) {
                data = getPresenter().updateProrecordMsg(data, liveCourse.getCoursewareList());
                PreRecordDialogFragment fragment = PreRecordDialogFragment.newInstance(data, liveCourse.getForm());
                fragment.show(getSupportFragmentManager(), PRE_RECORD_TAG);
            } else if (flag == FLAG_JUST_GET_COUNT) {
                data = getPresenter().updateProrecordMsg(data, liveCourse.getCoursewareList());
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(PRE_RECORD_TAG);
                if (fragment instanceof PreRecordDialogFragment) {
                    PreRecordDialogFragment preRecordDialogFragment = (PreRecordDialogFragment) fragment;
                    preRecordDialogFragment.updatePrerecordMessage(data);
                }
            }
            if (data != null) {
                currentPreRecordCount = data.size();
                if (tvPreRecordCount != null) {
                    if (currentPreRecordCount == 0) {
                        tvPreRecordCount.setVisibility(View.INVISIBLE);
                    } else {
                        tvPreRecordCount.setVisibility(View.VISIBLE);
                        tvPreRecordCount.setText(String.valueOf(currentPreRecordCount));
                    }
                }
            }
        }
    }

    @Override
    public void onRewardFetch(int result) {
        // The reward count is shown only by the teacher side panel.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            TeacherRightFragment teacherRightFragment = (TeacherRightFragment) fragment;
            teacherRightFragment.setRewardCount(result);
        }
    }

    @Override
    public void onUpVoteFetch(int result) {
        // The up-vote count goes to whichever side panel is showing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
        if (fragment instanceof TeacherRightFragment) {
            TeacherRightFragment teacherRightFragment = (TeacherRightFragment) fragment;
            teacherRightFragment.setUpVoteCount(result);
        } else if (fragment instanceof StudentRightFragment) {
            StudentRightFragment studentRightFragment = (StudentRightFragment) fragment;
            studentRightFragment.setUpVoteCount(result);
        }
    }

    @Override
    public void onDiscussFetch(List<Discuss> list, boolean openDiscussFlag) {
        // The dialog opens only when the fetch asked for it. Sending is disabled once the course
        // status is 9.
        if (liveCourse != null) {
            boolean canSendDiscuss = true;
            if (liveCourse.getStatus() == 9) {
                canSendDiscuss = false;
            }
            if (openDiscussFlag) {
                DiscussFragment discussFragment = DiscussFragment.newInstance(list, role, liveCourse.getCourseId(), canSendDiscuss);
                discussFragment.show(getSupportFragmentManager(), TAG_DISCUSS);
            }
        }
    }

    @Override
    public void onDiscussSendSuccess() {
        // Clears the student comment box found by its tag after a successful send.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_STUDENT_INPUT);
        if (fragment instanceof TextFragment) {
            TextFragment textFragment = (TextFragment) fragment;
            textFragment.clearInput();
        }
    }

    /**
     * Background loop that moves discussions from an unbounded buffer into the three-item strip,
     * one at a time.
     */
    private class DanmuTask implements Runnable {
        private LinkedBlockingQueue<Discuss> discussesBuffer = new LinkedBlockingQueue<>();

        @Override
        public void run() {
            // The stop flag is read once per pass. onDestroy and onNewIntent set it and interrupt
            // this thread, which ends the loop in sleep or in take below.
            while (!shouldInterceptDanmuTask) {
                try {
                    // The one-second sleep paces the strip to at most one new discussion per
                    // second, so five buffered discussions take about five seconds to appear.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // take blocks until something is buffered, so the thread idles here between
                    // fetches.
                    Discuss take = discussesBuffer.take();
                    // The oldest item is evicted when the strip is full so put does not block.
                    // Example: a, b, c plus d gives b, c, d.
                    if (danmuList.size() >= 3) {
                        danmuList.poll();
                    }
                    danmuList.put(take);
                    // The redraw is posted because views may only be touched on the main thread.
                    TASK_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDanmuList();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        /**
         * Enqueues from the last element to the first, so a list of a, b, c is shown as c, then b,
         * then a. The buffer is unbounded, so put does not wait; if interrupted, the error is
         * printed and that item is skipped.
         */
        public void putInDanmuBuffer(List<Discuss> discusses) {
            int size = discusses.size();
            for (int i = size - 1; i >= 0; i--) {
                Discuss discuss = discusses.get(i);
                try {
                    discussesBuffer.put(discuss);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
