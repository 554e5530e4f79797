/*
 * Supplies this app's answers to the micro-school module's WXTEntryAbstract hooks. Eight methods
 * return constants, class names or a new fragment: the tag and publish-range screens, the
 * department fragment used when creating a lesson, the business type and the request path segment.
 * reward chains a pre-reward call to the point-reward screen, filling the recipient from the local
 * contacts or from a server lookup. setEnrollButton enables enrolment by the course's member flag,
 * and two static helpers open the micro-school main and lesson screens.
 */
package com.bellalia.wxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.entity.CompanyContactListEntity;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.bellalia.dgroupdoctorcompany.utils.UserUtils;
import com.bellalia.microschool.bridge.WXTCreateFragmentAbstract;
import com.bellalia.microschool.bridge.WXTEntryAbstract;
import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.data.bean.MicroSchoolUser;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.interfaces.WXTGetUserInfoInter;
import com.bellalia.microschool.ui.MyLessonActivity;
import com.bellalia.microschool.ui.WXTMainActivity;
import com.bellalia.qa.activity.IntegralRewardActivity;
import com.bellalia.qa.model.CreaterModel;

import java.util.ArrayList;
import java.util.List;

public class WXTEntry extends WXTEntryAbstract {

    public static final int requestCode = 1120;
    /**
     * 获取标签Activity
     */
    @Override
    public String getJumpWXTTagsActivity() {
        return EdittagcollectActivity.class.getName();
    }

    /**
     * 创建课堂界面
     */
    @Override
    public WXTCreateFragmentAbstract getCreateLessonFragment(String teacherId) {
        // Each call returns a new WXTChoiceDeptBaseFragment; teacherId does not influence it, and
        // the fragment reads its range from the host activity's intent.
        return WXTChoiceDeptBaseFragment.newInstance();
    }

    @Override
    public String getBusinessType() {
        return "部门";
    }

    @Override
    public boolean isSupportShare() {
        return false;
    }

    @Override
    public void reward(final String userId, final String courseId, final String classId) {
        // Gets a pre-reward id first, then fills the reward screen's user model from the local
        // contact table. If the user is not found there, it asks the server instead. The reward
        // screen's amounts come from the Q&A point configuration, which the main screen loads.
        WXTUtils.getPreReward(CompanyApplication.context, userId, courseId, classId,
                new WXTUtils.WXTPreReward() {
                    @Override
                    public void getRewardPreId(final String id) {
                        // The id from the pre-reward call becomes the reward screen's "oderId"
                        // extra in both branches below.
                        final CompanyContactDao dao = new CompanyContactDao(CompanyApplication.context);
                        CompanyContactListEntity entity = dao.queryByUserId(userId);
                        final CreaterModel model = new CreaterModel();
                        // A contact found locally opens the reward screen at once; the server is
                        // asked only when the local table has no row for userId.
                        if (entity != null) {
                            model.setUserId(entity.userId);
                            model.setTitle(entity.position);
                            model.setHeadPic(entity.headPicFileName);
                            model.setOrgName(entity.department);
                            model.setUsername(entity.name);
                            Intent intent = new Intent(CompanyApplication.context,IntegralRewardActivity.class);
                            // The intent is started from the application context, which needs
                            // FLAG_ACTIVITY_NEW_TASK because there is no calling activity task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("topicId", courseId);
                            intent.putExtra("type", "1");
                            intent.putExtra("userModel", model);
                            intent.putExtra("from", "wxt");
                            intent.putExtra("appId", "microschool");
                            intent.putExtra("oderId", id);
                            CompanyApplication.context.startActivity(intent);
                        } else {
                            List<String> list = new ArrayList<>();
                            list.add(userId);
                            UserUtils.getUserInfos(CompanyApplication.context, list, new UserUtils.GetUserInfo() {
                                @Override
                                public void getList(ArrayList<MicroSchoolUser> listinteface) {
                                    // Only the first returned user is used; if the lookup returns
                                    // nothing, no reward screen opens and the caller gets no
                                    // feedback.
                                    if (listinteface != null && listinteface.size() > 0) {
                                        MicroSchoolUser user = listinteface.get(0);
                                        model.setUserId(user.getUserId());
                                        model.setTitle(user.getPositionalTitles());
                                        model.setHeadPic(user.getAvatar());
                                        // In this branch the organisation shown comes from the
                                        // user's hospital and the title from positional titles,
                                        // while the local branch uses department and position.
                                        model.setOrgName(user.getHospital());
                                        model.setUsername(user.getName());
                                        Intent intent = new Intent(CompanyApplication.context,IntegralRewardActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("topicId", courseId);
                                        intent.putExtra("type", "1");
                                        intent.putExtra("userModel", model);
                                        intent.putExtra("from", "wxt");
                                        intent.putExtra("appId", "microschool");
                                        intent.putExtra("oderId", id);
                                        CompanyApplication.context.startActivity(intent);
                                    }
                                }
                            });
                        }

                    }
                });
    }

    @Override
    public void getMyselfInfo(WxtCreatorModel model, WXTGetUserInfoInter callback) {
    }

    @Override
    public void setEnrollButton(Activity context, final Button enroll, final WxtCourseItemModel courseDetail, int requestCode, final WXTEnrollClickListener listener) {
        // A null circleMemberFlag counts the same as "1", so enrolment is enabled; any other value
        // disables the button and attaches no click listener.
        if (courseDetail.circleMemberFlag == null || courseDetail.circleMemberFlag.equals("1")) {
            enroll.setEnabled(true);
            enroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEnrollClick(enroll);
                }
            });
        } else {
            if (enroll != null)
                enroll.setEnabled(false);
        }
    }

    @Override
    public boolean getUserIdentity(Activity activity, boolean needDialog) {
        // Reports every user as eligible and never shows a dialog, whatever needDialog is.
        return true;
    }

    /**
     * 启动WebViewActivity
     */
    @Override
    public void launchWebActivity(Context context, String url) {
        // The URL is handed to ReceiverUtils.processReceive rather than opened in a web view here.
        ReceiverUtils.processReceive(context, url);
    }

    /**
     * 创建课堂
     */
    @Override
    public String getJumpWXTCreateLessonActivity() {
        // Creating a lesson and editing its publish range both open WXTSelectDeptActivity.
        return WXTSelectDeptActivity.class.getName();
    }

    @Override
    public String getJumpWXTEditPublishRangeActivity() {
        return WXTSelectDeptActivity.class.getName();
    }

    @Override
    public String getBusinessRequestOrg() {
        return "/drugorg-school/";
    }

    /**
     * start WXT
     */
    public static void startWXT(Context context, String id) {
        // NEW_TASK lets these launchers be called with any context, not only an activity; the id
        // travels as the "circleId" extra.
        Intent intent = new Intent(context, WXTMainActivity.class);
        intent.putExtra("circleId", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWXTSpeaker(Context context, String id) {
        // Same as startWXT, but opens MyLessonActivity.
        Intent intent = new Intent(context, MyLessonActivity.class);
        intent.putExtra("circleId", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
