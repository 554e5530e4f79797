package com.bellalia.microschool.bridge;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.bellalia.microschool.data.WxtCourseItemModel;
import com.bellalia.microschool.data.WxtCreatorModel;
import com.bellalia.microschool.interfaces.WXTEnrollClickListener;
import com.bellalia.microschool.interfaces.WXTGetUserInfoInter;

/**
 * Host-app hooks for the module. One instance is registered through StartupBridge.initBridge.
 * getBusinessRequestOrg returns a path that StartupBridge appends to the environment host.
 */
public abstract class WXTEntryAbstract {
    /**
     * 获取创建讲课 fragment
     * @param classId 学堂ID
     * @return 返回创建FRAGMENT
     */
    public abstract WXTCreateFragmentAbstract getCreateLessonFragment(String classId);

    /**
     * 是否支持分享
     * @return boolean
     */
    public abstract boolean isSupportShare();

    /**
     * 跳转创建讲课Activity
     * @return activity class name
     */
    public abstract String getJumpWXTCreateLessonActivity();

    /**
     * 跳转标签选择页面
     * @return activity class name
     */
    public abstract String getJumpWXTTagsActivity();

    /**
     * 跳转编辑推送圈子ACTIVITY
     * @return activity class name
     */
    public abstract String getJumpWXTEditPublishRangeActivity();

    /**
     * 获取自己个人信息
     * @param userInfo 信息model
     */
    public abstract void getMyselfInfo(WxtCreatorModel userInfo, WXTGetUserInfoInter listener);

    /**
     * 微医堂请求服务器地址
     * @return http host
     */
    public abstract String getBusinessRequestOrg();

    public abstract String getBusinessType();

    /**
     * activity 跳转
     * @param context activity
     * @param url 链接
     */
    public abstract void launchWebActivity(Context context, String url);

    /**
     * 设置报名按钮样式
     * @param activity activity
     * @param button 报名按钮
     * @param model 数据对象
     * @param reqCode 报名请求返回REQUESTCODE
     */
    public abstract void setEnrollButton(Activity activity, Button button, WxtCourseItemModel model, int reqCode, WXTEnrollClickListener listener);

    /**
     * 获取用户身份
     */
    public abstract boolean getUserIdentity(Activity activity, boolean isShare);

    /**
     * 打赏
     *
     * @param title    课程主题
     * @param targetId 医生id
     * @param courseId 课程id
     */
    public abstract void reward(String title, String targetId, String courseId);
}
