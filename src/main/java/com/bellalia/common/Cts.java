/*
 * Deprecated static holder for an app-wide Context, for jump-target name strings and for API base
 * address strings. setContext must run before getContext, which otherwise throws a
 * RuntimeException; AppConfig.getWebSocket depends on it. setContext also copies the context into
 * MedicineApplication.context. The base address fields start out empty and are public and
 * writable.
 */
package com.bellalia.common;

import android.content.Context;

import com.bellalia.common.media.utils.MedicineApplication;

@Deprecated
public class Cts {
    public static final String TYPE_JUMP_ACTIVITY = "type_jump_activity";//跳转activity携带标示

    public static final String TYPE_JUMP_LOGIN = "LoginActivity";//登录页面
    public static final String TYPE_JUMP_GUIDACTIVITY = "Patient2GuideChatActivity";//引导页
    public static final String TYPE_JUMP_DOCTOR = "DoctorInfoActivity";//医生主页
    public static final String TYPE_JUMP_PATH_REVIEW = "PathPreviewActivity";//路径查看页
    public static final String TYPE_JUMP_SY_PATH = "SYPathListActivity";//路径查看页
    public static final String TYPE_JUMP_TREAT_PATH_DETAIL = "TreatPathDetailActivity";//路径详情页
    public static final String TYPE_JUMP_FAQ_DETAIL = "MedicalFaqDetailActivity";//info视界详情
    public static final String TYPE_JUMP_GROUP = "DoctorGroupDetailActivity";//讨论组
    public static final String TYPE_JUMP_CREAT_GROUP = "CreateGroupActivity";//创建讨论组
    public static final String TYPE_JUMP_MY_PUBLIC = "MyPublicActivity";//我发起的案例讨论
    public static final String TYPE_JUMP_MUTUAL_DEPARTMENT = "DepartmentHomeActivity";//医联体
    public static final String TYPE_JUMP_MUTUAL_NOTIFY = "MutualNotificationActivity";//医联体消息
    public static final String TYPE_JUMP_NOTIFY = "HomeNotificationActivity";//讨论组消息
    public static final String TYPE_JUMP_CIRCLE_FRIEND = "SelectCircleDoctorActivity";//添加朋友圈好友
    public static final String TYPE_JUMP_CIRCLE_HOME = "MedicalCircleHomeActivity";//医圈主页
    public static final String TYPE_JUMP_QA_NOTIFY = "QANotificationActivity";//问答消息
    public static final String TYPE_JUMP_COMMUNUTY = "Community";//社区列表
    public static final String TYPE_JUMP_MY_GOOD = "MyGoodSelectActivity";//我的收藏选择


    /**
     * Stays null until setContext is called.
     */
    private static Context mContext = null;

    //问诊API版本
    public static String API_BASE_IP = "";
    /**
     * All base addresses are empty strings until some caller assigns them.
     */
    public static String API_BASE_COMMUNITY_URL = "";
    public static String API_BASE_URL = "";
    public static String HEALTH_API_BASE_URL = "";//健康账号接口
    public static String QA_API_BASE_URL = "";//问答
    public static String API_COMMON_BASE_URL = "";
    public static String API_BASE_CASEDISCUSS_URL = "";

    public static void setContext(Context context) {
        mContext = context;
        // Keeps MedicineApplication.context in step with the context stored here.
        MedicineApplication.context = context;
    }

    public static Context getContext() {
        // Fails fast so that a missing setContext call shows up here rather than as a null context
        // later.
        if (mContext == null) {
            throw new RuntimeException("请先初始化公共库中的context对象");
        }
        return mContext;
    }

}
