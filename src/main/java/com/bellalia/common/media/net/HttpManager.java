/*
 * Sends app API requests through a SyncHttpClient on an AsyncTaskManager background task, turns
 * each reply into a Result, and reports it through an OnHttpListener. The post and request
 * overloads only build the full URL with AppConfig.getUrl and hand off to requestBase. requestBase
 * checks connectivity and, when offline, may answer from the cached Result for the URL; otherwise
 * it queues the call under a random request code. Marker keys in the params map steer behaviour:
 * haveRefresh turns on caching of successful replies, and isInterrputForActivity suppresses login
 * redirects. onIntercept handles result codes for logout, relogin and app updates.
 */
package com.bellalia.common.media.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bellalia.common.R;
import com.bellalia.common.async.AsyncTaskManager;
import com.bellalia.common.async.NetCheckIntercept;
import com.bellalia.common.async.OnDataListener;
import com.bellalia.common.async.RequestCoigImp;
import com.bellalia.common.http.BaseAction;
import com.bellalia.common.http.HttpException;
import com.bellalia.common.http.RequestParams;
import com.bellalia.common.http.SyncHttpClient;
import com.bellalia.common.media.config.AppConfig;
import com.bellalia.common.media.entity.Result;
import com.bellalia.common.media.utils.CacheUtils;
import com.bellalia.common.media.utils.MedicineApplication;
import com.bellalia.common.media.utils.NetUtil;
import com.bellalia.common.media.utils.ToastUtils;
import com.bellalia.common.utils.CacheManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HttpManager<T> {

    /**
     * Replaced on every requestBase call by getManager, and read by doInBackground when the task
     * runs, not captured when the call is made.
     */
    protected SyncHttpClient httpManager;
    private Gson gson = new Gson();

    /**
     * Marker key that counts only when its value equals this key string itself; like every map
     * entry, it is also copied into the parameters sent to the server.
     */
    public static final String isshowErrToastForActivity = "isshowErrToastForActivity_costomerErrHttpManager";
    /**
     * Marker key checked the same way; when present, replies coded 1030101 or 1030102 are marked
     * handled in onIntercept without starting login or relogin.
     */
    public static final String isInterrputForActivity = "isisInterrputForActivityHttpManager";

    /**
     * Called by requestBase before each request so httpManager is set and carries the user agent
     * from BaseAction.
     */
    public void getManager(Context context) {
        httpManager = SyncHttpClient.getInstance(context);
        httpManager.setUserAgent(BaseAction.getUserAgent(context));
    }


    /**
     * Callback for request outcomes; in onFailure the int is -1 when the device is offline with
     * nothing cached, and showErrToast turns such codes into messages.
     */
    public interface OnHttpListener<T> {
        void onSuccess(Result t);

        void onSuccess(ArrayList<T> t);

        void onFailure(Exception e, String errMsg, int s);
    }

    /**
     * Uses method 1 and parses the reply into tClass, since isjson defaults to true here.
     */
    public void post(Context context, String interfaces, Class<? extends T> tClass,
                     Map<String, String> params,
                     OnHttpListener<?> onHttpListener, boolean isArray, int net) {

        request(1, interfaces, context, tClass, params, onHttpListener, isArray, net, true);

    }

    /**
     * isjson becomes requestBase's isString: false skips parsing and leaves the raw reply text in
     * resultMsg.
     */
    public void post(Context context, String interfaces, Class<? extends T> tClass,
                     Map<String, String> params,
                     OnHttpListener<?> onHttpListener, boolean isArray, int net, boolean isjson) {

        request(1, interfaces, context, tClass, params, onHttpListener, isArray, net, isjson);

    }


    /**
     * A non-empty json is sent through postRestful with params still attached; an empty one falls
     * back to the form post.
     */
    public void post(Context context, String interfaces, Class<? extends T> tClass,
                     Map<String, String> params,
                     OnHttpListener<?> onHttpListener, boolean isArray, int net,
                     String json
    ) {

        request(1, interfaces, context, tClass, params, onHttpListener, isArray, net, true, json);

    }

    /**
     * Builds the URL from the interface name and net only, then delegates.
     */
    private void request(int method, String interfaces, Context context, Class<? extends T> tClass,
                         Map<String, String> params, OnHttpListener<?> onHttpListener, boolean isArray, int net, boolean isString) {
        String fullurl = AppConfig.getUrl(interfaces, net);
        requestBase(method, fullurl, context, tClass, params, onHttpListener, isArray, net, isString);

    }

    /**
     * Same as the next overload with isHttps fixed to true.
     */
    public void request(int method, String interfaces, Context context, Class<? extends T> tClass, Map<String, String> params, OnHttpListener<?> onHttpListener, boolean isArray, int net, String port
    ) {
        this.context = context;
        String fullurl = AppConfig.getUrl(interfaces, net, port, true);
        Log.d("dev :", "110 : HttpManager : request : fullurl = " + fullurl + ", net = " + net);
        requestBase(method, fullurl, context, tClass, params, onHttpListener, isArray, net, true);
    }

    public void request(int method, String interfaces, Context context, Class<? extends T> tClass, Map<String, String> params, OnHttpListener<?> onHttpListener, boolean isArray, int net, String port, boolean isHttps
    ) {
        this.context = context;
        String fullurl = AppConfig.getUrl(interfaces, net, port, isHttps);
        requestBase(method, fullurl, context, tClass, params, onHttpListener, isArray, net, true);
    }

    /**
     * Passes an empty jsonParams, so the request goes through the plain form post.
     */
    public void requestBase(int method, String fullurl, Context context, Class<? extends T> tClass,
                            Map<String, String> map, OnHttpListener<?> onHttpListener, boolean isArray, int net, boolean isString) {
        requestBase(method, fullurl, context, tClass, map, onHttpListener, isArray, net, isString, "");
    }

    /**
     * Marker key: any non-null value turns on caching of resultCode 1 replies and lets an offline
     * call be answered from that cache.
     */
    public static final String haveRefresh = "haveRefreshCache_bellalia";

    public void request(int method, String interfaces, Context context, Class<? extends T> tClass,
                        Map<String, String> params, OnHttpListener<?> onHttpListener, boolean isArray, int net, boolean isString, String json) {
        this.context = context;
        String fullurl = AppConfig.getUrl(interfaces, net);
        requestBase(method, fullurl, context, tClass, params, onHttpListener, isArray, net, true, json);
    }

    /**
     * Stored by the public request overloads; requestBase works only from its own context
     * parameter.
     */
    private Context context;

    public void requestBase(int method, final String fullurl, final Context context, final Class<? extends T> tClass,
                            final Map<String, String> map, final OnHttpListener<?> onHttpListener, final boolean isArray, final int net, final boolean isString, final String jsonParams) {
        Log.d("dev :", "110 : HttpManager : request : fullurl = " + fullurl + ", net = " + net);

        // With no context there is nothing to build the client from, so the listener is never
        // called.
        if (context == null) {
            return;
        }

        getManager(context);

        // 判断网络是否存在
        boolean networkAvalible = NetUtil.checkNetworkEnable(context);
        // When offline, a map carrying haveRefresh gets the last cached Result for this URL, if
        // one exists, through onSuccess. Any other request gets onFailure with code -1, which showErrToast
        // maps to the not-connected message.
        if (!networkAvalible) {

            // The cache key comes from the context and fullurl alone, so requests to the same full
            // URL share one cached Result whatever their parameters.
            if (map != null && map.get(isshowErrToastForActivity) != null && map.get(isshowErrToastForActivity).equals(isshowErrToastForActivity)) {

                if (map.get(haveRefresh) != null) {
                    Result stringResult = (Result) CacheManager.readObject(CacheUtils.getCacheKey(context, fullurl));
                    if (stringResult != null) {
                        onHttpListener.onSuccess(stringResult);
                    } else {
                        onHttpListener.onFailure(null, "", -1);
                    }
                } else {
                    onHttpListener.onFailure(null, "", -1);
                }

            } else {
                if (map != null && map.get(haveRefresh) != null) {
                    Result stringResult = (Result) CacheManager.readObject(CacheUtils.getCacheKey(context, fullurl));
                    if (stringResult != null) {
                        onHttpListener.onSuccess(stringResult);
                    } else {
                        onHttpListener.onFailure(null, "", -1);
                    }
                } else {
                    onHttpListener.onFailure(null, "", -1);
                }
            }

            return;
        }

        // If no task manager is available the call returns without notifying the listener.
        mAsyncTaskManager = AsyncTaskManager.getInstance(context);
        if (mAsyncTaskManager == null) {
            return;
        }
        //requsetCode是请求码，随机生成
        mAsyncTaskManager.request(getRequestCode(), true,
                new OnDataListener() {

                    @Override
                    public Object doInBackground(int requsetCode) throws HttpException {
                        String url = "";
                        url = fullurl;
                        RequestParams params = new RequestParams();
                        // 添加参数
                        if (map != null) {
                            // Every map entry, marker keys included, becomes a request parameter.
                            Set<Map.Entry<String, String>> entrySet = map.entrySet();

                            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();

                            while (iterator.hasNext()) {
                                Map.Entry<String, String> next = iterator.next();

                                params.put(next.getKey(), next.getValue());
                            }
                        }

                        String stringResult = "";
                        Result result = null;
                        // Connectivity is sampled before sending; the caching step below runs only
                        // if it was true at this point.
                        boolean isRefresh = NetUtil.checkNetworkEnable(context);
                        if (!TextUtils.isEmpty(jsonParams)) {
                            stringResult = httpManager.postRestful(context, url,
                                    params, jsonParams);
                        } else {
                            stringResult = httpManager.post(context, url, params);
                        }


                        try {
                            // With isString the reply is parsed into tClass and cast to Result, so
                            // tClass must be Result or a subclass; allMsg keeps the raw text, and
                            // a resultCode 0 reply with no message gets the raw text as resultMsg.
                            if (isString) {
                                result = (Result) gson.fromJson(stringResult, tClass);
                                result.allMsg = stringResult;
                                if (result.resultCode == 0 && TextUtils.isEmpty(result.resultMsg)) {
                                    result.resultMsg = stringResult;
                                }
                            } else {
                                result = new Result();
                                result.resultMsg = stringResult;
                            }
                        } catch (Exception e) {
                            // Any parse or cast failure lands here, as does an empty reply, for
                            // which Gson returns null and setting allMsg throws; the early return
                            // with resultCode 0 and the exception message skips the logout and
                            // caching steps.
                            result = new Result();
                            result.resultMsg = e.getMessage();
                            result.allMsg = stringResult;
                            result.resultCode = 0;
                            return result;
                        }
                        // For 1030103 the message is moved to logoutdes and resultMsg is emptied;
                        // onIntercept reads logoutdes when it calls reLogin.
                        if (null != result && result.getResultCode() == 1030103) {
                            result.logoutdes = result.resultMsg;
                            result.resultMsg = "";
                        }
                        // Example: the map holds haveRefresh, the device was online, and the reply
                        // has resultCode 1, so the old entry is cleared and this Result written
                        // under the URL key; a resultCode 0 reply leaves any earlier entry in
                        // place.
                        if (map != null && map.get(haveRefresh) != null && isRefresh) {
                            if (result != null && result.resultCode == 1) {

                                CacheManager.clearCache(CacheUtils.getCacheKey(context, fullurl));

                                CacheManager.writeObject(result, CacheUtils.getCacheKey(context, fullurl));

                                Result stringResult1 = (Result) CacheManager.readObject(CacheUtils.getCacheKey(context, fullurl));

                                int requestCode = stringResult1.resultCode;

                            }
                        }

                        return result;
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // The object is the Result built in doInBackground.
                        onHttpListener.onSuccess((Result) result);
                    }

                    @Override
                    public boolean onIntercept(int requestCode, Object result) {

                        // Returns true when the result is handled here; the checks run in order,
                        // so NetCheckIntercept sees every code first, and any exception is
                        // swallowed so the result counts as not handled.
                        try {
                            if (null != result && result instanceof Result) {
                                Result res = (Result) result;
                                if (NetCheckIntercept.onIntercept(res.getResultCode() + "", res.getResultMsg())) {
                                    return true;

                                } else if (1030101 == res.getResultCode() || 1030102 == res.getResultCode()) {

                                    // Example: a 1030102 reply with the isInterrputForActivity
                                    // marker returns true with no relogin; without it, reLogin is
                                    // called with code 1030103 and the message, while 1030101
                                    // opens the login screen if an application interface is
                                    // registered.
                                    if (map != null && map.get(isInterrputForActivity) != null && map.get(isInterrputForActivity).equals(isInterrputForActivity)) {
                                        return true;
                                    } else {

                                        if (1030102 == res.getResultCode()) {
                                            RequestCoigImp.reLogin(1030103, res.resultMsg);
                                        } else {
                                            if (MedicineApplication.getCallApplicationInterface() != null) {
                                                MedicineApplication.getCallApplicationInterface().startLoginActivity(context);
                                            }

                                        }

                                    }
                                    return true;
                                } else if (101 == res.getResultCode()) {
                                    // Code 101 shows the update dialog with the server message
                                    // when an application interface is registered.
                                    if (MedicineApplication.getCallApplicationInterface() != null) {
                                        MedicineApplication.getCallApplicationInterface().showUpdateDilog(context, res.resultMsg);
                                    }
                                    return true;
                                } else if (1030103 == res.getResultCode() || 1030111 == res.getResultCode()) {
                                    // Code 1030111 goes through the same relogin, passing
                                    // logoutdes as it stands on the result.
                                    RequestCoigImp.reLogin(1030103, res.logoutdes);
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                        }

                        return false;
                    }

                    @Override
                    public void onFailure(int requestCode, int state, Object result) {
                        // Offline failures fall back to any cached Result for the URL, whether or
                        // not haveRefresh was set for this call.
                        boolean isRefresh = NetUtil.checkNetworkEnable(context);

                        Exception e = new Exception();

                        if (!isRefresh) {
                            Result loadingDatas = (Result) CacheManager.readObject(CacheUtils.getCacheKey(context, fullurl));
                            if (loadingDatas != null) {
                                onHttpListener.onSuccess(loadingDatas);
                            } else {
                                onHttpListener.onFailure(e, "", -1);
                            }

                        } else {
                            // When online, the error text is result.toString() and the int passed
                            // is this call's random request code from getRequestCode.
                            onHttpListener.onFailure(e, result.toString(), requestCode);
                        }


                    }

                });
    }

    /**
     * 根据错误返回不同的toast
     */
    public void showErrToast(Context context, int s) {
        // Maps failure codes to messages: 2 timeout, -1 no network, 3 connection error, 4 bad
        // response, anything else a data exception.
        if (s == 2) {
            ToastUtils.showToast(context, context.getString(R.string.http_timeout));

        } else if (s == -1) {
            ToastUtils.showToast(context, context.getString(R.string.network_not_connected));

        } else if (s == 3) {
            ToastUtils.showToast(context, context.getString(R.string.connect_error));

        } else if (s == 4) {
            ToastUtils.showToast(context, context.getString(R.string.error_response));

        } else {
            ToastUtils.showToast(context, context.getString(R.string.data_exception));
        }


    }

    /**
     * 获取apk版本号
     */
    public static String getVersion(Context context) {
        // Returns an empty string for a null context or when the package lookup fails.
        String version = "";
        try {
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packInfo.versionName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取包的名字
     */
    public static String getPackageName(Context context) {
        // A null context throws inside the try, so it also yields an empty string.
        String packageName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 随机获取请求码
     */
    public static int getRequestCode() {
        Random random;
        int reqeustcode = 0;
        try {
            random = new Random();
            // nextInt gives 0 up to Integer.MAX_VALUE minus 1, and each such value is smaller in
            // magnitude than Integer.MIN_VALUE, so the remainder leaves it unchanged: 12345 %
            // -2147483648 is 12345. Codes are random, so two calls can get the same one.
            reqeustcode = random.nextInt(Integer.MAX_VALUE) % Integer.MIN_VALUE;
        } catch (Exception e) {
        }
        return reqeustcode;
    }

    /**
     * Fetched from AsyncTaskManager.getInstance on every requestBase call that finds the network
     * available.
     */
    private AsyncTaskManager mAsyncTaskManager;


}
