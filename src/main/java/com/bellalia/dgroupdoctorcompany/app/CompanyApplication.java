/*
 * Sets up the process once in onCreate. It stores the instance and context and installs the app's
 * callbacks into the common, IM, red-packet, Q&A, pay and video libraries. It then registers the
 * gesture-lock lifecycle check and a broadcast receiver, points the libraries at the saved
 * environment, and subscribes to EventBus. Later environment changes arrive as EnvChangeEvent and
 * rewrite the same static base URLs. The static instance-based accessors only work after onCreate
 * has run.
 */
package com.bellalia.dgroupdoctorcompany.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bellalia.agoravideo.AgoraVideoSdk;
import com.bellalia.agoravideo.OnAgoraVideoSdkListener;
import com.bellalia.common.AppConfig;
import com.bellalia.common.BellaLiaApplication;
import com.bellalia.common.Cts;
import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.media.config.GesturePassword;
import com.bellalia.common.media.config.GesturePasswordDao;
import com.bellalia.common.media.config.LockMode;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JumpHelper;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.MedicineCompanyIml;
import com.bellalia.dgroupdoctorcompany.activity.GestureActivity;
import com.bellalia.dgroupdoctorcompany.activity.LoginActivity;
import com.bellalia.dgroupdoctorcompany.base.UserLoginc;
import com.bellalia.dgroupdoctorcompany.db.dbdao.CompanyContactDao;
import com.bellalia.dgroupdoctorcompany.presenter.GesturePresener;
import com.bellalia.dgroupdoctorcompany.receiver.CommunitReceiver;
import com.bellalia.dgroupdoctorcompany.utils.helper.MethodDispathHelper;
import com.bellalia.dgroupdoctorcompany.views.peopleSelectLib.PeopleSelectLibActivity;
import com.bellalia.dgroupdoctorcompany.im.utils.ChatActivityUtilsV2;
import com.bellalia.imsdk.ImSdk;
import com.bellalia.imsdk.db.dao.ChatGroupDao;
import com.bellalia.imsdk.db.po.ChatGroupPo;
import com.bellalia.imsdk.db.po.ChatMessagePo;
import com.bellalia.imsdk.net.PollingURLs;
import com.bellalia.imsdk.out.ImObserverManager;
import com.bellalia.imsdk.out.OnImSdkListener;
import com.bellalia.mutuallibrary.MutualUtils;
import com.bellalia.paylibrary.utils.PayBridgeUtils;
import com.bellalia.qa.activity.MyConcernActivity;
import com.bellalia.qa.activity.QAHomeActivity;
import com.bellalia.redpckage.RedPackageUtils;
import com.bellalia.redpckage.UserInfoObtain;
import com.bellalia.wechatpicker.Picker;
import com.bellalia.wwhappy.WWHappyUtils;
import com.bellalia.wwhappy.ui.WWHappyChooseActivity;
import com.bellalia.wwhappy.ui.WWHappyWelcomeActivity;
import com.bellalia.wxt.WXTUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's Application: holds the process-wide context and wires the shared libraries to the
 * app (callbacks, the base URLs of the environment setting, SDK set-up).
 */
public class CompanyApplication extends BellaLiaApplication {

    public static Context context;
    /**
     * Until onCreate sets this, getInstance returns null and the contact-sync accessors throw
     * NullPointerException.
     */
    private static CompanyApplication instance;
    /** The light app whose red point is being cleared. */
    public static String appIdLitterApp;
    /** The channel of the teleconference in progress. */
    public static String mMeetingChannelId;
    /** Contact-book sync state of this process; 3 = sync finished. */
    private int initContactList;
    /** Screens started and not stopped: 0 while the app is in the background. */
    private int startedScreens;

    public static CompanyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The instance and context are set before super.onCreate(), so any code reached from it
        // can already read them.
        instance = this;
        context = getApplicationContext();
        super.onCreate();
        Cts.setContext(context);
        setCallBackInstance(new LibraryUserInfo());
        JumpHelper.method = new MethodDispathHelper();
        MedicineApplication.setCallApplicationInterface(new MedicineApplication.CallApplicationInterface() {
            @Override
            public void startLoginActivity(Context ctx) {
                Intent intent = new Intent(ctx, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
            }

            @Override
            public void showUpdateDilog(Context ctx, String msg) {
                ToastUtil.showToast(ctx, msg);
            }
        });
        // The IM module gets its context before initImUser hands it the user and before its
        // observer hook is installed below.
        ImSdk.getInstance().context = context;
        initImUser(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        Picker.init(context);
        // The user getters read the preferences on each call rather than copying them now, so a
        // sign-in after start-up is seen without re-initialising. Missing values come back as
        // empty strings. getPrefix is empty in production and is the environment name elsewhere.
        RedPackageUtils.init(context, false, new UserInfoObtain() {
            @Override
            public String getCurUserId() {
                return SharedPreferenceUtil.getString(context, "id", "");
            }

            @Override
            public String getCurUserName() {
                return SharedPreferenceUtil.getString(context, "username", "");
            }

            @Override
            public String getCurUserIcon() {
                return SharedPreferenceUtil.getString(context, "head_url", "");
            }

            @Override
            public String getPrefix() {
                return isProEnv() ? "" : MedicineApplication.getEnviroment();
            }

            @Override
            public boolean isProEnv() {
                return AppConfig.isProEnv(context);
            }
        });
        UserLoginc.companyContactDao = new CompanyContactDao(context);
        MutualUtils.getInstance().init(context);
        WWHappyUtils.initWWHappy(context);
        WXTUtils.initWXT(context);
        com.bellalia.qa.Constants.setMedicineCompany(MedicineCompanyIml.getInstance());
        // One callback object serves the pay bridge and both Q&A screens.
        CallIntentCallBack callBack = new CallIntentCallBack(context);
        PayBridgeUtils.userInfo = callBack;
        QAHomeActivity.callBackInterface = callBack;
        MyConcernActivity.callBackInterface = callBack;
        AgoraVideoSdk.getInstance().agoraVideoSdkListener = new MeetingHooks();
        ImObserverManager.setImSdkListener(new ImHooks());
        new GesturePresener().getIgnoreActivity();
        registerActivityLifecycleCallbacks(new GestureLockCheck());
        registerReceiver(new CommunitReceiver(), new IntentFilter(CommunitReceiver.action));
        // The saved environment is applied before the EventBus registration. The stored choice
        // thus sets the URLs at start-up, and only later changes arrive through onEvent.
        setBaseUrls(AppConfig.getEnvi(context, AppConfig.proEnvi));
        // This EventBus finds the public method named onEvent by its name and parameter type,
        // which is how onEvent below receives EnvChangeEvent. The subscription lasts as long as
        // the process.
        EventBus.getDefault().register(this);
    }

    /** The environment setting changed (AppConfig.saveEnvi): the libraries' base URLs follow it. */
    public void onEvent(EnvChangeEvent event) {
        setBaseUrls(event.enviIp);
    }

    /**
     * All libraries share one base: for a base B, the Q&A, health and common URLs become B, the
     * case-discussion URL becomes B/ and the IM polling URL becomes B/im/.
     */
    private static void setBaseUrls(String base) {
        Cts.QA_API_BASE_URL = base;
        Cts.HEALTH_API_BASE_URL = base;
        Cts.API_COMMON_BASE_URL = base;
        Cts.API_BASE_CASEDISCUSS_URL = base + "/";
        PollingURLs.IM_BASE_URL = base + "/im/";
    }

    /** What the video meetings ask of the app: the guest picker and the weekly quiz of a live room. */
    private class MeetingHooks extends OnAgoraVideoSdkListener {
        @Override
        public void goSelMeetingGuest(Activity act, int reqCode, ArrayList<HashMap<String, String>> uList) {
            // The guest picker returns its result to the meeting screen under reqCode; uList is
            // the people list the meeting passes in.
            PeopleSelectLibActivity.callSelectColleagueOrDoctorActivity(act, reqCode, uList);
        }

        @Override
        public void chooseWeekHappy(Activity act, int reqCode) {
            act.startActivityForResult(new Intent(act, WWHappyChooseActivity.class), reqCode);
        }

        @Override
        public void openWeekHappy(String curGroupId) {
            // Started from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is needed.
            Intent intent = new Intent(context, WWHappyWelcomeActivity.class);
            intent.putExtra("wwhappy_id", curGroupId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** What the IM screens ask of the app: a message-search hit opens its chat at that message. */
    private static class ImHooks extends OnImSdkListener {
        @Override
        public void goTargetMsg(Context ctx, ChatMessagePo message) {
            // The chat's kind and name come from the local group table; if the group is not stored
            // there, both are passed as null. msgId has to be a decimal integer, otherwise
            // Integer.parseInt throws NumberFormatException.
            ChatGroupPo group = new ChatGroupDao().queryForId(message.groupId);
            ChatActivityUtilsV2.openUI(ctx, message.groupId, group == null ? null : group.bizType,
                    group == null ? null : group.name, Integer.parseInt(message.msgId));
        }
    }

    /** Back from the background on a screen the gesture lock covers: the lock is asked for (GestureActivity, type 3). */
    private class GestureLockCheck implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment counts every start, but only a start from 0 (the app coming to
            // the foreground) goes on to the check, and screens that GesturePresener.isShow
            // accepts are skipped. Example: a cold start takes the count from 0 to 1 and checks,
            // and opening a second screen (1 to 2) does not. After every screen has stopped, the
            // next start checks again.
            if (startedScreens++ > 0 || GesturePresener.isShow(activity)) return;
            GesturePassword lock = new GesturePasswordDao(activity).getGesturePassword();
            // With no stored lock record, or a lock that is switched off, the screen shows without
            // the gesture screen.
            if (lock != null && lock.whetherOpenGestrue) {
                Intent intent = new Intent(activity, GestureActivity.class);
                intent.putExtra(GestureActivity.LOCK_MODE, LockMode.VERIFY_PASSWORD);
                intent.putExtra(GestureActivity.GESTURE_TYPE, 3);
                intent.putExtra("from", "BaseActivity");
                activity.startActivity(intent);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented on every stop, so the count equals started minus stopped screens.
            // Android starts the next screen before stopping the old one, so moving between
            // screens does not bring it to 0.
            startedScreens--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Hands the signed-in user (stored by LoginActivity) to the IM module. */
    public static void initImUser(Context ctx) {
        // Missing preferences become empty strings, so before sign-in the IM module holds an empty
        // user. The values are copied, so a later sign-in is not seen until this is called again.
        ImSdk.getInstance().userId = SharedPreferenceUtil.getString(ctx, "id", "");
        ImSdk.getInstance().userName = SharedPreferenceUtil.getString(ctx, "username", "");
        ImSdk.getInstance().userAvatar = SharedPreferenceUtil.getString(ctx, "head_url", "");
    }

    public static void setInitContactList(int state) {
        // Writes through the instance, so a call before the Application's onCreate throws
        // NullPointerException.
        instance.initContactList = state;
    }

    public static int getInitContactList() {
        return instance.initContactList;
    }

    /**
     * Called right before a phone or video meeting starts. Nothing is left to set up here: the
     * video workers are made by the call screens and the phone meetings pick their server account
     * with each request (teleconference HttpCommClient).
     */
    public static void initAgoraConfigure() {
    }
}
