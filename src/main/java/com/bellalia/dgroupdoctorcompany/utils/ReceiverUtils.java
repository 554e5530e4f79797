package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.JsUrlUtils;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.dgroupdoctorcompany.activity.PublicComunitActivity;
import com.bellalia.dgroupdoctorcompany.activity.WebActivityForCompany;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.db.dbdao.LitterAppDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.JumpLitterApp;
import com.bellalia.promotionsdk.ui.SceneActivity;
import com.bellalia.qa.activity.ArticleActivity;
import com.bellalia.qa.activity.AskDetailActivity;
import com.bellalia.qa.activity.RewardDetailActivity;
import com.bellalia.qa.ui.MaterialDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class ReceiverUtils {

    public static final String APP_HTTP = "http://";

    public static final String APP_HTTPS = "https://";

    /**
     * 本地应用
     */
    public static final String APP_INSTALL = "local://";

    public static final String APP_LITTER = "lightapp://";

    public static final String APP_LITTERS = "lightapps://";

    /**
     * Prefix that processReceives strips to get the appId and query; processLitterApp also
     * prepends it to build the id it passes to haveRight.
     */
    public static final String APP_LOCAL = "app://";

    /**
     * 参数分隔符
     */
    public static final String APP_ID_PROAL = "?";

    /**
     * appId that processLitterApp accepts as handled without starting anything; VISIT_ID below is
     * treated the same way.
     */
    public static final String SIGN = "1002";

    public static final String VISIT_ID = "1003";

    /**
     * appId that processLitterApp routes to processPushMetting.
     */
    public static final String INTERNET_FAIR = "internetFair";


    /**
     * 是否有该权限
     */
    public static boolean haveRight(Context mContext, String appId) {
        // Returns true for every appId, so the result of processLitterApp depends only on whether
        // it knows the appId.
        return true;
    }


    /**
     * 通用方法
     *
     * @param context
     * @param scanResult
     */
    public static void processReceive(Context context, String scanResult) {

        // Passes the shared QRCodeProcess handler, fromH5 false and an empty tag, so the string
        // goes through scan's ordinary dispatch instead of being returned to a calling activity.
        scan(context, QRCodeProcess.handler, scanResult, false, "");
    }

    /**
     * entity must not be null, since its fields are read first. The red point is cleared only for
     * stored entries whose appId is neither null nor -1, while the protocol is dispatched for
     * every entry.
     */
    public static void processReceive(Context context, LitterAppEntity entity, boolean clearReadPoint) {
        String appId = entity.appId;
        String protocol = entity.protocol;
        // Records an analytics event keyed by 42100_ plus the appId.
        UmengUtils.UmengEvent(context, "42100_" + entity.appId);
        if (entity != null && entity.appId != null && !entity.appId.equals("-1")) {
            LitterAppDao mDao = new LitterAppDao(context);
            mDao.clearRedPointLitterAppEntity(entity);
            RedPointUtils.isHotPointShow();
        }
        scan(context, QRCodeProcess.handler, protocol, false, "");
    }

    public static void processReceive(Context context, JumpLitterApp info) {
        LitterAppDao dao = new LitterAppDao(context);
        // Only apps stored locally for the user can be opened; when no row matches, a toast saying
        // the user has no access is shown instead.
        LitterAppEntity entity = dao.queryByAppId(info.appId);

        if (entity != null) {
            String url = entity.protocol;
            if (!TextUtils.isEmpty(info.params)) {
                url += "?" + info.params;
            }
            processReceive(context, url);
        } else {
            ToastUtil.showToast(context, "当前用户没有权限访问该应用");
        }

    }

    public static void processReceives(Context context, String urls) {
        if (!TextUtils.isEmpty(urls)) {
            String appId = "";
            String processurl = "";
            if (urls.startsWith(APP_HTTP) || urls.startsWith(APP_HTTPS)) {
                if (TextUtils.isEmpty(urls)) {
                    return;
                }
                Intent intent = null;
                if (urls.endsWith(".aac")) {
                    Uri uri = Uri.parse(urls);
                    intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is needed because context may be the application context rather
                    // than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "audio/*");
                } else {
                    intent = new Intent(context, WebActivityForCompany.class);
                    intent.putExtra("urls", urls).putExtra("noCache", true)
                            .putExtra("showTitle", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", "示例服务团队");
                }
                context.startActivity(intent);
                return;
            }
            else if (JsUrlUtils.isWeb(urls)) {
                // appId is still empty at this point, so the page opens without an associated app
                // id.
                LitterAppUtils.startLitterWeb(context, urls, appId, true);
                return;
            } else {
                if (urls.startsWith(APP_LOCAL)) {
                    if (urls.contains("?")) {
                        String appurl = urls.replace(APP_LOCAL, "");
                        if (appurl.contains(APP_ID_PROAL)) {
                            appId = appurl.substring(0, appurl.indexOf(APP_ID_PROAL));
                        }
                        processurl = appurl;
                        if (processurl.length() > processurl.indexOf(APP_ID_PROAL) + 1) {
                            processurl = processurl.substring(processurl.indexOf(APP_ID_PROAL) + 1);
                        }
                    } else {
                        // Without a query the whole URL goes to LitterAppUtils.startLitterApp; if
                        // that returns false, processing goes on with an empty appId and reaches
                        // the fallbacks below.
                        boolean started = LitterAppUtils.startLitterApp(context, urls, null);
                        if (started) {
                            return;
                        }
                    }
                } else if (JsUrlUtils.isLitterApp(urls) && urls.length() > urls.indexOf("?") && urls.contains("?")) {
                    // Everything after the first ? becomes the appId, with every ? removed; e.g. a
                    // URL ending in ?notice gives appId notice, while processurl stays empty.
                    appId = urls.substring(urls.indexOf("?")).replace("?", "");
                }
                // Known appIds are fully handled inside processLitterApp; the branches below run
                // only for the others.
                if (!processLitterApp(context, appId, processurl)) {//如果没有处理成功
                    // notice is not one of the appIds processLitterApp knows, so notices are
                    // opened here, using a title from maps when the three-argument processReceive
                    // supplied one.
                    if (appId.equals("notice")) {
                        String title = null;
                        if (maps != null) {
                            title = maps.get("title");
                        }
                        processPub(context, processurl, title);
                    } else if (JsUrlUtils.isLitterApp(urls)) {
                        LitterAppUtils.startLitterWeb(context, urls, appId, true);
                    } else if (urls.startsWith(APP_INSTALL)) {
                        //打开本地应用
                        analysisLocal(urls, context);
                    } else {
                        ToastUtil.showToast(context, "当前版本不支持本类型显示");
                    }

                }

            }

        }
        // Reached on every path except the early returns above. Clearing here keeps a title from
        // carrying into a later call, and the three-argument processReceive clears it again
        // regardless.
        maps = null;

    }

    /**
     * Static so that it reaches processReceives through scan without extra parameters; all callers
     * share it, and only processReceives reads it, for the notice title.
     */
    static HashMap<String, String> maps;

    /**
     * Sets maps just before a normal processReceive so the notice title lookup in processReceives
     * can see it.
     */
    public static void processReceive(Context context, String urls, HashMap<String, String> map) {
        maps = map;
        processReceive(context, urls);
        maps = null;
    }

    /**
     * processurl is an &-separated list of key=value pairs. The noticeId value becomes the page
     * URL, so a notice without noticeId opens the web activity with a null URL extra.
     */
    public static void processPub(Context context, String processurl, String title) {
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    // A pair needs at least one =. In a=b=c only b is kept, a bare key or a= is
                    // skipped, and a repeated key keeps its last value.
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                Intent intent = new Intent(context, WebActivityForCompany.class);
                intent.putExtra("urls", m.get("noticeId")).putExtra("noCache", true)
                        .putExtra("showTitle", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("title", title);
                }
                context.startActivity(intent);
            }

        }
    }

    /**
     * 素材应用处理
     *
     * @param context
     * @param processurl
     */
    public static void processMaterial(Context context, String processurl) {
        // Only bizType 50 with a materialId opens anything; e.g. bizType=50&materialId=1 starts
        // MaterialDetailActivity with topicId 1, and any other bizType does nothing.
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                if (m.get("bizType") != null && m.get("materialId") != null && m.get("bizType").equals("50")) {
                    Intent intent = new Intent(context, MaterialDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("topicId", m.get("materialId"));
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * appId that processLitterApp routes to processMaterial.
     */
    public static final String MATERIAL = "material";

    /**
     * redbird
     */
    public static final String APP_REDBIRD = "redbird";

    /**
     * 互助社区
     */
    public static final String QACOMMUNIT = "qacomunity";

    /**
     * 互助社区
     */
    public static final String COMMUNIT = "communit";

    /**
     * 公告
     */
    public static final String NOTICE = "notice";


    /**
     * 红包雨
     *
     * @param context
     * @param processurl
     */
    public static void processRedBird(Context context, String processurl) {
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                // Only bizType 1 leads to the reads below.
                if (m.get("bizType") != null && m.get("bizType").equals("1")) {
                    UserInfo userInfo = UserInfo.getInstance(context);
                    // Integer.decode throws NumberFormatException if the stored user id is not a
                    // decimal, hex or octal integer.
                    Integer.decode(userInfo.getId());
                    userInfo.getOpenId("");
                    // Coordinates default to the string 0 when none were stored, so the parses
                    // below get 0 rather than null.
                    String latitude = SharedPreferenceUtil.getString(context, "nowtimelatitude", "0");
                    String longitude = SharedPreferenceUtil.getString(context, "nowtimelongitude", "0");

                    Double.parseDouble(latitude);
                    Double.parseDouble(longitude);
                }
            }
        }
    }

    /**
     * 会议互到
     *
     * @param context
     * @param processurl
     */
    public static void processPushMetting(Context context, String processurl) {
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                // Requires a non-empty id; e.g. id=7 calls SceneActivity.goToPromotionUI with 7
                // and the fixed argument 2.
                if (!TextUtils.isEmpty(m.get("id"))) {
                    SceneActivity.goToPromotionUI(context, m.get("id"), 2);
                }
            }
        }
    }

    /**
     * 问答社区处理
     *
     * @param context
     * @param processurl
     */
    public static void processQaMu(Context context, String processurl) {
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                // Reads the key type, while processMu reads communitType; both then share click.
                if (m.get("type") != null && m.get("id") != null) {

                    click(context, m.get("type"), m.get("id"));
                }
            }
        }
    }

    //communit?communitType=4&id=456
    public static void processMu(Context context, String processurl) {
        if (!TextUtils.isEmpty(processurl)) {
            String[] strs = processurl.split("&");
            Map<String, String> m = new HashMap<String, String>();
            if (strs != null) {
                for (String s : strs) {
                    String[] ms = s.split("=");
                    if (ms.length >= 2 && ms[0] != null && ms[1] != null) {
                        m.put(ms[0], ms[1]);
                    }
                }
                // Trace: communitType=4&id=456 reaches click with type 4, which opens the material
                // detail for topic 456.
                if (m.get("communitType") != null && m.get("id") != null) {
                    click(context, m.get("communitType"), m.get("id"));
                }
            }
        }
    }

    /**
     * Maps type 4, 3 and 2 to the material, reward and question detail screens, and any other
     * non-null type to the article screen, each with id as topicId. A null type starts nothing.
     * Each intent gets NEW_TASK because context may be the application context.
     */
    public static void click(Context context, String type, String id) {
        if (type != null) {
            if (type.equals("4")) {//素材
                Intent intent = new Intent(context, MaterialDetailActivity.class);
                intent.putExtra("topicId", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (type.equals("3")) {
                Intent intent = new Intent(context, RewardDetailActivity.class);
                intent.putExtra("topicId", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (type.equals("2")) {
                Intent intent = new Intent(context, AskDetailActivity.class);
                intent.putExtra("topicId", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("topicId", id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * type is ignored; id is sent both as topicId and as the page URL.
     */
    public static void pubCommuit(Context context, String type, String id) {
        Intent intent = new Intent(context, PublicComunitActivity.class);
        intent.putExtra("topicId", id);
        intent.putExtra("urls", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*解析并处理返回结果*/

    public static void scan(Context context, Handler handler, String qrString, boolean fromH5, String tag) {
        Activity activity = null;
        if (context == null) {
            // A null context falls back to the application context, which is not an Activity, so
            // the litterApp branch then does nothing.
            context = CompanyApplication.context;
        }
        System.out.println("scanResult============" + qrString);

        if (!TextUtils.isEmpty(tag) && "litterApp".equals(tag)) {
            if (context != null && context instanceof Activity) {
                activity = (Activity) context;
                Intent dt = new Intent().putExtra("qrString", qrString);
                activity.setResult(Activity.RESULT_OK, dt);
                activity.finish();
            }
        } else if (qrString.startsWith("http://weixin.qq.com/q/")) {//微信二维码
            QRCodeProcess.wxQrScanning(context, handler, 1000, qrString, fromH5);
        } else if (qrString.startsWith("login://")) {
            QRCodeProcess.analysisLogin(qrString, context);
        } else if (JsUrlUtils.isApp(qrString) || JsUrlUtils.isProcess(qrString)) {
            QRCodeProcess.analysisApp(qrString, context, fromH5);
        } else {

            if (JsUrlUtils.isHttpsHTTP(qrString)) {
                QRCodeProcess.analysisHttp(qrString, context, fromH5);
            } else if (JsUrlUtils.isLocalApp(qrString)) {
                //打开本地应用
                QRCodeProcess.analysisLocal(qrString, context);
            } else {
                // Codes that come from a web page are not dispatched in this fallback; the page's
                // activity is closed instead.
                if (!fromH5) {
                    LitterAppEntity entity = new LitterAppEntity();
                    entity.appId = "-1";
                    entity.protocol = qrString;

                    ReceiverUtils.processReceives(context, qrString);
                }
                if (fromH5 && context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

        }
    }


    /**
     * 返回值处理
     *
     * @param context
     * @param appId
     * @param processurl
     * @return
     */
    public static boolean processLitterApp(Context context, String appId, String processurl) {
        String appIds = APP_LOCAL + appId;
        if (ReceiverUtils.haveRight(context, appIds)) {
            if (appId.equals(VISIT_ID)) {
                // 已识别，不做处理
            } else if (appId.equals(SIGN)) {
                // 已识别，不做处理
            } else if (appId.equals(QACOMMUNIT)) {//互助社区
                processQaMu(context, processurl);
            } else if (appId.equals(COMMUNIT)) {//互助社区
                processMu(context, processurl);
            } //redirect?bizType=50&materialId=1
            else if (appId.equals(MATERIAL)) {//素材跳转
                processMaterial(context, processurl);
            }
            else if (appId.equals(INTERNET_FAIR)) {
                processPushMetting(context, processurl);
            } else if (appId.equals(APP_REDBIRD)) {

                processRedBird(context, processurl);
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 按包名启动本地应用
     */
    public static void analysisLocal(String scanResult, Context activity) {
        String pakname = scanResult.replace(APP_INSTALL, "");
        PackageManager packageManager = activity.getPackageManager();
        // Null when no installed package of that name has a launcher activity, which leads to the
        // toast below.
        Intent intent = packageManager.getLaunchIntentForPackage(pakname);
        if (intent != null) {
            // setFlags replaces the flags the package manager put on the intent; NEW_TASK lets a
            // non-Activity context start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        } else {
            ToastUtil.showToast(activity, "解析无效");
        }
    }

    /**
     * Matches by prefix against whole URLs, so any string starting with one of these prefixes
     * returns true whatever its query; an empty or null string returns false.
     */
    public static boolean whiteList(String appId) {
        if (!TextUtils.isEmpty(appId) && (appId.startsWith("app://login")
                || appId.startsWith("app://httpproxy") || appId.startsWith("app://webview") || appId.startsWith("app://material")
                || appId.startsWith("lightapp://localhost")
                || appId.startsWith("app://internetFair"))) {
            return true;
        }
        return false;
    }

}
