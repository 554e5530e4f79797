package com.bellalia.dgroupdoctorcompany.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bellalia.common.media.config.AppConfig;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.net.HttpManager;
import com.bellalia.common.media.net.Params;
import com.bellalia.common.media.utils.SharedPreferenceUtil;
import com.bellalia.common.utils.GsonUtil;
import com.bellalia.common.utils.ToastUtil;
import com.bellalia.common.utils.VolleyUtil;
import com.bellalia.dgroupdoctorcompany.activity.AddFriendActivity;
import com.bellalia.dgroupdoctorcompany.activity.DoctorDetailActivity;
import com.bellalia.dgroupdoctorcompany.activity.WebQRLoginActivity;
import com.bellalia.dgroupdoctorcompany.app.CompanyApplication;
import com.bellalia.dgroupdoctorcompany.app.Constants;
import com.bellalia.dgroupdoctorcompany.db.dbdao.DoctorDao;
import com.bellalia.dgroupdoctorcompany.db.dbentity.Doctor;
import com.bellalia.dgroupdoctorcompany.db.dbentity.LitterAppEntity;
import com.bellalia.dgroupdoctorcompany.entity.ActivitySigned;
import com.bellalia.dgroupdoctorcompany.entity.QRLogin;
import com.bellalia.dgroupdoctorcompany.entity.SearchDoctorListEntity;
import com.bellalia.teleconference.http.GsonHttpResponseHandler;
import com.bellalia.teleconference.http.MyHttpClient;
import com.bellalia.teleconference.http.MyRequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QRCodeProcess {

    /**
     * Form fields for the next proxy request; getArgs replaces the map on every call and
     * appHttpproxy passes it to the POST right after, so the map always reflects the most recently
     * parsed code.
     */
    public static Map<String, String> mParams;
    /**
     *
     * @param scanResult 二维码内容数据
     * @param context 启动的上下文
     * @param mLitterApp
     * @param isScan 是否为扫码 如果是扫码则可以关闭activity
     */

    public static void executeQR(String scanResult, Context context, String mLitterApp, boolean isScan) {
        // Passes the raw content and the shared handler to ReceiverUtils.scan, where the routing
        // of the content happens.
        ReceiverUtils.scan(context, handler, scanResult, isScan, mLitterApp);
    }

    /**
     * Sends the scan token by GET together with the context token, then in parseJson either opens
     * a stored doctor's page directly or builds a Doctor from the response and searches for it by
     * name.
     */
    public static void wxQrScanning(final Context context, final Handler mHandler, final int type,
                                    String scanResult, boolean isScan) {
        MyHttpClient client = MyHttpClient.getInstance();
        MyRequestParams params = new MyRequestParams(context);
        params.set("access_token", UserInfo.getInstance(context).getContextToken());

        String replaceUrl = scanResult.replace("http://weixin.qq.com/q/", "");

        params.set("tk", replaceUrl);
        String url;

        // Any content mentioning weixin.qq.com goes to the WeChat endpoint; everything else goes
        // to the plain scanning endpoint.
        if (scanResult.contains("weixin.qq.com")) {

            url = "/health/qr/wxQrScanning";

        } else {
            url = "/health/qr/scanning";

        }

        String fullurl = AppConfig.getUrl(url, 1);
        System.err.println("fullurl===" + fullurl);
        client.get(context, fullurl, params, new GsonHttpResponseHandler(mHandler, type, context) {
            @Override
            protected Object parseJson(JsonObject response) {
                System.err.println("fullurl111===" + response.toString());
                Doctor detail = null;
                try {
                    detail = new Doctor();
                    com.bellalia.qa.model.DoctorInfo user = new Gson().fromJson(response.toString(), com.bellalia.qa.model.DoctorInfo.class);
                    // A resultCode of 1 marks success; any other code shows the server's resultMsg
                    // as a toast and nothing is opened.
                    if (user.resultCode == 1) {
                        DoctorDao doctorDao = new DoctorDao(context);
                        if (user != null && user.data != null && user.data.doctor != null) {
                            // A doctor already stored locally under this userId opens at once;
                            // otherwise a search decides whether they are already a contact.
                            Doctor doctor = doctorDao.queryDoctorByUserId(user.data.userId);
                            if (doctor != null) {
                                detail = doctor;
                                // The activity is started from the application context, which is
                                // why FLAG_ACTIVITY_NEW_TASK is required here.
                                Intent intent = new Intent(CompanyApplication.context, DoctorDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("doctordetail", detail);
                                intent.putExtra("doctordetail", bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CompanyApplication.context.startActivity(intent);
                                // The calling screen is closed only when it is an Activity and the
                                // call came from a scan.
                                if (context instanceof Activity && isScan) {
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                }
                            } else {
                                // Copies the doctor fields from the response into the fresh
                                // Doctor; name in particular is used as the search keyword by
                                // getSearchResultWith.
                                detail.departments = user.data.doctor.departments;
                                detail.title = user.data.doctor.title;
                                detail.hospital = user.data.doctor.hospital;
                                detail.skill = user.data.doctor.skill;
                                detail.userId = user.data.userId;
                                detail.headPicFileName = user.data.headPicFileName;
                                detail.telephone = user.data.telephone;
                                detail.name = user.data.name;
                                detail.sex = user.data.sex;
                                getSearchResultWith(detail, context);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, user.resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "扫码失败，请重试");
                }
                // The default parse result is still returned after the navigation above, whatever
                // branch was taken.
                return super.parseJson(response);
            }
        });
    }

    /**
     * Builds the request from the scanned URL itself and sends it through Volley, then handles the
     * response in the same way as wxQrScanning.
     */
    public static void wxQrScanning2(final Context context, final Handler mHandler, final int type,
                                     String url, boolean isScan) {
        String scanHost = Uri.parse(url).getHost();
        // A URL is requested only when its host equals, ignoring case, the host of the configured
        // wxQrScanning endpoint; a URL without a host or with a different host is dropped without
        // any message.
        if (scanHost == null || !scanHost.equalsIgnoreCase(Uri.parse(AppConfig.getUrl("/health/qr/wxQrScanning", 1)).getHost())) {
            return;
        }
        // The token is appended with "&", so the URL is expected to carry a query already:
        // ".../health/qr/wxQrScanning?tk=abc" becomes
        // "...?tk=abc&access_token=<session>&device=android".
        String scanResultUrl = url + "&access_token=" + UserInfo.getInstance(context).
                getSesstion() + "&device=android";
        System.out.println("scanResultUrl-------------" + scanResultUrl);
        // Cancels earlier requests tagged with this context (see setTag below), so a repeated scan
        // replaces a lookup that is still in flight.
        VolleyUtil.getQueue(context).cancelAll(context);
        StringRequest req = new StringRequest(scanResultUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("response-------------" + response);
                Doctor detail = null;
                try {
                    detail = new Doctor();
                    com.bellalia.qa.model.DoctorInfo user = new Gson().fromJson(response.toString(),
                            com.bellalia.qa.model.DoctorInfo.class);
                    if (user.resultCode == 1) {
                        DoctorDao doctorDao = new DoctorDao(context);
                        if (user != null && user.data != null && user.data.doctor != null) {
                            Doctor doctor = doctorDao.queryDoctorByUserId(user.data.userId);
                            if (doctor != null) {
                                detail = doctor;
                                Intent intent = new Intent(CompanyApplication.context, DoctorDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("doctordetail", detail);
                                intent.putExtra("doctordetail", bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CompanyApplication.context.startActivity(intent);
                                if (context instanceof Activity && isScan) {
                                    Activity activity = (Activity) context;
                                    activity.finish();
                                }
                            } else {
                                detail.departments = user.data.doctor.departments;
                                detail.title = user.data.doctor.title;
                                detail.hospital = user.data.doctor.hospital;
                                detail.skill = user.data.doctor.skill;
                                detail.userId = user.data.userId;
                                detail.headPicFileName = user.data.headPicFileName;
                                detail.telephone = user.data.telephone;
                                detail.name = user.data.name;
                                detail.sex = user.data.sex;
                                getSearchResultWith(detail, context);
                            }
                        }
                    } else {
                        ToastUtil.showToast(context, user.resultMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "扫码失败，请重试");
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed request shows nothing to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        req.setTag(context);
        // Uses a 10-second timeout with no retries and no backoff, so one scan never sends the
        // lookup twice.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
        VolleyUtil.getQueue(context).add(req);
    }


    /**
     * Posts the doctor's name as the keyword, with an empty hospitalId, to Constants.GETHOSPITAL,
     * then opens AddFriendActivity when the doctor appears in the results and DoctorDetailActivity
     * otherwise.
     */
    public static void getSearchResultWith(final Doctor doctor, final Context context) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("access_token", UserInfo.getInstance(context).getSesstion());
        maps.put("hospitalId", "");
        maps.put("keyword", doctor.name);
        new HttpManager<>()
                .post(context, Constants.GETHOSPITAL, SearchDoctorListEntity.class, maps, new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        DoctorDao doctorDao = new DoctorDao(context);
                        SearchDoctorListEntity entity0 = null;
                        if (response instanceof SearchDoctorListEntity) {
                            SearchDoctorListEntity entity = (SearchDoctorListEntity) response;
                            entity0 = entity;
                            boolean isContains = false;
                            if (entity0.data != null) {
                                // Checks each result group's enterpriseUserList; contains and
                                // indexOf use Doctor's equals, and the first match ends the loop
                                // after its status is copied onto the doctor.
                                for (int i = 0; i < entity0.data.size(); i++) {
                                    ArrayList<Doctor> doctors = entity0.data.get(i).enterpriseUserList;
                                    if (doctors != null && doctors.contains(doctor)) {
                                        Doctor doc = doctors.get(doctors.indexOf(doctor));
                                        doctor.status = doc.status;
                                        isContains = true;
                                        break;
                                    }
                                }
                            }
                            // A match starts AddFriendActivity from the given context without
                            // FLAG_ACTIVITY_NEW_TASK, so that context needs to be an Activity for
                            // the start to succeed.
                            if (isContains) {
                                Intent intent = new Intent(context, AddFriendActivity.class);
                                intent.putExtra("doctor", doctor);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(CompanyApplication.context, DoctorDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("doctordetail", doctor);
                                intent.putExtra("doctordetail", bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // With no match the detail page opens and the doctor is also
                                // written to the local contacts through addCompanyContact.
                                CompanyApplication.context.startActivity(intent);
                                // 查询结果之后，往通讯录里插数据
                                doctorDao.addCompanyContact(doctor);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    // A failed search is ignored, so neither page opens.
                    @Override
                    public void onFailure(Exception e, String errorMsg, int action) {

                    }


                }, false, Request.Method.POST);
    }


    protected void executeTask(String scanResult, Context context) {

    }

    /**
     * Sends the part between "//" and "?" of the scanned content as the web key for verification,
     * then opens WebQRLoginActivity or shows an expiry message depending on the returned code.
     */
    public static void analysisLogin(String scanResult, final Context context) {

        final String[] strings = scanResult.split("\\?");
        for (int i=0; i<strings.length; i++){
        }
        final String[] strings1 = strings[0].split("//");
        new HttpManager<>().post(context, "drugorg/auth/verify", QRLogin.class, Params.getQRWebKeyParams(strings1[1]),
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        if (response instanceof QRLogin) {
                            final QRLogin result = (QRLogin) response;
                            LogUtil.d("169: dev QRCodeScannerUI: onSuccess: mFrom " + result.resultCode);
                            // Code 1050002 opens the login screen with from "web" and closes the
                            // caller; 1050001 opens it with from "eda" and leaves the caller open;
                            // any other code shows the expiry toast and closes the caller.
                            if (result.resultCode == 1050002) {
                                Intent intent = new Intent(context, WebQRLoginActivity.class);
                                intent.putExtra("scanResult", strings1[1]);
                                intent.putExtra("from", "web");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                if (context != null && context instanceof Activity) {
                                    final Activity activity = (Activity)context;
                                    activity.finish();
                                }
                            } else if (result.resultCode == 1050001) {
                                Intent intent = new Intent(context, WebQRLoginActivity.class);
                                intent.putExtra("scanResult", strings1[1]);
                                intent.putExtra("from", "eda");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                ToastUtil.showToast(context, "登录授权已经过期，请刷新二维码后重新扫描");
                                //通过处理后关闭App扫码界面
                                if (context != null && context instanceof Activity) {
                                    final Activity activity = (Activity)context;
                                    activity.finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    // A failed verification request is ignored, so the caller stays open and shows
                    // no message.
                    @Override
                    public void onFailure(Exception e, String errorMsg, int action) {

                    }


                }, false, Request.Method.POST);
    }

    /**
     * @param scanResult 扫码内容
     * @param context    上下文
     * @param isScan     是否从扫码界面来
     */
    public static void analysisApp(String scanResult, Context context, boolean isScan) {

        String[] values = scanResult.replace("app://", "").split("\\?");
        boolean hasCore = false;
        if(!TextUtils.isEmpty(values[0])) {
            // Only "httpproxy" is handled here; any other action name, or an empty one, goes to
            // ReceiverUtils.processReceives with the full original content.
            switch (values[0]) {
                case "httpproxy":
                    appHttpproxy(values,context);
                    hasCore = true;
                    break;
            }
        }
        // The httpproxy branch does not close the caller here; appHttpproxy's success callback
        // closes it.
        if(!hasCore){
            ReceiverUtils.processReceives(context,scanResult);
            if(context != null && context instanceof Activity && isScan){
                final Activity activity = (Activity)context;
                activity.finish();
            }
        }
    }

    /**
     * Reads the target address and the form fields from the query part and POSTs them; content
     * without a query part does nothing.
     */
    public static void appHttpproxy(String[] values, final Context ctx) {
        if (values.length < 2) {
            return;
        }
        String url = getUrl(values[1]);
        // Must run before the post below, because mParams is read when the post is called. For
        // "address=api/sign&token={access_token}&id=5" the URL is "api/sign" and mParams holds
        // token set to the stored session and id set to "5".
        getArgs(values[1]);
        new HttpManager<>().post(ctx, url, ActivitySigned.class, mParams,
                new HttpManager.OnHttpListener<Result>() {
                    @Override
                    public void onSuccess(Result response) {
                        final ActivitySigned signed;
                        try {
                            // The reply's resultMsg is itself parsed as ActivitySigned JSON and
                            // its detailMsg is shown; malformed JSON shows the sign-in failure
                            // toast instead.
                            signed = GsonUtil.getGson().fromJson(response.resultMsg, ActivitySigned.class);
                            if (ctx instanceof Activity) {
                                final Activity activity = (Activity) ctx;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(ctx, signed.detailMsg);
                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            if (ctx instanceof Activity) {
                                final Activity activity = (Activity) ctx;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(ctx, "签到失败");
                                    }
                                });
                            }
                        }
                        // The caller is finished after every successful response, whether or not
                        // resultMsg parsed.
                        if (ctx != null && ctx instanceof Activity) {
                            final Activity activity = (Activity)ctx;
                            activity.finish();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Result> response) {

                    }

                    // A failed request is ignored, so the caller stays open.
                    @Override
                    public void onFailure(Exception e, String errorMsg, int action) {

                    }
                }, false, Request.Method.POST, false);

    }

    public static void appLogin(String[] values) {

    }

    /**
     * Returns the split code to whoever started the calling Activity as the "qrString" extra with
     * RESULT_OK; a context that is not an Activity gets nothing.
     */
    public static void appQrscan(String[] values, Context context) {
        Intent intent = new Intent().putExtra("qrString", values);
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    public static void appSigned(String[] values) {

    }

    public static void appSelectContact(String[] values) {

    }

    public static void appSelectCustom(String[] values) {

    }

    /**
     * Splits "a=1&b={user_id}" into pairs and passes each split pair to setParams; since
     * split("=") cuts at every "=", a value that itself contains "=" keeps only its first part.
     */
    public static void getArgs(String url) {
        String[] strings = url.split("&");
        mParams = new ArrayMap<>();
        for (int i = 0; i < strings.length; i++) {
            String[] strings1 = strings[i].split("=");
            setParams(strings1);
        }
    }

    @Nullable
    public static String getUrl(String url) {
        String newURL = "";
        String[] strings = url.split("&");
        for (int i = 0; i < strings.length; i++) {
            String[] strings1 = strings[i].split("=");
            if ("address".equals(strings1[0])) {
                newURL = strings1[1];
                break;
            }
        }
        return newURL;
    }

    /**
     * Created when the class is first initialized, so it binds to that thread's Looper;
     * handleMessage adds nothing to the default, so messages sent here by the request handlers
     * have no effect.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 处理网络请求扫描结果
     *
     * @param scanResultUrl 扫码结果
     * @param context       上下文
     * @param isScan        是否是扫码界面来的需要关闭扫码界面
     */
    public static void analysisHttp(String scanResultUrl, Context context, boolean isScan) {
        System.out.println("scanResultUrl222-------------"+scanResultUrl);
        if (JudgeUrl(scanResultUrl)) {
            System.out.println("scanResultUrl3333-------------"+scanResultUrl);
            QRCodeProcess.wxQrScanning2(context, handler, 1000, scanResultUrl, isScan);
        } else if (scanResultUrl.contains("qr/scanning?tk=")) {
            if (scanResultUrl.indexOf("tk=") + 3 < scanResultUrl.length()) {
                scanResultUrl = scanResultUrl.substring(scanResultUrl.indexOf("tk=") + 3);
                QRCodeProcess.wxQrScanning(context, handler, 1000, scanResultUrl, isScan);
            }
        } else{
            LitterAppEntity entity = new LitterAppEntity();
            entity.appId = "-1";
            entity.protocol = scanResultUrl;
            // Unmatched URLs are handed to ReceiverUtils with the full text, and the scanning
            // screen closes only when isScan is true.
            ReceiverUtils.processReceives(context, scanResultUrl);
            if(context != null && context instanceof Activity && isScan){
                final Activity activity = (Activity)context;
                activity.finish();
            }
        }

    }

    public static void analysisLocal(String scanResult, final Context context) {
        String pakname = scanResult.replace("local://", "");
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pakname);
        // 这里如果intent为空，说明手机中并未安装该应用
        if (intent == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the launch; the
        // other flags bring the app's existing task back to its launcher activity instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
    //判断返回的是否是正常返回的URL，如果不是正常返回的不需要网请求
    private static boolean JudgeUrl(String scanResultUrl) {
        boolean isTrue=false;
        if(scanResultUrl.contains("/health/qr/")||scanResultUrl.contains("/health/qr?")){
            isTrue=true;
            System.out.println("scanResultUrl66666-------------"+scanResultUrl);
        }
        System.out.println("scanResultUr4444-------------"+scanResultUrl);
        return isTrue;
    }
    /**
     * Adds one pair to mParams, which getArgs must have created first; the return value is always
     * null. Braces are stripped from the value, so "{user_id}" and "user_id" are treated as the
     * same placeholder.
     */
    public static Map<String, String> setParams(String[] param) {
        // A pair with no "=" gets an empty value, so a lone key "flag" is stored as flag set to
        // "".
        String value = param.length > 1 ? param[1] : "";
        value = value.replace("{", "").replace("}","");
        LogUtil.d("258: dev QRCodeScannerUI: setParams: "+ value);
        switch (value) {
            // Session-based placeholders are replaced with stored values, and a missing preference
            // falls back to "".
            case "access_token":
                mParams.put(param[0], SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "session", ""));
                break;
            case "access_context":
                mParams.put(param[0], SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "context_token", ""));
                break;
            case "user_id":
                mParams.put(param[0], UserInfo.getInstance(CompanyApplication.getInstance()).getId());
                break;
            // These names are stored as literal text, exactly as the default case would store
            // them.
            case "permission_key":
                mParams.put(param[0],value);
                break;
            case "server_name":
                mParams.put(param[0], value);
                break;
            case "server_code":
                mParams.put(param[0], value);
                break;
            case "open_id":
                mParams.put(param[0], SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "openId", ""));
                break;
            case "company_id":
                mParams.put(param[0], SharedPreferenceUtil.getString(CompanyApplication.getInstance(), "enterpriseId", ""));
                break;
            case "host_name":
                mParams.put(param[0], value);
                break;
            case "protocol_name":
                mParams.put(param[0], value);
                break;
            default:
                // 请求地址和请求方式不作为参数提交
                switch (param[0]) {
                    case "address":
                    case "method":
                        break;
                    default:
                        mParams.put(param[0], value);
                        break;
                }
                break;
        }
        return null;
    }
}
