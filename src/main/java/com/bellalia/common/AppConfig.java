/*
 * Holds the server base address for each environment and keeps the selected one in the
 * SharedPreferences file envi_ip, under the keys envi_ip and envi_websocket. changeEnvi turns an
 * int type into an address, saves it, points QiNiuUtils at the matching file-host suffix and shows
 * a toast. The server-debug type instead asks for a host in a dialog. saveEnvi commits both values
 * and posts an EnvChangeEvent on EventBus. getEnvi reads the stored address and, once per
 * IP_VERSION, rewrites a few older https addresses to the current ones. It then sets QiNiuUtils
 * from the host part of the address. isProEnv and getWebSocket both build on getEnvi.
 */
package com.bellalia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bellalia.common.bean.EnvChangeEvent;
import com.bellalia.common.utils.QiNiuUtils;
import com.bellalia.common.utils.UIHelper;
import com.bellalia.common.widget.dialog.MessageEditTextDialog;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppConfig {

    public static final String IM_PRO_DEF_WEBSOCKET = "https://websocket.appserver.example"; // 生产环境默认websocket地址

    /**
     * checkIpUpdate compares this value with the stored version_ip. Raising it makes getEnvi run
     * its address migration once more on each install.
     */
    private static final int IP_VERSION = 1;

    /**
     * 将地址保存值本地的文件名。
     */
    public static final String SHAREDPREFERENCES_NAME = "envi_ip";

    // 各种环境的类型
    public static final int serverDebugEnviType = 0;
    /**
     * Each type from 0 to 6 equals the index of its title in getAppConfigTitle, so the two stay in
     * step. devEnviType is -1 and has no title there.
     */
    public static final int devEnviType = -1;
    public static final int devHttpEnviType = 1;
    public static final int testEnviType = 3;
    public static final int testHttpEnviType = 2;
    public static final int proTestEnviType = 4;
    public static final int proEnviType = 5;
    public static final int demoEnviType = 6;


    // ----------------各个环境的域名start--------------------
    public static String devEnvi = "https://192.168.3.231";
    public static String devHttpEnvi = "http://192.168.3.231";
    public static String testEnvi = "https://testapi.appserver.example";
    public static String testHttpEnvi = "http://testapi.appserver.example";
    public static String proTestEnvi = "https://preapi.appserver.example";
    public static String proEnvi = "https://api.appserver.example";
    public static String demoEnvi = "https://demoapi.appserver.example";

    /**
     * Bare hosts without a scheme; setQiNiuEviroment compares the stripped address from getEnvi
     * against these. devHttpEnvi strips to the same host as devEnvi.
     */
    public static String devEnviIp = "192.168.3.231";
    public static String testEnviIp = "testapi.appserver.example";
    public static String proTestEnviIp = "preapi.appserver.example";
    public static String proEnviIp = "api.appserver.example";
    public static String demoEnviIp = "demoapi.appserver.example";
    //---------------各个环境的域名end--------------------

    public enum Enviroment {
        devEnvi, devHttpEnvi, testEnvi, testHttpEnvi, proTestEnvi, proEnvi, demoEnvi
    }

    /**
     * A type that matches no case does nothing: nothing is saved and no toast is shown.
     */
    public static void changeEnvi(final int enviType, final Context context) {

        switch (enviType) {
            case devEnviType:
                saveEnvi(context, devEnvi);
                QiNiuUtils.changeEnv(".dev.file.filehost.example");
                UIHelper.ToastMessage(context, "开发环境:" + devEnvi);
                break;
            case devHttpEnviType:
                saveEnvi(context, devHttpEnvi);
                QiNiuUtils.changeEnv(".dev.file.filehost.example");
                UIHelper.ToastMessage(context, "开发环境抓包:" + devHttpEnvi);
                break;
            case testEnviType:
                saveEnvi(context, testEnvi);
                QiNiuUtils.changeEnv(".test.file.filehost.example");
                UIHelper.ToastMessage(context, "测试环境:" + testEnvi);
                break;
            case testHttpEnviType:
                saveEnvi(context, testHttpEnvi);
                QiNiuUtils.changeEnv(".test.file.filehost.example");
                UIHelper.ToastMessage(context, "测试环境抓包:" + testHttpEnvi);
                break;
            case proTestEnviType:
                saveEnvi(context, proTestEnvi);
                QiNiuUtils.changeEnv(".file.filehost.example");
                UIHelper.ToastMessage(context, "生产测试环境:" + proTestEnvi);
                break;
            case proEnviType:
                saveEnvi(context, proEnvi);
                QiNiuUtils.changeEnv(".file.filehost.example");
                UIHelper.ToastMessage(context, "生产环境:" + proEnvi);
                break;
            case demoEnviType:
                saveEnvi(context, demoEnvi);
                QiNiuUtils.changeEnv(".test.file.filehost.example");
                UIHelper.ToastMessage(context, "演示环境:" + demoEnvi);
                break;
            case serverDebugEnviType:
                // The dialog is attached to the activity that AppManager reports as current, while
                // toasts and saving use the context passed in.
                final MessageEditTextDialog dialog = new MessageEditTextDialog(AppManager.getAppManager().currentActivity(), null);
                dialog.setBtn1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dialog.getIpMessage())) {
                            UIHelper.ToastMessage(context, "请输入IP或者域名");
                        } else {
                            boolean isEmpty = TextUtils.isEmpty(dialog.getWebSocket());
                            saveEnvi(context, "http://" + dialog.getIpMessage(), isEmpty ? "http://" + dialog.getIpMessage() : "http://" + dialog.getWebSocket());
                            UIHelper.ToastMessage(context, "调试环境抓包" + dialog.getIpMessage());
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * The order of the titles matches the numbers of the environment type constants.
     */
    public static String[] getAppConfigTitle() {
        String[] temp = new String[7];
        temp[0] = "调试环境抓包";
        temp[1] = "开发环境抓包";
        temp[2] = "测试环境抓包";
        temp[3] = "测试环境";
        temp[4] = "生产测试环境";
        temp[5] = "生产环境";
        temp[6] = "演示环境";
        return temp;
    }

    /**
     * 保存环境到共享参数
     *
     * @param context
     * @param enviIp
     */
    public static void saveEnvi(Context context, String enviIp) {
        // Uses the environment address as the websocket address too.
        saveEnvi(context, enviIp, enviIp);
    }

    /**
     * synchronized together with getEnvi. commit() writes before returning, so subscribers to
     * EnvChangeEvent read the new values.
     */
    public static synchronized void saveEnvi(Context context, String enviIp, String websocket) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("envi_ip", enviIp);
        editor.putString("envi_websocket", websocket);
        editor.commit();
        EventBus.getDefault().post(new EnvChangeEvent(enviIp, websocket));
    }

    public static String getWebSocket() {
        String enviWebsocket;
        // In production, the fixed IM_PRO_DEF_WEBSOCKET is always used and any stored websocket is
        // ignored.
        if (isProEnv(BellaLiaApplication.getUniqueInstance()))
            enviWebsocket = IM_PRO_DEF_WEBSOCKET;
        else {
            // Cts.getContext throws if Cts.setContext has not been called yet.
            SharedPreferences preferences = Cts.getContext().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            enviWebsocket = preferences.getString("envi_websocket", null);
            if (TextUtils.isEmpty(enviWebsocket)) {
                // When no websocket is stored, the environment address is used instead, with
                // proEnvi as the default.
                enviWebsocket = getEnvi(Cts.getContext(), proEnvi);
            }
        }

        return enviWebsocket;
    }

    /**
     * 获取环境的IP地址
     *
     * @param context
     * @return
     */
    public static synchronized String getEnvi(Context context, String defIp) {
        // A null context returns an empty string without reading preferences or touching
        // QiNiuUtils.
        String enviIp = "";
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
            enviIp = preferences.getString("envi_ip", defIp);
            // checkIpUpdate runs first and writes the new version as a side effect, so the
            // migration is tried only on the first call after a version bump. An address that is
            // not https at that moment is never migrated later.
            if (checkIpUpdate(preferences) && enviIp.startsWith("https")) {
                String lastIp = enviIp;
                String currentIp;
                // Known older addresses map to current ones. In the default case the address is
                // kept but saved again, which also sets envi_websocket to that address and posts
                // an EnvChangeEvent.
                switch (enviIp) {
                    case "https://test.appserver.example":
                        currentIp = testEnvi;
                        QiNiuUtils.changeEnv(".test.file.filehost.example");
                        break;
                    case "https://pre.appserver.example":
                        currentIp = proTestEnvi;
                        QiNiuUtils.changeEnv(".file.filehost.example");
                        break;
                    case "https://xg.appserver.example":
                        currentIp = proEnvi;
                        QiNiuUtils.changeEnv(".file.filehost.example");
                        break;
                    case "https://demo.appserver.example":
                        currentIp = demoEnvi;
                        QiNiuUtils.changeEnv(".test.file.filehost.example");
                        break;
                    default:
                        currentIp = enviIp;
                        break;
                }
                Log.d("AppConfig", "getEnvi: lastIp = " + lastIp + " currentIp = " + currentIp);
                enviIp = currentIp;
                saveEnvi(context, currentIp);
            }
            setQiNiuEviroment(enviIp.replaceFirst("^https?://", ""));
        }
        return enviIp;
    }

    // 设置七牛环境参数
    public static void setQiNiuEviroment(String netDes) {
        // A host that matches none of these leaves the QiNiuUtils setting as it was.
        if (netDes.equals(proEnviIp)) {
            QiNiuUtils.changeEnv(".file.filehost.example");
        } else if (netDes.equals(devEnviIp)) {
            QiNiuUtils.changeEnv(".dev.file.filehost.example");
        } else if (netDes.equals(testEnviIp)) {
            QiNiuUtils.changeEnv(".test.file.filehost.example");
        } else if (netDes.equals(proTestEnviIp)) {
            QiNiuUtils.changeEnv(".file.filehost.example");
        } else if (netDes.equals(demoEnviIp)) {
            QiNiuUtils.changeEnv(".test.file.filehost.example");
        }
    }

    /**
     * 判断本地版本是否低于当前版本，低于则返回true并更新本地版本号
     * <p/>
     * sp        参数saharedproference
     *
     * @return
     */
    public static boolean checkIpUpdate(SharedPreferences sp) {
        boolean result = false;
        // A missing key reads as 0, so with IP_VERSION 1 a fresh install returns true exactly
        // once.
        int oldVersion = sp.getInt("version_ip", 0);
        if (oldVersion < IP_VERSION) {
            sp.edit().putInt("version_ip", IP_VERSION).commit();
            result = true;
        }
        return result;
    }

    /**
     * 判断是否为ip地址
     *
     * @param addr
     * @return
     */
    public static boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        boolean ipAddress = mat.matches();

        return ipAddress;
    }

    public static boolean isProEnv(Context context) {
        // Compares the full stored address with proEnvi. Because it goes through getEnvi, it can
        // also trigger the migration and change the QiNiuUtils setting.
        return proEnvi.equals(getEnvi(context, proEnvi));
    }
}
