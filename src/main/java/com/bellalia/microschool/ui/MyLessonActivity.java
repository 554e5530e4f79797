/*
 * Shows a lecture-hall screen: a RecyclerView whose first item is a header with the owner's
 * details and counters, followed by the course list, under a toolbar that fades in as the header
 * scrolls away. requestMyCourse loads the hall, refills the shared mAdapterList and the header
 * data, and then requestUserInfo adds the owner's title, department and hospital to that same
 * owner object. Scroll callbacks record the header's top when a drag starts. When scrolling stops,
 * the list either snaps back to the top or scrolls until only a toolbar-high strip of header is
 * left. Opening a course, an invite screen or the new-lesson form all start activities for result
 * with REQUEST_CODE_REFRESH_LIST, so an OK result reloads the hall.
 */
package com.bellalia.microschool.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellalia.common.adapter.BaseRecyclerAdapter;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ProgressDialogUtil;
import com.bellalia.common.utils.QuiclyHttpUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.microschool.R;
import com.bellalia.microschool.adapter.MyLessonAdapter;
import com.bellalia.microschool.bridge.StartupBridge;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.WxtMyLessonResponse;
import com.bellalia.microschool.data.WxtUserInfoResponse;
import com.bellalia.microschool.utils.WXTConstants;

import java.util.ArrayList;

public class MyLessonActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;

    /**
     * requestMyCourse clears and refills this list in place and then notifies the adapter.
     */
    private ArrayList<WxtCourseItemModel> mAdapterList = new ArrayList<>();
    private MyLessonAdapter mLessonAdapter;
    private TextView mTitleText;
    private View toolBar;
    private View createLessonLayout;
    /**
     * Class id from the last successful load, null until then; it is passed on to the lesson
     * detail, invite and new-lesson screens.
     */
    private String classId;
    /**
     * Request code shared by every screen started from here; an OK result for it triggers a fresh
     * requestMyCourse.
     */
    private static final int REQUEST_CODE_REFRESH_LIST = 999;

    /**
     * Set to true when the loaded owner is not the current user; it then routes assistant-item
     * taps to the invite-notify screen instead of the invite-assistant screen.
     */
    private boolean isSelfAssistant; //是否是助理
    private String teacherId;
    private float mDoctorDistance = 0; //头像图标移动的最大距离

    private float mCounterDistance = 0; //讲堂logo移动的最大距离
    /**
     * When the header top has moved past minus this value at the end of a drag, the list scrolls
     * to the collapsed position instead of snapping back.
     */
    private float mTranslateDistance = 0; //顶部头部的最大缩放距离
    /**
     * Header and toolbar heights, refreshed on each scrollToolBar call and read by the snap logic
     * after a drag.
     */
    private int mHeadViewHeight;
    private int mToolbarHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must find the views and build the adapter before setListener attaches listeners
        // to them, and the first load starts last.
        setContentView(R.layout.activity_my_lesson);
        initView();
        setListener();
        requestMyCourse();
    }

    @Override
    protected boolean isStatusBarCustomizeEnable() {
        return false;
    }

    private void initView() {
        toolBar = findViewById(R.id.toolBar);
        // The toolbar background starts fully transparent; toolBar must already be assigned
        // because setTitleLayoutAlpha reads it.
        setTitleLayoutAlpha(0);
        mTitleText = (TextView) findViewById(R.id.title);
        createLessonLayout = findViewById(R.id.createLessonLayout);

        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLessonAdapter = new MyLessonAdapter(this,mAdapterList);
        mRecyclerView.setAdapter(mLessonAdapter);
    }

    private void setListener() {
        animateRecycler();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.createLessonBtn).setOnClickListener(this);
        // Items reach this listener either as a course model for a course row or as a String
        // assistant id; null and other types are ignored.
        mLessonAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, View view, int position) {
                if (obj != null) {
                    if (obj instanceof WxtCourseItemModel) {
                        WxtCourseItemModel courseModel = (WxtCourseItemModel) obj;
                        Intent intent = new Intent();
                        intent.setClass(MyLessonActivity.this, LessonDetailActivity.class);
                        intent.putExtra("classId", classId);
                        intent.putExtra("courseId", courseModel.courseId);
                        startActivity(intent);
                    } else if (obj instanceof String) {
                        String asstId = obj.toString();
                        Intent intent = new Intent();
                        intent.putExtra("classId", classId);
                        // An assistant is sent to the invite-notify screen with the assistant id,
                        // and the owner to the invite-assistant screen; both come back under
                        // REQUEST_CODE_REFRESH_LIST.
                        if (isSelfAssistant) {
                            intent.putExtra("asstId", asstId);
                            intent.setClass(MyLessonActivity.this, InviteNotifyActivity.class);
                        } else {
                            intent.setClass(MyLessonActivity.this, InviteAssistantActivity.class);
                        }
                        startActivityForResult(intent, REQUEST_CODE_REFRESH_LIST);
                    }
                }
            }
        });
    }

    private void animateRecycler() {
        mDoctorDistance = getResources().getDimension(R.dimen.wxt_lesson_doctor_margin_top) +
                (getResources().getDimension(R.dimen.wxt_lesson_doctor_height) / 2);

        // Header scroll offset at which the counter layout has fully faded out in scrollToolBar.
        mCounterDistance = getResources().getDimension(R.dimen.wxt_lesson_counter_margin_top);

        mTranslateDistance = getResources().getDimension(R.dimen.wxt_lesson_doctor_height);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the header; when it is no longer laid out, the list has scrolled
                // past it, so the toolbar is made fully opaque.
                View headView = mRecyclerView.getLayoutManager().findViewByPosition(0);
                if (headView == null) {
                    setTitleLayoutAlpha(255);
                } else {
                    // The header top is recorded once per drag, at the first scroll event while
                    // the user is dragging, as the start point for the settle step on release.
                    if (!mTouch && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        mTouch = true;
                        mScrollDyStart = headView.getTop();
                    }
                    scrollToolBar(headView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Settling runs only when scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If no drag was recorded, any remaining motion is stopped; after a drag, the
                    // header's final top decides where the list settles.
                    if (!mTouch) {
                        mRecyclerView.stopScroll();
                    } else {
                        mTouch = false;
                        View headView = mRecyclerView.getLayoutManager().findViewByPosition(0);
                        if (headView == null) {
                            setTitleLayoutAlpha(255);
                        } else {
                            mScrollDyEnd = headView.getTop();

                            if (mScrollDyEnd < mScrollDyStart) { //手指拖动向上滑动
                                // Past the threshold, the list scrolls by header height minus
                                // toolbar height plus the negative top. With a 600px header, a
                                // 120px toolbar and the top at -300, it scrolls 180px more,
                                // leaving the top at -480 so only a toolbar-high strip stays.
                                // Otherwise it scrolls back to the first item and re-applies the
                                // header effects.
                                if (-mScrollDyEnd > mTranslateDistance) {
                                    int value = mHeadViewHeight - mToolbarHeight + mScrollDyEnd;
                                    mRecyclerView.smoothScrollBy(0,value);
                                } else {
                                    mRecyclerView.smoothScrollToPosition(0);
                                    scrollToolBar(headView);
                                }
                            } else { //手指向下拖动
                                // The same rule applies after a downward drag, so where the list
                                // settles depends only on where the header top ended.
                                if (-mScrollDyEnd > mTranslateDistance) {
                                    int value = mHeadViewHeight - mToolbarHeight + mScrollDyEnd;
                                    mRecyclerView.smoothScrollBy(0,value);
                                } else {
                                    mRecyclerView.smoothScrollToPosition(0);
                                    scrollToolBar(headView);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Header top in pixels (0 or negative while the header is visible) at the start and end of a
     * drag.
     */
    private int mScrollDyStart, mScrollDyEnd;

    /**
     * True from the first dragging scroll event until the next idle state.
     */
    private boolean mTouch;
    /**
     * Drives every header-linked effect from dy, how far the header top has scrolled above the top
     * of the list.
     */
    private void scrollToolBar(View headView) {
        if (headView == null) {
            setTitleLayoutAlpha(255);
        } else {
            mHeadViewHeight = headView.getHeight();
            float dy = headView.getTop() * -1;
            mToolbarHeight = toolBar.getHeight();
            // Toolbar alpha has three bands. With a 600px header and a 120px toolbar, dy at or
            // above 480 gives 255, dy from 360 up to 480 gives dy / 600 * 255 (about 178 at dy
            // 420), and below 360 the toolbar stays transparent.
            if (dy >= (mHeadViewHeight - mToolbarHeight)) {
                setTitleLayoutAlpha(255);
            } else if (dy >= (mHeadViewHeight - mToolbarHeight * 2)) {
                int alpha = (int) (dy / mHeadViewHeight * 255);
                setTitleLayoutAlpha(alpha);
            } else {
                setTitleLayoutAlpha(0);
            }

            float dy1 = dy;
            float dy0 = mHeadViewHeight;

            // While the header is still on screen, translate grows and scale shrinks in step: dy
            // 150 of a 600px header gives translate 0.25 and scale 0.75. Beyond the header height
            // they are pinned at 1 and 0.
            if (dy <= mHeadViewHeight) {
                float translate = dy / dy0;
                float scale = 1 - translate;

                mLessonAdapter.animateTeacher(scale, scale, dy1);
                mLessonAdapter.animateAssistant(translate, scale , dy1);
            } else {
                mLessonAdapter.animateTeacher(0, 0, dy1);
                mLessonAdapter.animateAssistant(1,0, dy1);
            }

            // Counter layout alpha falls from 1 at dy 0 to 0 at mCounterDistance and stays 0 after
            // that.
            if (dy <= mCounterDistance) {
                float distance = mCounterDistance;
                float counterAlpha = 1 -  (dy / distance);
                mLessonAdapter.animateCounterLayout(counterAlpha);
            } else {
                mLessonAdapter.animateCounterLayout(0);
            }
        }
    }

    /**
     * Clamps to the 0..255 range that Drawable.setAlpha expects. mutate() gives this background
     * its own state, so the alpha change does not spread to other drawables loaded from the same
     * resource.
     */
    private void setTitleLayoutAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        Drawable drawable = toolBar.getBackground();
        if (drawable != null) {
            drawable.mutate().setAlpha(alpha);
        }
    }

    private void requestMyCourse() {
        // The progress dialog is shown here and dismissed at the start of the callback, whatever
        // the outcome.
        ProgressDialogUtil.show(mDialog);
        QuiclyHttpUtils.createMap().get().request(WXTConstants.getUrlWxtMyClassRoom("1"), WxtMyLessonResponse.class,
                new QuiclyHttpUtils.Callback<WxtMyLessonResponse>() {
                    @Override
                    public void call(boolean success, final WxtMyLessonResponse result, String jsonStr) {
                        ProgressDialogUtil.dismiss(mDialog);
                        // A null result is reported as a failed request. A result without data
                        // shows the server's message and leaves the current list and header as
                        // they were.
                        if(result == null){
                            ToastUtil.showToast(getApplication(), "请求失败!");
                        } else {
                            if(result.data == null) {
                                ToastUtil.showToast(getApplication(), result.getResultMsg());
                            }else{
                                final WxtMyLessonResponse.Data data = result.data;
                                classId = data.classId;
                                mLessonAdapter.setHeadData(data);

                                // The list is cleared before refilling, so a missing or empty
                                // course list leaves it empty after the notify.
                                mAdapterList.clear();
                                if(data.courseVOList != null && data.courseVOList.size() > 0) {
                                    mAdapterList.addAll(data.courseVOList);
                                    // Owner details are fetched only when there is at least one
                                    // course.
                                    requestUserInfo(data.owner);
                                }
                                mLessonAdapter.notifyDataSetChanged();

                                // The current user id is compared with the owner id. If they are
                                // equal, the user owns the hall; otherwise the user is treated as
                                // an assistant and the title uses the owner's name.
                                if (data.owner != null) {
                                    String meId = JumpHelper.method.getUserId();
                                    teacherId = data.owner.userId;
                                    if (meId.equals(teacherId)) {
                                        mTitleText.setText("我的讲堂");
                                    } else {
                                        isSelfAssistant = true;
                                        mTitleText.setText(data.owner.userName + "的讲堂");
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取医生的其他信息
     */
    private void requestUserInfo(final WxtCreatorModel model) {
        // A null owner skips the request, and failures are silent. On a result with data, the
        // three fields are written into the passed model, which is data.owner from requestMyCourse
        // and so part of the data given to setHeadData; the adapter is then notified to redraw.
        if (model != null) {
            QuiclyHttpUtils.createMap().get().request(WXTConstants.getUrlWxtGetUserInfo(model.userId), WxtUserInfoResponse.class,
                    new QuiclyHttpUtils.Callback<WxtUserInfoResponse>() {
                        @Override
                        public void call(boolean success, final WxtUserInfoResponse result, String jsonStr) {
                            if (result != null && result.data != null) {
                                model.academicTitle = result.data.academicTitle;
                                model.deptName = result.data.deptName;
                                model.hospitalName = result.data.hospitalName;
                                mLessonAdapter.notifyDataSetChanged();

                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.back_btn) {
            onBackPressed();
        } else if (vId == R.id.createLessonBtn) {
            // Creating a lesson is gated by getUserIdentity. Only when it returns true is the
            // new-lesson form opened, with the classId and teacherId from the last load.
            boolean isAuth = StartupBridge.getInstance().getWXTEntry().getUserIdentity(this, true);
            if (isAuth) {
                Intent intent = new Intent(this, NewLessonActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("teacherId", teacherId);
                startActivityForResult(intent, REQUEST_CODE_REFRESH_LIST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the refresh code reloads the hall; cancelled returns leave the
        // list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REFRESH_LIST:
                    requestMyCourse();
                    break;
            }
        }
    }
}
